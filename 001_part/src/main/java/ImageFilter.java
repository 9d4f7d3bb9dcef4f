import java.awt.Image;

/** Transforms an Image when it is supplied as a method parameter,
 * optionally returning the filtered image as a different Image. 
 * @see BufferedImageFilter
 * @see BufferedImageFilter2
 */
public interface ImageFilter
{
   /** Creates a filtered image from a source image.
     * @param image  The <code>Image</code> that will be filtered.
     *        When this <code>ImageFilter</code>'s aim is to generate
     *        a brand new image, <code>image</code> may be left unmodified.
     * @return The filtered image; this may be <code>image</code> itself.
     */
   public Image createFilteredImage( Image image );

   /** Returns a string that describes the effect produced by
     * this filter. While it could return any value that might
     * be useful, this method is generally expected to return the
     * value that was passed to the constructor for this filter.
     * @return A string that describes the effect of this filter
     */
   public String toString();
}
