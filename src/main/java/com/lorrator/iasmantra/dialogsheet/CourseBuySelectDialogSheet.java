/*
 * The bottom sheet of the buy and withdraw choices (course/test purchase options, referral
 * withdrawal form); it behaves as DialogSheet.
 */
package com.lorrator.iasmantra.dialogsheet;

import android.content.Context;

import androidx.annotation.LayoutRes;

public class CourseBuySelectDialogSheet extends DialogSheet {

    public CourseBuySelectDialogSheet(Context context) {
        super(context);
    }

    @Override
    public CourseBuySelectDialogSheet setColoredNavigationBar(boolean coloredNavigationBar) {
        super.setColoredNavigationBar(coloredNavigationBar);
        return this;
    }

    @Override
    public CourseBuySelectDialogSheet setView(@LayoutRes int layoutRes) {
        super.setView(layoutRes);
        return this;
    }
}
