package com.evrerio.exam.retrofit;

import com.evrerio.exam.mvp.BaseContract;
import com.evrerio.exam.mvp.BaseResponseBean;

import io.reactivex.subscribers.ResourceSubscriber;

/**
 * Splits an exam API answer into onSuccess (code 200) and onFailure (any other code, or no answer).
 * The view is not kept in a field: the presenters' anonymous subclasses must keep seeing their own mView.
 */
public abstract class BaseSubscriber<T extends BaseResponseBean<?>> extends ResourceSubscriber<T> {

    public BaseSubscriber(BaseContract.BaseView view) {
    }

    public abstract void onSuccess(T data);

    public abstract void onFailure(int code, String message);

    @Override
    public void onNext(T t) {
        // Only the exact code 200 counts as success; for example, an answer with code 201 or 401
        // goes to onFailure with the server's code and msg.
        if (t.getCode() == 200) {
            onSuccess(t);
        } else {
            onFailure(t.getCode(), t.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        // A request that fails without an answer never reaches onNext; it is reported as code -1
        // with a fixed message, so the subclass needs no separate error path.
        onFailure(-1, "网络请求失败");
    }

    /**
     * Nothing is left to do on completion, because the answer was already handled in onNext.
     */
    @Override
    public void onComplete() {
    }
}
