/*
 * Manages one alarm type's list settings: a do-not-disturb switch, a link to its time periods and
 * a pin-to-top option. The AlarmItem from AlarmDataHelper supplies the first switch and pin
 * states, then each onResume fetches the server's settings and overwrites the switch. pushState
 * holds the status that the next toggle will send, and applySwitchState keeps it opposite to the
 * switch and saves the switch through AlarmDataHelper. A toggle posts that status and flips the
 * switch on success. When the switch has just turned on, it refetches the periods and opens the
 * period editor if there are none.
 */
package com.huawei.holosens.main.fragment.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.huawei.holobase.bean.AccountInfoBean;
import com.huawei.holosens.ui.mine.settings.push.data.model.DisPushConfigReq;
import com.huawei.holosens.ui.mine.settings.push.data.model.DisPushTime;
import com.huawei.holobase.bean.NotAlarmBean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.main.fragment.my.settings.NotPushTimeSettingsActivity;
import com.huawei.holosens.view.OptionItemView;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;

public class AlarmListSettingsActivity extends BaseActivity {
	/**
	 * May be null, in which case the switch and pin item keep their layout defaults until the
	 * server response arrives.
	 */
	public AlarmItem pushConfig;
	/**
	 * Periods from the server, filled by each successful fetch and passed as JSON to the period
	 * editor.
	 */
	public List<DisPushTime> timeList;
	public String pushState;
	public String alarmType;
	public ImageView maskSwitch;
	public TextView maskConfigText;
	public OptionItemView topOptionItem;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_list_settings);
		getTopBar().init(R.drawable.selector_back_icon,-1, R.string.alarm_list_settings_title, this);
		alarmType = getIntent().getStringExtra("alarm_type");
		pushConfig = AlarmDataHelper.getAlarmItem(this, alarmType);
		maskSwitch = (ImageView) getView(R.id.mask_switch);
		maskConfigText = (TextView) getView(R.id.mask_config);
		topOptionItem = (OptionItemView) getView(R.id.oiv_top);
		maskSwitch.setOnClickListener(this);
		maskConfigText.setOnClickListener(this);
		topOptionItem.setOnClickListener(this);
		if (pushConfig != null){
			applySwitchState(pushConfig.isMaskOn());
			topOptionItem.setChecked(pushConfig.isTop());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetching on every resume also picks up changes made in NotPushTimeSettingsActivity
		// after the user returns from it.
		loadNotAlarmSettings();
	}

	@Override
	public void onClick(View view) {
		Bundle bundle;
		switch (view.getId()) {
			case R.id.left_btn:
				onBackPressed();
				break;
			case R.id.mask_switch:
				toggleNotAlarmPush();
				break;
			case R.id.mask_config:
				bundle = new Bundle();
				bundle.putString("time_list", JSON.toJSONString(timeList));
				bundle.putString("alarm_type", alarmType);
				startActivity(NotPushTimeSettingsActivity.createIntent(this, bundle));
				break;
			case R.id.oiv_top:
				// The negated current value is saved first and then applied to the view, so
				// storage and view agree after each tap.
				boolean curSetting = topOptionItem.isChecked();
				AlarmDataHelper.saveTopSetting(this, alarmType, !curSetting);
				topOptionItem.setChecked(!topOptionItem.isChecked());
				break;
			default:
				break;
		}
	}

	public final void loadNotAlarmSettings() {
		showLoading(false);
		BaseRequestParam baseRequestParam = new BaseRequestParam();
		baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
		AppImpl.getInstance(this)
				.getNotAlarmPushSetting(getLoginUserId(), alarmType, baseRequestParam)
				.subscribe(new Action1<ResponseData<NotAlarmBean>>() {
					@Override
					public void call(ResponseData<NotAlarmBean> responseData) {
						dismissLoading();
						// 1000 is the success code; any other code shows a toast only when
						// ErrorUtil says it should be shown.
						if (responseData.getCode() == 1000) {
							timeList = responseData.getData().getTime_list();
							// The switch counts as on only when the first period's status is
							// "open"; an empty list means off.
							boolean isOpen = !timeList.isEmpty() && timeList.get(0).getStatus().equals("open");
							applySwitchState(isOpen);
						} else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
							ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
						}
					}
				});
	}

	/**
	 * Reads the user id from the account JSON kept in LocalStore; when parsing yields null, an
	 * empty string is sent instead.
	 */
	public String getLoginUserId() {
		Gson gson = new Gson();
		AccountInfoBean accountInfoBean = gson.fromJson(LocalStore.INSTANCE.getString("account_info"), AccountInfoBean.class);
		if (accountInfoBean != null) {
			return accountInfoBean.getUser_id();
		}
		return "";
	}

	/**
	 * 设置未计划免打扰状态
	 */
	public final void applySwitchState(boolean pushStatus) {
		// pushState becomes the opposite status, the one a toggle must request: a switch that is
		// on gives "close", one that is off gives "open".
		if(pushStatus) {
			pushState = "close";
			maskSwitch.setSelected(true);
			maskConfigText.setVisibility(View.VISIBLE);
		} else {
			pushState = "open";
			maskSwitch.setSelected(false);
			maskConfigText.setVisibility(View.GONE);
		}
		AlarmDataHelper.saveMaskSwitch(this, alarmType, pushStatus);
	}

	public final void toggleNotAlarmPush(){
		showLoading(false);
		BaseRequestParam baseRequestParam = new BaseRequestParam();
		baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
		// The request carries pushState; for example, "open" while the switch is off asks the
		// server to turn do-not-disturb on.
		DisPushConfigReq req = new DisPushConfigReq(getLoginUserId(),alarmType,pushState,null);
		baseRequestParam.putAll(req.toParam());
		AppImpl.getInstance(this).setNotAlarmPushSetting(baseRequestParam)
			.flatMap(new Func1<ResponseData<List<DisPushTime>>, Observable<ResponseData<NotAlarmBean>>>() {
				@Override
				public Observable<ResponseData<NotAlarmBean>> call(ResponseData<List<DisPushTime>> listResponseData) {
					if (listResponseData.getCode() == 1000) {
						// Flipping "open" to "close" calls applySwitchState(true), which turns the
						// switch on and keeps pushState "close" for the next tap. Flipping "close"
						// to "open" turns the switch off and leaves pushState "open".
						pushState = pushState.equals("close") ? "open" : "close";
						applySwitchState(pushState.equals("close"));
						// Only when do-not-disturb has just been turned on are the periods fetched
						// again, chained as a second request in the same stream.
						if (pushState.equals("close")){
							BaseRequestParam baseRequestParam = new BaseRequestParam();
							baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
							return AppImpl.getInstance(AlarmListSettingsActivity.this).getNotAlarmPushSetting(getLoginUserId(),alarmType,baseRequestParam);
						}
					}else if (ErrorUtil.INSTANCE.shouldShowError(listResponseData.getCode())){
						ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(listResponseData.getCode()));
					}
					// A failure, or turning the switch off, emits a null response, so the
					// subscriber below only closes the loading dialog.
					return Observable.just(null);
				}
			}).subscribe(new Action1<ResponseData<NotAlarmBean>>() {
				@Override
				public void call(ResponseData<NotAlarmBean> responseData) {
					dismissLoading();
					if (responseData != null){
						if (responseData.getCode() == 1000) {
							timeList = responseData.getData().getTime_list();
							// With the switch on but no periods, the period editor opens with an
							// empty list so the user can add one.
							if(timeList.isEmpty()) {
								Bundle bundle = new Bundle();
								bundle.putString("time_list", "[]");
								bundle.putString("alarm_type", alarmType);
								startActivity(NotPushTimeSettingsActivity.createIntent(AlarmListSettingsActivity.this, bundle));
							}
						} else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
							ToastUtils.showToastIfNotEmpty(context, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
						}
					}
				}
		});
	}
}
