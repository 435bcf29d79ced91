package com.solrelor.android.hebei.jjzx.driving_simple.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InputVerifyUtilTest {

    @Test
    public void phoneIsElevenDigitsStartingWithOne() {
        assertTrue(InputVerifyUtil.verifyPhoneno("13812345678"));
        assertFalse(InputVerifyUtil.verifyPhoneno("23812345678"));
        assertFalse(InputVerifyUtil.verifyPhoneno("1381234567"));
        assertFalse(InputVerifyUtil.verifyPhoneno("138123456789"));
        assertFalse(InputVerifyUtil.verifyPhoneno("1381234567a"));
    }

    @Test
    public void nameIsLettersOrChineseUpToTwenty() {
        assertTrue(InputVerifyUtil.verifyName("张三"));
        assertTrue(InputVerifyUtil.verifyName("Li"));
        assertFalse(InputVerifyUtil.verifyName("张三1"));
        assertFalse(InputVerifyUtil.verifyName(""));
        assertFalse(InputVerifyUtil.verifyName("张三丰张三丰张三丰张三丰张三丰张三丰张三丰"));
    }

    @Test
    public void passwordIsSixToTwentyNonChinese() {
        assertTrue(InputVerifyUtil.verifyPassword("abc123"));
        assertFalse(InputVerifyUtil.verifyPassword("abc12"));
        assertFalse(InputVerifyUtil.verifyPassword("abc123密码"));
    }

    @Test
    public void engineNumbers() {
        assertTrue(InputVerifyUtil.verifyEngineno("AB12-3*4"));
        assertFalse(InputVerifyUtil.verifyEngineno("AB 12"));
        assertTrue(InputVerifyUtil.verifyEngineno1("A12345"));
        assertFalse(InputVerifyUtil.verifyEngineno1("A1234"));
    }
}
