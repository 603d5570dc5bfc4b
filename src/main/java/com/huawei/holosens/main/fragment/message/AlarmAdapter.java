/*
 * Binds alarm records to item_alarm rows for a message list whose category is set through
 * setMessageType. The category string decides the icon's size and source, the title line and the
 * type label. convert also compares each row's alarm time with the rows before and after it in
 * getData, so a date header appears only on the first row of each day and a divider appears only
 * between rows of the same day. Row buttons and the checkbox call OnAlarmActionListener with the
 * holder's layout position at click time, while selectMode and locked decide which of read, delete
 * and check are shown. Thumbnails come from a local file through Glide, or from a ThumbnailLoader
 * thread when only a URL is known.
 */
package com.huawei.holosens.main.fragment.message;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.AlarmBean;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.R;
import com.huawei.holosens.commons.DeviceType;

import java.io.File;
import java.util.List;

import com.huawei.holosens.common.AlarmTypeSource;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.huawei.holosens.utils.SpanStringUtil;

/**
 * 告警列表的适配器
 */
public class AlarmAdapter extends BaseQuickAdapter<AlarmBean, BaseViewHolder> implements LoadMoreModule {
    /**
     * 标识消息类型
     */
    public String messageType;

    /**
     * 状态是否锁定
     */
    public boolean locked;

    /**
     * 选择模式
     */
    public boolean selectMode;
    /**
     * 上下文
     */
    public Context context;

    /**
     * 告警操作回调
     */
    public final OnAlarmActionListener listener;

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param data     告警列表
     * @param listener 告警操作回调
     */
    public AlarmAdapter(Context context, List<AlarmBean> data, OnAlarmActionListener listener) {
        // The base adapter holds the given list; getData and getItem below read from it.
        super(R.layout.item_alarm, data);
        this.context = context;
        this.listener = listener;
    }

    /**
     * 获取适配器的上下文
     *
     * @param adapter 适配器
     * @return 上下文
     */
    public static Context getContext(AlarmAdapter adapter) {
        // ThumbnailLoader and DownloadJavCallback reach the context through this accessor and cast
        // it to Activity, so the context given to the constructor must be an Activity.
        return adapter.context;
    }

    /**
     * Activity是否已不可用（为空、正在结束或已销毁）
     *
     * @param activity 待检查的Activity
     * @return 不可用时返回true
     */
    public static boolean isActivityDestroyed(Activity activity) {
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so on older releases only
        // the null and finishing checks apply; && binds tighter than ||.
        return activity == null || activity.isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    /**
     * 设置消息类型
     *
     * @param type 绑定的消息类型
     */
    public void setMessageType(String type) {
        // No refresh is triggered here, so rows that are already bound keep their old style until
        // they are bound again.
        this.messageType = type;
    }

    /**
     * 设置全部告警的选中状态
     */
    public void setAllChecked(boolean checked) {
        for (AlarmBean bean : getData()) {
            bean.setChecked(checked);
        }
        // Every bean is marked first, then all rows are redrawn so each checkbox picks up the new
        // state in convert.
        notifyDataSetChanged();
    }

    /**
     * 设置锁定状态
     *
     * @param locked 锁定状态
     */
    public void setLocked(boolean locked) {
        // Without a refresh, the locked state takes effect the next time rows are bound; while
        // locked, read, delete and check are all hidden, whatever selectMode is.
        this.locked = locked;
    }

    /**
     * 是否为选择编辑模式
     *
     * @param selectMode 选择模式
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // A full refresh is needed because every row's button visibility depends on selectMode.
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder holder, AlarmBean bean) {
        ImageView imgAlarm = holder.getView(R.id.img_alarm_head);
        // Each branch below sets width, height and leftMargin, so a recycled view that was last
        // bound in the other style is fully reset.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgAlarm.getLayoutParams();
        //系统消息或者设备异常消息显示方式
        if (TextUtils.equals(messageType, "device_exception") ||
                TextUtils.equals(messageType, "system_msg_v2")) {
            // The icon style uses a transparent background, while thumbnail rows use a grey one.
            imgAlarm.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
            layoutParams.width = ScreenUtils.dpToPx(57f);
            layoutParams.height = ScreenUtils.dpToPx(45f);
            layoutParams.leftMargin = ScreenUtils.dpToPx(16f);
            if (TextUtils.equals(messageType, "device_exception")) {
                View llContent = holder.getView(R.id.ll_content);
                // The alarm type is compared with localized string resources, and the first match
                // decides the dimming and the icon.
                if (bean.getAlarm_type().equals(context.getString(R.string.alarm_en_disk_failure))) {
                    //硬盘故障
                    llContent.setAlpha(0.5f);
                    imgAlarm.setImageResource(R.mipmap.ic_alarm_list_disk_failure_disable);
                } else if (bean.getAlarm_type().equals(context.getString(R.string.alarm_en_record_loss))) {
                    //录像丢失
                    llContent.setAlpha(0.5f);
                    imgAlarm.setImageResource(R.mipmap.ic_alarm_list_record_loss);
                } else if (bean.getAlarm_type().equals(context.getString(R.string.alarm_en_device_offline))) {
                    //设备离线
                    llContent.setAlpha(1.0f);
                    if (DeviceType.isNvr(bean.getDevice_type())) {
                        imgAlarm.setImageResource(R.mipmap.ic_alarm_list_nvr_able);
                    } else {
                        imgAlarm.setImageResource(R.mipmap.ic_alarm_list_ipc_able);
                    }
                } else if (bean.getAlarm_type().equals(context.getString(R.string.alarm_en_channel_offline))) {
                    //通道离线
                    llContent.setAlpha(0.5f);
                    imgAlarm.setImageResource(R.mipmap.ic_alarm_list_ipc_disable);
                } else {
                    //其他设备异常
                    llContent.setAlpha(0.5f);
                    imgAlarm.setImageResource(R.mipmap.ic_device_alarm_dafault);
                }
            } else {
                // Rows for system_msg_v2 all get the share icon.
                imgAlarm.setImageResource(R.mipmap.ic_alarm_list_share);
            }
        } else {
            imgAlarm.setBackgroundColor(Color.parseColor("#E3E5E8"));
            layoutParams.width = ScreenUtils.dpToPx(107f);
            layoutParams.height = ScreenUtils.dpToPx(60f);
            layoutParams.leftMargin = 0;
            @DrawableRes int defaultImageId;
            // The face, VIP, blacklist and stranger categories use the face placeholder, and every
            // other category uses the intelligence placeholder.
            if (TextUtils.equals(messageType, "face_alarm") ||
                    TextUtils.equals(messageType, "vip_alarm") ||
                    TextUtils.equals(messageType, "blacklist_alarm") ||
                    TextUtils.equals(messageType, "stranger_alarm")) {
                defaultImageId = R.mipmap.ic_face_alarm_list_default;
            } else {
                defaultImageId = R.mipmap.ic_intelligence_alarm_list_default;
            }
            loadThumbnail(imgAlarm, bean, defaultImageId);
        }

        //显示设备名称
        if (TextUtils.equals(messageType, "system_msg_v2")) {
            // System messages show the sender followed by the share tip text.
            holder.setText(R.id.alarm_device_name, bean.getSender() + " " + context.getString(R.string.share_receive_tip));
        } else if (TextUtils.equals(messageType, "stranger_alarm")) {
            //陌生人
            int count = 0;
            if (bean.getFace() != null) {
                count = bean.getFace().getAppear_cnt();
            }
            // With appear_cnt 25 the text is "来过20+次" with "20+" colored; with 5 it is "来过5次".
            if (count > 20) {
                holder.setText(R.id.alarm_device_name, SpanStringUtil.getColoredSpan("20+", "来过20+次",
                        context.getResources().getColor(R.color.main2)));
            } else {
                if (count < 2) {
                    // A missing face record or a count of 0 or 1 is shown as 1, giving "来过1次".
                    count = 1;
                }
                holder.setText(R.id.alarm_device_name, SpanStringUtil.getColoredSpan(String.valueOf(count), "来过" + count + "次",
                        context.getResources().getColor(R.color.main2)));
            }
        } else {
            //硬盘故障、录像丢失只显示设备名称
            if (TextUtils.equals(bean.getAlarm_type(), context.getString(R.string.alarm_en_disk_failure))
                    || TextUtils.equals(bean.getAlarm_type(), context.getString(R.string.alarm_en_record_loss))) {
                holder.setText(R.id.alarm_device_name, bean.getDevice_name());
            } else if (DeviceType.isNvr(bean.getDevice_type()) && !TextUtils.isEmpty(bean.getChannel_name())) {
                // Channel numbers are shown one-based, so channel_id 0 on an NVR with channel name
                // "Gate" gives "<device>-1(Gate)".
                holder.setText(R.id.alarm_device_name, bean.getDevice_name() + "-" + (bean.getChannel_id() + 1) + "(" + bean.getChannel_name() + ")");
            } else {
                holder.setText(R.id.alarm_device_name, bean.getDevice_name());
            }
        }

        //显示告警时间
        String timeString2 = bean.getAlarm_time().replace("T", " ").substring(0, 19);
        long time = DateUtil.parseToMillis(timeString2, "yyyy-MM-dd HH:mm:ss");
        // Only the hour and minute appear on the row, because the date is shown in the day header.
        holder.setText(R.id.alarm_time, DateUtil.formatWithPattern(time, "HH:mm"));

        if (TextUtils.equals(messageType, "system_msg_v2")) {
            holder.setText(R.id.alarm_type, bean.getSender());
        } else if (TextUtils.equals(messageType, "thirdparty_alarm")) {
            // Third-party alarms use the name sent with the record, while other categories map the
            // type code through AlarmTypeSource.
            holder.setText(R.id.alarm_type, bean.getAlarm_type_name());
        } else {
            holder.setText(R.id.alarm_type, AlarmTypeSource.INSTANCE.chineseAlarmName(bean.getAlarm_type()));
        }

        //显示是否是同一天
        boolean diffDay = true;
        // Row 0 always gets a header; every other row gets one only when its day differs from the
        // previous item's day.
        if (!(holder.getLayoutPosition() == 0)) {
            AlarmBean preAlarm = getItem(holder.getLayoutPosition() - 1);
            String preAlarmTimeStr = preAlarm.getAlarm_time().replace("T", " ").substring(0, 19);
            long preAlarmTime = DateUtil.parseToMillis(preAlarmTimeStr, "yyyy-MM-dd HH:mm:ss");
            diffDay = !DateUtil.isSameDay(time, preAlarmTime);
        }
        holder.setGone(R.id.layout_date, !diffDay);
        if (diffDay) {
            // Today shows "今天" with the weekday cleared; other days show "MM月dd日" with the weekday
            // from pattern E in parentheses.
            if (DateUtil.isToday(time)) {
                holder.setText(R.id.tv_date, "今天")
                        .setText(R.id.tv_time, "");
            } else {
                holder.setText(R.id.tv_date, DateUtil.formatWithPattern(time, "MM月dd日"))
                        .setText(R.id.tv_time, (" (" + DateUtil.formatWithPattern(time, "E") + ")"));
            }
        }

        //分割线显示控制
        boolean isTheSameDay = false;
        // The line is shown only when the next item falls on the same day; the last row has none.
        if (holder.getLayoutPosition() < getData().size() - 1) {
            AlarmBean alarmBean = getItem(holder.getLayoutPosition() + 1);
            String dateString2 = alarmBean.getAlarm_time().replace("T", " ").substring(0, 19);
            long nextTime = DateUtil.parseToMillis(dateString2, "yyyy-MM-dd HH:mm:ss");
            isTheSameDay = DateUtil.isSameDay(time, nextTime);
        }
        holder.setGone(R.id.line, !isTheSameDay);

        // 未读标记
        holder.setVisible(R.id.read_status, bean.getRead_status() == 0);
        // The checkbox is set from the bean on every bind, because a recycled view may still show
        // another alarm's state.
        CheckBox checkBox = holder.getView(R.id.check);
        checkBox.setChecked(bean.isChecked());

        // Listeners are replaced on every bind and read getLayoutPosition at click time, so they
        // report the row's current position rather than the position it had when bound.
        holder.findView(R.id.read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRead(holder.getLayoutPosition(), bean);
            }
        });
        holder.findView(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(holder.getLayoutPosition(), bean);
            }
        });
        holder.findView(R.id.check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After toggling, every item is scanned, and one unchecked item is enough to
                // report that not all items are checked.
                bean.setChecked(!bean.isChecked());
                notifyItemChanged(holder.getLayoutPosition());
                boolean isAllChecked = true;
                for (AlarmBean bean : getData()) {
                    if (!bean.isChecked()) {
                        isAllChecked = false;
                        break;
                    }
                }
                listener.onCheckChanged(holder.getLayoutPosition(), bean, isAllChecked);
            }
        });
        holder.findView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    // In select mode a row tap goes through the checkbox click, so the toggle and
                    // onCheckChanged run exactly as for a direct tap.
                    holder.findView(R.id.check).performClick();
                } else {
                    // Outside select mode the item is opened first and then reported as read.
                    listener.onItemClick(holder.getLayoutPosition(), bean);
                    // 已读
                    listener.onRead(holder.getLayoutPosition(), bean);
                }
            }
        });
        // 如果状态已读，隐藏已读按钮,选择模式下，隐藏已读按钮
        holder.setGone(R.id.read, bean.getRead_status() == 1 || selectMode || locked);
        // Delete is hidden in select mode or when locked, while the checkbox is shown only in
        // select mode when not locked.
        holder.setGone(R.id.delete, selectMode || locked);
        holder.setGone(R.id.check, !selectMode || locked);
    }

    /**
     * drawable 转bitmap
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size, so the drawable must report a positive
        // width and height for createBitmap to succeed.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Translucent drawables get ARGB_8888, which keeps alpha, and opaque ones get RGB_565,
        // which uses half the memory per pixel.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 加载缩略图
     *
     * @param imgAlarm     图像view
     * @param item         告警项数据
     * @param defaultImage 默认图像
     */
    public final void loadThumbnail(ImageView imgAlarm, AlarmBean item, @DrawableRes int defaultImage) {
        // A local file is used only when the path is set, is not a still-encrypted .jav and exists
        // on disk.
        if (!TextUtils.isEmpty(item.getThumbnailFilePath())
                && !item.getThumbnailFilePath().endsWith(".jav")
                && new File(item.getThumbnailFilePath()).exists()) {
            if (!isActivityDestroyed((Activity) context)) {
                // Memory and disk caching are turned off, so a file rewritten at the same path is
                // read again.
                Glide.with(context).load(new File(item.getThumbnailFilePath())).
                        skipMemoryCache(true).
                        diskCacheStrategy(DiskCacheStrategy.NONE).
                        placeholder(defaultImage).
                        error(defaultImage).
                        into(imgAlarm);
            }

            String msg = "getView_setImage: loadFile, " + item.getAlarm_uuid();
        } else if (!TextUtils.isEmpty(item.getThumbnail_url())) {
            // The placeholder is shown at once, and the background thread replaces it when the
            // download finishes.
            imgAlarm.setImageResource(defaultImage);
            new ThumbnailLoader(this, item, defaultImage, imgAlarm).start();
        } else {
            imgAlarm.setImageResource(defaultImage);
        }
    }

    /**
     * 告警操作回调
     */
    public interface OnAlarmActionListener {
        /**
         * 点击告警项
         *
         * @param position 列表位置
         * @param item     告警项数据
         */
        void onItemClick(int position, AlarmBean item);

        /**
         * 删除告警
         *
         * @param position 列表位置
         * @param item     告警项数据
         */
        void onDelete(int position, AlarmBean item);

        /**
         * 已读状态
         *
         * @param position 列表位置
         * @param item     告警项数据
         */
        void onRead(int position, AlarmBean item);

        /**
         * 批量选择告警
         *
         * @param position   列表位置
         * @param item       告警项数据
         * @param isAllCheck 是否全选，用于更新全选按钮的状态
         */
        void onCheckChanged(int position, AlarmBean item, boolean isAllCheck);
    }
}
