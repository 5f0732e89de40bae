/*
 * A receiver of RefreshEvent, which MsgCenterSwipeFragment implements for its event-bus callbacks.
 */
package com.tuya.smart.msgcenter.event

import com.tuya.smart.msgcenter.bean.RefreshEvent

interface RefreshMessageModel {
    fun onEventMainThread(event: RefreshEvent)
}
