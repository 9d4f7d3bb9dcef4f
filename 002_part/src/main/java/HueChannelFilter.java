// HueChannelFilter
//
//   HSB filter that creates a grayscale image based solely upon the hue channel
//   of each input image pixel.
//
public class HueChannelFilter
	implements PixelFilter
{
	// PixelFilter implementation method.
	public int filter( int pixel )
	{
		// Produce resulting hue channel version of this pixel.
		final int hue = Pixels.getHue(Pixels.ARGBToAHSB(pixel));
		// Each output channel is set to the hue value as returned by Pixels.
		return Pixels.packPixel(Pixels.getAlpha(pixel), hue, hue, hue);
	}

	public String toString()
	{
		return "HSB Channel (Hue)";
	}
}
