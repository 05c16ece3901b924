package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * A chain of pixel filters, run in the order they were added.
 */
public class ImageFilter {

    private final List<PixelFilter> filters = new ArrayList<>();

    public void addFilter(PixelFilter filter) {
        filters.add(filter);
    }

    /**
     * Returns a filtered ARGB_8888 copy of the bitmap; the bitmap itself is left as it is.
     */
    public Bitmap apply(Bitmap bitmap) {
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = out.getWidth(), height = out.getHeight();
        int[] pixels = new int[width * height];
        out.getPixels(pixels, 0, width, 0, 0, width, height);
        for (PixelFilter filter : filters) {
            filter.process(pixels, width, height);
        }
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /** Packs the channels into one pixel, each colour channel clamped to 0..255. */
    static int argb(int alpha, float red, float green, float blue) {
        return (alpha << 24) | (clamp(red) << 16) | (clamp(green) << 8) | clamp(blue);
    }

    static int clamp(float value) {
        return value < 0 ? 0 : value > 255 ? 255 : Math.round(value);
    }
}
