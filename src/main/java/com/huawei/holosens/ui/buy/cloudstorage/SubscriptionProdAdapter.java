/*
 * RecyclerView adapter that shows cloud storage products as selectable cards and tracks the
 * selected row by index. Each row's highlight comes from its product's own selected flag, while
 * selectedPosition remembers which index clearSelection must reset. Clicks are handled by a
 * SubscriptionProdItemClickListener created for each view holder. That listener reads products,
 * selectedPosition and selectListener through the static accessors here. updateProducts swaps in a
 * new list and seeds the selection index from the current product.
 */
package com.huawei.holosens.ui.buy.cloudstorage;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.CloudStorageProduct;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;

import java.util.List;

/**
 * 套餐包列表适配器
 */
public class SubscriptionProdAdapter extends RecyclerView.Adapter<SubscriptionProdAdapter.SubscriptionProdVH> {
    /**
     * May be null before updateProducts is called; getItemCount treats null or empty as zero rows.
     */
    public List<CloudStorageProduct> products;
    public OnProductSelectListener selectListener;
    /**
     * Index of the selected product, or -1 when nothing is selected.
     */
    public int selectedPosition = -1;

    public static List getProducts(SubscriptionProdAdapter adapter) {
        return adapter.products;
    }

    /**
     * Returns the value it stored, so callers can use the call as an expression.
     */
    public static int setSelectedPosition(SubscriptionProdAdapter adapter, int selectedPosition) {
        adapter.selectedPosition = selectedPosition;
        return selectedPosition;
    }

    public static OnProductSelectListener getSelectListener(SubscriptionProdAdapter adapter) {
        return adapter.selectListener;
    }

    /**
     * 清除当前选中状态
     */
    public void clearSelection() {
        // The range check makes this a no-op when nothing is selected; afterwards no row is
        // recorded as selected.
        if (selectedPosition >= 0 && selectedPosition < products.size()) {
            products.get(selectedPosition).setSelected(false);
            notifyItemChanged(selectedPosition);
            selectedPosition = -1;
        }
    }

    @NonNull
    @Override
    public SubscriptionProdVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscription_product, parent, false);
        SubscriptionProdVH vh = new SubscriptionProdVH(view);
        // One listener per holder; it reads the holder's position at click time, so it stays
        // correct when the holder is rebound to another row.
        vh.itemView.setOnClickListener(new SubscriptionProdItemClickListener(this, vh));
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull SubscriptionProdVH holder, int position) {
        CloudStorageProduct product = products.get(position);
        holder.itemView.setSelected(product.isSelected());
        holder.productNameText.setText(product.getProductName());
        holder.productTipText.setText(product.isMotionStorage() ? R.string.motion_storage_tip : R.string.record_storage_tip);
        holder.priceText.setText(ResUtils.getString(R.string.cny_price, product.getPrice()));

        // Both cards are set in each branch because holders are recycled; a row without a discount
        // name must hide cards left visible by an earlier discounted row.
        if (!TextUtils.isEmpty(product.getDiscountName())) {
            holder.discountCard.setVisibility(View.VISIBLE);
            holder.discountText.setText(product.getDiscountName());

            holder.nextMonthCard.setVisibility(View.VISIBLE);
            // With a discount, the next-month card shows the original price while priceText shows
            // the current price.
            holder.nextMonthPriceText.setText(ResUtils.getString(R.string.next_month_price, product.getOriginalPrice()));
        } else {
            holder.discountCard.setVisibility(View.GONE);
            holder.nextMonthCard.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return ArrayUtil.isCollectionEmpty(products) ? 0 : products.size();
    }

    public void updateProducts(List<CloudStorageProduct> products, CloudStorageProduct curProduct) {
        this.products = products;
        if (!ArrayUtil.isCollectionEmpty(products) && curProduct != null) { //记录当前产品所在位置
            // indexOf matches by equals and yields -1 if curProduct is absent; with an empty list
            // or a null curProduct, the previous index is kept. Only the index is set here, and
            // the selected flags come from the products themselves.
            selectedPosition = this.products.indexOf(curProduct);
        }

        // Rebinds every row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    public void setOnProductSelectListener(OnProductSelectListener listener) {
        this.selectListener = listener;
    }

    public static class SubscriptionProdVH extends RecyclerView.ViewHolder {
        public CardView discountCard;
        public TextView discountText;
        public TextView productNameText;
        public TextView productTipText;
        public TextView priceText;

        public CardView nextMonthCard;
        public TextView nextMonthPriceText;

        public SubscriptionProdVH(@NonNull View itemView) {
            super(itemView);
            discountCard = itemView.findViewById(R.id.cv_special_discount);
            discountText = itemView.findViewById(R.id.tv_discount);

            productNameText = itemView.findViewById(R.id.tv_product_name);
            productTipText = itemView.findViewById(R.id.tv_product_tip);
            priceText = itemView.findViewById(R.id.tv_price);

            nextMonthCard = itemView.findViewById(R.id.cv_next_month_price);
            nextMonthPriceText = itemView.findViewById(R.id.tv_next_month_price);
        }
    }
}
