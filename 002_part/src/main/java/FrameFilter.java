import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

// FrameFilter
//
//   BufferedImage filter that draws a black frame around the border of the image.
//
public class FrameFilter
	implements BufferedImageFilter2, ParameterizedFilter
{
	private final IntFilterParam thicknessParam = new IntFilterParam("Thickness", 1, Integer.MAX_VALUE, 10);
	private final FilterParam[] params 			= {thicknessParam};

	// BufferedImageFilter2 implementation method.
	public void filter( BufferedImage sourceImage, BufferedImage destImage )
	{
		// Draw source on dest.
		Graphics g = destImage.getGraphics();
		g.drawImage(sourceImage, 0, 0, null);

		// Get the graphic settings ready to draw frame.
		g.setColor(Color.BLACK);

		// Frame the image.
		// Note that we have to increment x and y, so that each outline
		// gets inset from the edge of the bounding rect.
		int thickness = thicknessParam.getValue();
		// Each outline is inset 1 pixel from the previous one, so the frame is thickness pixels
		// wide; a thickness of 10 draws 10 nested rectangles.
		for ( int x = 0, y = 0, width = sourceImage.getWidth(), height = sourceImage.getHeight();
			x < thickness;
			x++, y++, width -= 2, height -= 2 )
		{
			g.drawRect(x, y, width - 1, height - 1);
		}
		g.dispose();
	}

	public String toString()
	{
		return "Frame";
	}

	// ParameterizedFilter implementation method.
	public FilterParam[] getParams()
	{
		return params;
	}
}
