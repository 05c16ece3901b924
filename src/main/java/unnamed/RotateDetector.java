package unnamed;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Detects when the user is performing a rotational motion with two fingers on the screen.
 */
public class RotateDetector extends TouchGestureDetector {

    /**
     * Listens for events fired by a {@link RotateDetector}.
     */
    public interface RotateListener {

        /**
         * Fired for each move while the gesture is in progress.
         *
         * Returns true if the current event should become the new reference event.
         */
        boolean onRotateBegin(RotateDetector detector);

        /**
         * Fired when a second finger goes down or the gesture stops being sloppy.
         *
         * Returns true to put the gesture in progress.
         */
        boolean onRotate(RotateDetector detector);

        /**
         * Fired when an ongoing rotation event is finished.
         */
        void onRotateEnd(RotateDetector detector);

    }

    /**
     * A basic no-operation rotation listener which provides a default implementation for all methods.
     */
    public static class NoOpRotateListener implements RotateListener {

        @Override
        public boolean onRotateBegin(RotateDetector detector) {
            return false;
        }

        @Override
        public boolean onRotate(RotateDetector detector) {
            return true;
        }

        @Override
        public void onRotateEnd(RotateDetector detector) {}
    }

    /**
     * True while isSloppyGesture reports the current two-finger touch as sloppy. The listener is
     * not asked to start until this turns false.
     */
    private boolean sloppyGesture;
    private final RotateListener listener;

    /**
     * Creates a new instance with a listener for rotation.
     */
    public RotateDetector(Context context, RotateListener rotateListener) {
        super(context);
        listener = rotateListener;
    }

    @Override
    protected void resetState() {
        super.resetState();
        sloppyGesture = false;
    }

    @Override
    protected void handleInProgressEvent(int action, MotionEvent event) {

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                updateStateByEvent(event);

                // Advance the reference only while pressure holds above 0.67 of the previous value
                // and the listener agrees. A ratio of 0.75 passes; 0.625 keeps the old reference.
                if (currentPressure / previousPressure > 0.67F &&
                        listener.onRotateBegin(this)) {
                    previousEvent.recycle();
                    previousEvent = MotionEvent.obtain(event);
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // The end is reported only when the touch was not sloppy, which pairs it with a
                // start the listener could have accepted.
                if (!sloppyGesture) {
                    listener.onRotateEnd(this);
                }
                resetState();
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // The lifting event is applied first, so the listener's last read includes it.
                updateStateByEvent(event);
                if (!sloppyGesture) {
                    listener.onRotateEnd(this);
                }
                resetState();
                break;
            }
        }
    }

    @Override
    protected void handleStartProgressEvent(int action, MotionEvent event) {

        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN: {
                resetState();
                // Each second-finger down starts from a fresh private copy, because the framework
                // recycles the passed event after dispatch.
                previousEvent = MotionEvent.obtain(event);
                timeDelta = 0;
                updateStateByEvent(event);

                // A sloppy start waits for later moves to become steady before the listener is
                // asked.
                sloppyGesture = isSloppyGesture(event);
                if (sloppyGesture) {
                    return;
                }
                gestureInProgress = listener.onRotate(this);
                break;
            }

            case MotionEvent.ACTION_MOVE: {

                // Moves matter here only while waiting out a sloppy start. Once it clears, the
                // listener decides whether the gesture begins.
                if(!sloppyGesture)
                    return;
                sloppyGesture = isSloppyGesture(event);
                if(!sloppyGesture) {
                    gestureInProgress = listener.onRotate(this);
                }
                break;
            }


            case MotionEvent.ACTION_POINTER_UP: {
                if(!sloppyGesture)
                    return;
                break;
            }
        }
    }

    /**
     * Returns the rotation in degrees between the current and previous events.
     */
    public float getRotationDegrees() {
        // Difference between the angles of the finger-to-finger vector, converted from radians to
        // degrees. A vector turning from (1,0) to (0,1) gives 90 − 0 = 90. The result is not
        // wrapped, so it lies in (−360, 360): going from (−1, 0.01) to (−1, −0.01) gives about
        // −358.9, not 1.1.
        return (float) ((Math.atan2(currentFingerDiffY, currentFingerDiffX) - Math.atan2(previousFingerDiffY, previousFingerDiffX)) * 180.0 / Math.PI);
    }
}
