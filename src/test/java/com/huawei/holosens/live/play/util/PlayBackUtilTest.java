/*
 * Feeds an ASCII file list to decodeCallBackCloudRemoteList and checks the two records it yields.
 * It then builds play paths for both records with getPlayFileString.
 */
package com.huawei.holosens.live.play.util;

import static org.junit.Assert.assertEquals;

import com.huawei.holosens.live.playback.bean.RemoteRecord;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Remote playback: a device's file list is decoded, and each record gives the file to play. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayBackUtilTest {
    @Test
    public void decodesFileListAndBuildsPlayPath() {
        byte[] list = "E123456N01C070809A02E12".getBytes(StandardCharsets.US_ASCII);
        List<RemoteRecord> records = PlayBackUtil.decodeCallBackCloudRemoteList(list, 1, 1);
        assertEquals(2, records.size());
        RemoteRecord first = records.get(0);
        assertEquals("12:34:56", first.getFileDate());
        assertEquals("01", first.getChannel());
        assertEquals('N', first.getRecordType());

        // The file name joins the record's type N, channel 01 and time 123456, under a date folder
        // 20240517 built from the year, month and day arguments; the second call, with its third
        // argument true, ends in .mp4 instead of .sv5.
        assertEquals("./rec/02/20240517/N01123456.sv5",
                PlayBackUtil.getPlayFileString(false, first, false, 1, 2024, 5, 17, 0));
        assertEquals("./rec/00/20240517/A02070809.mp4",
                PlayBackUtil.getPlayFileString(false, records.get(1), true, 1, 2024, 5, 17, 0));
    }
}
