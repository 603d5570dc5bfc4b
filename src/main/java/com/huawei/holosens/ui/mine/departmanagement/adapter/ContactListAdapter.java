/*
 * Shows a list of contacts, each row with a name plus either a status label or a tappable action
 * view, chosen by the contact's numeric state. Taps on that action view go, with the row's
 * ContactItem, to one OnItemClickListener. Rows come from the entities list inherited from
 * IndexableAdapter, and ContactVH holds each row's views.
 */
package com.huawei.holosens.ui.mine.departmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.departmanagement.data.ContactItem;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableAdapter;
import com.huawei.holosens.utils.aop.SingleClick;

import timber.log.Timber;

public class ContactListAdapter extends IndexableAdapter<ContactItem, ContactVH> {
    private final LayoutInflater inflater;
    private final Context context;

    public ContactListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Returns 0 while no list has been set, so the view shows nothing instead of failing.
        return entities == null ? 0 : entities.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ContactVH vh, int i) {
        final ContactItem entity = entities.get(i);
        vh.nameView.setText(entity.getName());
        // State 0 shows the invite_already label, 1 shows the joined label, and 2 hides the label
        // and shows stateView instead. Any other value only logs, so both views keep the
        // visibility left from the row this holder last showed.
        if (entity.getState() == 0) {
            vh.stateView.setVisibility(View.GONE);
            vh.joinedView.setVisibility(View.VISIBLE);
            vh.joinedView.setText(context.getString(R.string.invite_already));
        } else if (entity.getState() == 1) {
            vh.stateView.setVisibility(View.GONE);
            vh.joinedView.setVisibility(View.VISIBLE);
            vh.joinedView.setText(context.getString(R.string.joined));
        } else if (entity.getState() == 2) {
            vh.stateView.setVisibility(View.VISIBLE);
            vh.joinedView.setVisibility(View.GONE);
        } else {
            Timber.d("Unexpected user state reached");
        }

        // The listener field is read when the tap happens, not at bind time, so a listener set
        // after binding still gets the click. While it is null the tap does nothing. Only
        // stateView gets this handler, and it is visible only in state 2.
        vh.stateView.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemClick(v, entity);
                }
            }
        });
    }

    @NonNull
    @Override
    public ContactVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_contact, parent, false);
        return new ContactVH(view);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {

        /**
         * item点击事件
         */
        void onItemClick(View v, ContactItem user);
    }
}
