/*
 * Replaces the map's built-in gestures with its own pan, fling, pinch-zoom and double-tap
 * handling, driven from touch events this layout sees before its child map view. The host context
 * must be a BaseActivity that also implements MapInterectionListener, because the handlers cast it
 * to reach the GoogleMap, the scroll permission and the interaction callbacks. The gesture
 * detectors exist only after a posted retry finds the map, so touches before then only report
 * interaction. Pans and pinches go through tryUpdateCamera, which checks the resulting visible
 * region and animates back to the last accepted one when the check fails, while mIsInAnimation
 * makes gestures wait for running animations.
 */
package com.sylebex.dis.maptouch;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;
import com.sylebex.dis.utility.LogUtils;
import com.sylebex.dis.views.BaseActivity;

public class TouchableWrapper extends FrameLayout {

    /**
     * Bound to the looper of the thread that constructs the view, so the map-lookup retries posted
     * in init run on that thread.
     */
    private Handler mHandler = new Handler();

    private Context mContext;

    /**
     * Each constructor runs init before storing the context field; the retry posted by init uses
     * init's own parameter, not this field.
     */
    public TouchableWrapper(Context context) {
        super(context);
        init(context);
        this.context = context;
    }

    public TouchableWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        this.context = context;
    }

    public TouchableWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        this.context = context;
    }

    /**
     * Applies the update at once when durationInMs is zero or negative, otherwise animates it;
     * either way the region visible before the update is captured so checkCurrentRegion has a
     * fallback to return to.
     */
    private void tryUpdateCamera(final CameraUpdate update, final int durationInMs) {
        final GoogleMap map = ((BaseActivity) context).getMap();
        final VisibleRegion reg = map.getProjection().getVisibleRegion();
        if (durationInMs <= 0) {
            map.moveCamera(update);
            checkCurrentRegion(reg);
        } else {
            // While set, the scroll, fling, double-tap and pinch handlers do nothing until the
            // callback below clears it.
            mIsInAnimation = true;
            final GoogleMap.CancelableCallback callback = new GoogleMap.CancelableCallback() {

                // Finish and cancel both clear the flag and re-check the region, so an interrupted
                // animation is still validated.
                public void onFinish() {
                    mIsInAnimation = false;
                    checkCurrentRegion(reg);
                }

                public void onCancel() {
                    mIsInAnimation = false;
                    checkCurrentRegion(reg);
                }
            };
            map.animateCamera(update, durationInMs, callback);
        }
    }

    /**
     * Most recent visible region that passed checkBounds; seeded in init once the map exists and
     * used as the return target when a later region fails.
     */
    private VisibleRegion mLastCorrectRegion = null;

    /**
     * Reads the region after a camera change; if it fails the check, the camera animates back over
     * 200 ms to mLastCorrectRegion, or to reg when no region has been accepted yet.
     */
    private void checkCurrentRegion(VisibleRegion reg) {
        final GoogleMap map = ((BaseActivity) context).getMap();
        VisibleRegion newReg = map.getProjection().getVisibleRegion();
        boolean correct = checkBounds(newReg);
        if (correct) {
            mLastCorrectRegion = newReg;
            return;
        }
        if (mLastCorrectRegion != null)
            reg = mLastCorrectRegion;
        mIsInAnimation = true;
        final GoogleMap.CancelableCallback callback = new GoogleMap.CancelableCallback() {
            public void onFinish() {
                mIsInAnimation = false;
            }

            public void onCancel() {
                mIsInAnimation = false;
            }
        };
        // Padding 0 fits the stored bounds exactly to the map view.
        final CameraUpdate update = CameraUpdateFactory.newLatLngBounds(reg.latLngBounds, 0);
        map.animateCamera(update, 200, callback);
    }

    /**
     * Longitudes pass through norm so the horizontal extent compares on a 0 to 360 scale, while
     * latitudes use the raw extremes of the four corners.
     */
    private boolean checkBounds(VisibleRegion reg) {
        double left = Math.min(Math.min(norm(reg.farLeft.longitude), norm(reg.nearLeft.longitude)), Math.min(norm(reg.farRight.longitude), norm(reg.nearRight.longitude)));
        double right = Math.max(Math.max(norm(reg.farLeft.longitude), norm(reg.nearLeft.longitude)), Math.max(norm(reg.farRight.longitude), norm(reg.nearRight.longitude)));
        double top = Math.max(Math.max(reg.farLeft.latitude, reg.nearLeft.latitude), Math.max(reg.farRight.latitude, reg.nearRight.latitude));
        double bottom = Math.min(Math.min(reg.farLeft.latitude, reg.nearLeft.latitude), Math.min(reg.farRight.latitude, reg.nearRight.latitude));
        // Every region is currently accepted.
        return true;
    }

    private Context context;

    /**
     * A failure from MapsInitializer is only printed, so construction continues even if it throws.
     */
    private void init(Context context) {
        try {
            MapsInitializer.initialize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mContext = context;

        // Retry until the map is available, then set up the gesture detectors.
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // Reposts itself each time getMap returns null, so the detectors stay null and
                // touches produce no gestures until the map is ready.
                final GoogleMap map = ((BaseActivity) context).getMap();
                if (map != null) {

                    ((BaseActivity) context).getMap().getUiSettings().setZoomControlsEnabled(false);
                    // With the map's own gestures off, this wrapper's detectors are the only
                    // source of panning and pinch zooming.
                    map.getUiSettings().setAllGesturesEnabled(false);

                    mLastCorrectRegion = map.getProjection().getVisibleRegion();

                    // Built here rather than in a constructor because their listeners need the map
                    // to exist.
                    mGestureDetector = new GestureDetector(mContext, mGestudeListener);
                    mScaleGestureDetector = new ScaleGestureDetector(mContext, mScaleGestudeListener);
                } else {
                    mHandler.post(this);
                }
            }
        });
    }

    /**
     * MIN_ZOOM has no initializer, so it is 0 unless assigned elsewhere; onScale clamps pinch zoom
     * between it and MAX_ZOOM.
     */
    public static float MIN_ZOOM;
    public static float MAX_ZOOM = 20.f;
    /**
     * Flings at a camera zoom below this level are ignored.
     */
    public static float MIN_ZOOM_FOR_FLING = 7.f;

    public static double DEF_LATITUDE = 23.92601;
    public static double DEF_LONGITUDE = 78.69873;
    public static float DEF_ZOOM = 7.f;

    private boolean mIsInAnimation = false;

    /**
     * handleTouch clears this while two pointers are down, so a pinch does not also pan the map.
     */
    private boolean isScrollEnabled = true;

    private GestureDetector mGestureDetector = null;

    private GestureDetector.SimpleOnGestureListener mGestudeListener = new GestureDetector.SimpleOnGestureListener() {
        // distanceX and distanceY are the movement since the previous call, old position minus
        // new, so shifting the center's screen point by them drags the map with the finger: moving
        // 50 px left gives distanceX 50 and moves the center 50 px right. Returning false leaves
        // the event unconsumed.
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!mIsInAnimation && isScrollEnabled && ((BaseActivity) context).isMapScrollAllowed()) {
                final GoogleMap map = ((BaseActivity) context).getMap();
                LatLng curTarget = map.getCameraPosition().target;
                Point point = map.getProjection().toScreenLocation(curTarget);
                Point newPoint = new Point(point.x + (int) distanceX, point.y + (int) distanceY);
                CameraUpdate newTarget = CameraUpdateFactory.newLatLngZoom(map.getProjection()
                        .fromScreenLocation(newPoint), map.getCameraPosition().zoom);
                // Duration 0 makes the move immediate and runs the region check right away.
                tryUpdateCamera(newTarget, 0);
            }
            return false;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
            if (mIsInAnimation)
                return false;
            final GoogleMap map = ((BaseActivity) context).getMap();
            double zoom = map.getCameraPosition().zoom;
            if (zoom < MIN_ZOOM_FOR_FLING)
                return false;
            // Speed in pixels per second from both velocity components; for example vX 300 and vY
            // 400 give 500, just enough to pass the threshold.
            int dist = (int) (Math.sqrt(vX * vX + vY * vY));
            if (dist < 500)
                return false;
            LatLng curTarget = map.getCameraPosition().target;
            CameraUpdate newTarget = CameraUpdateFactory.newLatLngZoom(new LatLng(curTarget.latitude, curTarget.longitude), map.getCameraPosition().zoom);
            // Duration grows with speed and with the square of zoom: speed 1000 at zoom 10 gives
            // 1000 × 0.002 × 100 = 200 ms.
            tryUpdateCamera(newTarget, (int) (dist * 0.002 * zoom * zoom));
            return true;
        }

        public boolean onDoubleTap(MotionEvent e) {
            if (mIsInAnimation)
                return false;
            final GoogleMap map = ((BaseActivity) context).getMap();
            CameraUpdate newTarget = CameraUpdateFactory.zoomTo((float) (map.getCameraPosition().zoom + 1));
            // Calls animateCamera directly with its default duration, so it skips the region check
            // and does not set mIsInAnimation.
            map.animateCamera(newTarget);
            return true;
        }
    };

    private ScaleGestureDetector mScaleGestureDetector = null;

    private ScaleGestureDetector.SimpleOnScaleGestureListener mScaleGestudeListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        public boolean onScale(ScaleGestureDetector detector) {
            if (mIsInAnimation)
                return false;
            final GoogleMap map = ((BaseActivity) context).getMap();

            double zoom = map.getCameraPosition().zoom;

            float scale = detector.getScaleFactor();
            int x = (int) detector.getFocusX();
            int y = (int) detector.getFocusY();
            LatLng focus = map.getProjection().fromScreenLocation(new Point(x, y));
            LatLng curTarget = map.getCameraPosition().target;
            // Each doubling of the pinch span adds one zoom level: a scale factor of 2 adds
            // log2(2) = 1, and 0.5 subtracts 1.
            zoom = zoom + Math.log(detector.getScaleFactor()) / Math.log(2);
            // Results outside MIN_ZOOM..MAX_ZOOM are clamped to the nearer limit.
            if (zoom < MIN_ZOOM) {
                if (zoom == MIN_ZOOM)
                    return false;
                zoom = MIN_ZOOM;
            }
            if (zoom > MAX_ZOOM) {
                if (zoom == MAX_ZOOM)
                    return false;
                zoom = MAX_ZOOM;
            }

            double focusX = norm(focus.longitude);
            double targetX = norm(curTarget.longitude);

            double focusY = focus.latitude;
            double targetY = curTarget.latitude;

            // The new camera keeps the current target and changes only the zoom, applied
            // immediately.
            CameraUpdate newTarget = CameraUpdateFactory.newLatLngZoom(new LatLng(map.getCameraPosition().target.latitude,
                    map.getCameraPosition().target.longitude), (float) zoom);
            tryUpdateCamera(newTarget, 0);
            return true;
        }
    };

    /**
     * Each touch passes through here before the child map view handles it; the event is fed to
     * both detectors, and whether to intercept is left to FrameLayout's default.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        handleTouch(event);

        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }

        if (mScaleGestureDetector != null) {
            mScaleGestureDetector.onTouchEvent(event);
        }

        return super.onInterceptTouchEvent(event);
    }

    /**
     * Reports the start of interaction on every event and its end on ACTION_UP when the activity
     * allows map scrolling; the pointer count decides whether the scroll handler may pan.
     */
    void handleTouch(MotionEvent event) {

        ((MapInterectionListener) context).onStartInteraction();

        int pCount = event.getPointerCount();

        boolean moveEvent = false;
        LogUtils.debug("pointerCount", "" + pCount);
        String actionStr = pCount + " >";

        // Two pointers mean a pinch, so scrolling is paused; any other count turns it back on.
        if (pCount == 2) {
            isScrollEnabled = false;
            final int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    actionStr += "ACTION_DOWN";
                    break;
                case MotionEvent.ACTION_UP:
                    actionStr += "ACTION_UP";
                    moveEvent = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    actionStr += "ACTION_MOVE";
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    actionStr += "ACTION_POINTER_DOWN";
                    break;
            }
        } else {
            isScrollEnabled = true;
            final int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    actionStr += "ACTION_DOWN";
                    break;
                case MotionEvent.ACTION_UP:
                    actionStr += "ACTION_UP";
                    moveEvent = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    actionStr += "ACTION_MOVE";
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    actionStr += "ACTION_POINTER_DOWN";
                    break;
            }
        }
        if (moveEvent) {
            if (((BaseActivity) context).isMapScrollAllowed()) {
                ((MapInterectionListener) context).onEndInterection();
            }
        }
        LogUtils.debug("actionStr", "" + actionStr);
    }

    private double denorm(double v) {
        return (v > 180.) ? (v - 360) : v;
    }

    /**
     * Folds a longitude into 0..360 for comparison: -30 becomes 330, 370 becomes 10, and values
     * already in range come back unchanged.
     */
    private double norm(double v) {
        while (v > 360.)
            v -= 360.;
        while (v < -360.)
            v += 360.;
        return (v < 0. ? v + 360. : v);
    }
}
