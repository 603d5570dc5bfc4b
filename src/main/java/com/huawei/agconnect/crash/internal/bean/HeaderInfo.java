package com.huawei.agconnect.crash.internal.bean;

import android.content.Context;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.AGConnectOptions;

import java.util.UUID;

/**
 * Class for encapsulating the header info.
 */
public class HeaderInfo {
    /**
     * Serialized with every header; the value is fixed.
     */
    private String servicetag = "_openness_config_tag";

    private String requestid;
    private String appid;
    private String productid;

    /**
     * Get the request id of the header.
     *
     * @return The request id.
     */
    public String getRequestid() {
        return requestid;
    }

    /**
     * An auxiliary builder class of <code>HeaderInfo</code>.
     */
    public static class Builder {
        String requestid;
        String appid;
        String productid;

        /**
         * Constructor of the builder class.
         *
         * @param context The application or activity or service context. Cannot be null.
         */
        public Builder(Context context) {
            // Reads ids from the global AGConnect instance; the context argument is not used.
            AGConnectOptions options = AGConnectInstance.getInstance().getOptions();
            appid = options.getString("client/app_id");
            productid = options.getString("client/product_id");
            // Fresh per builder: a 32-hex-character UUID with dashes removed.
            requestid = UUID.randomUUID().toString().replaceAll("-", "");
        }

        /**
         * Build an header info instance.
         *
         * @return The header info instance.
         */
        public HeaderInfo build() {
            return new HeaderInfo(requestid, appid, productid);
        }
    }

    /**
     * Constructor of <code>HeaderInfo</code>.
     *
     * @param requestId The request id of the request about the crash.
     * @param appId The app id of the app, which is allocated by AGC.
     * @param productId The product id of the app, which is allocated by AGC.
     */
    public HeaderInfo(String requestId, String appId, String productId) {
        this.requestid = requestId;
        this.appid = appId;
        this.productid = productId;
    }

    /**
     * The no-arg constructor is for reflective JSON deserialization.
     */
    public HeaderInfo() {

    }
}
