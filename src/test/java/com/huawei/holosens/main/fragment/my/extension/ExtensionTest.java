package com.huawei.holosens.main.fragment.my.extension;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.standin.CloudServer;
import com.huawei.holosens.start.AppDriver;
import com.huawei.holosens.ui.common.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The other version's extension page, opened from the My tab: the shops the server lists, a tap
 * on one opens its link, and the platform entry opens its page with the app's tip.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtensionTest {
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppDriver.otherVersionServer();
        LocalStore.INSTANCE.putString("token", "token-u5");
    }

    @Test
    public void shopsAreListedAndATapOpensTheShop() throws Exception {
        server.publish("/v1/ums/online_shop_urls",
                "{\"code\":1000,\"data\":{\"shop_urls\":[{\"name\":\"Camera shop\",\"url\":\"https://shop.example/cams\"}]}}");
        ExtensionActivity screen = AppDriver.launch(ExtensionActivity.class, null);
        AppDriver.waitFor(() -> AppDriver.texts(screen).contains("Camera shop"), 10_000);
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent shop = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals(Uri.parse("https://shop.example/cams"), shop.getData());
    }

    @Test
    public void thePlatformEntryOpensItsPageWithATip() {
        ExtensionActivity screen = AppDriver.launch(ExtensionActivity.class, null);
        AppDriver.tap(screen, R.id.haowangjiao_layout);

        assertEquals(screen.getString(R.string.haowangjiao_tip), AppDriver.lastToast());
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(R.string.haowangjiao, page.getIntExtra("web_name", 0));
    }
}
