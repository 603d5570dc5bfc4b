/*
 * Shows one alarm's detail inside a three-page pager so the user can swipe to neighbouring alarms.
 * Only the middle page holds a real fragment, chosen by alarm type (VIP, stranger or general); the
 * outer pages are empty copies. setTimeRange stores the time bounds, and when a swipe settles on
 * an outer page the middle fragment reloads with the matching bound and the pager jumps back to
 * the centre. An EventBus subscription lets message tag 22 close the screen, and for stranger
 * alarms the top bar's right button opens group selection.
 */
package com.huawei.holosens.main.fragment.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.ui.devices.frequency.group.PeopleGroupSelectActivity;
import com.huawei.holosens.utils.UniversalVPAdapter;
import com.huawei.holosens.view.AlarmViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AlarmDetailListActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	public AlarmViewPager viewPager;
	public AlarmDetailFragment detailFragment;
	public AlarmDetailVipFragment vipFragment;
	public AlarmDetailStrangerFragment strangerFragment;
	public String alarmType;
	public String alarmId;
	public String alarmDeviceId;
	public boolean enableDeviceId;
	public int alarmChannelId;
	public String startTime;
	public String endTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_detail_list);
		alarmType = getIntent().getStringExtra("alarm_type");
		alarmId = getIntent().getStringExtra("alarm_id");
		alarmDeviceId = getIntent().getStringExtra("alarm_device_id");
		enableDeviceId = getIntent().getBooleanExtra("enable_device_id", false);
		alarmChannelId = getIntent().getIntExtra("alarm_channel_id", 0);
		getTopBar().init(R.drawable.selector_back_icon, -1, R.string.alarm_detail, this);
		setupViewPager();
		// Registered here and unregistered in onDestroy, so the bus stops delivering events to
		// this activity once it is destroyed.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Stores the bounds that onPageScrollStateChanged passes to reload: endTime for a forward
	 * swipe, startTime for a backward one. The pager is told whether endTime and startTime are
	 * empty, in that order, and the loading dialog opened by showLoadingDialog is closed.
	 */
	public void setTimeRange(String startTime, String endTime) {
		String message = "dismissLoading: " + startTime + ", " + endTime;
		this.startTime = startTime;
		this.endTime = endTime;
		viewPager.setSwipeLimits(TextUtils.isEmpty(endTime), TextUtils.isEmpty(startTime));
		dismissLoading();
	}

	@SuppressLint("SetTextI18n")
	public final void setupViewPager() {
		viewPager = (AlarmViewPager) getView(R.id.view_pager);
		viewPager.addOnPageChangeListener(this);
		List<Fragment> fragmentList = new ArrayList<>();
		if(TextUtils.equals(alarmType, "vip_alarm")) {
			vipFragment = AlarmDetailVipFragment.newInstance(this, alarmId, alarmType, alarmDeviceId, alarmChannelId);
			fragmentList.add(AlarmDetailVipFragment.newInstance(this, "", "", "", 0));
			fragmentList.add(vipFragment);
			fragmentList.add(AlarmDetailVipFragment.newInstance(this, "", "", "", 0));
		} else if(TextUtils.equals(alarmType, "stranger_alarm")) {
			// The right text is set only for stranger alarms, which matches onClick acting on
			// right_btn only when strangerFragment exists.
			getTopBar().setRightText(getString(R.string.add_to_group));
			strangerFragment = AlarmDetailStrangerFragment.newInstance(this, alarmId, alarmType, alarmDeviceId, enableDeviceId, alarmChannelId);
			fragmentList.add(AlarmDetailStrangerFragment.newInstance(this, "", "", "", false, 0));
			fragmentList.add(strangerFragment);
			fragmentList.add(AlarmDetailStrangerFragment.newInstance(this, "", "", "", false, 0));
		} else {
			detailFragment = AlarmDetailFragment.newInstance(this, alarmId, alarmType, alarmDeviceId, alarmChannelId);
			fragmentList.add(AlarmDetailFragment.newInstance(this, "", "", "", 0));
			fragmentList.add(detailFragment);
			fragmentList.add(AlarmDetailFragment.newInstance(this, "", "", "", 0));
		}

		UniversalVPAdapter adapter = UniversalVPAdapter.create(this);
		adapter.setFragments(fragmentList);
		adapter.attachTo(viewPager);
		// Starting on page 1 leaves a placeholder on each side, so a swipe in either direction is
		// possible.
		viewPager.setCurrentItem(1);
	}

	public void showLoadingDialog() {
		showLoading(false);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEventBus(MsgEvent event) {
		switch (event.getMsgTag()) {
			// Tag 22 closes the screen through the normal back handling.
			case 22:
				onBackPressed();
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.left_btn:
				finish();
				break;
			case R.id.right_btn:
				// strangerFragment is null for every other alarm type, so the button does nothing
				// there.
				if(null != strangerFragment) {
					Intent intent = new Intent(context, PeopleGroupSelectActivity.class);
					intent.putExtra("device_id", strangerFragment.getDeviceIdValue());
					intent.putExtra("face_bean", strangerFragment.getFaceData());
					startActivity(intent);
				}
				break;
			default:
				break;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		String message = "onPageSelected: " + position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		String message = "onPageScrollStateChanged: " + state + ", " + viewPager.getCurrentItem();
		// Pages 0 and 2 are placeholders: after a swipe the middle page reloads and is re-centred
		if(state == 0 && viewPager.getCurrentItem() != 1) {
			// Landing on page 2 reloads with endTime; landing on page 0 reloads with startTime.
			if(viewPager.getCurrentItem() > 1) {
				if(TextUtils.equals(alarmType, "vip_alarm")) {
					vipFragment.reload(endTime, alarmType);
				} else if(TextUtils.equals(alarmType, "stranger_alarm")) {
					strangerFragment.reload(endTime, alarmType);
				} else {
					detailFragment.reload(endTime, alarmType);
				}
			} else {
				if(TextUtils.equals(alarmType, "vip_alarm")) {
					vipFragment.reload(startTime, alarmType);
				} else if(TextUtils.equals(alarmType, "stranger_alarm")) {
					strangerFragment.reload(startTime, alarmType);
				} else {
					detailFragment.reload(startTime, alarmType);
				}
			}
			// Jumping back without animation keeps the reloaded fragment centred with no visible
			// scroll. Because the current item is 1 afterwards, the next idle state does not start
			// another reload.
			viewPager.setCurrentItem(1, false);
		}
	}
}
