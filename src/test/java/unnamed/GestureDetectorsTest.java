/*
 * Feeds hand-built MotionEvents to RotateDetector and ScaleDetector and checks what they report.
 * The rotate listener records each callback as a string in calls, so a test can compare the whole
 * sequence with one assertion. JUnit makes a new instance per test, so calls and the detector
 * start fresh.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GestureDetectorsTest {

    /**
     * ORing pointer index 1 into the pointer-index bits makes these the events for a second finger
     * landing or lifting, not the first.
     */
    private static final int DOWN2 = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    private static final int UP2 = MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    /**
     * The listener's return values are what the detector receives. onRotateBegin records the angle
     * it sees at that moment, so the expected string also pins down the angle reported at begin.
     */
    private final RotateDetector rotate = new RotateDetector(context, new RotateDetector.NoOpRotateListener() {
        @Override
        public boolean onRotateBegin(RotateDetector detector) {
            calls.add("begin " + detector.getRotationDegrees());
            return false;
        }

        @Override
        public boolean onRotate(RotateDetector detector) {
            calls.add("rotate");
            return true;
        }

        @Override
        public void onRotateEnd(RotateDetector detector) {
            calls.add("end");
        }
    });

    /** An event with one pointer per (x, y) pair, pointer ids 0, 1, ... */
    private static MotionEvent event(int action, float... xy) {
        // Coordinates come in (x, y) pairs; a trailing odd value is dropped by the integer
        // division. Down and event times are 0 and the precision values are 1.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void quarterTurnOfTwoFingersRotatesNinetyDegreesAndLiftEndsIt() {
        // The first finger stays at (100, 200). The second moves from (200, 200) to (100, 300), so
        // the vector between them turns from (100, 0) to (0, 100): a quarter turn, 90 degrees.
        rotate.onTouchEvent(event(DOWN2, 100, 200, 200, 200));
        rotate.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 200, 100, 300));
        rotate.onTouchEvent(event(UP2, 100, 200, 100, 300));

        assertEquals("[rotate, begin 90.0, end]", calls.toString());
    }

    @Test
    public void startNearScreenEdgeWaitsForFingersToMoveIn() {
        // 465 lies within the edge slop of the 470 px high screen.
        rotate.onTouchEvent(event(DOWN2, 100, 200, 160, 465));
        assertEquals("[]", calls.toString());

        // Once the second finger moves to y = 400, inside the edge, the detector starts reporting.
        rotate.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 200, 160, 400));
        assertEquals("[rotate]", calls.toString());
    }

    @Test
    public void focusDeltaFollowsDragFromDownAndIsZeroWhenAFingerLands() {
        ScaleDetector scale = new ScaleDetector(context, new ScaleDetector.NoOpScaleListener());
        scale.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 50));
        scale.onTouchEvent(event(MotionEvent.ACTION_MOVE, 110, 70));
        scale.onTouchEvent(event(MotionEvent.ACTION_MOVE, 120, 80));
        scale.onTouchEvent(event(MotionEvent.ACTION_MOVE, 130, 90));
        // The drag runs from (100, 50) to (130, 90). The delta is (30, 40), measured from the down
        // event, not the last move's (10, 10).
        assertEquals(new PointF(30, 40), scale.getFocusDelta());

        scale.onTouchEvent(event(DOWN2, 130, 90, 200, 200));
        scale.onTouchEvent(event(MotionEvent.ACTION_MOVE, 130, 90, 210, 200));
        // When the second finger lands, the delta starts from zero. It stays (0, 0) even though
        // the two-finger midpoint then moves 5 px in x.
        assertEquals(new PointF(0, 0), scale.getFocusDelta());
    }
}
