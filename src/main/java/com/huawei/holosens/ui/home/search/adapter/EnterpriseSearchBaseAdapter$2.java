/*
 * Handles taps on a search row, its checkbox and its right-enter arrow. Checkbox taps become
 * onCheckBoxClick, and row or arrow taps go to the item callback that fits the holder's class.
 * Like the node listener, one instance is built for each holder with its position, holder and
 * listener fixed. The row is resolved to a Node in the adapter's visibleNodes before dispatch.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.utils.aop.IgnoreClick;

import timber.log.Timber;

class EnterpriseSearchBaseAdapter$2 implements View.OnClickListener {
    public final EnterpriseSearchBaseAdapter adapter;
    public final int position;
    public final EnterpriseSearchBaseAdapter.SearchViewHolder holder;
    public final EnterpriseSearchBaseAdapter.OnItemClickListener listener;

    public EnterpriseSearchBaseAdapter$2(final EnterpriseSearchBaseAdapter adapter, final int position, final EnterpriseSearchBaseAdapter.SearchViewHolder holder, final EnterpriseSearchBaseAdapter.OnItemClickListener listener) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.listener = listener;
    }

    // @IgnoreClick lets every click pass the SingleClickAspect filter.
    @IgnoreClick
    @Override
    public void onClick(final View view) {
        // -1 defers to the holder's current binding position; if that is also -1, the range check
        // below ignores the click.
        int pos = this.position;
        if (pos == -1) {
            pos = this.holder.getBindingAdapterPosition();
        }
        if (pos >= 0 && pos < this.adapter.visibleNodes.size()) {
            final Node node = this.adapter.visibleNodes.get(pos);
            final int id = view.getId();
            if (id == R.id.cb) {
                // A checkbox that is not selectable swallows the tap without calling the listener.
                if (this.holder.checkBox.isSelectable() && this.listener != null) {
                    this.listener.onCheckBoxClick(pos, node);
                }
            }
            else if (id != R.id.cl_org_dev_ipc_item) {
                // Any id other than the checkbox, the row root and iv_right_enter is only logged.
                if (id != R.id.iv_right_enter) {
                    Timber.i("unknown view clicked.");
                    return;
                }
                this.notifyItemClick(pos, node, this.holder);
            }
            else {
                this.notifyItemClick(pos, node, this.holder);
            }
        }
    }

    /**
     * Uses the same dispatch as the node listener: a visible unregistered tag wins over NVR, IPC
     * or channel routing, and org holders get onOrgItemClick.
     */
    public final void notifyItemClick(final int pos, final Node node, final EnterpriseSearchBaseAdapter.SearchViewHolder holder) {
        if (this.listener != null) {
            if (holder instanceof EnterpriseSearchBaseAdapter.DevViewHolder) {
                if (((EnterpriseSearchBaseAdapter.DevViewHolder) holder).unregisteredTag.getVisibility() == View.VISIBLE) {
                    this.listener.onUnregisteredClick(pos, node);
                }
                else if (holder instanceof EnterpriseSearchBaseAdapter.NvrVH) {
                    this.listener.onNvrItemClick(pos, node);
                }
                else if (holder instanceof EnterpriseSearchBaseAdapter.IpcVH || holder instanceof EnterpriseSearchBaseAdapter.ChannelVH) {
                    this.listener.onIpcItemClick(pos, node);
                }
            }
            else if (holder instanceof EnterpriseSearchBaseAdapter.OrgVH) {
                this.listener.onOrgItemClick(pos, node);
            }
        }
    }
}
