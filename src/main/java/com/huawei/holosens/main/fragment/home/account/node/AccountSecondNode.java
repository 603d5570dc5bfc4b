/*
 * Second-level node of the account tree: holds one AccountInfo and a checked flag that the
 * second-level provider reads on bind and flips when a row is tapped outside move mode. The
 * account and the child list are fixed at construction.
 */
package com.huawei.holosens.main.fragment.home.account.node;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holobase.bean.AccountInfo;

import java.util.List;

/**
 * 账号管理：第二级节点（用户）
 */
public class AccountSecondNode extends BaseExpandNode {

    private final List<BaseNode> childNode;
    private final AccountInfo mAccount; // 树节点数据

    /**
     * Starts false; kept on the node rather than the view so the choice survives row recycling.
     */
    private boolean checked; // 是否选中

    public AccountSecondNode(List<BaseNode> childNode, AccountInfo account) {
        this.childNode = childNode;
        this.mAccount = account;
        setExpanded(false);
    }

    public AccountInfo getmAccount() {
        return mAccount;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }

}
