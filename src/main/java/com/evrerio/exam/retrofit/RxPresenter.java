package com.evrerio.exam.retrofit;

import com.evrerio.exam.mvp.BaseContract;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds the attached view and the requests in flight; detaching drops both.
 */
public class RxPresenter<T> implements BaseContract.BasePresenter<T> {

    /**
     * Null before attachView and after detachView; the presenters' callbacks read it when an
     * answer arrives.
     */
    protected T mView;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Every request subscription must pass through here so that detachView can cancel it.
     */
    protected void addSubscribe(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    @Override
    public void attachView(T view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
        // clear, unlike dispose, leaves the container open to new subscriptions, so the same
        // presenter can be attached and used again.
        compositeDisposable.clear();
    }
}
