package com.huawei.hwidauth.api;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;

/**
 * Stand-in for the ID sign-in SDK's service interface (com.huawei.hwidauth.api), which the first
 * commit's HuaweiIdAuthServiceImpl implements.
 */
public interface HuaweiIdAuthService {
    Intent getSignInIntent();

    Task<Void> signOut();
}
