/*
 * Holds one AES key and one RSA public key, read from GlobalEncryptKeyInfo when the shared
 * instance is built. getEncryptedAesKey wraps the AES key with the RSA key, and
 * getEncryptedPhoneString encrypts phone data with the same AES key, so the two outputs go
 * together.
 */
package com.didi.payment.nequi.utils;

import com.didi.payment.creditcard.global.model.GlobalEncryptKeyInfo;

public class PhoneEncryptionUtils {

    public String aesKey;
    public String rsaPublicKey;
    public GlobalEncryptKeyInfo encryptKeyInfo;

    public static PhoneEncryptionUtils instance;

    private PhoneEncryptionUtils() {
        encryptKeyInfo = new GlobalEncryptKeyInfo();
        aesKey = encryptKeyInfo.getAESKey();
        rsaPublicKey = encryptKeyInfo.getRSAPublicKey();
    }

    /**
     * Builds the instance on the first call; later calls reuse it and the keys it read.
     */
    public static PhoneEncryptionUtils getInstance() {
        if (instance == null) {
            instance = new PhoneEncryptionUtils();
        }
        return instance;
    }

    public String getEncryptedAesKey() {
        return encryptKeyInfo.encryptWithRSA(aesKey, rsaPublicKey);
    }

    public String getEncryptedPhoneString(String countryCode, String phone) {
        UserPhoneInfo userPhoneInfo = new UserPhoneInfo();
        userPhoneInfo.setPhoneCountryCode(countryCode);
        userPhoneInfo.setPhone(phone);

        return userPhoneInfo.encryptWithAES(aesKey);
    }
}
