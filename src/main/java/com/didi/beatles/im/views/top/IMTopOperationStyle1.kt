/*
 * Renders a top operation banner. layoutView inflates the style-one layout and caches its child
 * views, and bindData then fills those views from an IMTopOperationBody. bindData also reports an
 * exposure event and makes the button report a click event and open btnLink through the app
 * context. layoutView must run before bindData; otherwise the cached views are null, the safe-call
 * assignments do nothing, and only the exposure event is reported.
 */
package com.didi.beatles.im.views.top

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.didi.beatles.im.IMContextInfoHelper
import com.didi.beatles.im.access.style.custom.IMTopOperationCusView
import com.didi.beatles.im.api.entity.IMTopOperationBody
import com.didi.beatles.im.library.R
import com.didi.beatles.im.omega.IMTraceUtil
import com.didi.beatles.im.utils.IMCommonUtil
import com.didi.beatles.im.utils.imageloader.BtsImageLoader

class IMTopOperationStyle1 : IMTopOperationCusView() {

    private var mRootViewStyle1: View? = null

    private var mTopTv: TextView? = null
    private var mTopHighLightTv: TextView? = null
    private var mBottomCommonTv: TextView? = null
    private var mTopIconImg: ImageView? = null
    private var mTopOperationBtn: TextView? = null

    override fun bindData(data: IMTopOperationBody) {
        // The exposure event is reported on every call, so binding twice reports it twice.
        IMTraceUtil.addBusinessEvent("beat_p_im_trip_detail_sw").report()
        mTopTv?.text = data.tipText
        mTopHighLightTv?.text = data.highlight
        // Visibility is set in both branches so that a reused view does not keep showing an
        // earlier comment; GONE also removes the line's space when the comment is null or empty.
        if (!TextUtils.isEmpty(data.comment)) {
            mBottomCommonTv?.visibility = View.VISIBLE
            mBottomCommonTv?.text = data.comment
        } else {
            mBottomCommonTv?.visibility = View.GONE
        }
        BtsImageLoader.getInstance().loadInto(data.icon, mTopIconImg)
        mTopOperationBtn?.text = data.btnText
        // The listener captures this call's data, and each rebind replaces it, so a click always
        // opens the latest btnLink.
        mTopOperationBtn?.setOnClickListener {
            IMTraceUtil.addBusinessEvent("beat_p_im_trip_detail_ck").report();
            IMCommonUtil.startUriActivity(IMContextInfoHelper.getContext(),
                    data.btnLink)
        }
    }

    // This style shows no guide view.
    override fun showGuideView(guideText: String?) {
    }

    override fun layoutView(parent: ViewGroup): View? {
        // attachToRoot is false, so parent only supplies layout params, and the caller must add
        // the returned view itself.
        mRootViewStyle1 = LayoutInflater.from(parent.context).inflate(
                R.layout.bts_im_follow_layout_style1, parent, false)
        mTopTv = mRootViewStyle1?.findViewById(R.id.top_tv)
        mTopHighLightTv = mRootViewStyle1?.findViewById(R.id.top_highlight_tv)
        mBottomCommonTv = mRootViewStyle1?.findViewById(R.id.bottom_common_tv)
        mTopIconImg = mRootViewStyle1?.findViewById(R.id.im_top_icon)
        mTopOperationBtn = mRootViewStyle1?.findViewById(R.id.im_top_btn)
        return mRootViewStyle1
    }
}
