/*
 * Lets the user pick other alarm event types, or third-party algorithms, that should receive the
 * current channel's alarm voice settings. Intent extras are turned into a list of AlarmTypeItem
 * objects that the adapter shows. Item clicks and the select-all row keep checkedCount, the
 * confirm button and the select-all toggle in step. Confirm shows a loading view and passes the
 * items plus an AlarmConfig to AlarmVoiceShareService.applyToOther. The result comes back on the
 * LiveEventBus key "alarm_apply_to_other_finish"; for algorithms, fetched AlgoInfo data refreshes
 * the item images.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.adapter.AlarmConfigApplyToOtherAdapter;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmConfig;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmTypeEnum;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmTypeItem;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.AlgoInfo;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.Algorithm;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 告警应用到其他页面
 *
 */
public class ApplyToOtherActivity extends BaseActivity {
    private AlarmTypeEnum defenceType;
    private TopBarLayout topBar;
    /**
     * Holds every candidate item with its checked flag, in the order handed to the adapter. The
     * item click handler indexes this list by adapter position, so that order must not change
     * after binding.
     */
    private final ArrayList<AlarmTypeItem> alarmTypeItems = new ArrayList<>();
    private String deviceId;
    private int channelId;
    private boolean isAlarmVoiceSet = false;
    private String selectedFilename;
    private String alarmIsOpen;
    private int alarmProgress;
    private TextView confirmButton;
    private TextView selectAllTips;
    private ToggleButton selectAllToggle;
    /**
     * Counts the checked items. updateCheckedState changes it by one per click and the select-all
     * row resets it; it sets whether confirm is enabled and what it says.
     */
    private int checkedCount = 0;
    private AlarmConfigApplyToOtherAdapter adapter;
    private Observer<Boolean> finishObserver;
    private boolean isThirdAlgorithm;
    private AlarmVoiceViewModel viewModel;

    /**
     * Copies each known key from the bundle into the intent, so the keys must match those read in
     * readIntentExtras. Absent keys come through as the Bundle getter defaults: null, 0 or false.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ApplyToOtherActivity.class);
        intent.putExtra("dev_defence_type", bundle.getSerializable("dev_defence_type"));
        intent.putExtra("device_id", bundle.getString("device_id"));
        intent.putExtra("channel_id", bundle.getInt("channel_id"));
        intent.putExtra("selected_filename", bundle.getString("selected_filename"));
        intent.putExtra("alarm_is_open", bundle.getString("alarm_is_open"));
        intent.putExtra("alarm_progress", bundle.getInt("alarm_progress"));
        intent.putExtra("is_alarm_voice_set", bundle.getBoolean("is_alarm_voice_set"));
        intent.putExtra("is_third_algorithm", bundle.getBoolean("is_third_algorithm"));
        intent.putParcelableArrayListExtra("apply_to_other_third_algorithm", bundle.getParcelableArrayList("apply_to_other_third_algorithm"));
        intent.putStringArrayListExtra("alarm_type", bundle.getStringArrayList("alarm_type"));
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_other);
        topBar = getTopBarLayout();
        topBar.initTopBar(R.drawable.selector_back_icon, -1, R.string.apply_to_other, this);

        // The order matters: the items must be read before bindAlarmTypes hands them to the
        // adapter, and initEventList must create the adapter before bindAlarmTypes and
        // initViewModel use it.
        readIntentExtras();
        initEventList();
        initFinishObserver();
        bindAlarmTypes();
        initViewModel();

        // Only algorithm items fetch AlgoInfo data. Its result reaches the observer that
        // initViewModel has just registered.
        if(!isThirdAlgorithm) {
            return;
        }
        viewModel.fetchAlgoInfos(deviceId, String.valueOf(channelId), alarmTypeItems);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.event_track_fl_left) {
            this.finish();
        } else if (viewId == R.id.tv_confirm) {
            //进入加载中界面
            showLoadingForDuration(false, false, 60000L);
            // The full list is passed, unchecked items included, so each item's checked flag shows
            // what the user picked. The AlarmConfig bundles the voice settings read from the
            // intent.
            AlarmVoiceShareService.applyToOther(this, alarmTypeItems, isAlarmVoiceSet, new AlarmConfig(selectedFilename, alarmIsOpen, alarmProgress, deviceId, channelId));
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the same observer instance that initFinishObserver registered.
        LiveEventBus.get("alarm_apply_to_other_finish", Boolean.class).removeObserver(finishObserver);
        super.onDestroy();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        deviceId = intent.getStringExtra("device_id");
        channelId = intent.getIntExtra("channel_id", 0);
        isAlarmVoiceSet = intent.getBooleanExtra("is_alarm_voice_set", false);
        selectedFilename = intent.getStringExtra("selected_filename");
        alarmIsOpen = intent.getStringExtra("alarm_is_open");
        alarmProgress = intent.getIntExtra("alarm_progress", 0);

        isThirdAlgorithm = intent.getBooleanExtra("is_third_algorithm", false);
        // Algorithm items use the algorithm name as key and the available name as label. They get
        // -1 instead of a drawable id; images are set later through adapter.refreshImages.
        if(isThirdAlgorithm) {
            List<Algorithm> list = ArrayUtil.orEmptyList(intent.getParcelableArrayListExtra("apply_to_other_third_algorithm"));
            for(Algorithm tmp : list) {
                alarmTypeItems.add(new AlarmTypeItem(tmp.getAlgorithmName(), false, tmp.getAlgoAvailableName(), -1));
            }
            return;
        }

        // The defence type extra is a precondition on this path, because its classification is
        // read straight away.
        defenceType = (AlarmTypeEnum) intent.getSerializableExtra("dev_defence_type");
        List<String> alarmEventTypes = ArrayUtil.orEmptyList(intent.getStringArrayListExtra("alarm_type"));
        // 同类型的事件都可以应用
        List<AlarmTypeEnum> alarmTypes = AlarmTypeEnum.getAlarmTypeByCla(defenceType.getClassification());
        for (int i = 0; i < alarmTypes.size(); i++) {
            AlarmTypeEnum type = alarmTypes.get(i);
            // 过滤掉当前选中的
            if (!type.equals(defenceType) && alarmEventTypes.contains(type.getContentEn())) {
                alarmTypeItems.add(new AlarmTypeItem(type.getContentEn(), false, type.getContentCn(), type.getImgRes()));
            }
        }
    }

    /**
     * 初始化事件列表，设置选择监听，全选功能实现
     */
    private void initEventList() {
        RecyclerView recyclerView = findViewById(R.id.rv_events);
        recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity) {
            @Override
            public boolean canScrollVertically() {
                // Turns off vertical scrolling inside the list itself.
                return false;
            }
        });
        adapter = new AlarmConfigApplyToOtherAdapter(R.layout.item_event);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The clicked item's flag is flipped first, then counted, then only that row is
                // redrawn. The "refresh_check" payload allows a partial rebind of the row.
                AlarmTypeItem alarmTypeItem = alarmTypeItems.get(position);
                alarmTypeItem.setChecked(!alarmTypeItem.isChecked());
                // 刷新按钮的文字
                updateCheckedState(alarmTypeItem);
                ApplyToOtherActivity.this.adapter.notifyItemChanged(position, "refresh_check");
            }
        });
        recyclerView.setAdapter(adapter);
        confirmButton = findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);

        selectAllTips = findViewById(R.id.tv_select_all_tips);
        selectAllToggle = findViewById(R.id.tb_all);
        findViewById(R.id.ll_select_all).setOnClickListener(new View.OnClickListener() {

            @Override
            @IgnoreClick
            public void onClick(View view) {
                if (alarmTypeItems == null) {
                    return;
                }

                // The toggle is flipped first, and each item then copies its new state. Rows are
                // found through adapter.getItemPosition rather than by loop index.
                selectAllToggle.setChecked(!selectAllToggle.isChecked());
                for (int i = 0; i < alarmTypeItems.size(); i++) {
                    alarmTypeItems.get(i).setChecked(selectAllToggle.isChecked());
                    adapter.notifyItemChanged(adapter.getItemPosition(alarmTypeItems.get(i)), "refresh_check");
                }

                if (selectAllToggle.isChecked()) {
                    // 全选时，按钮可以点击
                    checkedCount = alarmTypeItems.size();
                    confirmButton.setEnabled(true);
                    confirmButton.setText(String.format(Locale.ROOT, getString(R.string.add_count), checkedCount));
                } else {
                    checkedCount = 0;
                    confirmButton.setEnabled(false);
                    confirmButton.setText(R.string.sure);
                }
                selectAllTips.setText(selectAllToggle.isChecked() ? getString(R.string.check_all_cancel) : getString(R.string.check_all));
            }
        });
    }

    /**
     * Call this after flipping the item's flag, since the flag decides whether the count goes up
     * or down. For example, with 3 items and 2 checked, checking the third makes the count 3,
     * which equals the list size. The toggle then turns on and the tips switch to the cancel text.
     * Unchecking down to 0 disables confirm again.
     */
    private void updateCheckedState(AlarmTypeItem alarmTypeItem){
        if (alarmTypeItem.isChecked()) {
            checkedCount++;
        } else {
            checkedCount--;
        }

        // 刷新确认按钮的文字
        if (checkedCount > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setText(String.format(Locale.ROOT, getString(R.string.add_count), checkedCount));
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setText(R.string.sure);
        }

        // 刷新全选按钮的文字
        selectAllToggle.setChecked(checkedCount == alarmTypeItems.size());
        selectAllTips.setText(checkedCount == alarmTypeItems.size() ? getString(R.string.check_all_cancel) : getString(R.string.check_all));
    }


    private void bindAlarmTypes() {
        // Needs the adapter that initEventList creates.
        adapter.setList(alarmTypeItems);
    }

    private void initFinishObserver() {
        finishObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isFinished) {
                // Loading is dismissed whatever the result. Only true closes the screen, so false
                // leaves the selection in place for another try.
                dismissLoading();
                if (isFinished) {
                    finish();
                }
            }
        };
        // Bound to this activity's lifecycle, so events are delivered only while the activity is
        // active.
        LiveEventBus.get("alarm_apply_to_other_finish", Boolean.class).observe(this, finishObserver);
    }

    private void initViewModel() {
        viewModel = new ViewModelProvider(this, new AlarmVoiceViewModelFactory()).get(AlarmVoiceViewModel.class);
        viewModel.getAlgoInfoResult().observe(this, new Observer<ResponseData<List<AlgoInfo>>>() {
            @Override
            public void onChanged(ResponseData<List<AlgoInfo>> responseData) {
                // Null or empty data is ignored, so the images already shown stay as they are.
                if(ArrayUtil.isCollectionEmpty(responseData.getData())) {
                    return;
                }
                adapter.refreshImages(responseData.getData());
            }
        });
    }
}
