/*
 * Shows search results as a vertical list of titled sections, where each section holds its own
 * nested list of hits drawn by SearchChildAdapter. setData flattens a map of results into two
 * parallel lists, titles and data, kept at the same index, and refreshes the list. Each bound row
 * builds its child list, limited to three hits unless showAll is set. A "more" link then opens
 * MsgSpecificSearchActivity for that section. setData must run before binding can produce rows.
 */
package com.huawei.holosens.ui.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.MsgSearchActivity;
import com.huawei.holosens.ui.home.MsgSpecificSearchActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchParentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<String> cTitles;
    public List<List<Object>>  cDatas;
    public Boolean showAll;
    public CallBackMore searchAct;
    public View.OnClickListener listener;
    public String searchType;
    public String keyword;
    private boolean globalSearch;
    private final int START_SEARCH = 100;

    Context mContext;

    /**
     * Holds one section row: the title, the nested results list, the "more" link and the wrapper
     * whose visibility hides the whole section.
     */
    public static class BaseVH extends RecyclerView.ViewHolder{
        public TextView titleView;
        public RecyclerView contentRv;
        public LinearLayout moreView;
        public LinearLayout msgSearchBase;

        public List<Object> beans;

        public BaseVH(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.msg_search_title);
            contentRv = itemView.findViewById(R.id.msg_search_recycler);
            moreView = itemView.findViewById(R.id.msg_search_more_layout);
            msgSearchBase = itemView.findViewById(R.id.ll_msg_search_base);
        }

        /**
         * Builds a new child adapter and layout manager on every call, so a recycled holder never
         * shows the previous section's hits. With five beans and showAll false, only the first
         * three are passed to the child adapter.
         */
        public void rv_init(List<Object> beans, String keyword, boolean showAll, CallBackMore searchAct){
            List<Object> showBeans = beans;
            if(!showAll) {
                if(beans.size() > 3)
                    showBeans = beans.subList(0, 3);
            }
            SearchChildAdapter childAdapter = new SearchChildAdapter(showBeans, keyword, searchAct);
            contentRv.setAdapter(childAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            contentRv.setLayoutManager(layoutManager);
            contentRv.setNestedScrollingEnabled(true);
            contentRv.setHasFixedSize(true);
        }
    }

    String chatId;
    int chatType;

    public SearchParentAdapter(Context context, String chatId, int chatType){
        mContext = context;
        this.chatId = chatId;
        this.chatType = chatType;
    }

    @Override
    public int getItemCount() {
        // Returns zero until setData has created the lists, so no bind happens before the data
        // exists.
        return cTitles == null ? 0 : cTitles.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The same position indexes both lists; setData fills them together, so they stay aligned.
        List<Object> data = cDatas.get(position);
        String curTitle = cTitles.get(position);
        BaseVH baseVH = (BaseVH)holder;
        baseVH.beans = data;
        // A null or empty section collapses its whole row and returns before the "more" link is
        // wired.
        if(data == null || data.size() <= 0){
            baseVH.msgSearchBase.setVisibility(View.GONE);
            return;
        }

        // layout show
        baseVH.msgSearchBase.setVisibility(View.VISIBLE);
        // The title visibility is set on every bind, so a recycled holder does not keep the
        // visibility it was last given.
        if (globalSearch) {
            // 综合搜索不显示Title
            baseVH.titleView.setVisibility(View.GONE);
        } else {
            baseVH.titleView.setVisibility(View.VISIBLE);
        }
        baseVH.titleView.setText(curTitle);

        // content recyclerView init
        baseVH.rv_init(data, keyword, showAll, searchAct);

        // Matches the three-item limit in rv_init: the link appears only when hits were cut. For
        // example, five hits with showAll false shows it, while three hits or showAll true hides
        // it.
        baseVH.moreView.setVisibility((data.size() > 3 && !showAll) ? View.VISIBLE : View.GONE);
        // Captures this row's title and the current keyword at bind time. It casts mContext to
        // MsgSearchActivity, so the adapter must be built with that activity as its context, or
        // the click throws ClassCastException.
        baseVH.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // to SpecificSearchActivity(actually is startActivityForResult)
                Intent intent = new Intent(mContext, MsgSpecificSearchActivity.class);
                intent.putExtra("id", chatId);
                intent.putExtra("type", chatType);
                intent.putExtra("search_type", curTitle);
                intent.putExtra("search_key_word", keyword);
                intent.putExtra("search_mode", "search_mode_load_more");
                ((MsgSearchActivity)mContext).startActivityForResult(intent, START_SEARCH);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without attaching, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_search_base, parent, false);
        return new BaseVH(view);
    }

    /**
     * A null map returns at once and leaves the current rows untouched.
     */
    public void setData(Map<String, List<Object>> searchDatas, String keyword, Boolean showAll, String searchType, boolean globalSearch){
        if(searchDatas == null)
            return;

        // clean or init
        if(cDatas == null)
            cDatas = new ArrayList<>();
        else
            cDatas.clear();
        if(cTitles == null)
            cTitles = new ArrayList<>();
        else
            cTitles.clear();
        this.showAll = false;
        this.searchType = "";

        // Rows follow the map's iteration order; for example {A: five hits, B: empty} gives row 0
        // "A" with three hits and "more", and a hidden row 1.
        Set<Map.Entry<String, List<Object>>> entrySet = searchDatas.entrySet();
        for(Map.Entry<String, List<Object>> entry: entrySet) {
            cTitles.add(entry.getKey());
            cDatas.add(entry.getValue());
        }
        this.keyword = keyword;
        this.showAll = showAll;
        this.searchType = searchType;
        this.globalSearch = globalSearch;

        notifyDataSetChanged();
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setSearchAct(CallBackMore searchAct) {
        this.searchAct = searchAct;
    }
}
