/*
 * Keeps the most recently used input file, output directory and output format name in the user
 * preferences store, under a node named ImageFilterDemo. The static initializer opens that node
 * and writes the supported version numbers if the node did not exist or could not be read. It then
 * exits the program if the stored major version differs from the supported one, and registers a
 * shutdown hook that flushes the store. The public getters and setters read and write single keys
 * of that node, and flush can push changes out earlier.
 */
import java.io.File;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

/** Stores most recently used settings for later access by the program.
  * @see #flush
  */
public class ImageFilterDemoPrefs
{
   private static final boolean VERBOSE = false;

   /**
    * Only the major version is compared at startup; a stored value above or below 1 ends the
    * program.
    */
   private static final int SUPPORTED_PREFS_MAJOR_VERSION = 1;
   private static final int SUPPORTED_PREFS_MINOR_VERSION = 2;

   private static final String PREFS_DOMAIN                 = "ImageFilterDemo";
   private static final String ATTR_PATH_OF_LAST_SELECTED_INPUT_FILE =
                                                      "lastSelectedInputFile.path";
   private static final String ATTR_PATH_OF_LAST_SELECTED_OUTPUT_DIR =
                                                      "lastSelectedOutputDir.path";
   private static final String ATTR_NAME_OF_LAST_CHOSEN_OUTPUT_FORMAT =
                                                      "lastChosenOutputFormat.name";

   private static final String NODE_PREFS_VERSION = "PrefsVersion";
   private static final String ATTR_PREFS_MINOR_VERSION = "minor";
   private static final String ATTR_PREFS_MAJOR_VERSION = "major";

   /**
    * Set once by the static initializer; every accessor reads and writes through it.
    */
   private static Preferences prefs = null;

   static
   {
      boolean needsInit = true;
      try
      {
         // The program's node sits below the user node for the package of Object.
         Preferences root = Preferences.userNodeForPackage( Object.class );
         try
         {
            needsInit = !root.nodeExists( PREFS_DOMAIN );
         }
         catch( BackingStoreException ex )
         {
            System.err.println( "Error reading preferences from persistent storage:" );
            ex.printStackTrace( System.err );
            System.err.println( "" );
            System.err.println( "Resetting preferences to default values." );
            // An unreadable store is treated like a missing one, so the version numbers are
            // written again.
            needsInit = true;
         }

         // node creates the child if it is absent, so prefs is set whether or not it existed
         // before.
         prefs = root.node( PREFS_DOMAIN );
      }
      catch( SecurityException ex )
      {
         JOptionPane.showMessageDialog(
                             null,
                             "Access to this program's stored preferences was denied " +
                             "(due to insufficient permissions).",
                             "Preference Access Error",
                             JOptionPane.ERROR_MESSAGE,
                             null                       );
         // Exiting here keeps the rest of the initializer from running with prefs still null.
         System.exit(1);
      }

      // A new node gets version 1.2 written and flushed before the check, which then passes.
      if( needsInit )
         initPrefs();

      checkPrefsVersion();

      // Changes reach storage when the JVM shuts down even if flush is never called; errors at
      // that point are only printed.
      Runtime.getRuntime().addShutdownHook(
         new Thread( "Shutdown: Save Preferences" )
         {
            public void run()
            {
               try
               {
                  flushNow();
               }
               catch( Throwable ex )
               {
                  System.err.println(
                     "Error while flushing preferences to storage:");
                  ex.printStackTrace( System.err );
               }
            }
         }
      );
   }

   private static final void initPrefs()
   {
      setPrefsMajorVersion( SUPPORTED_PREFS_MAJOR_VERSION );
      setPrefsMinorVersion( SUPPORTED_PREFS_MINOR_VERSION );

      flush();
   }

   private static final void checkPrefsVersion()
   {
      int majorVersion = getPrefsMajorVersion();

      // A stored major version of 0 gives the older message and 2 gives the newer one; a missing
      // value reads as 1 and passes.
      if( majorVersion < SUPPORTED_PREFS_MAJOR_VERSION )
      {
         JOptionPane.showMessageDialog(
                             null,
                             "The version of this program's stored preferences " +
                             "is older than this version of ImageFilterDemo " +
                             "knows how to access. ",
                             "Preference Access Error",
                             JOptionPane.ERROR_MESSAGE,
                             null                       );
         System.exit(1);
      }
      else if( majorVersion > SUPPORTED_PREFS_MAJOR_VERSION )
      {
         JOptionPane.showMessageDialog(
                             null,
                             "The version of this program's stored preferences " +
                             "is newer than this version of ImageFilterDemo " +
                             "knows how to access.",
                             "Preference Access Error",
                             JOptionPane.ERROR_MESSAGE,
                             null                       );
         System.exit(1);
      }
   }

   private ImageFilterDemoPrefs()
   {
   }

   /**
    * Reads from the PrefsVersion child node, which node() creates on access if it is absent.
    */
   private static int getPrefsMajorVersion()
   {
      // A missing version value defaults to the supported one.
      return(
         prefs.node( NODE_PREFS_VERSION ).getInt(ATTR_PREFS_MAJOR_VERSION, SUPPORTED_PREFS_MAJOR_VERSION) );
   }

   private static int getPrefsMinorVersion()
   {
      // A missing minor version value defaults to the supported one.
      return(
         prefs.node( NODE_PREFS_VERSION ).getInt(ATTR_PREFS_MINOR_VERSION, SUPPORTED_PREFS_MINOR_VERSION) );
   }

   private static void setPrefsMajorVersion( int ver )
   {
      prefs.node( NODE_PREFS_VERSION ).putInt( ATTR_PREFS_MAJOR_VERSION, ver );
   }

   private static void setPrefsMinorVersion( int ver )
   {
      prefs.node( NODE_PREFS_VERSION ).putInt( ATTR_PREFS_MINOR_VERSION, ver );
   }

   public static File getLastSelectedInputFile()
   {
      String path = prefs.get( ATTR_PATH_OF_LAST_SELECTED_INPUT_FILE, null );
      // A missing key gives null rather than a File.
      return( path != null ? new File(path) : null );
   }

   public static void setLastSelectedInputFile( File file )
   {
      // The absolute path is stored, so a relative file is resolved against the working directory
      // at the time of this call.
      String path = file != null ? file.getAbsolutePath() : null;
      // Preferences cannot store null; a null file clears the setting
      if( path != null )
         prefs.put( ATTR_PATH_OF_LAST_SELECTED_INPUT_FILE, path );
      else
         prefs.remove( ATTR_PATH_OF_LAST_SELECTED_INPUT_FILE );
   }

   public static File getLastSelectedOutputDirectory()
   {
      String path = prefs.get( ATTR_PATH_OF_LAST_SELECTED_OUTPUT_DIR, null );
      return( path != null ? new File(path) : null );
   }

   public static void setLastSelectedOutputDirectory( File file )
   {
      String path = file != null ? file.getAbsolutePath() : null;
      // Preferences cannot store null; a null directory clears the setting
      if( path != null )
         prefs.put( ATTR_PATH_OF_LAST_SELECTED_OUTPUT_DIR, path );
      else
         prefs.remove( ATTR_PATH_OF_LAST_SELECTED_OUTPUT_DIR );
   }

   public static String getLastChosenOutputFormatName()
   {
      return( prefs.get( ATTR_NAME_OF_LAST_CHOSEN_OUTPUT_FORMAT, null ) );
   }

   public static void setLastChosenOutputFormatName( String formatName )
   {
      // formatName must not be null, since Preferences.put throws NullPointerException for a null
      // value.
      prefs.put( ATTR_NAME_OF_LAST_CHOSEN_OUTPUT_FORMAT, formatName );
   }

   /** Forcefully flush all modified preferences to persistent storage.
     * Errors are reported on the standard error stream.
     * @return Whether preferences were flushed without exception
     */
   public static boolean flush()
   {
      // Prints the stack trace and returns false instead of throwing, so callers can carry on.
      try
      {
         flushNow();
      }
      catch( BackingStoreException ex )
      {
         System.err.println(
            "Error while incrementally flushing preferences to persistent store:");
         ex.printStackTrace( System.err );
         return( false );
      }

      return( true );
   }

   private static void flushNow()
      throws BackingStoreException
   {
      // Does nothing while prefs has not been assigned.
      if( prefs != null )
         prefs.flush();
   }
}
