/*
 * Handles the result of the .jav thumbnail download started by ThumbnailLoader. On success, the
 * native Jni call decrypts the file at getThumbnailFilePathE into a JPEG at getThumbnailFilePath
 * with the alarm's key and IV, the encrypted file is deleted and Glide shows the JPEG in the
 * loader's view. A false result does nothing.
 */
package com.huawei.holosens.main.fragment.message;

import android.app.Activity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.holosens.utils.FileUtil;
import com.dratelor.Jni;

import java.io.File;
import java.io.IOException;

import rx.functions.Action1;

/**
 * Jav缩略图文件下载回调
 */
public class DownloadJavCallback implements Action1<Boolean> {
    /**
     * 缩略图加载器
     */
    public final ThumbnailLoader loader;

    /**
     * 构造函数
     *
     * @param loader 缩略图加载器
     */
    public DownloadJavCallback(ThumbnailLoader loader) {
        this.loader = loader;
    }

    @Override
    public void call(Boolean aBoolean) {
        if (aBoolean) {
            String msg = "getView_downloadJavFile: success, " + loader.bean.getAlarm_uuid();

            String javInPath = loader.bean.getThumbnailFilePathE();
            String jpegOutPath = loader.bean.getThumbnailFilePath();

            File appDir = new File(jpegOutPath);
            // 缓存文件目录
            FileUtil.ensureDirExists(loader.bean.getThumbnailFilePath().substring(0, loader.bean.getThumbnailFilePath().lastIndexOf(File.separator)));
            // An existing JPEG means the image is already decoded, so nothing more is done.
            if (appDir.exists()) {
                return;
            }

            try {
                // The empty file is created before decoding, and it is removed when decoding
                // fails, so a later download decodes it again.
                if (appDir.createNewFile()) {
                    // 解密
                    boolean state = Jni.decodeJavToJpeg(javInPath, jpegOutPath, loader.bean.getEncrypt_key(),
                            loader.bean.getEncrypt_iv());

                    String javTag = "getView_downloadJavFile: " + javInPath + ", " + jpegOutPath + ", " + state +
                            ", k=" + loader.bean.getEncrypt_key() + ",iv=" + loader.bean.getEncrypt_iv();

                    // Decoding runs only when createNewFile made the file here, so if another
                    // caller created it first, this call skips decoding.
                    if (state) {
                        // 如果解密成功，就删除原文件
                        FileUtil.deleteFileByPath(javInPath);

                        // 赋值
                        if (!AlarmAdapter.isActivityDestroyed((Activity) AlarmAdapter.getContext(loader.adapter))) {
                            Glide.with(AlarmAdapter.getContext(loader.adapter)).
                                    load(new File(jpegOutPath)).
                                    skipMemoryCache(true).
                                    diskCacheStrategy(DiskCacheStrategy.NONE).
                                    placeholder(loader.placeholderRes).
                                    error(loader.placeholderRes).
                                    into(loader.imageView);
                        }
                    } else {
                        appDir.delete();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
