/*
 * Builds the dialogs and toasts over one activity. The progress dialog is built on the first
 * showProgress and then reused, so later calls only show or hide the same window. The confirm
 * dialog is built anew each call and dismisses itself before invoking its listener.
 */
package com.evrerio.exam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.bumptech.glide.Glide;
import com.evrerio.exam.listener.OnDialogClickListener;

/**
 * Progress dialog, confirm dialog and toasts shared by BaseInjectActivity and BaseInjectFragment.
 */
class DialogHelper {

    private final Activity activity;
    /**
     * Null until the first showProgress, then kept for the helper's lifetime.
     */
    private AppCompatDialog progressDialog;

    DialogHelper(Activity activity) {
        this.activity = activity;
    }

    void showProgress() {
        if (progressDialog == null) {
            progressDialog = new AppCompatDialog(activity);
            // Back cannot close it; only dismissProgress does.
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.progress_loading);
            TextView tv_progress_message = progressDialog.findViewById(R.id.tv_progress_message);
            ImageView iv_frame_loading = progressDialog.findViewById(R.id.iv_frame_loading);
            // The gif and message are set only when the dialog is built, not on each show.
            Glide.with(activity).asGif().load(R.drawable.loading).into(iv_frame_loading);
            tv_progress_message.setText("加载中……");
        }
        // Show is skipped while the dialog is visible, so any number of showProgress calls are
        // undone by one dismissProgress.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    void dismissProgress() {
        // Does nothing if showProgress never ran or the dialog is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    void toast(String msg, int gravity, int duration) {
        Toast toast = Toast.makeText(activity, msg, duration);
        // Zero offsets place the toast exactly at the given gravity.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /**
     * A null cancel text hides the cancel button; a non-null link is opened in the browser on ok.
     */
    void confirm(String title, String msg, String ok, String cancel, final String link,
                 final OnDialogClickListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(R.layout.dialog_confirm);
        // The dialog closes only through its buttons, so each shown dialog ends in exactly one
        // listener call.
        dialog.setCancelable(false);
        TextView tvTitle = dialog.findViewById(R.id.tv_dialog_title);
        TextView tvMsg = dialog.findViewById(R.id.tv_dialog_msg);
        TextView tvOk = dialog.findViewById(R.id.tv_dialog_ok);
        TextView tvCancel = dialog.findViewById(R.id.tv_dialog_cancel);
        tvTitle.setText(title);
        tvMsg.setText(msg);
        tvOk.setText(ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the link and listener run, so the listener sees the dialog
                // already closed.
                dialog.dismiss();
                if (link != null) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
                listener.onDialogClick();
            }
        });
        if (cancel == null) {
            // GONE takes the button out of the layout, so onDialogCancel cannot fire for this
            // dialog.
            tvCancel.setVisibility(View.GONE);
        } else {
            tvCancel.setText(cancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.onDialogCancel();
                }
            });
        }
        dialog.show();
    }
}
