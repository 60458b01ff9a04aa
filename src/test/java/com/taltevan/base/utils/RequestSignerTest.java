/*
 * Tests RequestSigner's public parameter builder and, through reflection, three private static
 * helpers, which are invoked with a null receiver. Results are judged by their lengths, character
 * sets and expected digests. One test puts a recording cipher provider ahead of the installed ones
 * to see how the RSA helper splits its input.
 */
package com.taltevan.base.utils;

import android.util.Base64;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.Key;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.crypto.Cipher;
import javax.crypto.CipherSpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Checks the shape of what RequestSigner sends; the encryption itself is not undone.
 */
public class RequestSignerTest {

    @Test
    public void submitParamsCarryEncryptedDataKeyAndState() {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", "13800000000");
        params.put("code", "1234");
        // buildSignedParams also writes secretSign into the caller's map, which is why its format
        // is checked on params rather than on submit.
        Map<String, String> submit = RequestSigner.buildSignedParams(params);

        assertEquals(new TreeSet<>(Arrays.asList("data", "sk", "skstate")), submit.keySet());
        assertEquals("2-2-13", submit.get("skstate"));
        assertTrue(((String) params.get("secretSign")).matches("[0-9a-f]{32}"));
        assertFalse(submit.get("data").contains("\n") || submit.get("sk").contains("\n"));
        // AES/CBC/PKCS5 pads the JSON of the signed params to the next 16-byte block.
        int json = new JSONObject(params).toString().length();
        // The map's JSON already includes the added secretSign, and its character count equals its
        // UTF-8 byte count only because every value here is ASCII. A 70-character JSON gives 70 /
        // 16 = 4, plus 1, times 16 = 80 bytes, and an exact 64 still grows to 80.
        assertEquals((json / 16 + 1) * 16, Base64.decode(submit.get("data"), Base64.DEFAULT).length);
        // The 16-character key fits one block of the 1024-bit RSA key.
        assertEquals(128, Base64.decode(submit.get("sk"), Base64.DEFAULT).length);
    }

    @Test
    public void signatureIsMd5OfNonEmptyValuesInCollatorKeyOrderPlusKey() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("c", "3");
        params.put("B", "2");
        params.put("a", "1");
        params.put("empty", "");
        params.put("none", null);
        params.put("text", "null");
        params.put("secretSign", "old");
        params.put("pl_sign", "x");
        Method sign = RequestSigner.class.getDeclaredMethod("buildSignature", Map.class, String.class);
        sign.setAccessible(true);
        // Traced: c, B and a sort case-insensitively as a, B, c, giving 123, where plain String
        // order would give 213. The empty string, null, the text null, secretSign and pl_sign add
        // nothing, and the key is appended last.
        assertEquals(md5("123KEY"), sign.invoke(null, params, "KEY"));
    }

    @Test
    public void rsaEncryptsEveryByteOfALongInputBlockByBlock() throws Exception {
        Method rsa = RequestSigner.class.getDeclaredMethod("rsaEncrypt", String.class);
        rsa.setAccessible(true);
        char[] text = new char[300];
        Arrays.fill(text, 'k');
        // 300 one-byte characters split into 117, 117 and 66, since PKCS#1 v1.5 padding takes 11
        // bytes of each 128-byte block. Each block encrypts to 128 bytes, so three blocks give
        // 384.
        assertEquals(3 * 128, Base64.decode((String) rsa.invoke(null, new String(text)), Base64.DEFAULT).length);

        // A provider ahead of the real one records how many bytes each block hands to the cipher.
        RecordingRsa.lengths.clear();
        Provider recorder = new Provider("RecordingRsa", 1.0, "records RSA block lengths") {
            {
                put("Cipher.RSA/ECB/PKCS1Padding", RecordingRsa.class.getName());
            }
        };
        // Position 1 is the highest priority, so the recorder is used only if rsaEncrypt asks for
        // exactly this transformation without naming a provider. The finally block removes it even
        // if the call throws, so later tests get the real cipher.
        Security.insertProviderAt(recorder, 1);
        try {
            rsa.invoke(null, new String(text));
        } finally {
            Security.removeProvider("RecordingRsa");
        }
        assertEquals(Arrays.asList(117, 117, 66), RecordingRsa.lengths);
    }

    @Test
    public void randomKeysAreSixteenDigitsOrLettersOfTheWholeAlphabet() throws Exception {
        Method generate = RequestSigner.class.getDeclaredMethod("generateRandomKey");
        generate.setAccessible(true);
        TreeSet<Character> seen = new TreeSet<>();
        for (int i = 0; i < 2000; i++) {
            String key = (String) generate.invoke(null);
            assertEquals(16, key.length());
            for (char c : key.toCharArray()) {
                seen.add(c);
            }
        }
        StringBuilder all = new StringBuilder();
        for (Character c : seen) {
            all.append(c);
        }
        // TreeSet orders characters by code, so digits come before capitals and capitals before
        // small letters. 2000 keys of 16 give 32000 draws, and the exact match also proves no
        // other character ever appears.
        assertEquals("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz", all.toString());
    }

    private static String md5(String text) throws Exception {
        // BigInteger(1, ...) reads the digest as positive, and %032x restores the leading zeros it
        // drops, giving a 32-digit lowercase hex MD5.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }

    /** Cipher that only notes the input length of each doFinal and returns one empty block. */
    public static class RecordingRsa extends CipherSpi {
        /**
         * Static because the provider creates its own instances by class name, which the test
         * cannot reach; the class must stay public with a no-argument constructor for that.
         */
        static final List<Integer> lengths = new ArrayList<>();

        @Override
        protected byte[] engineDoFinal(byte[] input, int offset, int length) {
            lengths.add(length);
            // Hands back a full 128-byte block per call, so the caller gets as much output as a
            // real block would give.
            return new byte[128];
        }

        @Override
        protected void engineInit(int opmode, Key key, SecureRandom random) {
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) {
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) {
        }

        @Override
        protected void engineSetMode(String mode) {
        }

        @Override
        protected void engineSetPadding(String padding) {
        }

        @Override
        protected int engineGetBlockSize() {
            return 0;
        }

        @Override
        protected int engineGetOutputSize(int inputLen) {
            return 128;
        }

        @Override
        protected byte[] engineGetIV() {
            return null;
        }

        @Override
        protected AlgorithmParameters engineGetParameters() {
            return null;
        }

        @Override
        protected byte[] engineUpdate(byte[] input, int offset, int length) {
            return new byte[0];
        }

        @Override
        protected int engineUpdate(byte[] input, int offset, int length, byte[] output, int outputOffset) {
            return 0;
        }

        @Override
        protected int engineDoFinal(byte[] input, int offset, int length, byte[] output, int outputOffset) {
            lengths.add(length);
            return 0;
        }
    }
}
