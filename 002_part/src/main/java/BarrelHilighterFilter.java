// BarrelHilighterFilter
//
//   RGB filter that creates a gray-scale image by examining Red-Green. Darker (negative) values become more black.
// (i.e., we are hilighting orange pixels, which are very orange when red-green is positive.
//
public class BarrelHilighterFilter
	implements PixelFilter, ParameterizedFilter
{
	private final BooleanFilterParam clipNegativesParam = new BooleanFilterParam("Clip Negatives", true);
	private final IntFilterParam thresholdParam = new IntFilterParam("Threshold", -255, 255, 0);
	private final FilterParam[] params = {	clipNegativesParam,
											thresholdParam };

	// PixelFilter implementation method.
	public int filter( int pixel )
	{
		// Compute difference between red and green color channels.
		int redMinusGreen = Pixels.getRed(pixel) - Pixels.getGreen(pixel);

		// Should we perform spotlighting of orange (i.e., setting non-orange pixels to black)?
		if ( redMinusGreen < thresholdParam.getValue() )
			redMinusGreen = -255;	// Yes. force non-orange pixel to black.

		// Produce resulting grayscale version of this pixel.
		final int intensity = clipNegativesParam.getValue() ?
									(redMinusGreen < 0 ? 0 : redMinusGreen) :	// clip negative values.
									redMinusGreen/2 + 128;	// represent negative values.
		return Pixels.packPixel(Pixels.getAlpha(pixel), intensity, intensity, intensity);
	}

	public String toString()
	{
		return "Object Hilighter (Barrel: Orange = Red-Green)";
	}

	// ParameterizedFilter implementation method.
	public FilterParam[] getParams()
	{
		return params;
	}
}
