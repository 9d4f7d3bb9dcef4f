// RGBInversionFilter
//
//   RGB filter that inverts (computes negative of) each pixel.
//
public class RGBInversionFilter
	implements PixelFilter
{
	// PixelFilter implementation method.
	public int filter( int pixel )
	{
		// Alpha is kept; each color channel becomes 255 minus itself, so 0 and 255 swap.
		return Pixels.packPixel(Pixels.getAlpha(pixel),
			255 - Pixels.getRed(pixel), 255 - Pixels.getGreen(pixel), 255 - Pixels.getBlue(pixel));
	}

	public String toString()
	{
		return "RGB Inversion";
	}
}
