/*
 * Shows search results as titled groups: setData turns each map entry into a title plus a result
 * list, and each group becomes one row holding a nested RecyclerView. Binding hides empty groups
 * and picks the nested adapter in this order: the optional provider, then a
 * VideoOrDeviceSearchAdapter for device-like titles, then a plain SubSearchAdapter. updateLoadMore
 * then sets that adapter's display type and whether the "load more" row shows; clicking that row
 * is handled by SearchAdapter$2. The keyword, filter id, multi-select flag and listeners are only
 * read during binding, so changing them affects rows bound later.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

/**
 * 搜索结果Adapter
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.BaseVH> {

    /**
     * Besides inflating views, the context decides where "load more" goes: a SearchMore
     * implementation overrides the defaults, and only an Activity can launch.
     */
    public final Context context;
    /**
     * Parallel to titles, so index i in both lists describes the same group; setData keeps the two
     * the same length.
     */
    public List<List<Object>> itemLists;
    public List<String> titles;
    public String keyword;
    public String filterId;
    public SubSearchAdapter.OnItemClickListener onItemClickListener;
    public SubSearchAdapter.OnUserOrgItemClickListener userOrgItemClickListener;
    public Function1<String, SubSearchAdapter> subAdapterProvider;
    /**
     * Mode 0 is the grouped search with a three-item preview per group. Other modes read groups 0
     * and 1 as the member/department layout in updateLoadMore.
     */
    public int mode = 0;
    public boolean multiSelect = false;

    public SearchAdapter(Context context) {
        this.context = context;
        this.mode = 0;
    }

    public SearchAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }


    public SearchAdapter(Context context, int mode, SubSearchAdapter.OnUserOrgItemClickListener listener) {
        this.context = context;
        this.mode = mode;
        this.userOrgItemClickListener = listener;
    }

    /**
     * These static accessors are how SearchAdapter$2 reads adapter state when a click happens.
     */
    public static SubSearchAdapter.OnItemClickListener getOnItemClickListener(SearchAdapter adapter) {
        return adapter.onItemClickListener;
    }

    public static int getMode(SearchAdapter adapter) {
        return adapter.mode;
    }

    public static String getKeyword(SearchAdapter adapter) {
        return adapter.keyword;
    }

    public void setSubAdapterProvider(Function1<String, SubSearchAdapter> subAdapterProvider) {
        this.subAdapterProvider = subAdapterProvider;
    }

    /**
     * Returns false when there is no provider or the provider returns null for this title, so
     * onBindViewHolder falls back to its built-in adapters.
     */
    public final boolean bindSubAdapter(@NonNull BaseVH holder, String searchType, String keyword, List<Object> data) {
        if (subAdapterProvider == null) {
            return false;
        }

        SubSearchAdapter subAdapter = subAdapterProvider.invoke(searchType);

        if (subAdapter == null) {
            return false;
        }
        // Items and keyword are set before the adapter is attached to the holder's list.
        subAdapter.setItems(data, keyword);
        holder.subAdapter = subAdapter;
        BaseVH.bindAdapter(holder, subAdapter);
        return true;
    }


    /**
     * Column count is the group size capped at 5. Per-column and fixed margins are subtracted from
     * the screen width, and the remainder is divided by the dp_48 size with integer division. If
     * the remainder is too small or negative, the result is floored to 1. Example: 7 items gives 5
     * columns.
     */
    public final int calcColumnWidth(List<Object> items) {
        int maxColumns = 5;
        int columns = Math.min(items.size(), maxColumns);
        return Math.max((ScreenUtils.getScreenWidth() -
                columns * App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_74) -
                App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_40) -
                App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_80) -
                App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_80) -
                App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_50)) /
                App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_48), 1
        );
    }

    @Override
    public int getItemCount() {
        // Until setData first runs, titles is null and the list shows no rows.
        return titles == null ? 0 : titles.size();
    }


    /**
     * 判断除索引 index 外的其他组是否全部为空
     */
    public final boolean isOnlyNonEmptyGroup(int index) {
        // Returns false when the lists are missing, empty or of different lengths. Example with
        // group sizes [0, 4, 0]: index 1 gives true, index 0 gives false because its own group is
        // empty. An out-of-range index skips the self-check and returns true only when every group
        // is empty.
        if (ArrayUtil.isEmpty(titles) || ArrayUtil.isEmpty(itemLists) || titles.size() != itemLists.size()) {
            return false;
        }

        // 如果当前项本身为空，则直接返回 false
        if (ArrayUtil.isValidIndex(itemLists, index) && ArrayUtil.isEmpty(itemLists.get(index))) {
            return false;
        }

        // 遍历除当前项外的所有组，只要有一个非空，就返回 false
        for (int i = 0; i < titles.size(); i++) {
            if (i != index) {
                List<Object> list = itemLists.get(i);
                if (!ArrayUtil.isEmpty(list)) {
                    return false; // 有非空组
                }
            }
        }

        return true; // 其他组全是空
    }

    /**
     * Matches exactly one of three fixed group titles. A null or empty title never matches.
     */
    public final boolean isDeviceCategory(String title) {
        if (TextUtils.isEmpty(title)) {
            return false;
        }
        return title.equals("摄像机")
                || title.equals("视频")
                || title.equals("智能设备");
    }


    @Override
    public void onBindViewHolder(@NonNull BaseVH holder, int position) {
        // Position indexes both lists, so this relies on setData having kept them aligned.
        List<Object> data = itemLists.get(position);
        String title = titles.get(position);
        holder.items = data;

        // An empty group returns before the nested adapter is touched, so holder.subAdapter may
        // still point to an adapter from an earlier bind.
        if (data == null || data.size() <= 0) {
            holder.titleLine.setVisibility(View.GONE);
            holder.itemContainer.setVisibility(View.GONE);
            return;
        }

        holder.titleView.setText(title);
        holder.itemContainer.setVisibility(View.VISIBLE);
        holder.elementList.setVisibility(View.VISIBLE);
        holder.titleLine.setVisibility(View.VISIBLE);

        // Every branch leaves holder.subAdapter set, which the calls below depend on.
        if (!bindSubAdapter(holder, title, keyword, data)) {
            if (isDeviceCategory(title)) {
                holder.bindVideoOrDeviceAdapter(context, data, title, keyword, filterId);
            } else {
                holder.bindSubSearchAdapter(data, 0, title, keyword, context, userOrgItemClickListener);
            }
        }

        holder.subAdapter.setSelectMode(multiSelect);

        if (onItemClickListener != null) {
            // The wrapper reads the onItemClickListener field when an item is clicked, not when
            // the row is bound.
            holder.subAdapter.setOnItemClickListener(new SubSearchAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(Object obj) {
                    onItemClickListener.onItemClick(obj);
                }
            });
        }

        // Has to run after the nested adapter is chosen, because it sets that adapter's display
        // type.
        updateLoadMore(holder, position);
        // A new listener is created on every bind, so the click always carries the title of the
        // row as currently bound.
        holder.loadMoreView.setOnClickListener(new SearchAdapter$2(this, title));
    }

    @NotNull
    @Override
    public BaseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_element, parent, false);
        return new BaseVH(view);
    }

    /**
     * Both lists are cleared before the null check, so null empties the adapter. In that case
     * notifyDataSetChanged is still called.
     */
    public void setData(Map<String, List<Object>> dataMap) {
        // Existing lists are cleared and reused rather than replaced.
        if (itemLists == null) {
            itemLists = new ArrayList<>();
        } else {
            itemLists.clear();
        }

        if (titles == null) {
            titles = new ArrayList<>();
        } else {
            titles.clear();
        }

        if (dataMap == null) {
            notifyDataSetChanged();
            return;
        }

        // Row order follows the map's iteration order: insertion order for a LinkedHashMap, no
        // fixed order for a HashMap.
        for (Map.Entry<String, List<Object>> entry : dataMap.entrySet()) {
            titles.add(entry.getKey());
            itemLists.add(entry.getValue());
        }
        notifyDataSetChanged();
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * 具体查看更多 Activity 需要继承这个接口
     */
    public interface SearchMore {
        @NotNull
        Class<?> getTargetActivity();

        int getRequestCode();

        @Nullable
        Bundle buildExtras(String type);
    }

    /**
     * Holds the views of one group row and the nested adapter bound to it. subAdapter is replaced
     * on every bind of a non-empty group.
     */
    public static class BaseVH extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RecyclerView elementList;
        public RelativeLayout loadMoreView;
        public ImageView loadMoreIcon;
        public TextView loadMoreTip;
        public LinearLayout itemContainer;
        public LinearLayout titleContainer;
        public List<Object> items;
        public SubSearchAdapter subAdapter;
        public ImageView titleLine;

        public BaseVH(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_search_title);
            elementList = itemView.findViewById(R.id.rv_search_element_list);
            loadMoreView = itemView.findViewById(R.id.rl_load_more_search_result);
            loadMoreIcon = itemView.findViewById(R.id.iv_load_more_video_spots_icon);
            loadMoreTip = itemView.findViewById(R.id.tv_load_more_search_result_tip);
            itemContainer = itemView.findViewById(R.id.ll_search_item_element);
            titleContainer = itemView.findViewById(R.id.ll_search_title_element);
            titleLine = itemView.findViewById(R.id.iv_title_line);
        }

        public static void bindAdapter(BaseVH holder, SubSearchAdapter adapter) {
            holder.setupRecycler(adapter);
        }

        /**
         * The highlight keyword is cleared and filterId is passed as the selected group. The data
         * is handed over as a one-entry map keyed by the title, and only when it is not empty.
         */
        public void bindVideoOrDeviceAdapter(
                Context context,
                List<Object> data,
                String title,
                String keyword,
                String filterId
        ) {
            SubSearchAdapter adapter = new VideoOrDeviceSearchAdapter(
                    context, title, false
            );
            adapter.setHighlightKeyword("");
            adapter.setSelectedGroupId(filterId);

            if (!ArrayUtil.isEmpty(data)) {
                Map<String, List<Object>> map = new HashMap<>();
                map.put(title, data);
                adapter.setGroupedItems(map, keyword);
            }
            subAdapter = adapter;
            setupRecycler(adapter);
        }

        public void bindSubSearchAdapter(
                List<Object> data,
                int mode,
                String title,
                String keyword,
                Context context,
                SubSearchAdapter.OnUserOrgItemClickListener userOrgItemClickListener
        ) {
            // Called from onBindViewHolder with mode 0 every time. The user/org listener is
            // attached only when one was given.
            subAdapter = new SubSearchAdapter(data, mode, title, keyword, context, "");
            if (userOrgItemClickListener != null) {
                subAdapter.setOnUserOrgItemClickListener(userOrgItemClickListener);
            }
            setupRecycler(subAdapter);
        }

        /**
         * A new LinearLayoutManager is set on every bind. Nested scrolling is turned off so the
         * inner list does not scroll separately from the outer one.
         */
        public final void setupRecycler(SubSearchAdapter adapter) {
            elementList.setAdapter(adapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            elementList.setLayoutManager(layoutManager);
            elementList.setNestedScrollingEnabled(false);
            elementList.setHasFixedSize(true);
        }
    }

    /**
     * Mode 0: if this is the only non-empty group, "load more" is hidden and display type 1 is
     * used. Otherwise it shows when the group has more than 3 items, so 4 items show it and 3 do
     * not. Other modes use the rules below.
     */
    public final void updateLoadMore(
            BaseVH holder,
            int position
    ) {

        String title = titles.get(position);
        if (isDeviceCategory(title)) {
            holder.loadMoreIcon.setVisibility(View.GONE);
        } else {
            holder.loadMoreIcon.setVisibility(View.VISIBLE);
        }

        List<Object> data = itemLists.get(position);

        if (mode == 0) {
            if (isOnlyNonEmptyGroup(position)) {
                holder.loadMoreView.setVisibility(View.GONE);
                holder.subAdapter.setDisplayType(1);
            } else {
                holder.loadMoreView.setVisibility(data.size() > 3 ? View.VISIBLE : View.GONE);
            }
            return;
        }

        // Non-zero modes expect at least two groups, because index 1 is read without a size check.
        List<Object> data0 = itemLists.get(0);
        List<Object> data1 = itemLists.get(1);

        // When either of the first two groups is empty, the remaining group uses display type 3
        // with no "load more". A row with no nested adapter yet is left unchanged.
        if (ArrayUtil.isEmpty(data0) || ArrayUtil.isEmpty(data1)) {
            if (holder.subAdapter == null) {
                return;
            }
            holder.subAdapter.setDisplayType(3);
            holder.loadMoreView.setVisibility(View.GONE);
            return;
        }

        // Member group: display type 4, with "load more" only above 5 items. Department group:
        // display type 5, and the column count from group 0 becomes the max count. "Load more"
        // shows when group 1 has more items than that, so 3 columns and 4 items show it.
        if (AppUtils.getStringById(R.string.member).equals(titles.get(position))) {
            holder.subAdapter.setDisplayType(4);
            holder.loadMoreView.setVisibility(data.size() > 5 ? View.VISIBLE : View.GONE);
        } else if (AppUtils.getStringById(R.string.part).equals(titles.get(position))) {
            int maxXCount = calcColumnWidth(data0);
            holder.subAdapter.setDisplayType(5);
            holder.subAdapter.setMaxCount(maxXCount);
            holder.loadMoreView.setVisibility(maxXCount < data1.size() ? View.VISIBLE : View.GONE);
        } else {
            Timber.d("Unexpected case reached"); // 不应该进入的分支
        }
    }


    /**
     * Stored only. Rows already bound keep their wrapper, which reads this field at click time.
     */
    public void setOnItemClickListener(SubSearchAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
