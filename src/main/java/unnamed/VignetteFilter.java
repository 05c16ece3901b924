package unnamed;

import android.content.Context;
import android.graphics.Color;

/**
 * Darkens the image towards its edges: nothing at the centre, growing with the square of the
 * distance from it, up to alpha out of 255 at the corners.
 */
public class VignetteFilter implements PixelFilter {

    private final int alpha;

    public VignetteFilter(Context context, int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        float cx = (width - 1) / 2f, cy = (height - 1) / 2f;
        float corner = cx * cx + cy * cy;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int p = pixels[i];
                float edge = corner == 0 ? 0 : ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / corner;
                float keep = 1 - edge * alpha / 255f;
                pixels[i] = ImageFilter.argb(Color.alpha(p), Color.red(p) * keep, Color.green(p) * keep,
                        Color.blue(p) * keep);
            }
        }
    }
}
