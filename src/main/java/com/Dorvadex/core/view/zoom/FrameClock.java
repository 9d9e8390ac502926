package com.Dorvadex.core.view.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.Dorvadex.core.scroll.AnimationThread;
import com.Dorvadex.core.scroll.FlingVelocityListener;
import com.Dorvadex.core.scroll.FrictionAnimation;
import com.Dorvadex.core.scroll.ScrollCallback;
import com.Dorvadex.core.scroll.zoom.ZoomStateListener;
import com.Dorvadex.core.widget.scroll.ScrollListener;

/**
 * An image view with pinch zoom, double tap zoom, panning inside the image and fling. The image is
 * drawn through the view's own matrix; scale 1 is the fit. Touch, matrix and listeners stay on the
 * UI thread; only the fling runs on its animation thread, which posts its moves back.
 */
public class FrameClock extends ImageView {

    private final Matrix matrix = new Matrix();
    // The part of the view the image fits into and pans inside.
    private final RectF frame = new RectF();
    private float fitScale = 1f;
    private float scale = 1f;
    private float doubleTapScale = 2f;
    // Top-left corner of the image in view coordinates.
    private float left;
    private float top;
    private boolean zoomed;
    private boolean ignoreSquareCalculation;
    private ScaleType fitType = ScaleType.FIT_CENTER;
    private ScrollListener zoomListener;
    private ZoomStateListener zoomStateListener;
    private AnimationThread flingThread;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public FrameClock(Context context) {
        super(context);
        super.setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new FlingVelocityListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(zoomed ? 1f : doubleTapScale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                moveBy(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                super.onFling(e1, e2, velocityX, velocityY);
                if (zoomed) {
                    fling(getVelocityX(), getVelocityY());
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /**
     * The current zoom relative to the fit, 1 at fit.
     */
    public float getScale() {
        return scale;
    }

    public void setDoubleTapScale(float doubleTapScale) {
        this.doubleTapScale = doubleTapScale;
    }

    // True fits the image into the whole view even at a quarter turn, where only the centred square shows.
    public void setIgnoreSquareCalculationInScale(boolean ignore) {
        ignoreSquareCalculation = ignore;
        fit();
    }

    public void setZoomListener(ScrollListener listener) {
        zoomListener = listener;
    }

    public void setZoomStateListener(ZoomStateListener listener) {
        zoomStateListener = listener;
    }

    /**
     * The caller's scale type only picks how the fit is sized (CENTER_INSIDE never enlarges the
     * image); the image is always drawn through this view's MATRIX.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        fitType = scaleType;
        super.setScaleType(ScaleType.MATRIX);
        fit();
    }

    @Override
    public void setRotation(float rotation) {
        super.setRotation(rotation);
        fit();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A new touch stops a running fling.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && flingThread != null) {
            flingThread.pause();
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (flingThread != null) {
            flingThread.quit();
            flingThread = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Back to scale 1, the image centred in the frame. Waits for an image and a size.
     */
    private void fit() {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || width == 0 || height == 0) {
            return;
        }
        frame.set(0, 0, width, height);
        // Turned by 90 or 270 degrees the view shows only its centred square.
        if (!ignoreSquareCalculation && Math.round(getRotation() / 90f) % 2 != 0) {
            float side = Math.min(width, height);
            frame.inset((width - side) / 2f, (height - side) / 2f);
        }
        fitScale = Math.min(frame.width() / drawable.getIntrinsicWidth(), frame.height() / drawable.getIntrinsicHeight());
        if (fitType == ScaleType.CENTER_INSIDE) {
            fitScale = Math.min(fitScale, 1f);
        }
        scale = 1f;
        update();
    }

    /**
     * Scales about the focus point, never below the fit.
     */
    private void zoomTo(float newScale, float focusX, float focusY) {
        newScale = Math.max(1f, newScale);
        left = focusX - (focusX - left) * newScale / scale;
        top = focusY - (focusY - top) * newScale / scale;
        scale = newScale;
        update();
    }

    private void moveBy(float dx, float dy) {
        left += dx;
        top += dy;
        update();
    }

    /**
     * Keeps the image's edges outside the frame (centring it on an axis where it is smaller), sets
     * the matrix and tells the listeners when the zoomed state changes.
     */
    private void update() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        float s = fitScale * scale;
        left = clamp(left, drawable.getIntrinsicWidth() * s, frame.left, frame.right);
        top = clamp(top, drawable.getIntrinsicHeight() * s, frame.top, frame.bottom);
        matrix.setScale(s, s);
        matrix.postTranslate(left, top);
        setImageMatrix(matrix);
        if (zoomed != scale > 1f) {
            zoomed = scale > 1f;
            if (zoomListener != null) {
                zoomListener.onScrollChanged(zoomed);
            }
            if (zoomStateListener != null) {
                zoomStateListener.onZoomStateChanged(zoomed);
            }
        }
    }

    private static float clamp(float start, float size, float min, float max) {
        if (size <= max - min) {
            return min + (max - min - size) / 2f;
        }
        return Math.max(max - size, Math.min(min, start));
    }

    /**
     * Starts the animation thread on the first fling. FrictionAnimation's moves arrive on that
     * thread and are applied on the UI thread at the next frame, ahead of the clock's frame signal.
     */
    private void fling(float velocityX, float velocityY) {
        if (flingThread == null) {
            flingThread = new AnimationThread(new com.Dorvadex.core.scroll.FrameClock(this), "ZoomFling");
            flingThread.start();
        }
        FrictionAnimation animation = new FrictionAnimation();
        animation.setVelocityX(velocityX);
        animation.setVelocityY(velocityY);
        animation.setListener(new ScrollCallback() {
            @Override
            public void onMove(final float dx, final float dy) {
                ViewCompat.postOnAnimation(FrameClock.this, new Runnable() {
                    @Override
                    public void run() {
                        moveBy(dx, dy);
                    }
                });
            }

            @Override
            public void onFinished() {
            }
        });
        flingThread.setCallback(animation);
    }
}
