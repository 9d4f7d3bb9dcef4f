import java.awt.image.BufferedImage;

/**
 * BufferedImageFilter interface implementation which does automatic allocation
 * of the pixel buffers and interacts with the BufferedImage data source for the
 * user.
 */
public class PixelBufferFilter2AsBufferedImageFilter
    implements BufferedImageFilter {

  /** the real filter accepting pixel buffers */
  private PixelBufferFilter2 pixelBufferFilter;

  /** an integer buffer for extracting pixels from the BufferedImage */
  private int[] inPixelBuffer;

  /** an pixel buffer for telling PixelBufferFilter2 where to save output */
  private int[] outPixelBuffer;


  /**
   * Constructs a new PixelBufferFilter2AsBufferedImageFilter instance.
   *
   * @param pixelBufferFilter the filter to apply to the pixel buffers
   */
  public PixelBufferFilter2AsBufferedImageFilter(
    PixelBufferFilter2 pixelBufferFilter
  ) {
    // The buffers are allocated on the first call and reused while the pixel count stays the same.
    this.pixelBufferFilter = pixelBufferFilter;
    this.inPixelBuffer = null;
    this.outPixelBuffer = null;
  }


  /** Performs the filtering on the image bufer. */
  public void filter(BufferedImage image) {

    // Extract the image's dimensions.
    int imageWidth = image.getWidth();
    int imageHeight = image.getHeight();
    // For example, a 640 by 480 image gives 307200 pixels. The int product can overflow for very
    // large images.
    int numPixels = imageWidth * imageHeight;

    // Extract the source pixel data.
    if(inPixelBuffer == null || inPixelBuffer.length != numPixels) {
      // Both buffers are replaced together so that they always have the same length.
      inPixelBuffer = new int[numPixels];
      outPixelBuffer = new int[numPixels];
    }
    image.getRGB(
      0, 0, imageWidth, imageHeight,
      inPixelBuffer, 0, imageWidth
    );

    // Do the filtering and store result into destination image.
    pixelBufferFilter.filter(
      imageWidth, imageHeight, inPixelBuffer, outPixelBuffer
    );
    // The output buffer is written whole; if the filter leaves any pixel unwritten, the stale
    // value from an earlier call is copied into the image.
    image.setRGB(
      0, 0, imageWidth, imageHeight,
      outPixelBuffer, 0, imageWidth
    );
  }


  /**
   * Returns a human oriented brief description of the filter.
   */
  public String toString() {
    return pixelBufferFilter.toString();
  }
}
