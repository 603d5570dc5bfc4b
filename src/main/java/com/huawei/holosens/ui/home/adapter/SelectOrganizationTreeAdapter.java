/*
 * Lists organizations for selection through a single OrgTreeProvider, which reads the width limit
 * and listener from this adapter while binding rows.
 */
package com.huawei.holosens.ui.home.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.List;

public class SelectOrganizationTreeAdapter extends BaseProviderMultiAdapter<DevOrgBean> {

    public OnOrganizationListener onOrganizationListener;


    public SelectOrganizationTreeAdapter(Context context) {
        super();
        OrgTreeProvider orgTreeProvider = new OrgTreeProvider();
        addItemProvider(orgTreeProvider);
    }

    @Override
    public int getItemType(@NonNull List<? extends DevOrgBean> data, int position) {
        // Every row is type 0, the type OrgTreeProvider registers, so no other provider is
        // consulted.
        return 0;
    }

    /**
     * The result is in pixels: the screen width less 128 dp of fixed space, so if dp2px scales by
     * a density of 3, a 1080 px screen leaves 1080 - 384 = 696 px.
     */
    public int getMaxItemWidth() {
        // 屏幕宽度减去边距及其他控件占用的宽度
        return ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(30.0F) - ScreenUtils.dp2px(32.0F)
                - ScreenUtils.dp2px(16.0F) - ScreenUtils.dp2px(50.0F);
    }

    public OnOrganizationListener getOnOrganizationListener() {
        return onOrganizationListener;
    }

    public void setOnOrganizationListener(OnOrganizationListener onOrganizationListener) {
        this.onOrganizationListener = onOrganizationListener;
    }

    public interface OnOrganizationListener {
        void onOrganizationSelected(int position);
    }

}
