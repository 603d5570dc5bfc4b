/*
 * Base for device fragments: it toggles the search and add buttons together with a loading
 * progress view, turns scan progress into a percentage and shows a device's SIP information. The
 * SIP flow starts from the unregistered-device tip dialog, whose positive button asks the view
 * model to fetch SIP info for deviceId. The result arrives through the LiveData observed in
 * initViewModel and is shown in a dialog or as an error toast. initViewModel must run before
 * showUnregisterTip is used, and deviceId must be set before the fetch.
 */
package com.huawei.holosens.ui.devices;

import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModel;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModelFactory;
import com.huawei.holosens.ui.devices.list.view.SIPInfoDialog;
import com.huawei.holosens.ui.home.data.model.SIPInfoBean;
import com.huawei.holosens.ui.widget.LoadingProgressView;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;

public abstract class DeviceBaseFragment extends BaseFragment {
    public DeviceBasicInfoViewModel viewModel;
    public String deviceId;
    public SIPInfoDialog sipInfoDialog;
    public ImageView searchButton;
    public ImageView addButton;

    /**
     * 是否跳过扫描进度更新.
     *
     * @return 为true时不更新进度条
     */
    public abstract boolean isProgressEnabled();

    public LoadingProgressView progressView;

    public final void disableActions() {
        // Does nothing unless both buttons are set, so one button is never changed without the
        // other.
        if (searchButton == null || addButton == null) {
            return;
        }
        searchButton.setEnabled(false);
        searchButton.setImageResource(R.mipmap.icon_search_disable);
        addButton.setEnabled(false);
        addButton.setImageResource(R.mipmap.icon_add_disable);
    }

    public final void enableActions() {
        if (searchButton == null || addButton == null) {
            return;
        }
        searchButton.setEnabled(true);
        searchButton.setImageResource(R.mipmap.icon_search);
        addButton.setEnabled(true);
        addButton.setImageResource(R.mipmap.icon_add);
    }

    public void setLoading(boolean isLoading) {
        // Without a progress view, the buttons are not touched either.
        if (progressView == null) {
            return;
        }
        if (isLoading) {
            disableActions();
            progressView.show();
        } else {
            enableActions();
            progressView.hideAfterMinimumTime();
        }
    }

    public void initViewModel() {
        DeviceBasicInfoViewModelFactory factory = new DeviceBasicInfoViewModelFactory();
        viewModel = new ViewModelProvider(this, factory).get(DeviceBasicInfoViewModel.class);
        // Observed with the fragment as lifecycle owner, so updates stop once it is destroyed.
        viewModel.getSipInfoLive().observe(this, this::onDataLoaded);
    }

    private void onDataLoaded(final ResponseData<SIPInfoBean> result) {
        // A null or non-success response goes to showError, and loading is hidden in both cases.
        if (result != null && result.getCode() == ResponseData.SUCCESS_CODE) {
            SIPInfoBean sipInfoBean = result.getData();
            showSipInfo(sipInfoBean);
        } else {
            showError(result);
        }
        hideLoading();
    }

    public void showError(ResponseData<?> result) {
        // A null result shows nothing. Otherwise ErrorUtil decides from the code whether a toast
        // appears.
        if (result != null) {
            ErrorUtil errorUtil = ErrorUtil.INSTANCE;
            if (errorUtil.shouldShowError(result.getCode())) {
                ToastUtils.showToastIfNotEmpty(activity, errorUtil.getErrorMessage(result.getCode()));
            }
        }
    }

    /**
     * 更新扫描进度条.
     *
     * @param max         总数
     * @param currentSize 当前数量
     */
    public void updateProgress(final int max, final int currentSize) {
        // Returns without doing anything when isProgressEnabled is true or there is no progress
        // view.
        if (isProgressEnabled() || progressView == null) {
            return;
        }
        // Example: max 4 and currentSize 3 set 75. With max 1 no percentage is set, yet
        // currentSize 1 still ends loading below.
        if (max > 1) {
            progressView.setProgress((int) (currentSize * 100f / max));
        }
        // Loading ends 200 ms later when every item is done or when there was nothing to scan.
        if (max == 0 || currentSize == max) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setLoading(false);
                }
            }, 200L);
        }
    }

    public final void showSipInfo(SIPInfoBean sipInfoBean) {
        // The dialog is created once and reused by later calls.
        if (sipInfoDialog == null) {
            sipInfoDialog = new SIPInfoDialog(activity);
        }
        sipInfoDialog.setInfo(sipInfoBean, deviceId).show();
    }

    public void showUnregisterTip() {
        TipDialog tipDialog = new TipDialog(activity);
        tipDialog.setTitle(getResources().getString(R.string.device_unregister))
                .setMessage(getString(R.string.device_unregister_tip))
                .setPositiveText(getString(R.string.device_params_title))
                .setNegativeText(ResUtils.getString(R.string.cancel))
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // The fetch result comes back to onDataLoaded through the LiveData set up
                        // in initViewModel.
                        viewModel.fetchSipInfo(deviceId);
                        tipDialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                        tipDialog.dismiss();
                    }
                }).show();
    }
}
