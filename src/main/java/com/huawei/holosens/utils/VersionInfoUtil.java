/*
 * Loads the bundled version history from a raw JSON resource picked by build type and parses it
 * with Gson into VersionInfoBean items; empty input or any read or syntax failure gives an empty
 * list.
 */
package com.huawei.holosens.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.json.JsonSanitizer;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.settings.versioninfo.data.model.VersionInfoBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * 版本信息获取工具类
 */

public class VersionInfoUtil {

    // open the raw version info resource
    public static InputStream openVersionInfoStream() {
        // Official builds read the personal resource, all other builds the enterprise one.
        if (AppUtils.isOfficialBuild()) {
            return App.getContext().getResources().openRawResource(R.raw.version_info_personal);
        } else {
            return App.getContext().getResources().openRawResource(R.raw.version_info_enterprise);
        }
    }

    /**
     * Read version information
     *
     * @return List<VersionInfoBean>
     */
    public static List<VersionInfoBean> readVersionInfoList() {
        // Try-with-resources closes the reader and the raw stream under it, also when parsing
        // throws.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(openVersionInfoStream(), StandardCharsets.UTF_8))) {
            StringBuilder jsonBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so lines are joined with nothing between them; valid
                // JSON never needs whitespace between tokens.
                jsonBuilder.append(line);
            }
            if (TextUtils.isEmpty(jsonBuilder)) {
                return Collections.emptyList();
            }

            Type type = new TypeToken<List<VersionInfoBean>>() {}.getType();
            // The text is sanitized into well-formed JSON first; the TypeToken carries the generic
            // list type that Gson needs.
            return new Gson().fromJson(JsonSanitizer.sanitize(jsonBuilder.toString()), type);
        } catch (IOException | JsonSyntaxException e) {
            Timber.e("read version info Exception");
        }
        return Collections.emptyList();
    }
}
