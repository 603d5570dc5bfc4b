/*
 * Shows the favorites section as a RecyclerView with at most one row, which holds a "more" button
 * and a horizontal strip of favorite channels. setFavoriteList stores the bean and rebinds, and
 * each bind hands the bean's channel items to a nested HomeFavoriteSubAdapter. Channel taps travel
 * from the nested adapter through the view holder's lambda to the listener set with
 * setItemClickListener. The more button opens the full favorites screen through
 * HomeFavoriteAdapter$1.
 */
package com.huawei.holosens.ui.home.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteChannelItem;
import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteListBean;

import java.util.List;

import rx.functions.Action1;

public class HomeFavoriteAdapter extends RecyclerView.Adapter<HomeFavoriteAdapter.HomeFavoriteVH> {
    /**
     * Used by the more-button listener to start the favorites screen and by each holder to build
     * its horizontal layout manager.
     */
    public Context context;
    public FavoriteListBean favoriteList;
    public Action1<FavoriteChannelItem> itemClickListener;

    public HomeFavoriteAdapter(Context context) {
        this.context = context;
    }

    /**
     * Static accessors let the separate listener classes read these fields.
     */
    public static Context getContext(HomeFavoriteAdapter adapter) {
        return adapter.context;
    }

    public static Action1 getItemClickListener(HomeFavoriteAdapter adapter) {
        return adapter.itemClickListener;
    }

    public FavoriteListBean getFavoriteList() {
        return favoriteList;
    }

    @Override
    public void onBindViewHolder(@NonNull HomeFavoriteVH holder, int position) {
        // Position is ignored because the adapter has at most one row, which always shows the
        // whole bean.
        holder.bind(favoriteList);
    }

    @NonNull
    @Override
    public HomeFavoriteVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_enterprise_home_favorite, parent, false);
        HomeFavoriteVH holder = new HomeFavoriteVH(view);
        // Attached once per created holder rather than on each bind; the listener needs only the
        // adapter, not a position.
        holder.moreButton.setOnClickListener(new HomeFavoriteAdapter$1(this));
        return holder;
    }

    @Override
    public int getItemCount() {
        // One row whenever a bean is set, even one with no channels; bind then hides the strip,
        // but the row and its more button stay.
        return favoriteList == null ? 0 : 1;
    }

    public void setFavoriteList(FavoriteListBean favoriteList) {
        this.favoriteList = favoriteList;
        // Full refresh: depending on the new value, the single row appears, disappears or is
        // rebound.
        notifyDataSetChanged();
    }

    /**
     * Can be set before or after holders exist, because the holders' lambdas read this field at
     * tap time.
     */
    public void setItemClickListener(Action1<FavoriteChannelItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class HomeFavoriteVH extends RecyclerView.ViewHolder {
        public HomeFavoriteSubAdapter subAdapter;

        public TextView moreButton;
        public RecyclerView favoriteRecycler;

        public HomeFavoriteVH(@NonNull View itemView) {
            super(itemView);

            moreButton = itemView.findViewById(R.id.tv_favorite_more);
            favoriteRecycler = itemView.findViewById(R.id.rv_favorite);
            subAdapter = new HomeFavoriteSubAdapter();
            subAdapter.setItemClickListener(
                    item -> {
                        // Read at tap time, so a later setItemClickListener still takes effect;
                        // with no listener set the tap is ignored.
                        if (itemClickListener != null) {
                            itemClickListener.call(item);
                        }
                    });
            // Fixed size tells the RecyclerView that adapter changes do not alter its own bounds;
            // the layout below scrolls horizontally and is not reversed.
            favoriteRecycler.setHasFixedSize(true);
            favoriteRecycler.setAdapter(subAdapter);
            favoriteRecycler.setLayoutManager(
                    new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        }

        public void bind(FavoriteListBean favoriteListBean) {
            List<FavoriteChannelItem> favoriteChannelItems = favoriteListBean.getChannelItems();
            // Null and empty lists both hide the strip, but the list, even a null one, is still
            // handed on, and the nested adapter counts null as zero items.
            if (favoriteChannelItems == null || favoriteChannelItems.size() == 0) {
                favoriteRecycler.setVisibility(View.GONE);
            } else {
                favoriteRecycler.setVisibility(View.VISIBLE);
            }
            subAdapter.setChannelItems(favoriteChannelItems);
        }
    }
}
