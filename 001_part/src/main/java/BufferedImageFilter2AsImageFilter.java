import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/** This class is used to turn a <code>BufferedImageFilter2</code> into an
  * <code>ImageFilter</code>. It makes use of internal input and output
  * image buffers, which are reused as long as the image size stays the same.
  */
public class BufferedImageFilter2AsImageFilter
       implements ImageFilter
{
   private BufferedImageFilter2  bufImgFilter;
   private BufferedImage         inImgBuffer;
   private BufferedImage         outImgBuffer;

   /** Constructs an <code>ImageFilter</code> from a 
     * <code>BufferedImageFilter2</code>.
     * @param bufImgFilter The <code>BufferedImageFilter2</code> to
     * which filtering is delegated.
     */
   public BufferedImageFilter2AsImageFilter( 
                        BufferedImageFilter2 bufImgFilter )
   {
      this.bufImgFilter = bufImgFilter;
      this.inImgBuffer  = null;
      this.outImgBuffer = null;
   }

   /** Copies <code>image</code> into the input buffer, filters it into the
     * output buffer and returns the output buffer. The same output buffer
     * is returned by later calls for images of the same size.
     */
   public Image createFilteredImage( Image image )
   {
      int width  = image.getWidth ( null );
      int height = image.getHeight( null );

      // Both buffers are always replaced together, so they keep the same size as each other and as
      // the last image.
      if ( inImgBuffer == null ||
           inImgBuffer.getWidth() != width || 
           inImgBuffer.getHeight() != height )
      {
         inImgBuffer  = new BufferedImage( width, height,
                                  BufferedImage.TYPE_INT_ARGB );
         outImgBuffer = new BufferedImage( width, height,
                                  BufferedImage.TYPE_INT_ARGB );
      }

      // Drawing with a null observer copies only what is already loaded; a width or height of -1
      // for an image that is not yet loaded makes the BufferedImage constructor throw.
      // The Src rule replaces the old contents, and the output buffer is cleared, so no earlier
      // image shows through transparent pixels.
      Graphics2D inGraphics = inImgBuffer.createGraphics();
      inGraphics.setComposite( AlphaComposite.Src );
      inGraphics.drawImage(image, 0, 0, null);
      inGraphics.dispose();
      Graphics2D outGraphics = outImgBuffer.createGraphics();
      outGraphics.setComposite( AlphaComposite.Clear );
      outGraphics.fillRect( 0, 0, width, height );
      outGraphics.dispose();

      bufImgFilter.filter( inImgBuffer, outImgBuffer );

      // The returned image is the reused output buffer, so the next call of the same size
      // overwrites it. Callers that keep it must copy it first.
      return( outImgBuffer );
   }

   /**
     * @return A description of this filter that describes its effect.
     */
   public String toString()
   {
      return( bufImgFilter.toString() );
   }
}
