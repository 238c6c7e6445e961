/*
 * Shows a trip summary card at the top of a chat. layoutView inflates the style-one
 * ConstraintLayout and caches its child views, and setData must run after it. setData converts the
 * generic IMTopShowData body to IMTopShowBodyOne by round-tripping it through Gson, then fills in
 * the time, the start and end points and an info line. When both a native link and info are
 * present, the info goes into the clickable link group; when only info is present, that group is
 * hidden and plain info text is shown instead. If parsing or binding throws, the parent callback
 * is asked to hide the whole group.
 */
package com.didi.beatles.im.views.top

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.didi.beatles.im.access.card.HighlightHelper
import com.didi.beatles.im.api.entity.IMTopShowBodyOne
import com.didi.beatles.im.api.entity.IMTopShowData
import com.didi.beatles.im.library.R
import com.didi.beatles.im.utils.IMCommonUtil
import com.didi.beatles.im.views.buttonView.IMTopShowGroup
import com.didi.beatles.im.views.buttonView.IMTopViewKit
import com.google.gson.Gson

/**
 * parentCallBack may be null, and then a failed setData only prints the stack trace.
 */
class IMTopShowStyleOne(val context: Context, private val parentViewGroup: LinearLayout,
                        private val parentCallBack: IMTopShowGroup.TopShowGroupCallBack?) : IMTopViewKit(context, parentViewGroup) {

    var mRootView: ConstraintLayout? = null

    private var mTimeTv: TextView? = null
    private var mStartAddressPointTv: TextView? = null
    private var mEndAddressPointTv: TextView? = null

    private var mLinkGP: Group? = null
    private var mLinkInfoTv: TextView? = null
    private var mLinkIv: ImageView? = null
    private var mInfoTv: TextView? = null

    /**
     * Starts the link with the constructor's context, not an app-wide one.
     */
    private fun startLink(link: String?) {
        IMCommonUtil.startUriActivity(context, link)
    }


    override fun layoutView(): View? {
        // If the inflated root is not a ConstraintLayout, the safe cast gives null, every lookup
        // stays null, and layoutView returns null.
        mRootView = LayoutInflater.from(context).inflate(R.layout.im_top_show_view_style_one, parentViewGroup, false)
                as? ConstraintLayout
        mTimeTv = mRootView?.findViewById(R.id.time_tv)
        mStartAddressPointTv = mRootView?.findViewById(R.id.start_address_point_tv)
        mEndAddressPointTv = mRootView?.findViewById(R.id.end_address_point_tv)

        mLinkGP = mRootView?.findViewById(R.id.link_gp)
        mLinkInfoTv = mRootView?.findViewById(R.id.link_info_tv)
        mLinkIv = mRootView?.findViewById(R.id.link_iv)
        mInfoTv = mRootView?.findViewById(R.id.info_tv)
        return mRootView
    }

    override fun setData(data: IMTopShowData) {
        val dataBody = data.body
        try {
            val header = Gson()
            // Serializing the body and parsing it back maps any body type onto IMTopShowBodyOne's
            // fields by JSON name; JSON that does not fit the class throws and is handled by the
            // catch block.
            val mopTopShowBody = header.fromJson(header.toJson(dataBody), IMTopShowBodyOne::class.java)
            // If time is empty, the previous text stays; otherwise its highlight markup is
            // rendered in black at size 15.
            if (!TextUtils.isEmpty(mopTopShowBody.time)) {
                mTimeTv?.text = HighlightHelper.processIMHighlightWithSize(mopTopShowBody.time, Color.BLACK, 15)
            }

            mStartAddressPointTv?.text = mopTopShowBody.startPoint

            mEndAddressPointTv?.text = mopTopShowBody.endPoint

            // For example, linkNative "a" with info "b" shows "b" as a clickable link. Empty
            // linkNative with info "b" hides the group and shows "b" in mInfoTv. Empty info
            // changes neither view.
            if (!TextUtils.isEmpty(mopTopShowBody.linkNative) && !TextUtils.isEmpty(mopTopShowBody.info)) {
                mLinkGP?.visibility = View.VISIBLE
                mLinkInfoTv?.text = mopTopShowBody.info
                mLinkInfoTv?.setOnClickListener {
                    startLink(mopTopShowBody.linkNative)
                }
            } else if (!TextUtils.isEmpty(mopTopShowBody.info)) {
                mLinkGP?.visibility = View.GONE
                mInfoTv?.visibility = View.VISIBLE
                mInfoTv?.text = mopTopShowBody.info
            }

        } catch (ex: Exception) {
            // On any failure the parent hides the group rather than leaving this card partly
            // filled.
            parentCallBack?.hideGroup()
            ex.printStackTrace()
        }

    }
}
