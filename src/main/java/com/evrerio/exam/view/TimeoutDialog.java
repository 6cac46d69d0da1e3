/*
 * Dialog with a fixed layout whose two buttons report recollect or return to one listener; the
 * host supplies the listener and decides what each choice does.
 */
package com.evrerio.exam.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.evrerio.exam.R;

/**
 * Shown when face capture times out: collect again or go back.
 */
public class TimeoutDialog extends Dialog {

    private OnTimeoutDialogClickListener listener;

    public TimeoutDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_timeout);
        // setDialogListener must be called before the dialog is shown, because both click handlers
        // call the listener directly.
        findViewById(R.id.btn_recollect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRecollect();
            }
        });
        findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReturn();
            }
        });
    }

    /**
     * Replaces any earlier listener, so only the latest one receives clicks.
     */
    public void setDialogListener(OnTimeoutDialogClickListener listener) {
        this.listener = listener;
    }

    public interface OnTimeoutDialogClickListener {

        void onRecollect();

        void onReturn();
    }
}
