/*
 * Lays out three 20x10 panels in a 100-wide row with ListLayout and checks that the single panel
 * added with Boolean.TRUE takes the spare width. Then it checks the add constraints the layout
 * refuses: a second absorber, and a constraint that is not a Boolean.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JPanel;

import org.junit.Test;

public class ListLayoutTest
{
   private static JPanel item()
   {
      JPanel item = new JPanel();
      item.setPreferredSize( new Dimension( 20, 10 ) );
      return( item );
   }

   @Test
   public void oneComponentAloneAbsorbsTheExtraSpace()
   {
      Container row = new Container();
      row.setLayout( new ListLayout( ListLayout.X_AXIS, ListLayout.CENTER ) );
      JPanel first = item(), absorber = item(), last = item();
      row.add( first );
      row.add( absorber, Boolean.TRUE );
      row.add( last );
      row.setSize( 100, 10 );
      row.doLayout();
      assertEquals( 20, first.getWidth() );
      // The preferred widths add up to 60 of the 100, so the absorber gets 20 + 40 = 60 and the
      // last panel starts at 20 + 60 = 80.
      assertEquals( 60, absorber.getWidth() );
      assertEquals( 80, last.getX() );

      try
      {
         row.add( item(), Boolean.TRUE );
         fail( "a second absorber was taken" );
      }
      catch( IllegalStateException expected )
      {
      }
      try
      {
         row.add( item(), "wide" );
         fail( "a constraint other than Boolean was taken" );
      }
      catch( IllegalArgumentException expected )
      {
      }

      // Once the absorber is removed, a new Boolean.TRUE add is accepted; the test passes as long
      // as it throws nothing.
      row.remove( absorber );
      row.add( item(), Boolean.TRUE );
   }
}
