/*
 * Binds each scene to a row of item_scene_list, showing its name and hiding the divider under the
 * last row. A flag fixed at construction hides the arrow, rename and delete controls in every row.
 */
package com.huawei.holosens.main.fragment.home.scene;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.ViewBean;
import com.huawei.holosens.R;

public class SceneListAdapter extends BaseQuickAdapter<ViewBean, BaseViewHolder> {
    // 不显示重命名和删除按钮
    public boolean hideActions;

    public SceneListAdapter(boolean hideActions) {
        super(R.layout.item_scene_list);
        this.hideActions = hideActions;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, ViewBean viewBean) {
        // The divider is hidden when the row's position equals the last index, so with three
        // scenes only row 2 has none.
        baseViewHolder.setText(R.id.textview, viewBean.getView_name()).setGone(R.id.divider, baseViewHolder.getLayoutPosition() == getData().size() - 1)
                .setGone(R.id.iv_right, hideActions).setGone(R.id.rename, hideActions).setGone(R.id.delete, hideActions);
    }
}
