package com.huawei.holosens.ui.buy.cloudstorage;

import android.text.TextUtils;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.buy.base.BuyActivity;
import com.huawei.holosens.utils.ToastUtils;

/**
 * Base of the screens that pick a channel to enable cloud storage for: the picked channel goes to
 * the purchase screen (request code 100), which answers RESULT_OK once the purchase is confirmed.
 */
public abstract class CloudStorageSelectDevBaseActivity extends BaseActivity {
    public static final int REQUEST_BUY = 100;

    /**
     * The purchase screen lists the products of the device model, so a channel without a model is
     * refused with the app's message.
     */
    public void selectChannel(Channel channel) {
        if (channel == null) {
            return;
        }
        String model = TextUtils.isEmpty(channel.getChannelModel()) ? channel.getParentDeviceModel()
                : channel.getChannelModel();
        if (TextUtils.isEmpty(model)) {
            ToastUtils.showToastRes(this, R.string.model_empty);
            return;
        }
        BuyActivity.startForResult(this, channel.getParentDeviceId(), channel.getChannelId(), "NOW", "", "", "",
                REQUEST_BUY, model);
    }
}
