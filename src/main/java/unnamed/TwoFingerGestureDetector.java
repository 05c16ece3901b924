package unnamed;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Base of the gesture detectors: keeps the reference (previous) and current events with their
 * pressures and the time between them, and hands each event fed to onTouchEvent to the start or
 * the in-progress handler, as a gesture is or isn't in progress.
 */
public abstract class TwoFingerGestureDetector {

    protected final Context context;
    protected MotionEvent previousEvent;
    protected MotionEvent currentEvent;
    protected float currentPressure;
    protected float previousPressure;
    protected long timeDelta;
    protected boolean gestureInProgress;

    public TwoFingerGestureDetector(Context context) {
        this.context = context;
    }

    /**
     * Feeds one touch event to the detector. Always returns true, so the caller keeps getting the
     * rest of the gesture.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (gestureInProgress) {
            handleInProgressEvent(action, event);
        } else {
            handleStartProgressEvent(action, event);
        }
        return true;
    }

    protected abstract void handleStartProgressEvent(int action, MotionEvent event);

    protected abstract void handleInProgressEvent(int action, MotionEvent event);

    /**
     * Makes a copy of the event the current one, and measures it against the reference event.
     */
    protected void updateStateByEvent(MotionEvent event) {
        MotionEvent prev = previousEvent;
        if (currentEvent != null) {
            currentEvent.recycle();
        }
        currentEvent = MotionEvent.obtain(event);
        timeDelta = event.getEventTime() - prev.getEventTime();
        currentPressure = event.getPressure(event.getActionIndex());
        previousPressure = prev.getPressure(prev.getActionIndex());
    }

    protected void resetState() {
        if (previousEvent != null) {
            previousEvent.recycle();
            previousEvent = null;
        }
        if (currentEvent != null) {
            currentEvent.recycle();
            currentEvent = null;
        }
        gestureInProgress = false;
    }
}
