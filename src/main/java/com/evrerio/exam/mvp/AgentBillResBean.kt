/*
 * One page of agent orders with its paging counters; data defaults to an empty list.
 */
package com.evrerio.exam.mvp

data class AgentBillResBean(
    val total:Int,
    val per_page:Int,
    val current_page:Int,
    val last_page:Int,
    val data:ArrayList<AgentBillBean>? = ArrayList()
)
