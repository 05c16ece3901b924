package unnamed;

/**
 * One step of an ImageFilter: changes the ARGB pixels of a width x height image in place.
 */
public interface PixelFilter {
    void process(int[] pixels, int width, int height);
}
