/*
 * Request body carrying only a page; AssistantActivity always sends 1.
 */
package com.evrerio.exam.mvp

data class AgentReqBean(
    val page:Int
)
