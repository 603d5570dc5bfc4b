package com.huawei.holosens.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Fragment base of the other version: keeps the host activity and context under the names its
 * fragments use.
 */
public class BaseFragment extends Fragment {
    public BaseActivity activity;
    public BaseActivity mActivity;
    public Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
            mActivity = activity;
        }
    }
}
