/*
 * Drives one cloud storage purchase from start to end. onCreate copies the launch extras into
 * fields and asks the product view model for the products of the device model. showProducts builds
 * the rows and keeps the current pick in selectedProduct. The pay button then runs createOrder,
 * which hands the server's reserved information to pay, and pay hands its in-app purchase result
 * to confirmPurchase. The steps run in that order. The loading indicator stays up from createOrder
 * until a failure or the confirmation answer.
 */
package com.huawei.holosens.ui.buy.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.buy.cloudstorage.CloudStorageProductAdapter;
import com.huawei.holosens.ui.buy.cloudstorage.CloudStorageViewModel;
import com.huawei.holosens.ui.buy.cloudstorage.CloudStorageViewModelFactory;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.CloudStorageProduct;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.SubscriptionProductList;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Buys cloud storage for one channel: lists the products for the device model, orders the picked
 * one, pays it through in-app purchase and confirms the payment with the server. A confirmed
 * renewal ("NEXT") answers RESULT_RENEWED, any other confirmed purchase RESULT_OK.
 */
public class BuyActivity extends BaseActivity {
    /**
     * Distinct from Activity.RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell a
     * renewal from a purchase that takes effect now.
     */
    public static final int RESULT_RENEWED = 1002;

    /**
     * Launch extras set in onCreate. deviceId, channelId, shiftType, couponNumber and model go
     * unchanged into the order request; productId only chooses which listed product starts
     * selected.
     */
    public String deviceId;
    public String channelId;
    public String shiftType;
    public String productId;
    public String couponNumber;
    public String purchaseType;
    public String model;
    /**
     * The product the pay button orders. It is null until the user taps one or showProducts finds
     * the preselected one, and onClick refuses to order while it is null.
     */
    public CloudStorageProduct selectedProduct;
    public CloudStorageProductAdapter productAdapter;
    public CloudStorageViewModel viewModel;
    public PayViewModel payViewModel;

    /**
     * The extra keys must match the ones onCreate reads back; the answer reaches the caller's
     * onActivityResult under requestCode.
     */
    public static void startForResult(Activity activity, String deviceId, String channelId, String shiftType,
                                      String productId, String couponNumber, String purchaseType, int requestCode,
                                      String model) {
        Intent intent = new Intent(activity, BuyActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("shift_type", shiftType);
        intent.putExtra("product_id", productId);
        intent.putExtra("coupon_number", couponNumber);
        intent.putExtra("purchase_type", purchaseType);
        intent.putExtra("model", model);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.cloud_storage_package, this);
        Intent intent = getIntent();
        deviceId = intent.getStringExtra("device_id");
        channelId = intent.getStringExtra("channel_id");
        shiftType = intent.getStringExtra("shift_type");
        productId = intent.getStringExtra("product_id");
        couponNumber = intent.getStringExtra("coupon_number");
        purchaseType = intent.getStringExtra("purchase_type");
        model = intent.getStringExtra("model");

        RecyclerView productList = findViewById(R.id.rv_cloud_storage_product);
        productList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        productAdapter = new CloudStorageProductAdapter(this);
        // Each tap replaces the pick, so only the last tapped product is ordered.
        productAdapter.setOnProductSelectListener(product -> selectedProduct = product);
        productList.setAdapter(productAdapter);
        findViewById(R.id.tv_buy_pay).setOnClickListener(this);

        // Both view models come from ViewModelProvider, so they are scoped to this activity and
        // outlive its configuration changes.
        viewModel = new ViewModelProvider(this, new CloudStorageViewModelFactory()).get(CloudStorageViewModel.class);
        payViewModel = new ViewModelProvider(this, new PayViewModelFactory()).get(PayViewModel.class);
        // A failed answer, or a successful one without data, leaves the list as it was and goes to
        // showErrorToastIfNeed instead.
        viewModel.getProductListData().observe(this, responseData -> {
            if (responseData.isSuccess() && responseData.getData() != null) {
                showProducts(responseData.getData().getProducts());
            } else {
                showErrorToastIfNeed(responseData);
            }
        });
        // Products are listed per model, which is why selectChannel and buyPackage refuse to open
        // this screen with an empty model.
        viewModel.loadProducts(model);
    }

    /**
     * Subscriptions share one row, one-time products get a row each; the product handed in is
     * preselected.
     */
    public final void showProducts(List<CloudStorageProduct> products) {
        // Each row in items is either one SubscriptionProductList or a single one-time
        // CloudStorageProduct.
        List<Object> items = new ArrayList<>();
        List<CloudStorageProduct> subscriptions = new ArrayList<>();
        CloudStorageProduct preselected = null;
        // A null or empty list yields no rows and, below, clears the pick.
        if (!ArrayUtil.isCollectionEmpty(products)) {
            for (CloudStorageProduct product : products) {
                if (product.isSubscriptionProduct()) {
                    subscriptions.add(product);
                } else {
                    items.add(product);
                }
                // Matching covers both kinds, so a subscription can start selected too; if several
                // products carry the id, the last one wins. Example: subscription A, one-time B
                // and C, productId B gives rows [list of A], B, C with B selected.
                if (product.getProductId() != null && product.getProductId().equals(productId)) {
                    preselected = product;
                }
            }
        }
        if (!subscriptions.isEmpty()) {
            // Inserted at the front after the loop, so the one subscription row comes first
            // whatever order the server used.
            items.add(0, new SubscriptionProductList(subscriptions));
        }
        if (preselected != null) {
            preselected.setSelected(true);
        }
        // Assigned even when null, so each new list replaces whatever the user had picked before.
        selectedProduct = preselected;
        productAdapter.setData(items, preselected);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; only the pay button is handled here.
        super.onClick(v);
        if (v.getId() == R.id.tv_buy_pay) {
            if (selectedProduct == null) {
                ToastUtils.showToastRes(this, R.string.select_cloud_storage_product);
                return;
            }
            createOrder(selectedProduct);
        }
    }

    /**
     * Creates the server order first; its reserved information is then passed into the payment
     * request built by pay.
     */
    public final void createOrder(CloudStorageProduct product) {
        // Dismissed only on an order failure, a payment failure or the confirmation answer, so one
        // indicator covers the whole chain.
        showLoading(false);
        payViewModel.createOrder(deviceId, channelId, shiftType, product.getProductId(), couponNumber, model)
                .subscribe(responseData -> {
                    // A success without data counts as a failure, because pay needs the reserved
                    // information.
                    if (responseData.isSuccess() && responseData.getData() != null) {
                        pay(product, responseData.getData().getReservedInformation());
                    } else {
                        dismissLoading();
                        showErrorToastIfNeed(responseData);
                    }
                });
    }

    /**
     * Pays the order through in-app purchase; an unpaid answer ends the purchase with the unpaid
     * message.
     */
    public final void pay(CloudStorageProduct product, String reservedInformation) {
        // Product id and price type are taken from the listed product that was ordered.
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(product.getProductId());
        req.setPriceType(product.getPriceType());
        req.setReservedInfor(reservedInformation);
        // On success the payment data and signature go straight to confirmPurchase, so the loading
        // indicator stays up until the server answers.
        Iap.getIapClient(this).createPurchaseIntent(req)
                .addOnSuccessListener(result -> confirmPurchase(result.getPaymentData(), result.getPaymentSignature()))
                .addOnFailureListener(e -> {
                    dismissLoading();
                    ToastUtils.showToastRes(this, R.string.pay_not_completed);
                });
    }

    /**
     * Sends the payment data and signature to the server; either success flag counts as confirmed.
     */
    public final void confirmPurchase(String purchaseData, String signature) {
        payViewModel.queryOrder(purchaseData, signature).subscribe(responseData -> {
            dismissLoading();
            if (responseData.isSuccess() || responseData.hasIVMSuccess()) {
                // RESULT_RENEWED only for shiftType "NEXT"; "NOW" or any other value gives
                // RESULT_OK.
                setResult("NEXT".equals(shiftType) ? RESULT_RENEWED : RESULT_OK);
                finish();
            } else {
                // After a failed confirmation the screen stays open, and pressing pay again
                // creates a new order.
                showErrorToastIfNeed(responseData);
            }
        });
    }
}
