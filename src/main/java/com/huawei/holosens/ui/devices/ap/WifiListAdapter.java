/*
 * Binds each ScanResult to a list row. The row shows the SSID, a signal icon from the RSSI
 * bucketed by WifiManager.calculateSignalLevel into four levels, and a lock icon shown only for
 * encrypted networks.
 */
package com.huawei.holosens.ui.devices.ap;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * 设备AP模式下的Wi-Fi网络列表适配器
 */
public class WifiListAdapter extends BaseQuickAdapter<ScanResult, BaseViewHolder> {
    public WifiListAdapter() {
        super(R.layout.item_wifi_list);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, ScanResult item) {
        helper.setText(R.id.tv_wifi_name, item.SSID);
        Timber.i("ssid: %s, capabilities: %s, level = %d", item.SSID, item.capabilities, item.level);
        // With 4 levels, calculateSignalLevel returns 0 to 3. Level 3, the strongest, is handled
        // by the default branch of getSignalLevelIcon.
        helper.setImageResource(R.id.iv_wifi, getSignalLevelIcon(WifiManager.calculateSignalLevel(item.level, 4)));
        // setGone(true) hides the lock, so open networks show no lock.
        helper.setGone(R.id.iv_wifi_lock, !isEncrypted(item.capabilities));
    }

    /**
     * 获取Wi-Fi信号强度图标
     *
     * @param signalLevel 信号强度等级
     * @return 信号强度图标对应的资源ID
     */
    public final int getSignalLevelIcon(int signalLevel) {
        int id;
        Timber.i("signalLevel = %d", signalLevel);
        switch (signalLevel) {
            case 0:
                id = R.mipmap.ic_wifi_signal_level_0;
                break;
            case 1:
                id = R.mipmap.ic_wifi_signal_level_1;
                break;
            case 2:
                id = R.mipmap.ic_wifi_signal_level_2;
                break;
            // Level 3 lands here as well as any out-of-range value, so the strongest signal also
            // logs this warning.
            default:
                Timber.w("unknown condition.");
                id = R.mipmap.ic_wifi_signal_level_3;
                break;
        }
        return id;
    }

    /**
     * 判断Wi-Fi网络是否加密
     */
    public final boolean isEncrypted(String capabilities) {
        // Null or empty capabilities count as an open network.
        if (TextUtils.isEmpty(capabilities)) {
            return false;
        }
        // For example, "[WPA2-PSK-CCMP][ESS]" contains PSK and is encrypted, while "[ESS]" matches
        // none of the three tokens and is open.
        return capabilities.contains("WEP") || capabilities.contains("PSK")
                || capabilities.contains("EAP");
    }
}
