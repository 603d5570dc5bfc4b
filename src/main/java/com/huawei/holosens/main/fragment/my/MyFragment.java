/*
 * Account tab hosted by MainActivity: it shows today's date, the user's nickname, a six-entry menu
 * that opens other screens, and a logout flow. onAttach stores the host, then onCreateView
 * inflates once and initView builds the menu and date and fetches account info. The fetched info
 * is cached as JSON in LocalStore and read back to fill the nickname, also after returning from
 * the nickname editor. Logout asks for confirmation, calls the server, and on some response codes
 * clears stored playback state and the session before opening the login screen. Every onResume
 * posts a MsgEvent on the default EventBus.
 */
package com.huawei.holosens.main.fragment.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.huawei.holobase.bean.AccountInfoBean;
import com.huawei.holobase.bean.LoginBean;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holobasic.utils.CalendarUtil;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseFragment;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.login.LoginActivity;
import com.huawei.holosens.main.fragment.home.file.FileManagerActivity;
import com.huawei.holosens.main.fragment.home.share.ShareManagerActivity;
import com.huawei.holosens.main.fragment.my.devices.MyDevicesActivity;
import com.huawei.holosens.main.fragment.my.extension.ExtensionActivity;
import com.huawei.holosens.main.fragment.my.help.FeedBackActivity;
import com.huawei.holosens.main.fragment.my.settings.SettingsActivity;
import com.huawei.holosens.ui.mine.accountinfo.username.ModifyUsernameActivity;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;
import com.dratelor.Jni;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

import rx.functions.Action1;

import com.huawei.holosens.main.fragment.message.AlarmCache;
import com.huawei.holosens.utils.ErrorUtil;
import org.greenrobot.eventbus.EventBus;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;

public class MyFragment extends BaseFragment implements View.OnClickListener, MyFuncAdapter.OnItemClickListener {
    /** The host screen, set in onAttach. */
    public MainActivity activity;

    /**
     * Kept across view re-creation: onCreateView inflates only while this is null, so the menu,
     * listeners and account request are set up once per fragment instance.
     */
    public View rootView;

    public TextView nameView;

    public TextView dateView;

    /**
     * Built on the first logout tap and reused; both the negative button and the logout response
     * dismiss it.
     */
    public TipDialog logoutDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @SuppressLint("InflateParams")
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated with no parent, which is why the InflateParams lint is suppressed.
            rootView = inflater.inflate(R.layout.fragment_my, null);
            initView();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume, not only on first creation.
        postRefreshEvent();
    }

    public final void postRefreshEvent() {
        MsgEvent msgEvent = new MsgEvent();
        msgEvent.setMsgTag(13);
        EventBus.getDefault().post(msgEvent);
    }

    public final void initView() {
        RecyclerView recyclerView = rootView.findViewById(R.id.func_recycler);
        // The icon order must match the strings in R.array.my_funcs and the cases in onItemClick,
        // where position 0 is devices and 5 is feedback.
        recyclerView.setAdapter(new MyFuncAdapter(new int[]{R.mipmap.ic_mine_devices, R.mipmap.ic_mine_share,
            R.mipmap.ic_mine_file, R.mipmap.ic_mine_settings, R.mipmap.icon_we_code, R.mipmap.ic_main_feedback},
            getResources().getStringArray(R.array.my_funcs), this));
        // activity is already set here, because onAttach runs before onCreateView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        dateView = rootView.findViewById(R.id.date);
        updateDate();
        // nameView must be found before loadAccountInfo, since its response callback writes to it
        // through refreshNickname.
        nameView = rootView.findViewById(R.id.name);
        rootView.findViewById(R.id.logout).setOnClickListener(this);
        rootView.findViewById(R.id.btn_edit).setOnClickListener(this);
        loadAccountInfo();
    }

    public final void loadAccountInfo() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        // The request has an empty body; only the token headers are added.
        baseRequestParam.putAll(new LinkedHashMap<>());
        String token = LocalStore.INSTANCE.getString("token");
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(token));
        AppImpl.getInstance(activity).getAccountInfo(baseRequestParam)
            .subscribe(new Action1<ResponseData<AccountInfoBean>>() {
                @Override
                @SuppressLint("SetTextI18n")
                public void call(ResponseData<AccountInfoBean> responseData) {
                    // Only code 1000 updates the cache and the nickname; any other code is ignored
                    // without a message.
                    if (responseData.getCode() == 1000) {
                        LocalStore.INSTANCE.putString("account_info", new Gson().toJson(responseData.getData()));
                        LocalStore.INSTANCE.putInt("user_role", 1);
                        refreshNickname();
                    }
                }
            });
    }

    public final void updateDate() {
        // Formats the year, month and day with Chinese unit characters, then CalendarUtil supplies
        // the weekday. Within this class only initView calls this, so the text reflects the date
        // of first inflation.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String realDate = sdf.format(new Date());
        dateView.setText(realDate + " " + CalendarUtil.getWeek());
    }

    @Override
    public void onItemClick(int position) {
        // Taps are ignored once the host is finishing.
        if (activity.isFinishing()) {
            return;
        }
        // Any position outside 0 to 5 does nothing.
        switch (position) {
            case 0:
                Intent deviceIntent = new Intent(activity, MyDevicesActivity.class);
                startActivity(deviceIntent);
                break;
            case 1:
                Intent shareIntent = new Intent(activity, ShareManagerActivity.class);
                startActivity(shareIntent);
                break;
            case 2:
                Intent fileIntent = new Intent(activity, FileManagerActivity.class);
                startActivity(fileIntent);
                break;
            case 3:
                Intent settingsIntent = new Intent(activity, SettingsActivity.class);
                startActivity(settingsIntent);
                break;
            case 4:
                Intent extensionIntent = new Intent(activity, ExtensionActivity.class);
                startActivity(extensionIntent);
                break;
            case 5:
                Intent feedBackIntent = new Intent(activity, FeedBackActivity.class);
                startActivity(feedBackIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is the one used to open ModifyUsernameActivity. Result code and data
        // are not checked, so the nickname shown is whatever the cache holds on return. Gson
        // returns null when nothing is cached, which leaves the name unchanged.
        if (requestCode == 100) {
            AccountInfoBean infoBean = new Gson().fromJson(
                LocalStore.INSTANCE.getString("account_info"), AccountInfoBean.class);
            if (infoBean != null) {
                nameView.setText(infoBean.getNickname());
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to any host other than MainActivity throws ClassCastException.
        activity = (MainActivity) context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.logout) {
            if (logoutDialog == null) {
                logoutDialog = new TipDialog(activity);
                logoutDialog.setTitle(getResources().getString(R.string.logout))
                    .setMessage(getResources().getString(R.string.logout_tip))
                    .setHideButtons(false)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            // The dialog stays open until the server answers; the response
                            // callback dismisses it.
                            requestLogout();
                        }

                        @Override
                        public void onNegativeClick() {
                            logoutDialog.dismiss();
                        }
                    });
            }
            logoutDialog.show();
        } else if (id == R.id.btn_edit) {
            // The 100 passed here pairs with the check in onActivityResult.
            startActivityForResult(new Intent(getActivity(), ModifyUsernameActivity.class), 100);
        }
    }

    public final void requestLogout() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        baseRequestParam.putAll(new LinkedHashMap<>());
        String token = LocalStore.INSTANCE.getString("token");
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(token));
        AppImpl.getInstance(activity).logout(baseRequestParam)
            .subscribe(new Action1<ResponseData<LoginBean>>() {
                @Override
                public void call(ResponseData<LoginBean> responseData) {
                    // Code 21032 only closes the dialog and leaves the local session intact.
                    if (responseData.getCode() == 21032) {
                        logoutDialog.dismiss();
                    } else if (responseData.getCode() == 1000 ||
                        responseData.getCode() == 21039 ||
                        responseData.getCode() == 21004) {
                        logoutDialog.dismiss();
                        // Playback preferences are reset to an empty list, a span count of 1 and
                        // selection 0.
                        LocalStore.INSTANCE.putString("play_list_", "");
                        LocalStore.INSTANCE.putInt("play_span_count_", 1);
                        LocalStore.INSTANCE.putInt("play_select_no_", 0);
                        AlarmCache.MC.clear();
                        // The native layer is de-initialised before the session is cleared.
                        Jni.deInit();
                        // The session (token, user and account info) ends with the logout.
                        LocalStore.INSTANCE.logout();
                        // The same logout flag is stored and also passed to LoginActivity as an
                        // extra.
                        LocalStore.INSTANCE.putBoolean("logout", true);
                        // The host is passed as the excepted activity so it can still start
                        // LoginActivity below. The final call finishes whichever activity the
                        // manager reports as topmost.
                        ActivityManager.getInstance().finishActivitiesExcept(true, activity, false);
                        Intent intent = new Intent();
                        intent.putExtra("logout", true);
                        intent.setClass(activity, LoginActivity.class);
                        activity.startActivity(intent);
                        ActivityManager.getInstance().getTopActivity().finish();
                    } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(activity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                    }
                }
            });
    }

    /**
     * Shared by the account request callback; it does nothing when no account info is cached.
     */
    public final void refreshNickname() {
        AccountInfoBean infoBean = new Gson().fromJson(LocalStore.INSTANCE.getString("account_info"),
            AccountInfoBean.class);
        if (infoBean != null) {
            nameView.setText(infoBean.getNickname());
        }
    }
}
