/*
 * Static helpers that convert images between Drawable, Bitmap, Base64 text and files, choose a
 * decode sample size, and write JPEGs at quality 100 to a path, an album location or the media
 * store. Base64 output from bitmapToBase64 and fileToBase64 has its line breaks removed so the
 * result is a single line. Directory creation, output streams, media-store insertion and scanning
 * are delegated to FileUtil.
 */
package com.huawei.holosens.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.holosens.App;
import com.huawei.holosens.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

/**
 * 图片操作相关工具类
 */
public class BitmapUtil {

  /**
   * Draws a drawable into a new bitmap of its intrinsic size.
   */
  public static Bitmap getBitmap(Drawable drawable) {
    // Math.max keeps the bitmap at least 1×1, because drawables without an intrinsic size report
    // -1 and createBitmap rejects sizes of zero or less.
    Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
        Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    // Bounds match the canvas so the drawable fills the whole bitmap.
    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    drawable.draw(canvas);
    return bitmap;
  }

  /**
   * Base64字符串解码成Bitmap
   *
   * @param imageBase64 base64格式的图片
   * @return Bitmap bitmap
   */
  public static Bitmap decodeBase64Bitmap(String imageBase64) {
    // Base64.DEFAULT accepts line breaks in the input.
    byte[] decodedBytes = Base64.decode(imageBase64, Base64.DEFAULT);
    for (int i = 0; i < decodedBytes.length; i++) {
      if (decodedBytes[i] < 0) {
        decodedBytes[i] += 256;
      }
    }
    // decodeByteArray returns null when the bytes are not a decodable image.
    return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
  }

  /**
   * 将bitmap转化为base64编码
   *
   * @param bitmap bitmap对象
   * @return Base64编码
   */
  public static String bitmapToBase64(Bitmap bitmap) {
    // On IOException the empty string is returned.
    String result = "";
    try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
      // JPEG keeps no alpha channel, so transparent pixels do not survive the round trip.
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
      bos.flush();
      bos.close();
      // 转为Base64
      result = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
    } catch (IOException e) {
      Timber.e("exception happened: %s", e.getMessage());
    }
    // Base64.DEFAULT breaks lines every 76 characters; both line-ending forms are stripped.
    result = result.replaceAll("\r\n", "");
    result = result.replaceAll("\n", "");
    return result;
  }

  /**
   * 动态设置压缩比例
   *
   * @param options   原图参数
   * @param reqWidth  所需宽度
   * @param reqHeight 所需高度
   * @return 压缩系数
   */
  public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
      int reqHeight) {
    // Raw height and width of image.
    int inSampleSize = 1;
    // The options must already hold the source size. Example: 4000×3000 with 1000×750 required
    // gives halves 2000 and 1500; the factor doubles from 1 to 2, then to 4, and stops at 4
    // because 1500/4 < 750, so the decode is 1000×750.
    int height = options.outHeight;
    int width = options.outWidth;
    // An image that fits within both required sizes keeps factor 1; otherwise the result is a
    // power of two that leaves both decoded sides at least the required size.
    if (height > reqHeight || width > reqWidth) {
      int halfHeight = height / 2;
      int halfWidth = width / 2;
      while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
        inSampleSize *= 2;
      }
    }
    return inSampleSize;
  }

  /**
   * file convert to byte and then convert to base64
   */
  public static String fileToBase64(String localPath) {
    // A null or empty path returns null, while a read failure returns an empty string.
    if (TextUtils.isEmpty(localPath)) {
      return null;
    }
    String base64 = "";
    try (InputStream inputStream = new FileInputStream(localPath)) {
      // The buffer is sized by available() and filled by one read; the returned count is only
      // logged.
      byte[] buffer = new byte[inputStream.available()];
      int temp = inputStream.read(buffer);
      Timber.d("Read the total number of bytes read into the buffer %d", temp);
      base64 = Base64.encodeToString(buffer, Base64.NO_CLOSE);
    } catch (Exception e) {
      Timber.e("exception happened: %s", e.getMessage());
    }
    base64 = base64.replaceAll("\r\n", "");
    base64 = base64.replaceAll("\n", "");
    return base64;
  }

  /**
   * 保存图片
   *
   * @param context 上下文
   */
  public static boolean saveBitmapToAlbum(Context context, Bitmap bitmap, String storagePath) {
    // The stream is opened before the file check; below Android Q a missing file that cannot be
    // created returns false.
    try (OutputStream fOut = FileUtil.openFileOutputStream(storagePath, true)) {
      File file = new File(storagePath);
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && (!file.exists()) && (!file.createNewFile())) {
        Timber.e("create new file dirs fail!");
        return false;
      }
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
      fOut.flush();
    } catch (IOException e) {
      Timber.e(e);
      return false;
    }
    // The toast appears only after a successful write; on failure false is returned with no
    // message.
    ToastUtils.showToastRes(context, R.string.file_save_to_album);
    return true;
  }

  /**
   * 把图片以 JPEG 保存到指定文件，所在目录不存在时先创建
   *
   * @return 是否保存成功
   */
  public static boolean saveBitmap(Bitmap bitmap, String filePath) {
    if (bitmap == null || TextUtils.isEmpty(filePath)) {
      return false;
    }
    File file = new File(filePath);
    // A bare file name has no parent, so no directory is created for it.
    if (file.getParent() != null) {
      FileUtil.ensureDirExists(file.getParent());
    }
    try (OutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
      out.flush();
    } catch (IOException e) {
      Timber.e(e);
      return false;
    }
    return true;
  }

  /**
   * 保存图片到媒体库
   *
   * @param bitmap 待保存的bitmap
   */
  public static boolean saveBitmapToMediaStore(Bitmap bitmap, String fileName) {
    // Only a name containing a separator gets its directory part created first, e.g. "a/b/c.jpg"
    // ensures "a/b".
    if (!TextUtils.isEmpty(fileName) && fileName.contains(File.separator)) {
      String dirPath = fileName.substring(0, fileName.lastIndexOf(File.separator));
      FileUtil.ensureDirExists(dirPath);
    }

    // 插入图片,获取uri
    Uri insertUri = FileUtil.saveToMediaStore(fileName, 200, true);
    // A null uri ends the save with false before anything is written.
    if (insertUri == null) {
      Timber.w("insertUri is null");
      return false;
    }
    // 保存原图
    try (OutputStream outputStream = App.getContext().getContentResolver()
        .openOutputStream(insertUri)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
      outputStream.flush();
    } catch (FileNotFoundException e) {
      Timber.e("FileNotFoundException");
      return false;
    } catch (IOException e) {
      Timber.e("IOException");
      return false;
    }
    // The scanner is notified after the stream has been closed by the try block.
    FileUtil.notifyMediaScanner(insertUri, 200);
    return true;
  }

  public static Bitmap compressBitmap(Bitmap orignBitmap) {
    try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
      orignBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
      double size = baos.toByteArray().length / 1024.0;
      // Encoding at quality 100 measures the size in KB; at or below 30 KB the same bitmap is
      // returned untouched.
      if (size > 30) { // 超过30KB时按比例缩小图片
        double scale = size / 30.0;
        float srcWidth = orignBitmap.getWidth();
        float srcHeight = orignBitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each side is divided by the square root of size/30, so the pixel count falls by that
        // ratio: 120 KB gives scale 4, and 1000×800 becomes 500×400.
        float scaleWidth = (float)(orignBitmap.getWidth() / Math.sqrt(scale)) / srcWidth;
        float scaleHeight = (float)(orignBitmap.getHeight() / Math.sqrt(scale)) / srcHeight;
        matrix.postScale(scaleWidth, scaleHeight);
        // Filtering smooths the scaled pixels; a new bitmap is returned and the original is left
        // as it is.
        orignBitmap = Bitmap.createBitmap(orignBitmap, 0, 0, (int)srcWidth, (int)srcHeight, matrix, true);
      }
    } catch (IOException e) {
      Timber.e("IOException occurred while zooming Image");
    }
    return orignBitmap;
  }
}
