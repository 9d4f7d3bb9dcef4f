// BrightnessChannelFilter
//
//   HSB filter that creates a grayscale image based solely upon the brightness channel
//   of each input image pixel.
//
public class BrightnessChannelFilter
	implements PixelFilter
{
	// PixelFilter implementation method.
	public int filter( int pixel )
	{
		// Produce resulting brightness channel version of this pixel.
		final int brightness = Pixels.getBrightness(Pixels.ARGBToAHSB(pixel));
		// Each output channel is set to the HSB brightness, giving a gray pixel.
		return Pixels.packPixel(Pixels.getAlpha(pixel), brightness, brightness, brightness);
	}

	public String toString()
	{
		return "HSB Channel (Brightness)";
	}
}
