/*
 * Fragment counterpart of the activity base. onCreate builds a DialogHelper over the host
 * activity, then runs initInject before initPresenter so the presenter exists when attached, and
 * onDestroy detaches it. The gravity toast helpers default to centred text, in short or long
 * duration.
 */
package com.evrerio.exam;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evrerio.exam.di.DaggerFragmentComponent;
import com.evrerio.exam.di.FragmentComponent;
import com.evrerio.exam.listener.OnDialogClickListener;
import com.evrerio.exam.mvp.BaseContract;

import javax.inject.Inject;

/**
 * Fragment with an injected presenter and the shared dialogs; subclasses inflate their own view.
 */
public abstract class BaseInjectFragment<T extends BaseContract.BasePresenter> extends Fragment {

    @Inject
    protected T mPresenter;
    private DialogHelper dialogHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the host activity, which is attached by onCreate; the helper keeps that activity
        // for the fragment's lifetime.
        dialogHelper = new DialogHelper(getActivity());
        initInject();
        initPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    protected abstract void initInject();

    protected abstract void initPresenter();

    public abstract int getLayoutId();

    protected FragmentComponent getFragmentComponent() {
        // A fresh component each call, as in the activity base.
        return DaggerFragmentComponent.create();
    }

    protected void showProgressDialog() {
        dialogHelper.showProgress();
    }

    protected void dismissProgressDialog() {
        dialogHelper.dismissProgress();
    }

    protected void showToastGravity(String msg) {
        dialogHelper.toast(msg, Gravity.CENTER, Toast.LENGTH_SHORT);
    }

    protected void showToastGravity(String msg, int gravity) {
        dialogHelper.toast(msg, gravity, Toast.LENGTH_SHORT);
    }

    protected void showLongToastGravity(String msg) {
        dialogHelper.toast(msg, Gravity.CENTER, Toast.LENGTH_LONG);
    }

    protected void confirmNormalDialog(String title, String msg, String button, boolean showCancel,
                                       OnDialogClickListener listener) {
        // When showCancel is false the cancel button is hidden; these dialogs never carry a link.
        dialogHelper.confirm(title, msg, button, showCancel ? "取消" : null, null, listener);
    }
}
