package unnamed;

import android.graphics.Color;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Maps levels 0..255 through curves that pass the given points, straight between neighbouring
 * points and flat beyond the outer ones: first the rgb curve on all three channels, then each
 * channel's own curve. A null array leaves its channels as they are.
 */
public class ToneCurveFilter implements PixelFilter {

    private final int[] rgb, red, green, blue;

    public ToneCurveFilter(CurvePoint[] rgb, CurvePoint[] red, CurvePoint[] green, CurvePoint[] blue) {
        this.rgb = table(rgb);
        this.red = table(red);
        this.green = table(green);
        this.blue = table(blue);
    }

    /** The curve as a lookup table of 256 levels; the identity for null. */
    private static int[] table(CurvePoint[] points) {
        int[] table = new int[256];
        CurvePoint[] sorted = points == null ? null : points.clone();
        if (sorted != null) {
            Arrays.sort(sorted, new Comparator<CurvePoint>() {
                @Override
                public int compare(CurvePoint a, CurvePoint b) {
                    return Float.compare(a.x, b.x);
                }
            });
        }
        for (int level = 0; level < 256; level++) {
            table[level] = sorted == null ? level : ImageFilter.clamp(valueAt(sorted, level));
        }
        return table;
    }

    private static float valueAt(CurvePoint[] points, int level) {
        if (level <= points[0].x) {
            return points[0].y;
        }
        for (int i = 1; i < points.length; i++) {
            if (level <= points[i].x) {
                CurvePoint a = points[i - 1], b = points[i];
                return a.y + (b.y - a.y) * (level - a.x) / (b.x - a.x);
            }
        }
        return points[points.length - 1].y;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = ImageFilter.argb(Color.alpha(p), red[rgb[Color.red(p)]],
                    green[rgb[Color.green(p)]], blue[rgb[Color.blue(p)]]);
        }
    }
}
