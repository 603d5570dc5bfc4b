/*
 * Binds the rows of an organization and device tree to an item layout holding a name, an expand
 * icon and an action text. The TreeRecyclerAdapter base supplies the nodes and calls bindNode for
 * each row. bindNode fills the views, sizes the icon by node kind and open state, and attaches two
 * click listeners that report back through the one OnItemClickListener held here. The operation
 * type is read when a row is bound and the listener when a row is clicked, so later changes take
 * effect from the next bind or click.
 */
package com.huawei.holosens.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.TreeRecyclerAdapter;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.List;

import timber.log.Timber;

public class AddDeviceOrgAdapter extends TreeRecyclerAdapter
{
    /**
     * Drawable ids shown on the expand icon for closed and open nodes.
     */
    public int collapsedIconRes;

    public int expandedIconRes;

    public OnItemClickListener onItemClickListener;

    /**
     * Only the value 1 has an effect: it relabels the action text as move during bind.
     */
    public int operationType;

    public AddDeviceOrgAdapter(Context context, int levelIndent, int collapsedIconRes, int expandedIconRes,
        int expandLevel)
    {
        super(context, levelIndent, expandLevel);
        this.collapsedIconRes = collapsedIconRes;
        this.expandedIconRes = expandedIconRes;
    }

    /**
     * Static accessor the click listeners use to read the current listener field at click time.
     */
    public static OnItemClickListener getOnItemClickListener(AddDeviceOrgAdapter adapter)
    {
        return adapter.onItemClickListener;
    }

    @Override
    public void bindNode(Node node, RecyclerView.ViewHolder holder, int position, int operationType)
    {
        if (!(holder instanceof ViewHolder)) {
            return;
        }

        ViewHolder.getNameText((ViewHolder) holder).setText(node.getName());

        updateExpandIcon((ViewHolder) holder, node);

        // A new listener is built on every bind, so it holds this row's current position and node.
        ViewHolder.getElementLayout((ViewHolder) holder).setOnClickListener(
            new AddDeviceOrgAdapter$1(this, position, node));

        // The field set by setOperationType decides the label, not the operationType parameter of
        // this method; with any other value the text keeps whatever it already shows.
        if (this.operationType == 1) {
            ViewHolder.getCreateText((ViewHolder) holder).setText(R.string.move);
        }

        // The action text always calls onMoveClick, whatever its label, while the row body calls
        // onItemClick.
        ViewHolder.getCreateText((ViewHolder) holder).setOnClickListener(
            new AddDeviceOrgAdapter$2(this, position, node));
    }

    public void setOperationType(int operationType)
    {
        this.operationType = operationType;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches item views itself.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_create_device_org, parent, false);
        return new ViewHolder(view);
    }

    public final void updateExpandIcon(ViewHolder holder, Node node)
    {
        // External devices get a hidden, zero-size icon that takes no space; other external nodes
        // get a 12 dp square icon showing the open or closed image.
        if (node.isDevice() && node.isExternal()) {
            // 设备
            ViewHolder.getExpandIcon(holder).setVisibility(View.INVISIBLE);
            setViewSize(ViewHolder.getExpandIcon(holder), 0);
        } else if (node.isExternal()) {
            // 外组织结构
            ViewHolder.getExpandIcon(holder).setVisibility(View.VISIBLE);
            setViewSize(ViewHolder.getExpandIcon(holder), ScreenUtils.dpToPx(12));
            ViewHolder.getExpandIcon(holder).setImageResource(node.isOpened() ? expandedIconRes : collapsedIconRes);
        } else {
            // Internal nodes reach here; the icon is set from the node type so no recycled state remains.
            final boolean isDevice = node.isDevice();
            ViewHolder.getExpandIcon(holder).setVisibility(isDevice ? View.INVISIBLE : View.VISIBLE);
            setViewSize(ViewHolder.getExpandIcon(holder), isDevice ? 0 : ScreenUtils.dpToPx(12));
            ViewHolder.getExpandIcon(holder).setImageResource(node.isOpened() ? expandedIconRes : collapsedIconRes);
            Timber.d("Unexpected case reached");
        }
    }

    /**
     * Sets a square size in pixels; 0 collapses the view, whereas INVISIBLE alone would still
     * reserve its space.
     */
    public final void setViewSize(View view, int size)
    {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = size;
        params.height = size;
        view.setLayoutParams(params);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void resetNodes(List<Node> nodes)
    {
        super.resetNodes(nodes);
    }

    /**
     * Both callbacks receive the adapter position captured at bind and the bound Node.
     */
    public interface OnItemClickListener<T>
    {
        void onItemClick(int position, T t);

        void onMoveClick(int position, T t);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView createText;

        public ImageView expandIcon;

        public LinearLayout elementLayout;

        public TextView nameText;

        public ViewHolder(View itemView)
        {
            super(itemView);

            // Looks up the four views once per holder, so rebinding does no view searching.
            nameText = itemView.findViewById(R.id.tv_device_name);
            expandIcon = itemView.findViewById(R.id.iv_expand);
            elementLayout = itemView.findViewById(R.id.ll_org_device_element);
            createText = itemView.findViewById(R.id.tv_create);
        }

        public static TextView getNameText(ViewHolder holder)
        {
            return holder.nameText;
        }

        public static LinearLayout getElementLayout(ViewHolder holder)
        {
            return holder.elementLayout;
        }

        public static TextView getCreateText(ViewHolder holder)
        {
            return holder.createText;
        }

        public static ImageView getExpandIcon(ViewHolder holder)
        {
            return holder.expandIcon;
        }
    }
}
