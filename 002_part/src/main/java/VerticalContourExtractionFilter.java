// VerticalContourExtractionFilter
//
//   PixelBufferFilter2 that highlights contours along each column of the input image by comparing the average
// color of the pixels above each pixel with the average color of the pixels below it.
// Without directionality, each channel shows the magnitude of the variation (black means no contour).
// With directionality, each channel is centered on mid-gray, darker for a decrease and brighter for an
// increase from top to bottom.
//
public class VerticalContourExtractionFilter
	implements PixelBufferFilter2, ParameterizedFilter
{
	private final IntFilterParam stippleRadiusParam 	= new IntFilterParam("Stipple Radius", 1, Integer.MAX_VALUE, 5);
	private final BooleanFilterParam directionalParam 	= new BooleanFilterParam("Directional", false);
	private final FilterParam[] params 					= { stippleRadiusParam,
															directionalParam	};


	/**
	 * Constructs a VerticalContourExtractionFilter with default stipple radius and not directional.
	 */
	public VerticalContourExtractionFilter()
	{
		// Matches the parameter defaults: radius 5, non-directional.
		this(5, false);
	}

	/**
	 * Constructs a VerticalContourExtractionFilter.
	 * @param stippleRadius the stipple radius
	 * @param directional <code>true</code> if this filter should perform directional contour extraction; <code>false</code> if non-directional
	 */
	public VerticalContourExtractionFilter( int stippleRadius, boolean directional )
	{
		stippleRadiusParam.setValue(stippleRadius);
		directionalParam.setValue(directional);
	}

	// PixelBufferFilter2 implementation method.
	public void filter( int memSourceWidth, int memSourceHeight, int[] memSourcePixels, int[] memDestPixels )
	{
		// Cache frequently accessed parameter values.
		final int stippleRadius = stippleRadiusParam.getValue();
		final boolean directional = directionalParam.getValue();

		// Define blank row filler pixel for top and bottom margins.
		final int rowMarginDefPixel =	directional ?
											Pixels.packPixel(255, 128, 128, 128) :	// 128 means no contour.
											Pixels.packPixel(255, 0, 0, 0);			// 0 means no contour.

		// Traverse all pixels; top and bottom margins of specified stippling radius are non-overlappable and must be ignored.
		int pixelI = 0;

		// Output filler for top margin.
		int topMarginLen = Math.min(stippleRadius, memSourceHeight);
		for ( int topRowI = 0; topRowI < topMarginLen; ++topRowI )
		{
			for ( int colI = 0; colI < memSourceWidth; ++colI, ++pixelI )
			{
				memDestPixels[pixelI] = rowMarginDefPixel;
			}
		}
		// Rows at or below this index lack a full lower sample window; in an image less than twice
		// the radius tall, the margins meet and the bottom one takes the rows below the top one.
		int bottomMarginStartI = Math.max(memSourceHeight - stippleRadius, topMarginLen);

		// Do bulk of rows.
		for ( int middleRowI = topMarginLen; middleRowI < bottomMarginStartI; ++middleRowI )
		{
			for ( int colI = 0; colI < memSourceWidth; ++colI, ++pixelI )
			{
				// Compute total red, blue, and green in upper field.
				int upStippleTotalRed 		= 0;
				int upStippleTotalGreen 	= 0;
				int upStippleTotalBlue 		= 0;
				// Samples the radius pixels directly above in the same column, excluding the pixel
				// itself.
				for ( int upStippleI = stippleRadius, stippleUpSamplePos = pixelI - memSourceWidth;
					upStippleI > 0; --upStippleI, stippleUpSamplePos -= memSourceWidth )
				{
					final int pixel = memSourcePixels[stippleUpSamplePos];
					upStippleTotalRed += Pixels.getRed(pixel);
					upStippleTotalGreen += Pixels.getGreen(pixel);
					upStippleTotalBlue += Pixels.getBlue(pixel);
				}

				// Compute total red, blue, and green in lower field.
				int downStippleTotalRed 	= 0;
				int downStippleTotalGreen 	= 0;
				int downStippleTotalBlue 	= 0;
				for ( int downStippleI = stippleRadius, stippleDownSamplePos = pixelI + memSourceWidth;
					downStippleI > 0; --downStippleI, stippleDownSamplePos += memSourceWidth )
				{
					final int pixel = memSourcePixels[stippleDownSamplePos];
					downStippleTotalRed += Pixels.getRed(pixel);
					downStippleTotalGreen += Pixels.getGreen(pixel);
					downStippleTotalBlue += Pixels.getBlue(pixel);
				}

				// Compute intensity variation (i.e., difference between red, blue, and green RGB components).
				final int redVar 	= (downStippleTotalRed - upStippleTotalRed) / stippleRadius;
				final int greenVar 	= (downStippleTotalGreen - upStippleTotalGreen) / stippleRadius;
				final int blueVar 	= (downStippleTotalBlue - upStippleTotalBlue) / stippleRadius;

				// Determine appropriate RGB output color for this pixel.
				int outputRed;
				int outputGreen;
				int outputBlue;
				if (directional)
				{
					// Output a color between 0 and 255 for each channel that also accounts
					// for the direction of the variance.
					outputRed 	= 128 + redVar / 2;	// redVar = -255 → 1; 0 → 128; +255 → 255.
					outputGreen = 128 + greenVar / 2;
					outputBlue 	= 128 + blueVar / 2;
				}
				else
				{
					// Output color is intended to display only absolute variations, and
					// only in tone. Absolute value of difference becomes pixel component.
					outputRed 	= Math.abs(redVar);
					outputGreen = Math.abs(greenVar);
					outputBlue 	= Math.abs(blueVar);
				}

				// Write to pixel buffer.
				memDestPixels[pixelI] = Pixels.packPixel(255, outputRed, outputGreen, outputBlue);
			}
		}

		// Output filler for bottom margin.
		for ( int bottomRowI = bottomMarginStartI; bottomRowI < memSourceHeight; ++bottomRowI )
		{
			for ( int colI = 0; colI < memSourceWidth; ++colI, ++pixelI )
			{
				memDestPixels[pixelI] = rowMarginDefPixel;	// same as for top margin.
			}
		}
	}

	public String toString()
	{
		return "Contour Extraction (Vertical)";
	}

	// ParameterizedFilter implementation method.
	public FilterParam[] getParams()
	{
		return params;
	}
}
