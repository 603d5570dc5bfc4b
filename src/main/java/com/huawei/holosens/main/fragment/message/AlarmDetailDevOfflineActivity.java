/*
 * Shows the details of a device-offline alarm. onCreate reads the device name, type, alarm time,
 * last login time and online seconds from the launching intent, then initViews binds them to the
 * layout's views and picks a header icon by device type.
 */
package com.huawei.holosens.main.fragment.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;

import com.huawei.holosens.utils.DateUtil;

public class AlarmDetailDevOfflineActivity extends BaseActivity {
	public ImageView headImageView;
	public TextView deviceNameView;
	public TextView alarmTimeView;
	public TextView lastLoginTimeView;
	public TextView onlineDurationView;

	public String deviceName;
	public String deviceType;
	public String alarmTime;
	public String lastLoginTime;
	public int onlineTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_dev_offline);
		getTopBar().init(R.drawable.selector_back_icon,-1, R.string.alarm_detail, this);
		deviceName = getIntent().getStringExtra("device_name");
		deviceType = getIntent().getStringExtra("device_type");
		alarmTime = getIntent().getStringExtra("alarm_time");
		lastLoginTime = getIntent().getStringExtra("last_login_time");
		onlineTime = getIntent().getIntExtra("online_time", 0);
		// initViews must run after the extras are read, because it uses deviceType and alarmTime
		// directly.
		initViews();
	}

	public final void initViews() {
		headImageView = (ImageView) findViewById(R.id.img_alarm_head);
		deviceNameView = (TextView) findViewById(R.id.alarm_device_name);
		alarmTimeView = (TextView) findViewById(R.id.alarm_time);
		lastLoginTimeView = (TextView) findViewById(R.id.tv_last_login_time);
		onlineDurationView = (TextView) findViewById(R.id.tv_online_duration);

		// device_type must be present, since equals is called on it; a type other than NVR, IPDOME
		// or IPC keeps the layout's default image.
		if(deviceType.equals("NVR")){
			headImageView.setImageResource(R.mipmap.icon_alarm_nvr);
		}else if(deviceType.equals("IPDOME")){
			headImageView.setImageResource(R.mipmap.icon_dev_qiuji);
		}else if(deviceType.equals("IPC")){
			headImageView.setImageResource(R.mipmap.icon_dev_icon);
		}

		deviceNameView.setText(deviceName);
		// The alarm time needs at least 19 characters: an ISO-style value such as
		// yyyy-MM-ddTHH:mm:ss.SSS becomes yyyy-MM-dd HH:mm:ss, dropping any fraction or zone.
		alarmTimeView.setText(alarmTime.replace("T"," ").substring(0,19));
		lastLoginTimeView.setText(lastLoginTime);
		// Online time arrives in seconds, and multiplying by 1000L gives milliseconds in long
		// arithmetic, so 90 becomes 90000.
		onlineDurationView.setText(DateUtil.formatOnlineDuration(onlineTime * 1000L));
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.left_btn){
			finish();
		}
	}
}
