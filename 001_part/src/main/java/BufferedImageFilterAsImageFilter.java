import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/** This class is used to turn a <code>BufferedImageFilter</code> into an
  * <code>ImageFilter</code>. It makes use of an internal image buffer,
  * which is reused as long as the image size stays the same.
  */
public class BufferedImageFilterAsImageFilter
       implements ImageFilter
{
   private BufferedImageFilter  bufImgFilter;
   private BufferedImage        imgBuffer;

   /** Constructs an <code>ImageFilter</code> from a 
     * <code>BufferedImageFilter</code>.
     * @param bufImgFilter The <code>BufferedImageFilter</code> to
     * which filtering is delegated.
     */
   public BufferedImageFilterAsImageFilter( BufferedImageFilter bufImgFilter )
   {
      this.bufImgFilter = bufImgFilter;
      this.imgBuffer    = null;
   }

   /** Copies <code>image</code> into the internal buffer, filters the
     * buffer in place and returns it. The same buffer is returned by later
     * calls for images of the same size.
     */
   public Image createFilteredImage( Image image )
   {
      int width  = image.getWidth ( null );
      int height = image.getHeight( null );

      // The buffer is reallocated only when the size changes, so the returned image is overwritten
      // by the next call of the same size.
      if ( imgBuffer == null ||
           imgBuffer.getWidth() != width || imgBuffer.getHeight() != height )
      {
         imgBuffer = new BufferedImage( width, height,
                                        BufferedImage.TYPE_INT_ARGB );
      }

      // The Src rule replaces the old contents, so no earlier pixels show through transparent ones.
      Graphics2D bufferGraphics = imgBuffer.createGraphics();
      bufferGraphics.setComposite( AlphaComposite.Src );
      bufferGraphics.drawImage( image, 0, 0, null );
      bufferGraphics.dispose();

      bufImgFilter.filter( imgBuffer );

      return( imgBuffer );
   }

   /**
     * @return A description of this filter that describes its effect.
     */
   public String toString()
   {
      return( bufImgFilter.toString() );
   }
}
