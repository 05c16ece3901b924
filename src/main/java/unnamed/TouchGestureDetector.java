package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A two-finger detector that also keeps the vector from the first finger to the second, in the
 * reference and the current event, and tells a touch too close to the display's edge.
 */
public abstract class TouchGestureDetector extends TwoFingerGestureDetector {

    private final float edgeSlop;
    protected float previousFingerDiffX, previousFingerDiffY;
    protected float currentFingerDiffX, currentFingerDiffY;

    public TouchGestureDetector(Context context) {
        super(context);
        edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    @Override
    protected void updateStateByEvent(MotionEvent event) {
        super.updateStateByEvent(event);
        MotionEvent prev = previousEvent;
        previousFingerDiffX = prev.getX(1) - prev.getX(0);
        previousFingerDiffY = prev.getY(1) - prev.getY(0);
        currentFingerDiffX = event.getX(1) - event.getX(0);
        currentFingerDiffY = event.getY(1) - event.getY(0);
    }

    /**
     * True while any finger lies within the edge slop of the display's edge, in screen
     * coordinates.
     */
    protected boolean isSloppyGesture(MotionEvent event) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float right = metrics.widthPixels - edgeSlop, bottom = metrics.heightPixels - edgeSlop;
        float offsetX = event.getRawX() - event.getX(), offsetY = event.getRawY() - event.getY();
        for (int i = 0; i < event.getPointerCount(); i++) {
            float x = event.getX(i) + offsetX, y = event.getY(i) + offsetY;
            if (x < edgeSlop || y < edgeSlop || x > right || y > bottom) {
                return true;
            }
        }
        return false;
    }
}
