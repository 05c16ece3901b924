package unnamed;

/**
 * A point that a tone curve passes: input level x maps to output level y, both 0..255.
 */
public class CurvePoint {

    final float x, y;

    public CurvePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
