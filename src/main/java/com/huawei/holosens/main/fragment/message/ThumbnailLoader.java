/*
 * Background thread that fetches the remote thumbnail for one alarm row. URLs whose path ends in
 * .jav are downloaded to the encrypted file path and passed to DownloadJavCallback. Other URLs are
 * fetched through Glide's blocking get(), turned into a bitmap, posted to the UI thread with
 * BitmapSetter and saved at the thumbnail path, so that AlarmAdapter can later load the image from
 * disk. An exception anywhere in this chain posts PlaceholderSetter instead, and the adapter's
 * context must be an Activity.
 */
package com.huawei.holosens.main.fragment.message;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.holobase.bean.AlarmBean;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.net.retrofit.impl.AppImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 缩略图加载器
 */
public class ThumbnailLoader extends Thread {
    /**
     * 适配器
     */
    public final AlarmAdapter adapter;
    /**
     * 告警信息
     */
    public final AlarmBean bean;
    /**
     * 默认占位图资源ID
     */
    public final int placeholderRes;
    /**
     * 缩略图区域
     */
    public final ImageView imageView;

    /**
     * 构造方法
     *
     * @param adapter    适配器
     * @param bean       告警信息
     * @param placeholderRes 默认占位图
     * @param imageView  缩略图区域
     */
    public ThumbnailLoader(AlarmAdapter adapter, AlarmBean bean, int placeholderRes, ImageView imageView) {
        this.adapter = adapter;
        this.bean = bean;
        this.placeholderRes = placeholderRes;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        try {
            // The extension is read from the part before the query string; a URL without "?" is
            // checked as a whole.
            if ((bean.getThumbnail_url().indexOf("?") < 0 ? bean.getThumbnail_url() : bean.getThumbnail_url().substring(0, bean.getThumbnail_url().indexOf("?"))).endsWith(".jav")) {
                String msg = "getView_downloadJavFile: setup, " + bean.getAlarm_uuid();

                // The file is saved to the encrypted path, and DownloadJavCallback handles
                // decryption once the download reports its result.
                AppImpl.getInstance(AlarmAdapter.getContext(adapter)).downFileNoSsl(bean.getThumbnailFilePathE(), bean.getThumbnail_url())
                        .subscribe(new DownloadJavCallback(this));
            } else {
                if (!AlarmAdapter.isActivityDestroyed((Activity) AlarmAdapter.getContext(adapter))) {
                    // get() blocks this thread until Glide finishes, so this code must run off the
                    // UI thread; the target size comes from the view's layout params, which
                    // convert sets to 107 by 60 dp for thumbnail rows.
                    Bitmap bitmap = adapter.drawableToBitmap(Glide.with(AlarmAdapter.getContext(adapter)).
                            load(bean.getThumbnail_url()).
                            centerCrop().
                            placeholder(placeholderRes).
                            error(placeholderRes).
                            skipMemoryCache(true).
                            diskCacheStrategy(DiskCacheStrategy.NONE).
                            into(imageView.getLayoutParams().width, imageView.getLayoutParams().height).get());

                    if (bitmap != null) {
                        // 展示缩略图
                        ((Activity) AlarmAdapter.getContext(adapter)).runOnUiThread(new BitmapSetter(this, bitmap));
                        try {
                        // 缓存文件目录
                        FileUtil.ensureDirExists(bean.getThumbnailFilePath().substring(0, bean.getThumbnailFilePath().lastIndexOf(File.separator)));
                        File appDir = new File(bean.getThumbnailFilePath());
                        // The bitmap is written only when the file does not exist yet, so an
                        // existing cached file is kept; for PNG the quality value 80 is ignored.
                        if (!appDir.exists() && appDir.createNewFile()) {
                            FileOutputStream fos = new FileOutputStream(appDir);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
                            fos.close();

                            String msg = "getView_setImage: saveImage, " + bean.getAlarm_uuid();
                        }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            String msg = "getView_setImage: error_glide, " + e.getMessage() + ", id=" +
                    bean.getAlarm_uuid() + ", url=" + bean.getThumbnail_url();

            // 加载失败时显示默认图
            ((Activity) AlarmAdapter.getContext(adapter)).runOnUiThread(new PlaceholderSetter(this));
        }
    }
}
