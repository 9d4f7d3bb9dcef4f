/**
 * Holds a named float parameter whose value must stay within the fixed range min to max,
 * inclusive. Both constructors pass the value through setValue, so an instance never holds an
 * out-of-range value, and the three-argument form starts at min.
 */
public class FloatFilterParam
       extends FilterParam
{
   private final String name;
   private final float  min;
   private final float  max;
   private       float value;

   public FloatFilterParam( String name, float min, float max )
   {
      this( name, min, max, min );
   }

   public FloatFilterParam( String name, float min, float max, float value )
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

   public float getMin()
   {
      return( min );
   }

   public float getMax()
   {
      return( max );
   }

   public float getValue()
   {
      return( value );
   }

   /**
    * Rejects a value outside the range and keeps the old one; with min 0 and max 1, a value of 1.5
    * throws with the text "1.5 > 1.0".
    */
   public void setValue( float val )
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
