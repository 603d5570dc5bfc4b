/*
 * Stand-in for PhotoView (uk.co.senab.photoview), which no registry serves: an ImageView that zooms
 * its photo to twice the size around a double tap (and back), and tells a listener where on the photo
 * a single tap fell.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private final GestureDetector detector;
    private PhotoViewAttacher.OnPhotoTapListener tapListener;
    private boolean zoomed;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF shown = displayedRect();
                if (tapListener != null && shown != null && shown.contains(e.getX(), e.getY())) {
                    tapListener.onPhotoTap(PhotoView.this, (e.getX() - shown.left) / shown.width(),
                            (e.getY() - shown.top) / shown.height());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zoom scales the whole view around the tap, with no pinch, drag or pan. PhotoView
                // instead scales its image matrix, cycles its double tap through a middle and a
                // maximum scale, and lets the zoomed photo be dragged.
                zoomed = !zoomed;
                setPivotX(e.getX());
                setPivotY(e.getY());
                setScaleX(zoomed ? 2f : 1f);
                setScaleY(zoomed ? 2f : 1f);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    /** Where the photo is drawn, in this view's coordinates; null without a photo. */
    private RectF displayedRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        Matrix m = new Matrix(getImageMatrix());
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        m.mapRect(rect);
        return rect;
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        tapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
