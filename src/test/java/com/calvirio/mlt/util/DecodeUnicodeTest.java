package com.calvirio.mlt.util;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

/**
 * StringUtils.decodeUnicode, which every shop response passes through before it is parsed:
 * \\uXXXX escapes become characters, plain text stays as it is, and the result is still the
 * same JSON.
 */
public class DecodeUnicodeTest {

    @Test
    public void decodesEscapesAndKeepsPlainText() {
        assertEquals("{\"name\":\"涂装老王\",\"note\":\"MG 1/100\"}",
                StringUtils.decodeUnicode("{\"name\":\"\\u6d82\\u88c5\\u8001\\u738b\",\"note\":\"MG\\u0020\\u0031/100\"}"));
        String plain = "{\"name\":\"小樱\",\"price\":\"￥58.00\",\"path\":\"a/b\"}";
        assertEquals(plain, StringUtils.decodeUnicode(plain));
    }

    @Test
    public void keepsEscapesThatJsonNeeds() {
        // A quote, a backslash or a control character stays escaped, and an escaped backslash
        // before "u" is not read as the start of an escape.
        String raw = "{\"text\":\"say \\u0022hi\\u0022 \\\\u6d82 \\u005c\\n\\u000a\\u6d82\"}";
        String decoded = StringUtils.decodeUnicode(raw);
        assertEquals("{\"text\":\"say \\u0022hi\\u0022 \\\\u6d82 \\u005c\\n\\u000a涂\"}", decoded);
        JSONObject parsed = JSON.parseObject(decoded);
        assertEquals(JSON.parseObject(raw).getString("text"), parsed.getString("text"));
        assertEquals("say \"hi\" \\u6d82 \\\n\n涂", parsed.getString("text"));
    }
}
