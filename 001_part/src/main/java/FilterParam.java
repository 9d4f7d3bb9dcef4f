/**
 * Base for a named filter parameter; subclasses supply the name.
 */
public abstract class FilterParam
{
   public abstract String  getName();
}
