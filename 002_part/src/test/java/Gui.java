import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Test support: starts ImageFilterDemo the way its README does and reaches its components on the
 * event dispatch thread.
 */
final class Gui
{
   private Gui()
   {
   }

   static void start() throws Exception
   {
      ImageFilterDemo.main( new String[0] );
      // Polls rather than assume the window is showing when main returns.
      waitFor( "the main window", () -> ImageFilterDemo.mainFrame.isShowing() );
   }

   static void run( Runnable task ) throws Exception
   {
      // Blocks until the task has run on the event dispatch thread. Calling this from that thread
      // throws an Error.
      SwingUtilities.invokeAndWait( task );
   }

   @SuppressWarnings( "unchecked" )
   static <T> T get( Callable<T> task ) throws Exception
   {
      // A one-element array carries the result out of the lambda, because captured locals must be
      // effectively final.
      Object[] result = new Object[1];
      run( () ->
      {
         try
         {
            result[0] = task.call();
         }
         catch( Exception ex )
         {
            // invokeAndWait hands this back to the caller wrapped in an InvocationTargetException.
            throw new RuntimeException( ex );
         }
      } );
      return( (T)result[0] );
   }

   static void waitFor( String what, BooleanSupplier condition ) throws Exception
   {
      // Allows 20 seconds, checking every 20 ms. The condition is evaluated on the event dispatch
      // thread each time.
      long end = System.currentTimeMillis() + 20000;
      while( !get( condition::getAsBoolean ) )
      {
         if( System.currentTimeMillis() > end )
            throw new AssertionError( "timed out waiting for " + what );
         Thread.sleep( 20 );
      }
   }

   /** The first component of the type under root, whose text is text unless text is null. */
   static <T extends Component> T find( Component root, Class<T> type, String text )
   {
      // The search is depth-first and checks the root before its children, so the first match in
      // that order wins.
      if( type.isInstance( root ) && ( text == null || text.equals( textOf( root ) ) ) )
         return( type.cast( root ) );
      if( root instanceof Container )
         for( Component child : ( (Container)root ).getComponents() )
         {
            T found = find( child, type, text );
            if( found != null )
               return( found );
         }
      return( null );
   }

   static String textOf( Component c )
   {
      if( c instanceof AbstractButton )
         return( ( (AbstractButton)c ).getText() );
      if( c instanceof JLabel )
         return( ( (JLabel)c ).getText().trim() );
      return( null );
   }

   static <T extends Component> T inFrame( Class<T> type, String text ) throws Exception
   {
      return( get( () -> find( ImageFilterDemo.mainFrame, type, text ) ) );
   }

   /** The options drawer: the window that the main window owns beside its dialogs. */
   static JWindow drawer()
   {
      // Returns the first owned JWindow, or null while the main window owns none.
      for( Window w : ImageFilterDemo.mainFrame.getOwnedWindows() )
         if( w instanceof JWindow )
            return( (JWindow)w );
      return( null );
   }

   /** The main window's button with that text; on the event dispatch thread. */
   static JButton button( String text )
   {
      return( find( ImageFilterDemo.mainFrame, JButton.class, text ) );
   }

   static JComboBox filterComboBox() throws Exception
   {
      // Returns the first combo box found in the main window.
      return( inFrame( JComboBox.class, null ) );
   }

   /** Picks the filter with that name in the Filter combo box. */
   static void select( String filterName ) throws Exception
   {
      JComboBox combo = filterComboBox();
      run( () ->
      {
         // A name that matches no item leaves the selection unchanged.
         for( int i = 0; i < combo.getItemCount(); i++ )
            if( combo.getItemAt( i ).toString().equals( filterName ) )
               combo.setSelectedItem( combo.getItemAt( i ) );
      } );
   }

   /** Clicks the button later, for a button that opens a modal dialog. */
   static void clickLater( String buttonText ) throws Exception
   {
      AbstractButton button = inFrame( AbstractButton.class, buttonText );
      // invokeAndWait would block until the modal dialog closed, so the click is only queued.
      SwingUtilities.invokeLater( button::doClick );
   }

   /** The component of the type in a modal dialog that is showing. */
   static <T extends Component> T inDialog( Class<T> type ) throws Exception
   {
      Object[] found = new Object[1];
      waitFor( "a dialog with a " + type.getSimpleName(), () ->
      {
         for( Window w : Window.getWindows() )
            if( w instanceof JDialog && w.isShowing() && find( w, type, null ) != null )
               found[0] = find( w, type, null );
         return( found[0] != null );
      } );
      return( type.cast( found[0] ) );
   }

   static void setInputFile( File file ) throws Exception
   {
      run( () -> ImageFilterDemo.setInputFile( file ) );
   }

   static BufferedImage image( int width, int height, Color color )
   {
      BufferedImage image = new BufferedImage( width, height, BufferedImage.TYPE_INT_ARGB );
      java.awt.Graphics g = image.getGraphics();
      g.setColor( color );
      g.fillRect( 0, 0, width, height );
      return( image );
   }

   static File imageFile( File dir, String name, Color color ) throws Exception
   {
      File file = new File( dir, name );
      // The file is written as a 30x30 PNG of one colour.
      ImageIO.write( image( 30, 30, color ), "png", file );
      return( file );
   }

   /** The pixel at (x, y) of the program's output image, as 0xRRGGBB; -1 while there is none. */
   static int outputRGB( int x, int y )
   {
      BufferedImage output = (BufferedImage)ImageFilterDemo.outputImage;
      // The masked value lies in 0..0xffffff, so -1 never stands for a real pixel.
      return( output == null ? -1 : output.getRGB( x, y ) & 0xffffff );
   }
}
