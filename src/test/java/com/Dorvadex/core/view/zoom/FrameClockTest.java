package com.Dorvadex.core.view.zoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.Dorvadex.ZoomFI.TestWaits;
import com.Dorvadex.core.scroll.AnimationThread;
import com.Dorvadex.core.scroll.FrictionAnimation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The zoom view's rules, through touch events on a 200x100 view showing a 50x20 image: the fit,
 * zoom and pan bounds, the zoomed/unzoomed notices, and a fling that ends at the image's edge.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameClockTest {
    private ActivityController<Activity> controller;
    private FrameClock view;
    private final List<Boolean> zoomNotices = new ArrayList<>();
    private final List<Boolean> stateNotices = new ArrayList<>();

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        view = new FrameClock(controller.get());
        view.setImageBitmap(Bitmap.createBitmap(50, 20, Bitmap.Config.ARGB_8888));
        view.setZoomListener(zoomNotices::add);
        view.setZoomStateListener(stateNotices::add);
        controller.get().setContentView(view, new ViewGroup.LayoutParams(200, 100));
        idle(10);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Image scale, left and top in view pixels. */
    private float[] image() {
        float[] v = new float[9];
        view.getImageMatrix().getValues(v);
        return new float[] { v[Matrix.MSCALE_X], v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y] };
    }

    private void assertImage(float... expected) {
        float[] actual = image();
        for (int i = 0; i < 3; i++) {
            assertEquals(Arrays.toString(actual), expected[i], actual[i], 0.01f);
        }
    }

    private void send(long down, int action, float[]... pointers) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers.length];
        for (int i = 0; i < pointers.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = pointers[i][0];
            coords[i].y = pointers[i][1];
        }
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, pointers.length, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle(10);
    }

    /** One finger through the points; hold keeps it still before lifting, so no fling. */
    private void drag(boolean hold, float[]... points) {
        long down = SystemClock.uptimeMillis();
        send(down, MotionEvent.ACTION_DOWN, points[0]);
        for (int i = 1; i < points.length; i++) {
            send(down, MotionEvent.ACTION_MOVE, points[i]);
        }
        if (hold) {
            idle(300);
            send(down, MotionEvent.ACTION_MOVE, points[points.length - 1]);
        }
        send(down, MotionEvent.ACTION_UP, points[points.length - 1]);
    }

    private void doubleTap(float x, float y) {
        drag(false, new float[] { x, y });
        idle(100);
        drag(false, new float[] { x, y });
        idle(400);
    }

    /**
     * Two fingers around the view's centre, horizontally, through the given spans; the second
     * span is far enough from the first to start the scale gesture.
     */
    private void pinch(float... spans) {
        long down = SystemClock.uptimeMillis();
        float c = 100, y = 50;
        send(down, MotionEvent.ACTION_DOWN, new float[] { c - spans[0] / 2, y });
        send(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[] { c - spans[0] / 2, y }, new float[] { c + spans[0] / 2, y });
        for (float span : spans) {
            send(down, MotionEvent.ACTION_MOVE, new float[] { c - span / 2, y }, new float[] { c + span / 2, y });
        }
        float last = spans[spans.length - 1];
        send(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[] { c - last / 2, y }, new float[] { c + last / 2, y });
        idle(300);
        send(down, MotionEvent.ACTION_MOVE, new float[] { c - last / 2, y });
        send(down, MotionEvent.ACTION_UP, new float[] { c - last / 2, y });
    }

    @Test
    public void fitsTheImageAndNotifiesEachZoomChangeOnce() {
        // FIT_CENTER enlarges to the view; CENTER_INSIDE never enlarges; both centre the image.
        assertImage(4, 0, 10);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        assertImage(1, 75, 40);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // At a quarter turn only the centred 100x100 square shows, unless told to ignore it.
        view.setRotation(90);
        assertImage(2, 50, 30);
        view.setIgnoreSquareCalculationInScale(true);
        assertImage(4, 0, 10);
        view.setRotation(0);
        assertEquals(1f, view.getScale(), 0f);

        // At the fit a drag moves nothing.
        drag(true, new float[] { 100, 50 }, new float[] { 130, 60 }, new float[] { 160, 70 });
        assertImage(4, 0, 10);
        // Pinching out zooms about the centre; pinching in stops at the fit.
        pinch(200, 400, 800);
        assertEquals(2f, view.getScale(), 0.01f);
        assertImage(8, -100, -30);
        pinch(800, 400, 200);
        assertEquals(1f, view.getScale(), 0f);
        pinch(800, 400, 200);
        assertImage(4, 0, 10);
        doubleTap(100, 50);
        assertEquals(2f, view.getScale(), 0f);
        doubleTap(100, 50);
        assertEquals(1f, view.getScale(), 0f);

        List<Boolean> expected = Arrays.asList(true, false, true, false);
        assertEquals(expected, zoomNotices);
        assertEquals(expected, stateNotices);
    }

    @Test
    public void panStaysInsideTheImageAndAFlingStopsAtItsEdge() throws InterruptedException {
        doubleTap(100, 50);
        // 400x160 image: left within [-200, 0], top within [-60, 0].
        assertImage(8, -100, -30);
        drag(true, new float[] { 100, 50 }, new float[] { 130, 50 }, new float[] { 160, 50 });
        assertImage(8, -40, -30);
        drag(true, new float[] { 100, 50 }, new float[] { 200, 0 }, new float[] { 300, -50 });
        assertImage(8, 0, -60);

        // A quick stroke to the lower left (2000 and 600 px/s) moves the image with the finger to
        // (-160, -12), then flings it on to the corner, where it stays.
        float[][] stroke = new float[9][];
        for (int i = 0; i < stroke.length; i++) {
            stroke[i] = new float[] { 190 - 20 * i, 12 + 6 * i };
        }
        // The friction is per frame: frames come 16 ms apart, as on a device.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        drag(false, stroke);
        // One frame at a time, 16 ms of real time apart, as the friction's distance is per second.
        for (int i = 0; i < 300 && (image()[1] != -200 || image()[2] != 0); i++) {
            Thread.sleep(16);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertImage(8, -200, 0);
        Thread.sleep(100);
        idle(100);
        assertImage(8, -200, 0);
        assertEquals(Arrays.asList(true), zoomNotices);
    }

    /** A fling along one axis goes on after its first frame. */
    @Test
    public void aFlingAlongOneAxisDecelerates() {
        FrictionAnimation animation = new FrictionAnimation();
        animation.setVelocityX(2000);
        assertTrue(animation.onFrame(null, 16));
    }

    /** A callback set while the last frame of the one before runs is run all the same. */
    @Test
    public void aCallbackSetDuringTheLastFrameOfTheOneBeforeRuns() throws InterruptedException {
        AnimationThread thread = new AnimationThread(new com.Dorvadex.core.scroll.FrameClock(view), "Test");
        thread.start();
        CountDownLatch inFrame = new CountDownLatch(1), set = new CountDownLatch(1), ran = new CountDownLatch(1);
        thread.setCallback((clock, time) -> {
            inFrame.countDown();
            try {
                set.await(200, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
            }
            return false;
        });
        inFrame.await();
        thread.setCallback((clock, time) -> {
            ran.countDown();
            return false;
        });
        set.countDown();
        TestWaits.await(() -> ran.getCount() == 0);
        thread.quit();
    }
}
