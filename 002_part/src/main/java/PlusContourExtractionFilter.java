// PlusContourExtractionFilter
//
//   AveragingFilter that combines horizontal and vertical contour extraction, highlighting contours
// along each row and column of the input image.
//
public class PlusContourExtractionFilter extends AveragingFilter
	implements ParameterizedFilter
{
	private final IntFilterParam stippleRadiusParam 	= new IntFilterParam("Stipple Radius", 1, Integer.MAX_VALUE, 5);
	private final FilterParam[] params 					= { stippleRadiusParam };


	/**
	 * Constructs a plus contour extraction filter with a stipple radius of 5.
	 */
	public PlusContourExtractionFilter()
	{
		this(5);
	}

	/**
	 * Constructs a plus contour extraction filter.
	 * @param stippleRadius the stipple radius
	 */
	public PlusContourExtractionFilter( int stippleRadius )
	{
		// Both sub-filters are non-directional, so each outputs absolute contour magnitudes before
		// the two are averaged.
		super(new PixelBufferFilter2[] {	new HorizontalContourExtractionFilter(stippleRadius, false),
											new VerticalContourExtractionFilter(stippleRadius, false)	});
		stippleRadiusParam.setValue(stippleRadius);
	}

	// PixelBufferFilter2 implementation method.
	public void filter( int memSourceWidth, int memSourceHeight, int[] memSourcePixels, int[] memDestPixels )
	{
		// Manually "bind" the vertical and horizontal contour extraction filters to our parameter, so that changes
		// are reflected when they function.
		((IntFilterParam)((HorizontalContourExtractionFilter)filters[0]).getParams()[0]).setValue(stippleRadiusParam.getValue());
		((IntFilterParam)((VerticalContourExtractionFilter)filters[1]).getParams()[0]).setValue(stippleRadiusParam.getValue());

		// Apply this averaging filter to source pixel buffer, dumping out into dest
		// pixel buffer.
		super.filter(memSourceWidth, memSourceHeight, memSourcePixels, memDestPixels);
	}

	public String toString()
	{
		return "Contour Extraction (Plus)";
	}

	// ParameterizedFilter implementation method.
	public FilterParam[] getParams()
	{
		return params;
	}
}
