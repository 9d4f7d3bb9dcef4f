/**
 * Holds a named double parameter whose value must stay within the fixed range min to max,
 * inclusive. Both constructors pass the value through setValue, so an instance never holds an
 * out-of-range value, and the three-argument form starts at min.
 */
public class DoubleFilterParam
       extends FilterParam
{
   private final String name;
   private final double min;
   private final double max;
   private       double value;

   public DoubleFilterParam( String name, double min, double max )
   {
      this( name, min, max, min );
   }

   public DoubleFilterParam( String name, double min, double max, double value )
   {
      super();

      this.name  = name;
      this.min   = min;
      this.max   = max;

      setValue( value );
   }

   public String getName()
   {
      return( name );
   }

   public double getMin()
   {
      return( min );
   }

   public double getMax()
   {
      return( max );
   }

   public double getValue()
   {
      return( value );
   }

   /**
    * Rejects a value outside the range and keeps the old one; with min 0 and max 1, a value of 1.5
    * throws with the text "1.5 > 1.0".
    */
   public void setValue( double val )
   {
      if( val < min )
         throw new IllegalArgumentException(
                         "value out of range (value < min): " +
                         val + " < " + min                     );

      if( val > max )
         throw new IllegalArgumentException(
                         "value out of range (value > max): " +
                         val + " > " + max                     );

      value = val;
   }
}
