/*
 * Builds and runs a bottom-sheet dialog from a GOSheetModel: an optional title, subtitle and
 * header image, an optional text input with a live character counter, and one major and one minor
 * button. onCreateDialog inflates the layout, captures the views into the lateinit fields and then
 * calls the bind helpers in order, so no helper or loading toggle may run before it. Button taps
 * go to each button's listener, and a debounce listener also receives the GOSheet bridge set
 * through setDrawerBridge. When the dialog is dismissed, the model's dismiss listener is notified.
 */
package com.didi.global.globalone.sheet

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.android.didi.theme.DidiThemeManager
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.didi.global.globalone.R
import com.didi.global.globalone.button.GOButton
import com.didi.global.globalone.callback.GOOnDebounceClickListener2
import com.didi.global.globalone.util.Utils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

internal open class GOBottomSheet(drawerModel: GOSheetModel? = null) : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * Nullable model, read by every bind step; when it is null, each bind step returns early and
     * the dialog shows the bare layout. The default gives the no-argument constructor through which
     * the fragment manager re-creates the sheet, which then has no model.
     */
    private var drawerModel: GOSheetModel? = drawerModel
    /**
     * Captured in onCreate and used as the Glide context for the header image.
     */
    private var activity: FragmentActivity? = null
    /**
     * The lateinit view and dialog fields are assigned only in onCreateDialog, and reading one
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var dialog: BottomSheetDialog
    private lateinit var okButton: GOButton
    private lateinit var cancelButton: GOButton
    private lateinit var editText: EditText
    private var drawerBridge: GOSheet? = null

    /**
     * Sends taps on the root, title and input containers to onClick so that tapping outside the
     * text field hides the keyboard.
     */
    fun bindClickListeners(rootView: View) {
        rootView.findViewById<ViewGroup>(R.id.go_drawer_root_layout).setOnClickListener(this)
        rootView.findViewById<ViewGroup>(R.id.go_drawer_title_include).setOnClickListener(this)
        rootView.findViewById<ViewGroup>(R.id.go_drawer_input_include).setOnClickListener(this)
    }

    /**
     * The major button always goes to okButton, and only the first minor button goes to
     * cancelButton. Any further minor buttons are ignored, and an empty or null list leaves
     * cancelButton unbound.
     */
    fun bindButtons(drawerModel: GOSheetModel?) {
        if (drawerModel == null) return
        bindButton(okButton, drawerModel.customButtonStyle, drawerModel.majorBtn)
        if (drawerModel.minorBtns != null && drawerModel.minorBtns.size > 0) {
            bindButton(cancelButton, drawerModel.customButtonStyle, drawerModel.minorBtns[0])
        }
    }

    /**
     * Does nothing unless both the EditText and the model's edit model are present. Otherwise it
     * caps the raw input at maxLength characters and keeps okButton disabled until there is
     * non-blank input.
     */
    fun bindEditInput(
        editInputLayout: ViewGroup?,
        editText: EditText?,
        editTextCountView: TextView?,
        editTextDivider: TextView?,
        editTextCountMax: TextView?,
        drawerModel: GOSheetModel?
    ) {
        if (editText != null && drawerModel?.editModeAndCallback != null) {
            val editViewWidgetModel =  drawerModel.editModeAndCallback.model
            if (editViewWidgetModel != null) {
                editText.hint = editViewWidgetModel.hint
                // LengthFilter limits raw characters, while the counter below uses
                // Utils.calculateLength on the trimmed text, so the two measures can differ.
                editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(editViewWidgetModel.maxLength))
                okButton.isEnabled = false
                okButton.isClickable = false
                editTextCountView?.text = "0"
                editTextCountMax?.text = editViewWidgetModel.maxLength.toString()

                // Tapping anywhere in the input container focuses the field and opens the
                // keyboard, not only taps on the EditText itself.
                editInputLayout?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        editText.isFocusable = true
                        editText.requestFocus()
                        showKeyboard(editText)
                    }
                })
                editText.addTextChangedListener(object : TextWatcher {
                    public override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    public override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                    public override fun afterTextChanged(s: Editable) {
                        // Trimming drops leading and trailing spaces and control characters. For
                        // example, "  ab " becomes "ab", which is the string that gets counted and
                        // passed to onInput.
                        val inputString = s.toString().trim { it <= ' ' }
                        val newLength = Utils.calculateLength(inputString)
                        // The counter turns red once the measured length reaches maxLength. With
                        // maxLength 10, a length of 10 is already red.
                        if (newLength >= editViewWidgetModel.maxLength) {
                            editTextCountView?.setTextColor(Color.RED)
                            editTextDivider?.setTextColor(Color.RED)
                            editTextCountMax?.setTextColor(Color.RED)
                        } else {
                            editTextCountView?.setTextColor(Color.parseColor("#919599"))
                            editTextDivider?.setTextColor(Color.parseColor("#919599"))
                            editTextCountMax?.setTextColor(Color.parseColor("#919599"))
                        }
                        // Whitespace-only input trims to an empty string, so it measures 0 and
                        // keeps okButton disabled.
                        if (newLength > 0) {
                            okButton.isEnabled = true
                            okButton.isClickable = true
                        } else {
                            okButton.isEnabled = false
                            okButton.isClickable = false
                        }
                        editTextCountView?.text = newLength.toString()
                        drawerModel.editModeAndCallback.editListener?.onInput(inputString)
                    }
                })
            }
        }
    }

    /**
     * A rich title or subtitle takes precedence over the plain one. If neither is set, the view is
     * hidden.
     */
    fun bindTitleAndImage(title: TextView?, subTitle: TextView?, upImgIv: ImageView?, drawerModel: GOSheetModel?) {
        if (drawerModel == null) return
        if (title != null) {
            if (drawerModel.mRichTitle != null) {
                drawerModel.mRichTitle.bindTextView(title)
                title.visibility = View.VISIBLE
            } else if (drawerModel.title != null) {
                drawerModel.title.bind(title)
                title.visibility = View.VISIBLE
            } else {
                title.visibility = View.GONE
            }
        }

        if (subTitle != null) {
            if (drawerModel.mRichSubTitle != null) {
                drawerModel.mRichSubTitle.bindTextView(subTitle)
                subTitle.visibility = View.VISIBLE
            } else if (drawerModel.subTitle != null) {
                drawerModel.subTitle.bind(subTitle)
                subTitle.visibility = View.VISIBLE
            } else subTitle.visibility = View.GONE
        }

        // Without a live activity the method stops here, so the header image is neither loaded nor
        // shown, though the titles are already bound.
        if (activity == null || activity!!.isDestroyed) return

        if (upImgIv != null) {
            // The placeholder is the model's drawable when its id is non-zero, and otherwise the
            // theme's default big-background drawable.
            val defaultImg = if (drawerModel.imgPlaceHolder != 0) {
                activity!!.getDrawable(drawerModel.imgPlaceHolder)
            } else {
                DidiThemeManager.getIns().getResPicker(activity!!).getDrawable(R.attr.ggk_default_big_bg)
            }

            val imgUrlString = drawerModel.imgUrl

            if (!TextUtils.isEmpty(imgUrlString)) {
                // URLs ending in "webp" get a FitCenter transformation that is also applied to
                // WebpDrawable, so animated WebP frames are scaled like still images.
                if (imgUrlString.toString().endsWith("webp")) {
                    val bitmapTransform: BitmapTransformation = FitCenter()
                    Glide.with(activity!!).load(imgUrlString.toString()).placeholder(defaultImg).optionalTransform(
                        WebpDrawable::class.java, WebpDrawableTransformation(bitmapTransform)
                    ).into(upImgIv)
                } else {
                    Glide.with(activity!!).load(imgUrlString.toString()).placeholder(defaultImg).into(upImgIv)
                }
            } else if (drawerModel.imgResId != 0) {
                Glide.with(activity!!).load(drawerModel.imgResId).placeholder(defaultImg).into(upImgIv)
            } else {
                return
            }
            upImgIv.visibility = View.VISIBLE
        }
    }

    /**
     * Acts only while the field has focus, and it always clears focus afterwards even if hiding
     * the keyboard threw.
     */
    fun hideKeyboard(editText: EditText?) {
        if (editText != null && editText.hasFocus()) {
            try {
                val imm: InputMethodManager = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(editText.windowToken, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            editText.clearFocus()
        }
    }

    fun showKeyboard(editText: EditText?) {
        if (editText != null) {
            try {
                val imm: InputMethodManager = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Taps on the sheet background, title or input area hide the keyboard.
    override fun onClick(v: View?) {
        val viewId = v?.id
        // Views without an id report View.NO_ID (-1), so this guard skips them.
        if (viewId != null && viewId > 0) {
            when (viewId) {
                R.id.go_drawer_title_include, R.id.go_drawer_input_include, R.id.go_drawer_root_layout -> hideKeyboard(editText)
                else -> {}
            }
        }
    }

    /**
     * setStyle must run here, before onCreateDialog, for the sheet theme to apply to the created
     * dialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = getActivity()
        setStyle(DialogFragment.STYLE_NORMAL, R.style.go_bottom_sheet_dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With dragging disabled and the state set to expanded, the sheet opens fully and cannot
        // be swiped down or collapsed.
        dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.behavior.isDraggable = false
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val view = LayoutInflater.from(context).inflate(R.layout.go_bottom_sheet_layout, null)
        val upImgIv = view.findViewById<ImageView>(R.id.go_drawer_up_img)
        val title = view.findViewById<TextView>(R.id.go_drawer_title)
        val subTitle = view.findViewById<TextView>(R.id.go_drawer_sub_title)
        val editInputLayout = view.findViewById<ViewGroup>(R.id.go_drawer_input_layout)
        // editText, cancelButton and okButton must be assigned before the bind calls below,
        // because bindEditInput and bindButtons read them.
        editText = view.findViewById(R.id.go_drawer_input_edit_view)
        val editTextCountView = view.findViewById<TextView>(R.id.go_drawer_input_edit_count_view)
        val editTextDivider = view.findViewById<TextView>(R.id.go_drawer_input_edit_count_divider)
        val editTextCountMax = view.findViewById<TextView>(R.id.go_drawer_input_edit_count_max)
        cancelButton = view.findViewById(R.id.ggk_drawer_btn_cancel)
        okButton = view.findViewById(R.id.ggk_drawer_btn_ok)
        // Both settings default to true when the model is null or leaves them unset.
        dialog.setCanceledOnTouchOutside(drawerModel?.clickOutsideCanCancel ?: true)
        isCancelable = drawerModel?.backPressedEnabled ?: true
        bindTitleAndImage(title, subTitle, upImgIv, drawerModel)
        // bindEditInput disables okButton before bindButtons configures it and attaches its click
        // listener.
        bindEditInput(editInputLayout, editText, editTextCountView, editTextDivider, editTextCountMax, drawerModel)
        bindButtons(drawerModel)
        bindClickListeners(view)
        dialog.setContentView(view)
        return dialog
    }

    /**
     * The model's dismiss listener fires after every dismissal, including ones caused by
     * cancelling.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (drawerModel != null && drawerModel!!.dismissListener != null) {
            drawerModel!!.dismissListener.onDismiss()
        }
    }

    fun setDrawerBridge(bridge: GOSheet) {
        drawerBridge = bridge
    }

    /**
     * Does nothing unless the fragment has a context and both the button and its model exist, so
     * in that case the button keeps its layout visibility. With a custom style, only style values
     * 0 and 1 replace the button config, and any other value keeps the existing look while the
     * button is still shown and wired.
     */
    fun bindButton(btn: GOButton?, customButtonStyle: Boolean?, callback: GOBtnModelAndCallback?) {
        if (context != null && btn != null && callback != null && callback.btnModel != null) {
            if (customButtonStyle == true) {
                if (callback.btnModel.style == 0) {
                    val config = GOButton.Config()
                    config.setButtonSizeType(18)
                        .setButtonFactionType(1)
                        .setTitle(callback.btnModel.text)
                    btn.setConfig(config)
                } else if (callback.btnModel.style == 1) {
                    val config = GOButton.Config()
                    config.setButtonSizeType(18)
                        .setButtonFactionType(2)
                        .setTitle(callback.btnModel.text)
                    btn.setConfig(config)
                }
            }
            btn.visibility = View.VISIBLE
            btn.setOnClickListener(object : View.OnClickListener {
                public override fun onClick(v: View) {
                    dispatchButtonClick(callback, v)
                }
            })
        }
    }

    /**
     * A GOOnDebounceClickListener2 gets the GOSheet bridge instead of the view. The bridge is null
     * if setDrawerBridge was never called.
     */
    fun dispatchButtonClick(callback: GOBtnModelAndCallback?, v: View?) {
        if (callback != null) {
            val listener = callback.listener
            if (listener is GOOnDebounceClickListener2) {
                listener.onClickInDrawer(drawerBridge)
            } else if (listener != null) {
                callback.listener.onClick(v)
            }
        }
    }

    /**
     * Reverses showBtnLoading without checking the model, so it also clears loading that was never
     * shown.
     */
    open fun hideBtnLoading() {
        okButton.setBtnLoading(false)
        cancelButton.isEnabled = true
    }

    /**
     * Loading is skipped when drawerStyle is 2, and also when a custom-styled major button has
     * style 1. Otherwise okButton shows its loading state and cancelButton is disabled until
     * hideBtnLoading.
     */
    open fun showBtnLoading() {
        val model = drawerModel ?: return
        if (model.drawerStyle == 2) return
        if (model.customButtonStyle && model.majorBtn != null && model.majorBtn.btnModel != null
            && model.majorBtn.btnModel.style == 1
        ) {
            return
        }
        okButton.setBtnLoading(true)
        cancelButton.isEnabled = false
    }

}
