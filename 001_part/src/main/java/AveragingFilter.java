import java.util.Arrays;

/** An <code>AveragingFilter</code> combines the results of other 
  * <code>PixelBufferFilter2</code>s by averaging them. Each filter is
  * applied to the whole source buffer in turn, and the alpha, red, green
  * and blue components of their results are then averaged pixel by pixel.
  * @see PixelBufferFilter2
  */
public class AveragingFilter
       implements PixelBufferFilter2
{
   protected PixelBufferFilter2[] filters;
   private   int[][]   pixelBuffers;

   /** Creates a new <code>AveragingFilter</code>.
     * @param filters An array of <code>PixelBufferFilter2</code>s that will be
     * applied to each source pixel buffer in succession and the results
     * averaged.
     * <em>This array should not be modified after the 
     * <code>AveragingFilter</code> has been constructed.</em>
     * @see     PixelBufferFilter2
     */
   public AveragingFilter( PixelBufferFilter2[] filters )
   {
      this.filters = filters;
      pixelBuffers = new int[filters.length][];
   }

   /** Applies every filter to <code>src_pixels</code> and writes the
     * per-pixel average of their results to <code>dest_pixels</code>.
     */
   public void filter( int       src_width ,
                       int       src_height ,
                       int[]     src_pixels ,
                       int[]     dest_pixels )
   {
      // The scratch buffers are reallocated only when the pixel count changes, so buffers of the
      // same length are reused across calls. With an empty filters array, pixelBuffers[0] throws
      // ArrayIndexOutOfBoundsException.
      if( ( pixelBuffers[0] == null ) ||
          ( pixelBuffers[0].length != src_pixels.length ) )
      {
         for( int i = 0, end = pixelBuffers.length; i < end; i++ )
            pixelBuffers[i] = new int[src_pixels.length];
      }

      // Every filter writes into its own buffer, so no filter ever sees another filter's output as
      // its input.
      for( int i = 0, end = pixelBuffers.length; i < end; i++ )
         filters[i].filter( src_width, src_height, src_pixels, pixelBuffers[i] );

      int numFilters = filters.length;
      for( int i = 0, end = src_pixels.length; i < end; i++ )
      {
         // The sums cannot overflow in practice: each component is at most 255, so a sum stays
         // below 255 times the number of filters.
         int a_sum = 0, r_sum = 0, g_sum = 0, b_sum = 0;

         for( int j = 0; j < numFilters; j++ )
         {
            int p = pixelBuffers[j][i];
            a_sum += Pixels.getAlpha( p );
            r_sum += Pixels.getRed  ( p );
            g_sum += Pixels.getGreen( p );
            b_sum += Pixels.getBlue ( p );
         }

         // Integer division truncates. For example, red values of 10 and 11 average to 10, not
         // 10.5.
         dest_pixels[i] = Pixels.packPixel( a_sum / numFilters,
                                            r_sum / numFilters,
                                            g_sum / numFilters,
                                            b_sum / numFilters );
      }
   }

   /**
     * @return A summary description of the averaging filter and all its filters
     */
   public String toString()
   {
      return( "Average " + Arrays.asList(filters) );
   }
}
