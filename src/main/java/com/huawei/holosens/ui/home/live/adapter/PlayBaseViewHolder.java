/*
 * Base class for every play-grid cell. Each subclass applies the adapter's cell size through
 * setItemSize. The shared helpers format error codes, load a channel's cached scene snapshot or a
 * default picture based on orientation, decode large images cheaply, and fade views out.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.home.live.bean.PlayEvent;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.utils.BitmapUtil;
import com.huawei.holosens.utils.FileUtil;

import java.io.File;
import java.util.Locale;

public abstract class PlayBaseViewHolder extends RecyclerView.ViewHolder {

    public PlayBaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void setItemSize(int width, int height);

    @NonNull
    public String buildErrorText(@NonNull PlayEvent event) {
        // A code of -1 means no error and gives an empty string; for example, code 1001 gives
        // "(error:1001)".
        String errorText = (event.getErrorCode() == -1) ? ("") : ("(error:" + event.getErrorCode() + ")");
        return errorText;
    }

    public void loadChannelImage(PlayItem item, int viewWidth, int viewHeight, ImageView imageView) {
        if (null == item) {
            return;
        }
        Channel channel = item.getChannel();
        if (channel == null) {
            return;
        }
        // The snapshot path is built from the channel's parent device id and channel id.
        // Locale.ROOT keeps the numbers in the path the same in every locale. If no file exists, a
        // landscape or portrait default picture is shown instead.
        String path = String.format(Locale.ROOT, AppConsts.SCENE_PATH_FORMAT, channel.getParentDeviceId(), channel.getChannelId());
        File file = FileUtil.toSafeFile(path);
        if (file != null && file.exists()) {
            loadScaledImage(viewWidth, viewHeight, path, imageView);
        } else {
            if (item.isLandScape()) {
                imageView.setImageResource(R.mipmap.ic_default_land);
            } else {
                imageView.setImageResource(R.mipmap.ic_default_portrait);
            }
        }
    }

    /**
     * Decodes in two passes. The first pass reads only the image bounds so the sample size can be
     * chosen, and the second pass decodes the downsampled pixels. RGB_565 uses two bytes per pixel
     * instead of four. The result is then stretched to exactly width by height, so the aspect
     * ratio is not kept. If decoding fails, the ImageView keeps its current image.
     */
    public final void loadScaledImage(int width, int height, String path, ImageView imageView) {
        Bitmap resultBitmap;
        int screenWidth = width;
        int screenHeight = height;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = BitmapUtil.calculateInSampleSize(options, screenWidth, screenHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        resultBitmap = BitmapFactory.decodeFile(path, options);
        if (null == resultBitmap) {
            return;
        }
        resultBitmap = Bitmap.createScaledBitmap(resultBitmap, screenWidth, screenHeight, true);
        imageView.setImageBitmap(resultBitmap);
    }

    public void hideWithFade(View view) {
        // Fades the view from fully opaque to transparent over 300 ms and sets it to GONE in the
        // same call.
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(300L);
        view.startAnimation(alphaAnimation);
        view.setVisibility(View.GONE);
    }
}
