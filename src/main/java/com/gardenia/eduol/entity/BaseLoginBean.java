/*
 * Holds two public string fields, an encrypted token and a public key, with no logic.
 */
package com.gardenia.eduol.entity;

public class BaseLoginBean {

    public String encryptToken;
    public String publicKey;


}
