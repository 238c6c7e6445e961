package com.didi.payment.commonsdk.ui.event

/**
 * Posted on the EventBus when a flow is done with the pages stacked for it: every open
 * WBaseActivity gets onReceivePopbackEvent.
 */
class BackStackEvent
