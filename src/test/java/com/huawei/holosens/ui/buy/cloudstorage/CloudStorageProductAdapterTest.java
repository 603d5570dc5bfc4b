/*
 * Tests CloudStorageProductAdapter under Robolectric with a plain Application. For price display,
 * bind parses one product from JSON with Gson, gives the adapter a one-item list, and creates and
 * binds a holder by hand, with no RecyclerView. The selection test instead lays out a real
 * RecyclerView in an activity and records each pick through the adapter's select listener. In that
 * list, the subscriptions are wrapped in one SubscriptionProductList item ahead of a one-time
 * product.
 */
package com.huawei.holosens.ui.buy.cloudstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.CloudStorageProduct;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.SubscriptionProductList;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The product list: a yearly plan shows its price per month, a struck price only when it differs;
 * one product is selected at a time across the subscription row and the one-time rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CloudStorageProductAdapterTest {
    /**
     * Returns the bound holder so its text views can be read directly, with no layout pass.
     */
    private static CloudStorageProductAdapter.ConsumableProdVH bind(String json) {
        CloudStorageProduct product = new Gson().fromJson(json, CloudStorageProduct.class);
        CloudStorageProductAdapter adapter = new CloudStorageProductAdapter(RuntimeEnvironment.getApplication());
        List<Object> items = new ArrayList<>();
        items.add(product);
        adapter.setData(items, null);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        CloudStorageProductAdapter.ConsumableProdVH holder =
                (CloudStorageProductAdapter.ConsumableProdVH) adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        return holder;
    }

    @Test
    public void yearlyPlanShowsMonthlyPriceAndStruckOriginal() {
        CloudStorageProductAdapter.ConsumableProdVH holder = bind("{\"product_name\":\"7 days\",\"period_unit\":\"YEAR\","
                + "\"price\":\"90\",\"original_price\":\"120\",\"storage_day\":7}");
        assertEquals("¥90", holder.priceView.getText().toString());
        // The yearly price is split over twelve months: 90 / 12 = 7.5, shown as "¥7.5/month".
        assertEquals("¥7.5/month", holder.perMonthPriceView.getText().toString());
        // An original price of 120 differs from the price of 90, so it is shown struck.
        assertEquals(View.VISIBLE, holder.originalPriceView.getVisibility());
        assertEquals("¥120", holder.originalPriceView.getText().toString());
        // The intro is built from storage_day 7.
        assertEquals("Continuous recording, kept 7 days", holder.introView.getText().toString());
    }

    @Test
    public void monthlyOrUnreadablePriceHidesMonthlyAndEqualOriginal() {
        CloudStorageProductAdapter.ConsumableProdVH month = bind("{\"period_unit\":\"MONTH\",\"price\":\"10\",\"original_price\":\"10\"}");
        assertEquals(View.GONE, month.perMonthPriceView.getVisibility());
        // A monthly plan hides the per-month line, and an original price equal to the price is
        // hidden.
        assertEquals(View.GONE, month.originalPriceView.getVisibility());
        CloudStorageProductAdapter.ConsumableProdVH bad = bind("{\"period_unit\":\"YEAR\",\"price\":\"free\"}");
        // A price of "free" cannot be read as a number, so even a yearly plan shows no per-month
        // price.
        assertEquals(View.GONE, bad.perMonthPriceView.getVisibility());
    }

    @Test
    public void oneProductSelectedAcrossSubscriptionAndOneTimeRows() {
        // A real activity hosts the list so that layout creates holders that can be clicked.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CloudStorageProduct subscription = new Gson().fromJson(
                "{\"product_id\":\"s1\",\"product_type\":\"SUBSCRIPTION\",\"price\":\"10\"}", CloudStorageProduct.class);
        CloudStorageProduct oneTime = new Gson().fromJson(
                "{\"product_id\":\"c1\",\"product_type\":\"CONSUMABLE\",\"price\":\"90\"}", CloudStorageProduct.class);
        List<Object> items = new ArrayList<>();
        List<CloudStorageProduct> subscriptions = new ArrayList<>();
        subscriptions.add(subscription);
        // The wrapped subscriptions take adapter position 0 as one nested row, which puts the
        // one-time product at position 1.
        items.add(new SubscriptionProductList(subscriptions));
        items.add(oneTime);
        List<CloudStorageProduct> picked = new ArrayList<>();
        CloudStorageProductAdapter adapter = new CloudStorageProductAdapter(activity);
        // Every pick is appended in order, which lets the test count picks and check which came
        // last.
        adapter.setOnProductSelectListener(picked::add);
        adapter.setData(items, null);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Runs the pending layout on the main looper; without it, findViewHolderForAdapterPosition
        // returns no holders.
        shadowOf(Looper.getMainLooper()).idle();

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(oneTime.isSelected());

        RecyclerView subscriptionRow = ((CloudStorageProductAdapter.SubscriptionProdListVH)
                list.findViewHolderForAdapterPosition(0)).recyclerView;
        subscriptionRow.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Lets the selection change reach the outer list before the selected flags are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(subscription.isSelected());
        // Picking in the subscription row clears the one-time pick, so only one product stays
        // selected across both kinds of row.
        assertFalse(oneTime.isSelected());
        assertEquals(2, picked.size());
        // The listener fired twice, first for c1 and then for s1.
        assertEquals("s1", picked.get(1).getProductId());
    }
}
