/*
 * Tree node for an expandable list, built from a Device, DevOrgBean, Group or Channel. The
 * constructor collapses the node and calls setData, which creates an empty child list, derives the
 * level from the parent and then dispatches on the entity type to fill the name, id and org, leaf,
 * IPC and online flags. IPC devices get the id "deviceId/0" or their first channel's id, other
 * devices get "deviceId/-1", and orgs, groups and channels keep their own ids. Check state uses 0
 * for unchecked, 1 for checked and 2 for partial, and getCheckStatusByChildren folds the
 * children's states into one value. Paging offset, more-page flag and online channel count are
 * never derived here; they only change through their setters.
 */
package com.huawei.holosens.data.model.device;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 子节点逻辑说明：
 * hasMorePage标志是否还有下一页，mCurrOffset标志当前偏移量
 */

public class ItemNode extends BaseExpandNode {

    /**
     * 0 unchecked, 1 checked, 2 partial, matching the values getCheckStatusByChildren returns.
     */
    private int mCheckStatus;
    private int mCurrOffset;
    // 通道总数
    private int mChannelTotal;
    /**
     * Only set through setChannelOnlineTotal; until then it is 0, so getChannelNumString shows
     * "(0/N)".
     */
    private int mChannelOnlineTotal;
    private boolean mIsOrgNode;
    private boolean mIsNvr;
    // 当前设备是否在线
    private boolean mIsOnLine;
    private boolean mHasMorePage;
    /**
     * Starts true and only changes through setClickable.
     */
    private boolean mClickable = true;
    private boolean mIsLeaf;
    private boolean mIsIpc;
    /**
     * 0 for a root node, otherwise the parent's level plus one at construction time.
     */
    private int mLevel;
    private int mCameraCount;
    private String mName;
    // 组织ID或设备ID
    private String mOrgOrDeviceId;

    private List<BaseNode> mChildNode;
    private ItemNode mParent;

    /**
     * @param data 一条数据对应构造此方法 参数带这条数据的属性初始化
     */
    public ItemNode(IndexableEntity data, BaseNode parent) {
        // BaseExpandNode nodes start collapsed until the adapter expands them.
        setExpanded(false);
        setData(data, parent);
    }

    /**
     * Only plain IPC devices are leaves; an IPC-E device gets mIsIpc true but stays a non-leaf
     * node.
     */
    private boolean deviceNodeIsLeaf(Device device) {
        return DeviceType.isIpc(device.getDeviceType());
    }

    /**
     * Channels are always leaves and are treated as IPC nodes, without an org flag.
     */
    private void setChannelData(Channel channel) {
        mIsOrgNode = false;
        mIsLeaf = true;
        mIsIpc = true;
        mIsOnLine = channel.isOnline();
        mName = channel.getChannelName();
        mOrgOrDeviceId = channel.getDeviceChannelId();
    }

    private void setData(IndexableEntity data, BaseNode parentNode) {
        mChildNode = new ArrayList<>();
        setNodeLevel(parentNode);
        // An unknown entity type only logs an error, leaving the name and id null and every flag
        // at its default, although the level and child list are already set.
        if (data instanceof Device) {
            setDeviceData((Device) data);
        } else if (data instanceof DevOrgBean) {
            setOrgData((DevOrgBean) data);
        } else if (data instanceof Group) {
            setGroupData((Group) data);
        } else if (data instanceof Channel) {
            setChannelData((Channel) data);
        } else {
            Timber.e("unknown class type");
        }
    }

    private void setDeviceData(Device device) {
        mIsOrgNode = false;
        mIsLeaf = deviceNodeIsLeaf(device);
        mIsIpc = DeviceType.isIpc(device.getDeviceType()) || DeviceType.isIpcE(device.getDeviceType());
        mIsNvr = DeviceType.isNvr(device.getDeviceType());
        mIsOnLine = device.isOnline();
        mChannelTotal = device.getChannelAllocatedTotal();
        mName = device.getDeviceName();

        // isIpc() reads the mIsIpc just assigned above, so that assignment must stay before this
        // branch.
        if (isIpc()) {
            // For deviceId "D1": a HoLo device gets "D1/0", a non-HoLo device gets its first
            // channel's id, and a non-HoLo device with no channels falls back to "D1/0" and logs
            // an error.
            if (device.isHoLoProtocol()) {
                mOrgOrDeviceId = device.getDeviceId() + "/0";
            } else {
                if (!ArrayUtil.isCollectionEmpty(device.getChannels())) {
                    mOrgOrDeviceId = device.getChannels().get(0).getDeviceChannelId();
                } else {
                    mOrgOrDeviceId = device.getDeviceId() + "/0";
                    Timber.e("%s GB28181 device channels is empty", device.getDeviceName());
                }
            }
        } else {
            // 设备ID后面增加/-1，用来表示此节点为设备
            mOrgOrDeviceId = device.getDeviceId() + "/-1";
        }
    }

    private void setGroupData(Group group) {
        mIsOrgNode = true;
        mIsLeaf = true;
        mName = group.getGroupName();
        mOrgOrDeviceId = group.getGroupId();
    }

    private void setNodeLevel(BaseNode parentNode) {
        if (parentNode == null) {
            mLevel = 0;
        } else {
            // The parent must be an ItemNode; any other BaseNode makes these casts throw
            // ClassCastException.
            mParent = ((ItemNode) parentNode);
            mLevel = ((ItemNode) parentNode).getLevel() + 1;
        }
    }

    private void setOrgData(DevOrgBean org) {
        mIsOrgNode = true;
        // Any nonzero leaf value from the org counts as a leaf.
        mIsLeaf = org.getIsLeaf() != 0;
        mName = org.getDeviceOrgName();
        mOrgOrDeviceId = org.getDeviceOrgId();
        mCameraCount = org.getCameraCount();
    }

    public int getCameraCount() {
        return mCameraCount;
    }

    /**
     * With 3 online of 8 channels this gives "(3/8)".
     */
    public String getChannelNumString() {
        return "(".concat(String.valueOf(mChannelOnlineTotal)).concat("/").concat(String.valueOf(mChannelTotal))
                .concat(")");
    }

    public int getChannelOnlineTotal() {
        return mChannelOnlineTotal;
    }

    public int getChannelTotal() {
        return mChannelTotal;
    }

    public int getCheckStatus() {
        return mCheckStatus;
    }

    /**
     * 获取当前节点状态，需要考虑孩子节点的状态
     * 三种状态：
     * 1、全部勾选
     * 2、全部未勾选
     * 3、半选定状态，即部分子节点在勾选状态，部分子节点在未勾选状态
     *
     * @return 节点选定状态
     */
    public int getCheckStatusByChildren() {
        int checkedCount = 0;
        int uncheckedCount = 0;
        // A node with no children reports its own stored status instead of an aggregate.
        if (ArrayUtil.isCollectionEmpty(mChildNode)) {
            Timber.w("children node is Empty");
            return mCheckStatus;
        }
        for (BaseNode baseNode : mChildNode) {
            ItemNode node = (ItemNode) baseNode;
            if (node.getCheckStatus() == 1) {
                ++checkedCount;
            } else if (node.getCheckStatus() == 0) {
                ++uncheckedCount;
            } else if (node.getCheckStatus() == 2) {
                ++checkedCount;
                ++uncheckedCount;
                break;
            } else {
                // A child status other than 0, 1 or 2 is logged and does not affect either count.
                Timber.e("Unexpected case reached");
            }
        }
        // Children with statuses 1 and 0 give 2, statuses 1 and 1 give 1, and statuses 0 and 0
        // give 0.
        if (checkedCount != 0 && uncheckedCount != 0) {
            return 2;
        } else if (checkedCount != 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public List<BaseNode> getChildNode() {
        return mChildNode;
    }

    public int getCurrOffset() {
        return mCurrOffset;
    }

    public int getLevel() {
        return mLevel;
    }

    public String getName() {
        return mName;
    }

    public String getOrgOrDeviceId() {
        return mOrgOrDeviceId;
    }

    public ItemNode getParent() {
        return mParent;
    }

    public boolean hasMorePage() {
        return mHasMorePage;
    }

    public boolean isClickable() {
        return mClickable;
    }

    public boolean isIpc() {
        return mIsIpc;
    }

    public boolean isLeaf() {
        return mIsLeaf;
    }

    public boolean isNvr() {
        return mIsNvr;
    }

    public boolean isOnLine() {
        return mIsOnLine;
    }

    public boolean isOrgNode() {
        return mIsOrgNode;
    }

    public void setCameraCount(int cameraCount) {
        this.mCameraCount = cameraCount;
    }

    public void setChannelOnlineTotal(int channelOnlineTotal) {
        this.mChannelOnlineTotal = channelOnlineTotal;
    }

    public void setChannelTotal(int channelTotal) {
        this.mChannelTotal = channelTotal;
    }

    /**
     * Stores this node's value only; children and parent are not updated.
     */
    public void setCheckStatus(int checkStatus) {
        this.mCheckStatus = checkStatus;
    }

    public void setChildNode(List<BaseNode> childNode) {
        this.mChildNode = childNode;
    }

    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }

    public void setCurrOffset(int currOffset) {
        this.mCurrOffset = currOffset;
    }

    public void setHasMorePage(boolean hasMorePage) {
        this.mHasMorePage = hasMorePage;
    }

    public void setIpc(boolean ipc) {
        mIsIpc = ipc;
    }

    public void setLeaf(boolean leaf) {
        mIsLeaf = leaf;
    }

    /**
     * Changes this node only; the children's levels are not recomputed.
     */
    public void setLevel(int level) {
        this.mLevel = level;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setOnLine(boolean onLine) {
        this.mIsOnLine = onLine;
    }

    public void setOrgNode(boolean orgNode) {
        this.mIsOrgNode = orgNode;
    }

    public void setOrgOrDeviceId(String orgOrDeviceId) {
        this.mOrgOrDeviceId = orgOrDeviceId;
    }

    /**
     * Only the parent link changes; mLevel keeps the value it was given at construction.
     */
    public void setParent(ItemNode node) {
        // 提供用户手动设置parent
        this.mParent = node;
    }
}
