package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Detects the movement of the focus point (the mean position of all pointers) while the user
 * drags on the screen.
 */
public class ScaleDetector extends TwoFingerGestureDetector {

    /**
     * Listens for events fired by a {@link ScaleDetector}.
     */
    public interface ScaleListener {

        /**
         * Fired for each move while the gesture is in progress.
         *
         * Returns true if the current event should become the new reference event.
         */
        boolean onScaleBegin(ScaleDetector detector);

        /**
         * Fired for each move before the gesture is in progress.
         *
         * Returns true to put the gesture in progress.
         */
        boolean onScale(ScaleDetector detector);

        /**
         * Fired when the gesture is finished or cancelled.
         */
        void onScaleEnd(ScaleDetector detector);

    }

    /**
     * A basic no-operation listener which provides a default implementation for all methods.
     */
    public static class NoOpScaleListener implements ScaleListener {

        @Override
        public boolean onScaleBegin(ScaleDetector detector) {
            // Returning false keeps the old reference event, so each delta is measured from the
            // last accepted event rather than from the previous move.
            return false;
        }

        @Override
        public boolean onScale(ScaleDetector detector) {
            // Returning true puts the gesture in progress on the first move.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleDetector detector) {}
    }

    /**
     * focusDelta is the focus movement between the reference event and the current event.
     * previousEvent is replaced only when the listener accepts a move.
     */
    private PointF focus;
    private PointF focusDelta = new PointF();
    private PointF previousFocus;

    private PointF accumulatedDelta = new PointF();
    private final ScaleListener listener;
    private static final PointF zeroPoint = new PointF();

    /**
     * Constructs an instance with the given listener.
     */
    public ScaleDetector(Context context, ScaleListener scaleListener) {
        super(context);
        listener = scaleListener;
    }

    /**
     * Mean of all pointer positions. For example, pointers at (0,0) and (100,40) give (50,20).
     */
    private PointF computeFocus(MotionEvent e) {
        float cumulativeXs = 0;
        float cumulativeYs = 0;
        int pointerCount = e.getPointerCount();
        for (int i = 0; i < pointerCount; ++i) {
            cumulativeXs += e.getX(i);
            cumulativeYs += e.getY(i);
        }
        return new PointF(cumulativeXs / pointerCount, cumulativeYs / pointerCount);
    }

    @Override
    protected void updateStateByEvent(MotionEvent event) {
        super.updateStateByEvent(event);

        MotionEvent prev = previousEvent;
        focus = computeFocus(event);
        previousFocus = computeFocus(prev);
        // No delta when the pointer count changed between the two events
        // When a finger lands or lifts, the mean jumps without any drag. For example, one finger
        // at (0,0) joined by a second at (100,0) moves the focus by 50. Such a step counts as
        // zero. zeroPoint is one shared static instance, so callers of getFocusDelta must not
        // modify the point it returns.
        focusDelta = (prev.getPointerCount() != event.getPointerCount()) ? zeroPoint : new PointF(focus.x - previousFocus.x, focus.y - previousFocus.y);

        accumulatedDelta.x += focusDelta.x; accumulatedDelta.y += focusDelta.y;
    }

    @Override
    protected void handleStartProgressEvent(int action, MotionEvent event) {

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                resetState();
                // The passed event is recycled by the framework after dispatch, so a private copy
                // is kept as the reference.
                previousEvent = MotionEvent.obtain(event);
                timeDelta = 0;
                updateStateByEvent(event);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // The first move asks the listener whether to start. NoOpScaleListener starts at
                // once.
                gestureInProgress = listener.onScale(this);
                break;
            }
        }
    }

    @Override
    protected void handleInProgressEvent(int action, MotionEvent event) {

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                updateStateByEvent(event);

                // Advance the reference only while pressure holds above 0.67 of the previous value
                // and the listener agrees. A ratio of 0.75 passes; 0.625 keeps the old reference.
                if (currentPressure / previousPressure > 0.67F && listener.onScaleBegin(this)) {
                    // The old copy is recycled before being replaced, so it goes back to the event
                    // pool.
                    previousEvent.recycle();
                    previousEvent = MotionEvent.obtain(event);
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The listener reads the final state before resetState clears it.
                listener.onScaleEnd(this);
                resetState();
                break;
            }
        }
    }

    /**
     * Returns the spatial delta in the focus point between the previously processed MotionEvent and its
     * current one.
     */
    public PointF getFocusDelta() {
        return focusDelta;
    }
}
