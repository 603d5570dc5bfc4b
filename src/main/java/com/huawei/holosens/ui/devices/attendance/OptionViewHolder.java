/*
 * Binds one attendance-option card. It watches the view model's option data and fills in the group
 * name, the work start and end times and the chosen device channel, using grey prompt text
 * wherever a value is missing. Taps send group and time choices back to the view model, or open a
 * device-channel picker whose screen depends on AppUtils.isNotHolosensApp. The pack/unpack icon
 * animates the parent's height between its measured size and that size minus the options block. As
 * it does, the icon turns and the group row fades.
 */
package com.huawei.holosens.ui.devices.attendance;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.model.peoplemg.AttendanceOptionBean;
import com.huawei.holosens.ui.devices.IPCProductPictureMap;
import com.huawei.holosens.ui.devices.heatmap.SelectDeviceChannelActivity;
import com.huawei.holosens.ui.mine.intelligent.EnterpriseSmartFuncSelectDeviceActivity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import timber.log.Timber;

/**
 * 每个考勤组选项
 *
 */
public class OptionViewHolder implements View.OnClickListener {

	private View parentView;

	private View optionsLayout;
	private View selectGroupView;
	private TextView groupNameText;
	private TextView startTimeText;
	private TextView endTimeText;
	private ImageView packUnpackIcon;

	private TextView channelNameText;
	private TextView channelSnText;
	private TextView channelModelText;
	private ImageView productPicImage;
	private View emptyDeviceView;
	private View deviceInfoView;

	/**
	 * Flipped only when a height animation ends, so a tap during a running animation still sees
	 * the old value.
	 */
	private boolean expanded = false;

	private BaseViewHolder viewHolder;
	/**
	 * Last bound channel. It is cleared when the bean has no device, and openDeviceSelect reads it
	 * to preselect the current channel.
	 */
	private Channel channel;

	private AttendanceRecordViewModel viewModel;
	/**
	 * Taken from the item view's context; the time-picker clicks also cast it to FragmentActivity,
	 * so the host must be one.
	 */
	private ComponentActivity activity;

	/**
	 * Views must be bound before observing, because bindOptionBean writes to them whenever data is
	 * delivered.
	 */
	public OptionViewHolder(AttendanceRecordViewModel viewModel, BaseViewHolder viewHolder) {
		this.viewHolder = viewHolder;
		bindViews(viewHolder);

		observeViewModel(viewModel);
	}

	private void observeViewModel(AttendanceRecordViewModel viewModel) {
		this.viewModel = viewModel;
		// The observer below is tied to this activity's lifecycle, so the item's context must be a
		// ComponentActivity or this cast throws.
		activity = (ComponentActivity) viewHolder.itemView.getContext();

		this.viewModel.optionData.observe(activity, this::bindOptionBean);
	}

	/**
	 * Runs on every emission of attendanceOption. A null bean leaves the views as they are. A
	 * complete bean is saved and its summary loaded again on each later emission.
	 */
	private void bindOptionBean(AttendanceOptionBean optionBean) {
		if (optionBean == null) {
			return;
		}
		Channel channel = optionBean.getSelectedDevice();
		// With no device, the stored channel is cleared so the picker opens with no preselection,
		// and the empty-device prompt replaces the info block.
		if (channel == null) {
			this.channel = null;
			deviceInfoView.setVisibility(View.GONE);
			emptyDeviceView.setVisibility(View.VISIBLE);
		} else {
			deviceInfoView.setVisibility(View.VISIBLE);
			emptyDeviceView.setVisibility(View.GONE);
			bindChannel(channel);
		}

		// 考勤组
		String attendanceGroupStr = optionBean.getAttendanceGroupStr();
		// An empty group shows the prompt in the lighter black_A6's counterpart black_73; a real
		// group name uses black_A6.
		if (TextUtils.isEmpty(attendanceGroupStr)) {
			groupNameText.setText(R.string.select_attendance_group);
			groupNameText.setTextColor(ResUtils.getColor(R.color.black_73));
		} else {
			groupNameText.setText(attendanceGroupStr);
			groupNameText.setTextColor(ResUtils.getColor(R.color.black_A6));
		}
		// 工作时间、下班时间
		String signInTime = optionBean.getSignInTime();
		String signBackTime = optionBean.getSignBackTime();
		// Times are checked only for null, so an empty string is shown as it is instead of the tip
		// text.
		if (signInTime != null) {
			startTimeText.setText(signInTime);
			startTimeText.setTextColor(ResUtils.getColor(R.color.black_A6));
		} else {
			startTimeText.setText(R.string.tip_work_start);
			startTimeText.setTextColor(ResUtils.getColor(R.color.black_73));
		}
		if (signBackTime != null) {
			endTimeText.setText(signBackTime);
			endTimeText.setTextColor(ResUtils.getColor(R.color.black_A6));
		} else {
			endTimeText.setText(R.string.tip_work_end);
			endTimeText.setTextColor(ResUtils.getColor(R.color.black_73));
		}
		if (optionBean.isComplete()) {
			viewModel.saveOptions();
			viewModel.loadSummary();
		}
	}

	/**
	 * The serial line uses the channel's own device id and falls back to the parent device id when
	 * that is empty.
	 */
	private void bindChannel(Channel channel) {
		this.channel = channel;
		// 设备名称
		channelNameText.setText(channel.getChannelName());
		// 设备编码
		String sn = TextUtils.isEmpty(channel.getChannelDeviceId())
				? activity.getString(R.string.device_sn_number, channel.getParentDeviceId())
				: activity.getString(R.string.device_sn_number, channel.getChannelDeviceId());

		channelSnText.setText(sn);
		// 设备型号
		String model = channel.getChannelModel();
		// 设备图片
		productPicImage.setImageResource(IPCProductPictureMap.INSTANCE.getPictureResource(model));
		// The picture lookup above uses the raw model, so wrapping it in the format string must
		// come after; an empty or null model is shown unformatted.
		if (!TextUtils.isEmpty(model)) {
			model = activity.getString(R.string.device_model_format, model);
		}
		channelModelText.setText(model);
	}

	/**
	 * Returns 0 until the item has been laid out.
	 */
	public int getItemHeight() {
		return viewHolder.itemView.getHeight();
	}

	/**
	 * Saved at the start of a shrink and reused by the grow branch. Because expanded starts false,
	 * the first toggle always fills them before they are read.
	 */
	private int parentHeight = 0;
	private int optionsHeight = 0;

	private void bindViews(BaseViewHolder viewHolder) {
		parentView = viewHolder.getView(R.id.rl_parent);
		optionsLayout = viewHolder.getView(R.id.ll_options);

		emptyDeviceView = viewHolder.getView(R.id.tv_empty_device);
		emptyDeviceView.setOnClickListener(this);
		deviceInfoView = viewHolder.getView(R.id.ll_device_info);
		deviceInfoView.setOnClickListener(this);

		groupNameText = viewHolder.getView(R.id.tv_group_attendance_name);
		startTimeText = viewHolder.getView(R.id.tv_work_start_time);
		endTimeText = viewHolder.getView(R.id.tv_work_off_time);

		packUnpackIcon = viewHolder.getView(R.id.iv_pack_unpack);
		packUnpackIcon.setOnClickListener(this);
		selectGroupView = viewHolder.getView(R.id.rl_select_group);

		// The same rl_select_group view is kept as selectGroupView so that toggleOptions can fade
		// it.
		viewHolder.getView(R.id.rl_select_group).setOnClickListener(this);
		viewHolder.getView(R.id.rl_work_start_time).setOnClickListener(this);
		viewHolder.getView(R.id.rl_leave_time).setOnClickListener(this);

		channelNameText = viewHolder.getView(R.id.tv_channel_name);
		channelSnText = viewHolder.getView(R.id.tv_channel_sn);
		channelModelText = viewHolder.getView(R.id.tv_channel_model);

		productPicImage = viewHolder.getView(R.id.iv_product_pic);

	}

	@Override
	@SingleClick()
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.iv_pack_unpack) {
			toggleOptions();
		} else if (viewId == R.id.tv_empty_device || viewId == R.id.ll_device_info) {
			// 选择通道
			openDeviceSelect();
		} else if (viewId == R.id.rl_select_group) {
			//考勤组选择
			viewModel.selectGroups(activity);
		} else if (viewId == R.id.rl_work_start_time) {
			//工作时间选择
			viewModel.showTimePicker(((FragmentActivity)activity).getSupportFragmentManager(), true);

		} else if (viewId == R.id.rl_leave_time) {
			//下班时间选择
			viewModel.showTimePicker(((FragmentActivity)activity).getSupportFragmentManager(), false);

		}
	}

	private void toggleOptions() {
		int from;
		int to;
		// Grow back from the shrunk height to the saved full height, for example 400 to 600 with
		// parent 600 and options 200.
		if (expanded) {
			from = parentHeight - optionsHeight;
			to = parentHeight;
		} else {
			// Measure now, while the views are at full size: with parent 600 and options 200, the
			// animation runs from 600 down to 400.
			parentHeight = parentView.getHeight();
			optionsHeight = optionsLayout.getHeight();
			from = parentHeight;
			to = from - optionsHeight;
		}

		Timber.d("onClick: from " + from + ", to : " + to);
		ValueAnimator heightAnimator = ValueAnimator.ofInt(from, to);
		heightAnimator.setDuration(500);

		// Final copies let the anonymous listener read the range.
		final int endHeight = to;
		final int startHeight = from;
		heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				// Each frame writes the animated value into the parent's layout height, which
				// requests a new layout pass.
				ViewGroup.LayoutParams lp = parentView.getLayoutParams();
				int value = (int) valueAnimator.getAnimatedValue();
				Timber.d("onAnimationUpdate: %s", value);
				lp.height = value;
				parentView.setLayoutParams(lp);

				int rotation;
				float alpha;
				// Example with start 400, end 600: rotation runs 180 to 360 and alpha 0 to 1,
				// which continues the turn started by the shrink.
				if (expanded) {
					rotation = (int) ((value + endHeight - 2 * startHeight) * 1.0f / (endHeight - startHeight) * 180);
					alpha = (value - startHeight) * 1.0f / (endHeight - startHeight);

				} else {
					// Example with start 600, end 400: value 500 gives rotation 90, and alpha
					// falls from 1 to 0.
					rotation = (int) ((value - startHeight) * 1.0f / (endHeight - startHeight) * 180);
					alpha = 1 + (value - startHeight) * -1.0f / (endHeight - startHeight);

				}

				Timber.d("onAnimationUpdate: " + value + ", rotation : " + rotation);
				packUnpackIcon.setRotation(rotation);
				selectGroupView.setAlpha(alpha);
			}
		});
		heightAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The flag changes only here, so the next toggle picks the opposite branch.
				expanded = !expanded;
			}
		});

		heightAnimator.start();
	}

	private void openDeviceSelect() {
		// An empty id is sent when no channel is bound or its id is empty.
		String deviceChannelId = (channel == null || TextUtils.isEmpty(channel.getDeviceChannelId()))
				? ""
				: channel.getDeviceChannelId();
		// Both pickers get request code 1001.
		if (AppUtils.isNotHolosensApp()){
			EnterpriseSmartFuncSelectDeviceActivity.startForResult(activity,deviceChannelId, 4,1001);
		}else{
			SelectDeviceChannelActivity.startActivity2(activity,true,false,true,deviceChannelId,1001);
		}
	}

}
