import java.awt.image.BufferedImage;

/**
 * BufferedImageFilter2 interface implementation which does automatic allocation
 * of the pixel buffer and interacts with the BufferedImage data source for the
 * user.
 */
public class PixelBufferToBufferedImageFilterAsBufferedImageFilter2
    implements BufferedImageFilter2 {

  /** the real filter accepting pixel buffers */
  private PixelBufferToBufferedImageFilter bufImgFilter;

  /** an integer buffer for extracting pixels from the BufferedImage */
  private int[] inPixelBuffer;


  /**
   * Constructs a new PixelBufferToBufferedImageFilterAsBufferedImageFilter2
   * instance.
   *
   * @param bufImgFilter the filter to apply to the pixel buffer
   */
  public PixelBufferToBufferedImageFilterAsBufferedImageFilter2(
    PixelBufferToBufferedImageFilter bufImgFilter
  ) {
    this.bufImgFilter = bufImgFilter;
    this.inPixelBuffer = null;
  }


  /**
   * Performs the filtering on the image bufer.
   */
  public void filter(BufferedImage inImage, BufferedImage outImage) {

    // Extract the image's dimensions.
    int imageWidth = inImage.getWidth();
    int imageHeight = inImage.getHeight();
    // The width and height come from the input image only; the filter itself must handle an output
    // image of a different size.
    int numPixels = imageWidth * imageHeight;

    // Extract the source pixel data.
    if(inPixelBuffer == null || inPixelBuffer.length != numPixels)
      inPixelBuffer = new int[numPixels];
    // Only the pixels are read here; writing outImage is left entirely to the wrapped filter.
    inImage.getRGB(
      0, 0, imageWidth, imageHeight,
      inPixelBuffer, 0, imageWidth
    );

    // Do the filtering and store result into destination image.
    bufImgFilter.filter(
      imageWidth, imageHeight, inPixelBuffer, inImage, outImage
    );
  }


  /**
   * Returns a human oriented brief description of the filter.
   */
  public String toString() {
    return bufImgFilter.toString();
  }
}
