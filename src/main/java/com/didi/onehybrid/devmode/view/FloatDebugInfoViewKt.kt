/*
 * Defines a log tag constant named after the floating debug view.
 */
package com.didi.onehybrid.devmode.view

const val TAG = "FloatDebugInfoView"
