/*
 * Binds one list row per day bucket: convert maps each TimeSectionSortByDay's day number to a
 * localized label and passes its sections to formatTimeRanges for a short time summary. The
 * adapter starts with an empty list, so no rows appear until callers supply day buckets through
 * the base adapter's data methods.
 */
package com.huawei.holosens.ui.devices.recordingplan.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.recordingplan.data.model.TimeSection;
import com.huawei.holosens.ui.devices.recordingplan.data.model.TimeSectionSortByDay;
import com.huawei.holosens.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VideoPlayAdapter extends BaseQuickAdapter<TimeSectionSortByDay, BaseViewHolder> {
    /**
     * Shared by every bind so that no new builder is made per row. formatTimeRanges empties it at
     * the start of each call and returns a String built from it, so rows never share text.
     */
    public final StringBuilder timeBuilder;
    public Context context;

    public VideoPlayAdapter(Context context) {
        super(R.layout.item_video_record_plan, new ArrayList<>());
        this.context = context;
        timeBuilder = new StringBuilder();
    }

    // Shows at most the first two time ranges, followed by an ellipsis if there are more.
    public final CharSequence formatTimeRanges(TimeSectionSortByDay timeSectionSortByDay) {
        List<TimeSection> timeSections = timeSectionSortByDay.getTimeSections();
        // The builder outlives each call, so it must be emptied first; otherwise a row's text
        // would begin with the previous row's ranges.
        timeBuilder.delete(0, timeBuilder.length());
        for (int i = 0; i < timeSections.size(); i++) {
            if (i > 1) {
                timeBuilder.append("…");
                break;
            }
            TimeSection timeSection = timeSections.get(i);
            // Stored times come in HH:mm:ss form and are shortened to HH:mm, which drops the
            // seconds.
            timeBuilder.append(DateUtil.convertDateFormat(timeSection.getStartTime(), "HH:mm:ss", "HH:mm"));
            timeBuilder.append("-");
            timeBuilder.append(DateUtil.convertDateFormat(timeSection.getEndTime(), "HH:mm:ss", "HH:mm"));
            // The separator goes only after the first range, and only when another range follows.
            // The second range is followed directly by the ellipsis or by nothing. For example,
            // three sections give "08:00-12:00、13:00-18:00…" and one section gives "08:00-12:00".
            if (i != timeSections.size() - 1 && i == 0) {
                timeBuilder.append("、");
            }
        }
        return timeBuilder.toString();
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, TimeSectionSortByDay item) {
        int dayOfWeek = item.getDayOfWeek();
        String string = "";
        // Day 0 stands for every day, and 1 to 7 stand for Monday through Sunday. Any other value
        // leaves the label as an empty string instead of failing.
        if (dayOfWeek == 0) {
            string = context.getString(R.string.everyday);
        } else if (dayOfWeek == 1) {
            string = context.getString(R.string.week_monday);
        } else if (dayOfWeek == 2) {
            string = context.getString(R.string.week_tuesday);
        } else if (dayOfWeek == 3) {
            string = context.getString(R.string.week_wednesday);
        } else if (dayOfWeek == 4) {
            string = context.getString(R.string.week_thursday);
        } else if (dayOfWeek == 5) {
            string = context.getString(R.string.week_friday);
        } else if (dayOfWeek == 6) {
            string = context.getString(R.string.week_saturday);
        } else if (dayOfWeek == 7) {
            string = context.getString(R.string.week_sunday);
        }
        baseViewHolder.setText(R.id.tv_day, string);
        baseViewHolder.setText(R.id.tv_time, formatTimeRanges(item));
    }
}
