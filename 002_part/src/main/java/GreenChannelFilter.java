// GreenChannelFilter
//
//   RGB filter that creates a grayscale image based solely upon the green color channels of each pixel.
//   It can be represented grayscale OR as green.
//
public class GreenChannelFilter
	implements PixelFilter, ParameterizedFilter
{
	private final BooleanFilterParam grayscaleParam = new BooleanFilterParam("Grayscale", true);
	private final FilterParam[] params = { grayscaleParam };

	// PixelFilter implementation method.
	public int filter( int pixel )
	{
		// Produce resulting green channel version of this pixel.
		final boolean grayscale = grayscaleParam.getValue();
		final int intensity = Pixels.getGreen(pixel);
		// In non-grayscale mode red and blue are zeroed, leaving a pure green image.
		return Pixels.packPixel(Pixels.getAlpha(pixel),
				(grayscale ? intensity : 0), intensity, (grayscale ? intensity : 0));
	}

	public String toString()
	{
		return "RGB Channel (Green)";
	}

	// ParameterizedFilter implementation method.
	public FilterParam[] getParams()
	{
		return params;
	}
}
