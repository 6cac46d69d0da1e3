/*
 * Related-agent reply; list defaults to empty yet is declared nullable.
 */
package com.evrerio.exam.mvp

data class AgentData(
    val list:ArrayList<AgentData.Agent>? = ArrayList()
) {
    data class Agent(
        val realname:String,
        val mobile:String
    )
}
