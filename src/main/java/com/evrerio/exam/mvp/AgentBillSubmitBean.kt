/*
 * Form fields for adding an order; cardsnum is a String here, unlike AgentBillBean.
 */
package com.evrerio.exam.mvp

data class AgentBillSubmitBean(
    val realname:String,
    val mobile:String,
    val address:String,
    val address1:String,
    val cardsnum:String
)
