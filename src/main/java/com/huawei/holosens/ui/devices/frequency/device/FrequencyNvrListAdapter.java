/*
 * Binds DeviceBean entries from IndexableAdapter's entities list to rows showing picture, name,
 * serial number, model, channel count and a status tag. The keyword set through setKeyword is
 * highlighted in the name, serial and model text on the next bind, so callers must refresh the
 * list after changing it. Each bind attaches a new click listener that carries that row's device.
 * The listener reaches the adapter's package-private mOnItemClickListener field.
 */
package com.huawei.holosens.ui.devices.frequency.device;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.ui.devices.IPCProductPictureMap;
import com.huawei.holosens.ui.devices.list.data.model.DeviceBean;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableAdapter;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.SpanStringUtil;

import java.util.List;

import timber.log.Timber;

public class FrequencyNvrListAdapter extends IndexableAdapter<DeviceBean, FrequencyNvrListAdapter.DeviceItemVH> {
    /**
     * Colour passed to SpanStringUtil for highlighting the keyword in the device name.
     */
    private final String HIGHLIGHT_COLOR = "#129BFF";

    private final LayoutInflater mInflater;

    private final Context mContext;

    private String mKeyword;

    /**
     * Package-private so the row click listener can read it at click time; null means taps do
     * nothing.
     */
    OnItemClickListener mOnItemClickListener;

    public FrequencyNvrListAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        // A null entities list counts as empty instead of throwing.
        return entities == null ? 0 : entities.size();
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    /**
     * The listener is stored raw, so callers receive the DeviceBean as whatever T they declared.
     */
    public interface OnItemClickListener<T extends IndexableEntity> {
        void onItemClick(View v, T inObj);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceItemVH holder, int position) {
        DeviceBean device = entities.get(position);
        // The formatted resource text must contain a full-width colon, because getSpannedString
        // splits on it and reads the second piece.
        holder.mTvSN.setText(getSpannedString(mContext.getResources().getString(R.string.device_sn_number, device.getDeviceId())));
        holder.mTvModel.setText(getSpannedString(mContext.getResources().getString(R.string.device_model_format, device.getModel())));
        SpannableString spannableString = SpanStringUtil.matchSearchText(mKeyword, device.getDeviceName(), HIGHLIGHT_COLOR);
        holder.mTvName.setText(spannableString);
        holder.mTvCount.setText(mContext.getResources().getString(R.string.count_group_member, device.getChannelTotal()));

        // Both tag views are set on every bind, so a recycled row does not keep a tag from an
        // earlier device.
        holder.mTvUnregisterTag.setVisibility(View.INVISIBLE);
        // Online is checked first, so an online device never shows a tag. Otherwise online state 2
        // shows the unregister tag and any other state shows the offline tag.
        if (device.isOnline()) {
            holder.mTvOfflineTag.setVisibility(View.INVISIBLE);
        } else if (device.getOnlineState() == 2) {
            holder.mTvOfflineTag.setVisibility(View.INVISIBLE);
            holder.mTvUnregisterTag.setVisibility(View.VISIBLE);
        } else {
            holder.mTvOfflineTag.setVisibility(View.VISIBLE);
        }

        String deviceType = device.getDeviceType();
        // NVR and DVR devices share one default picture, IPC pictures are looked up by model, and
        // any other type only logs.
        if (DeviceType.isNvrOnly(deviceType) || DeviceType.isDvr(deviceType)) {
            holder.mIv.setImageResource(R.mipmap.product_pic_nvr_default);
        } else if (DeviceType.isIpc(deviceType)) {
            holder.mIv.setImageResource(IPCProductPictureMap.INSTANCE.getPictureResource(device.getModel()));
        } else if (DeviceType.isIvs(deviceType)) {
            holder.mIv.setImageResource(R.mipmap.product_pic_ivs_default);
        } else {
            Timber.d("Unexpected device type caught");
        }

        // A new listener captures this position's DeviceBean, so a recycled holder clicks through
        // to the device it currently shows.
        holder.itemView.setOnClickListener(new FrequencyNvrListAdapter$1(this, device));
    }

    /**
     * Keeps the label before the full-width colon as is and runs only the value after it through
     * keyword matching. It then rejoins the two and parses the result with Html.fromHtml. For
     * example, "SN：ABC123" with keyword "abc" highlights only within "ABC123".
     */
    private Spanned getSpannedString(String input) {
        StringBuilder builder = new StringBuilder();
        String[] strings = input.split("：");
        String target = strings[1];
        String afterParser = SpanStringUtil.matchWords(mKeyword, builder, target).toString();

        return Html.fromHtml(strings[0] + "：" + afterParser);
    }


    @NonNull
    @Override
    public DeviceItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = mInflater.inflate(R.layout.frequency_select_nvr_item, parent, false);
        return new DeviceItemVH(view);
    }

    /**
     * Looks each row's child views up once at creation so binding only sets their contents.
     */
    public static class DeviceItemVH extends RecyclerView.ViewHolder {

        public ImageView mIv;
        public TextView mTvSN;
        public TextView mTvModel;
        public TextView mTvCount;
        /**
         * 名称
         */
        public TextView mTvName;

        public TextView mTvUnregisterTag;

        public TextView mTvOfflineTag;

        public DeviceItemVH(View itemView) {
            super(itemView);
            mIv = (ImageView) itemView.findViewById(R.id.iv_logo);
            mTvName = (TextView) itemView.findViewById(R.id.tv_device_name);
            mTvCount = (TextView) itemView.findViewById(R.id.tv_total_count);
            mTvSN = (TextView) itemView.findViewById(R.id.device_list_item_sn);
            mTvModel = (TextView) itemView.findViewById(R.id.device_list_item_model);
            mTvOfflineTag = itemView.findViewById(R.id.tv_offline);
            mTvUnregisterTag = itemView.findViewById(R.id.tv_unregister);
        }
    }
};
