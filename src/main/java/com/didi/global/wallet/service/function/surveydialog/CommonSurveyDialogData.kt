/*
 * Holds the data for a survey dialog as a serializable object tree. The top-level dialog carries
 * text, images, answer options, a time picker and buttons, and each option can carry a nested
 * dialog of the same type. Instances come from one of the two constructors or from Builder, which
 * fills only the first ten fields and leaves the rest null. xcancel starts as true on every
 * construction path.
 */
package com.didi.global.wallet.service.function.surveydialog

import java.io.Serializable

class CommonSurveyDialogData : Serializable, SurveyDialogData {
    /**
     * Leaves every field at its declared default; setting xcancel here only repeats its
     * initializer.
     */
    constructor() {
        this.xcancel = true
    }

    /**
     * Copies each argument straight into the property of the same name, with no checks. build()
     * passes its values by position, so it depends on this parameter order.
     */
    constructor(
        title: String? = null,
        bgImg: String? = null,
        type: Int? = null,
        headIcon: String? = null,
        subTitle: String? = null,
        xcancel: Boolean = true,
        pic: String? = null,
        questions: List<Question>? = null,
        selectComponents: TimeSelectDetail? = null,
        buttons: Button? = null,
        tag: String? = null,
        titleList: TitleList? = null,
        questionId: String? = null,
        contentOfInput: String? = null,
        lengthOfInput: Int? = null,
        completeToast: String? = null,
        rewardText: String? = null
    ) {
        this.title = title
        this.bgImg = bgImg
        this.type = type
        this.headIcon = headIcon
        this.subTitle = subTitle
        this.xcancel = xcancel
        this.pic = pic
        this.questions = questions
        this.selectComponents = selectComponents
        this.buttons = buttons
        this.tag = tag
        this.titleList = titleList
        this.questionId = questionId
        this.contentOfInput = contentOfInput
        this.lengthOfInput = lengthOfInput
        this.completeToast = completeToast
        this.rewardText = rewardText
    }

    var title: String? = null
    var bgImg: String? = null
    var type: Int? = null
    var headIcon: String? = null
    var subTitle: String? = null
    /**
     * Defaults to true on every construction path, unlike the other fields, which default to null.
     */
    var xcancel: Boolean = true
    var pic: String? = null
    var questions: List<Question>? = null
    var selectComponents: TimeSelectDetail? = null
    var buttons: Button? = null
    var tag: String? = null
    var titleList: TitleList? = null
    var questionId: String? = null
    var contentOfInput: String? = null
    var lengthOfInput: Int? = null
    var completeToast: String? = null
    var rewardText: String? = null

    /**
     * Mutable collector for the first ten constructor arguments; its xCancel maps to xcancel on
     * the result.
     */
    class Builder {
        var title: String? = null
        var bgImg: String? = null
        var type: Int? = null
        var headIcon: String? = null
        var subTitle: String? = null
        var xCancel: Boolean = true
        var pic: String? = null
        var questions: List<Question>? = null
        var selectComponents: TimeSelectDetail? = null
        var buttons: Button? = null

        fun build(): CommonSurveyDialogData {
            // Arguments are positional, so reordering the constructor's parameters would silently
            // shift values. The seven trailing nulls leave tag through rewardText unset.
            return CommonSurveyDialogData(
                title,
                bgImg,
                type,
                headIcon,
                subTitle,
                xCancel,
                pic,
                questions,
                selectComponents,
                buttons,
                null,
                null,
                null,
                null,
                null,
                null,
                null
            )
        }
    }

    /**
     * 时间数据
     */
    class TimeData : Serializable {
        var display: String? = null//日期
        var hour: List<HourData>? = null//对应的小时
    }

    /**
     * 小时数据
     */
    class HourData : Serializable {
        var display: String? = null//小时关联的日期
        var time: Long? = null//时间戳
    }

    /**
     * 问题
     */
    class Question : Serializable {
        var content: String? = null // 选项内容
        var isSelected: Boolean = false // 是否被选中
        var qid: Int? = null // 选项id
        var questionInfoType: Int? = null // 选中此选项时子问卷的type
        /**
         * Nests a whole dialog, so the data forms a tree that Java serialization writes out level
         * by level.
         */
        var holdPopup: CommonSurveyDialogData? = null // 选中该选项后显示的子弹窗数据
        var toast: String? = null //点击选项的toast
    }

    /**
     * 按钮
     */
    class Button : Serializable {
        var elements: List<Element>? = null//按钮的元素
        var layout: String? = null //布局方式
    }

    /**
     * 按钮的元素
     */
    class Element : Serializable {
        var action: String? = null//点击按钮之后的行为
        var linkUrl: String? = null//跳转的url
        var text: String? = null//按钮的名称
        var theme: String? = null//按钮的颜色
    }

    /**
     * 时间组件
     */
    class TimeSelectDetail : Serializable {
        /**
         * A nullable Boolean, so null stays distinct from false for any code that reads it.
         */
        var canSetUp: Boolean? = null//是否可选择
        var innerTitle: String? = null//提示语
        var data: List<TimeData>? = null//时间数据
        var title: String? = null //标题
    }

    /**
     * Holds three alternative titles; nothing in this class chooses among them.
     */
    class TitleList : Serializable {
        var titleOfYes: String? = null
        var titleOfNo: String? = null
        var titleOfDefault: String? = null
    }
}
