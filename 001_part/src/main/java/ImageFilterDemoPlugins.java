/*
 * Finds and loads plugin filter classes once, when the class is first initialized. The static
 * initializer looks in a plugins folder under the working directory, turns each .class file name
 * into a class name, and loads the names in case-insensitive order through a loader that reads
 * those files. Any class that fails to load is skipped with a message on standard error. Each
 * loaded class then goes into filterPluginClasses if it is assignable to one of the supported
 * filter types, or into unknownPluginClasses otherwise.
 */
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageFilterDemoPlugins
{
   private static final String PLUGIN_DIR_NAME = "plugins";

   /**
    * Checked in this order; a class matching several types is still added only once.
    */
   private static final Class[] SUPPORTED_FILTER_TYPES =
                            new Class[] { PixelFilter.class                    ,
                                          PixelBufferFilter.class              ,
                                          PixelBufferFilter2.class             ,
                                          PixelBufferToBufferedImageFilter.class ,
                                          BufferedImageFilter.class            ,
                                          BufferedImageFilter2.class           ,
                                          ImageFilter.class                     };

   /**
    * Filled by the static initializer in the sorted load order; both end up empty when the plugin
    * directory cannot be located.
    */
   public static final List filterPluginClasses ;
   public static final List unknownPluginClasses ;

   private ImageFilterDemoPlugins()
   {
   }

   static
   {
      // Load classes for plugin filters
      List loadedClasses;
      load_plugins:
      {
         // Find the plugin directory
         File pluginDir;
         {
            File pluginDirParent;
            try
            {
               // user.dir is the working directory; reading it may throw SecurityException under a
               // security manager.
               pluginDirParent = new File( System.getProperty("user.dir") );
            }
            catch( SecurityException ex )
            {
               System.err.println(
                        "Unable to load plugins: " +
                        "Location of plugin directory could not be determined"
                                   );
               ex.printStackTrace( System.err );
               // With no classes, the classification step below still runs and leaves both public
               // lists empty.
               loadedClasses = Collections.EMPTY_LIST;
               // "return" is not allowed in a static initializer, so leave
               // the block instead.
               break load_plugins;
            }

            pluginDir = new File( pluginDirParent, PLUGIN_DIR_NAME );
         }

         // Get a list of the files in the plugins directory. 
         String[] filenames;
         {
            // File.list returns null when the path is not a directory or cannot be read, so a
            // missing plugins directory takes this branch and yields no plugins.
            filenames = pluginDir.list();

            if( filenames == null )
            {
               System.err.println(
                           "I/O error while reading plugins directory: " +
                           pluginDir                                       );
               filenames = new String[0];
            }
         }

         // Get a list of the names of all the class files in the plugins
         // directory.
         List classNames;
         {
            classNames = new ArrayList();

            for( int i = 0, end = filenames.length; i < end; i++ )
            {
               String filename = filenames[i];

               // Foo.class becomes the name Foo, and a nested class file such as Outer$Inner.class
               // becomes Outer$Inner, so it is loaded as a plugin too.
               if( filename.endsWith( ".class" ) )
               {
                  classNames.add(
                     filename.substring(
                        0, filename.length() - ".class".length()
                                       )                       );
               }
            }

            // Sorting makes the load order, and so the order of the public lists, independent of
            // the order File.list returns.
            Collections.sort( classNames, String.CASE_INSENSITIVE_ORDER );
         }

         // Create a ClassLoader to load classes from class files in the
         // plugins directory.
         // findClass is called only when the parent loader cannot find the name, so a class on the
         // application class path takes precedence over a plugin file with the same name.
         ClassLoader loader =
            new ClassLoader()
            {
               // Reads the named .class file from pluginDir in full and defines a class from its
               // bytes; a missing or unreadable file becomes a ClassNotFoundException with the I/O
               // error as its cause.
               protected Class findClass( String name )
                  throws ClassNotFoundException
               {
                  File classFile =
                     new File( pluginDir, name  + ".class" );

                  DataInputStream dataIn;
                  try
                  {
                     dataIn =
                        new DataInputStream(
                           new FileInputStream( classFile ) );
                  }
                  catch( FileNotFoundException ex )
                  {
                     ClassNotFoundException ex2 =
                        new ClassNotFoundException( name );
                     ex2.initCause( ex );
                     throw ex2;
                  }

                  byte[] classBytes;
                  try
                  {
                     // The array is sized from the file length, and readFully fills exactly that
                     // many bytes or throws EOFException.
                     classBytes = new byte[(int)classFile.length()];

                     try
                     {
                        dataIn.readFully( classBytes );
                     }
                     catch( IOException ex )
                     {
                        ClassNotFoundException ex2 =
                           new ClassNotFoundException( name );
                        ex2.initCause( ex );
                        throw ex2;
                     }
                  }
                  finally
                  {
                     // Closing in finally releases the stream whether reading succeeded or failed;
                     // a failure to close is ignored.
                     try
                     {
                        dataIn.close();
                     }
                     catch( IOException ex ) { }
                  }

                  // defineClass throws NoClassDefFoundError if the bytes declare a different class
                  // name and ClassFormatError if they are not a valid class; both are
                  // LinkageErrors handled by the loop below.
                  return( super.defineClass( name, classBytes,
                                             0, classBytes.length ) );
               }
            };

         // Use loader to load all classes in plugins directory. Save all
         // classes loaded successfully.
         loadedClasses = new ArrayList();
         for( int i = 0, end = classNames.size(); i < end; i++ )
         {
            String className = (String)classNames.get(i);
            Class  loadedClass;

            try
            {
               loadedClass = loader.loadClass( className );
            }
            catch( ExceptionInInitializerError ex )
            {
               // ExceptionInInitializerError is itself a LinkageError, so it must be caught before
               // the general LinkageError case to get its own message.
               System.err.println(
                  "Unable to load plugin \"" + className + "\": " +
                  "Exception was thrown by initializer:" );
               ex.printStackTrace( System.err );
               continue;
            }
            catch( LinkageError ex )
            {
               System.err.println(
                  "Unable to load plugin \"" + className + "\": " +
                  "Linkage error:" );
               ex.printStackTrace( System.err );
               continue;
            }
            catch( ClassNotFoundException ex )
            {
               System.err.println(
                  "Unable to load plugin \"" + className + "\": " +
                  "Unable to locate class" );
               continue;
            }
            catch( Throwable ex )
            {
               System.err.println(
                  "Unable to load plugin \"" + className + "\": " +
                  "Unknown error:" );
               ex.printStackTrace( System.err );
               continue;
            }

            loadedClasses.add( loadedClass );
         }
      }


      // Determine each loaded Class's type. Add it to appropriate array
      {
         filterPluginClasses  = new ArrayList();
         unknownPluginClasses = new ArrayList();

         classify_plugins:
         for( int i = 0, end = loadedClasses.size(); i < end; i++ )
         {
            Class loadedClass = (Class)loadedClasses.get(i);

            for( int j = 0; j < SUPPORTED_FILTER_TYPES.length; j++ )
            {
               // True when the loaded class is, extends or implements the supported type.
               if( SUPPORTED_FILTER_TYPES[j].isAssignableFrom( loadedClass ) )
               {
                  filterPluginClasses.add( loadedClass );
                  // Continuing the outer loop stops the type search at the first match, so a class
                  // implementing both PixelBufferFilter2 and ImageFilter is added once.
                  continue classify_plugins;
               }
            }

            unknownPluginClasses.add( loadedClass );

            System.err.println(
               "Plugin \"" + loadedClass.getName() + "\" is of unknown type" );
         }
      }
   }
}
