import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Scans a frame bottom-up for rows with enough orange pixels, estimates the barrel's left and
 * right edges from the rows just above, then climbs upward while rows still hold enough orange
 * plus white. Each barrel found is recorded, then blanked out of the buffers so later rows cannot
 * detect it again.
 */
public class BarrelBlobFinder
	implements PixelBufferToBufferedImageFilter, ParameterizedFilter
{
	private static final Color BARREL_BOUND_COLOR = Color.YELLOW;	// Color of barrel bounding boxes.
	/**
	 * Four nested outlines are drawn (insets 3, 2, 1, 0), so the box is 4 pixels thick.
	 */
	private static final int BARREL_BOUND_THICKNESS = 3;			// Index of the outermost inset of the barrel bounding box outline.
	private static final Color BARREL_COUNTER_COLOR = Color.YELLOW;	// Color of the barrel count text.

	private static final boolean DEBUG_UPPER_EDGE_DETERMINATION = false;	// Debug switch for detection of barrel's upper edge.

	// Barrel detection tuning parameters. Controled by live GUI.
	private final FloatFilterParam barrelEdgeNoiseToleranceParam		// amount of noise to tolerate at barrel edges.
		= new FloatFilterParam("Barrel Edge - Noise Tolerance", 0, 0.5f, 0.1f);
	private final IntFilterParam orangePixelDetectionThresholdParam		// minimum level of "orangeness" to consider barrel "orange".
		= new IntFilterParam("Orange Pixels (Red-Green) - Threshold (High)", -255, 255, 30);
	private final IntFilterParam whitePixelSaturationThresholdParam		// maximum level of saturation level to consider barrel "white".
		= new IntFilterParam("White Pixel Saturation - Threshold (Low)", 0, 255, 80);
	private final IntFilterParam whitePixelBrightnessThresholdParam		// minimum level of brightness level to consider barrel "white".
		= new IntFilterParam("White Pixel Brightness - Threshold (High)", 0, 255, 40);
	private final IntFilterParam maxStripeGapLengthParam		// number of gap rows between orange stripes on barrel side.
		= new IntFilterParam("Maximum Stripe Gap Length", 0, Integer.MAX_VALUE, 5);
	private final IntFilterParam numOrangePixelsInBarrelGirthThresholdParam	// minimum amount of orange pixels in girth of a row to consider
																			// the row to have crossed the barrel.
		= new IntFilterParam("Minimum Barrel Girth (Width + Noise)", 1, Integer.MAX_VALUE, 40);
	private final IntFilterParam minBarrelHeightParam		// minimum height, in pixels, of a barrel.
		= new IntFilterParam("Minimum Barrel Height", 1, Integer.MAX_VALUE, 90);
	private final FloatFilterParam taperToleranceParam		// minimum % of width that a row must be to be considered part of barrel.
		= new FloatFilterParam("Barrel Tapering % - Tolerated Threshold (High)", 0, 1.0f, .7f);
	private final IntFilterParam maxHeightOfBarrelCurvatureParam	// maximum height of barrel curvature, in rows of pixels.
		= new IntFilterParam("Maximum Height of Barrel Curvature", 1, Integer.MAX_VALUE, 10);

	// Parameter aggregate.
	private final FilterParam[] params = {
		barrelEdgeNoiseToleranceParam,
		orangePixelDetectionThresholdParam,
		whitePixelSaturationThresholdParam,
		whitePixelBrightnessThresholdParam,
		maxStripeGapLengthParam,
		numOrangePixelsInBarrelGirthThresholdParam,
		minBarrelHeightParam,
		taperToleranceParam,
		maxHeightOfBarrelCurvatureParam
	};

	// Grayscale filtering utilizes the following three buffers holding orangeness, saturation, and brightness of
	// each pixel.
	private int[] pixelOrangeness 	= null;
	private int[] pixelSaturation 	= null;
	private int[] pixelBrightness 	= null;

	// Accumulator of barrels detected in the current frame.
	private final List barrelBoundList = new ArrayList();


	// PixelBufferToBufferedImageFilter implementation method.
	public void filter( int bufferWidth, int bufferHeight, int[] pixels, BufferedImage sourceImage,
		BufferedImage destImage )
	{
		// Cache relevent parameter values.
		float barrelEdgeNoiseTolerance 		= barrelEdgeNoiseToleranceParam.getValue();
		int orangeThreshold					= orangePixelDetectionThresholdParam.getValue();
		int maxStripeGapLength				= maxStripeGapLengthParam.getValue();
		int numOrangePixelsInBarrelGirth	= numOrangePixelsInBarrelGirthThresholdParam.getValue();
		int minHeightOfBarrel				= minBarrelHeightParam.getValue();
		float barrelTaperTolerance			= taperToleranceParam.getValue();
		int maxHeightOfBarrelCurve			= maxHeightOfBarrelCurvatureParam.getValue();

		// Ensure pixel filtering buffers are allocated (and allocated once).
		int bufferLength = pixels.length;
		// Buffers are reused across frames and only reallocated when the pixel count changes,
		// which avoids a per-frame allocation.
		if ( pixelOrangeness == null || pixelOrangeness.length != bufferLength )
		{
			pixelOrangeness 	= new int[bufferLength];
			pixelSaturation 	= new int[bufferLength];
			pixelBrightness 	= new int[bufferLength];
		}

		// Pre-compute each pixel's orangeness, saturation, and brightness.
		for ( int pixelI = 0; pixelI < bufferLength; ++pixelI )
		{
			// Determine and store this pixel's own orangeness.
			int pixel = pixels[pixelI];
			// Ranges from -255 to 255; positive values lean red, as orange does.
			pixelOrangeness[pixelI] = Pixels.getRed(pixel) - Pixels.getGreen(pixel);

			// Determine and store this pixel's own saturation and brightness.
			int hsb = Pixels.ARGBToAHSB(pixel);
			pixelSaturation[pixelI] = Pixels.getSaturation(hsb);
			pixelBrightness[pixelI] = Pixels.getBrightness(hsb);
		}

		// Bottom-up search for barrel edges.
		for ( int rowI = bufferHeight - 1, rowStartI = bufferLength - bufferWidth; rowI >= 0;
			--rowI, rowStartI -= bufferWidth )
		{
			// Does this row appears to contain the a barrel's horizontal strip?
			int numOrangePixelsInRow = countOrangePixels(rowStartI, bufferWidth);
			// Strictly greater, so a row with exactly the girth threshold of orange pixels does
			// not start a barrel.
			if ( numOrangePixelsInRow > numOrangePixelsInBarrelGirth )
			{
				// Attempt to find where top of barrel would be if the barrel was 
				// pointing directly at the camera with no "height", i.e., for each 
				// row and the rows above it, determine the left and right edge of the
				// barrel if the barrel were symmetrical and without height, then average
				// all these edges together.
				int barrelStripRowI = rowI;
				int avgLeftEdge = 0;
				int avgRightEdge = 0;
				// Clamped so the averaging never reads above row 0; for example, a hit at row 4
				// with a curve height of 10 averages only 5 rows.
				int numCurveRows = Math.min(maxHeightOfBarrelCurve, rowI + 1);
				for ( int curveRowI = rowI, curveRowStartI = rowStartI;
					curveRowI > barrelStripRowI - numCurveRows; 
					--curveRowI, curveRowStartI -= bufferWidth )
				{ 
					// Determine indeces of first and last colors above threshold.
					int numOrangeColors = countOrangePixels(curveRowStartI, bufferWidth);
					// If a noise edge is never reached (too few orange pixels), the row
					// contributes the full row span to the average.
					int leftmostOrangeColor = 0;
					int rightmostOrangeColor = bufferWidth - 1;

					// Skip a share of the orange pixels at each side as noise.
					int noiseTolerance 		    = (int)((numOrangeColors - 1) * barrelEdgeNoiseTolerance);
					int leftNoiseToleranceEdge  = noiseTolerance;
					int rightNoiseToleranceEdge = numOrangeColors - 1 - noiseTolerance;

					// Find left and right edges of barrel.
					for ( int rowTraverseI = 0, colorI = curveRowStartI, numOrangeSeen = 0;
						rowTraverseI < bufferWidth; ++rowTraverseI, ++colorI )
					{
						// The same test as countOrangePixels, so every pixel counted there is
						// seen here.
						if ( pixelOrangeness[colorI] >= orangeThreshold )
						{
							// numOrangeSeen is the 0-based position of this orange pixel.
							if ( numOrangeSeen == leftNoiseToleranceEdge )
							{
								leftmostOrangeColor = rowTraverseI;
							}
							if ( numOrangeSeen == rightNoiseToleranceEdge )
							{
								rightmostOrangeColor = rowTraverseI;
							}
							++numOrangeSeen;
						}
					}
					avgLeftEdge += leftmostOrangeColor;
					avgRightEdge += rightmostOrangeColor;
				}
				// Integer division truncates; the edges are the mean column over the curve rows.
				int left  = (avgLeftEdge/numCurveRows);
				int right = (avgRightEdge/numCurveRows);
				int width = right - left + 1;

				// Scan up barrel strip until top edge of barrel has been
				// found.
				int taperThreshold = (int)(width * barrelTaperTolerance);
				int top = barrelStripRowI;
				int barrelRowI;
				int scanStartI;
				int numGapRowsConsecutivelyUntilTop;
				
				// The row offset starts at the strip row and moves up one row per step; the loop
				// stops at the image top or after more than maxStripeGapLength consecutive thin
				// rows.
				for ( barrelRowI = barrelStripRowI, scanStartI = rowStartI + left,
						numGapRowsConsecutivelyUntilTop = 0;
					barrelRowI >= 0 && numGapRowsConsecutivelyUntilTop <= maxStripeGapLength;
					--barrelRowI, scanStartI -= bufferWidth )
				{
					// Does this row of the barrel's side contain enough orange
					// and white pixels to still belong to the barrel?
					// (Note: Spaces/empty rows exist on the barrel sides.)
					if ( (countOrangePixels(scanStartI, width) + countWhitePixels(scanStartI, width)) < taperThreshold )
					{
						// No. Count another gap row.
						++numGapRowsConsecutivelyUntilTop;
					}
					else
					{
						numGapRowsConsecutivelyUntilTop = 0;
						// The top only moves to rows that pass, so trailing gap rows never extend
						// the barrel.
						top = barrelRowI;
					}
				}
				
				// Did we detect edges of a seemingly large-enough bounding
				// box indicative of a barrel?
				int height = barrelStripRowI - top + 1;
				// Rejected candidates leave the buffers untouched, so the rows above them are
				// still scanned normally.
				if (height >= minHeightOfBarrel)
				{
					// Yes. Clear the defined boundaries in the pixel buffers.
					for ( int y = top, clearRowStartI = (top * bufferWidth) + left; y <= barrelStripRowI; y++, clearRowStartI += bufferWidth )
					{
						for ( int x = left, pixelI = clearRowStartI; x <= right; x++, pixelI++ )
						{
							// Overwriting the region stops higher rows of the same barrel from
							// triggering another detection as the scan continues upward.
							pixelOrangeness[pixelI] 	= -255;	// effectively disqualifies pixel as orange
							pixelSaturation[pixelI] 	= 255;	// effectively eliminates detection of white
							pixelBrightness[pixelI] 	= 0;	// ditto.
						}
					}

					// Record barrel boundary rectangle.
					Rectangle barrelBound = new Rectangle(left, top, width, height);
					barrelBoundList.add(barrelBound);
				}
			}
		}

		// Count barrels found in this frame.
		int numBarrels = barrelBoundList.size();

		// Draw barrel edges onto resultant buffer image.
		Graphics g = destImage.getGraphics();
		g.drawImage(sourceImage, 0, 0, null);
		g.setColor(BARREL_BOUND_COLOR);
		for ( int barrelI = 0; barrelI < numBarrels; ++barrelI )
		{
			Rectangle barrelBound 	= (Rectangle)barrelBoundList.get(barrelI);
			int x 					= barrelBound.x;
			int y 					= barrelBound.y;
			int width 				= barrelBound.width;
			int height 				= barrelBound.height;
			for ( int offset = BARREL_BOUND_THICKNESS; offset >= 0; --offset )
			{
				// Each pass insets the rectangle by 1 on every side; very small boxes can reach
				// zero or negative size.
				g.drawRect(x, y, width - 1, height - 1);
				++x;
				++y;
				width -= 2;
				height -= 2;
			}
		}
		// The list is an instance field, so it must be emptied here or barrels would pile up
		// across frames.
		barrelBoundList.clear();	// prepare for next invocation.

		// Write a debugging indicator of detected barrels, too.
		g.setColor(BARREL_COUNTER_COLOR);
		// The count was taken before the clear; the baseline is the bottom pixel row.
		g.drawString(String.valueOf(numBarrels), 0, bufferHeight - 1);
		g.dispose();
	}

	/**
	 * Count number of orange pixels in a row.
	 */
	private int countOrangePixels( int rowStartI, int width )
	{
		// The caller keeps rowStartI + width inside the buffer.
		int orangeThreshold = orangePixelDetectionThresholdParam.getValue();

		// Count number of orange pixels in row.
		int numOrangePixels = 0;
		while ( width > 0 )
		{
			if (pixelOrangeness[rowStartI] >= orangeThreshold)
				++numOrangePixels;
			--width;
			++rowStartI;
		}
		return numOrangePixels;
	}

	/**
	 * Count number of white pixels in a row.
	 */
	private int countWhitePixels( int rowStartI, int width )
	{
		int whiteSaturationThreshold = whitePixelSaturationThresholdParam.getValue();
		int whiteBrightnessThreshold = whitePixelBrightnessThresholdParam.getValue();

		// Count white pixels in row.
		int numWhitePixels = 0;
		while ( width > 0 )
		{
			// White means low saturation and enough brightness, both inclusive.
			if ( pixelSaturation[rowStartI] <= whiteSaturationThreshold &&
				pixelBrightness[rowStartI]  >= whiteBrightnessThreshold	 )
			{
				++numWhitePixels;
			}
			--width;
			++rowStartI;
		}
		return numWhitePixels;
	}

	public String toString()
	{
		return "Barrel Blob Finder";
	}

	// ParameterizedFilter implementation method.
	public FilterParam[] getParams()
	{
		return params;
	}
}
