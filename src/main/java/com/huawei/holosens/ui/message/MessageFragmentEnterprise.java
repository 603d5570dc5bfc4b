package com.huawei.holosens.ui.message;

import android.view.View;
import android.widget.ImageView;

import com.huawei.holosens.R;

/**
 * The message tab of the enterprise build; its alarm pages hang their actions on two icons.
 */
public class MessageFragmentEnterprise extends MessageFragmentBase {
    public ImageView primaryIcon;
    public ImageView secondaryIcon;

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        primaryIcon = rootView.findViewById(R.id.iv_primary);
        secondaryIcon = rootView.findViewById(R.id.iv_secondary);
        rootView.findViewById(R.id.iv_more).setVisibility(View.GONE);
        primaryIcon.setVisibility(View.VISIBLE);
    }

    public ImageView getPrimaryIcon() {
        return primaryIcon;
    }

    public ImageView getSecondaryIcon() {
        return secondaryIcon;
    }
}
