/*
 * Shows the About screen with the installed version name and a version-check row, and drives the
 * update check and download. On creation it silently asks AboutViewModel for the server's latest
 * version. A tap on the check row repeats that request with checkingVersion set, which turns on
 * toasts and the update dialog. When DownloadHelper reports a file key, the activity requests a
 * download path and hands its URL, together with the last received checksum, to
 * DownloadFileService.
 */
package com.huawei.holosens.ui.mine.settings.about;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.DownloadFileService;
import com.huawei.holosens.ui.main.DownloadHelper;
import com.huawei.holosens.ui.mine.settings.about.data.model.AppVersionBean;
import com.huawei.holosens.ui.mine.settings.about.data.model.DownloadPathBean;
import com.huawei.holosens.ui.mine.settings.versioninfo.VersionInfoActivity;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.utils.APKVersionCodeUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import timber.log.Timber;

/**
 * 关于 界面.
 *
 */
public class AboutActivity extends BaseActivity {
    private OptionItemView versionCheckItem;
    private AboutViewModel viewModel;
    private DownloadHelper downloadHelper;
    /**
     * Last version info received from the server; its checksum is read when the download URL
     * arrives, so the download step relies on a version response having come in first.
     */
    private AppVersionBean appVersion;
    /**
     * False for the automatic check in onCreate, so that check stays quiet; the first tap on the
     * check row sets it to true and nothing resets it, so every later response is reported to the
     * user.
     */
    private boolean checkingVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        downloadHelper = new DownloadHelper(this);
        // The listener turns a ready file key into a download path request, whose answer reaches
        // observeDownloadPath.
        downloadHelper.setListener(new DownloadHelper.Listener() {
            @Override
            public void onFileReady(String fileKey) {
                requestDownloadPath(fileKey);
            }
        });

        // initViewModel must run before requestVersionCheck because it assigns viewModel;
        // downloadHelper is created earlier because initViewModel registers its observer.
        initToolbar();
        initViews();
        initViewModel();
        requestVersionCheck();
    }

    private void initToolbar() {
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.activity_about, this);
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {
        TextView tvVersion = findViewById(R.id.version_name);
        String version = getResources().getString(R.string.version_code) + APKVersionCodeUtils.getVersionName(this);
        version += ".20231218";
        tvVersion.setText(version);
        versionCheckItem = findView(R.id.version_check);
        findViewById(R.id.version_check).setOnClickListener(this);
        findViewById(R.id.version_info).setOnClickListener(this);
        findViewById(R.id.disclaimer).setOnClickListener(this);
        // The shared layout's agreement and privacy rows are the other version's screen's.
        findViewById(R.id.user_agreement).setVisibility(View.GONE);
        findViewById(R.id.privacy_statement).setVisibility(View.GONE);
    }

    private void initViewModel() {
        AboutViewModelFactory factory = new AboutViewModelFactory();
        viewModel = new ViewModelProvider(this, factory).get(AboutViewModel.class);
        observeAppVersion();
        observeDownloadPath();
        checkPendingDownload();
    }

    private void checkPendingDownload() {
        // Paired with unregisterObserver in onDestroy.
        downloadHelper.registerObserver();
    }

    private void requestVersionCheck() {
        viewModel.requestAppVersion();
    }

    private void observeDownloadPath() {
        viewModel.getDownloadPathLiveData().observe(this, new Observer<ResponseData<DownloadPathBean>>() {
            @Override
            public void onChanged(ResponseData<DownloadPathBean> responseData) {
                // An error response only reaches showErrorToastIfNeed, and a null payload is
                // skipped, so neither starts a download.
                if (responseData.hasError()) {
                    showErrorToastIfNeed(responseData);
                    return;
                }

                DownloadPathBean bean = responseData.getData();
                if (bean == null) {
                    return;
                }

                DownloadFileService.start(currentActivity, bean.getUrl(), appVersion.getChecksum());
            }
        });
    }

    private void observeAppVersion() {
        viewModel.getAppVersionLiveData().observe(this, new Observer<ResponseData<AppVersionBean>>() {
            @Override
            public void onChanged(ResponseData<AppVersionBean> response) {
                // A failure is reported only for user-started checks; the automatic check hides
                // it.
                if (response.isFailed()) {
                    if (checkingVersion) {
                        showErrorToastIfNeed(response);
                    }
                    return;
                }

                appVersion = response.getData();

                AppVersionBean updateInfo = appVersion;
                // downloadHelper receives the response data even when it is null.
                downloadHelper.setUpdateInfo(updateInfo);
                // Takes the update branch when the installed code is lower, e.g. installed 5 and
                // server 7: a user tap opens the update dialog, while the automatic check only
                // flags the row. Equal or higher codes, or null data, lead to the latest-version
                // toast, which also appears only for user taps.
                if (null != appVersion
                        && APKVersionCodeUtils.getVersionCode(currentActivity) < appVersion.getVersionValue()) {
                    if (checkingVersion) {
                        downloadHelper.showUpdateDialog(appVersion);
                    } else {
                        versionCheckItem.setNewVersion(true);
                    }
                } else {
                    showLatestVersionToast();
                }
            }
        });
    }

    private void requestDownloadPath(String fileKey) {
        // The fixed expire value 3600 is passed through unchanged to the repository.
        viewModel.requestDownloadPath(fileKey, 3600);
    }

    private void showLatestVersionToast() {
        if (checkingVersion) {
            ToastUtils.showToastRes(currentActivity, R.string.current_is_new_version);
        }
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.event_track_fl_left:
                finish();
                break;
            case R.id.version_check:
                // Set before the request so the response observer treats the result as
                // user-started.
                checkingVersion = true;
                requestVersionCheck();
                break;
            case R.id.version_info:
                startActivity(new Intent(this, VersionInfoActivity.class));
                break;
            default:
                // Clicks on any other id are only logged.
                Timber.d("unknown condition");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the observer registered in checkPendingDownload before the base teardown.
        downloadHelper.unregisterObserver();
        super.onDestroy();
    }
}
