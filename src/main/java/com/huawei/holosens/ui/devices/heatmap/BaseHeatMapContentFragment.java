package com.huawei.holosens.ui.devices.heatmap;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.utils.DateUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * One date tab of a heat map or statistics page: its date dimension (a Calendar field, as the
 * chart's XAxisTimeValueFormatter and the line statistics read it: 5 day, 4 week, 2 month, 1 year),
 * the date it shows, and the channel picked on the page, kept in LocalStore under
 * "heat_map_device" as "deviceId/channelId".
 */
public abstract class BaseHeatMapContentFragment extends BaseFragment {
    /**
     * The tabs' dimensions in their order: day, week, month, year.
     */
    public static final int[] DIMENSIONS = {Calendar.DATE, Calendar.WEEK_OF_MONTH, Calendar.MONTH, Calendar.YEAR};
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd", "yyyy-MM-dd", "yyyy-MM", "yyyy"};

    /**
     * The dimension names the device commands take, by dimension.
     */
    public final SparseArray<String> dimensionLabels = new SparseArray<>();

    {
        String[] names = {"day", "week", "month", "year"};
        for (int i = 0; i < DIMENSIONS.length; i++) {
            dimensionLabels.put(DIMENSIONS[i], names[i]);
        }
    }
    public int dateDimension;
    public Calendar currentCalendar = Calendar.getInstance();
    public String dateString;
    public String deviceId;
    public String channelId;
    public String deviceName;
    public String channelName;
    public Channel channel;
    public ChannelDao channelDao;
    public HeatMapViewModel viewModel;
    /**
     * Whether the tab has shown its data once.
     */
    public boolean initialized;

    public BaseHeatMapContentFragment() {
    }

    public BaseHeatMapContentFragment(int dateDimension) {
        this.dateDimension = dateDimension;
        // Kept in the arguments too, so a tab the system recreates gets its dimension back.
        Bundle args = new Bundle();
        args.putInt("date_dimension", dateDimension);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dateDimension = getArguments().getInt("date_dimension");
        }
    }

    /**
     * Loads the tab's data for the picked channel and the current date.
     */
    public abstract void refreshData();

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        channelDao = AppDatabase.getInstance().channelDao();
        viewModel = new ViewModelProvider(this, new HeatMapViewModelFactory()).get(HeatMapViewModel.class);
        updateDateString();
        readPickedChannel();
        // The activity posts the channel picked ("" when it closes): the page reloads for it.
        LiveEventBus.get("device_channel_id", String.class).observe(this, id -> {
            if (!TextUtils.isEmpty(id)) {
                onParentUnhidden();
            }
        });
    }

    /**
     * The first load waits for the host activity, which the loading dialog needs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isNoCachedDevice()) {
            refreshData();
        }
    }

    /**
     * The page was shown again: the picked channel may have changed.
     */
    public void onParentUnhidden() {
        readPickedChannel();
        refreshData();
    }

    public boolean isNoCachedDevice() {
        return TextUtils.isEmpty(LocalStore.INSTANCE.getString("heat_map_device"));
    }

    public final void readPickedChannel() {
        String device = LocalStore.INSTANCE.getString("heat_map_device");
        if (TextUtils.isEmpty(device)) {
            return;
        }
        String[] parts = device.split("/");
        if (parts.length > 1) {
            deviceId = parts[0];
            channelId = parts[1];
        }
    }

    /**
     * The date sent with the requests: the day (the Monday for a week, as the axis labels it), the
     * month or the year of currentCalendar.
     */
    public final void updateDateString() {
        Calendar calendar = (Calendar) currentCalendar.clone();
        if (dateDimension == Calendar.WEEK_OF_MONTH) {
            calendar = DateUtil.getWeekBounds(currentCalendar)[0];
        }
        int index = 0;
        for (int i = 0; i < DIMENSIONS.length; i++) {
            index = DIMENSIONS[i] == dateDimension ? i : index;
        }
        dateString = new SimpleDateFormat(DATE_PATTERNS[index], Locale.ROOT).format(calendar.getTime());
    }
}
