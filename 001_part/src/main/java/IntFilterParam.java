/**
 * Holds a named int parameter whose value must stay within the fixed range min to max, inclusive.
 * Both constructors pass the value through setValue, so a min greater than max makes construction
 * throw, and the three-argument form starts at min.
 */
public class IntFilterParam
       extends FilterParam
{
   private final String name;
   private final int    min;
   private final int    max;
   private       int value;

   public IntFilterParam( String name, int min, int max )
   {
      this( name, min, max, min );
   }

   public IntFilterParam( String name, int min, int max, int value )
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

   public int getMin()
   {
      return( min );
   }

   public int getMax()
   {
      return( max );
   }

   public int getValue()
   {
      return( value );
   }

   /**
    * Rejects a value outside the range and keeps the old one; with min 1 and max 10, a value of 0
    * throws with the text "0 < 1".
    */
   public void setValue( int val )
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
