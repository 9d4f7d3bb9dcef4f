// HorizontalFlipFilter
//
//   Flips the image from left to right.
//
public class HorizontalFlipFilter
	implements PixelBufferFilter
{
	// PixelBufferFilter implementation method.
	public void filter( int width, int height, int[] pixels )
	{
		// For an odd width, the middle pixel stays in place.
		for ( int y = 0, rowStartIdx = 0, halfWidth = width / 2; y < height;
			rowStartIdx += width, ++y )
		{
			// Define swapping pixels for this horizontal line.
			int x1 = rowStartIdx;
			int x2 = rowStartIdx + width - 1;

			for ( int x = 0; x < halfWidth; ++x, ++x1, --x2 )
			{
				// Perform desired swap.
				final int tmp = pixels[x1];
				pixels[x1] = pixels[x2];
				pixels[x2] = tmp;
			}
		}
	}

	public String toString()
	{
		return "Horizontal Flip";
	}
}
