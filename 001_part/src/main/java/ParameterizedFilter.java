/**
 * Interface that declares that this BufferedImageFilter implementation
 * is parameterizable.  This specifies a set of FilterParam instances that can
 * act as handles to read and write the filters's parameter values.  Such
 * parameter lists are often used to construct GUI components to manipulate
 * those parameters.
 *
 */
public interface ParameterizedFilter {

  /** Returns a the parameters of the filter. */
  public FilterParam[] getParams();
}
