/*
 * Searches, on the device, a grouped device list passed in as `DEV_LIST` by name, and shows the
 * matches. Both device names and channel names are matched, and each hit becomes a `DevSearch` row
 * in a `DevSearchAdapter`. Editing the query or refocusing the field clears the rows. When opened
 * from home, tapping a row builds a play list of every device and channel in all groups and opens
 * `JVMultiPlayActivity` at the tapped entry. Otherwise the tapped row is returned as the activity
 * result.
 */
package com.huawei.holosens.main.fragment.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevGroupBean;
import com.huawei.holobase.bean.DevSearch;
import com.huawei.holosens.ui.home.search.data.model.PlayBean;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.commons.DeviceType;
import com.huawei.holosens.live.play.ui.JVMultiPlayActivity;
import com.huawei.holosens.ui.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.App;

public class DevSearchActivity extends BaseActivity implements View.OnClickListener, DevSearchAdapter.ItemClickListener {


    public ClearEditText nameInput;

    public RecyclerView searchList;
    public DevSearchAdapter adapter;
    /**
     * When true, NVR device rows are left out of results and a tap starts playback instead of
     * returning a result.
     */
    public boolean fromHome = false;
    /**
     * This defaults to an empty list, so searching and playback loops work when the intent has no
     * list.
     */
    public List<DevGroupBean> devGroups = new ArrayList<>();
    /**
     * One list is reused across searches; `searchByName` clears it at the start.
     */
    public List<DevSearch> results = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_search);
        Intent intent = getIntent();
        if (intent != null) {
            fromHome = intent.getBooleanExtra("search_from_home", false);
            devGroups = (List<DevGroupBean>) intent.getSerializableExtra("DEV_LIST");
            if (devGroups == null) {
                devGroups = new ArrayList<>();
            }
        }
        // `setStatusBarColor` exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.bg_settings));
        }
        // The system top bar is hidden; back and search are handled by `search_back` and `search`
        // in this layout.
        getTopBarView().setVisibility(View.GONE);
        initView();
    }

    public final void initView() {
        nameInput = (ClearEditText) findView(R.id.name);
        searchList = (RecyclerView) findView(R.id.search_list);
        searchList.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        searchList.setLayoutManager(layoutManager);

        findViewById(R.id.search_back).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Returning false leaves other
                // actions, and rejected input, to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(nameInput.getText().toString())) {
                        ToastUtils.showToastRes(App.getInstance(), R.string.search_input_empty);
                        return false;
                    }
                    if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                        ToastUtils.showToastRes(App.getInstance(), R.string.input_space_tip);
                        return false;
                    }
                    // The untrimmed text is searched, so leading or trailing spaces must also
                    // appear in the name to match.
                    searchByName(nameInput.getText().toString());
                    nameInput.clearFocus();
                    hideKeyboard(nameInput);
                    return true;
                }
                return false;
            }
        });
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //把上一次的内容清空
                updateAdapter(new ArrayList<>());
            }
        });

        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Refocusing the field after a search clears the old rows. The first call of
                    // `updateAdapter` also creates the adapter with its empty view.
                    updateAdapter(new ArrayList<>());
                }
            }
        });

        // The field takes focus at start-up, which also triggers the focus listener above and so
        // creates the adapter.
        requestInputFocus(this, nameInput);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                finish();
                break;
            case R.id.search:
                if (TextUtils.isEmpty(nameInput.getText().toString())) {
                    ToastUtils.showToastRes(App.getInstance(), R.string.search_input_empty);
                } else if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                    ToastUtils.showToastRes(App.getInstance(), R.string.input_space_tip);
                } else {
                    searchByName(nameInput.getText().toString());
                    nameInput.clearFocus();
                    hideKeyboard(nameInput);
                }
                break;
            default:
                break;
        }
    }

    public final void searchByName(String name) {
        // If the adapter still holds `results` from the previous search, clearing it and notifying
        // empties the view at once.
        results.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        for (DevGroupBean g : devGroups) {
            List<DevBean> devices = g.getDevice_list();
            for (DevBean d : devices) {
                // Matching is a case-sensitive substring test. Any name contains an empty query,
                // but both callers reject empty input.
                if (d.getDevice_name().contains(name)) {
                    //如果从首页进来，需要屏蔽掉nvr设备
                    if (fromHome && DeviceType.isNvr(d.getDevice_type())) {
                        //NVR的在通道里面找
                    } else {
                        DevSearch s = new DevSearch();
                        s.setName(d.getDevice_name());
                        s.setChannel_id(d.getChannel_id());
                        s.setDevice_id(d.getDevice_id());
                        s.setDevice_type(d.getDevice_type());
                        s.setDevice_update(d.getDevice_update());
                        s.setGroup_id(g.getGroup_id());
                        s.setOnline_state(d.getOnline_state());
                        s.setOwn_type(d.getOwn_type());
                        s.setAbility(d.getAbility());
                        // Type 2 marks a device-level row and type 1 a channel row. The adapter
                        // uses this to pick NVR icons.
                        s.setType(2);
                        results.add(s);
                    }
                }
                // Channels are scanned whether or not their device matched, so a device and its
                // channels can each appear as separate rows.
                List<ChannelBean> channels = d.getChannel_list();
                for (ChannelBean c : channels) {
                    if (c.getChannel_name().contains(name)) {
                        DevSearch s = new DevSearch();
                        s.setName(c.getChannel_name());
                        s.setChannel_id(c.getChannel_id());
                        s.setDevice_id(d.getDevice_id());
                        s.setDevice_type(c.getDevice_type());
                        s.setGroup_id(g.getGroup_id());
                        s.setOnline_state(c.getChannel_state());
                        s.setOwn_type(c.getOwn_type());
                        s.setAbility(c.getChannel_ability());
                        s.setType(1);
                        results.add(s);
                    }
                }
            }
        }
        updateAdapter(results);
    }

    /**
     * 获取焦点
     *
     * @param activity 当前界面
     * @param editText 输入框
     */
    public static void requestInputFocus(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // `SOFT_INPUT_STATE_ALWAYS_VISIBLE` asks the window to show the soft keyboard when it
        // gains focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onItemClick(int position, DevSearch s) {
        if (fromHome) { //首页进入则播放
            playSearchResult(s);
        } else { //其他页面返回选中结果
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // In the non-home case the tapped `DevSearch` is returned under the `dev_bean` key.
            bundle.putSerializable("dev_bean", s);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }


    }

    public final void playSearchResult(DevSearch s) {
        if (s == null) {
            return;
        }
        // The play list flattens all groups in order. An NVR contributes one entry per channel
        // (first argument 0). Any other device contributes one entry with channel 0 (first
        // argument 1).
        List<PlayBean> a = new ArrayList<>(); //所有分组的所有设备
        for (DevGroupBean g : devGroups) {
            List<DevBean> groupedDevices = g.getDevice_list();
            for (DevBean d : groupedDevices) {
                if (DeviceType.isNvr(d.getDevice_type())) {
                    List<ChannelBean> cl = d.getChannel_list();
                    for (ChannelBean c : cl) {
                        PlayBean b = new PlayBean(0, c.getDevice_id(), c.getChannel_id(), c.getChannel_name(), c.getOwn_type() == 2);
                        b.setAbility(c.getChannel_ability());
                        a.add(b);
                    }
                } else {
                    PlayBean b = new PlayBean(1, d.getDevice_id(), 0, d.getDevice_name(), d.getOwn_type() == 2);
                    b.setAbility(d.getAbility());
                    a.add(b); //IPC
                }
            }
        }
        // The selected index is that of the last entry whose device id and channel id both match
        // the tapped row, or 0 if none match. Example: for [NVR ch1, NVR ch2, IPC], tapping NVR
        // channel 2 gives 1. From home, NVR device rows are excluded, so rows are channels or
        // non-NVR devices.
        int selected;
        selected = 0;
        for (int i = 0; i < a.size(); i++) {
            if (TextUtils.equals(s.getDevice_id(), a.get(i).getDeviceId())) {
                if (s.getChannel_id() == a.get(i).getChannelId()) {
                    selected = i;
                }
            }
        }

        Intent intent = new Intent(context, JVMultiPlayActivity.class);
        // The list is passed as a JSON string, with one column and the matched index as the
        // starting item.
        intent.putExtra("PLAY_BEAN_LIST", new Gson().toJson(a));
        intent.putExtra("span_count", 1);
        intent.putExtra("select_no", selected);
        startActivity(intent);
    }

    public final void updateAdapter(List<DevSearch> list) {
        // The adapter is created lazily on the first update, with the empty-search layout as its
        // empty view. Later updates only swap the data. A null list is replaced by an empty one
        // only on that first call.
        if (adapter == null) {
            if (list == null) {
                list = new ArrayList<>();
            }
            adapter = new DevSearchAdapter(list, this);
            searchList.setAdapter(adapter);
            adapter.setEmptyView(R.layout.layout_empty_search);
        } else {
            adapter.setNewInstance(list);
        }
    }

}
