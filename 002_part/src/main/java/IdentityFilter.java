import java.awt.Image;

// IdentityFilter
//
//   ImageFilter that does no transformation to the image.
//
public class IdentityFilter
	implements ImageFilter
{
	// ImageFilter implementation method.
	public Image createFilteredImage( Image sourceImage )
	{
		// Returns the same instance rather than a copy.
		return sourceImage;
	}

	public String toString()
	{
		return "Identity";
	}
}
