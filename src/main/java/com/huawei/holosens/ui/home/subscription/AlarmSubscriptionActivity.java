/*
 * Shows alarm subscription states for one device channel, whose ids come from the "id" extra, and
 * lets the user change them per type or all at once. A resume with an empty adapter asks the view
 * model to load, and the result reaches the adapter through a LiveData observer. Adapter edits
 * come back through a callback that styles the finish button and syncs the select-all toggle.
 * Finishing submits subscribed and unsubscribed lists, and a successful result closes the screen.
 * Leaving with unsaved changes asks for confirmation first.
 */
package com.huawei.holosens.ui.home.subscription;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.group.data.model.ChannelItem;
import com.huawei.holosens.ui.home.subscription.adapter.AlarmSubscriptionAdapter;
import com.huawei.holosens.ui.home.subscription.adapter.SubscriptionCallback;
import com.huawei.holosens.ui.home.subscription.data.model.AlarmSubscriptionState;
import com.huawei.holosens.ui.home.subscription.data.model.SelectableAlarmTypeBean;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 报警订阅
 */
public class AlarmSubscriptionActivity extends BaseActivity {
	/**
	 * Both ids stay null when the extra is empty, and the view model fills in different default
	 * states for that case.
	 */
	public String deviceId;
	public String channelId;
	public RecyclerView recyclerView;
	public ToggleButton allSelectedToggle;
	public LinearLayout allSelectedLayout;
	public AlarmSubscriptionViewModel viewModel;
	public RelativeLayout emptyView;
	public AlarmSubscriptionAdapter adapter;
	public RelativeLayout subscriptionTipLayout;
	public View blankSpace;
	public Button finishButton;
	public Button cancelButton;
	public TipDialog tipDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: ids are parsed before any load, views are bound before the tip, adapter
		// and observers touch them, and the view model exists before onResume calls it.
		super.onCreate(savedInstanceState);
		parseIntentIds();
		initViews();
		setupTitle();
		hideTipIfCanceled();
		setupAdapter();
		observeViewModel();
		enableErrorToasts();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to the screen after a successful load skips the refetch, so the user's unsaved
		// toggles survive.
		List<SelectableAlarmTypeBean> alarmTypeList = adapter.getAlarmTypes();
		if (ArrayUtil.isCollectionEmpty(alarmTypeList)) {
			showLoading(false);
			viewModel.loadAlarmSubscriptions(deviceId, channelId);
		}
	}

	public final void initViews() {
		setContentView(R.layout.activity_alarm_subscription);
		subscriptionTipLayout = findViewById(R.id.subscription_tip);
		blankSpace = findViewById(R.id.blank_space);
		emptyView = findViewById(R.id.empty_view);
		cancelButton = findViewById(R.id.cancel_btn);
		finishButton = findViewById(R.id.subscription_finish_btn);
		recyclerView = findViewById(R.id.subscription_recycler);
		allSelectedToggle = findViewById(R.id.all_selected);
		allSelectedLayout = findViewById(R.id.all_selected_whole);
		allSelectedLayout.setOnClickListener(new View.OnClickListener() {
			@IgnoreClick
			@Override
			public void onClick(View v) {
				// The whole row flips the toggle, and the new toggle state decides whether the
				// adapter subscribes or unsubscribes every type.
				allSelectedToggle.setChecked(!allSelectedToggle.isChecked());
				if (allSelectedToggle.isChecked()) {
					adapter.subscribeAll();
				} else {
					adapter.unsubscribeAll();
				}
				// Finish is enabled only while the adapter reports changes; its text color and
				// background follow that state, matching the adapter callback.
				finishButton.setEnabled(adapter.hasChanges());
				finishButton.setTextColor(getColor(finishButton.isEnabled() ? R.color.white : R.color.black_40));
				finishButton.setBackgroundResource(finishButton.isEnabled() ? R.drawable.blue_btn : R.drawable.bg_gray_btn);
			}
		});
		cancelButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
	}

	public final void parseIntentIds() {
		String id = getIntent().getStringExtra("id");
		if (!TextUtils.isEmpty(id)) {
			// An extra of "dev/ch" gives deviceId "dev" and channelId "ch"; "dev" alone leaves
			// channelId at the default empty string.
			String[] ids = id.split("/");
			deviceId = ArrayUtil.getArrayOrDefault(ids, 0, "");
			channelId = ArrayUtil.getArrayOrDefault(ids, 1, "");
		}
	}

	public final void setupTitle() {
		getTopBarLayout().setTitle(R.string.alarm_subscription);
	}

	public final void hideTipIfCanceled() {
		// The flag is written by dismissSubscriptionTip, so a tip closed once stays hidden on
		// later visits.
		if (LocalStore.INSTANCE.getBoolean("subscription_tip_canceled", false)) {
			dismissSubscriptionTip();
		}
	}

	public final void setupAdapter() {
		adapter = new AlarmSubscriptionAdapter(new SubscriptionCallback() {
			@Override public void onStateChanged(boolean hasChanges, boolean isAllSubscribed) {
				finishButton.setEnabled(hasChanges);
				finishButton.setTextColor(getColor(finishButton.isEnabled() ? R.color.white : R.color.black_40));
				finishButton.setBackgroundResource(finishButton.isEnabled() ? R.drawable.blue_btn : R.drawable.bg_gray_btn);
				if (isAllSubscribed) {
					allSelectedToggle.setChecked(true);
				} else {
					allSelectedToggle.setChecked(false);
				}
			}
		});
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
	}

	public final void observeViewModel() {
		viewModel = new ViewModelProvider(this, new AlarmSubscriptionViewModelFactory()).get(AlarmSubscriptionViewModel.class);
		viewModel.getSubscribeResult().observe(this, new Observer<ResponseData>() {
			@Override
			public void onChanged(ResponseData data) {
				String toast;
				// Success needs code 1000 plus either no error code or "IVM.0". Otherwise a
				// non-empty error code picks the IVM message, and the numeric code is the
				// fallback.
				if (data.getCode() == 1000 && (data.getErrorCode() == null || data.getErrorCode().equals("IVM.0"))) {
					toast = getString(R.string.opration_success);
					ToastUtils.showToastIfNotEmpty(currentActivity, toast);
					// finish() comes after the toast is queued, and the return skips the
					// common call below.
					finish();
					return;
				} else if (!TextUtils.isEmpty(data.getErrorCode())) {
					toast = ErrorUtil.INSTANCE.getIvmErrorMessage(data.getErrorCode());
				} else {
					toast = ErrorUtil.INSTANCE.getErrorMessage(data.getCode());
				}
				ToastUtils.showToastIfNotEmpty(currentActivity, toast);
			}
		});

		viewModel.getAlarmTypes().observe(this, new Observer<ResponseData<List<SelectableAlarmTypeBean>>>() {
			@Override public void onChanged(ResponseData<List<SelectableAlarmTypeBean>> data) {
				dismissLoading();
				// The view model attaches data only for code 1000 with a non-empty alarm list, so
				// failures and empty results both land here and show the empty view.
				if (data == null || data.getData() == null) {
					emptyView.setVisibility(View.VISIBLE);
					return;
				}
				emptyView.setVisibility(View.GONE);

				if (data.getCode() == 1000) {
					emptyView.setVisibility(View.GONE);
					adapter.setAlarmTypes(data.getData());
					// This only checks the toggle; an earlier checked state is not cleared here
					// when some type is unsubscribed.
					if (adapter.isAllSubscribed()) {
						allSelectedToggle.setChecked(true);
					}
				} else {
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public final void submitSubscription() {
		Map<String, List<String>> subscriptionMap = adapter.buildSubscriptionMap();
		List<ChannelItem> device = null;
		// A device entry is sent only when both ids are non-empty; otherwise the view model
		// receives null for the device list.
		if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(channelId)) {
			device = new ArrayList<>();
			device.add(new ChannelItem(deviceId, channelId));
		}
		// The adapter's map is keyed by state code; a state with no entry in the map passes null.
		viewModel.submitSubscriptions(device, subscriptionMap.get(AlarmSubscriptionState.SUBSCRIBED.getCode()),
				subscriptionMap.get(AlarmSubscriptionState.UNSUBSCRIBED.getCode()));
	}

	public final void dismissSubscriptionTip() {
		// Persisting first makes hideTipIfCanceled skip the tip on later launches, and the blank
		// space takes the tip's place.
		LocalStore.INSTANCE.putBoolean("subscription_tip_canceled", true);
		subscriptionTipLayout.setVisibility(View.GONE);
		blankSpace.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		if (adapter.hasChanges()) {
			showCancelEditDialog();
		} else {
			super.onBackPressed();
		}
	}

	public final void showCancelEditDialog() {
		if (tipDialog == null) {
			tipDialog = new TipDialog(this);
		}

		tipDialog
				.setMessage(getResources().getString(R.string.cancel_editing))
				.setPositiveText(getString(R.string.continue_edit))
				.setNegativeText(getString(R.string.give_up))
				.setNegativeColor(R.color.red)
				.setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
					@Override
					public void onPositiveClick() {
						tipDialog.dismiss();
					}

					@Override
					public void onNegativeClick() {
						tipDialog.dismiss();
						finish();
					}
				});

		// The dialog is not cancelable, so the user must choose continue or give up. The isShowing
		// check keeps a repeated press from showing it twice.
		tipDialog.setCancelable(false);
		if (!tipDialog.isShowing()) {
			tipDialog.show();
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.cancel_btn) {
			dismissSubscriptionTip();
		} else if (id == R.id.subscription_finish_btn) {
			submitSubscription();
		} else if (id == R.id.event_track_fl_left) {
			if (adapter.hasChanges()) {
				showCancelEditDialog();
				return;
			} else {
				finish();
			}
		}
		super.onClick(view);
	}
}
