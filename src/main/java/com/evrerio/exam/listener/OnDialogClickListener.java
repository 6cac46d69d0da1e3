/*
 * DialogHelper calls one of these after dismissing, for ok or cancel.
 */
package com.evrerio.exam.listener;

/**
 * Buttons of a confirm dialog.
 */
public interface OnDialogClickListener {

    void onDialogClick();

    void onDialogCancel();
}
