/**
 * A named boolean parameter.
 */
public class BooleanFilterParam
       extends FilterParam
{
   /**
    * The name is fixed when the object is made; only the value can change afterwards.
    */
   private final String  name;
   private       boolean value;

   public BooleanFilterParam( String name, boolean value )
   {
      super();

      this.name  = name;
      this.value = value;
   }

   public String getName()
   {
      return( name );
   }

   public boolean getValue()
   {
      return( value );
   }

   /**
    * Changes the value in place, so every holder of this object sees the new value on its next
    * getValue.
    */
   public void setValue( boolean val )
   {
      value = val;
   }
}
