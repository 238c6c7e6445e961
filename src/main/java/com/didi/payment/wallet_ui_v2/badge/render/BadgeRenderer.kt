package com.didi.payment.wallet_ui_v2.badge.render

import com.didi.payment.wallet_ui_v2.badge.spec.BadgeResolvedSpec

/**
 * Badge Renderer - 渲染引擎接口（Adapter 模式）
 *
 * 负责承接 BadgeSpec 并渲染视觉效果
 *
 * 职责：
 * 1. 接收 BadgeSpec
 * 2. 绑定 View
 * 3. 渲染背景（根据规格创建干净的 GradientDrawable）
 * 4. 渲染内容（文本/图标）
 * 5. 管理生命周期
 */
internal interface BadgeRenderer {
    /**
     * 绑定规格并初始化渲染（核心方法）
     *
     * 流程：
     * 1. 保存 spec 引用
     * 2. 应用对应的 View XML（应用到 BadgeView 自身）
     * 3. 创建 & 安装背景
     * 4. 配置文字样式
     *
     * @param spec 角标规格
     */
    fun bind(spec: BadgeResolvedSpec)

    /**
     * 计算测量尺寸（核心方法）
     *
     * 根据 MeasureSpec 计算 BadgeView 应有的测量尺寸
     * BadgeView 使用此返回值调用 setMeasuredDimension()
     *
     * @param widthMeasureSpec 宽度测量规格
     * @param heightMeasureSpec 高度测量规格
     * @return Pair<width, height> 或 null（交给父类默认处理）
     */
    fun getMeasuredSize(widthMeasureSpec: Int, heightMeasureSpec: Int): Pair<Int, Int>?

    /**
     * 设置数字内容（仅 NUMBER 类型）
     *
     * @param number 数字
     * @param overflowText 溢出显示文本
     */
    fun setNumber(number: Int, overflowText: String)

    /**
     * 设置文本内容（仅 TEXT 类型）
     *
     * @param text 内容文本
     */
    fun setText(text: String)

    /**
     * 设置图标（仅 TEXT 类型可选）
     *
     * @param iconRes 图标资源 ID
     */
    fun setIcon(iconRes: Int)

    /**
     * 视图附加到窗口（状态保持）
     */
    fun onAttached()

    /**
     * 视图从窗口分离（状态保持）
     */
    fun onDetached()
}
