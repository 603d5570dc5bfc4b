/*
 * Checks JsonUtil's parse helpers, which give null instead of throwing for empty or non-JSON text,
 * and its error-code normalizing, which copies a camel-case errorCode into error_code.
 */
package com.huawei.holosens.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The response parsing rules that every request's result goes through. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonUtilTest {
    @Test
    public void parsesSanitizedJsonAndRejectsText() {
        // Single-quoted keys and values still parse, so the parser is lenient about quoting.
        Map<?, ?> map = JsonUtil.fromJsonSanitized("{'name':'cam', 'count':2}", Map.class);
        assertEquals("cam", map.get("name"));
        assertNull(JsonUtil.fromJsonSanitized("", Map.class));
        assertNull(JsonUtil.parseJsonToMap("not json"));
    }

    @Test
    public void normalizesCamelCaseErrorCode() throws Exception {
        JSONObject data = new JSONObject("{\"errorCode\":\"IVM.1\"}");
        JsonUtil.normalizeErrorCode(data);
        assertEquals("IVM.1", data.getString("error_code"));
        // When both keys are present the existing snake_case value is kept and not overwritten by
        // errorCode.
        JSONObject kept = new JSONObject("{\"error_code\":\"0\",\"errorCode\":\"IVM.1\"}");
        JsonUtil.normalizeErrorCode(kept);
        assertEquals("0", kept.getString("error_code"));
    }
}
