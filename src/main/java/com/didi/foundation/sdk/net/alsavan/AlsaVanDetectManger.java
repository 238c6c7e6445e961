/*
 * Holds one AlsaVanDetectManger, created when Holder is first loaded, and starts AlsaVan detection
 * from an AlsaVanParam by converting it to AlsaVan Params.
 */
package com.didi.foundation.sdk.net.alsavan;

import alsavan.Params;
import alsavan.AlsaVan;

public final class AlsaVanDetectManger {

    /**
     * 获取单例
     */
    public static AlsaVanDetectManger getInstance() {
        return Holder.INSTANCE;
    }


    /**
     * 开启监听
     */
    public void init(AlsaVanParam param) {
        // convert builds a new Params each time, so every init call starts AlsaVan with the
        // param's current field values; a null param throws NullPointerException here.
        Params alsaVanParams = param.convert();
        AlsaVan.start(param.mApp,alsaVanParams);
    }



    /*******************************************************************************************
     * ************************************ 以下为内部类 ************************************
     ********************************************************************************************/

    public static final class Holder {
        private static final AlsaVanDetectManger INSTANCE = new AlsaVanDetectManger();

        private Holder() {
        }
    }


    private AlsaVanDetectManger () {

    }

}
