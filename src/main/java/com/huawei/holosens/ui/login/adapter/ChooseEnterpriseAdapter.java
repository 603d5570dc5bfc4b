/*
 * Binds enterprise entries to the item_enterprise_login row, showing each entry's name and a
 * circle-cropped logo loaded through Glide. The adapter starts with an empty list, and the
 * placeholder image depends on whether the entry counts as personal.
 */
package com.huawei.holosens.ui.login.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;

import java.util.ArrayList;

public class ChooseEnterpriseAdapter extends BaseQuickAdapter<EnterpriseBean.EnterpriseListBean, BaseViewHolder> {
    public ChooseEnterpriseAdapter() {
        super(R.layout.item_enterprise_login, new ArrayList<>());
    }

    /**
     * An entry counts as personal only when its user type is 0; any other value, such as 1, is
     * treated as an enterprise.
     */
    public final boolean isPersonal(EnterpriseBean.EnterpriseListBean enterprise) {
        return enterprise.getUserType() == 0;
    }

    @Override
    public void convert(BaseViewHolder helper, EnterpriseBean.EnterpriseListBean item) {
        TextView tvEnterprise = helper.getView(R.id.tv_enterprise_name);
        ImageView ivLogo = helper.getView(R.id.iv_logo);
        tvEnterprise.setText(item.getEnterpriseName());
        String logoUrl = item.getEnterpriseLogo();
        // The placeholder follows isPersonal: user type 0 shows the personal head image, any other
        // type the company default. CircleCrop rounds the loaded logo.
        Glide.with(helper.itemView)
                .load(logoUrl)
                .placeholder(isPersonal(item) ? R.mipmap.ic_personal_head : R.mipmap.ic_company_default_head)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivLogo);
    }
}
