/*
 * Displays centered white text on gray, painting its own background and preferring a square size.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JLabel;

class JDesktopMessagePane
   extends JLabel
{
   public JDesktopMessagePane()
   {
      super();

      setHorizontalAlignment( CENTER );

      setForeground( Color.WHITE );
      setBackground( Color.GRAY  );
   }

   public JDesktopMessagePane( String text )
   {
      this();

      setText( text );
   }

   /**
    * Fills the whole bounds with the background before the label draws its text over it.
    */
   public void paintComponent( Graphics g )
   {
      g.setColor( getBackground() );
      g.fillRect( 0, 0, getWidth(), getHeight() );

      super.paintComponent( g );
   }

   public Dimension getPreferredSize()
   {
      Dimension rv = super.getPreferredSize();

      // The larger side is used for both axes: 80 wide by 20 high becomes 80 by 80.
      rv.width =
      rv.height = Math.max( rv.width, rv.height );

      return( rv );
   }

   /** {@inheritDoc} */
   public void setText( String text )
   {
      super.setText( text );
   }
}
