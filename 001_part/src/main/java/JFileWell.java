import java.awt.Font;
import java.awt.SystemColor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.border.Border;

/**
 * A label that acts as a well to drop a single file on.  It shows the
 * system icon and the name of the current file.
 * <P>
 * Hint: try to register for ActionEvents to know when the file changes.
 */
public class JFileWell extends JLabel {

  /** the font to use for file names */
  static Font FONT = new JLabel().getFont().deriveFont(Font.PLAIN, 10);


  /** the file currently represented by this mini-well */
  private File file;


  /** the bitmask of allowed drag and drop actions. */
  private static final int DND_ACCEPTABLE_ACTIONS =
    DnDConstants.ACTION_COPY;


  /** the border drawn when an acceptable file is dragged over this well */
  private Border dndAcceptBorder = BorderFactory.createLineBorder(
    SystemColor.textHighlight, 3
  );


  /**
   * Constucts a new JFileWell instance.
   */
  public JFileWell() {

    //-- Setup component appearence --------------------------------------------

    super.setFont(FONT);


    //-- Install the drop support ----------------------------------------------

    DropTarget dropTarget;
    // The same listener instance handles every drag event for this well, so its helpers read the
    // well's current enabled state on each call.
    DropTargetListener dropTargetListener;

    dropTargetListener = new DropTargetListener() {

      /**
       * Called while a drag operation is ongoing, when the mouse pointer enters
       * the operable part of the drop site for the DropTarget registered with
       * this listener.
       */
      public void dragEnter(DropTargetDragEvent e) {
        // The highlight border is set only on an accepted entry; dragExit and drop both clear it,
        // so a rejected drag never leaves a border behind.
        if(isDragOk(e)) {
          setBorder(dndAcceptBorder);
          e.acceptDrag(DND_ACCEPTABLE_ACTIONS);
        }
        else
          e.rejectDrag();
      }

      /**
       * Called when a drag operation is ongoing, while the mouse pointer still
       * remains over the operable part of the drop site for the DropTarget
       * registered with this listener.
       */
      public void dragOver(DropTargetDragEvent e) {
        // Acceptance is rechecked on every move because the enabled state or the offered actions
        // can change while the drag is in progress.
        if(isDragOk(e))
          e.acceptDrag(DND_ACCEPTABLE_ACTIONS);
        else
          e.rejectDrag();
      }

      /**
       * Called by the drag source when the drop action that the drag source
       * specified in the DragGestureEvent is modified by the user during the
       * drag operation, for example, by the user pressing a modifier key.
       */
      public void dropActionChanged(DropTargetDragEvent e) {
        // A modifier key can change the source actions; if COPY is no longer among them, the drag
        // is rejected from here on.
        if(isDragOk(e))
          e.acceptDrag(DND_ACCEPTABLE_ACTIONS);
        else
          e.rejectDrag();
      }

      /**
       * Called when a drag operation is ongoing, while the mouse pointer has
       * exited the operable part of the drop site for the DropTarget registered
       * with this listener.
       */
      public void dragExit(DropTargetEvent e) {
        // This clears any border, including one set by a caller with setBorder, since the well
        // keeps no record of a previous border.
        setBorder(null);
      }

      /**
       * Returns whether the drag operation given by event currently over the
       * drop target should be accepted.
       */
      private boolean isDragOk(DropTargetDragEvent e) {
        // The drag is accepted only when the well is enabled, the data can be read as a file list,
        // and the source offers COPY.
        return isEnabled()
          && e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
          && (DND_ACCEPTABLE_ACTIONS & e.getSourceActions()) != 0;
      }

      /**
       * Returns whether the drop operation given by event currently over the
       * drop target should be accepted.
       */
      private boolean isDropOk(DropTargetDropEvent e) {
        // This repeats isDragOk for drop events, because DropTargetDropEvent and
        // DropTargetDragEvent share no common type that exposes these checks.
        return isEnabled()
          && e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
          && (DND_ACCEPTABLE_ACTIONS & e.getSourceActions()) != 0;
      }

      /**
       * Called when the drag operation has terminated with a drop on the
       * operable part of the drop site for the DropTarget registered with this
       * listener.
       */
      public void drop(DropTargetDropEvent e) {
        // The outer finally restores the border whether the drop is accepted, rejected or throws.
        try {
          if(isDropOk(e)) {

            // This stays false unless exactly one existing regular file is taken, so the source
            // learns of a failed drop through dropComplete.
            boolean dropCompleted = false;

            // dropComplete must follow acceptDrop on every path, including a RuntimeException from
            // the transfer data or the cast, or the drag source is left waiting.
            try {

              // Tell the object that it's okay.
              e.acceptDrop(DND_ACCEPTABLE_ACTIONS);


              //- EXTRACT THE FILE -----------------------------------------
              // Get the List<File> containing the dropped file.  This
              // should give one file only.

              try {
                // A list of several files, or a single directory, is dropped without changing the
                // current file.
                List fileList = (List) e.getTransferable().getTransferData(
                  DataFlavor.javaFileListFlavor
                );

                // Make sure we got exacly one file.
                if(fileList.size() == 1) {
                  // The cast follows the contract of javaFileListFlavor, whose list holds File
                  // objects.
                  File file = (File) fileList.get(0);
                  // A path that does not exist or that names a directory is ignored, so getFile
                  // only ever returns a regular file or null.
                  if(file.exists() && file.isFile()) {
                    // setFile notifies listeners while the drop is still being handled, before
                    // dropComplete is called.
                    setFile(file);
                    dropCompleted = true;
                  }
                }
              }
              catch (UnsupportedFlavorException ufe) {
                // The flavor was checked in isDropOk, so this branch is reached only if the
                // transferable disagrees with itself; the drop then counts as failed.
                ;  // Hmm!?  We checked for this before ...
              }
              catch(IOException ioe) {
                // A failed read leaves the current file unchanged and reports the drop as
                // incomplete.
                ;  // What's a body to do?!  In reality, nothing ...
              }
            }
            finally {
              // Inform the drag source of completion.
              e.dropComplete(dropCompleted);
            }
          }
          else
            e.rejectDrop();
        }

        // Restore the border.
        finally {
          setBorder(null);
        }
      }
    };

    // The final true makes the target active at once, so drops work without any further setup.
    dropTarget = new DropTarget(
      this, DND_ACCEPTABLE_ACTIONS, dropTargetListener, true
    );
    // The constructor of DropTarget already attaches itself to the component; this call states
    // that tie explicitly.
    super.setDropTarget(dropTarget);


    //-- Initialize the data model ---------------------------------------------

    setFile(null);

  }


  /**
   * Sets the current file represented by this file well.
   * @param file the file or null to clear the well.
   */
  public void setFile(File file) {
    // The field is assigned before the listeners are told, so a listener that calls getFile sees
    // the new value.
    this.file = file;
    if(file == null) {
      super.setIcon(null);
      // A null file shows this placeholder text and no icon.
      super.setText("no file selected");
    }
    else {
      super.setIcon(getIconForFile(file));
      super.setText(file.getName());
    }
    // Listeners are notified on every call, even when the same file, or null again, is set; the
    // constructor's setFile(null) fires too, before any listener can exist.
    fireFileChanged();
  }


  /**
   * Gets the current selected file.
   * @return the file or null if none
   */
  public File getFile() {
    return file;
  }


  /** Enables/disables the well */
  public void setEnabled(boolean isEnabled) {
    super.setEnabled(isEnabled);
  }


  /** Returns whether the well is currently usable. */
  public boolean isEnabled() {
    return super.isEnabled();
  }


  //== Simulate ActionListener Support ========================================

  /** the list of action listeners that are subscribed for file changes. */
  private List fileListeners = new ArrayList();

  /** the one action event used to tell the listeners about file changes */
  private final ActionEvent fileChangedEvent = new ActionEvent(
    this, ActionEvent.ACTION_PERFORMED, null
  );


  /** Registers for new file notifications via ActionEvents. */
  public void addActionListener(ActionListener listener) {
    // Duplicates are allowed; a listener added twice is notified twice per change.
    fileListeners.add(listener);
  }


  /** Removes a previously registered ActionListener */
  public void removeActionListener(ActionListener listener) {
    // This removes only one registration of a listener that was added more than once.
    fileListeners.remove(listener);
  }


  /** Fires a change to all registered ActionListeners */
  private void fireFileChanged() {

    // Perfom listener notification.
    ActionListener[] listeners = new ActionListener[fileListeners.size()];
    // Notifying from a copy lets a listener add or remove listeners during the callback without a
    // ConcurrentModificationException.
    fileListeners.toArray(listeners);
    for(ActionListener listener: listeners)
      listener.actionPerformed(fileChangedEvent);
  }


  //== STATIC UTILITY METHODS =================================================

  /**
   * Gets a system (file-system) dependant Icon for the passed file.
   * @param file the file to get the icon for
   * @return the icon to use or null if none
   */
  private static Icon getIconForFile(File file) {
    // A new chooser is built for every lookup so that the icon comes from the platform look and
    // feel's file view.
    JFileChooser chooser = new JFileChooser();
    return chooser.getUI().getFileView(chooser).getIcon(file);
  }
}
