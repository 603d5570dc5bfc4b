package com.huawei.agconnect.credential.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The credential store's ciphers: what one instance writes, another reads back with the same key. */
@RunWith(RobolectricTestRunner.class)
public class CredentialCryptoTest {
    @Test
    public void pbkdf2CiphersRoundTrip() {
        String sealed = new Pbkdf2Sha256Crypto().encrypt("access-token-1");

        assertTrue(sealed.startsWith("AGC_V3_"));
        assertEquals("access-token-1", new Pbkdf2Sha256Crypto().decrypt(sealed));
        assertEquals("", new Pbkdf2Sha256Crypto().decrypt(sealed.substring(7)));
        assertEquals("access-token-1", new Pbkdf2Sha1Crypto().decrypt(new Pbkdf2Sha1Crypto().encrypt("access-token-1")));
    }

    @Test
    public void randomKeyCipherKeepsItsStoredKey() {
        String sealed = new RandomKeyCrypto().encrypt("client-secret");

        assertEquals("client-secret", new RandomKeyCrypto().decrypt(sealed));

        // With the stored random part gone a fresh one is made, and the old text no longer opens.
        RandomKeyStore.getInstance().removeKey();
        assertNotEquals("client-secret", new RandomKeyCrypto().decrypt(sealed));
    }
}
