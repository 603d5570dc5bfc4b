package com.huawei.holosens.main.fragment.my.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.utils.FingerUtil;
import com.huawei.holosens.view.OptionItemView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * The other version's account security screen: fingerprint unlock turns on only after a match,
 * is refused without an enrolled fingerprint, and turns off with no check.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerUnlockTest {

    private static ShadowFingerprintManager fingerprints() {
        return Shadow.extract(FingerUtil.getInstance().fingerprintManager);
    }

    @After
    public void forgetFingerprints() {
        fingerprints().setHasEnrolledFingerprints(false);
    }

    @Test
    public void aMatchedFingerprintTurnsUnlockOn() {
        fingerprints().setHasEnrolledFingerprints(true);
        PasswordManageActivity screen = AppDriver.launch(PasswordManageActivity.class, null);
        OptionItemView finger = screen.findViewById(R.id.oiv_finger);
        AppDriver.tap(screen, R.id.oiv_finger);
        assertFalse(LocalStore.INSTANCE.getBoolean("FINGER_ON", false));

        fingerprints().authenticationSucceeds();
        AppDriver.idle();
        assertTrue(finger.isChecked());
        assertTrue(LocalStore.INSTANCE.getBoolean("FINGER_ON", false));

        AppDriver.tap(screen, R.id.oiv_finger);
        assertFalse(finger.isChecked());
        assertFalse(LocalStore.INSTANCE.getBoolean("FINGER_ON", true));
    }

    @Test
    public void withoutAnEnrolledFingerprintUnlockStaysOff() {
        PasswordManageActivity screen = AppDriver.launch(PasswordManageActivity.class, null);
        AppDriver.tap(screen, R.id.oiv_finger);

        assertEquals(screen.getString(R.string.finger_setting_tips), AppDriver.lastToast());
        assertFalse(((OptionItemView) screen.findViewById(R.id.oiv_finger)).isChecked());
        assertFalse(LocalStore.INSTANCE.getBoolean("FINGER_ON", false));
    }
}
