/*
 * Shows a mixed list of cloud storage products. A SubscriptionProductList entry becomes one row
 * holding a horizontal nested list. Every other entry is a one-time product row with name, price,
 * struck-through original price, per-month price and storage intro. Exactly one product is
 * selected across the outer and nested lists: a consumable click clears the nested list through
 * subscriptionHolder, and a nested selection clears this adapter's selectedPosition. Both kinds of
 * selection reach the same selectListener. setData must supply items before binding; the wanted
 * product is found here, or is handed to the nested list when it is not a top-level item.
 */
package com.huawei.holosens.ui.buy.cloudstorage;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.CloudStorageProduct;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.SubscriptionProductList;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 云存储产品适配器
 *
 */
public class CloudStorageProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Holds both SubscriptionProductList and CloudStorageProduct entries; the view type is chosen
     * per entry by its class.
     */
    public List<Object> items;
    /**
     * Index of the selected one-time product in items, or -1 when none is selected here. Only
     * one-time product positions are written to it, by the click handler or by setData.
     */
    public int selectedPosition = -1;

    /**
     * 订阅产品列表的ViewHolder
     */
    public SubscriptionProdListVH subscriptionHolder;
    /**
     * Product to preselect that is not a top-level item; it is passed down so the nested
     * subscription list can select it.
     */
    public CloudStorageProduct initialProduct;

    /**
     * 产品选择项监听器
     */
    public OnProductSelectListener selectListener;

    public CloudStorageProductAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // With null or empty items the count is 0, so getItemViewType and binding are never
        // reached without data.
        return ArrayUtil.isCollectionEmpty(items) ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 1: 订阅产品列表；2: 一次性产品
        return items.get(position) instanceof SubscriptionProductList
                ? 1
                : 2;
    }

    /**
     * 设置数据并刷新
     *
     * @param items   数据
     * @param product 需要选中的选项，没有就是null
     */
    public void setData(List<Object> items, CloudStorageProduct product) {
        // The list is stored by reference, not copied. With an empty list or a null product, the
        // previous selectedPosition and initialProduct are kept.
        this.items = items;
        if (!ArrayUtil.isCollectionEmpty(items) && product != null) {
            // indexOf uses equals. Example: if the product sits at index 3, selectedPosition
            // becomes 3; if it is absent, the result is -1 and the product is assumed to belong to
            // a subscription list and kept as initialProduct.
            selectedPosition = this.items.indexOf(product);
            if (selectedPosition == -1) {
                initialProduct = product;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SubscriptionProdListVH) {
            // The nested list gets initialProduct on every bind so its own adapter can mark it.
            SubscriptionProdListVH.bind((SubscriptionProdListVH) holder, items.get(position), initialProduct);
        } else if (holder instanceof ConsumableProdVH) {
            bindConsumableProduct((ConsumableProdVH) holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.subscription_product_list, parent, false);
            // Only the most recently created subscription holder is kept. The consumable click
            // handler clears selection through this field.
            subscriptionHolder = new SubscriptionProdListVH(itemView, new OnProductSelectListener() {
                @Override
                public void onProductSelected(CloudStorageProduct product) {
                    // The outer listener is told first; the outer list's own selection is cleared
                    // afterwards, so the nested selection stands alone.
                    if (selectListener != null) {
                        selectListener.onProductSelected(product);
                    }
                    // 清除另一个RecyclerView中的选择而不影响当前RecyclerView
                    clearSelection();
                }
            });
            return subscriptionHolder;
        } else {
            // 其他类型，如一次性产品项
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.item_consumable_cloud_storage_product, parent, false);
            ConsumableProdVH consumableProdVH = new ConsumableProdVH(itemView);
            // The click listener is attached once per holder, not per bind. It resolves the row's
            // position when clicked.
            setItemClickListener(consumableProdVH);
            return consumableProdVH;
        }
    }

    /**
     * 绑定一次性产品数据
     *
     * @param holder
     * @param position
     */
    public final void bindConsumableProduct(ConsumableProdVH holder, int position) {
        Object item = items.get(position);
        if (!(item instanceof CloudStorageProduct)) {
            return;
        }
        CloudStorageProduct product = (CloudStorageProduct) item;
        // The selected state drives the row's selected look; bind repeats it after every
        // notifyItemChanged.
        holder.itemView.setSelected(product.isSelected());
        holder.nameView.setText(product.getProductName());
        holder.priceView.setText(ResUtils.getString(R.string.cny_price, product.getPrice()));
        // The prices are compared as text, so "10" and "10.0" count as different and the original
        // price is then shown.
        if (!TextUtils.equals(product.getPrice(), product.getOriginalPrice())) {
            holder.originalPriceView.setVisibility(View.VISIBLE);
            holder.originalPriceView.setText(ResUtils.getString(R.string.cny_price, product.getOriginalPrice()));
        } else {
            holder.originalPriceView.setVisibility(View.GONE);
        }

        // Only yearly products show a per-month price. Example: a price of "100" gives 100 / 12 =
        // 8.333, formatted with one decimal as "8.3".
        if ("YEAR".equals(product.getPeriodUnit())) {
            holder.perMonthPriceView.setVisibility(View.VISIBLE);
            try {
                float yearPrice = Float.parseFloat(product.getPrice());
                float monthPrice = yearPrice / 12;
                // 创建DecimalFormat对象并设置保留一位小数
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                // 格式化保留一位小数
                String monthPriceStr = decimalFormat.format(monthPrice);
                holder.perMonthPriceView.setText(ResUtils.getString(R.string.per_month_price, monthPriceStr));
            } catch (NumberFormatException e) {
                // 设置不显示月价格
                holder.perMonthPriceView.setVisibility(View.GONE);
            }

        } else {
            holder.perMonthPriceView.setVisibility(View.GONE);
        }

        // The intro text is chosen by storage type, motion-only versus continuous, with the
        // storage day count filled in.
        if (product.isMotionStorage()) {
            holder.introView.setText(ResUtils.getString(R.string.event_record_intro, product.getStorageDay()));
        } else {
            holder.introView.setText(ResUtils.getString(R.string.normal_record_intro, product.getStorageDay()));
        }
    }

    /**
     * 组合订阅产品列表的ViewHolder
     */
    public class SubscriptionProdListVH extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;
        public SubscriptionProdAdapter adapter;
        public final OnProductSelectListener selectListener;

        public SubscriptionProdListVH(@NonNull View itemView, OnProductSelectListener selectListener) {
            super(itemView);
            // The nested RecyclerView and its adapter are built once here. Later binds only push
            // new products into that adapter.
            recyclerView = itemView.findViewById(R.id.recycler_view);
            this.selectListener = selectListener;
            setupRecyclerView();
        }

        /**
         * 绑定数据到指定SubscriptionProdListVH
         *
         * @param holder          要绑定数据的ViewHolder
         * @param item            Item的数据对象
         * @param initialProduct  需要选中的选项，如果没有就是null
         */
        public static void bind(SubscriptionProdListVH holder, Object item, CloudStorageProduct initialProduct) {
            holder.bindProducts(item, initialProduct);
        }

        public final void bindProducts(Object item, CloudStorageProduct initialProduct) {
            if (!(item instanceof SubscriptionProductList)) {
                return;
            }
            SubscriptionProductList subscriptionProductList = (SubscriptionProductList) item;
            adapter.updateProducts(subscriptionProductList.getProducts(), initialProduct);
        }

        public void clearSelection() {
            // Delegates to the nested adapter; the outer adapter keeps no record of which nested
            // product is selected.
            adapter.clearSelection();
        }

        public final void setupRecyclerView() {
            // 设置LayoutManager为水平方向
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

            // 添加ItemDecoration，设置首尾及顶部间距
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                           @NonNull RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    // The first item gets a 14dp left gap and the last item a 14dp right gap;
                    // every item gets a 2dp top gap.
                    if (position == 0) {
                        outRect.left = ResUtils.getDimen(R.dimen.dp_14);
                    }
                    RecyclerView.Adapter listAdapter = recyclerView.getAdapter();
                    if (listAdapter != null && position == listAdapter.getItemCount() - 1) {
                        outRect.right = ResUtils.getDimen(R.dimen.dp_14);
                    }
                    outRect.top = ResUtils.getDimen(R.dimen.dp_2);
                }
            });

            // 创建适配器并设置给RecyclerView
            adapter = new SubscriptionProdAdapter();
            // The listener given to the constructor is set on the nested adapter before it is
            // attached.
            adapter.setOnProductSelectListener(selectListener);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * The range check makes this a no-op when nothing is selected. Otherwise the selected entry is
     * unmarked and its row refreshed.
     */
    public final void clearSelection() {
        if (selectedPosition >= 0 && selectedPosition < items.size()) {
            // The cast assumes selectedPosition points at a one-time product, which is the only
            // kind of position stored there.
            CloudStorageProduct product = (CloudStorageProduct) items.get(selectedPosition);
            product.setSelected(false);
            notifyItemChanged(selectedPosition);
            selectedPosition = -1;
        }
    }

    public final void setItemClickListener(ConsumableProdVH holder) {
        holder.itemView.setOnClickListener(new CloudStorageProductAdapter$2(this, holder));
    }

    /**
     * 一次性产品ViewHolder
     */
    public static class ConsumableProdVH extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView perMonthPriceView;
        public TextView priceView;
        public TextView originalPriceView;
        public TextView introView;

        public ConsumableProdVH(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_product_name);
            perMonthPriceView = itemView.findViewById(R.id.tv_per_month_price_tag);
            priceView = itemView.findViewById(R.id.tv_price);
            originalPriceView = itemView.findViewById(R.id.tv_original_price);
            // The strike-through flag is ORed into the existing paint flags once, so every bind
            // shows the original price crossed out.
            originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            introView = itemView.findViewById(R.id.tv_intro);
        }
    }

    /**
     * 设置item选择监听器
     *
     * @param listener 监听器
     */
    public void setOnProductSelectListener(OnProductSelectListener listener) {
        this.selectListener = listener;
    }
}
