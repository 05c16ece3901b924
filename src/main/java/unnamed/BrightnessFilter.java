/*
 * Shifts each pixel's red, green and blue by one signed amount and keeps alpha; ImageFilter.argb
 * clamps each sum, so 250 + 20 gives 255 and 10 - 20 gives 0.
 */
package unnamed;

import android.graphics.Color;

/**
 * Adds the same value to red, green and blue.
 */
public class BrightnessFilter implements PixelFilter {

    private final int brightness;

    public BrightnessFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = ImageFilter.argb(Color.alpha(p), Color.red(p) + brightness,
                    Color.green(p) + brightness, Color.blue(p) + brightness);
        }
    }
}
