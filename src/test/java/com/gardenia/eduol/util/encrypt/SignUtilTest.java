package com.gardenia.eduol.util.encrypt;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SignUtilTest {

    @Test
    public void signIsTheLowercaseMd5OfTheUtf8Text() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SignUtil.sign("abc"));
        // Leading zero nibbles are kept, so the result is always 32 characters.
        assertEquals("0000000018e6137ac2caab16074784a6", SignUtil.sign("jk8ssl"));
        assertEquals("485c3abbd939d4dbba69d4e56bad043a", SignUtil.sign("短信"));
        assertEquals(SignUtil.sign("sendSMSNoLogin.do ?phone=1"), SignUtil.sign("sendSMSNoLogin.do ?phone=1"));
    }
}
