/**
 * PixelBufferFilter appropriate type which applies a PixelFilter by filtering
 * each individual pixel independantly of any data from the pixel's graphical
 * neighbors in the pixel buffer.  Hence the pipeline (which is represented
 * by PixelBufferFilter's on the pipeline) can be sent either interface and
 * handled correctly.
 */
public class PixelFilterAsPixelBufferFilter implements PixelBufferFilter {

  /** the actual filter specified with this implementation */
  private PixelFilter pixelFilter;

  /**
   * Constructor which accepts the PixelFilter to utilize for the actual
   * filtering work.
   */
  public PixelFilterAsPixelBufferFilter(PixelFilter pixelFilter) {
    this.pixelFilter = pixelFilter;
  }

  /**
   * Filters each pixel indpendantly by using the PixelFilter implementation.
   */
  public void filter(int width, int height, int[] pixels) {
    // This uses the buffer length and not width times height, so any extra capacity in a larger
    // buffer is filtered too.
    for(int index = 0, size = pixels.length; index < size; index++)
      pixels[index] = pixelFilter.filter(pixels[index]);
  }


  /** Returns a human oriented brief description of the filter. */
  public String toString() {
    return pixelFilter.toString();
  }
}
