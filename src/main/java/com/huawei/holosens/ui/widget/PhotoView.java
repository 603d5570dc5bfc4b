/*
 * Displays an image that can be dragged with one finger and pinch-zoomed with two while keeping it
 * covering a bound rectangle. When a gesture starts, onTouch takes a snapshot of the image matrix.
 * On each move it rebuilds the working matrix from that snapshot plus the gesture's translation or
 * scale. fitToBounds then measures where the drawable lands and scales and shifts the matrix until
 * the image fills the bounds and is at most ten times their width. setBounds changes the rectangle
 * and refits after a delay.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.huawei.holosens.utils.ScreenUtils;

import timber.log.Timber;

public class PhotoView extends ImageView implements View.OnTouchListener {
  /**
   * Largest allowed image width as a multiple of the bounds width, applied in clampScale.
   */
  private static final float MAX_NODE_MOVE_RATIO = 10f;
  private static final int NONE = 0;
  /**
   * Dragged with one finger
   */
  private static final int DRAG = 1;
  /**
   * Zoomed in or out
   */
  private static final int ZOOM = 2;
  /**
   * NONE, DRAG or ZOOM; onTouch sets it on pointer down and up and reads it on moves.
   */
  public int touchMode = NONE;
  public PointF startPoint = new PointF();
  /**
   * Working matrix that every gesture and clamp step edits and that setImageMatrix applies.
   */
  public Matrix matrix = new Matrix();
  public Matrix savedMatrix = new Matrix();
  public float baseDistance;
  /**
   * Pivot for scaling; it is set by a pinch, by centerImage, or by clampScale when still null.
   */
  public PointF midPoint;
  public int boundLeft;
  public int boundTop;
  public int boundRight;
  public int boundBottom;

  // Minimum finger distance at which zooming is applied
  private static final float MIN_NODE_SCALE_RATIO = 10f;

  public PhotoView(Context context, AttributeSet attrs) {
    this(context, attrs,0);
  }

  public PhotoView(Context context) {
    this(context, null);
  }

  public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.setOnTouchListener(this);
    init();
  }

  public static void refitMatrix(PhotoView photoView, boolean keepCentered) {
    photoView.fitToBounds(keepCentered);
  }

  public static Matrix getWorkMatrix(PhotoView photoView) {
    return photoView.matrix;
  }

  public final void fitToBounds(boolean keepCentered) {
    RectF imageRect = new RectF();
    Drawable drawable = getDrawable();
    if (drawable == null) {
      return;
    }
    // Maps the drawable's intrinsic rectangle through matrix to find where the image currently
    // lands; the clamp steps read this rectangle and refresh it after each scale.
    imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    matrix.mapRect(imageRect);
    if (keepCentered) {
      centerImage(imageRect, drawable);
    }
    clampScale(imageRect, drawable);
    clampTranslation(imageRect);
  }

  /**
   * measure the distance of the fingers
   *
   * @param event motion event
   * @return distance between the first two pointers
   */
  public final float spacing(MotionEvent event) {
    // Needs at least two pointers in the event; it is only called when a second finger goes down
    // and on moves in ZOOM mode.
    float x = event.getX(1) - event.getX(0);
    float y = event.getY(1) - event.getY(0);
    return (float) Math.sqrt(x * x + y * y);
  }

  public final void init() {
    boundLeft = 0;
    boundTop = 0;
    // Until setBounds is called, the bounds are the whole screen as reported by ScreenUtils.
    boundRight = ScreenUtils.getScreenWidth(getContext());
    boundBottom = ScreenUtils.getScreenHeight(getContext());
  }

  public final void centerImage(RectF imageRect, Drawable drawable) {
    // midPoint becomes half the rectangle's width and height. The image is then scaled so its
    // width matches the view width: a 500 px wide image in a 1000 px wide view gets fitZoom 2. A
    // left edge that ends up right of 0 is pushed back to 0.
    midPoint = new PointF((imageRect.right - imageRect.left) / 2, (imageRect.bottom - imageRect.top) / 2);
    if (!(imageRect.right - imageRect.left == getWidth())) {
      float fitZoom = getWidth() / (imageRect.right - imageRect.left);
      matrix.postScale(fitZoom, fitZoom, midPoint.x, midPoint.y);
      imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      matrix.mapRect(imageRect);
      if (imageRect.left > 0) {
        matrix.postTranslate(0 - imageRect.left, 0f);
        imageRect.offset(0 - imageRect.left, 0f);
      }
    }
  }

  /**
   * Uses midPoint as the pivot, falling back to the image center when neither centerImage nor a
   * pinch has set it.
   */
  public final void clampScale(RectF imageRect, Drawable drawable) {
    if (midPoint == null) {
      midPoint = new PointF(imageRect.centerX(), imageRect.centerY());
    }
    // Example: bounds 1080 px wide and an image 540 px wide give fitZoom 2, doubling the image
    // about midPoint. The height check then works the same way on the updated rectangle.
    if (imageRect.right - imageRect.left < boundRight - boundLeft) {
      float fitZoom = (boundRight - boundLeft) / (imageRect.right - imageRect.left);
      matrix.postScale(fitZoom, fitZoom, midPoint.x, midPoint.y);
      imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      matrix.mapRect(imageRect);
    }
    if (imageRect.bottom - imageRect.top < boundBottom - boundTop) {
      float fitZoom = (boundBottom - boundTop) / (imageRect.bottom - imageRect.top);
      matrix.postScale(fitZoom, fitZoom, midPoint.x, midPoint.y);
      imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      matrix.mapRect(imageRect);
    }
    float zoomRatio;
    // With 1080 px wide bounds, an image wider than 10800 px is scaled back to exactly that width.
    if (imageRect.right - imageRect.left > MAX_NODE_MOVE_RATIO * (boundRight - boundLeft)) {
      zoomRatio = (MAX_NODE_MOVE_RATIO * (boundRight - boundLeft)) / (imageRect.right - imageRect.left);
      matrix.postScale(zoomRatio, zoomRatio, midPoint.x, midPoint.y);
      imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      matrix.mapRect(imageRect);
    }
  }

  /**
   * Calculate the midpoint of two fingers
   *
   * @param event motionEvent
   * @return midpoint between the first two pointers
   */
  public final PointF calcMidPoint(MotionEvent event) {
    float x = (event.getX(1) + event.getX(0)) / 2;
    float y = (event.getY(1) + event.getY(0)) / 2;
    return new PointF(x, y);
  }

  public final void clampTranslation(RectF imageRect) {
    // Closes any gap between an image edge and a bound; for example, a left edge at 20 with
    // boundLeft 0 moves the image 20 px left. Each check uses the rectangle as it was before these
    // shifts.
    if (imageRect.left > boundLeft) {
      matrix.postTranslate(boundLeft - imageRect.left, 0f);
    }
    if (imageRect.right < boundRight) {
      matrix.postTranslate(boundRight - imageRect.right, 0f);
    }
    if (imageRect.top > boundTop) {
      matrix.postTranslate(0f, boundTop - imageRect.top);
    }
    if (imageRect.bottom < boundBottom) {
      matrix.postTranslate(0f, boundBottom - imageRect.bottom);
    }
  }

  public void setBounds(int l, int t, int r, int b) {
    boundLeft = l;
    boundTop = t;
    boundRight = r;
    boundBottom = b;
    // The refit runs 300 ms later on the view's message queue. It recenters with keepCentered true
    // and then applies the working matrix.
    postDelayed(new Runnable() {
      public void run() {
        refitMatrix(PhotoView.this, true);
        setImageMatrix(getWorkMatrix(PhotoView.this));
      }
    }, 300);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        // touch press
        touchMode = DRAG;
        // Later moves rebuild from this snapshot, so offsets are measured from the touch-down
        // position and do not accumulate.
        savedMatrix.set(getImageMatrix());
        startPoint.set(event.getX(), event.getY());
        break;
      case MotionEvent.ACTION_UP:
        touchMode = NONE;
        break;
      case MotionEvent.ACTION_MOVE:
        if (touchMode == DRAG) {
          float translateX = event.getX() - startPoint.x;
          float translateY = event.getY() - startPoint.y;
          matrix.set(savedMatrix);
          matrix.postTranslate(translateX, translateY);
          fitToBounds(false);
        } else if (touchMode == ZOOM) {
          float newDistance = spacing(event);
          // Small spacings are skipped; zooming only starts when the spacing at pointer down was
          // large enough to set midPoint and savedMatrix.
          if (newDistance > MIN_NODE_SCALE_RATIO) {
            // Scale is relative to the spacing when the second finger went down, so fingers
            // spreading from 200 to 300 px give a ratio of 1.5 about midPoint.
            float zoomRatio = newDistance / baseDistance;
            matrix.set(savedMatrix);
            matrix.postScale(zoomRatio, zoomRatio, midPoint.x, midPoint.y);
            fitToBounds(false);
          }
        }
        break;
      case MotionEvent.ACTION_POINTER_UP:
        // Lifting any one finger ends the gesture, and moves do nothing until the next
        // first-finger down.
        touchMode = NONE;
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        baseDistance = spacing(event);
        if (baseDistance > MIN_NODE_SCALE_RATIO) {
          touchMode = ZOOM;
          midPoint = calcMidPoint(event);
          savedMatrix.set(getImageMatrix());
        }
        break;
      default:
        Timber.d("unknown condition");
        break;
    }
    // The matrix is applied after every event. Returning true consumes each touch, so the view
    // keeps receiving the rest of the gesture.
    this.setImageMatrix(matrix);
    return true;
  }

}
