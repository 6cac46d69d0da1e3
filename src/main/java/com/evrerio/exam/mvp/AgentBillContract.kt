/*
 * Pairs the agent-order requests with their view callbacks: each presenter call takes a token and
 * a request bean, and answers through a matching success or fail callback.
 */
package com.evrerio.exam.mvp

interface AgentBillContract {
    /**
     * Every callback has an empty default body, so a view overrides only the results it uses.
     */
    interface View : BaseContract.BaseView{
        fun getAgentOrderListSuccess(data: AgentBillResBean){}
        fun getAgentOrderListFail(msg : String){}

        fun addAgentOrderSuccess(msg : String){}
        fun addAgentOrderFail(msg : String){}

        fun getRelateAgentListSuccess(data : AgentData?){}
        fun getRelateAgentListFail(msg : String){}
    }
    interface Presenter<in T>:BaseContract.BasePresenter<T>{
        fun getAgentOrderList(token: String,param: AgentReqBean)
        fun addAgentOrder(token: String,param: AgentBillSubmitBean)
        fun getRelateAgentList(token: String,param:AgentReqBean)
    }
}
