package com.gardenia.eduol.util.encrypt;

/**
 * 接口签名
 */
public class SignUtil {

    /**
     * @param text 待签名的文本（接口名、参数与 encryptToken 拼接而成）
     * @return 文本的 MD5 值，32 位小写十六进制
     */
    public static String sign(String text) throws Exception {
        return HashUtil.hash(text);
    }
}
