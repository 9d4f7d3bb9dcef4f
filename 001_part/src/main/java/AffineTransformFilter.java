import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/** A Filter that applies an <Code>AffineTransform</Code> to the source
  * image. By modifying the <code>AffineTransform</code> used by the filter,
  * a single <code>AffineTransformFilter</code> instance can implement any of
  * the transformation-type image filters.  <em>Any changes made to the
  * <code>AffineTransform</code> must be made before its filter's
  * <code>filter</code> method is called; attempting to modify an
  * <code>AffineTransform</code> concurrently with this 
  * <code>AffineTransformFilter</code>'s <code>filter</code> method being
  * executed results in <em>undefined behavior</em>!</em> Instances of this
  * class are generally named after the property of the
  * <code>AffineTransform</code> that they encode or implement (e.g.
  * "Scale", "Translate", "Rotate", etc.), possibly with extra information
  * attached (e.g. the X axis for a "Flip" operation).
  * @see     AffineTransform
  * @see     BufferedImageFilter2
  * @see     BufferedImage
  * @see     java.awt.image.ColorModel
  */
public class AffineTransformFilter
         implements BufferedImageFilter2
{
   private String name;
   /**
    * The transform is held by reference, not copied, so changes made to it by the caller after
    * construction or setTransform show up in the next filter call.
    */
   private AffineTransform transform;

   /** Constructs a new <Code>AffineTransformFilter</Code>.
     * @param    name The string to be returned by the 
     *           <code>toString</code> method; it usually describes the
     *           effect of the filter.
     * @param    transform The <code>AffineTransform</Code> with which this 
     *           <Code>AffineTransformFilter</Code> will filter when its
     *           <Code>filter</Code> method is called.
     * @see AffineTransformFilter#setTransform(AffineTransform)
     */
   public AffineTransformFilter( String name, AffineTransform transform )
   {
      this.name      = name;
      this.transform = transform;
   }

   /**
     * @param    src The source image to filter. Pixels from this image
     *           will be transformed by this filter and written to
     *           <code>dest</code>.
     * @param    dest The destination image. Transformed pixels from
     *           <code>src</code> will be written to this buffer. The
     *           image formats of <code>src</code> and <code>dest</code>
     *           must both have the same width, height, and 
     *           <code>ColorModel</code>.
     */
   public void filter( BufferedImage src, BufferedImage dest )
   {
      // dest must be an image whose getGraphics returns a Graphics2D, as BufferedImage does.
      Graphics2D destG = (Graphics2D)dest.getGraphics();

      // Pixels of dest that the transformed source does not cover keep their previous contents;
      // the area is not cleared first. For example, a translate by (10, 0) leaves the left ten
      // columns of dest as they were.
      destG.drawRenderedImage( src, transform );
      destG.dispose();
   }

   /** Returns a string that describes the effect produced by
     * this filter. While it could return any value that might
     * be useful, this method is generally expected to return the
     * value that was passed to the constructor for this filter.
     * @return A string that describes the effect of this filter
     */
   public String toString()
   {
      return( name );
   }

   /** Sets the <code>AffineTransform</code> used by this filter. <em>If the
     * <code>AffineTransform</code> is to be modified, that modification must
     * be performed before the next call to the <code>filter()</code> method;
     * attempting to modify an <code>AffineTransform</code> concurrently with
     * this <code>AffineTransformFilter</code>'s <code>filter</code> method
     * being executed results in <em>undefined behavior</em>!</em>
     * @param   transform The new <code>AffineTransform</code>.
     * @see     AffineTransformFilter#getTransform()
     */
   public void setTransform( AffineTransform transform )
   {
      // A null transform is accepted here.
      this.transform = transform;
   }

   /**
     * @return The <code>AffineTransform</code> currently used by this filter.
     */
   public AffineTransform getTransform()
   {
      return( transform );
   }
}
