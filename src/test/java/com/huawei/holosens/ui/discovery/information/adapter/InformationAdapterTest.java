/*
 * Checks how InformationAdapter handles its list and binds a text entry, under Robolectric. A
 * helper builds entries, and one test replaces, appends and binds them in sequence.
 */
package com.huawei.holosens.ui.discovery.information.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.ui.discovery.data.model.InformationBean;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The information tab: a refresh replaces the entries, a load-more appends, and a text entry shows title and text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InformationAdapterTest {
    /**
     * Builds an entry whose description is the title plus " text". Its imgType later decides the
     * view type, as the assert on index 1 shows.
     */
    private static InformationBean entry(String title, int imgType) {
        InformationBean bean = new InformationBean();
        bean.setTitle(title);
        bean.setInfoDesc(title + " text");
        bean.setImgType(imgType);
        return bean;
    }

    @Test
    public void refreshReplacesLoadMoreAppendsAndTextEntryBinds() {
        InformationAdapter adapter = new InformationAdapter();
        // The second setItems must drop a and b. If it appended instead, the count below would be
        // 4 rather than 2.
        adapter.setItems(Arrays.asList(entry("a", 0), entry("b", 0)));
        adapter.setItems(Arrays.asList(entry("c", 0)));
        adapter.addItems(Arrays.asList(entry("d", 1)));
        // A null batch must be ignored without throwing and without changing the count, which
        // leaves c and d.
        adapter.addItems(null);
        assertEquals(2, adapter.getItemCount());
        // Entry d has imgType 1 and its view type reads back as 1, so the view type follows
        // imgType.
        assertEquals(1, adapter.getItemViewType(1));

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Type 0 comes from entry c. The instanceof check guards the ViewHolder0 casts that read
        // the title and description views below.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        assertTrue(holder instanceof InformationAdapter.ViewHolder0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("c", ((InformationAdapter.ViewHolder0) holder).titleView.getText().toString());
        assertEquals("c text", ((InformationAdapter.ViewHolder0) holder).descView.getText().toString());
    }
}
