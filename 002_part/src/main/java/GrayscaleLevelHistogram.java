import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

// GrayscaleLevelHistogram
//
//   PixelBufferToBufferedImageFilter filter that visualizes a histogram of all 256 brightness levels of in a grayscale image.
// The histogram has a fixed size and is centered in the image.
//
public class GrayscaleLevelHistogram
	implements PixelBufferToBufferedImageFilter, ParameterizedFilter
{
	private static final int HISTOGRAM_BIN_WIDTH 	= 1;
	private static final int HISTOGRAM_WIDTH 		= HISTOGRAM_BIN_WIDTH * 256;
	private static final int HISTOGRAM_HEIGHT 		= 150;
	private static final Color BKGND_COLOR 			= Color.WHITE;
	private static final Color FRGND_COLOR 			= new Color(127,127,255);
	private static final Color BORDER_COLOR 		= Color.BLACK;
	private static final Color[] BIN_COLORS 		= new Color[256];

	// The one parameter of histograms: by how much to scale the height of the histogram.
	private final FloatFilterParam binHeightScaleFactorParam 
			= new FloatFilterParam("Bin Height Scale Factor", 0, Float.MAX_VALUE, 1f);
	private final FilterParam[] params = {binHeightScaleFactorParam};

	// Internal data structures to compute histogram during filtering.
	private int[] levels = new int[256];	// histogram totals for each level.


	static
	{
		// Ensure bin color cache is initialized.
		for ( int i = 0; i < 256; i++ )
		{
			// Precomputed grays so each bar is drawn in its own level's shade without allocating a
			// Color per frame.
			BIN_COLORS[i] = new Color(i, i, i);
		}
	}


	// PixelBufferToBufferedImageFilter implementation method.
	public void filter( int memSourceWidth, int memSourceHeight, int[] memSourcePixels,
			BufferedImage sourceImage, BufferedImage destImage )
	{
		final int dataLength = memSourcePixels.length;
		final float binHeightScaleFactor = binHeightScaleFactorParam.getValue();
		int maxLevelCount = 0;

		// Build histogram by counting occurrences of each
		// pixel level. Assume input is a grayscale image.
		for ( int i = 0; i < 256; i++ )
		{
			// Counts are kept between frames in an instance field, so they must be reset each
			// call.
			levels[i] = 0;
		}
		for ( int memPos = 0; memPos < dataLength; ++memPos )
		{
			// Averaging the three channels always gives 0..255, so the index is always within the
			// 256 bins.
			final int level = pixelToLevel(memSourcePixels[memPos]);
			++levels[level];
		}

		// Determine height of largest bin, so we can scale heights proportionally.
		for ( int i = 0; i < 256; i++ )
		{
			int levelCount = levels[i];
			if (levelCount > maxLevelCount)
				maxLevelCount = levelCount;
		}

		// Draw border, histogram, etc., around histogram bars.
		final Graphics g = destImage.getGraphics();
		g.setColor(BKGND_COLOR);
		g.fillRect(0, 0, memSourceWidth, memSourceHeight);
		// The translation centers the 256x150 histogram; for images smaller than that it goes
		// negative and the histogram is clipped by the image edges.
		g.translate((memSourceWidth - HISTOGRAM_WIDTH)/2, (memSourceHeight - HISTOGRAM_HEIGHT)/2);
		g.setColor(BORDER_COLOR);
		g.drawRect(-1, -1, HISTOGRAM_WIDTH + 1, HISTOGRAM_HEIGHT + 1);
		g.setColor(FRGND_COLOR);
		g.fillRect(0, 0, HISTOGRAM_WIDTH, HISTOGRAM_HEIGHT);

		// Limit bars to be in context of histogram.
		g.setClip(0, 0, HISTOGRAM_WIDTH, HISTOGRAM_HEIGHT);

		// Draw bars in histogram.
		for ( int level = 0, barLeftX = 0; level < 256; ++level, barLeftX += HISTOGRAM_BIN_WIDTH )
		{
			final int levelTotal = levels[level];
			// Scaled so the largest bin fills the full height at a factor of 1. An empty buffer
			// leaves maxLevelCount at 0, and the float division then gives NaN, which casts to a
			// height of 0.
			final int barHeight = (int)(binHeightScaleFactor * (levelTotal * HISTOGRAM_HEIGHT) / maxLevelCount);
			g.setColor(BIN_COLORS[level]);
			g.fillRect(barLeftX, HISTOGRAM_HEIGHT - barHeight, HISTOGRAM_BIN_WIDTH, barHeight);
		}
		g.dispose();
	}

	/**
	 * Computes the 0..255 brightness level of a grayscale pixel.
	 */
	private static int pixelToLevel( int pixel )
	{
		return (Pixels.getRed(pixel) + Pixels.getGreen(pixel)
				+ Pixels.getBlue(pixel)) / 3;
	}

	public String toString()
	{
		return "Grayscale Level Histogram";
	}

	// ParameterizedFilter implementation method.
	public FilterParam[] getParams()
	{
		return params;
	}
}
