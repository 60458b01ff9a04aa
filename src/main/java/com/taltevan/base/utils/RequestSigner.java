/*
 * Turns a request's parameter map into encrypted submission fields. buildSignedParams makes a
 * fresh 16-character key, signs the non-empty parameters with MD5 over their values plus that key,
 * and adds the signature to the map. It then encrypts the map's JSON with AES under the key and
 * encrypts the key itself with the embedded RSA public key. The result holds the two Base64
 * strings without line breaks, plus a fixed state tag. Encryption failures are printed and become
 * empty strings instead of exceptions.
 */
package com.taltevan.base.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * app签名类
 */
public class RequestSigner {

    /**
     * Input longer than this many bytes is encrypted in chunks of this size, each passed through
     * its own doFinal call.
     */
    private static final int rsaBlockSize = 117;
    /**
     * Base64 text of an X.509-encoded RSA public key, decoded in rsaEncrypt.
     */
    private static final String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCRQZ5O/AOAjeYAaSFf6Rjhqovws78I716I9oGF7WxCIPmcaUa1YuyLOncCCuPsaw69+RMWjdbOBp8hd4PPM/d4mKTOVEYUE0SfxhhDTZaM5CzQEUXUyXy7icQTGR5wBjrbjU1yHCKOf5PJJZZQWB06husSFZ40TdL7FdlBpZ1u1QIDAQAB";


    /**
     * The caller's map is changed in place: secretSign is added, so it travels inside the
     * AES-encrypted JSON. The same random key feeds the signature, AES and RSA steps.
     */
    public static Map<String, String> buildSignedParams(Map<String, Object> params) {
        //生成16位随机密钥
        String randomKey = generateRandomKey();
        //添加签名参数
        String secretSign = buildSignature(params, randomKey);
        params.put("secretSign", secretSign);
        //AES加密
        String data = aesEncrypt(new JSONObject(params).toString(), randomKey);
        //RSA加密
        String sk = rsaEncrypt(randomKey);
        //构建提交参数
        Map<String, String> submitParams = new HashMap<>();
        // Base64.DEFAULT wraps lines at 76 characters and ends with a newline, so the newlines are
        // stripped to keep each value on one line.
        submitParams.put("data", data.replace("\n", ""));
        submitParams.put("sk", sk.replace("\n", ""));
        submitParams.put("skstate", "2-2-13");
        return submitParams;
    }

    /**
     * BASE64加密
     *
     * @param key
     * @return
     */
    private static String encodeBase64(byte[] key) {
        return Base64.encodeToString(key, Base64.DEFAULT);
    }

    /**
     * BASE64解密
     *
     * @param key
     * @return
     */
    private static byte[] decodeBase64(String key) {
        return Base64.decode(key.getBytes(), Base64.DEFAULT);
    }

    /**
     * RSA加密
     *
     * @param data
     * @return
     */
    private static String rsaEncrypt(String data) {
        try {
            byte[] pddata = data.getBytes();
            byte[] keyBytes = decodeBase64(publicKey);

            X509EncodedKeySpec pubKey = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            //取公钥
            PublicKey pk = keyFactory.generatePublic(pubKey);

            final String ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding";
            Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);
            //初始化为加密，密钥为公钥
            cipher.init(Cipher.ENCRYPT_MODE, pk);
            //被加密数据的字节长度
            int inputLen = pddata.length;
            //输出流
            ByteArrayOutputStream bao = new ByteArrayOutputStream();

            int offSet = 0;
            byte[] resultdata = null;
            byte[] cache;
            int i = 0;
            // 对数据分段进行加密操作
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > rsaBlockSize) {
                    cache = cipher.doFinal(pddata, offSet, rsaBlockSize);
                } else {
                    cache = cipher.doFinal(pddata, offSet, inputLen - offSet);
                }
                bao.write(cache, 0, cache.length);
                i++;
                // The offset is recomputed from the chunk count, giving 0, 117, 234 and so on.
                offSet = i * rsaBlockSize;
            }
            resultdata = bao.toByteArray();
            bao.close();
            String encryptedData = encodeBase64(resultdata);
            return encryptedData;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * AES加密
     *
     * @param data
     * @param key
     * @return
     */
    private static String aesEncrypt(String data, String key) {
        // Empty input yields an empty string without any encryption.
        if (data == null || data == "" || data.length() == 0) {
            return "";
        }
        try {
            if (key == null || "".equals(key.trim())) {
                key = "0102030405060708";
            }
            String transformation = "AES/CBC/PKCS5Padding";
            //使用CBC模式，需要一个向量iv，可增加加密算法的强度
            String iv = "0010010000100100";
            IvParameterSpec ivSpec;
            SecretKeySpec keySpec;
            byte[] raw;
            Cipher cipher = Cipher.getInstance(transformation);
            // AES needs a 16-, 24- or 32-byte key. The generated keys are 16 ASCII characters,
            // which gives 16 bytes and AES-128.
            raw = key.getBytes();
            keySpec = new SecretKeySpec(raw, "AES");
            ivSpec = new IvParameterSpec(iv.getBytes());
            //使用CBC模式，需要一个向量iv，可增加加密算法的强度
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] encrypted = cipher.doFinal(data.getBytes("utf-8"));
            String encodeBase64Str = encodeBase64(encrypted);
            return encodeBase64Str;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * sign生成
     *
     * @param params
     * @param randomKey
     * @return
     */
    private static String buildSignature(Map<String, Object> params, String randomKey) {
        //移除签名字段
        List<String> keyList = new ArrayList<String>();
        // Entries whose value is null, empty or the literal text null are left out of the
        // signature, as are the secretSign and pl_sign keys.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (!(null == entry.getValue() || "".equals(entry.getValue())
                    || "null".equals(entry.getValue())
                    || "secretSign".equals(entry.getKey())
                    || "pl_sign".equals(entry.getKey()))) {
                keyList.add(entry.getKey());
            }
        }
        //参数名称排序
        Collections.sort(keyList, Collator.getInstance(Locale.CHINA));
        //排序后拼sign
        int keySize = keyList.size();
        StringBuffer strSign = new StringBuffer();
        for (int i = 0; i < keySize; i++) {
            // Only the values are joined, with no keys or separators. For example, {b=x, a=1} with
            // key K sorts to a, b and hashes the text 1xK.
            strSign.append(params.get(keyList.get(i)));
        }
        strSign.append(randomKey);
        String sign = md5(strSign.toString());
        return sign;
    }

    /**
     * MD5签名
     *
     * @param sign
     * @return
     */
    private static String md5(String sign) {
        char hex[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        // Returns null for empty input. buildSignature always appends a 16-character key, so that
        // path is not reached from there.
        if (sign == null || "".equals(sign)) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(sign.getBytes("utf-8"));
            byte[] encoded = digest.digest();
            char str[] = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte b = encoded[i];
                // Each digest byte becomes two lowercase hex digits. The >>> shift binds tighter
                // than the mask, which keeps only the high nibble of the widened byte. For
                // example, byte 0xA3 gives 'a' and then '3'.
                str[k++] = hex[b >>> 4 & 0xf];
                str[k++] = hex[b & 0xf];
            }
            return new String(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 生成16位随机密钥
     *
     * @return
     */
    private static String generateRandomKey() {
        StringBuilder key = new StringBuilder();
        Random random = new SecureRandom();
        for (int i = 0; i < 16; i++) {
            // Each of the 16 characters is a digit, an uppercase letter (65 is 'A') or a lowercase
            // letter (97 is 'a'). Each kind has an equal chance, so any single letter is less
            // likely than any single digit.
            switch (random.nextInt(3)) {
                case 0:
                    key.append(random.nextInt(10));
                    break;
                case 1:
                    key.append((char) (random.nextInt(26) + 65));
                    break;
                case 2:
                    key.append((char) (random.nextInt(26) + 97));
                    break;
            }
        }
        return key.toString();
    }
}
