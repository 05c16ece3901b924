/*
 * Runs single PixelFilter steps through ImageFilter on tiny solid-colour bitmaps and reads the
 * result back with getPixel. The filter helper builds the bitmap, wraps the step and applies it.
 * Each expected colour is chosen so that a channel lands below 0, above 255, on a curve point, or
 * on a vignette gradient.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterRulesTest {

    /**
     * Every pixel starts as the same colour, so one pixel (or a few chosen coordinates) shows what
     * the filter did to the whole image.
     */
    static Bitmap filter(PixelFilter step, int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ImageFilter filter = new ImageFilter();
        filter.addFilter(step);
        return filter.apply(bitmap);
    }

    @Test
    public void channelsClampAtBothEndsAndAlphaIsKept() {
        int color = Color.rgb(10, 128, 250);
        assertEquals(Color.rgb(0, 128, 255), filter(new ContrastFilter(3f), 1, 1, color).getPixel(0, 0));
        // Brightness -30 gives 10-30 = -20, clamped to 0; 128-30 = 98; and 250-30 = 220. The
        // overlay of 30 on the next line gives 40, 158, and 280 clamped to 255.
        assertEquals(Color.rgb(0, 98, 220), filter(new BrightnessFilter(-30), 1, 1, color).getPixel(0, 0));
        assertEquals(Color.rgb(40, 158, 255), filter(new ColorOverlayFilter(30, 1, 1, 1), 1, 1, color).getPixel(0, 0));
        // A half-transparent input keeps alpha 128, so brightness changes touch only the colour
        // channels.
        assertEquals(128, Color.alpha(filter(new BrightnessFilter(30), 1, 1, Color.argb(128, 10, 128, 250)).getPixel(0, 0)));
        assertEquals(Color.rgb(0, 171, 255), filter(new SaturationFilter(10f), 1, 1, Color.rgb(100, 128, 160)).getPixel(0, 0));
    }

    @Test
    public void toneCurvePassesItsPointsAndANullChannelStays() {
        // The points are listed out of order, yet the output passes through (100, 159). With this
        // curve in the first slot, green 100 becomes 159, while 0 and 255 map to themselves.
        CurvePoint[] curve = {new CurvePoint(255, 255), new CurvePoint(0, 0), new CurvePoint(100, 159)};
        assertEquals(Color.rgb(0, 159, 255), filter(new ToneCurveFilter(curve, null, null, null), 1, 1,
                Color.rgb(0, 100, 255)).getPixel(0, 0));
        // The inverting curve is given only in the third slot. Only green changes, 100 to 255-100
        // = 155, so null slots leave red and blue untouched.
        CurvePoint[] invert = {new CurvePoint(0, 255), new CurvePoint(255, 0)};
        assertEquals(Color.rgb(100, 155, 100), filter(new ToneCurveFilter(null, null, invert, null), 1, 1,
                Color.rgb(100, 100, 100)).getPixel(0, 0));
    }

    @Test
    public void vignetteDarkensTheCornersNotTheCentre() {
        // A 21x21 image makes (10, 10) the exact centre. At strength 255, the white centre stays
        // white and the corner turns fully black. The middle of the left edge lies strictly
        // between the two.
        Bitmap out = filter(new VignetteFilter(RuntimeEnvironment.getApplication(), 255), 21, 21, Color.WHITE);
        assertEquals(Color.WHITE, out.getPixel(10, 10));
        assertEquals(Color.BLACK, out.getPixel(0, 0));
        assertTrue(Color.red(out.getPixel(0, 10)) < 255 && Color.red(out.getPixel(0, 10)) > 0);
    }
}
