/*
 * Builds a temporary plugins folder with two prebuilt filter classes, a compiled class of no
 * filter type, a compiled filter whose constructor throws and a text file named as a class. It
 * then starts the GUI with user.dir on that folder's parent and stderr captured, and checks that
 * only the two good filters are listed, in order, that the odd class is kept as unknown, and that
 * each bad plug-in prints its own error.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The plug-in loader on a plugins folder that holds, beside two of the build's filters, a class of
 * no filter type, a class file that does not load and a filter whose constructor throws.
 */
public class PluginLoaderTest
{
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   /**
    * Compiles one source with the system compiler against the test class path, writing the class
    * file into dir. A non-zero compiler result fails the test, and the source is then deleted so
    * only the class file is left.
    */
   private static void compile( File dir, String name, String source ) throws Exception
   {
      File file = new File( dir, name + ".java" );
      Files.write( file.toPath(), source.getBytes( "UTF-8" ) );
      assertEquals( 0, ToolProvider.getSystemJavaCompiler().run(
                          null, null, null, "-cp", System.getProperty( "java.class.path" ),
                          "-d", dir.getPath(), file.getPath() ) );
      file.delete();
   }

   @Test
   public void supportedFiltersStayWhenOthersAreUnknownOrFail() throws Exception
   {
      File plugins = tmp.newFolder( "plugins" );
      // These are copied from a plugins folder relative to the working directory, so the build's
      // filter classes must already be there.
      for( String filter : new String[] { "IdentityFilter", "RGBInversionFilter" } )
         Files.copy( new File( "plugins", filter + ".class" ).toPath(),
                     new File( plugins, filter + ".class" ).toPath(), StandardCopyOption.REPLACE_EXISTING );
      compile( plugins, "NotAFilter", "public class NotAFilter {}" );
      compile( plugins, "FailingFilter",
               "public class FailingFilter implements PixelFilter {\n"
               + "  public FailingFilter() { throw new IllegalStateException(); }\n"
               + "  public int filter(int pixel) { return pixel; }\n}" );
      // These are bytes of plain text, so this file cannot be defined as a class.
      Files.write( new File( plugins, "Broken.class" ).toPath(), "not a class".getBytes( "UTF-8" ) );

      ByteArrayOutputStream err = new ByteArrayOutputStream();
      PrintStream stderr = System.err;
      System.setErr( new PrintStream( err, true ) );
      System.setProperty( "user.dir", tmp.getRoot().getPath() );
      try
      {
         Gui.start();
      }
      finally
      {
         // Restored even if start throws, so later tests print to the real stderr.
         System.setErr( stderr );
      }

      JComboBox combo = Gui.filterComboBox();
      assertEquals( Arrays.asList( "Identity", "RGB Inversion" ),
                    Gui.get( () -> Arrays.asList( combo.getItemAt( 0 ).toString(), combo.getItemAt( 1 ).toString() ) ) );
      assertEquals( 2, combo.getItemCount() );
      assertEquals( "NotAFilter", ( (Class)ImageFilterDemoPlugins.unknownPluginClasses.get( 0 ) ).getName() );
      String messages = err.toString( "UTF-8" );
      assertTrue( messages, messages.contains( "Plugin \"NotAFilter\" is of unknown type" ) );
      assertTrue( messages, messages.contains( "Unable to load plugin \"Broken\"" ) );
      assertTrue( messages, messages.contains( "Unable to instantiate filter \"FailingFilter\"" ) );
   }
}
