/*
 * Shows the about screen: the installed version name, a version-check row, and links to the user
 * agreement and privacy statement. On creation it asks the server for the latest version, and when
 * that version's number is above the installed one the row gets a dot and the new name. Tapping
 * the row then opens an update dialog. Accepting the dialog requests a download path, and
 * PackageDownloadCallback and DownloadProgressListener use it to run the download and report back
 * to this activity's progress dialog and log upload. latestVersion and hasUpdate are written by
 * the version reply and read by onClick, so the dialog can only appear after that reply has
 * arrived with a newer version.
 */
package com.huawei.holosens.main.fragment.my.about;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.holobase.bean.AppVersionBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holosens.utils.APKVersionCodeUtils;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.common.Url;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.view.OptionItemView;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.io.File;
import java.util.LinkedHashMap;

import rx.functions.Action1;

import com.huawei.holosens.utils.ProgressDialog;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.ui.widget.UpdateDialog;

public class AboutActivity extends BaseActivity {

    /**
     * Row that shows either the up-to-date text or the update prompt; it is assigned in
     * initVersionViews, so showUpdateTip depends on that method having run first.
     */
    public OptionItemView versionCheckItem;

    /**
     * Version from the last reply with code 1000; it stays null until then, and the update dialog
     * is built from it.
     */
    public AppVersionBean latestVersion;

    /**
     * 升级Dialog
     */
    public UpdateDialog updateDialog;

    /**
     * Replaced by each showDownloadDialog call; the download listener updates and dismisses
     * whichever instance is stored here.
     */
    public ProgressDialog downloadDialog;

    /**
     * Set only when the server's version number is above the installed one, and never reset while
     * this activity lives.
     */
    public boolean hasUpdate = false;

    public String downloadTag = "downloadtag";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views must exist before requestAppVersion runs, because its reply writes into
        // versionCheckItem.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initTopBar();
        initVersionViews();
        requestAppVersion();
    }

    public String getDownloadTag() {
        return downloadTag;
    }

    public ProgressDialog getDownloadDialog() {
        return downloadDialog;
    }

    public final void initTopBar() {
        getTopBarView().setTopBarBackgroundResource(R.color.white);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, View.NO_ID,
                R.string.activity_about, this);
        getTopBarView().setTitleColor(getResources().getColor(R.color.subtitle));
    }

    @SuppressLint("SetTextI18n")
    public final void initVersionViews() {
        TextView mName = findViewById(R.id.version_name);
        // The text is the localized prefix followed by the installed version name.
        mName.setText(getResources().getString(R.string.version_code) + APKVersionCodeUtils.getVersionName(this));

        versionCheckItem = findView(R.id.version_check);
        versionCheckItem.setPointVisible(false);
        // Default state; showUpdateTip replaces it only when a newer version arrives.
        versionCheckItem.setContent(R.string.current_is_new_version);

        // All three rows route to this activity's onClick, which switches on the view id.
        findViewById(R.id.version_check).setOnClickListener(this);
        findViewById(R.id.user_agreement).setOnClickListener(this);
        findViewById(R.id.privacy_statement).setOnClickListener(this);
        // The shared layout's version info and disclaimer rows are the current version's screen's.
        findViewById(R.id.version_info).setVisibility(View.GONE);
        findViewById(R.id.disclaimer).setVisibility(View.GONE);
    }

    /**
     * Compares the installed version code with the server's version value. For example, installed
     * 10 against server 12 sets hasUpdate and shows the dot with the new name, while 12 against 12
     * leaves the row as it is. A null bean is ignored.
     */
    public final void showUpdateTip(AppVersionBean bean) {

        if (bean == null) {
            return;
        }

        int versionCode = APKVersionCodeUtils.getVersionCode(mContext);

        if (versionCode < bean.getVersion_value()) {
            hasUpdate = true;
            versionCheckItem.setPointVisible(true);
            versionCheckItem.setContent(getString(R.string.update_new_version, bean.getVersion_name()));
        }
    }

    /**
     * Sends the platform key with the stored token header; only a reply with code 1000 stores
     * latestVersion and updates the row.
     */
    public final void requestAppVersion() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("app_key", "android");
        param.putAll(paramMap);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mContext).getAppVersion(param)
                .subscribe(new Action1<ResponseData<AppVersionBean>>() {
                    @Override
                    public void call(ResponseData<AppVersionBean> responseData) {
                        if (responseData.getCode() == 1000) {
                            latestVersion = responseData.getData();
                            showUpdateTip(responseData.getData());
                        }
                    }
                });
    }

    /**
     * Requests a download path for the version's file name with an expiration_time of 60. The
     * reply goes to a PackageDownloadCallback that keeps this activity and bean for the download
     * that follows.
     */
    public final void downloadPackage(AppVersionBean bean) {

        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("file_name", bean.getFile_name());
        paramMap.put("expiration_time", 60);
        param.putAll(paramMap);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mContext).getDownloadPath(param).subscribe(new PackageDownloadCallback(this, bean));
    }

    /**
     * Runs before each download so an earlier file of the same name in the public Downloads
     * directory is removed; a path that is missing or not a regular file is left alone.
     */
    public final void deleteApkFile(String fileName) {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        String absolutePath = path + File.separator + fileName;
        File file = new File(absolutePath);
        if (file.isFile() && file.exists()) {
            file.delete();
        }
    }

    public final void showUpdateDialog(AppVersionBean bean) {
        updateDialog = new UpdateDialog(mContext);
        String version = bean.getVersion_name();
        // Bytes to megabytes: 5242880 / 1024 / 1024 = 5.0, shown with two decimals as the prefix
        // followed by "5.00MB".
        float packageSize = bean.getFile_size() / 1024.0f / 1024.0f;
        String updateVersionPrefix = getResources().getString(R.string.update_version);
        String updateVersion = updateVersionPrefix + version;

        String packageSizePrefix = getResources().getString(R.string.update_size);
        String packageSizeString = packageSizePrefix + String.format("%.2f", packageSize) + "MB";
        updateDialog.setVersionText(updateVersion);
        updateDialog.setMessageText(bean.getContent());
        updateDialog.setSizeText(packageSizeString);
        updateDialog.setContentVisible(true);
        // Any nonzero force_update hides the buttons.
        updateDialog.setHideButtons(bean.getForce_update() != 0);
        // The dialog's update button calls onNegativeClick, its cancel button onPositiveClick.
        updateDialog.setClickListener(new UpdateDialog.OnClickBottomListener() {
            @Override
            public void onNegativeClick() {
                updateDialog.dismiss();
                downloadPackage(bean);
            }

            @Override
            public void onPositiveClick() {
                updateDialog.dismiss();
            }
        });
        updateDialog.show();
        // Only a force_update equal to 1 also stops the dialog from being dismissed by back or an
        // outside tap, and this is set after show.
        if (bean.getForce_update() == 1) {
            updateDialog.setCancelable(false);
        }
    }

    /**
     * PackageDownloadCallback calls this before starting the download, so the listener always
     * finds a dialog to update.
     */
    public final void showDownloadDialog() {
        downloadDialog = new ProgressDialog(mContext);
        downloadDialog.show();
    }

    /**
     * Reports one download outcome as a packageDownload log entry. The value is a JSON object with
     * the URL, version fields, checksum and the result string the listener passes ("success" or
     * "failure"). A null bean sends nothing, and the server's reply is ignored.
     */
    public final void uploadDownloadLog(AppVersionBean bean, String downloadUrl, String result) {

        if (bean == null) {
            return;
        }

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("app_key", "android");
            jsonObj.put("download_url", downloadUrl);
            jsonObj.put("version_value", bean.getVersion_value());
            jsonObj.put("version_name", bean.getVersion_name());
            jsonObj.put("checksum", bean.getChecksum());
            jsonObj.put("success_or_failure", result);
        } catch (JSONException e) {
            // A failed put is only printed; the log is still sent with the fields set before it.
            e.printStackTrace();
        }

        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("operate_type", "packageDownload");
        paramMap.put("value", jsonObj);
        param.putAll(paramMap);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mContext).uploadLog(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // version_check does nothing until hasUpdate is true. Both agreement rows open
        // WebViewActivity with the page URL and a title string resource id as extras, and left_btn
        // closes the screen.
        switch (v.getId()) {
            case R.id.version_check:
                if (hasUpdate) {
                    showUpdateDialog(latestVersion);
                }
                break;
            case R.id.user_agreement:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", Url.getUserAgreement());
                intent.putExtra("web_name", R.string.user_agreement);
                startActivity(intent);
                break;
            case R.id.privacy_statement:
                Intent intent1 = new Intent(this, WebViewActivity.class);
                intent1.putExtra("url", Url.getPrivacyAgreement());
                intent1.putExtra("web_name", R.string.privacy_statement);
                startActivity(intent1);
                break;
            case R.id.left_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
