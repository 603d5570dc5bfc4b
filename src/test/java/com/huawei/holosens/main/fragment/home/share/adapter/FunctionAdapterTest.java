/*
 * Binds two permission entries, parsed from a JSON reply, through FunctionAdapter into fresh view
 * holders and checks each row's checkbox. The first entry has is_necessary "Y" and the second "N".
 * Binding is expected to mark the first bean checked and lock its box. The second box stays
 * unchecked and clickable, and its divider is hidden.
 */
package com.huawei.holosens.main.fragment.home.share.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.huawei.holobase.bean.SharePowersResponse;
import com.huawei.holosens.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The share permission list: a power the server marks necessary is ticked and cannot be unticked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FunctionAdapterTest {
    @Test
    public void necessaryPowerIsForcedOnAndOthersFollowTheirBean() {
        SharePowersResponse reply = new Gson().fromJson("{\"powers\":["
                + "{\"power_id\":\"1\",\"power_name_cn\":\"预览\",\"is_necessary\":\"Y\"},"
                + "{\"power_id\":\"2\",\"power_name_cn\":\"回放\",\"is_necessary\":\"N\"}]}", SharePowersResponse.class);
        FunctionAdapter adapter = new FunctionAdapter();
        adapter.setList(reply.getPowers());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // Both holders are made with view type 0 under a FrameLayout built on the Robolectric
        // application, so rows inflate without any activity.
        BaseViewHolder first = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        CheckBox firstBox = first.getView(R.id.cb_funciton);
        assertEquals("预览", ((TextView) first.getView(R.id.tv_function_name)).getText().toString());
        // The bean in the reply's list is asserted as well as the view, so binding a necessary
        // power must write checked back into the data item.
        assertTrue(reply.getPowers().get(0).isChecked());
        assertTrue(firstBox.isChecked());
        // A box that is not clickable cannot be unticked by the user, so the necessary power stays
        // granted.
        assertFalse(firstBox.isClickable());

        BaseViewHolder second = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(second, 1);
        CheckBox secondBox = second.getView(R.id.cb_funciton);
        assertFalse(secondBox.isChecked());
        assertTrue(secondBox.isClickable());
        assertEquals(View.GONE, second.getView(R.id.v_divider).getVisibility());
    }
}
