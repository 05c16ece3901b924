/*
 * Adds a fixed amount to each colour channel of every pixel and keeps alpha; ImageFilter.argb
 * clamps and rounds the sums.
 */
package unnamed;

import android.graphics.Color;

/**
 * Tints the image: adds depth times each channel's factor to that channel.
 */
public class ColorOverlayFilter implements PixelFilter {

    private final float red, green, blue;

    public ColorOverlayFilter(int depth, float red, float green, float blue) {
        // The amounts are worked out once here: depth 50 with a factor of 0.4 adds 20 to red.
        this.red = depth * red;
        this.green = depth * green;
        this.blue = depth * blue;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = ImageFilter.argb(Color.alpha(p), Color.red(p) + red, Color.green(p) + green,
                    Color.blue(p) + blue);
        }
    }
}
