package com.didi.consume.base;

import com.didi.payment.base.utils.WalletApolloUtil;

public class CsApolloUtil {

    // 发票扫描优化开关  分组：非0：已开启   0：关闭
    public static boolean isBoletoScanOptEnable() {

        // Any non-zero group_id turns this on. An absent parameter falls back to 0, which means
        // off.
        return WalletApolloUtil.getParamByStatus("ibt_wallet_boleto_scan_opt_toggle","group_id", 0) != 0;

    }

    // 发票扫描优化开关 - 超时  1：开启  0：关闭
    public static boolean getBoletoScanOptTimeoutFlag() {

        // Only exactly 1 counts as on, so any other value, such as 2, is off.
        return WalletApolloUtil.getParamByStatus("ibt_wallet_boleto_scan_opt_toggle","time_out_enable", 0) == 1;

    }

    // 发票扫描优化开关 - 超时时间
    public static int getBoletoScanOptTimeoutDelay() {

        // Falls back to 10 when the parameter is absent.
        return WalletApolloUtil.getParam("ibt_wallet_boleto_scan_opt_toggle","time_out_delay", 10);

    }

    // 发票扫描优化开关 - 超时时 输出的图片比例
    public static float getBoletoScanOptTimeoutRatio() {

        return WalletApolloUtil.getParam("ibt_wallet_boleto_scan_opt_toggle","time_out_ratio", 0.5f);

    }

    // 发票扫描优化开关 - 超时时 输出的图片质量
    public static int getBoletoScanOptTimeoutQuality() {

        return WalletApolloUtil.getParam("ibt_wallet_boleto_scan_opt_toggle","time_out_quality", 50);

    }


    // 发票扫描优化开关 - 解析失败后的延迟
    public static int getBoletoScanOptFailedDelay() {

        return WalletApolloUtil.getParam("ibt_wallet_boleto_scan_opt_toggle","failed_delay", 60);

    }

    // 发票扫描优化开关 - 二维码提示  1：开启  0：关闭
    public static boolean getBoletoScanOptQRTipsFlag() {

        return WalletApolloUtil.getParamByStatus("ibt_wallet_boleto_scan_opt_toggle","qr_tips_enable", 0) == 1;

    }

    // 发票中心提示用户未缴开关 分组：1：已开启  其他：关闭
    public static boolean isBoletoUnpaidBillReminder() {

        return WalletApolloUtil.getParamByStatus("ibt_wallet_boleto_unpaidbill_reminder","group_id", 0) == 1;

    }

    // 扫描发票，剪裁开关 1：剪裁  其他：不剪裁
    public static boolean isBoletoPhotoCrop() {

        // The default of 1 means photos are cropped when the parameter is absent.
        return WalletApolloUtil.getParamByStatus("ibt_wallet_boleto_scan_opt_toggle","is_crop", 1) == 1;

    }

}
