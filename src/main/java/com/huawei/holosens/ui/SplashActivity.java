package com.huawei.holosens.ui;

import com.huawei.holosens.ui.main.SplashPushActivity;

/**
 * The launcher screen: the start page that routes by guide and login state, the same page that an
 * alarm notification opens.
 */
public class SplashActivity extends SplashPushActivity {
}
