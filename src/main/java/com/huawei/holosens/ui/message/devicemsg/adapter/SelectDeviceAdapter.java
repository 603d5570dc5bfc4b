/*
 * Shows a device-selection tree as a multi-type node list, routing each ItemNode to one of three
 * row providers by the view type that getItemType computes. Type 0 rows go to the group provider
 * in official builds and to the organization provider otherwise, type 1 goes to the camera
 * provider and type 2 to the NVR provider. Providers look up the listener through getListener when
 * an event or paging request arises, so a listener set after construction still receives
 * callbacks.
 */
package com.huawei.holosens.ui.message.devicemsg.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.data.model.device.ItemNode;
import com.huawei.holosens.ui.message.devicemsg.adapter.provider.DeviceGroupNodeProvider;
import com.huawei.holosens.ui.message.devicemsg.adapter.provider.IpcNodeProvider;
import com.huawei.holosens.ui.message.devicemsg.adapter.provider.NvrNodeProvider;
import com.huawei.holosens.ui.message.devicemsg.adapter.provider.OrgNodeProvider;
import com.huawei.holosens.utils.AppUtils;

import java.util.List;

public class SelectDeviceAdapter extends BaseNodeAdapter implements LoadMoreModule {
    public Listener listener;

    /**
     * Only one provider is registered for type 0, so the build check decides whether organization
     * rows use the group layout with personal callbacks or the organization layout with enterprise
     * callbacks.
     */
    public SelectDeviceAdapter() {
        if (AppUtils.isOfficialBuild()) {
            addNodeProvider(new DeviceGroupNodeProvider());
        } else {
            addNodeProvider(new OrgNodeProvider());
        }
        addNodeProvider(new IpcNodeProvider());
        addNodeProvider(new NvrNodeProvider());
    }

    @Override
    public int getItemType(@NonNull List<? extends BaseNode> list, int i) {
        BaseNode baseNode = list.get(i);
        // Checks run in order: an org node wins over the IPC flag, any other ItemNode falls
        // through to type 2, and non-ItemNode entries get -1.
        if (baseNode instanceof ItemNode) {
            ItemNode itemNode = (ItemNode) baseNode;
            if (itemNode.isOrgNode()) {
                // 组织
                return 0;
            }
            if (itemNode.isIpc()) {
                // 相机
                return 1;
            }
            // NVR
            return 2;
        }
        return -1;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Providers call the base methods directly; the subinterfaces are reached only through
     * instanceof checks, so a plain Listener gets no click callbacks for type 0 rows.
     */
    public interface Listener {
        void onItemClick(BaseViewHolder holder, View view, ItemNode data, int position);

        void onItemLongClick(BaseViewHolder holder, View view, ItemNode data, int position);

        void onIpcClick(BaseViewHolder holder, View view, ItemNode data, int position);

        void onNeedMorePages(BaseViewHolder holder, ItemNode node);
    }

    public interface ListenerEnterprise extends Listener {
        void onEnterpriseClick(BaseViewHolder holder, View view, ItemNode data, int position);
    }

    public interface ListenerPersonal extends Listener {
        void onPersonalClick(BaseViewHolder holder, View view, ItemNode data, int position);

        void onPersonalLongClick(BaseViewHolder holder, View view, ItemNode data, int position);
    }
}
