import java.awt.image.BufferedImage;

/** Transforms a <code>BufferedImage</code> when it is supplied as a 
  * method parameter. The image is filtered <em>destructively</em>, that is,
  * in place, <em>rather than creating a new filtered image</em>.
  * @see BufferedImageFilterAsImageFilter
  */
public interface BufferedImageFilter
{
   /** Filters a buffered image "in place" -- that is, the input image is
     * directly modified.
     * @param    image The image that will be filtered.
     */
   public void filter( BufferedImage image );

   /** Returns a string that describes the effect produced by
     * this filter. While it could return any value that might
     * be useful, this method is generally expected to return the
     * value that was passed to the constructor for this filter.
     * @return A string that describes the effect of this filter
     */
   public String toString();
}
