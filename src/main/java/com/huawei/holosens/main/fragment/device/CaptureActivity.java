/*
 * Scans a device QR code with the camera and adds that device to the account. onResume calls
 * restartPreview, which opens the camera at once if the preview surface exists, or else registers
 * for surfaceCreated to open it later. initCamera then creates a CaptureActivityHandler, and a
 * decoded frame comes back through handleDecodeResult. That text is split into a device id and a
 * verification code, and addDeviceByCode sends the request. Scan state is shared through
 * captureHandler, hasSurface and flashOn. An image result from request 100 instead goes through a
 * square crop and is decoded on a worker thread.
 */
package com.huawei.holosens.main.fragment.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.holobase.bean.bean;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.main.fragment.device.scan.zxing.view.ViewfinderView;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;

import rx.functions.Action1;

import com.huawei.holosens.utils.HeaderUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.MultiFormatReader;
import com.huawei.holosens.main.fragment.device.scan.zxing.camera.CameraManager;
import com.google.zxing.Result;
import com.huawei.holosens.main.fragment.device.scan.zxing.decoding.CaptureActivityHandler;
import com.huawei.holosens.main.fragment.device.scan.zxing.decoding.InactivityTimer;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.CustomDialog;
import com.huawei.holosens.utils.ErrorUtil;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.BarcodeFormat;

/**
 * Implements the SurfaceHolder callback so that opening the camera waits for the preview surface.
 * The click listener serves the title bar's back button and the manual-add button.
 */
public class CaptureActivity extends BaseActivity
    implements SurfaceHolder.Callback, View.OnClickListener {
  /**
   * Null while no scan is running. Every stop path quits it synchronously before clearing it, and
   * initCamera creates a new one only when it is null.
   */
  private CaptureActivityHandler captureHandler;
  private ViewfinderView viewfinderView;
  /**
   * Set in surfaceCreated and cleared in surfaceDestroyed. It decides whether restartPreview opens
   * the camera immediately or waits for the surface callback.
   */
  private boolean hasSurface;
  /**
   * Passed with characterSet to each new handler; both are null in the shown code, because the
   * fields start null and onResume sets them to null again.
   */
  private Vector<BarcodeFormat> decodeFormats;
  private String characterSet;
  private InactivityTimer inactivityTimer;
  /**
   * Tracks the torch for the flash toggle and is reset to false whenever the preview is restarted
   * or paused.
   */
  private boolean flashOn = false;

  private SurfaceView previewView;
  private CustomDialog cameraErrorDialog;

  private CustomDialog scanResultDialog;
  private TextView flashButton;

  /**
   * Holds the bitmap most recently built by decodeQrCode for decoding.
   */
  private Bitmap scanBitmap;
  /**
   * Path of the saved crop, set on the UI thread by handleCropResult and read by decodeQrCode on
   * the worker thread.
   */
  private String imagePath;

  /**
   * Returns the same handler as getHandler, so it is null whenever scanning is stopped.
   */
  public Handler getCaptureHandler() {
    return captureHandler;
  }

  public ViewfinderView getViewfinderView() {
    return viewfinderView;
  }

  /** The scan's message handler, to which the decoder reports each frame's outcome. */
  public Handler getHandler() {
    return captureHandler;
  }

  /**
   * Stops scanning first so no more frames arrive while the add request runs. The text must hold
   * exactly two space-separated tokens: "ABC 123" gives id ABC and code 123, while "ABC" shows an
   * error and restarts. Empty text shows the toast but leaves the preview stopped.
   */
  public void handleDecodeResult(Result rawResult, Bitmap barcode) {
    vibrate2();

    if (captureHandler != null) {
      captureHandler.quitSynchronously();
      captureHandler = null;
    }

    CameraManager.get().stopPreview();
    inactivityTimer.onActivity();
    String resultString = rawResult.getText();
    if (resultString.equals("")) {
      Toast.makeText(CaptureActivity.this, R.string.scan_result_error, Toast.LENGTH_SHORT).show();
    } else {
      // split keeps empty inner tokens but drops trailing ones. So "A  B" gives three pieces and
      // is rejected, while "A B " gives two and is accepted.
      String[] arr = resultString.split(" ");
      if (arr.length == 2) {
        addDeviceByCode(arr[0], arr[1]);

      } else {
        Toast.makeText(CaptureActivity.this, R.string.scan_result_error, Toast.LENGTH_SHORT).show();
        restartPreview();
      }
    }
  }

  /**
   * Sends device_id and verification_code with headers built from the stored token. Only code 1000
   * counts as success and closes the screen with RESULT_OK. For other codes, scanning resumes and
   * a message appears only when ErrorUtil says the code should be shown; otherwise the preview
   * stays stopped.
   */
  private void addDeviceByCode(String scanDevCode, String verificationCode) {
    BaseRequestParam param = new BaseRequestParam();
    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
    map.put("device_id", scanDevCode);
    map.put("verification_code", verificationCode);
    param.putAll(map);
    param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

    AppImpl.getInstance(this)
        .addDevice(param)
        .subscribe(
            new Action1<ResponseData<bean>>() {
              @Override
              public void call(ResponseData<bean> responseData) {
                if (responseData.getCode() == 1000) {
                  ToastUtils.showToastIfNotEmpty(CaptureActivity.this, getString(R.string.add_device_success));
                  Intent intent = new Intent();

                  CaptureActivity.this.setResult(RESULT_OK, intent);
                  CaptureActivity.this.finish();
                } else {
                  if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                    restartPreview(); // 已知错误，继续扫码
                    ToastUtils.showToastIfNotEmpty(
                        CaptureActivity.this.context,
                        ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                  }
                }
              }
            });
  }

  /**
   * Restarts the preview unless given null. The decode path always passes either "" or the decoded
   * text, so there it always restarts, and the text does not change the outcome.
   */
  private void restartAfterResult(String resultString) {
    if (resultString == null) {
      return;
    }

    restartPreview();
  }

  /**
   * Returns false when opening the camera throws IOException or RuntimeException, so callers show
   * the error dialog instead of crashing. An existing handler is kept rather than replaced.
   */
  private boolean initCamera(SurfaceHolder surfaceHolder) {
    try {
      CameraManager.get().openDriver(surfaceHolder);
    } catch (IOException ioe) {
      return false;
    } catch (RuntimeException e) {
      return false;
    }
    if (captureHandler == null) {
      captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
    }
    return true;
  }

  /**
   * Built once in initViews so that surfaceCreated and restartPreview can show it later. The
   * confirm button and any key event close the screen with RESULT_CANCELED, while the negative
   * button only dismisses the dialog and leaves no preview running.
   */
  private void createErrorDialog() {
    CustomDialog.Builder builderError = new CustomDialog.Builder(CaptureActivity.this);
    @SuppressLint("InflateParams")
    View errorView = View.inflate(CaptureActivity.this, R.layout.dialog_camera_error, null);
    builderError.setStyle(1);
    builderError.setView(errorView);
    builderError.setSureButton(
        R.string.sure,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            cameraErrorDialog.dismiss();
            setResult(RESULT_CANCELED);
            CaptureActivity.this.finish();
          }
        });

    builderError.setNegativeButton(
        null,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            cameraErrorDialog.dismiss();
          }
        });

    cameraErrorDialog = builderError.create();
    // Because the dialog is not cancelable, back presses reach the key listener below, which
    // finishes the activity rather than just closing the dialog.
    cameraErrorDialog.setCancelable(false);
    cameraErrorDialog.setOnKeyListener(
        new DialogInterface.OnKeyListener() {
          @Override
          public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
            cameraErrorDialog.dismiss();
            setResult(RESULT_CANCELED);
            CaptureActivity.this.finish();
            return true;
          }
        });
  }

  /**
   * Builds the scan-result dialog once. Its positive button restarts scanning before dismissing,
   * and any key event closes the screen with RESULT_CANCELED.
   */
  @SuppressLint("InflateParams")
  private void createResultDialog() {
    View viewBage = View.inflate(CaptureActivity.this, R.layout.dialog_scan_result, null);

    CustomDialog.Builder builderError = new CustomDialog.Builder(CaptureActivity.this);
    builderError.setStyle(1);
    builderError.setTitle(R.string.scan_result_title);
    builderError.setView(viewBage);
    builderError.setPositiveButton(
        R.string.scan_result_positive_btn,
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            restartPreview();
            scanResultDialog.dismiss();
          }
        });

    scanResultDialog = builderError.create();
    scanResultDialog.setCancelable(false);
    scanResultDialog.setOnKeyListener(
        new DialogInterface.OnKeyListener() {
          @Override
          public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
            scanResultDialog.dismiss();
            setResult(RESULT_CANCELED);
            CaptureActivity.this.finish();
            return true;
          }
        });
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

  @Override
  @SuppressLint("LongLogTag")
  public void surfaceCreated(SurfaceHolder holder) {
    if (!hasSurface) {
      hasSurface = true;

      if (!initCamera(holder)) {
        cameraErrorDialog.show();
      }
    }
  }

  @Override
  @SuppressLint("LongLogTag")
  public void surfaceDestroyed(SurfaceHolder holder) {
    hasSurface = false;
  }

  public void stopViewfinder() {
    viewfinderView.clearResultBitmap();
  }

  private void initTitleBar() {
    getTopBar().setTopBar(R.drawable.selector_back_icon, -1, R.string.qr_scan, this);
  }

  /**
   * Must run before onResume, because it initialises CameraManager, the inactivity timer and both
   * dialogs that later steps depend on.
   */
  private void initViews() {
    setContentView(R.layout.camera_scan_layout);
    CameraManager.init(this);
    viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
    flashButton = (TextView) findViewById(R.id.flashbt);
    FrameLayout.LayoutParams layout =
        (FrameLayout.LayoutParams) findViewById(R.id.layout_tip).getLayoutParams();
    // Places the tip at 360/375 of the screen width from the top, using integer division. For
    // example, a 1080 px wide screen gives 388800 / 375 = 1036 px.
    layout.topMargin = (360 * screenWidth) / 375;
    hasSurface = false;
    inactivityTimer = new InactivityTimer(this);
    createErrorDialog();
    createResultDialog();
    findViewById(R.id.add).setOnClickListener(this);
  }

  /**
   * Tears down any running scan, then opens the camera now or waits for surfaceCreated. If opening
   * fails it returns early, so the flash controls are reset only when a preview can start.
   */
  private void restartPreview() {
    if (captureHandler != null) {
      captureHandler.quitSynchronously();
      captureHandler = null;
    }
    CameraManager.get().stopPreview();
    previewView = (SurfaceView) findViewById(R.id.preview_view);
    SurfaceHolder surfaceHolder = previewView.getHolder();
    if (hasSurface) {
      if (!initCamera(surfaceHolder)) {
        cameraErrorDialog.show();
        return;
      }
    } else {
      surfaceHolder.addCallback(this);
      surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
    flashButton.setSelected(false);
    flashButton.setText(R.string.scan_light);
    viewfinderView.setBgColor(getResources().getColor(R.color.bg_color));
    flashOn = false;
  }

  /**
   * Stops the scan and the preview and resets the flash controls to off, matching the state
   * onResume restarts from.
   */
  @Override
  public void onPause() {
    super.onPause();
    if (captureHandler != null) {
      captureHandler.quitSynchronously();
      captureHandler = null;
    }

    CameraManager.get().stopPreview();
    flashButton.setSelected(false);
    flashButton.setText(R.string.scan_light);
    viewfinderView.setBgColor(getResources().getColor(R.color.bg_color));
    flashOn = false;
  }

  /**
   * Overwrites a fixed file under AppConsts.APP_PATH after deleting any earlier copy. The bytes
   * are PNG-encoded, and PNG ignores the quality value of 90. Write errors are only printed, so
   * the file may be missing afterwards.
   */
  private void saveScanImage(Bitmap bitmap) {
    if (bitmap == null) {
      return;
    }
    File file = new File(AppConsts.APP_PATH + "scanqr.jpg");
    if (file.exists()) {
      file.delete();
    }
    try {
      FileOutputStream out = new FileOutputStream(file);
      bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
      out.flush();
      out.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns null for a null bitmap, an empty path, or an image with no readable code. It prefers
   * reloading the file downsampled to about 200 px tall, and otherwise shrinks the given bitmap.
   */
  private Result decodeQrCode(Bitmap bitmap, String bitmapUrl) {
    if (bitmap == null || TextUtils.isEmpty(bitmapUrl)) {
      return null;
    }
    Hashtable<DecodeHintType, String> hints = new Hashtable<>();
    hints.put(DecodeHintType.CHARACTER_SET, "UTF8");

    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    // With inJustDecodeBounds set, this call returns no pixels; it only fills outHeight for the
    // sampling step.
    scanBitmap = BitmapFactory.decodeFile(bitmapUrl, options);
    options.inJustDecodeBounds = false;
    // A height of 1000 gives sample size 5, which the decoder may round down to a power of two. A
    // height of 150 gives 0, which becomes 1.
    int sampleSize = (int) (options.outHeight / (float) 200);
    if (sampleSize <= 0) {
      sampleSize = 1;
    }
    options.inSampleSize = sampleSize;
    scanBitmap = BitmapFactory.decodeFile(bitmapUrl, options);

    if (scanBitmap == null) {
      float scaleWidth = 1, x;
      Matrix matrix = new Matrix();

      // Scales so that the longer side becomes 200 px. For example, 300x600 gives scale 200/600
      // and about 100x200, while an image no larger than 200 on both sides keeps scale 1.
      if (bitmap.getWidth() > 200 || bitmap.getHeight() > 200) {
        x = bitmap.getHeight() < bitmap.getWidth() ? bitmap.getWidth() : bitmap.getHeight();
        scaleWidth = 200.0f / x;
      }
      matrix.postScale(scaleWidth, scaleWidth);
      scanBitmap =
          Bitmap.createBitmap(
              bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
    // Copies the ARGB pixels into a luminance source, binarises it, and lets MultiFormatReader try
    // its formats with the UTF8 character-set hint.
    int[] pixels = new int[scanBitmap.getWidth() * scanBitmap.getHeight()];
    scanBitmap.getPixels(pixels, 0, scanBitmap.getWidth(), 0, 0, scanBitmap.getWidth(), scanBitmap.getHeight());
    RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap.getWidth(), scanBitmap.getHeight(), pixels);
    BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
    MultiFormatReader reader = new MultiFormatReader();
    try {
      return reader.decode(binaryBitmap, hints);
    } catch (NotFoundException e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Sets imagePath only when the result carries extras; otherwise the earlier value stays, which
   * is null on first use and then makes decodeQrCode return null.
   */
  private void handleCropResult(Intent result) {

    Bundle extras = result.getExtras();
    if (extras != null) {
      Bitmap image = extras.getParcelable("data");
      saveScanImage(image);
      imagePath = AppConsts.APP_PATH + "scanqr.jpg";
    }
  }

  /**
   * Asks the system crop action for a 1:1, 300x300 crop returned inline as a bitmap, under request
   * code 3.
   */
  private void cropImage(Uri uri) {
    Intent intent = new Intent();
    intent.setAction("com.android.camera.action.CROP");
    intent.setDataAndType(uri, "image/*");
    intent.putExtra("crop", "true");
    intent.putExtra("aspectX", 1);
    intent.putExtra("aspectY", 1);
    intent.putExtra("outputX", 300);
    intent.putExtra("outputY", 300);
    intent.putExtra("return-data", true);
    startActivityForResult(intent, 3);
  }

  /** 震动 */
  private void vibrate2() {
    // 获取系统的振动服务
    Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
    // 振动时间，单位是毫秒
    vibrator.vibrate(50);
  }

  /**
   * Ignores any result that is not RESULT_OK. Code 100 passes the chosen image on to cropping, 3
   * decodes the crop, and 105 means the manual add succeeded, so this screen also closes with
   * RESULT_OK.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case 100:
          if (data != null) {
            Uri uri = data.getData();
            cropImage(uri);
          }
          break;
        case 3:
          if (data != null) {
            handleCropResult(data);
            // Decoding runs off the main thread. imagePath was written before start(), so the new
            // thread sees that value.
            new Thread(
                    new Runnable() {
                      @Override
                      public void run() {
                        Bundle extras = data.getExtras();
                        Bitmap image = null;
                        if (extras != null) {
                          image = extras.getParcelable("data");
                        }
                        final Result result = decodeQrCode(image, imagePath);
                        CaptureActivity.this.runOnUiThread(
                            new Runnable() {

                              @Override
                              public void run() {
                                // Marks user activity to reset the inactivity timer before
                                // scanning restarts.
                                inactivityTimer.onActivity();
                                if (result == null) {
                                  restartAfterResult("");
                                } else {
                                  restartAfterResult(result.getText());
                                }
                              }
                            });
                      }
                    })
                .start();
          }
          break;
        case 105:
          setResult(RESULT_OK, new Intent());
          CaptureActivity.this.finish();
          break;
        default:
          break;
      }
    }
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);

    initTitleBar();
    initViews();
  }

  @Override
  public void onDestroy() {
    // Stops the inactivity timer before the base class tears the activity down.
    inactivityTimer.shutdown();
    super.onDestroy();
  }

  @Override
  public void onHandler(int tag, int arg1, int arg2, Object object) {}

  @Override
  public void onNotify(int tag, int errCode, int eventId, Object param) {}

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] results) {
    super.onRequestPermissionsResult(requestCode, permissions, results);
  }

  @Override
  public void onResume() {
    super.onResume();
    restartPreview();

    decodeFormats = null;
    characterSet = null;
    flashButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (flashOn) {
              CameraManager.get().turnOffFlash();
              flashButton.setSelected(false);
              flashButton.setText(R.string.scan_light);
              viewfinderView.setBgColor(getResources().getColor(R.color.bg_color));

              flashOn = false;

            } else {
              boolean open = CameraManager.get().turnOnFlash();
              if (open) {
                flashButton.setSelected(true);
                flashButton.setText(R.string.scan_light_off);
                viewfinderView.setBgColor(getResources().getColor(R.color.bg_color_light));
                flashOn = true;
              }
            }
          }
        });
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.left_btn:
        onBackPressed();
        break;
      case R.id.add:
        startActivityForResult(new Intent(this, ManualAddDevActivity.class), 105);
        break;

      default:
        break;
    }
  }
}
