import java.awt.image.BufferedImage;

/**
 * BufferedImageFilter interface implementation which does automatic allocation
 * of the pixel buffer and interacts with the BufferedImage data source for the
 * user.
 */
public class PixelBufferFilterAsBufferedImageFilter
    implements BufferedImageFilter {

  /** the real filter accepting pixel buffers */
  private PixelBufferFilter pixelBufferFilter;

  /** an integer buffer for extracting pixels from the BufferedImage */
  private int[] pixelBuffer;


  /**
   * Constructs a new PixelBufferFilterAsBufferedImageFilter instance.
   *
   * @param pixelBufferFilter the filter to apply to the pixel buffer
   */
  public PixelBufferFilterAsBufferedImageFilter(
    PixelBufferFilter pixelBufferFilter
  ) {
    // The buffer is kept between calls to avoid allocating a new array per image of the same size.
    this.pixelBufferFilter = pixelBufferFilter;
    this.pixelBuffer = null;
  }


  /**
   * Performs the filtering on the image bufer.
   */
  public void filter(BufferedImage image) {

    // Extract the image's dimensions.
    int imageWidth = image.getWidth();
    int imageHeight = image.getHeight();
    // The buffer is reused when the pixel count matches, even if the shape differs, such as 100 by
    // 50 and 50 by 100; the scan width passed to getRGB keeps the rows correct.
    int numPixels = imageWidth * imageHeight;

    // Extract the source pixel data.
    if(pixelBuffer == null || pixelBuffer.length != numPixels)
      pixelBuffer = new int[numPixels];
    image.getRGB(
      0, 0, imageWidth, imageHeight,
      pixelBuffer, 0, imageWidth
    );

    // Do the filtering and store result into destination image.
    pixelBufferFilter.filter(imageWidth, imageHeight, pixelBuffer);
    // The filter works in place, so the same buffer is copied back as the result.
    image.setRGB(
      0, 0, imageWidth, imageHeight,
      pixelBuffer, 0, imageWidth
    );
  }


  /**
   * Returns a human oriented brief description of the filter.
   */
  public String toString() {
    return pixelBufferFilter.toString();
  }
}
