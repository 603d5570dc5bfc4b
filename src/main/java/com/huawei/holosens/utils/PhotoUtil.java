package com.huawei.holosens.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import timber.log.Timber;

/**
 * Pictures made small enough to upload: a JPEG copy under a size limit, or Base64 text.
 */
public class PhotoUtil {
    private static final int MIN_QUALITY = 10;

    private PhotoUtil() {
    }

    /**
     * Writes a JPEG copy of the picture at the path, of at most maxBytes where the quality allows,
     * beside it, and returns the copy's path (or the original path when it can't be read).
     */
    public static String compressFromPath(String path, int maxBytes) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        File source = new File(path);
        return write(bitmap, new File(source.getParentFile(), "compressed_" + source.getName()), maxBytes, path);
    }

    /**
     * As compressFromPath, for a picture the gallery hands over; the copy goes to the cache folder.
     */
    public static String compressFromUri(Context context, Uri uri, int maxBytes) {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            Timber.e("read picture failed: %s", e.getMessage());
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        File out = new File(context.getCacheDir(), "compressed_" + System.currentTimeMillis() + ".jpeg");
        return write(bitmap, out, maxBytes, null);
    }

    /**
     * The bitmap made smaller (BitmapUtil.compressBitmap) and encoded as one line of Base64.
     */
    public static String compressBitmapToBase64(Bitmap bitmap) {
        return BitmapUtil.bitmapToBase64(BitmapUtil.compressBitmap(bitmap));
    }

    public static String encodeBitmap(Bitmap bitmap) {
        return compressBitmapToBase64(bitmap);
    }

    private static String write(Bitmap bitmap, File out, int maxBytes, String fallback) {
        byte[] bytes = jpeg(bitmap, maxBytes);
        try (FileOutputStream fos = new FileOutputStream(out)) {
            fos.write(bytes);
            return out.getPath();
        } catch (IOException e) {
            Timber.e("write picture failed: %s", e.getMessage());
            return fallback;
        }
    }

    private static byte[] jpeg(Bitmap bitmap, int maxBytes) {
        int quality = 100;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        while (bos.size() > maxBytes && quality > MIN_QUALITY) {
            quality -= 10;
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        return bos.toByteArray();
    }
}
