package com.huawei.holosens.ui.message;

import android.view.View;
import android.widget.ImageView;

import com.huawei.holosens.R;

/**
 * The message tab of the personal build; its alarm pages hang their menu on the more icon.
 */
public class MessageFragmentPersonal extends MessageFragmentBase {
    public ImageView moreIcon;

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        moreIcon = rootView.findViewById(R.id.iv_more);
    }

    public ImageView getMoreIcon() {
        return moreIcon;
    }
}
