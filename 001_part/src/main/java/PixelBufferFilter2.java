/**
 * Filter to apply to a pixel buffer which has already been determined.  This
 * method is similar to PixelBufferFilter except that two buffers are used
 * to result in a transform.  The input is not allowed to be changed and the
 * output is not allowed to be read (except for debugging).  This reduces
 * side-effects and allows for a little bit better optimization implications.
 */
public interface PixelBufferFilter2 {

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
   * @param inPixels     a buffer of pixels to read from.
   * @param outPixels    a buffer to store the transformed pixels into.
   */
  public void filter(int width, int height, int[] inPixels, int[] outPixels);


  /** Returns a human oriented brief description of the filter. */
  public String toString();
}
