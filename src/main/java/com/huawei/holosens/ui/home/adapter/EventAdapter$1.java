/*
 * Click listener for one event row: it flips the row's checkbox, which the user cannot click
 * directly, and passes the bound position and the new checked state to the adapter's callback.
 */
package com.huawei.holosens.ui.home.adapter;

import android.view.View;

import com.huawei.holosens.utils.aop.IgnoreClick;

class EventAdapter$1 implements View.OnClickListener{
        public final EventAdapter adapter;
        public final EventAdapter.Holder holder;
        public final int position;

        public EventAdapter$1(EventAdapter eventAdapter, EventAdapter.Holder holder, int position) {
            this.adapter = eventAdapter;
            this.holder = holder;
            this.position = position;
        }

    // 前 @IgnoreClick 表明该方法忽略单击事件拦截(指注解不使用)
    @Override
    @IgnoreClick
        public void onClick(View v) {
            // The event's own selected flag is not changed here, so the callback must store the
            // state, or a rebind will show event.isSelected() again.
            holder.checkBox.setChecked(!holder.checkBox.isChecked());
            // With no callback set, the tap only flips the box on screen.
            if (EventAdapter.getClickListener(adapter) != null) {
                EventAdapter.getClickListener(adapter).call(position, holder.checkBox.isChecked());
            }
        }
}
