import java.awt.image.BufferedImage;

/** Transforms a <code>BufferedImage</code> when it is supplied as a 
  * method parameter. Unlike the <code>BufferedImageFilter</code>, a 
  * <code>BufferedImageFilter2</code>'s <code>filter</code> method places the
  * filtered image in a different buffer than that which was filtered.
  * @see BufferedImageFilter2AsImageFilter
  */
public interface BufferedImageFilter2
{
   /** Filters a buffered image.
     * @param    src The buffered image whose source pixels will be filtered
     *           by this filter.
     * @param    dest The buffered image to which output pixels will be
     *           written.
     */
   public void filter( BufferedImage  src ,
                       BufferedImage  dest );

   /** Returns a string that describes the effect produced by
     * this filter. While it could return any value that might
     * be useful, this method is generally expected to return the
     * value that was passed to the constructor for this filter.
     * @return A string that describes the effect of this filter
     */
   public String toString();
}
