/*
 * Shows a bottom sheet dialog fragment whose content comes from a LEGODrawerModel: header text and
 * image, an optional length-limited text input, and up to two buttons. onCreate sets the dialog
 * style and caches the host activity. onCreateDialog then inflates the layout, stores the input,
 * buttons and loading animation in lateinit fields, and binds the header, the input and the
 * buttons in that order, so the public binders and the loading toggles work only once the dialog
 * exists. Button taps go through dispatchButtonClick, which passes the LEGODrawer bridge to
 * anti-shake listeners. Taps on the layout areas hide the keyboard, and dismissal is forwarded to
 * the model's dismiss listener.
 */
package com.didi.global.globaluikit.drawer

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.android.didi.theme.DidiThemeManager
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.didi.global.globaluikit.button.R
import com.didi.global.globaluikit.callback.LEGOOnAntiShakeClickListener2
import com.didi.global.globaluikit.utils.LEGOUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

// The default gives the no-argument constructor through which the fragment manager re-creates
// the sheet, which then has no model.
class LEGOBottomSheet(var drawerModel: LEGODrawerModel? = null) : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * These views are assigned only in onCreateDialog; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dialog: BottomSheetDialog
    private lateinit var editText: EditText
    private lateinit var cancelButton: TextView
    private lateinit var okButton: TextView
    private lateinit var okLottie: LottieAnimationView

    /**
     * Cached in onCreate, which runs before onCreateDialog, so bindHeader can load images through
     * Glide with it.
     */
    private var activity :FragmentActivity?=null
    /**
     * Stays null until setDrawerBridge is called, and anti-shake listeners then receive null.
     */
    private var bridge: LEGODrawer? = null

    private fun bindIncludeClickListeners(rootView : View){
        rootView.findViewById<ViewGroup>(R.id.lego_drawer_root_layout).setOnClickListener(this)
        rootView.findViewById<ViewGroup>(R.id.lego_drawer_title_include).setOnClickListener(this)
        rootView.findViewById<ViewGroup>(R.id.lego_drawer_input_include).setOnClickListener(this)
    }

    /**
     * The keyboard is hidden and focus cleared only when the field currently has focus; a failed
     * service lookup is printed and focus is still cleared.
     */
    private fun hideKeyboard(editText: EditText?) {

        if (editText != null && editText.hasFocus()) {
            try {
                val imm =
                    editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(editText.windowToken, 0)


            } catch (e: Exception) {
                e.printStackTrace()
            }
            editText.clearFocus()

        }
    }

    /**
     * Unlike hideKeyboard this does not check focus, so callers request focus first, as the input
     * layout's click listener does.
     */
    private fun showKeyboard(editText: EditText?) {

        if (editText !== null) {
            try {
                val imm =
                    editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(
                    editText,
                    0
                )


            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Only the first minor button is bound, to the cancel view; further entries in minorBtns are
     * ignored, and an empty or null list leaves the cancel view as inflated.
     */
    fun bindButtons(drawerModel : LEGODrawerModel?) {

        if(drawerModel == null) {
            return
        }

        bindButton(okButton, drawerModel.customButtonStyle, drawerModel.majorBtn)
        if(drawerModel.minorBtns != null && drawerModel.minorBtns.size > 0) {
            bindButton(cancelButton, drawerModel.customButtonStyle, drawerModel.minorBtns.get(0))
        }

    }

    /**
     * Does nothing unless the model carries an edit model, so in plain drawers the OK button keeps
     * whatever state bindButtons gives it.
     */
    fun setupEditMode(
        inputLayout: ViewGroup?,
        editText: EditText?,
        editTextCount: TextView?,
        editTextDivider: TextView?,
        editTextCountMax: TextView?,
        drawerModel: LEGODrawerModel?
    ) {
        if(editText == null || drawerModel == null || drawerModel.editModeAndCallback == null) {
            return
        }
        val model = drawerModel.editModeAndCallback.model?: return
        editText.hint = model.hint

        // Caps raw input at maxLength characters, while the counter below reports the trimmed
        // length from LEGOUtils.calculateLength.
        editText.filters= arrayOf(InputFilter.LengthFilter(model.maxLength))

        // OK starts disabled because the field starts empty; afterTextChanged enables it once
        // trimmed text exists.
        okButton.isEnabled = false
        okButton.isClickable = false
        editTextCount?.text = "0"
        editTextCountMax?.text = model.maxLength.toString()

        inputLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                editText.isFocusable = true
                editText.requestFocus()
                showKeyboard(editText)
            }
        })

        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Runs on every edit and passes the trimmed text, not the raw text, to the edit
                // listener.
                val origin = s.toString()

                // trim leading and trailing whitespace / control characters
                var st = 0
                var et = origin.length - 1
                // d selects the scan direction: 0 advances st from the front, and after the first
                // visible char it switches to 1 and moves et back from the end.
                var d = 0
                while (st <= et) {
                    val c: Char = origin[if (d == 0) st else et]
                    // Any char at or below the space char counts as blank. Example "  ab ": st
                    // goes 0 to 2, 'a' flips d, et goes 4 to 3, 'b' breaks, giving "ab".
                    if (c <= ' ') {
                        if (d == 0) {
                            st++
                        } else {
                            et--
                        }
                    } else {
                        if (d == 0) {
                            d = 1
                        } else {
                            break
                        }
                    }
                }
                // For all-blank input st passes et, so this yields an empty string and the OK
                // button stays disabled.
                val newStr = origin.subSequence(st, et + 1).toString()

                val length = LEGOUtils.calculateLength(newStr)

                // At or past the limit all three counter views switch to one fixed color; below it
                // they get a different fixed color.
                if (length >= model.maxLength) {
                    editTextCount?.setTextColor(-0x10000)
                    editTextDivider?.setTextColor(-0x10000)
                    editTextCountMax?.setTextColor(-0x10000)

                } else {
                    editTextCount?.setTextColor(Color.parseColor("#919599"))
                    editTextDivider?.setTextColor(Color.parseColor("#919599"))
                    editTextCountMax?.setTextColor(Color.parseColor("#919599"))

                }
                if (length > 0) {
                    okButton.isEnabled = true
                    okButton.isClickable = true
                } else {
                    okButton.isEnabled = false
                    okButton.isClickable = false
                }
                editTextCount?.text = length.toString()

                drawerModel.editModeAndCallback.editListener?.onInput(newStr)
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {


            }


            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }


    /**
     * Text views are shown or hidden here, but the image view is only ever made visible, never
     * hidden.
     */
    fun bindHeader(title: TextView?, subTitle: TextView?, upImg: ImageView?, drawerModel: LEGODrawerModel?) {
        if(drawerModel == null) {
            return
        }

        if(title != null) {
            //优先展示赋文本

                if (drawerModel.mRichTitle != null) {
                    drawerModel.mRichTitle.bindTextView(title)
                    title.visibility = View.VISIBLE

                } else {

                   if (drawerModel!!.title != null) {
                        drawerModel!!.title.bind(title)
                        title.visibility = View.VISIBLE
                    } else {
                        title.visibility = View.GONE
                    }

                }




        }
        if(subTitle != null) {

            // Subtitle follows the same rule: rich text first, then plain text, else hidden.
            if (drawerModel.mRichSubTitle != null) {
                drawerModel.mRichSubTitle.bindTextView(subTitle)
                subTitle.visibility = View.VISIBLE

            } else {

                if (drawerModel!!.subTitle != null) {
                    drawerModel!!.subTitle.bind(subTitle)
                    subTitle.visibility = View.VISIBLE
                } else {
                    subTitle.visibility = View.GONE
                }

            }


        }

        // Glide refuses to start a load for a destroyed activity, so image binding stops here
        // without one.
        val activity = activity ?: return
        if(activity.isDestroyed()){
            return
        }


        if(upImg == null) {
            return
        }
        // A non-zero imgPlaceHolder resource takes priority; otherwise the placeholder comes from
        // the theme attribute.
        val drawable :Drawable? = if (drawerModel.imgPlaceHolder != 0) {
            activity.getDrawable(drawerModel.imgPlaceHolder)
        } else {
            DidiThemeManager.getIns().getResPicker(activity).getDrawable(R.attr.ggk_default_big_bg)
        }

        // A non-empty URL wins over imgResId; with neither, the image view keeps its inflated
        // visibility.
        if(drawerModel.imgUrl != null && drawerModel.imgUrl.length != 0) {

            // URLs ending in "webp" add a FitCenter transform for WebpDrawable, so animated WebP
            // results are scaled the same way as still images.
            if (drawerModel.imgUrl.endsWith("webp")) {
                //glide webp

                val center = FitCenter()

                Glide.with(activity)
                    .load(drawerModel.imgUrl)
                    .placeholder(drawable)
                    .optionalTransform(
                        WebpDrawable::class.java,
                        WebpDrawableTransformation(center)
                    )
                    .into(upImg)
            } else {

                Glide.with(activity)
                    .load(drawerModel.imgUrl)
                    .placeholder(drawable)
                    .into(upImg)
            }
            upImg.setVisibility(View.VISIBLE)
        }else if(drawerModel.imgResId != 0) {
            Glide.with(activity)
                .load(drawerModel.imgResId)
                .placeholder(drawable)
                .into(upImg)

            upImg.setVisibility(View.VISIBLE)
        }

    }


    /**
     * With custom styling, style 0 gets the main button look and style 1 the secondary one; any
     * other style skips bind entirely but the button is still shown and wired.
     */
    fun bindButton(
        btn: TextView?,
        customButtonStyle: Boolean?,
        btnModelAndCallback: LEGOBtnModelAndCallback?
        ,
    ) {
        // Needs an attached fragment for context and a model; otherwise the button is neither
        // shown nor given a click listener.
        if(context == null || btn == null || btnModelAndCallback == null || btnModelAndCallback?.btnModel == null) {
            return
        }

        if(customButtonStyle == true) {
            val style = btnModelAndCallback.btnModel.style
            if(style == 0) {
                btnModelAndCallback.btnModel.bind(btn, DidiThemeManager.getIns().getResPicker(context).getDrawable(R.attr.global_overall_main_button_selector),DidiThemeManager.getIns().getResPicker(context).getColorStateList(
                    R.attr.global_main_button_text_color_selector))
            } else if(style == 1) {
                btnModelAndCallback.btnModel.bind(btn, DidiThemeManager.getIns().getResPicker(context).getDrawable(R.attr.global_overall_secondary_button_selector),DidiThemeManager.getIns().getResPicker(context).getColorStateList(R.attr.global_secondary_button_text_color_selector))
            }
        } else {
            btnModelAndCallback.btnModel.bind(btn)
        }
        btn.setVisibility(View.VISIBLE)
        btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dispatchButtonClick(btnModelAndCallback,v)
            }

        })


    }


    /**
     * Undoes showBtnLoading: brings back the OK button, stops the animation and re-enables cancel.
     */
    fun hideBtnLoading() {
        okButton.visibility = View.VISIBLE
        okLottie.visibility = View.GONE
        okLottie.cancelAnimation()
        cancelButton.isEnabled = true

    }

    /**
     * Listeners of type LEGOOnAntiShakeClickListener2 get the drawer bridge instead of the clicked
     * view; any other listener gets the view.
     */
    fun dispatchButtonClick(callback: LEGOBtnModelAndCallback?, v: View?) {

        if(callback != null) {
            val listener = callback.listener
            if(listener is LEGOOnAntiShakeClickListener2) {
                listener.onClickInDrawer(bridge)
            } else {
                listener?.onClick(v)
            }
        }


    }

    /**
     * Taps on the root, title or input areas hide the keyboard; id > 0 skips views with no id.
     */
    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        val id = v.id
        if (id > 0) {
            when (id) {
                R.id.lego_drawer_root_layout,
                R.id.lego_drawer_title_include,
                R.id.lego_drawer_input_include -> {
                    hideKeyboard(editText)
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = getActivity()
        // The style must be set before onCreateDialog runs for it to apply to the dialog.
        setStyle(STYLE_NORMAL,R.style.bottom_sheet_dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val mBehavior: BottomSheetBehavior<FrameLayout> = dialog.behavior
        // Opened fully expanded and not draggable, so the sheet can only be closed through
        // buttons, the back key or an outside tap.
        mBehavior.isDraggable = false
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // ADJUST_RESIZE shrinks the window for the keyboard, keeping the input and buttons visible
        // above it.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        val view = LayoutInflater.from(context).inflate(R.layout.lego_bottom_sheet_layout,null)
        val upImg = view.findViewById<ImageView>(R.id.lego_drawer_up_img)
        val title = view.findViewById<TextView>(R.id.lego_drawer_title)
        val subTitle = view.findViewById<TextView>(R.id.lego_drawer_sub_title)
        val inputLayout = view.findViewById<ViewGroup>(R.id.lego_drawer_input_layout)
        // These lateinit fields must be set before the binders below, which read okButton and
        // editText.
        editText =  view.findViewById(R.id.lego_drawer_input_edit_view)
        val editTextCount = view.findViewById<TextView>(R.id.lego_drawer_input_edit_count_view)
        val editTextDivider = view.findViewById<TextView>(R.id.lego_drawer_input_edit_count_divider)
        val editTextCountMax = view.findViewById<TextView>(R.id.lego_drawer_input_edit_count_max)
        cancelButton = view.findViewById(R.id.ggk_drawer_btn_cancel)
        okButton = view.findViewById(R.id.ggk_drawer_btn_ok)
        okLottie = view.findViewById(R.id.ggk_drawer_btn_ok_lottie)

        // Without a model, both outside taps and the back key cancel the sheet.
        dialog.setCanceledOnTouchOutside(drawerModel?.clickOutsideCanCancel ?: true)
        isCancelable  = drawerModel?.backPressedEnabled?: true

        bindHeader(title, subTitle, upImg, drawerModel)
        // The edit setup disables OK before bindButtons binds the button models.
        setupEditMode(inputLayout, editText, editTextCount, editTextDivider, editTextCountMax, drawerModel)

        bindButtons(drawerModel)

        bindIncludeClickListeners(view)

        dialog.setContentView(view)

        return dialog
    }



    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every dismissal, whether from a button, the back key or an outside tap.
        drawerModel?.dismissListener?.onDismiss()
    }
    fun setDrawerBridge(bridge: LEGODrawer) {
        this.bridge = bridge
    }

    /**
     * Skipped when drawerStyle is 2, or when custom styling gives the major button style 1,
     * leaving the buttons unchanged.
     */
    fun showBtnLoading() {
        drawerModel?:return
        if(drawerModel!!.drawerStyle == 2){
            return
        }
        if (drawerModel!!.customButtonStyle) {
            val majorBtn = drawerModel!!.majorBtn

            if(majorBtn != null && majorBtn.btnModel != null && majorBtn.btnModel.style == 1){
                return
            }
        }

        // The looping animation replaces the OK button, and cancel is disabled until
        // hideBtnLoading is called.
        okLottie.visibility = View.VISIBLE
        okLottie.repeatCount = LottieDrawable.INFINITE
        okLottie.playAnimation()

        okButton.visibility = View.GONE
        cancelButton.isEnabled = false

    }

}
