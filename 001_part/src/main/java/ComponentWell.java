import java.awt.Component;
import java.awt.Container;

/** A <code>Container</code> that displays at most one other
  * <code>Component</code>, which completely fills it. A
  * <code>ComponentWell</code> may either contain another component or
  * nothing.
  */
public class ComponentWell
       extends Container
{
   /** Constructs a <code>ComponentWell</code> that is devoid
     * of a matching <code>Component</code>.
     */
   public ComponentWell()
   {
      super();

      setLayout( new FillLayout() );
   }

   /** Constructs a <code>ComponentWell</code> that displays
     * <code>comp</code>. If <code>comp</code> is <code>null</code>
     * then this <code>ComponentWell</code> does not display anything.
     * @param comp  The <code>Component</code> displayed by this
     *        <code>ComponentWell</code>.
     */
   public ComponentWell( Component comp )
   {
      this();
      setComponent( comp );
   }

   /** Sets the <code>Component</code> displayed by this 
     * <code>ComponentWell</code>. Any <code>Component</code> 
     * previously displayed in this <code>ComponentWell</code> will
     * be removed by this method. If <code>comp</code> is 
     * <code>null</code>, then this <code>ComponentWell</code> will 
     * display nothing.
     * @param comp  The <code>Component</code> that this
     *           <code>ComponentWell</code> will display.
     */
   public void setComponent( Component comp )
   {
      // Every child is removed first, so the well never holds more than one component.
      while( super.getComponentCount() != 0 )
         super.remove( 0 );

      if( comp != null )
         super.add( comp );

      // Revalidating and repainting here make a swap of the component visible at once, without
      // waiting for a later layout pass.
      super.invalidate();
      super.validate();
      super.repaint();
   }

   /**
     * @return The <code>Component</code> displayed by this
     *         <code>ComponentWell</code>. <code>null</code>
     *         is returned if no <code>Component</code> is 
     *         being displayed.
     */
   public Component getComponent()
   {
      return( super.getComponentCount() != 0 ? 
              super.getComponent( 0 )        :
              null                            );
   }
}
