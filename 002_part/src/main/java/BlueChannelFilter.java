// BlueChannelFilter
//
//   RGB filter that creates a grayscale image based solely upon the blue color channels of each pixel.
//   It is represented grayscale OR as blue.
//
public class BlueChannelFilter
	implements PixelFilter, ParameterizedFilter
{
	private final BooleanFilterParam grayscaleParam = new BooleanFilterParam("Grayscale", true);
	private final FilterParam[] params = { grayscaleParam };

	// PixelFilter implementation method.
	public int filter( int pixel )
	{
		// Produce resulting blue channel version of this pixel.
		final boolean grayscale = grayscaleParam.getValue();
		final int intensity = Pixels.getBlue(pixel);
		// In non-grayscale mode the red and green channels are zeroed, leaving a pure blue image.
		return Pixels.packPixel(Pixels.getAlpha(pixel),
			(grayscale ? intensity : 0), (grayscale ? intensity : 0), intensity);
	}

	public String toString()
	{
		return "RGB Channel (Blue)";
	}

	// ParameterizedFilter implementation method.
	public FilterParam[] getParams()
	{
		return params;
	}
}
