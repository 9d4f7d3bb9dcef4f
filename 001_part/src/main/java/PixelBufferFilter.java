/**
 * Filter to apply to a pixel buffer which has already been determined.  This
 * method gives enhanced function over traditional approaches which only
 * give a single pixel at a time to be modified in light of it's neighbors.
 * With a lot of logic, this type of filter can also implement the simple
 * PixelFilter implementation.
 */
public interface PixelBufferFilter {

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
   * @param pixels       a buffer of pixels to filter; results are stored
   *   back inside this buffer.
   */
  public void filter(int width, int height, int[] pixels);


  /** Returns a human oriented brief description of the filter. */
  public String toString();
}
