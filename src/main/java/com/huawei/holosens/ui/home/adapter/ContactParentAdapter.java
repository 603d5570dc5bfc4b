/*
 * Shows one header row per contact category, in the order of ContactCategory.values() with UNKNOWN
 * left out, each with a title, an icon, an add button and a nested list of that category's
 * contacts. setData builds two index-aligned lists, titles and contact lists, from a map keyed by
 * each category's description. Binding a header builds a fresh ContactChildAdapter for its nested
 * list. defaultPhoneListener is copied into each header when the header is created, and isFromMine
 * is read when a header binds, so both must be set before the list is shown.
 */
package com.huawei.holosens.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactParentAdapter extends RecyclerView.Adapter<ContactParentAdapter.HeaderVH> {
    private List<List<Contact>> cDatas;

    private List<String> cTitles;

    private HeaderVH.HeaderViewHolderListener mViewHolderListener;

    private Context mContext;

    /**
     * Static, so setFromMine on any instance changes the mode for the headers of every
     * ContactParentAdapter; HeaderVH reads it directly as a static nested class.
     */
    private static boolean isFromMine;

    private ContactParentAdapter.DefaultPhoneListener defaultPhoneListener;

    public ContactParentAdapter(HeaderVH.HeaderViewHolderListener listener, Context context) {
        this.mViewHolderListener = listener;
        this.mContext = context;
    }

    @NonNull
    @Override
    public HeaderVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_call_header, parent, false);
        HeaderVH holder = new HeaderVH(view, mViewHolderListener);
        // The listener is copied at this point, so a later setDefaultPhoneListener call does not
        // reach headers that already exist.
        holder.setDefaultPhoneListener(defaultPhoneListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull HeaderVH holder, int position) {
        List<Contact> beanList = cDatas.get(position);

        String title = cTitles.get(position);
        holder.titleView.setText(title);
        // A new child adapter and layout manager are created on every bind, replacing whatever the
        // recycled holder showed before.
        holder.initRv(beanList);
        holder.imgThumb.setImageDrawable(ContactCategory.getImg(holder.itemView.getContext(), ContactCategory.getStatus(title, mContext)));
        // The police category hides its nested list and add button whatever contacts it holds.
        if (title.equals(ContactCategory.POLICE.getDescription(mContext))) {
            holder.childRecyclerView.setVisibility(View.GONE);
            holder.tvAdd.setVisibility(View.GONE);
        } else {
            holder.childRecyclerView.setVisibility(View.VISIBLE);
            holder.tvAdd.setVisibility(View.VISIBLE);
            holder.initAddBtn(holder.titleView.getContext(), beanList.size());
        }
    }

    @Override
    public int getItemCount() {
        // Zero until setData first receives a non-null map.
        return cTitles == null ? 0 : cTitles.size();
    }

    public void setData(Map<String, List<Contact>> beanMap, boolean isMine) {
        if (beanMap == null) {
            return;
        }
        if (cDatas == null) {
            cDatas = new ArrayList<>();
        } else {
            cDatas.clear();
        }
        if (cTitles == null) {
            cTitles = new ArrayList<>();
        } else {
            cTitles.clear();
        }
        // Titles and lists stay aligned by index, and a category with no entry in the map gets a
        // null list at its index. For instance, if only one category's description is a key, every
        // other position holds null.
        for (ContactCategory data : ContactCategory.values()) {
            if (data != ContactCategory.UNKNOWN) {
                String name = data.getDescription(mContext);
                cTitles.add(name);
                // Keys must equal the description text for mContext, because the lookup uses that
                // text.
                cDatas.add(beanMap.get(name));
            }
        }
        notifyDataSetChanged();
    }

    public void setDefaultPhoneListener(ContactParentAdapter.DefaultPhoneListener listener) {
        this.defaultPhoneListener = listener;
    }

    public void setFromMine(boolean fromMine) {
        isFromMine = fromMine;
    }

    public static class HeaderVH extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView tvAdd;
        public ImageView imgThumb;
        public RecyclerView childRecyclerView;

        public DefaultPhoneListener defaultPhoneListener;

        public HeaderVH(@NonNull View itemView, HeaderVH.HeaderViewHolderListener listener) {
            super(itemView);
            titleView = itemView.findViewById(R.id.contact_type_name);
            tvAdd = itemView.findViewById(R.id.contact_type_new);
            // One listener is attached per holder and bound to it, so each tap reports this holder
            // to onIconClicked.
            tvAdd.setOnClickListener(new AddButtonClickListener(this, listener));
            imgThumb = itemView.findViewById(R.id.contact_type_img);
            tvAdd = itemView.findViewById(R.id.contact_type_new);
            childRecyclerView = itemView.findViewById(R.id.contact_child_rv);
        }

        public void initAddBtn(Context context, int size) {
            // Two or more contacts give blue_1 and fewer give customer_blue_1; for example, a size
            // of 1 gives customer_blue_1.
            if (size >= 2) {
                tvAdd.setTextColor(context.getColor(R.color.blue_1));
            } else {
                tvAdd.setTextColor(context.getColor(R.color.customer_blue_1));
            }
        }

        public void initRv(List<Contact> beans) {
            ContactChildAdapter adapter = new ContactChildAdapter();
            adapter.setFromMine(isFromMine);
            // The same beans list goes to the click listener and to setData, so the listener's
            // indexes match the rows of the adapter's copy.
            adapter.setItemListener(new ContactItemClickListener(this, beans));
            adapter.setDefaultPhoneListener(defaultPhoneListener);
            childRecyclerView.setAdapter(adapter);
            childRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            childRecyclerView.setNestedScrollingEnabled(false);
            childRecyclerView.setHasFixedSize(true);
            // The data is set last, after the listeners, adapter and layout manager are attached.
            adapter.setData(beans);
        }

        public interface HeaderViewHolderListener {
            void onIconClicked(HeaderVH headerVH);
        }

        public void setDefaultPhoneListener(DefaultPhoneListener listener) {
            defaultPhoneListener = listener;
        }
    }

    public interface DefaultPhoneListener {
        /**
         * type is the category of the contact whose default-number control was tapped.
         */
        void onDefaultPhoneClicked(ContactChildAdapter.ContactVH holder, String type);
    }
}
