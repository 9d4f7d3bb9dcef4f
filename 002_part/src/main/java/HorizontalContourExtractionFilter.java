// HorizontalContourExtractionFilter
//
//   PixelBufferFilter2 that highlights contours along each row of the input image by comparing the average
// color of the pixels left of each pixel with the average color of the pixels right of it.
// Without directionality, each channel shows the magnitude of the variation (black means no contour).
// With directionality, each channel is centered on mid-gray, darker for a decrease and brighter for an
// increase from left to right.
//
public class HorizontalContourExtractionFilter
	implements PixelBufferFilter2, ParameterizedFilter
{
	private final IntFilterParam stippleRadiusParam 	= new IntFilterParam("Stipple Radius", 1, Integer.MAX_VALUE, 5);
	private final BooleanFilterParam directionalParam 	= new BooleanFilterParam("Directional", false);
	private final FilterParam[] params 					= { stippleRadiusParam,
															directionalParam	};


	/**
	 * Constructs a horizontal contour extraction filter that is not directional and using a stipple
	 * radius of 5.
	 */
	public HorizontalContourExtractionFilter()
	{
		// Matches the parameter defaults: radius 5, non-directional.
		this(5, false);
	}

	/**
	 * Constructs a horizontal contour extraction filter.
	 * @param stippleRadius the stipple radius
	 * @param directional <code>true</code> if this filter should perform directional contour extraction; <code>false</code> if non-directional
	 */
	public HorizontalContourExtractionFilter( int stippleRadius, boolean directional )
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

		// Define blank row filler pixel for left margin (for entire margin).
		final int leftRowMarginDefPixel = directional ?
											Pixels.packPixel(255, 128, 128, 128) :	// 128 means no contour.
											Pixels.packPixel(255, 0, 0, 0);			// 0 means no contour.

		// Traverse all pixels; left and right margins of specified stippling radius are non-overlappable and must be ignored.
		// In an image less than twice the radius wide, the margins meet and the right one takes the columns after the left one.
		for ( int rowI = 0, pixelI = 0, leftMarginLen = Math.min(stippleRadius, memSourceWidth),
			rightMarginStartI = Math.max(memSourceWidth - stippleRadius, leftMarginLen);
			rowI < memSourceHeight; ++rowI )
		{
			// Output filler for left margin.
			for ( int leftColI = 0; leftColI < leftMarginLen; ++leftColI, ++pixelI )
				memDestPixels[pixelI] = leftRowMarginDefPixel;

			// Find average intensity variance in each pixel's stippling field; convert to brightness.
			for ( int colI = leftMarginLen; colI < rightMarginStartI; ++colI, ++pixelI )
			{
				// Compute total red, blue, and green in left field.
				int leftStippleTotalRed 	= 0;
				int leftStippleTotalGreen 	= 0;
				int leftStippleTotalBlue 	= 0;
				// Samples the radius pixels immediately left of the current pixel, excluding the
				// pixel itself.
				for ( int leftStippleI = stippleRadius, stippleLeftSamplePos = pixelI - 1;
					leftStippleI > 0; --leftStippleI, --stippleLeftSamplePos )
				{
					final int pixel = memSourcePixels[stippleLeftSamplePos];
					leftStippleTotalRed += Pixels.getRed(pixel);
					leftStippleTotalGreen += Pixels.getGreen(pixel);
					leftStippleTotalBlue += Pixels.getBlue(pixel);
				}

				// Compute total red, blue, and green in right field.
				int rightStippleTotalRed 	= 0;
				int rightStippleTotalGreen 	= 0;
				int rightStippleTotalBlue 	= 0;
				for ( int rightStippleI = stippleRadius, stippleRightSamplePos = pixelI + 1;
					rightStippleI > 0; --rightStippleI, ++stippleRightSamplePos )
				{
					final int pixel = memSourcePixels[stippleRightSamplePos];
					rightStippleTotalRed += Pixels.getRed(pixel);
					rightStippleTotalGreen += Pixels.getGreen(pixel);
					rightStippleTotalBlue += Pixels.getBlue(pixel);
				}

				// Compute intensity variation (i.e., difference between red, blue, and green RGB components).
				final int redVar 	= (rightStippleTotalRed - leftStippleTotalRed) / stippleRadius;
				final int greenVar 	= (rightStippleTotalGreen - leftStippleTotalGreen) / stippleRadius;
				final int blueVar 	= (rightStippleTotalBlue - leftStippleTotalBlue) / stippleRadius;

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

			// Output filler for right margin.
			final int rightMarginLen = memSourceWidth - rightMarginStartI;
			for ( int rightColI = 0; rightColI < rightMarginLen; ++rightColI, ++pixelI )
				memDestPixels[pixelI] = leftRowMarginDefPixel;	// same as for left margin.
		}
	}

	public String toString()
	{
		return "Contour Extraction (Horizontal)";
	}

	// ParameterizedFilter implementation method.
	public FilterParam[] getParams()
	{
		return params;
	}
}
