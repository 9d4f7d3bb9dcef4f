/*
 * Checks the adapter classes on inputs small enough to work out by hand: a 2x2 ARGB image of four
 * distinct colours and short int arrays. Most tests wrap a lambda filter in one or more adapters,
 * run it, and compare the result in row order through the pixels helper. Other tests run
 * AveragingFilter on a single pixel and AffineTransformFilter through
 * BufferedImageFilter2AsImageFilter.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * The adapters that turn each filter type into the next one towards ImageFilter, the averaging
 * filter, and AffineTransformFilter as a caller uses it.
 */
public class AdaptersTest
{
   /**
    * Opaque colours whose channels all differ, so any swap or reordering of pixels shows in the
    * comparisons.
    */
   private static final int A = 0xff102030, B = 0xff405060, C = 0xff708090, D = 0xffa0b0c0;

   /** A 2x2 image: A B on the first row, C D on the second. */
   private static BufferedImage square()
   {
      BufferedImage image = new BufferedImage( 2, 2, BufferedImage.TYPE_INT_ARGB );
      image.setRGB( 0, 0, 2, 2, new int[] { A, B, C, D }, 0, 2 );
      return( image );
   }

   private static int[] pixels( java.awt.Image image )
   {
      // Reads the four pixels back in row order, the order square writes them in; the cast
      // requires the image to be a BufferedImage.
      return( ( (BufferedImage)image ).getRGB( 0, 0, 2, 2, null, 0, 2 ) );
   }

   @Test
   public void pixelAdaptersHandTheFilterThePixelsInRowOrder()
   {
      int[] buffer = { 1, 2, 3 };
      // The pixel function is applied to each element on its own, so 1, 2, 3 become 10, 20, 30.
      new PixelFilterAsPixelBufferFilter( pixel -> pixel * 10 ).filter( 1, 2, buffer );
      assertArrayEquals( new int[] { 10, 20, 30 }, buffer );

      BufferedImage image = square();
      // The buffer filter gets width 2, height 2 and the pixels in row order, so swapping index 0
      // with index 3 exchanges top-left and bottom-right, and the change must reach the image.
      new PixelBufferFilterAsBufferedImageFilter( ( width, height, pixels ) ->
      {
         int first = pixels[0];
         pixels[0] = pixels[width * height - 1];
         pixels[width * height - 1] = first;
      } ).filter( image );
      assertArrayEquals( new int[] { D, B, C, A }, pixels( image ) );

      image = square();
      // Reversing in into out gives D C B A, which needs separate source and destination buffers
      // and out written back to the image.
      new PixelBufferFilter2AsBufferedImageFilter( ( width, height, in, out ) ->
      {
         for( int i = 0; i < in.length; i++ )
            out[i] = in[in.length - 1 - i];
      } ).filter( image );
      assertArrayEquals( new int[] { D, C, B, A }, pixels( image ) );
   }

   @Test
   public void imageAdaptersFilterACopyOfTheInput()
   {
      BufferedImage input = square();
      java.awt.Image output = new BufferedImageFilterAsImageFilter( image -> image.setRGB( 0, 0, B ) )
                                 .createFilteredImage( input );
      // The output is a different image and the input still reads A B C D, so the filter ran on a
      // copy.
      assertNotSame( input, output );
      assertArrayEquals( new int[] { B, B, C, D }, pixels( output ) );
      assertArrayEquals( new int[] { A, B, C, D }, pixels( input ) );

      // The destination receives the source pixels through setRGB, so the output equals the input.
      output = new BufferedImageFilter2AsImageFilter( new PixelBufferToBufferedImageFilterAsBufferedImageFilter2(
                  ( width, height, pixels, source, destination ) ->
                     destination.setRGB( 0, 0, width, height, pixels, 0, width ) ) ).createFilteredImage( input );
      assertNotSame( input, output );
      assertArrayEquals( new int[] { A, B, C, D }, pixels( output ) );

      // A later image of the same size replaces the earlier one in the reused buffers.
      BufferedImage transparent = new BufferedImage( 2, 2, BufferedImage.TYPE_INT_ARGB );
      ImageFilter copy = new BufferedImageFilterAsImageFilter( image -> { } );
      copy.createFilteredImage( input );
      // A run on an all-zero image of the same size must give all zeros, with nothing of the
      // earlier input left over.
      assertArrayEquals( new int[4], pixels( copy.createFilteredImage( transparent ) ) );
      ImageFilter draw = new BufferedImageFilter2AsImageFilter( new AffineTransformFilter( "Same", new AffineTransform() ) );
      draw.createFilteredImage( input );
      // The drawing path must also leave no pixels of the earlier input when drawing the
      // transparent image through the identity transform.
      assertArrayEquals( new int[4], pixels( draw.createFilteredImage( transparent ) ) );
   }

   @Test
   public void averagingFilterAveragesEachComponentTruncating()
   {
      int[] out = new int[1];
      new AveragingFilter( new PixelBufferFilter2[] {
                              ( w, h, in, o ) -> o[0] = Pixels.packPixel( 255, 10, 20, 30 ),
                              ( w, h, in, o ) -> o[0] = Pixels.packPixel( 255, 11, 23, 30 ) } )
         .filter( 1, 1, new int[1], out );
      // Each channel is averaged and truncated: red (10 + 11) / 2 = 10, green (20 + 23) / 2 = 21.5
      // becomes 21, blue stays 30.
      assertEquals( Pixels.packPixel( 255, 10, 21, 30 ), out[0] );
   }

   @Test
   public void affineTransformFilterDrawsTheSourceThroughItsTransform()
   {
      // The matrix maps x to 2 - x, so on a 2-wide image the left and right columns swap, giving B
      // A D C.
      AffineTransform flip = new AffineTransform( -1, 0, 0, 1, 2, 0 );
      ImageFilter filter = new BufferedImageFilter2AsImageFilter( new AffineTransformFilter( "Flip", flip ) );
      assertArrayEquals( new int[] { B, A, D, C }, pixels( filter.createFilteredImage( square() ) ) );
   }
}
