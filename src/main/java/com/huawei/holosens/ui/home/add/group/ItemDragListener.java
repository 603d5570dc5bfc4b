/*
 * Drives drag-to-reorder for a RecyclerView: items start dragging on a long press and move only up
 * or down, and swiping is off. Each move reports binding-adapter positions to the
 * OnDragStatusListener, which does the reordering. At the start and the end of a drag the listener
 * may handle the visual change; when it returns false or is absent, the item is raised by 20 on
 * the Z axis in onSelectedChanged and lowered by 20 in clearView, so these two calls must pair up.
 */
package com.huawei.holosens.ui.home.add.group;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemDragListener extends ItemTouchHelper.Callback {
    public OnDragStatusListener dragListener;

    public ItemDragListener(OnDragStatusListener listener) {
        dragListener = listener;
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        View itemView = viewHolder.itemView;
        // 拖动完将Z轴坐标恢复，相当于恢复成拖动前的状态
        boolean isSet = dragListener == null || !dragListener.onDragStateChanged(viewHolder, false);
        if (isSet) {
            itemView.setTranslationZ((int) itemView.getTranslationZ() - 20);
        }
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Swipe flags are 0, so onSwiped is never triggered.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX,
                            float dY, int actionState, boolean isCurrentlyActive) {
        // Clamps dY so the first item cannot be dragged above the list and the last cannot be
        // dragged below it. The last index is taken from the item count of the adapter that bound
        // this holder, so it matches the adapter position even when items are off screen.
        int lastItemIndex = viewHolder.getBindingAdapter() == null ? 0 : viewHolder.getBindingAdapter().getItemCount();
        // A missing adapter or an empty one gives a count of 0, which skips the clamping.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && lastItemIndex > 0) {
            if (viewHolder.getBindingAdapterPosition() <= 0) {
                dY = Math.max(0, dY);
            }

            // The count becomes the last index: with 5 items, position 0 can move only down and
            // position 4 only up.
            lastItemIndex--;

            if (viewHolder.getBindingAdapterPosition() >= lastItemIndex) {
                dY = Math.min(0, dY);
            }
        }

        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getBindingAdapterPosition();
        int toPosition = target.getBindingAdapterPosition();

        if (dragListener != null) {
            dragListener.onItemMoved(fromPosition, toPosition);
        }

        // Returning true tells ItemTouchHelper the move took place, even when no listener is set.
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state at drop is skipped here; clearView undoes the raise.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            boolean isSet = dragListener == null || !dragListener.onDragStateChanged(viewHolder, true);
            if (isSet) {
                View itemView = viewHolder.itemView;
                // 拖动时将Z轴坐标加大，相当于放置到其他Item的上面
                itemView.setTranslationZ((int) itemView.getTranslationZ() + 20);
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
    }

    public void setOnDragStatusListener(OnDragStatusListener onDragStatusListener) {
        this.dragListener = onDragStatusListener;
    }

    /**
     * onDragStateChanged returns true when the listener handled the drag visuals itself, which
     * skips the default Z change.
     */
    public interface OnDragStatusListener {
        void onItemMoved(int fromIndex, int toIndex);

        boolean onDragStateChanged(@NonNull RecyclerView.ViewHolder viewHolder, boolean isActive);
    }
}
