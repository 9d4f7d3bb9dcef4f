/*
 * Runs each plug-in filter of the started program on small images drawn in memory and checks
 * chosen pixels of the result. Gui.start opens the program once for the class. Gui.select picks a
 * filter by name in the combo box, and filtered runs whatever ImageFilterDemo reports as selected,
 * so a pick holds until the next select. Parameters are found by name on the selected
 * ParameterizedFilter and changed in place. rgb strips alpha, and gray also asserts that the three
 * channels are equal.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The effect of each of the 16 plug-in filters, picked in the Filter combo box of the running
 * program and applied through the filter that the program makes of it.
 */
public class FiltersTest
{
   /**
    * Compared against values from rgb, which has already dropped the alpha byte.
    */
   private static final int YELLOW = 0xffff00;

   @BeforeClass
   public static void start() throws Exception
   {
      Gui.start();
   }

   private static BufferedImage filtered( BufferedImage input )
   {
      // The cast requires the selected filter to return a BufferedImage.
      return( (BufferedImage)ImageFilterDemo.getSelectedFilterAsImageFilter().createFilteredImage( input ) );
   }

   private static FilterParam param( String name )
   {
      // The cast requires the selected filter to be a ParameterizedFilter; an unknown name fails
      // the test with an AssertionError.
      for( FilterParam param : ( (ParameterizedFilter)ImageFilterDemo.getSelectedFilter() ).getParams() )
         if( param.getName().equals( name ) )
            return( param );
      throw new AssertionError( "no parameter " + name );
   }

   private static int rgb( BufferedImage image, int x, int y )
   {
      return( image.getRGB( x, y ) & 0xffffff );
   }

   private static int gray( BufferedImage image, int x, int y )
   {
      int rgb = rgb( image, x, y );
      // A gray level v reads as v * 0x010101, for example 100 as 0x646464.
      assertEquals( "gray at " + x + "," + y, ( rgb & 0xff ) * 0x010101, rgb );
      return( rgb & 0xff );
   }

   /** White left of column 10, black from it on. */
   private static BufferedImage verticalEdge()
   {
      BufferedImage image = Gui.image( 20, 20, Color.BLACK );
      // A fresh Graphics from the image draws in white, so columns 0..9 become white over the
      // black fill.
      image.getGraphics().fillRect( 0, 0, 10, 20 );
      return( image );
   }

   @Test
   public void identityReturnsTheInputItself() throws Exception
   {
      BufferedImage input = Gui.image( 4, 4, Color.PINK );
      Gui.select( "Identity" );
      // assertSame requires Identity to return the very input object, not a copy.
      assertSame( input, filtered( input ) );
   }

   @Test
   public void rgbInversionInvertsEachChannel() throws Exception
   {
      Gui.select( "RGB Inversion" );
      // Each channel becomes 255 minus itself: 10, 20, 30 give f5, eb, e1, and alpha stays ff.
      assertEquals( 0xfff5ebe1, filtered( Gui.image( 2, 2, new Color( 10, 20, 30 ) ) ).getRGB( 1, 1 ) );
   }

   @Test
   public void rgbChannelsShowOneChannelInGrayOrInItsOwnColor() throws Exception
   {
      BufferedImage input = Gui.image( 2, 2, new Color( 10, 20, 30 ) );
      String[] names = { "RGB Channel (Red)", "RGB Channel (Green)", "RGB Channel (Blue)" };
      int[] colored = { 0x0a0000, 0x001400, 0x00001e };
      for( int i = 0; i < 3; i++ )
      {
         Gui.select( names[i] );
         BooleanFilterParam grayscale = (BooleanFilterParam)param( "Grayscale" );
         // Shifting right by 8 * (2 - i) isolates channel i: for red, 0x0a0000 >> 16 = 10, shown
         // in gray as 0x0a0a0a.
         assertEquals( names[i], ( colored[i] >> ( 8 * ( 2 - i ) ) ) * 0x010101, rgb( filtered( input ), 0, 0 ) );
         // The parameter is turned off and then back on, so later tests find Grayscale true again.
         grayscale.setValue( false );
         assertEquals( names[i], colored[i], rgb( filtered( input ), 0, 0 ) );
         grayscale.setValue( true );
      }
   }

   @Test
   public void hsbChannelsShowHueSaturationOrBrightnessInGray() throws Exception
   {
      BufferedImage input = Gui.image( 2, 2, new Color( 200, 100, 50 ) );
      Gui.select( "HSB Channel (Hue)" );
      // For (200, 100, 50) the hue is 20 degrees scaled to a byte, 20 * 255 / 360 = 14; saturation
      // is 255 * 150 / 200 = 191; brightness is the maximum channel, 200.
      assertEquals( 20 * 255 / 360, gray( filtered( input ), 0, 0 ) );
      Gui.select( "HSB Channel (Saturation)" );
      assertEquals( 255 * 150 / 200, gray( filtered( input ), 0, 0 ) );
      Gui.select( "HSB Channel (Brightness)" );
      assertEquals( 200, gray( filtered( input ), 0, 0 ) );
   }

   @Test
   public void horizontalFlipSwapsTheColumns() throws Exception
   {
      BufferedImage input = Gui.image( 3, 2, Color.GREEN );
      input.setRGB( 0, 1, Color.RED.getRGB() );
      input.setRGB( 2, 1, Color.BLUE.getRGB() );
      Gui.select( "Horizontal Flip" );
      BufferedImage output = filtered( input );
      // The outer columns of row 1 swap, and the middle column stays green.
      assertEquals( 0x0000ff, rgb( output, 0, 1 ) );
      assertEquals( 0x00ff00, rgb( output, 1, 1 ) );
      assertEquals( 0xff0000, rgb( output, 2, 1 ) );
   }

   @Test
   public void frameBlackensTheBorderToItsThickness() throws Exception
   {
      Gui.select( "Frame" );
      ( (IntFilterParam)param( "Thickness" ) ).setValue( 3 );
      BufferedImage output = filtered( Gui.image( 20, 20, Color.WHITE ) );
      assertEquals( 0, rgb( output, 2, 10 ) );
      assertEquals( 0xffffff, rgb( output, 3, 10 ) );
      assertEquals( 0, rgb( output, 17, 10 ) );
      assertEquals( 0xffffff, rgb( output, 16, 10 ) );
      assertEquals( 0, rgb( output, 10, 2 ) );
      assertEquals( 0xffffff, rgb( output, 10, 3 ) );
   }

   @Test
   public void contourExtractionShowsTheSizeOrTheDirectionOfAChange() throws Exception
   {
      BufferedImage input = verticalEdge();
      BufferedImage transposed = Gui.image( 20, 20, Color.BLACK );
      // The top ten rows become white, giving the horizontal edge that the vertical filter is
      // checked on.
      transposed.getGraphics().fillRect( 0, 0, 20, 10 );

      Gui.select( "Contour Extraction (Horizontal)" );
      BooleanFilterParam directional = (BooleanFilterParam)param( "Directional" );
      // Column 9 is the last white pixel before black and shows a full 255; column 2, away from
      // the edge, shows 0.
      assertEquals( 255, gray( filtered( input ), 9, 10 ) );
      assertEquals( 0, gray( filtered( input ), 2, 10 ) );
      directional.setValue( true );
      // In directional mode no change shows as 128, and the step from white down to black shows as
      // 1.
      assertEquals( 1, gray( filtered( input ), 9, 10 ) );
      assertEquals( 128, gray( filtered( input ), 2, 10 ) );

      Gui.select( "Contour Extraction (Vertical)" );
      directional = (BooleanFilterParam)param( "Directional" );
      assertEquals( 255, gray( filtered( transposed ), 10, 9 ) );
      assertEquals( 0, gray( filtered( transposed ), 10, 2 ) );
      directional.setValue( true );
      assertEquals( 1, gray( filtered( transposed ), 10, 9 ) );
      assertEquals( 128, gray( filtered( transposed ), 10, 2 ) );

      // An image less than twice the stipple radius across is margin only.
      assertEquals( 128, gray( filtered( Gui.image( 8, 8, Color.RED ) ), 7, 7 ) );
      Gui.select( "Contour Extraction (Horizontal)" );
      assertEquals( 128, gray( filtered( Gui.image( 8, 8, Color.RED ) ), 7, 7 ) );
   }

   @Test
   public void plusContourExtractionAveragesBothWithItsStippleRadius() throws Exception
   {
      Gui.select( "Contour Extraction (Plus)" );
      // At a vertical edge the horizontal result is 255 and the vertical result 0, so the average
      // is 255 / 2 = 127.
      assertEquals( 255 / 2, gray( filtered( verticalEdge() ), 9, 10 ) );
      // One column from the edge the default stipple radius still gives 204 / 2 = 102; with the
      // radius set to 1, the same pixel shows 0.
      assertEquals( 204 / 2, gray( filtered( verticalEdge() ), 8, 10 ) );
      ( (IntFilterParam)param( "Stipple Radius" ) ).setValue( 1 );
      assertEquals( 0, gray( filtered( verticalEdge() ), 8, 10 ) );
   }

   @Test
   public void histogramDrawsABarForEachLevelScaled() throws Exception
   {
      // A 300x200 image centres the 256x150 histogram at (22, 25); level 100 is column 122.
      BufferedImage input = Gui.image( 300, 200, new Color( 100, 100, 100 ) );
      Gui.select( "Grayscale Level Histogram" );
      BufferedImage output = filtered( input );
      // Far outside the histogram, the background is white.
      assertEquals( 0xffffff, rgb( output, 5, 5 ) );
      // Column 21 is one column left of the histogram, which starts at x 22.
      assertEquals( 0, rgb( output, 21, 100 ) );
      // Every pixel is at level 100, so the bar at column 22 + 100 = 122 reaches the top row, 25,
      // and is drawn in the level's own gray.
      assertEquals( 0x646464, rgb( output, 122, 25 ) );
      // Column 123 holds an empty level, so the area above it keeps the histogram's background
      // colour.
      assertEquals( 0x7f7fff, rgb( output, 123, 100 ) );

      ( (FloatFilterParam)param( "Bin Height Scale Factor" ) ).setValue( 0.5f );
      output = filtered( input );
      // Scaled by 0.5 the bar is 75 high, so it rises from the bottom row at 25 + 150 = 175 to row
      // 100, and row 99 is background.
      assertEquals( 0x7f7fff, rgb( output, 122, 99 ) );
      assertEquals( 0x646464, rgb( output, 122, 100 ) );
   }

   @Test
   public void objectHilighterGraysRedMinusGreenAboveItsThreshold() throws Exception
   {
      BufferedImage input = Gui.image( 2, 1, new Color( 200, 50, 0 ) );
      input.setRGB( 1, 0, new Color( 50, 200, 0 ).getRGB() );
      Gui.select( "Object Hilighter (Barrel: Orange = Red-Green)" );
      // Red minus green is 200 - 50 = 150 for the first pixel; for the second it is negative and
      // is clipped to 0.
      assertEquals( 150, gray( filtered( input ), 0, 0 ) );
      assertEquals( 0, gray( filtered( input ), 1, 0 ) );

      ( (BooleanFilterParam)param( "Clip Negatives" ) ).setValue( false );
      // Without clipping a value v shows as v / 2 + 128, so 150 gives 203; the second pixel counts
      // as -255 and shows 1.
      assertEquals( 150 / 2 + 128, gray( filtered( input ), 0, 0 ) );
      assertEquals( -255 / 2 + 128, gray( filtered( input ), 1, 0 ) );

      ( (IntFilterParam)param( "Threshold" ) ).setValue( 160 );
      // With the threshold at 160, the difference of 150 falls below it and shows like the second
      // pixel, as 1.
      assertEquals( -255 / 2 + 128, gray( filtered( input ), 0, 0 ) );
   }

   /**
    * A 320x240 scene with one barrel at x 130..189, y 80..199: stripes 20 rows high, orange and
    * white, the lowest white. The rightmost 10 columns of the orange stripes take the band color.
    */
   private static BufferedImage barrel( Color band )
   {
      // The background's red is below its green, so it reads as not orange.
      BufferedImage image = Gui.image( 320, 240, new Color( 40, 90, 40 ) );
      Graphics g = image.getGraphics();
      // Orange stripes cover rows 80..99, 120..139 and 160..179; the white ones cover 100..119,
      // 140..159 and 180..199.
      for( int y = 80; y < 200; y += 40 )
      {
         g.setColor( new Color( 255, 120, 0 ) );
         g.fillRect( 130, y, 60, 20 );
         g.setColor( band );
         // The band colour replaces columns 180..189 of each orange stripe.
         g.fillRect( 180, y, 10, 20 );
         g.setColor( new Color( 240, 240, 240 ) );
         g.fillRect( 130, y + 20, 60, 20 );
      }
      return( image );
   }

   @Test
   public void barrelBlobFinderBoxesTheBarrelFromEdgeToEdge() throws Exception
   {
      Color orange = new Color( 255, 120, 0 );
      Gui.select( "Barrel Blob Finder" );

      // The default tolerance skips 5 of the 60 orange pixels of a row at each side.
      BufferedImage output = filtered( barrel( orange ) );
      // With the default tolerance the box runs from x 135 to 184, five columns in from each side
      // of 130..189.
      assertNotEquals( YELLOW, rgb( output, 134, 130 ) );
      assertEquals( YELLOW, rgb( output, 135, 130 ) );
      assertEquals( YELLOW, rgb( output, 184, 130 ) );
      assertNotEquals( YELLOW, rgb( output, 185, 130 ) );
      // The box spans rows 80 to 179, the last orange row; the lowest white stripe, rows 180..199,
      // is outside it.
      assertEquals( YELLOW, rgb( output, 150, 80 ) );
      assertEquals( YELLOW, rgb( output, 150, 179 ) );
      assertNotEquals( YELLOW, rgb( output, 150, 180 ) );
      // The bottom-left corner, x 0..7 and y 228..239, is only searched for any yellow pixel,
      // which the test takes as the count having been written.
      boolean countWritten = false;
      for( int x = 0; x < 8; x++ )
         for( int y = 228; y < 240; y++ )
            countWritten |= rgb( output, x, y ) == YELLOW;
      assertTrue( countWritten );

      // Red minus green exactly at the orange threshold (30) counts as orange.
      output = filtered( barrel( new Color( 130, 100, 0 ) ) );
      assertEquals( YELLOW, rgb( output, 135, 130 ) );
      assertEquals( YELLOW, rgb( output, 184, 130 ) );

      ( (FloatFilterParam)param( "Barrel Edge - Noise Tolerance" ) ).setValue( 0f );
      output = filtered( barrel( orange ) );
      assertNotEquals( YELLOW, rgb( output, 129, 130 ) );
      assertEquals( YELLOW, rgb( output, 130, 130 ) );
      assertEquals( YELLOW, rgb( output, 189, 130 ) );
      assertNotEquals( YELLOW, rgb( output, 190, 130 ) );
   }
}
