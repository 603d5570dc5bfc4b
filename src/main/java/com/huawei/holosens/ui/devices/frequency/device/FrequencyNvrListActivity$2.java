/*
 * Reacts to typing in the device search box of FrequencyNvrListActivity by writing straight into
 * that activity's package-private fields. On each change it stores the trimmed keyword and hides
 * the empty view. It then either shows the offline state or asks the view model to search.
 */
package com.huawei.holosens.ui.devices.frequency.device;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ToastUtils;

class FrequencyNvrListActivity$2 implements TextWatcher {

    public final FrequencyNvrListActivity activity;

    public FrequencyNvrListActivity$2(FrequencyNvrListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence str, int start, int before, int count) {
        // Kept trimmed, e.g. "  cam " becomes "cam".
        activity.mSearchKeyWords = str.toString();
        activity.mSearchKeyWords = activity.mSearchKeyWords.trim();
        activity.setEmptyView(View.GONE);
        // Offline: toast, show the empty view and hide the list instead of searching.
        if (!AppUtils.isNetworkConnected()) {
            ToastUtils.showToastRes(activity.mActivity, R.string.internet_connect);
            activity.setEmptyView(View.VISIBLE);
            activity.mRecyclerView.setVisibility(View.GONE);
            return;
        }
        // The view model gets the untrimmed text, while the adapter gets the trimmed one.
        activity.mFrequencyViewModel.search(str.toString());
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after onTextChanged, even after an offline early return, so the adapter always
        // receives the keyword just stored.
        activity.mAdapter.setKeyword(activity.mSearchKeyWords);
    }
}
