/*
 * Wraps a non-cancelable AlertDialog that shows a Lottie animation as a loading indicator. The
 * constructor builds the dialog at once, so showProgressDialog can be called right after
 * construction. hideProgressDialog only dismisses a dialog that is showing and, when its base
 * context is an Activity, only while that activity is neither finishing nor destroyed.
 */
package com.lorrator.iasmantra.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrator.iasmantra.R;

public class DialogLoader {

    private Context context;
    private AlertDialog.Builder dialog;
    private LayoutInflater layoutInflater;
    private AlertDialog alertDialog;
    LottieAnimationView lottieAnimationView;
    private String anim;


    public DialogLoader(Context context, String anim) {

        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.anim = anim;
        initDialog();
    }

    private void initDialog() {

        dialog = new AlertDialog.Builder(context);
        View view1 = layoutInflater.inflate(R.layout.layout_progress_dialog, null);
        dialog.setView(view1);
        // Not cancelable, so back presses and outside taps do not close it and only
        // hideProgressDialog dismisses it.
        dialog.setCancelable(false);
        lottieAnimationView = view1.findViewById(R.id.animation_view);
        // The anim string is handed to Lottie's setAnimation(String), which loads that animation
        // file by name from the app's assets.
        lottieAnimationView.setAnimation(anim);
        alertDialog = dialog.create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout visible instead of the
        // default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showProgressDialog() {

        alertDialog.show();
    }


    public void hideProgressDialog() {

        if (alertDialog != null && alertDialog.isShowing()) {

            // The dialog's context is unwrapped with getBaseContext() so the check below can see
            // whether the underlying context is an Activity.
            Context context = ((ContextWrapper) alertDialog.getContext()).getBaseContext();

            // Skip dismissing when the owning activity is already going away
            if (context instanceof Activity) {

                if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {

                    alertDialog.dismiss();
                }
            } else {

                alertDialog.dismiss();

            }
        }
    }

}
