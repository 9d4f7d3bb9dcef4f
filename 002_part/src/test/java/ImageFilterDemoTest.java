import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.filechooser.FileFilter;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The program's jobs, each through ImageFilterDemo as main starts it with the build's plugins
 * folder. The first test sees the window as it opens; the others set up what they need.
 */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class ImageFilterDemoTest
{
   /**
    * As a ClassRule, a single folder serves every test and is removed after the class finishes.
    */
   @ClassRule
   public static TemporaryFolder tmp = new TemporaryFolder();

   @BeforeClass
   public static void start() throws Exception
   {
      Gui.start();
   }

   /**
    * Both image views are ComponentWells, and their current component is a label whose text
    * Gui.textOf reads.
    */
   private static String shownText( Component well )
   {
      return( Gui.textOf( ( (ComponentWell)well ).getComponent() ) );
   }

   @Test
   public void job01StartOpensTheMainWindow() throws Exception
   {
      assertNotNull( Gui.inFrame( JLabel.class, "File:" ) );
      assertEquals( "no file selected", Gui.inFrame( JFileWell.class, null ).getText() );
      assertNotNull( Gui.inFrame( JButton.class, "Choose..." ) );
      assertEquals( "No image file selected", shownText( ImageFilterDemo.inputImageView ) );
      assertNotNull( Gui.inFrame( JLabel.class, "Filter:" ) );
      assertNotNull( Gui.inFrame( JButton.class, "Options" ) );
      assertEquals( "No filter selected", shownText( ImageFilterDemo.outputImageView ) );
      // With no file and no filter chosen yet, Play and Save... are disabled.
      assertFalse( Gui.inFrame( JButton.class, "Play" ).isEnabled() );
      assertFalse( Gui.inFrame( JButton.class, "Save..." ).isEnabled() );
   }

   @Test
   public void job02PluginsAreListedCaseInsensitivelyByName() throws Exception
   {
      JComboBox combo = Gui.filterComboBox();
      // The items are read on the event dispatch thread, in the order the combo box holds them.
      List<String> names = Gui.get( () ->
      {
         List<String> list = new ArrayList<>();
         for( int i = 0; i < combo.getItemCount(); i++ )
            list.add( combo.getItemAt( i ).toString() );
         return( list );
      } );
      // Case is ignored: "Horizontal Flip" comes before "HSB ..." because o comes before s, while
      // a case-sensitive sort would put the capital S first.
      assertEquals( Arrays.asList( "Barrel Blob Finder", "Contour Extraction (Horizontal)",
                                   "Contour Extraction (Plus)", "Contour Extraction (Vertical)",
                                   "Frame", "Grayscale Level Histogram", "Horizontal Flip",
                                   "HSB Channel (Brightness)", "HSB Channel (Hue)",
                                   "HSB Channel (Saturation)", "Identity",
                                   "Object Hilighter (Barrel: Orange = Red-Green)",
                                   "RGB Channel (Blue)", "RGB Channel (Green)",
                                   "RGB Channel (Red)", "RGB Inversion" ),
                    names );
   }

   @Test
   public void job03ChooseStartsAtTheLastChosenFileAndSetsTheInput() throws Exception
   {
      File last = Gui.imageFile( tmp.getRoot(), "last.png", Color.RED );
      File chosen = Gui.imageFile( tmp.getRoot(), "chosen.png", Color.BLUE );
      // The stored preference should become the chooser's initial selection.
      ImageFilterDemoPrefs.setLastSelectedInputFile( last );

      // clickLater is needed because the chooser is modal: a click through invokeAndWait would
      // block until the dialog closed.
      Gui.clickLater( "Choose..." );
      JFileChooser chooser = Gui.inDialog( JFileChooser.class );
      assertEquals( last, Gui.get( chooser::getSelectedFile ) );
      // approveSelection closes the chooser as if its approve button had been pressed.
      Gui.run( () ->
      {
         chooser.setSelectedFile( chosen );
         chooser.approveSelection();
      } );

      // The input file is set after the dialog closes, so the test waits for it.
      Gui.waitFor( "the chosen input file", () -> chosen.equals( ImageFilterDemo.getInputFile() ) );
      assertEquals( chosen, ImageFilterDemoPrefs.getLastSelectedInputFile() );
   }

   /** A drop as the file well's drop target receives it, carrying a list of files. */
   private static DropTargetDropEvent drop( JFileWell well, File... files )
   {
      // This subclass overrides the flavour check and the transferable so that the given files
      // arrive as a java file list, the data a file drop carries.
      return( new DropTargetDropEvent( well.getDropTarget().getDropTargetContext(), new Point(),
                                       DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY )
      {
         public boolean isDataFlavorSupported( DataFlavor flavor )
         {
            return( DataFlavor.javaFileListFlavor.equals( flavor ) );
         }

         public Transferable getTransferable()
         {
            return( new Transferable()
            {
               public DataFlavor[] getTransferDataFlavors()
               {
                  return( new DataFlavor[] { DataFlavor.javaFileListFlavor } );
               }

               public boolean isDataFlavorSupported( DataFlavor flavor )
               {
                  return( DataFlavor.javaFileListFlavor.equals( flavor ) );
               }

               public Object getTransferData( DataFlavor flavor )
               {
                  // Any requested flavour returns the list, but only javaFileListFlavor is
                  // advertised.
                  return( Arrays.asList( files ) );
               }
            } );
         }
      } );
   }

   @Test
   public void job04DropSetsOneRegularFileOnly() throws Exception
   {
      File a = Gui.imageFile( tmp.getRoot(), "dropped.png", Color.GREEN );
      File b = Gui.imageFile( tmp.getRoot(), "other.png", Color.GREEN );
      JFileWell well = Gui.inFrame( JFileWell.class, null );

      // Calling drop on the well's drop target on the event dispatch thread hands the event to the
      // well's drop handling.
      Gui.run( () -> well.getDropTarget().drop( drop( well, a ) ) );
      assertEquals( a, ImageFilterDemo.getInputFile() );
      assertEquals( "dropped.png", well.getText() );

      // Two files, and then a directory, are both refused, so the input stays on the first file.
      Gui.run( () -> well.getDropTarget().drop( drop( well, a, b ) ) );
      Gui.run( () -> well.getDropTarget().drop( drop( well, tmp.getRoot() ) ) );
      assertEquals( a, ImageFilterDemo.getInputFile() );
   }

   @Test
   public void job05LoadShowsTheImageOrSaysItCannot() throws Exception
   {
      File image = Gui.imageFile( tmp.getRoot(), "input.png", Color.ORANGE );
      Gui.setInputFile( image );
      Gui.waitFor( "the input image", () -> ImageFilterDemo.inputImage != null );
      JLabel shown = (JLabel)ImageFilterDemo.inputImageView.getComponent();
      // The label's icon must hold the very image object the program stored as inputImage.
      assertSame( ImageFilterDemo.inputImage, ( (ImageIcon)shown.getIcon() ).getImage() );
      assertEquals( Color.ORANGE.getRGB(), ( (BufferedImage)ImageFilterDemo.inputImage ).getRGB( 3, 3 ) );

      // An empty text file cannot be decoded, so the view switches to INPUT_ERROR_BAD_IMAGE and
      // inputImage becomes null.
      File text = tmp.newFile( "notes.txt" );
      Gui.setInputFile( text );
      Gui.waitFor( "the bad image pane",
                   () -> ImageFilterDemo.inputImageView.getComponent() == ImageFilterDemo.INPUT_ERROR_BAD_IMAGE );
      assertEquals( "Unable to load image!", shownText( ImageFilterDemo.inputImageView ) );
      assertEquals( null, ImageFilterDemo.inputImage );
   }

   @Test
   public void job06PickingAFilterShowsTheFilteredInput() throws Exception
   {
      Gui.setInputFile( Gui.imageFile( tmp.getRoot(), "dark.png", new Color( 10, 20, 30 ) ) );
      Gui.select( "RGB Inversion" );
      // (10, 20, 30) inverted is 0xf5ebe1; waiting on this pixel covers both the load and the
      // filter run.
      Gui.waitFor( "the output image", () -> Gui.outputRGB( 0, 0 ) == 0xf5ebe1 );
      JLabel shown = (JLabel)ImageFilterDemo.outputImageView.getComponent();
      assertSame( ImageFilterDemo.outputImage, ( (ImageIcon)shown.getIcon() ).getImage() );
      assertTrue( Gui.inFrame( JButton.class, "Save..." ).isEnabled() );

      // A pick typed in the closed box tells the box to show it, and changes the filter once.
      JComboBox combo = Gui.filterComboBox();
      List<String> told = new ArrayList<>();
      Gui.run( () ->
      {
         combo.getModel().addListDataListener( new ListDataListener()
         {
            public void contentsChanged( ListDataEvent e )
            {
               told.add( combo.getModel().getSelectedItem().toString() );
            }

            public void intervalAdded( ListDataEvent e )
            {
            }

            public void intervalRemoved( ListDataEvent e )
            {
            }
         } );
         combo.addActionListener( e -> told.add( "filter changed" ) );
         combo.selectWithKeyChar( 'i' );
      } );
      assertEquals( Arrays.asList( "Identity", "filter changed" ), told );
      // Identity shows the input unchanged: 0x0a141e is 10, 20, 30.
      Gui.waitFor( "the unfiltered input", () -> Gui.outputRGB( 0, 0 ) == 0x0a141e );

      // A slow run that a later pick has replaced leaves the later output in place.
      CountDownLatch release = new CountDownLatch( 1 );
      Thread[] slowRun = new Thread[1];
      // This filter records the thread it runs on, blocks until the latch opens, and then returns
      // a red image.
      ImageFilter slow = image ->
      {
         slowRun[0] = Thread.currentThread();
         try
         {
            release.await();
         }
         catch( InterruptedException ex )
         {
         }
         return( Gui.image( 30, 30, Color.RED ) );
      };
      // The slow filter is set straight on the model as the selection.
      Gui.run( () -> combo.getModel().setSelectedItem( slow ) );
      Gui.waitFor( "the slow run", () -> slowRun[0] != null );
      Gui.select( "RGB Inversion" );
      // The inverted output arrives while the slow run is still blocked.
      Gui.waitFor( "the inverted input", () -> Gui.outputRGB( 0, 0 ) == 0xf5ebe1 );
      // Once the slow run is released and joined, an empty task on the event dispatch thread runs
      // after any task already queued there, before the final check.
      release.countDown();
      slowRun[0].join();
      Gui.run( () -> { } );
      // The red image from the replaced run must not overwrite the inversion.
      assertEquals( 0xf5ebe1, Gui.outputRGB( 0, 0 ) );
   }

   /**
    * postActionEvent fires the field's action listeners as Enter would, which commits the typed
    * text.
    */
   private static void commit( JTextField field, String text ) throws Exception
   {
      Gui.run( () ->
      {
         field.setText( text );
         field.postActionEvent();
      } );
   }

   @Test
   public void job07OptionsDrawerEditsNumbersWithinTheirRange() throws Exception
   {
      Gui.select( "Identity" );
      Gui.run( () -> Gui.button( "Options" ).doClick() );
      Gui.waitFor( "the drawer", () -> Gui.drawer().isShowing() );
      // Identity has no parameters, so the drawer shows only this label.
      assertNotNull( Gui.get( () -> Gui.find( Gui.drawer(), JLabel.class, "No parameters" ) ) );
      // The drawer's left edge sits on the main window's right edge.
      assertEquals( Gui.get( () -> ImageFilterDemo.mainFrame.getX() + ImageFilterDemo.mainFrame.getWidth() ),
                    Gui.get( () -> Gui.drawer().getX() ) );

      Gui.setInputFile( Gui.imageFile( tmp.getRoot(), "white.png", Color.WHITE ) );
      Gui.select( "Frame" );
      // The default thickness is 10: column 9 of the 30x30 white image is black and column 10 is
      // white.
      Gui.waitFor( "a frame 10 thick", () -> Gui.outputRGB( 9, 15 ) == 0 && Gui.outputRGB( 10, 15 ) == 0xffffff );
      assertNotNull( Gui.get( () -> Gui.find( Gui.drawer(), JLabel.class, "Thickness:" ) ) );
      JTextField thickness = Gui.get( () -> Gui.find( Gui.drawer(), JTextField.class, null ) );
      assertEquals( "10", thickness.getText() );

      // 0 is below the allowed range and is raised to 1, and the frame becomes one pixel thick.
      commit( thickness, "0" );
      assertEquals( "1", thickness.getText() );
      Gui.waitFor( "a frame 1 thick", () -> Gui.outputRGB( 0, 15 ) == 0 && Gui.outputRGB( 1, 15 ) == 0xffffff );
      // Text that is not a number is rejected, and the field goes back to the last value.
      commit( thickness, "thick" );
      assertEquals( "1", thickness.getText() );

      Gui.select( "Grayscale Level Histogram" );
      JTextField factor = Gui.get( () -> Gui.find( Gui.drawer(), JTextField.class, null ) );
      // A negative factor is raised to 0.0, and then "x" leaves 0.0 in place.
      commit( factor, "-2" );
      assertEquals( "0.0", factor.getText() );
      commit( factor, "x" );
      assertEquals( "0.0", factor.getText() );
   }

   @Test
   public void job07CheckBoxSetsABooleanParameter() throws Exception
   {
      Gui.setInputFile( Gui.imageFile( tmp.getRoot(), "rgb.png", new Color( 200, 100, 50 ) ) );
      Gui.select( "RGB Channel (Red)" );
      // The red channel, 200 = 0xc8, shows in gray as 0xc8c8c8.
      Gui.waitFor( "gray output", () -> Gui.outputRGB( 5, 5 ) == 0xc8c8c8 );
      JCheckBox grayscale = Gui.get( () -> Gui.find( Gui.drawer(), JCheckBox.class, null ) );
      assertTrue( grayscale.isSelected() );

      // Unchecking shows the channel in its own colour, 0xc80000; checking again brings the gray
      // back.
      Gui.run( grayscale::doClick );
      Gui.waitFor( "red output", () -> Gui.outputRGB( 5, 5 ) == 0xc80000 );
      Gui.run( grayscale::doClick );
      Gui.waitFor( "gray output again", () -> Gui.outputRGB( 5, 5 ) == 0xc8c8c8 );
   }

   @Test
   public void job08PlayWalksTheFollowingFilesAndPauses() throws Exception
   {
      // Expected play order is a, B, bad.txt, c, d, with case ignored; a case-sensitive order
      // would put B before a.
      File dir = tmp.newFolder( "sequence" );
      File a = Gui.imageFile( dir, "a.png", Color.RED );
      File b = Gui.imageFile( dir, "B.png", Color.GREEN );
      File bad = new File( dir, "bad.txt" );
      assertTrue( bad.createNewFile() );
      Gui.imageFile( dir, "c.png", Color.BLUE );
      File d = Gui.imageFile( dir, "d.png", Color.BLACK );
      Gui.select( "RGB Inversion" );
      Gui.setInputFile( a );
      // Red inverted is 0x00ffff.
      Gui.waitFor( "the output of a", () -> Gui.outputRGB( 0, 0 ) == 0x00ffff );

      JFileWell well = Gui.inFrame( JFileWell.class, null );
      List<String> played = new ArrayList<>();
      // Records every file the well is given while playing.
      well.addActionListener( e -> played.add( well.getFile().getName() ) );
      JComboBox combo = Gui.filterComboBox();
      JButton play = Gui.inFrame( JButton.class, "Play" );
      // Play and then Pause are clicked in one event-thread task; the state read in between shows
      // Pause as the button text and the other controls disabled.
      List<Object> whilePlaying = Gui.get( () ->
      {
         play.doClick();
         List<Object> state = Arrays.asList( play.getText(), well.isEnabled(),
                                             ImageFilterDemo.chooseFileButton.isEnabled(), combo.isEnabled(),
                                             Gui.button( "Options" ).isEnabled(), Gui.button( "Save..." ).isEnabled() );
         play.doClick();
         return( state );
      } );
      assertEquals( Arrays.asList( "Pause", false, false, false, false, false ), whilePlaying );
      // After that pause one step is still expected: green from B.png inverted is 0xff00ff, and
      // playing then stops.
      Gui.waitFor( "the output of B", () -> Gui.outputRGB( 0, 0 ) == 0xff00ff );
      assertEquals( b, ImageFilterDemo.getInputFile() );
      assertFalse( ImageFilterDemo.isPlaying() );
      assertEquals( "Play", play.getText() );

      // The end of the folder: not playing, input d, and black inverted to white.
      BooleanSupplier endOfTheFolder = () -> !ImageFilterDemo.isPlaying() && d.equals( ImageFilterDemo.getInputFile() )
                                             && Gui.outputRGB( 0, 0 ) == 0xffffff;
      Gui.run( play::doClick );
      Gui.waitFor( "the end of the folder", endOfTheFolder );
      // bad.txt is handed to the well like any other file, and playing stops after the last file.
      assertEquals( Arrays.asList( "B.png", "bad.txt", "c.png", "d.png" ), played );
      assertTrue( combo.isEnabled() );

      // Play from a file that is not an image goes on to the next one.
      Gui.setInputFile( bad );
      Gui.waitFor( "the bad image pane",
                   () -> ImageFilterDemo.inputImageView.getComponent() == ImageFilterDemo.INPUT_ERROR_BAD_IMAGE );
      // Playing from a file that failed to load still moves on through c and d.
      Gui.run( play::doClick );
      Gui.waitFor( "the end of the folder again", endOfTheFolder );
   }

   /** Picks the format in the open save chooser and approves the file. */
   private static void saveAs( JFileChooser chooser, String format, File file ) throws Exception
   {
      Gui.run( () ->
      {
         // Selects the file filter whose description matches the format name.
         for( FileFilter filter : chooser.getChoosableFileFilters() )
            if( filter.getDescription().equals( format ) )
               chooser.setFileFilter( filter );
         chooser.setSelectedFile( file );
         chooser.approveSelection();
      } );
   }

   @Test
   public void job09SaveWritesTheChosenFormatAndRemembersIt() throws Exception
   {
      File outputDir = tmp.newFolder( "output" );
      Gui.select( "RGB Inversion" );
      Gui.setInputFile( Gui.imageFile( tmp.getRoot(), "save.png", new Color( 10, 20, 30 ) ) );
      Gui.waitFor( "the output image", () -> Gui.outputRGB( 0, 0 ) == 0xf5ebe1 );

      Gui.clickLater( "Save..." );
      // The name has no extension; the chosen png format decides what is written.
      File saved = new File( outputDir, "saved" );
      saveAs( Gui.inDialog( JFileChooser.class ), "png", saved );
      Gui.waitFor( "the saved file", () -> saved.length() > 0 );
      // The written file must read back as the inverted colour.
      assertEquals( 0xf5ebe1, ImageIO.read( saved ).getRGB( 4, 4 ) & 0xffffff );

      Gui.clickLater( "Save..." );
      JFileChooser next = Gui.inDialog( JFileChooser.class );
      // The next chooser opens in the folder of the last save, with the last format selected.
      assertEquals( outputDir, Gui.get( next::getCurrentDirectory ) );
      assertEquals( "png", Gui.get( () -> next.getFileFilter().getDescription() ) );
      // bmp takes no alpha channel, so the colours alone are written.
      File bmp = new File( outputDir, "saved.bmp" );
      saveAs( next, "bmp", bmp );
      Gui.waitFor( "the bmp file", () -> bmp.length() > 0 );
      assertEquals( 0xf5ebe1, ImageIO.read( bmp ).getRGB( 4, 4 ) & 0xffffff );

      // wbmp takes black and white only, so nothing is written and the program says so.
      Gui.clickLater( "Save..." );
      File wbmp = new File( outputDir, "saved.wbmp" );
      saveAs( Gui.inDialog( JFileChooser.class ), "wbmp", wbmp );
      // The failure is reported in an option pane, whose window is disposed so the run can go on.
      JOptionPane message = Gui.inDialog( JOptionPane.class );
      assertTrue( message.getMessage().toString().startsWith( "An I/O error occurred while saving the output image" ) );
      Gui.run( () -> SwingUtilities.getWindowAncestor( message ).dispose() );
      // No file may be left behind after the failed write.
      assertFalse( wbmp.exists() );
   }
}
