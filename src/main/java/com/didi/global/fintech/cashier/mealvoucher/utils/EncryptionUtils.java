/*
 * Holds one shared pair of local AES and RSA public key strings, read once from a
 * GlobalEncryptKeyInfo. It uses them to produce an RSA-wrapped AES key and an AES-encrypted CPF
 * value, and callers reach it through getInstance, which creates it on first use.
 */
package com.didi.global.fintech.cashier.mealvoucher.utils;

import com.didi.payment.creditcard.global.model.GlobalEncryptKeyInfo;

public class EncryptionUtils {

    private static EncryptionUtils sEncryption;
    private GlobalEncryptKeyInfo mKeyInfo;
    private String mLocalAesKey;
    private String mLocalRsAKey;

    /**
     * Keys are fetched only here, so every later call on the instance reuses the same pair.
     */
    private EncryptionUtils() {
        mKeyInfo = new GlobalEncryptKeyInfo();
        //获取本地aes key和rsa key
        mLocalAesKey = mKeyInfo.getAESKey();
        mLocalRsAKey = mKeyInfo.getRSAPublicKey();
    }

    public static EncryptionUtils getInstance() {
        if (sEncryption == null) {
            sEncryption = new EncryptionUtils();
        }
        return sEncryption;
    }

    /**
     * 用RSA公钥加密本地AES key
     * @return 加密后的结果
     */
    public String getEncryptedAesKey() {
        return mKeyInfo.encryptWithRSA(mLocalAesKey, mLocalRsAKey);
    }

    /**
     * 加密传入的CPF
     * @param cpf 需要加密的CPF
     * @return 加密后的结果
     */
    public String getEncryptedCPFInfoString(String cpf) {
        UserCpfInfo info = new UserCpfInfo();
        info.setCpf(cpf);
        // The CPF goes into a new UserCpfInfo and is encrypted with the same local AES key that
        // getEncryptedAesKey returns in RSA-wrapped form.
        return info.encryptWithAES(mLocalAesKey);
    }
}
