package com.huawei.holosens.main.fragment.my.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.my.MyTab;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The other version's feedback screen, opened from the My tab: Submit stays off until there is a
 * description; a contact that is neither a phone number nor an email is refused with the app's
 * message; good feedback reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {
    private static final String UPLOAD = "POST /v1/feedback/upload";

    @Test
    public void feedbackIsSentOnlyWithADescriptionAndAUsableContact() throws Exception {
        CloudServer server = AppDriver.otherVersionServer();
        server.publish("/v1/feedback/upload", "{\"code\":1000}");
        FeedBackActivity screen = (FeedBackActivity) MyTab.row(MyTab.open("u1"), "Feedback");
        assertFalse(screen.findViewById(R.id.submit).isEnabled());

        AppDriver.type(screen, R.id.content, "The live view stops after a minute");
        assertTrue(screen.findViewById(R.id.submit).isEnabled());
        AppDriver.type(screen, R.id.contact_info, "call me");
        AppDriver.tapText(screen, screen.getString(R.string.submit));
        assertEquals(screen.getString(R.string.erro_1007), AppDriver.lastToast());
        assertFalse(server.requests().contains(UPLOAD));

        // A second tap within a second (of the clock the app reads) is ignored as a double tap.
        Thread.sleep(1100);
        AppDriver.type(screen, R.id.contact_info, "user@example.com");
        AppDriver.tapText(screen, screen.getString(R.string.submit));
        AppDriver.waitFor(screen::isFinishing, 10_000);

        assertTrue(AppDriver.lastToast(), server.requests().contains(UPLOAD));
        assertTrue(server.lastBody(UPLOAD).contains("The live view stops after a minute"));
        assertEquals(screen.getString(R.string.feedback_success), AppDriver.lastToast());
    }
}
