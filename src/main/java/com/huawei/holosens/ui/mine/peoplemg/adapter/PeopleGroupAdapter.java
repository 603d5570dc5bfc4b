/*
 * Binds one face-group row per item. checkMode decides only whether the checkbox shows, while its
 * state always comes from the group's own flag.
 */
package com.huawei.holosens.ui.mine.peoplemg.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;

import java.util.ArrayList;

/**
 * Rows of face groups by name; in check mode each row also shows its group's checked flag.
 */
public class PeopleGroupAdapter extends BaseQuickAdapter<FaceGroup, BaseViewHolder> {
    public final Context context;
    public boolean checkMode;

    public PeopleGroupAdapter(Context context) {
        super(R.layout.item_people_group, new ArrayList<>());
        this.context = context;
    }

    /**
     * Nothing is redrawn here, so rows already bound keep their old visibility until the caller
     * refreshes the list.
     */
    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
    }

    @Override
    public void convert(BaseViewHolder helper, FaceGroup faceGroup) {
        helper.setText(R.id.tv_group_name, faceGroup.getName());
        CheckBox checkBox = helper.getView(R.id.cb_item);
        checkBox.setVisibility(checkMode ? View.VISIBLE : View.GONE);
        // Set even while hidden, so a recycled row never keeps another group's check.
        checkBox.setChecked(faceGroup.isChecked());
    }
}
