/*
 * Drives fingerprint unlock through the account and safety screen, using Robolectric's fingerprint
 * and keyguard shadows in place of a real sensor. A test enrolls a fingerprint, opens the screen
 * from the My tab, taps the fingerprint row and then reports a successful match. It then checks
 * both the row's check mark and the stored "finger_on" flag. Setup gives every test detected
 * hardware and a secure lock screen, so whether the row shows depends only on enrolment, which
 * each test sets itself and the teardown resets. A simulated restart shows whether the stored flag
 * sends the launch to the fingerprint check or straight to the main screen.
 */
package com.huawei.holosens.main.fragment.my.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.main.fragment.my.MyTab;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.SplashActivity;
import com.huawei.holosens.ui.login.activity.FingerActivity;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.widget.FingerCheckDialog;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.FingerUtil;
import com.huawei.holosens.view.OptionItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowKeyguardManager;

/**
 * Fingerprint unlock in account and safety, opened from the My tab's settings: it turns on only
 * after a match and off with no check, and is not offered without an enrolled fingerprint; while
 * it is on, the next start of the app asks for the fingerprint.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerUnlockTest {

    /**
     * Setup and tests reach the shadow through the FingerUtil singleton's manager, so the values
     * set here are the ones the screen's checks read.
     */
    private static ShadowFingerprintManager fingerprints() {
        return Shadow.extract(FingerUtil.getInstance().fingerprintManager);
    }

    /**
     * Hardware and a secure lock screen are set before every test, leaving enrolment as the one
     * setting that decides whether the row is offered.
     */
    @Before
    public void secureDeviceWithASensor() {
        fingerprints().setIsHardwareDetected(true);
        ((ShadowKeyguardManager) Shadow.extract(FingerUtil.getInstance().keyguardManager)).setIsKeyguardSecure(true);
    }

    /**
     * Enrolment is switched off after each test so a later test, such as the one expecting no row,
     * does not inherit an enrolled fingerprint.
     */
    @After
    public void forgetFingerprints() {
        fingerprints().setHasEnrolledFingerprints(false);
    }

    /**
     * Opens settings as user u4 from the My tab, taps the privacy and security row and returns the
     * activity that tap started; callers treat it as the account and safety screen.
     */
    private static Activity openAccountAndSafety() throws Exception {
        Activity settings = MyTab.row(MyTab.open("u4"), "Settings");
        AppDriver.tapText(settings, settings.getString(R.string.privacy_security));
        return AppDriver.follow(settings);
    }

    @Test
    public void aMatchedFingerprintTurnsUnlockOn() throws Exception {
        fingerprints().setHasEnrolledFingerprints(true);
        Activity screen = openAccountAndSafety();
        OptionItemView finger = screen.findViewById(R.id.oiv_finger);
        AppDriver.tapText(screen, screen.getString(R.string.fingerprint_unlock));
        // Tapping the row only starts the check: the flag stays false until a match is reported.
        assertFalse(LocalStore.INSTANCE.getBoolean("finger_on", false));

        // Reporting the match and then idling lets the authentication callback run on the main
        // looper before the check mark and the flag are read.
        fingerprints().authenticationSucceeds();
        AppDriver.idle();
        assertTrue(finger.isChecked());
        assertTrue(LocalStore.INSTANCE.getBoolean("finger_on", false));

        // Turning unlock off needs no match: the second tap alone clears the check and the flag,
        // which is read with a true default so a missing key would also fail.
        AppDriver.tapText(screen, screen.getString(R.string.fingerprint_unlock));
        assertFalse(finger.isChecked());
        assertFalse(LocalStore.INSTANCE.getBoolean("finger_on", true));
    }

    /**
     * The app started again from the launcher by the user who is logged in: a new process, with
     * none of the earlier screens open.
     */
    private static Activity nextStart() throws Exception {
        // Emptying the app's own activity stack makes the launch look like a fresh process with no
        // earlier screen open.
        ActivityManager.getInstance().activityStack.clear();
        // The guide flag and the stored "tiken" value are written before launch so the run begins
        // as the logged-in user u4 who has already seen the guide.
        LocalStore.INSTANCE.putBoolean("guide_page", true);
        LocalStore.INSTANCE.putString("tiken", "tiken-u4");
        return AppDriver.follow(AppDriver.launch(SplashActivity.class, null));
    }

    @Test
    public void theNextStartAsksForTheFingerprintWhileUnlockIsOn() throws Exception {
        fingerprints().setHasEnrolledFingerprints(true);
        Activity screen = openAccountAndSafety();
        AppDriver.tapText(screen, screen.getString(R.string.fingerprint_unlock));
        fingerprints().authenticationSucceeds();
        AppDriver.idle();

        Activity start = nextStart();
        // The activity's own string is the failure message, so a failure names the screen that
        // opened instead.
        assertTrue(String.valueOf(start), start instanceof FingerActivity);
        // The check must also be on screen: the latest dialog has to be the fingerprint check
        // dialog and still showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof FingerCheckDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theNextStartOpensTheMainScreenOnceUnlockIsOff() throws Exception {
        fingerprints().setHasEnrolledFingerprints(true);
        Activity screen = openAccountAndSafety();
        AppDriver.tapText(screen, screen.getString(R.string.fingerprint_unlock));
        fingerprints().authenticationSucceeds();
        AppDriver.idle();
        // This second tap switches unlock off again without a match, so the next start should skip
        // the check.
        AppDriver.tapText(screen, screen.getString(R.string.fingerprint_unlock));

        Activity start = nextStart();
        assertTrue(String.valueOf(start), start instanceof MainActivity);
    }

    @Test
    public void withoutAnEnrolledFingerprintUnlockIsNotOffered() throws Exception {
        Activity screen = openAccountAndSafety();
        // With no enrolled fingerprint the row is gone from the layout, and the flag stays false
        // because nothing turned it on.
        assertEquals(View.GONE, screen.findViewById(R.id.oiv_finger).getVisibility());
        assertFalse(LocalStore.INSTANCE.getBoolean("finger_on", false));
    }
}
