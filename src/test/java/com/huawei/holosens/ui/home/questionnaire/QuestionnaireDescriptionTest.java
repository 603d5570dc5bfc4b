/*
 * open() logs in as user q1 by writing a token and user id into LocalStore, publishes campaigns 7
 * and 8, launches the screen with the chosen resource_id, and waits until the campaign list has
 * been requested. Each test then waits on the screen's texts or its last toast.
 */
package com.huawei.holosens.ui.home.questionnaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The questionnaire banner's description: the campaign the banner names ("resource_id", as the
 * discovery tab sends it) is picked from the server's current campaigns; one no longer there is a
 * data error.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireDescriptionTest {

    /**
     * The returned screen may still be binding the response, so each caller waits for the outcome
     * it asserts.
     */
    private static QuestionnaireDescriptionActivity open(long resourceId) throws Exception {
        CloudServer server = AppDriver.server();
        LocalStore.INSTANCE.putString("token", "token-q1");
        LocalStore.INSTANCE.putString("user_id", "q1");
        server.publish("/v1/q1/activitys", "{\"activitys\":["
                + "{\"activity_id\":7,\"activity_name\":\"Spring survey\",\"activity_description\":\"Tell us about alarms\"},"
                + "{\"activity_id\":8,\"activity_name\":\"Autumn survey\",\"activity_description\":\"Tell us about playback\"}]}");
        Intent intent = new Intent().putExtra("resource_id", resourceId);
        QuestionnaireDescriptionActivity screen = AppDriver.launch(QuestionnaireDescriptionActivity.class, intent);
        // This waits only until the request is made, not until its answer is shown, which is why
        // the tests wait again.
        AppDriver.waitFor(() -> server.requests().contains("GET /v1/q1/activitys"), 10_000);
        return screen;
    }

    @Test
    public void theBannersCampaignIsDescribed() throws Exception {
        QuestionnaireDescriptionActivity screen = open(8L);

        AppDriver.waitFor(() -> AppDriver.texts(screen).contains("Autumn survey"), 10_000);

        List<String> texts = AppDriver.texts(screen);
        assertTrue(texts.toString(), texts.containsAll(List.of("Autumn survey", "Tell us about playback")));
    }

    @Test
    public void aCampaignNoLongerRunningIsADataError() throws Exception {
        // Id 9 matches neither published campaign (7 or 8), so the lookup finds nothing.
        QuestionnaireDescriptionActivity screen = open(9L);

        AppDriver.waitFor(() -> screen.getString(R.string.data_error).equals(AppDriver.lastToast()), 10_000);

        assertEquals(screen.getString(R.string.data_error), AppDriver.lastToast());
    }
}
