/*
 * A bottom sheet (material BottomSheetDialog) showing one layout: setView inflates it,
 * getInflatedView hands it to the caller to wire up, show and dismiss open and close the sheet.
 * With a coloured navigation bar the system bar below the sheet takes the sheet's white.
 */
package com.lorrator.iasmantra.dialogsheet;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.LayoutRes;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class DialogSheet {

    private final Context context;
    private final BottomSheetDialog bottomSheetDialog;
    private View inflatedView;
    private boolean coloredNavigationBar = false;

    public DialogSheet(Context context) {
        this.context = context;
        bottomSheetDialog = new BottomSheetDialog(context);
    }

    public DialogSheet setColoredNavigationBar(boolean coloredNavigationBar) {
        this.coloredNavigationBar = coloredNavigationBar;
        return this;
    }

    public DialogSheet setView(@LayoutRes int layoutRes) {
        inflatedView = LayoutInflater.from(context).inflate(layoutRes, null);
        bottomSheetDialog.setContentView(inflatedView);
        return this;
    }

    public View getInflatedView() {
        return inflatedView;
    }

    public void show() {
        Window window = bottomSheetDialog.getWindow();
        if (coloredNavigationBar && window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.setNavigationBarColor(Color.WHITE);
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        bottomSheetDialog.show();
    }

    public void dismiss() {
        bottomSheetDialog.dismiss();
    }
}
