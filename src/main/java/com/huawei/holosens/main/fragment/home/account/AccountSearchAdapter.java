/*
 * Lists AccountInfo search results by nickname and passes a row tap, with its position and bean,
 * to the AccountSearchListener given at construction. The listener is called without a null check,
 * so it must be non-null.
 */
package com.huawei.holosens.main.fragment.home.account;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.AccountInfo;
import com.huawei.holosens.R;

import java.util.List;

class AccountSearchAdapter extends BaseQuickAdapter<AccountInfo, BaseViewHolder> {
    private final AccountSearchListener mListener;

    public AccountSearchAdapter(List<AccountInfo> data, AccountSearchListener listener) {
        super(R.layout.item_account_search, data);
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AccountInfo bean) {
        baseViewHolder.setText(R.id.title, bean.getNickname());
        baseViewHolder.findView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layout position is read when tapped, not when bound, so it matches the row's
                // place at that moment.
                mListener.onClick(baseViewHolder.getLayoutPosition(), bean);
            }
        });
    }

    /**
     * Implemented by the owner of the results to act on the chosen account.
     */
    interface AccountSearchListener {
        /**
         * 点击
         *
         * @param position 位置
         * @param bean     数据
         */
        void onClick(int position, AccountInfo bean);
    }
}
