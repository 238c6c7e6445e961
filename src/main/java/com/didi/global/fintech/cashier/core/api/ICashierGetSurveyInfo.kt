/*
 * A single execute entry point takes a nullable scene and sub-scene.
 */
package com.didi.global.fintech.cashier.core.api

interface ICashierGetSurveyInfo : ICashierBaseProcessor {
  fun execute(scene: String?, subScene: String?)
}
