/*
 * The data for one agent order row, as found in a page of the order list.
 */
package com.evrerio.exam.mvp

data class AgentBillBean(
    val id:String?,
    val realname:String,
    val mobile:String,
    val cardsnum:Int,
    val address:String,
    val address1:String,
    val status:Int,
    val add_time:String
)
