package com.lorrator.iasmantra.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.lorrator.iasmantra.R;

/*
 * The loader shown while a UPI order is being prepared: a non-cancelable transparent dialog with
 * its own animation (set in layout_upi_progress_dialog). Hiding is skipped when the activity is
 * already going away.
 */
public class UPIDialogLoader {

    private Activity activity;
    private AlertDialog alertDialog;

    public UPIDialogLoader(Activity activity) {

        this.activity = activity;
        View view1 = LayoutInflater.from(activity).inflate(R.layout.layout_upi_progress_dialog, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setView(view1);
        dialog.setCancelable(false);
        alertDialog = dialog.create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showProgressDialog() {

        alertDialog.show();
    }

    public void hideProgressDialog() {

        if (alertDialog.isShowing() && !activity.isFinishing() && !activity.isDestroyed()) {

            alertDialog.dismiss();
        }
    }

}
