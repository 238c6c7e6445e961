/*
 * Checks the card-data encryption round trip the way a server would undo it. The public half of a
 * fresh RSA key pair is published through the key info's setting, and the client's AES key is
 * wrapped with it. Content encrypted with that AES key is then decrypted with the unwrapped key.
 * The setting is cleared after each test, so the second test runs with no key.
 */
package com.didi.payment.creditcard.base.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import com.didi.payment.creditcard.global.model.GlobalEncryptKeyInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class LianLianEncryptUtilsTest {

    @After
    public void clearKey() {
        System.clearProperty(GlobalEncryptKeyInfo.RSA_PUBLIC_KEY_SETTING);
    }

    @Test
    public void serverWithPrivateKeyRecoversAesKeyAndContent() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        System.setProperty(GlobalEncryptKeyInfo.RSA_PUBLIC_KEY_SETTING,
                Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
        GlobalEncryptKeyInfo info = new GlobalEncryptKeyInfo();
        String aesKey = info.getAESKey();

        String wrapped = info.encryptWithRSA(aesKey, info.getRSAPublicKey());
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // The wrapped key is Base64 without line breaks, and the RSA plaintext is the UTF-8 text
        // of the AES key.
        String serverAesKey = new String(rsa.doFinal(Base64.decode(wrapped, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        assertEquals(aesKey, serverAesKey);

        byte[] sent = Base64.decode(LianLianEncryptUtils.encryptWithAES("{\"sign_phone\":\"3001234567\"}", aesKey), Base64.NO_WRAP);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The AES key bytes are the key string's UTF-8 bytes, so that string must be 16, 24 or 32
        // characters long.
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(serverAesKey.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(Arrays.copyOf(sent, 16)));
        assertEquals("{\"sign_phone\":\"3001234567\"}",
                new String(aes.doFinal(Arrays.copyOfRange(sent, 16, sent.length)), StandardCharsets.UTF_8));
    }

    @Test
    public void withoutServerKeyNothingIsWrapped() {
        GlobalEncryptKeyInfo info = new GlobalEncryptKeyInfo();
        assertNull(info.encryptWithRSA(info.getAESKey(), info.getRSAPublicKey()));
    }
}
