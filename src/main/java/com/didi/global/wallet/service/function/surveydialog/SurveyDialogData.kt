package com.didi.global.wallet.service.function.surveydialog

/**
 * Marks the data of a survey dialog.
 */
interface SurveyDialogData
