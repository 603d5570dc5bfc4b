/*
 * Routes taps on a search result row and on its NVR multi-view icon to the adapter's item
 * listener, choosing the callback from the holder's class and the tapped view's id. One instance
 * is made for each holder when the holder is created, with the position, holder and listener fixed
 * at that time. onClick resolves the row to a Node in the adapter's visibleNodes, then hands off
 * to notifyItemClick or notifyMultiViewClick.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;

import timber.log.Timber;

class EnterpriseSearchBaseAdapter$1 implements View.OnClickListener {
    public final EnterpriseSearchBaseAdapter adapter;
    public final int position;
    public final EnterpriseSearchBaseAdapter.SearchViewHolder holder;
    /**
     * Captured when the holder is created, so a listener set on the adapter afterwards does not
     * reach this instance.
     */
    public final EnterpriseSearchBaseAdapter.OnItemClickListener listener;

    public EnterpriseSearchBaseAdapter$1(final EnterpriseSearchBaseAdapter adapter, final int position, final EnterpriseSearchBaseAdapter.SearchViewHolder holder, final EnterpriseSearchBaseAdapter.OnItemClickListener listener) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.listener = listener;
    }

    // Fast repeated clicks are filtered by SingleClickAspect around this method.
    @Override
    public void onClick(final View view) {
        // A position of -1 means the row is looked up at click time, so the result follows
        // recycling and moves; getBindingAdapterPosition can itself return -1 for an unbound
        // holder, and the range check then drops the click.
        int pos = this.position;
        if (pos == -1) {
            pos = this.holder.getBindingAdapterPosition();
        }
        // Guards against a stale position after the list shrank, so get never goes out of bounds.
        if (pos >= 0 && pos < this.adapter.visibleNodes.size()) {
            final Node node = this.adapter.visibleNodes.get(pos);
            final int id = view.getId();
            if (id == R.id.cl_org_dev_ipc_item) {
                this.notifyItemClick(pos, node, this.holder);
            }
            else {
                if (id != R.id.iv_multi_view) {
                    if (id != R.id.iv_right_enter) {
                        Timber.i("unknown view clicked.");
                        return;
                    }
                    this.notifyItemClick(pos, node, this.holder);
                }
                else {
                    this.notifyMultiViewClick(pos, node);
                }
            }
        }
    }

    public final void notifyItemClick(final int pos, final Node node, final EnterpriseSearchBaseAdapter.SearchViewHolder holder) {
        if (this.listener != null) {
            // A visible unregistered tag takes priority over the device kind, so an unregistered
            // NVR, IPC or channel still goes to onUnregisteredClick.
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

    public final void notifyMultiViewClick(final int pos, final Node node) {
        if (this.listener != null) {
            this.listener.onMultiViewClick(pos, node);
        }
    }
}
