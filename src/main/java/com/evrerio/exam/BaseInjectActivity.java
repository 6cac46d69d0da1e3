/*
 * Base for screens with an injected presenter. onCreate stores the activity as context, builds one
 * DialogHelper, then runs the subclass's initInject and initPresenter, and onDestroy detaches the
 * presenter. Progress, toasts and confirm dialogs all go through that single helper.
 */
package com.evrerio.exam;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evrerio.exam.di.ActivityComponent;
import com.evrerio.exam.di.DaggerActivityComponent;
import com.evrerio.exam.listener.OnDialogClickListener;
import com.evrerio.exam.mvp.BaseContract;

import javax.inject.Inject;

/**
 * Activity with an injected presenter and the shared dialogs; subclasses call setContentView.
 */
public abstract class BaseInjectActivity<T extends BaseContract.BasePresenter> extends AppCompatActivity
        implements BaseContract.BaseView {

    @Inject
    protected T mPresenter;
    protected Context context;
    protected Activity activity;
    private DialogHelper dialogHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        dialogHelper = new DialogHelper(this);
        // Order matters: initPresenter attaches the view to mPresenter, which is filled only when
        // initInject runs the component.
        initInject();
        initPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on initInject having set mPresenter during onCreate.
        mPresenter.detachView();
    }

    protected abstract void initInject();

    protected abstract void initPresenter();

    public abstract int getLayout();

    protected ActivityComponent getActivityComponent() {
        // Builds a new component on each call, so each injection gets its own graph.
        return DaggerActivityComponent.create();
    }

    protected void showMsgProgressDialog() {
        dialogHelper.showProgress();
    }

    protected void dismissProgressDialog() {
        dialogHelper.dismissProgress();
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String msg, int gravity) {
        // Unlike the one-argument form, this goes through DialogHelper so the gravity applies.
        dialogHelper.toast(msg, gravity, Toast.LENGTH_SHORT);
    }

    protected void confirmNormalDialog(String title, String msg, String button, boolean showCancel,
                                       OnDialogClickListener listener) {
        // When showCancel is false a null cancel text is passed, which hides the cancel button; no
        // link is given.
        dialogHelper.confirm(title, msg, button, showCancel ? "取消" : null, null, listener);
    }

    protected void confirmUpdateDialog(String link, String msg, String ok, String cancel,
                                       OnDialogClickListener listener) {
        dialogHelper.confirm("版本更新", msg, ok, cancel, link, listener);
    }
}
