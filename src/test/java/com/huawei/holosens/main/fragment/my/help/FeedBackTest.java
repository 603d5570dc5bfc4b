package com.huawei.holosens.main.fragment.my.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The other version's feedback screen, opened from the My tab: a contact that is neither a phone
 * number nor an email is refused with the app's message; good feedback reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {
    private static final String UPLOAD = "POST /v1/feedback/upload";
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.otherVersionServer();
        LocalStore.INSTANCE.putString("token", "token-u1");
    }

    @Test
    public void feedbackIsSentOnlyWithAUsableContact() throws Exception {
        server.publish("/v1/feedback/upload", "{\"code\":1000}");
        FeedBackActivity screen = AppDriver.launch(FeedBackActivity.class, null);
        AppDriver.type(screen, R.id.content, "The live view stops after a minute");
        AppDriver.type(screen, R.id.contact_info, "call me");
        AppDriver.tap(screen, R.id.submit);
        assertEquals(screen.getString(R.string.erro_1007), AppDriver.lastToast());
        assertFalse(server.requests().contains(UPLOAD));

        // A second tap within a second (of the clock the app reads) is ignored as a double tap.
        Thread.sleep(1100);
        AppDriver.type(screen, R.id.contact_info, "user@example.com");
        AppDriver.tap(screen, R.id.submit);
        AppDriver.waitFor(screen::isFinishing, 10_000);

        assertTrue(AppDriver.lastToast(), server.requests().contains(UPLOAD));
        assertEquals(screen.getString(R.string.feedback_success), AppDriver.lastToast());
    }
}
