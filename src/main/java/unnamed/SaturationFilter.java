package unnamed;

import android.graphics.Color;

/**
 * Scales each pixel's distance from its own grey (its luminance) by the factor: 0 gives grey,
 * above 1 gives stronger colours.
 */
public class SaturationFilter implements PixelFilter {

    private final float saturation;

    public SaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
            float grey = 0.299f * r + 0.587f * g + 0.114f * b;
            pixels[i] = ImageFilter.argb(Color.alpha(p), grey + (r - grey) * saturation,
                    grey + (g - grey) * saturation, grey + (b - grey) * saturation);
        }
    }
}
