/*
 * Lists the pages the clipboard feature covers; ShowStatusHelper keys its per-page shown flags by
 * these entries.
 */
package com.didi.payment.base.clip

/**
 * 巴西钱包：页面类型枚举
 *
 * 定义剪切板读取功能需要覆盖的页面类型，共8个页面。
 */
enum class PageType {
    PAGE_WALLET_HOME,           // 1. 钱包首页
    PAGE_PIX_HOME,              // 2. Pix首页
    PAGE_BOLETO_HOME,           // 3. 巴西钱包生活缴费首页
    PAGE_CDI_HOME,              // 4. CDI首页
    PAGE_INSTALLMENT_HOME,      // 5. 分期付款首页
    PAGE_PIX_MANAGER,           // 6. Pix Manager
    PAGE_PIX_INPUT,             // 7. Pix概要码粘贴输入页面
    PAGE_BOLETO_INPUT           // 8. Boleto条码粘贴输入页面
}
