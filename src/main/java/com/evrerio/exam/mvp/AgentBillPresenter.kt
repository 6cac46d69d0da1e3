/*
 * Sends the three agent-order requests through RetrofitHelper and passes each result back to the
 * attached view. Each method builds its request, applies rxSchedulerHelper, subscribes with a
 * BaseSubscriber that is given mView, and registers the disposable through addSubscribe. On
 * success the view gets the response payload, or the msg text when an order is added. On failure
 * it gets the failure message.
 */
package com.evrerio.exam.mvp

import com.evrerio.exam.retrofit.BaseSubscriber
import com.evrerio.exam.retrofit.RetrofitHelper
import com.evrerio.exam.retrofit.RxPresenter
import com.evrerio.exam.rx.rxSchedulerHelper

import javax.inject.Inject

class AgentBillPresenter @Inject constructor(val retrofitHelper: RetrofitHelper) : RxPresenter<AgentBillContract.View>(), AgentBillContract.Presenter<AgentBillContract.View> {
    override fun getAgentOrderList(token: String, param: AgentReqBean) {
        var disposable = retrofitHelper.getAgentOrderList(token,param).compose(rxSchedulerHelper<BaseResponseBean<AgentBillResBean>>())
            .subscribeWith(object : BaseSubscriber<BaseResponseBean<AgentBillResBean>>(mView) {
                override fun onSuccess(data: BaseResponseBean<AgentBillResBean>) {
                    // The safe call drops the result without a callback when no view is attached
                    // at that moment.
                    mView?.getAgentOrderListSuccess(data.data)
                }

                override fun onFailure(code: Int, message: String) {
                    mView?.getAgentOrderListFail(message)
                }
            })
        addSubscribe(disposable)
    }

    override fun addAgentOrder(token: String, param: AgentBillSubmitBean) {
        var disposable = retrofitHelper.addAgentOrder(token,param).compose(rxSchedulerHelper<BaseResponseBean<String>>())
            .subscribeWith(object : BaseSubscriber<BaseResponseBean<String>>(mView) {
                override fun onSuccess(data: BaseResponseBean<String>) {
                    // Adding an order reports the response's msg text rather than its data
                    // payload.
                    mView?.addAgentOrderSuccess(data.msg)
                }

                override fun onFailure(code: Int, message: String) {
                    mView?.addAgentOrderFail(message)
                }
            })
        addSubscribe(disposable)
    }

    override fun getRelateAgentList(token: String, param: AgentReqBean) {
        var disposable = retrofitHelper.getRelateAgentList(token,param).compose(rxSchedulerHelper<BaseResponseBean<AgentData>>())
            .subscribeWith(object : BaseSubscriber<BaseResponseBean<AgentData>>(mView) {
                override fun onSuccess(data: BaseResponseBean<AgentData>) {
                    // data.data is passed on unchanged, because the callback accepts a nullable
                    // AgentData.
                    mView?.getRelateAgentListSuccess(data.data)
                }

                override fun onFailure(code: Int, message: String) {
                    mView?.getRelateAgentListFail(message)
                }
            })
        addSubscribe(disposable)
    }
}
