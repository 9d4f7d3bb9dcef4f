// SaturationChannelFilter
//
//   HSB filter that creates a grayscale image based solely upon the saturation channel
//   of each input image pixel.
//
public class SaturationChannelFilter
	implements PixelFilter
{
	// PixelFilter implementation method.
	public int filter( int pixel )
	{
		// Produce resulting saturation channel version of this pixel.
		final int saturation = Pixels.getSaturation(Pixels.ARGBToAHSB(pixel));
		// Each output channel is set to the saturation value as returned by Pixels.
		return Pixels.packPixel(Pixels.getAlpha(pixel), saturation, saturation, saturation);
	}

	public String toString()
	{
		return "HSB Channel (Saturation)";
	}
}
