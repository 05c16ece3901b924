package unnamed;

import android.graphics.Color;

/**
 * Scales each channel's distance from mid-grey (128) by the factor: above 1 raises the contrast.
 */
public class ContrastFilter implements PixelFilter {

    private final float contrast;

    public ContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = ImageFilter.argb(Color.alpha(p), 128 + (Color.red(p) - 128) * contrast,
                    128 + (Color.green(p) - 128) * contrast, 128 + (Color.blue(p) - 128) * contrast);
        }
    }
}
