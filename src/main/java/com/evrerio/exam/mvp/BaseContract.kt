/*
 * The base screens call attachView during onCreate and detachView in onDestroy.
 */
package com.evrerio.exam.mvp

interface BaseContract {
    interface BaseView

    interface BasePresenter<in T> {
        fun attachView(view: T)
        fun detachView()
    }
}
