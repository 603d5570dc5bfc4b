/*
 * Tests the My tab's Follow us screen against a fake server. The first test publishes one shop and
 * checks that tapping its name starts a view intent for its URL. The second test taps the public
 * account and platform rows and checks which screens they start, the toast shown, and the string
 * id passed to the web page.
 */
package com.huawei.holosens.main.fragment.my.extension;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.my.MyTab;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.mine.publicaccount.PublicAccountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The other version's extension page, the My tab's "Follow us": the shops the server lists, a tap
 * on one opens its link; the public account and the platform entry open their pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtensionTest {
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server is set up for each test; the second test publishes no shop list.
        server = AppDriver.otherVersionServer();
    }

    private static ExtensionActivity openFollowUs() throws Exception {
        // Opens the My tab for user u5 and taps the Follow us row, returning the activity it
        // starts.
        return (ExtensionActivity) MyTab.row(MyTab.open("u5"), "Follow us");
    }

    @Test
    public void shopsAreListedAndATapOpensTheShop() throws Exception {
        server.publish("/v1/ums/online_shop_urls",
                "{\"code\":1000,\"data\":{\"shop_urls\":[{\"name\":\"Camera shop\",\"url\":\"https://shop.example/cams\"}]}}");
        ExtensionActivity screen = openFollowUs();
        // The shop list arrives asynchronously, so the test waits until the shop's name is on
        // screen.
        AppDriver.waitFor(() -> AppDriver.viewWithText(screen.getWindow().getDecorView(), "Camera shop") != null, 10_000);

        AppDriver.tapText(screen, "Camera shop");
        Intent shop = shadowOf(screen).getNextStartedActivity();
        // A shop opens as an ACTION_VIEW intent whose data is the URL exactly as published.
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals(Uri.parse("https://shop.example/cams"), shop.getData());
    }

    @Test
    public void thePublicAccountAndThePlatformOpenTheirPages() throws Exception {
        ExtensionActivity screen = openFollowUs();
        AppDriver.tapText(screen, screen.getString(R.string.public_account));
        assertEquals(PublicAccountActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        AppDriver.tapText(screen, screen.getString(R.string.haowangjiao));
        // The platform row shows its tip as a toast and also starts the web page.
        assertEquals(screen.getString(R.string.haowangjiao_tip), AppDriver.lastToast());
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page's title goes under web_name as a string resource id; getIntExtra returns 0 if
        // the extra is missing.
        assertEquals(R.string.haowangjiao, page.getIntExtra("web_name", 0));
    }
}
