package com.didi.payment.base.service.feedback

/**
 * Told by IFeedBackService.setAgree once the user has answered.
 */
interface AgreeListener
