package com.didi.payment.base.sign.ui.mercado.utils;

import com.didi.payment.creditcard.base.encryption.LianLianEncryptUtils;
import com.didi.payment.creditcard.global.model.GlobalEncryptKeyInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encrypts the account holder's name of a Mercado Pago sign as the Nequi page does the phone: the
 * JSON {"sign_name": name} under one local AES key, that key wrapped with the server's RSA key.
 */
public class UserNameEncryptionUtils {

    private static UserNameEncryptionUtils instance;

    private final GlobalEncryptKeyInfo encryptKeyInfo;
    private final String aesKey;
    private final String rsaPublicKey;

    private UserNameEncryptionUtils() {
        encryptKeyInfo = new GlobalEncryptKeyInfo();
        aesKey = encryptKeyInfo.getAESKey();
        rsaPublicKey = encryptKeyInfo.getRSAPublicKey();
    }

    public static UserNameEncryptionUtils getInstance() {
        if (instance == null) {
            instance = new UserNameEncryptionUtils();
        }
        return instance;
    }

    public String getEncryptedAesKey() {
        return encryptKeyInfo.encryptWithRSA(aesKey, rsaPublicKey);
    }

    public String getEncryptedNameString(String name) {
        JSONObject body = new JSONObject();
        try {
            body.put("sign_name", name == null ? "" : name);
        } catch (JSONException e) {
            return null;
        }
        return LianLianEncryptUtils.encryptWithAES(body.toString(), aesKey);
    }
}
