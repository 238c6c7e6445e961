package com.didi.go_design.widget.tab

import android.view.View

/**
 * @param tabText Tab文字
 * @param value 获取Tab绑定的自定义对象
 * @param badgeText 获取Tab角标文字
 * @param badgeIcon 获取Tab角标图标
 * @param tabIcon 获取Tab自定义图标
 * @param disable Tab是否禁用
 * @param onClickListener Tab自定义事件监听器
 * @param onTabSelected called each time the tab becomes the selected one
 * */
data class GOTabData<T>(
    val tabText: String,
    val value: T?,
    val badgeText: String? = null,
    val badgeIcon: String? = null,
    val tabIcon: String? = null,
    val disable: Boolean = false,
    val onClickListener: View.OnClickListener? = null,
    val onTabSelected: (() -> Unit)? = null
)
