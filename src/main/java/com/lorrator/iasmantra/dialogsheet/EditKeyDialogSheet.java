/*
 * A bottom sheet for one inflated layout: setView installs it, getInflatedView hands it to the
 * caller for wiring, and show and dismiss open and close it. setOnDismissListener passes a close
 * listener straight to the dialog. The keyboard resize mode is set once in the constructor, before
 * any content exists.
 */
package com.lorrator.iasmantra.dialogsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;

import com.google.android.material.bottomsheet.BottomSheetDialog;

// Bottom sheet holding the chat's text field; it resizes with the soft keyboard so the field stays above it
public class EditKeyDialogSheet {
    private final Context context;
    private final BottomSheetDialog bottomSheetDialog;
    private View inflatedView;

    public EditKeyDialogSheet(Context context) {
        this.context = context;
        bottomSheetDialog = new BottomSheetDialog(context);
        if (bottomSheetDialog.getWindow() != null) {
            // getWindow may return null, in which case the sheet opens without the resize mode.
            bottomSheetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public void setView(@LayoutRes int layoutRes) {
        inflatedView = LayoutInflater.from(context).inflate(layoutRes, null);
        bottomSheetDialog.setContentView(inflatedView);
    }

    /**
     * Null until setView has run.
     */
    public View getInflatedView() {
        return inflatedView;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        bottomSheetDialog.setOnDismissListener(onDismissListener);
    }

    public void show() {
        bottomSheetDialog.show();
    }

    public void dismiss() {
        bottomSheetDialog.dismiss();
    }
}
