/*
 * RefreshEvent names an event by its message string, such as MESSAGE_REFRESH or
 * MESSAGE_HIDDEN_FLOATING in MsgCenterSwipeFragment.
 */
package com.tuya.smart.msgcenter.bean

import com.tuya.smart.sdk.bean.CenterMessageBean
import java.io.Serializable

class RefreshEvent(val message: String, val data: Any?, val extra: Any?)

class ResultBean(val success: Boolean, val data: Any?)

/** A message as a page of the message centre lists it. */
class MsgCenterItemBean(val centerMessageBean: CenterMessageBean) : Serializable
