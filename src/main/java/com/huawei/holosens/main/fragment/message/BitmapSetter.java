/*
 * Runnable that ThumbnailLoader posts to the UI thread to put a fetched bitmap into the loader's
 * ImageView, reaching the view and alarm through the loader's fields.
 */
package com.huawei.holosens.main.fragment.message;

import android.graphics.Bitmap;

/**
 * 更新缩略图
 */
public class BitmapSetter implements Runnable {
    /**
     * 缩略图加载器
     */
    public final ThumbnailLoader loader;
    /**
     * Bitmap图片
     */
    public final Bitmap bitmap;

    /**
     * 构造方法
     *
     * @param loader 缩略图加载器
     * @param bitmap 待设置图片
     */
    public BitmapSetter(ThumbnailLoader loader, Bitmap bitmap) {
        this.loader = loader;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        loader.imageView.setImageBitmap(bitmap);
        String msg = "getView_setImage: setImageBitmap, " + loader.bean.getAlarm_uuid();
    }
}
