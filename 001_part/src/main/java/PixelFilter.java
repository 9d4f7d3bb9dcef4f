/**
 * Filter to apply to a pixel image.  This method is used for creating
 * effects that do not depend on the position of the pixel in relation to
 * other pixels in the image.
 */
public interface PixelFilter {

  /** Post a simple pixel-by-pixel filter. */
  public int filter(int pixel);


  /** Returns a human oriented brief description of the filter. */
  public String toString();
}
