// RedChannelFilter
//
//   RGB filter that creates a grayscale image based solely upon the red color channel of each pixel.
//   It can be represented grayscale OR as red.
//
public class RedChannelFilter
	implements PixelFilter, ParameterizedFilter
{
	private final BooleanFilterParam grayscaleParam = new BooleanFilterParam("Grayscale", true);
	private final FilterParam[] params = { grayscaleParam };

	// PixelFilter implementation method.
	public int filter( int pixel )
	{
		// Produce resulting red channel version of this pixel.
		final boolean grayscale = grayscaleParam.getValue();
		final int intensity = Pixels.getRed(pixel);
		// In non-grayscale mode green and blue are zeroed, leaving a pure red image.
		return Pixels.packPixel(Pixels.getAlpha(pixel),
				intensity, (grayscale ? intensity : 0), (grayscale ? intensity : 0));
	}

	public String toString()
	{
		return "RGB Channel (Red)";
	}

	// ParameterizedFilter implementation method.
	public FilterParam[] getParams()
	{
		return params;
	}
}
