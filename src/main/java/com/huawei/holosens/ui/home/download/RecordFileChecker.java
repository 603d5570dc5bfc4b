/*
 * Keeps a process-wide map from record file path to a flag saying whether that file exists, filled
 * by loadRecordList from the download record list file and queried through exists. Until a load
 * succeeds, every lookup answers false.
 */
package com.huawei.holosens.ui.home.download;

import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.utils.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public enum RecordFileChecker {
    INSTANCE;
    public final Map<String, Boolean> existenceMap = new HashMap<>();

    /**
     * Looks up by canonical path, so a stored key matches only if its text equals that path
     * exactly; an unknown path gives false.
     */
    public static boolean exists(File file) {
        String key = FileUtil.getCanonicalPathOrThrow(file);
        Boolean aBoolean = INSTANCE.existenceMap.get(key);
        return aBoolean != null && aBoolean;
    }

    public void loadRecordList() {
        // Clearing first means a missing list file leaves no stale entries.
        existenceMap.clear();
        File file = new File(AppConsts.DOWNLOAD_RECORD_LIST_FILE);
        if (!file.exists()) {
            return;
        }
        // 每行以分号分隔：第13列与第15列拼成文件路径，第7列为"1"时记为存在
        try (BufferedReader bufferedReader =
                     new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                String[] temp = line.split(";");
                // Lines with fewer than 15 fields lack index 14 and are skipped.
                if (temp.length < 15) {
                    continue;
                }
                String key = temp[12] + File.separator + temp[14];
                // A later line with the same path overwrites the earlier flag.
                existenceMap.put(key, "1".equals(temp[6]));
            }
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, Boolean> entry : existenceMap.entrySet()) {
                builder.append("file : ").append(entry.getKey()).append(", exists : ")
                       .append(existenceMap.get(entry.getKey())).append(" ");
            }
            Timber.d(builder.toString());
        } catch (IOException e) {
            Timber.e("exception happened: %s", e.getMessage());
            // A read error discards partial results, so every lookup then reports false.
            existenceMap.clear();
        }
    }
}
