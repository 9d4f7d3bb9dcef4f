import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PixelsTest
{
   /**
    * Builds from ARGB components in the range 0..255, so each case gives its colour as it would be
    * stored.
    */
   private static int ahsb( int alpha, int red, int green, int blue )
   {
      return( Pixels.ARGBToAHSB( Pixels.packARGB( alpha, red, green, blue ) ) );
   }

   /**
    * Expected values use integer division, which truncates: 20 degrees is 5100 / 360 = 14, and
    * saturation 38250 / 200 = 191.
    */
   @Test
   public void argbToAhsbScalesHueToAByteAndKeepsAlpha()
   {
      // Red, green and blue maxima: 20, 140 and 220 degrees.
      assertEquals( Pixels.packAHSB( 0x80, 20 * 255 / 360, 255 * 150 / 200, 200 ), ahsb( 0x80, 200, 100, 50 ) );
      // (50, 200, 100): the maximum is green, minimum 50, so saturation and brightness match the
      // first case and only the hue moves.
      assertEquals( Pixels.packAHSB( 255, 140 * 255 / 360, 255 * 150 / 200, 200 ), ahsb( 255, 50, 200, 100 ) );
      assertEquals( Pixels.packAHSB( 255, 220 * 255 / 360, 255 * 150 / 200, 200 ), ahsb( 255, 50, 100, 200 ) );
      // A negative hue wraps: -30 degrees is 330.
      assertEquals( 330 * 255 / 360, Pixels.getHue( ahsb( 255, 255, 0, 128 ) ) );
      // Red and blue tie: the blue formula gives 300 degrees.
      assertEquals( 300 * 255 / 360, Pixels.getHue( ahsb( 255, 255, 0, 255 ) ) );
      // Grays have no hue and no saturation.
      assertEquals( Pixels.packAHSB( 255, 0, 0, 90 ), ahsb( 255, 90, 90, 90 ) );
      // Black has a maximum of 0, and the expected hue and saturation are 0 as well.
      assertEquals( Pixels.packAHSB( 255, 0, 0, 0 ), ahsb( 255, 0, 0, 0 ) );
   }
}
