/*
 * Builds a flat record of device-state readings and sends it as a tracking event. newInstance
 * fills the string fields from a source map through stripAbility and stripContent, with "-1"
 * marking an absent key, and stores the extra maps as JSON strings. omega() turns the record into
 * a map through Gson. It adds pub_uid from PaySecureMonitor.commonParams when present, sends the
 * event, then clears commonParams. A later call therefore sends no pub_uid unless commonParams is
 * set again.
 */
package com.didiglobal.pay.monitor

import com.didiglobal.pay.paysecure.omega.OmegaUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.Serializable

/**
 * pay secure monitor
 */
data class PSMonitorData(
	var is_screen_recording: String? = null,
	var is_screen_mirroring: String? = null,
	var is_screen_sharing: String? = null,
	var is_camera_using: String? = null,
	var camera_type: String? = null,
	var is_audio_using: String? = null,
	var is_mic_using: String? = null,
	var mic_connection_numbers: String? = null,
	var mic_using_numbers: String? = null,
	var is_no_disturbing_opened: String? = null,
	var is_calling: String? = null,
	var screenshot_times_from_launch: String? = null,
	var ext_params: String? = null,
	var ext_risk_params: String? = null
) : Serializable {

	companion object {
		@JvmField
		val gson = Gson()

		/**
		 * Every flag and count is "-1", camera_type is empty, ext_params is an empty JSON object,
		 * and ext_risk_params holds the JSON of an empty PSMonitorRiskData.
		 */
		fun empty() = PSMonitorData(
			"-1", "-1", "-1", "-1", "", "-1", "-1", "-1",
			"-1", "-1", "-1", "-1", "{}", gson.toJson(PSMonitorRiskData.empty())
		)

		fun newInstance(
			source1: Map<String, Any>,
			source2: Map<String, Any>? = null,
			bizData: Map<String, Any>? = null
		) = PSMonitorData().apply {
			// Recording and mirroring are always "-1" here, because the SCREEN_RECORDING reading
			// goes into is_screen_sharing.
			is_screen_recording = "-1"
			is_screen_mirroring = "-1"
			is_screen_sharing = source1.stripAbility(MonitorConst.SCREEN_RECORDING)
			is_camera_using = source1.stripAbility(MonitorConst.CAMERA_USING)
			camera_type = source1.stripContent(MonitorConst.CAMERA_TYPE)
			is_audio_using = source1.stripAbility(MonitorConst.SPEAKER_USING)
			is_mic_using = source1.stripAbility(MonitorConst.MIC_USING)
			mic_connection_numbers = source1.stripContent(MonitorConst.MIC_CON_COUNT)
			mic_using_numbers = source1.stripContent(MonitorConst.MIC_USE_COUNT)
			is_no_disturbing_opened = source1.stripAbility(MonitorConst.DND_MODING)
			is_calling = source1.stripAbility(MonitorConst.CALLING)
			screenshot_times_from_launch =
				source1.stripContent(MonitorConst.SCREEN_SHOT_COUNT_FROM_LAUNCH)
			ext_params = when {
				bizData != null -> gson.toJson(bizData)
				else            -> "{}"
			}
			// Risk data needs source2; without it the empty risk record is serialized, so
			// ext_risk_params is never null.
			ext_risk_params = when {
				source2 != null -> gson.toJson(PSMonitorRiskData.newInstance(source1, source2))
				else            -> gson.toJson(PSMonitorRiskData.empty())
			}
		}
	}

	@Suppress("UNCHECKED_CAST")
	fun omega() {
		// A JSON round trip maps each field name to its value; by default Gson leaves null fields
		// out, so unset properties are not sent.
		val resultMap = gson.fromJson(
			gson.toJson(this),
			object : TypeToken<Map<String, Any>>() {}.type
		) as Map<String, Any>

		PaySecureMonitor.apply {
			val commonParams = commonParams
			OmegaUtil("fin_common_risk_behavior_collection_page_bt").apply {
				commonParams?.let {
					val pubUid = it["pub_uid"] ?: return@let
					add("pub_uid", pubUid)
				}
			}.addAll(resultMap).send()
			this.commonParams = null
		}
	}

	/**
	 * ext_params is left out of this text.
	 */
	override fun toString(): String {
		val s1 = "is_screen_recording:$is_screen_recording \n"
		val s2 = "is_screen_mirroring:$is_screen_mirroring \n"
		val s3 = "is_screen_sharing:$is_screen_sharing \n"
		val s4 = "is_camera_using:$is_camera_using \n"
		val s5 = "camera_type:$camera_type\n"
		val s6 = "is_audio_using:$is_audio_using\n"
		val s7 = "is_mic_using:$is_mic_using\n"
		val s8 = "mic_connection_numbers:$mic_connection_numbers\n"
		val s9 = "mic_using_numbers:$mic_using_numbers\n"
		val s10 = "is_no_disturbing_opened:$is_no_disturbing_opened\n"
		val s11 = "is_calling:$is_calling\n"
		val s12 = "screenshot_times_from_launch:$screenshot_times_from_launch\n"
		val s13 = "ext_risk_params:$ext_risk_params\n"

		return "$s1$s2$s3$s4$s5$s6$s7$s8$s9$s10$s11$s12$s13"
	}
}
