/*
 * Runnable that ThumbnailLoader posts to the UI thread after a failed load, resetting the loader's
 * ImageView to the placeholder drawable.
 */
package com.huawei.holosens.main.fragment.message;

/**
 * 默认图片设置器
 */
public class PlaceholderSetter implements Runnable {
    /**
     * 缩略图加载器
     */
    public final ThumbnailLoader loader;

    /**
     * 构造方法
     *
     * @param loader 缩略图加载器
     */
    public PlaceholderSetter(ThumbnailLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.imageView.setImageResource(loader.placeholderRes);
    }
}
