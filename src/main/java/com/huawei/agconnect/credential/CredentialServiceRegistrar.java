/*
 * Registers two credential-related services with the AGC core and prepares credential storage at
 * startup. getServices binds the CredentialsProvider and EndpointService interfaces to their
 * implementations. initialize loads the credential config, then prefs, then the credential store,
 * all synchronously on the caller's thread. HaConnector setup is deferred until AGC initialization
 * finishes.
 */
package com.huawei.agconnect.credential;

import android.content.Context;

import com.huawei.agconnect.AGCInitFinishManager;
import com.huawei.agconnect.common.api.HaConnector;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.agconnect.core.Service;
import com.huawei.agconnect.core.ServiceRegistrar;
import com.huawei.agconnect.core.service.EndpointService;
import com.huawei.agconnect.core.service.auth.CredentialsProvider;
import com.huawei.agconnect.credential.internal.CredentialConfigLoader;
import com.huawei.agconnect.credential.internal.CredentialsProviderImpl;
import com.huawei.agconnect.credential.internal.CredentialStoreInitializer;
import com.huawei.agconnect.credential.internal.EndpointServiceImpl;
import com.huawei.agconnect.datastore.core.SharedPrefUtil;

import java.util.Arrays;
import java.util.List;

public class CredentialServiceRegistrar implements ServiceRegistrar {

    @Override
    public List<Service> getServices(Context context) {
        // Only EndpointService is marked singleton; CredentialsProvider is built with the
        // builder's default.
        return Arrays.asList(
                Service.builder(CredentialsProvider.class, CredentialsProviderImpl.class)
                        .build(),
                Service.builder(EndpointService.class, EndpointServiceImpl.class)
                        .isSingleton(true)
                        .build()
        );
    }

    @Override
    public void initialize(final Context context) {
        Logger.d("CredentialServiceRegistrar", "initialize");
        // These three setup calls run in sequence and complete before initialize returns.
        CredentialConfigLoader.load(context);
        SharedPrefUtil.init(context);
        CredentialStoreInitializer.init(context);
        // The context is captured as final, so the callback can initialize HaConnector later with
        // the same context.
        AGCInitFinishManager.getInstance().addAGCInitFinishCallback(new AGCInitFinishManager.AGCInitFinishCallback() {
            @Override
            public void onFinish() {
                HaConnector.getInstance().init(context);
            }
        });
    }
}
