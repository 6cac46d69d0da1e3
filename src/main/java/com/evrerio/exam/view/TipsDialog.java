/*
 * Builds dialogs in the dialog style around a caller's layout through three factories, and the
 * private constructor forces callers to use them. createCusFullScreenDialog builds on
 * createCustomTipsDialog, so a full-screen dialog also fills the window.
 */
package com.evrerio.exam.view;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evrerio.exam.R;

/**
 * Dialog showing a given layout: centred, filling the window, or full screen over the status bar.
 */
public class TipsDialog extends Dialog {

    /**
     * Sets the content view at once, so each factory's result already holds its layout before any
     * window change.
     */
    private TipsDialog(Context context, int layout) {
        super(context, R.style.dialog);
        setContentView(layout);
    }

    public static TipsDialog createTipsDialog(Context context, int layout) {
        return new TipsDialog(context, layout);
    }

    public static TipsDialog createCustomTipsDialog(Context context, int layout) {
        TipsDialog dialog = new TipsDialog(context, layout);
        // getWindow is non-null because the constructor has just created the dialog, and setting
        // the size before show makes the first display fill the window.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    public static TipsDialog createCusFullScreenDialog(Context context, int layout) {
        TipsDialog dialog = createCustomTipsDialog(context, layout);
        // FLAG_FULLSCREEN hides the status bar while this window is in front.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return dialog;
    }
}
