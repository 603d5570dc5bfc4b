/*
 * Binds each visit record into a date-grouped timeline row, deriving month name, weekday, day of
 * month and time by reformatting its snap_time string from the "yyyy-MM-dd HH:mm:ss" pattern.
 * Grouping compares a row's calendar date only with the rows directly above and below it at the
 * same layout positions in the adapter data. Only the first row of a date shows the weekday and
 * day badge, and the horizontal separator closes each date group. A resource or number-format
 * failure is caught and printed, leaving the row bound only up to the failing step.
 */
package com.huawei.holosens.main.fragment.message;

import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.FrequencyDetailItemBean;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.R;

import com.chad.library.adapter.base.module.LoadMoreModule;

public class VipVisitRecordAdapter extends BaseQuickAdapter<FrequencyDetailItemBean, BaseViewHolder>
    implements LoadMoreModule {
    public VipVisitRecordAdapter() {
        super(R.layout.item_vip_visit_record);
    }

    @Override
    public void convert(BaseViewHolder viewHolder, FrequencyDetailItemBean bean) {
        try {
            // The "M" pattern yields 1 to 12, so subtracting 1 indexes the month names; a month of
            // 03 formats as "3" and picks index 2.
            viewHolder.setText(R.id.tv_month, getContext().getResources().getStringArray(
                R.array.array_calendar_month)[Integer.parseInt(DateUtil.convertDateFormat(
                bean.getSnap_time(), "yyyy-MM-dd HH:mm:ss", "M")) - 1]);
            viewHolder.setText(R.id.tv_week, DateUtil.convertDateFormat(
                bean.getSnap_time(), "yyyy-MM-dd HH:mm:ss", "E"))
                .setText(R.id.tv_day, DateUtil.convertDateFormat(
                    bean.getSnap_time(), "yyyy-MM-dd HH:mm:ss", "d"))
                .setText(R.id.tv_visit_time, DateUtil.convertDateFormat(
                    bean.getSnap_time(), "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
            String formatDate = DateUtil.convertDateFormat(bean.getSnap_time(),
                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            // Both sides are yyyy-MM-dd strings. The else branch restores the normal colour and
            // background because a recycled holder may still carry the today style.
            if (TextUtils.equals(DateUtil.getCurrentDate(), formatDate)) {
                viewHolder.setText(R.id.tv_week, R.string.today).setTextColorRes(R.id.tv_day, R.color.main2)
                    .setBackgroundResource(R.id.tv_day, R.drawable.shape_today);
            } else {
                viewHolder.setTextColorRes(R.id.tv_day, R.color.black_50).setBackgroundResource(R.id.tv_day,
                    R.drawable.shape_day);
            }
            boolean isSameWithTop = false; // 和上一条记录日期是否相同
            if (viewHolder.getLayoutPosition() > 0) {
                String preDate = DateUtil.convertDateFormat(getItem(viewHolder.getLayoutPosition() - 1).getSnap_time(),
                    "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                isSameWithTop = TextUtils.equals(formatDate, preDate);
            }
            // setVisible(false) keeps the weekday's space while setGone removes the day badge, so
            // later rows of the same date stay aligned.
            viewHolder.setVisible(R.id.tv_week, !isSameWithTop).setGone(R.id.tv_day, isSameWithTop);
            viewHolder.setGone(R.id.line_vertical, false);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.getView(
                R.id.line_vertical).getLayoutParams();
            // Only the first row's vertical line starts 6 dp lower; the reset to 0 matters for
            // recycled holders.
            if (viewHolder.getLayoutPosition() == 0) {
                layoutParams.topMargin = ScreenUtils.dpToPx(6);
            } else {
                layoutParams.topMargin = 0;
            }
            // The last row always shows the separator; elsewhere it is hidden while the next row
            // has the same date.
            if (viewHolder.getLayoutPosition() == getData().size() - 1) {
                viewHolder.setGone(R.id.line_horizontal, false);
            } else {
                String nextDate = DateUtil.convertDateFormat(getItem(viewHolder.getLayoutPosition() + 1).getSnap_time(),
                    "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                viewHolder.setGone(R.id.line_horizontal, TextUtils.equals(formatDate, nextDate));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
