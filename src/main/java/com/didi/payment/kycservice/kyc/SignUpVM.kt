package com.didi.payment.kycservice.kyc

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.didi.payment.commonsdk.ui.WBaseViewModel

/**
 * The sign-up page's state, shared by its step fragments through the activity: the steps still
 * to show, in order (the identity document's choice, then its capture and the face check), the
 * scene on show and the document type chosen.
 */
class SignUpVM(application: Application) : WBaseViewModel(application) {

    companion object {
        const val SCENE_CAF_OPTION = 1
        const val SCENE_CAF_FACE = 2
    }

    val pageScene = MutableLiveData<Int>()

    /** The steps not done yet; the first is on show. */
    val stepList = mutableListOf(SCENE_CAF_OPTION, SCENE_CAF_FACE)

    /** 1 RG, 2 CNH. */
    var idType = 0

    /** The document is chosen: on to its capture. */
    fun changeToCafFace(type: Int) {
        idType = type
        stepList.remove(SCENE_CAF_OPTION)
        pageScene.value = SCENE_CAF_FACE
    }

    /** The step on show is done: shows the next one; true when none is left. */
    fun updatePageSceneByStepList(): Boolean {
        if (stepList.isNotEmpty()) {
            stepList.removeAt(0)
        }
        val next = stepList.firstOrNull() ?: return true
        pageScene.value = next
        return false
    }
}
