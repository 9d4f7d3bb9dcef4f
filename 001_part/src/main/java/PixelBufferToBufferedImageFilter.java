import java.awt.image.BufferedImage;

/**
 * Filter to apply to a pixel buffer along with the source image for the
 * pixels.  The results will be placed into the destination image.  This
 * allows work to be done on pixel buffer but final results to be placed back
 * into a buffer of the same size as the original buffer.
 * <P>
 * Note: in general this interface should be used as the fallback when the
 * destination BufferedImage data model does not allow any other method to
 * work (I.e: is *not* INT_RGB, INT_ARGB, etc...).
 * <P>
 * Also note: don't forget to release memory references to these buffers!
 */
public interface PixelBufferToBufferedImageFilter {

  /**
   * Post a simple pixel filtering based on that pixel's graphical neighbors.
   * These pixels are provided in sequential order as if the image that
   * each pixel came from were reproduced on the screen from top to left.
   * <P>
   * imageWidth is given as an alternate to *pixels.length because this buffer
   * may need to be constrcuted bigger so group allocations of arrays can take
   * place (which can lead to memory allocation overhead being amortized over
   * a series of very similar calls).
   *
   * @param width        the unscaled width of the image.
   * @param height       the unscaled height of the image.
   * @param pixels       a buffer of the source image's pixels.
   * @param source       the source image to use for color mode, etc...
   * @param destination  the destination image to output the results to.
   */
  public void filter(
    int width, int height, int[] pixels,
    BufferedImage source, BufferedImage destination
  );


  /** Returns a human oriented brief description of the filter. */
  public String toString();
}
