/*
 * Opens the stream-quality dialog on a bare activity with app and device network figures. It then
 * checks that each shown field holds the larger of the two values, and that a very large delay is
 * written in short exponent form.
 */
package com.huawei.holosens.ui.home.live.view.dialog;

import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;

import androidx.fragment.app.FragmentActivity;

import com.huawei.holosens.ui.home.live.bean.NetworkQualityInfo;
import com.huawei.holosens.ui.home.live.bean.StreamNetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The stream quality sheet shows the worse of the app's and the device's delay, jitter and loss. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AVStreamDialogTest {
    @Test
    public void showsWorstValuesAndShortensHugeDelays() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        StreamNetworkInfo stream = new StreamNetworkInfo();
        // Each pair has one side larger, so the test can tell which side was picked: delay 120
        // against 250000, jitter 40 against 30, discard 1 against 3.
        stream.setAppDelay(120);
        stream.setDevDelay(250000);
        stream.setAppJitter(40);
        stream.setDevJitter(30);
        stream.setAppDiscard(1);
        stream.setDevDiscard(3);
        NetworkQualityInfo info = new NetworkQualityInfo();
        info.setStreamNetworkInfo(stream);
        AVStreamDialog dialog = AVStreamDialog.newInstance(Configuration.ORIENTATION_PORTRAIT, info);
        dialog.show(activity.getSupportFragmentManager(), "stream");
        // The dialog fills its views during its own creation, so the main looper has to run before
        // the fields are read.
        ShadowLooper.idleMainLooper();

        // The device delay of 250000 wins over 120 and is shown as "2.5E5" rather than in full.
        assertEquals("2.5E5", dialog.delay1.getText().toString());
        // The app jitter of 40 beats the device's 30.
        assertEquals("40", dialog.jitter2.getText().toString());
        // The device discard of 3 beats the app's 1.
        assertEquals("3", dialog.discard1.getText().toString());
    }
}
