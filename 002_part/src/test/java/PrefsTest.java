/*
 * Checks that the demo's preferences last between program runs and that preferences marked with a
 * newer major version are refused. Each test starts fresh JVMs on this class's main, all pointed
 * at one temporary preferences root. Depending on its argument, main stores values, prints them,
 * or plants a newer version marker and opens the file chooser to catch the resulting message. The
 * tests then read the child's exit code and merged output.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The preferences across runs: each run is a JVM of its own, started on this class's main, with
 * a preferences store of the test's own.
 */
public class PrefsTest
{
   @Rule
   public TemporaryFolder tmp = new TemporaryFolder();

   /** Runs main in a new JVM; returns its exit code and what it printed. */
   private List<Object> run( File prefsRoot, String... args ) throws Exception
   {
      // The userRoot property sends the child's user preferences to prefsRoot, and the test's own
      // class path lets the child find PrefsTest and the program.
      List<String> command = new ArrayList<>( Arrays.asList(
                                System.getProperty( "java.home" ) + "/bin/java",
                                "-Djava.util.prefs.userRoot=" + prefsRoot,
                                "-cp", System.getProperty( "java.class.path" ), "PrefsTest" ) );
      command.addAll( Arrays.asList( args ) );
      File output = tmp.newFile();
      Process process = new ProcessBuilder( command ).redirectErrorStream( true ).redirectOutput( output ).start();
      // A child still running after 60 seconds is killed and awaited, so the exitValue call below
      // does not meet a live process.
      if( !process.waitFor( 60, TimeUnit.SECONDS ) )
         process.destroyForcibly().waitFor();
      return( Arrays.asList( process.exitValue(), new String( Files.readAllBytes( output.toPath() ), "UTF-8" ) ) );
   }

   public static void main( String[] args ) throws Exception
   {
      // args[0] must be present; store and print are matched exactly, and any other word runs the
      // newer-version case.
      if( args[0].equals( "store" ) )
      {
         ImageFilterDemoPrefs.setLastSelectedInputFile( new File( "/images/in.png" ) );
         ImageFilterDemoPrefs.setLastSelectedOutputDirectory( new File( "/images/out" ) );
         ImageFilterDemoPrefs.setLastChosenOutputFormatName( "png" );
      }
      else if( args[0].equals( "print" ) )
      {
         System.out.println( "stored: " + ImageFilterDemoPrefs.getLastSelectedInputFile() + " "
                             + ImageFilterDemoPrefs.getLastSelectedOutputDirectory() + " "
                             + ImageFilterDemoPrefs.getLastChosenOutputFormatName() );
      }
      else
      {
         // Preferences stored by a later major version; the first look at them shows a message.
         Preferences.userNodeForPackage( Object.class ).node( "ImageFilterDemo/PrefsVersion" ).putInt( "major", 2 );
         // Flushed so the marker is in the store before the program reads its preferences.
         Preferences.userRoot().flush();
         ImageFilterDemo.main( new String[0] );
         SwingUtilities.invokeLater( ImageFilterDemo.chooseFileButton::doClick );
         JOptionPane pane = Gui.inDialog( JOptionPane.class );
         System.out.println( "message: " + pane.getMessage() );
         // Disposes the message's window on the event thread; the test then expects this JVM to
         // exit with code 1.
         SwingUtilities.invokeLater( SwingUtilities.getWindowAncestor( pane )::dispose );
      }
   }

   @Test
   public void lastFilesAndFormatOutlastTheRun() throws Exception
   {
      File prefsRoot = tmp.newFolder();
      assertEquals( 0, run( prefsRoot, "store" ).get( 0 ) );
      List<Object> next = run( prefsRoot, "print" );
      // The second JVM shares only prefsRoot with the first, so seeing the values proves they were
      // written to the store.
      assertTrue( (String)next.get( 1 ), ( (String)next.get( 1 ) ).contains( "stored: /images/in.png /images/out png" ) );
   }

   @Test
   public void preferencesOfAnotherMajorVersionAreRefusedWithAMessage() throws Exception
   {
      List<Object> result = run( tmp.newFolder(), "newer" );
      assertTrue( (String)result.get( 1 ), ( (String)result.get( 1 ) ).contains(
                     "message: The version of this program's stored preferences is newer than this version" ) );
      assertEquals( 1, result.get( 0 ) );
   }
}
