/*
 * Helpers for a downloaded upgrade package: checking its digest, taking a file name from its URL,
 * handing the file to the system installer and deleting an old copy from the download folder.
 * installPackage reports progress on the "download_event" LiveEventBus channel. It posts one event
 * when there is no file and another just before the installer starts.
 */
package com.huawei.holosens.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.model.download.DownloadEvent;
import com.huawei.holosens.utils.secure.DigestUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import timber.log.Timber;

public class DownloadFileUtils {

    public static boolean verifyFile(String filePath, String digest) {
        // True only when the digest computed for the file matches the expected string exactly,
        // case included.
        return TextUtils.equals(DigestUtils.getDigest(filePath), digest);
    }

    public static String getFileName(String urlString) {
        try {
            String decodedUrl = URLDecoder.decode(urlString, "UTF-8");
            // The URL is decoded first, so encoded slashes and question marks count as separators.
            // With no slash, lastIndexOf gives -1 and the whole string is kept. For example,
            // "dir/app.apk?x=1" becomes "app.apk".
            decodedUrl = StringUtils.safeSubstring(decodedUrl, decodedUrl.lastIndexOf("/") + 1, "");
            int endIndex = decodedUrl.contains("?") ? decodedUrl.indexOf("?") : decodedUrl.length();
            return StringUtils.safeSubstringRange(decodedUrl, 0, endIndex, "");
        } catch (UnsupportedEncodingException e) {
            Timber.d(e);
        }
        // Reached only when UTF-8 decoding is reported as unsupported.
        return null;
    }

    /**
     * 安装升级包
     */
    public static void installPackage(Context context, String partFilePath) {
        if (TextUtils.isEmpty(partFilePath)) {
            // Nothing was downloaded: the download failed.
            LiveEventBus.get("download_event", DownloadEvent.class).post(new DownloadEvent(5));
            return;
        }

        // 开始安装
        LiveEventBus.get("download_event", DownloadEvent.class).post(new DownloadEvent(4));

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the context passed in need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File apkFile = new File(partFilePath);
            Uri contentUri = FileProvider.getUriForFile(context, ProviderUtil.getFileProviderAuthority(), apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(partFilePath)), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * 删除已下载文件
     *
     * @param fileName 文件名
     */
    public static void deleteExistingFile(String fileName) {
        String filePath = new File(AppConsts.DOWNLOAD).getPath() + File.separator + fileName;
        File partUpgradePkgFile = new File(filePath);
        // Only a regular file is deleted; a directory with the same name is left alone.
        if (partUpgradePkgFile.isFile() && partUpgradePkgFile.exists()) {
            boolean result = partUpgradePkgFile.delete();
            Timber.d("delete file %s", result ? "success" : "fail");
        }
    }
}
