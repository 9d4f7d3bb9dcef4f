/*
 * Builds a Swing window that loads an image file, runs the filter chosen from a list of plugin
 * objects over it on a worker thread, and shows input and output side by side, with saving and a
 * play mode that steps through the files after the input in its directory. A new file reaches the
 * well and its listener calls inputFileChanged, which starts an "Image Loader" thread; the loaded
 * image is published on the event thread and inputImageChanged starts an "Image Filter" thread
 * through updateOutputPane, whose result reaches outputImageChanged. During play,
 * outputImageChanged feeds the next queued file back into setInputFile, which closes the loop. All
 * state lives in static fields, and main must create the components before initMainFrame and
 * initOptionsDrawer, which read them.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * The worker threads read only values captured before they start, and they hand their results back
 * through SwingUtilities.invokeLater, so the static fields below change only on the thread running
 * those callbacks.
 */
public class ImageFilterDemo {

	/**
	 * Instances of the filter plugin classes, created at class initialization
	 * time and sorted case-insensitively by their toString values. This list
	 * backs the filter combo box.
	 */
	private static List filterList = new ArrayList();

	//
	// static initializer
	//

	static {
		// Each plugin class is built with its nullary constructor. A class that fails for any
		// reason is reported on System.err and skipped, so filterList can hold fewer objects than
		// there are plugin classes.
		List filterPluginClasses = ImageFilterDemoPlugins.filterPluginClasses;
		int numFilters = filterPluginClasses.size();
		for (int i = 0; i < numFilters; ++i) {
			Class filterPluginClass = (Class) filterPluginClasses.get(i);
			Object filterObject;
			try {
				filterObject = filterPluginClass.newInstance();
			} catch (IllegalAccessException iae) {
				// Either the class or its nullary constructor is not accessible
				System.err.println("Unable to instantiate filter \""
						+ filterPluginClass.getName() + "\": "
						+ "Either the class or its nullary constructor "
						+ "is not accessible");
				continue;
			} catch (InstantiationException ie) {
				System.err
						.println("Unable to instantiate filter \""
								+ filterPluginClass.getName()
								+ "\": "
								+ "Either the class has no nullary constructor, "
								+ "is an abstract class, or is an interface");
				continue;
			} catch (ExceptionInInitializerError eiie) {
				System.err.println("Unable to instantiate filter \""
						+ filterPluginClass.getName() + "\": "
						+ "Exception was thrown by nullary constructor:");
				eiie.printStackTrace(System.err);
				continue;
			} catch (SecurityException se) {
				System.err.println("Unable to instantiate filter \""
						+ filterPluginClass.getName() + "\": "
						+ "Insufficient permissions:");
				se.printStackTrace(System.err);
				continue;
			} catch (Throwable t) {
				System.err.println("Unable to instantiate filter \""
						+ filterPluginClass.getName() + "\": "
						+ "Unknown error:");
				t.printStackTrace(System.err);
				continue;
			}
			filterList.add(filterObject);
		}
		// The sorted order is the order shown in the combo box. For example, objects whose
		// toString values are "blur", "Sharpen" and "Invert" are listed as blur, Invert, Sharpen.
		Collections.sort(filterList, new Comparator() {

			/**
			 * Compares its two arguments for order. Returns a negative integer,
			 * zero, or a positive integer as the first argument is less than,
			 * equal to, or greater than the second.
			 * 
			 * @param first
			 * @param second
			 * @return negative integer iff first < second
			 */
			public int compare(Object first, Object second) {
				String firstKey = first.toString();
				String secondKey = second.toString();
				return String.CASE_INSENSITIVE_ORDER.compare(firstKey,
						secondKey);
			}

		});
	}

	/**
	 * The <code>JFrame</code> containing the main window of this application.
	 */
	static JFrame mainFrame;

	private static JLabel fileLineLabel;

	private static JFileWell inputFileWell;

	static JButton chooseFileButton;

	private static JLabel filterLineLabel;

	private static JComboBox filterComboBox;

	private static JButton optionsButton;

	static ComponentWell inputImageView;

	static ComponentWell outputImageView;

	private static JButton playPauseButton;

	private static JButton saveOutputImageButton;

	/**
	 * Holds the loaded input image. It is null while a file loads, when no file is chosen and
	 * after a failed load, and updateOutputPane starts a filter run only when it is non-null.
	 */
	static Image inputImage;

	/**
	 * Holds the current filter result. It is null from the start of each updateOutputPane until
	 * that run's result is published, and both the save button and the advance of playback test
	 * it.
	 */
	static Image outputImage;

	/**
	 * Numbers each updateOutputPane call so that a filter thread can tell whether its result is
	 * still wanted.
	 */
	private static int outputPaneUpdates;

	private static boolean playingImageSequence;

	/**
	 * Holds the files still to be shown in play mode, in directory order; playback takes them from
	 * the front one at a time.
	 */
	private static LinkedList playbackFileList = new LinkedList();

	/**
	 * When true, playbackFileList reflects the current input file and the next Play does not
	 * rebuild it.
	 */
	private static boolean playbackFileListCached = false;

	/**
	 * Order matters: the fields must exist before initMainFrame places them. initOptionsDrawer
	 * needs mainFrame. The two update calls then put the placeholder panes in place, and playback
	 * starts disabled because no file has been chosen yet.
	 */
	public static void main(String[] args) {
		inputFileWell = new JFileWell();
		inputFileWell.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// setInputFile only passes the file to the well, so a reload after it, including
				// each step of playback, depends on this listener.
				inputFileChanged();
			}
		});
		chooseFileButton = new JButton("Choose...");
		chooseFileButton.setFont(JFileWell.FONT);
		chooseFileButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fileChooser = new JFileChooser();
				// Opens on the last chosen file, or on its directory if the file is gone; only an
				// approved choice is remembered in the preferences.
				tryToSelectFile(fileChooser,
						ImageFilterDemoPrefs.getLastSelectedInputFile());
				int dialogStatus = fileChooser.showOpenDialog(mainFrame);
				if (dialogStatus == JFileChooser.APPROVE_OPTION) {
					File selectedFile = fileChooser.getSelectedFile();
					ImageFilterDemoPrefs.setLastSelectedInputFile(selectedFile);
					setInputFile(selectedFile);
				}
			}
		});
		// The model starts with no selection, so the output pane shows the no-filter message until
		// a filter is picked.
		ComboBoxModel filterComboBoxModel = new FilterComboBoxModel();
		filterComboBox = new JComboBox(filterComboBoxModel);
		filterComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				filterChanged();
			}
		});
		optionsButton = new JButton("Options");
		optionsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The one button toggles the drawer; the drawer is placed next to the frame before
				// it is shown.
				if (!optionsDrawer.isVisible())
					showOptionsDrawer();
				else
					hideOptionsDrawer();
			}
		});
		playPauseButton = new JButton();
		playPauseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				playPauseButtonWasClicked();
			}
		});
		saveOutputImageButton = new JButton("Save...");
		// Stays disabled until a filter result exists; setPlaying and outputImageChanged turn it
		// on later.
		saveOutputImageButton.setEnabled(false);
		saveOutputImageButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveOutputButtonWasClicked();
			}
		});
		// Both wells start empty; updateInputPane and updateOutputPane fill them with placeholder
		// messages before the frame is packed.
		inputImageView = new ComponentWell(null);
		outputImageView = new ComponentWell(null);

		initMainFrame();
		initOptionsDrawer();

		updateInputPane();
		updateOutputPane();

		setPlaybackEnabled(false);
		setPlaying(false);

		mainFrame.pack();
		mainFrame.show();
	}

	/**
	 * Lays out two titled panes side by side in a one-row grid, file and filter controls at the
	 * top of each, and the play and save buttons in a bar below.
	 */
	private static void initMainFrame() {
		// file line
		Container fileLine = new Container();
		fileLine.setLayout(new ListLayout(ListLayout.X_AXIS, ListLayout.CENTER));
		// The label is kept in a field so setPlaying can grey it out together with the controls
		// next to it.
		fileLine.add(makeBold(fileLineLabel = new JLabel("File: ")));
		fileLine.add(inputFileWell, Boolean.TRUE);
		fileLine.add(chooseFileButton);

		// input pane
		JPanel inputPane = new JPanel();
		inputPane.setBorder(BorderFactory.createTitledBorder("Input"));
		inputPane.setLayout(new ListLayout(ListLayout.Y_AXIS, ListLayout.FILL));
		inputPane.add(fileLine);
		inputPane.add(inputImageView, Boolean.TRUE);

		// filter line
		Container filterLine = new Container();
		filterLine.setLayout(new ListLayout(ListLayout.X_AXIS, ListLayout.CENTER));
		filterLine.add(makeBold(filterLineLabel = new JLabel("Filter: ")));
		filterLine.add(filterComboBox, Boolean.TRUE);
		filterLine.add(optionsButton);

		// output pane
		JPanel outputPane = new JPanel();
		outputPane.setBorder(BorderFactory.createTitledBorder("Output"));
		outputPane.setLayout(new ListLayout(ListLayout.Y_AXIS, ListLayout.FILL));
		outputPane.add(filterLine);
		outputPane.add(outputImageView, Boolean.TRUE);

		// image panes
		Container imagePanes = new Container();
		imagePanes.setLayout(new GridLayout(1, 2));
		imagePanes.add(inputPane);
		imagePanes.add(outputPane);

		// playback bar
		Container playbackBar = new Container();
		playbackBar.setLayout(new ListLayout(ListLayout.X_AXIS, ListLayout.CENTER));
		playbackBar.add(playPauseButton);
		playbackBar.add(Box.createHorizontalGlue(), Boolean.TRUE);
		playbackBar.add(saveOutputImageButton);

		// application content pane
		Container content = new Container();
		content.setLayout(new ListLayout(ListLayout.Y_AXIS, ListLayout.FILL));
		content.add(imagePanes, Boolean.TRUE);
		content.add(playbackBar);

		// lay down the final window proper
		mainFrame = new JFrame();
		// Closing the window ends the JVM, which also ends any loader or filter thread still
		// running.
		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		mainFrame.setContentPane(content);
	}

	private static JLabel makeBold(JLabel label) {
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		return label;
	}

	private static void playPauseButtonWasClicked() {
		if (!isPlaying())
			playButtonWasClicked();
		else
			pauseButtonWasClicked();
	}

	private static void playButtonWasClicked() {
		// Without a filter no output ever arrives, and playback advances only when an output
		// arrives, so play would never move on.
		if (getSelectedFilter() == null) {
			JOptionPane.showMessageDialog(mainFrame,
					"No filter has been selected.", "Animation Error",
					JOptionPane.ERROR_MESSAGE, null);
			return;
		}

		// The queue is built once per input file. The cached flag is set even when the directory
		// is null, cannot be listed or fails to canonicalize, so a failed build is not retried
		// until inputFileChanged clears it.
		if (!playbackFileListCached) {
			// The play button is enabled only when inputFileChanged saw a non-null file, so
			// inputFile is set here.
			final File inputFile = getInputFile();
			final File inputFileDir = inputFile.getParentFile();
			if (inputFileDir != null) {
				// list returns null when the directory cannot be read; that is treated as an empty
				// directory, which leaves the queue empty.
				String[] playbackFileListAll = inputFileDir.list();
				if (playbackFileListAll == null)
					playbackFileListAll = new String[0];
				// The binary search needs the same comparator the array was sorted with. With
				// entries a.png, B.png, c.png and input B.png, the search finds index 1 and only
				// c.png is queued.
				Arrays.sort(playbackFileListAll, String.CASE_INSENSITIVE_ORDER);
				try {
					int inputIndex = Arrays.binarySearch(playbackFileListAll,
							inputFile.getCanonicalFile().getName(),
							String.CASE_INSENSITIVE_ORDER);
					// A negative index means the input's name was not found in the listing; the
					// queue then stays empty and Play does nothing.
					if (inputIndex >= 0) {
						int numFiles = playbackFileListAll.length;
						// Entries are not filtered by type, so subdirectories and non-image files
						// are queued too; the loader's failure branch skips them during play.
						for (int i = inputIndex + 1; i < numFiles; ++i) {
							File playbackFile = new File(inputFileDir,
									playbackFileListAll[i]);
							playbackFileList.add(playbackFile);
						}
					}
				} catch (IOException e) {
					// catching IOException from getCanonicalFile
				}
			}
			playbackFileListCached = true;
		}
		// With an empty queue nothing starts and the button keeps reading Play.
		if (!playbackFileList.isEmpty()) {
			setPlaying(true);
			// The sequence starts at once if the current output is already present, or if the
			// input file is not an image. Otherwise the loader or the running filter thread moves
			// it on when it finishes.
			if (inputImageView.getComponent() == INPUT_ERROR_BAD_IMAGE)
				setInputFile((File) playbackFileList.removeFirst());
			else
				outputImageChanged();
		}
	}

	private static void pauseButtonWasClicked() {
		setPlaying(false);
	}

	/**
	 * Turning playback off also stops a running sequence, so a cleared input file cannot leave
	 * play mode on.
	 */
	private static void setPlaybackEnabled(boolean playbackEnabled) {
		playPauseButton.setEnabled(playbackEnabled);
		if (!playbackEnabled)
			setPlaying(false);
	}

	/**
	 * While playing, every control that would change the file, the filter or its options is
	 * disabled, so the sequence runs with one filter. Save is offered only when not playing and an
	 * output exists.
	 */
	private static void setPlaying(boolean playing) {
		playingImageSequence = playing;
		if (!playingImageSequence)
			playPauseButton.setText("Play");
		else
			playPauseButton.setText("Pause");
		fileLineLabel.setEnabled(!playingImageSequence);
		inputFileWell.setEnabled(!playingImageSequence);
		chooseFileButton.setEnabled(!playingImageSequence);
		filterLineLabel.setEnabled(!playingImageSequence);
		filterComboBox.setEnabled(!playingImageSequence);
		optionsButton.setEnabled(!playingImageSequence);
		saveOutputImageButton.setEnabled(!playingImageSequence
				&& outputImage != null);
	}

	static boolean isPlaying() {
		return playingImageSequence;
	}

	/**
	 * Clearing the cached flag makes the next Play rebuild the queue from the current input file.
	 */
	private static void dumpPlaybackFileList() {
		playbackFileList.clear();
		playbackFileListCached = false;
	}

	//
	// options drawer
	//

	private static JWindow optionsDrawer;

	private static ComponentWell optionDrawerView;

	/**
	 * Must run after initMainFrame. The listener keeps a visible drawer attached to the frame
	 * whenever the frame moves or is resized.
	 */
	private static void initOptionsDrawer() {
		optionDrawerView = new ComponentWell(null);
		mainFrame.addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				if (optionsDrawer.isVisible())
					reshapeOptionsDrawer();
			}

			public void componentResized(ComponentEvent e) {
				if (optionsDrawer.isVisible())
					reshapeOptionsDrawer();
			}
		});
		if (mainFrame == null)
			throw new IllegalStateException("mainFrame is not yet initialized");
		// The drawer is an undecorated window owned by the main frame, not a part of the frame's
		// content.
		optionsDrawer = new JWindow(mainFrame);
		optionsDrawer.setContentPane(optionDrawerView);
		// Fills the drawer with the no-filter message at startup, since nothing is selected yet.
		updateOptionsDrawer();
	}

	private static void showOptionsDrawer() {
		reshapeOptionsDrawer();
		optionsDrawer.show();
	}

	private static void hideOptionsDrawer() {
		optionsDrawer.hide();
	}

	/**
	 * The drawer is packed to its preferred size, its height is capped at the frame's height, and
	 * it is placed flush against the frame's right edge, centred vertically. For a frame at (100,
	 * 50) sized 600x400, a 200x500 drawer becomes 200x400 at (700, 50), while a 200x100 drawer
	 * sits at (700, 200).
	 */
	private static void reshapeOptionsDrawer() {
		optionsDrawer.pack();
		int optionsDrawerWidth = optionsDrawer.getWidth();
		int optionsDrawerHeight = Math.min(optionsDrawer.getHeight(),
				mainFrame.getHeight());
		int optionsDrawerX = mainFrame.getX() + mainFrame.getWidth();
		int optionsDrawerY = mainFrame.getY()
				+ (mainFrame.getHeight() - optionsDrawerHeight) / 2;
		optionsDrawer.setLocation(optionsDrawerX, optionsDrawerY);
		optionsDrawer.setSize(optionsDrawerWidth, optionsDrawerHeight);
	}

	private static final Component OPTIONS_ERROR_FILTER_NOT_SELECTED = new JDesktopMessagePane(
			"   No filter selected   ");

	private static final Component OPTIONS_STATUS_NO_PARAMS = new JDesktopMessagePane(
			"   No parameters   ");

	/**
	 * One shared empty array stands for "no parameters", so the length test below treats filters
	 * without parameters and filters returning null alike.
	 */
	private static final FilterParam NO_FILTER_PARAMS[] = new FilterParam[] {};

	private static final int OPTION_DRAWER_PADDING = 5;

	/**
	 * Rebuilds the drawer's content from the selected filter. It shows the no-filter message, the
	 * no-parameters message, or a grid with one row per parameter: a label in column 0 and its
	 * editor in column 1.
	 */
	private static void updateOptionsDrawer() {
		Object filterObject = getSelectedFilter();
		if (filterObject == null) {
			optionDrawerView.setComponent(OPTIONS_ERROR_FILTER_NOT_SELECTED);
		} else {
			FilterParam[] filterParams;
			// Objects that are not ParameterizedFilter, and ones that return null, both end with
			// the no-parameters message.
			if (filterObject instanceof ParameterizedFilter) {
				filterParams = ((ParameterizedFilter) filterObject)
						.getParams();
				if (filterParams == null)
					filterParams = NO_FILTER_PARAMS;
			} else
				filterParams = NO_FILTER_PARAMS;
			if (filterParams.length != 0) {
				// create option drawer view pane
				JPanel optionsPane = new JPanel();
				optionsPane.setBorder(BorderFactory.createEmptyBorder(
						OPTION_DRAWER_PADDING, OPTION_DRAWER_PADDING,
						OPTION_DRAWER_PADDING, OPTION_DRAWER_PADDING));
				GridBagLayout optionsPaneLayout = new GridBagLayout();
				optionsPane.setLayout(optionsPaneLayout);
				GridBagConstraints optionsPaneConstraints = new GridBagConstraints();
				// A single constraints object is reused for every cell;
				// GridBagLayout.setConstraints copies it, so changing gridx and gridy afterwards
				// does not affect cells already added.
				optionsPaneConstraints.fill = GridBagConstraints.BOTH;

				// populate option drawer with initial controls
				int numFilterParams = filterParams.length;
				for (int filterParamIndex = 0; filterParamIndex < numFilterParams; ++filterParamIndex) {
					FilterParam filterParam = filterParams[filterParamIndex];

					// label for filter parameter controller
					JLabel filterParamLabel = new JLabel(filterParam.getName()
							+ ": ");
					optionsPaneConstraints.gridx = 0;
					optionsPaneConstraints.gridy = filterParamIndex;
					optionsPaneLayout.setConstraints(filterParamLabel,
							optionsPaneConstraints);
					optionsPane.add(filterParamLabel);

					// controller for filter parameter
					final Component filterParamEditorComponent = createEditorComponentForValueOfFilterParam(filterParam);
					optionsPaneConstraints.gridx = 1;
					optionsPaneConstraints.gridy = filterParamIndex;
					optionsPaneLayout.setConstraints(
							filterParamEditorComponent, optionsPaneConstraints);
					optionsPane.add(filterParamEditorComponent);
				}

				// place options pane inside a scroll pane and add it to the
				// option drawer view
				JScrollPane optionsScrollPane = new JScrollPane(optionsPane);
				optionDrawerView.setComponent(optionsScrollPane);
				// The drawer is packed and placed again even when hidden, so its next showing
				// starts from the new content's size.
				reshapeOptionsDrawer();
			} else {
				optionDrawerView.setComponent(OPTIONS_STATUS_NO_PARAMS);
				reshapeOptionsDrawer();
			}
		}
	}

	/**
	 * Returns a text field for int, float and double parameters and a check box for boolean ones.
	 * Each editor writes straight into its FilterParam and then asks for a new filter run.
	 */
	private static Component createEditorComponentForValueOfFilterParam(
			FilterParam filterParam) {
		// system for IntFilterParam
		if (filterParam instanceof IntFilterParam) {
			final IntFilterParam intFilterParam = (IntFilterParam) filterParam;
			// The field is four columns wide and starts with the parameter's current value.
			final JTextField intFilterParamValueView = new JTextField(String
					.valueOf(intFilterParam.getValue()), 4);
			// Runs on Enter and on focus loss. It parses the text, clamps it into the parameter's
			// range, stores it and refilters. With min 0 and max 10, typing 25 leaves 10 in the
			// field and in the parameter; typing "abc" puts back the last accepted text.
			final Runnable intFilterParamValueUpdater = new Runnable() {
				// Holds the last text that parsed, which the failure branch restores.
				String lastTextOfValueView = intFilterParamValueView.getText();
				public void run() {
					try {
						int oldValue = Integer
								.parseInt(intFilterParamValueView.getText());
						int newValue = oldValue;
						if (newValue < intFilterParam.getMin())
							newValue = intFilterParam.getMin();
						if (newValue > intFilterParam.getMax())
							newValue = intFilterParam.getMax();
						if (oldValue != newValue) {
							intFilterParamValueView.setText(String
									.valueOf(newValue));
							intFilterParamValueView.selectAll();
						}
						lastTextOfValueView = intFilterParamValueView.getText();
						intFilterParam.setValue(newValue);
						// The refilter happens on each commit even when the value did not change,
						// so Enter followed by focus loss runs the filter twice.
						filterParamsChanged();
					} catch (NumberFormatException e) {
						intFilterParamValueView.setText(lastTextOfValueView);
						intFilterParamValueView.selectAll();
					}
				}
			};
			intFilterParamValueView.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					intFilterParamValueUpdater.run();
				}
			});
			intFilterParamValueView.addFocusListener(new FocusListener() {
				// Selecting everything on focus lets a new number replace the old one in a single
				// edit.
				public void focusGained(FocusEvent e) {
					intFilterParamValueView.selectAll();
				}

				public void focusLost(FocusEvent e) {
					intFilterParamValueUpdater.run();
				}
			});
			return intFilterParamValueView;
		}
		// system for FloatFilterParam
		if (filterParam instanceof FloatFilterParam) {
			final FloatFilterParam floatFilterParam = (FloatFilterParam) filterParam;
			final JTextField floatFilterParamValueView = new JTextField(String
					.valueOf(floatFilterParam.getValue()), 4);
			final Runnable floatFilterParamValueUpdater = new Runnable() {
				String lastTextOfValueView = floatFilterParamValueView
						.getText();
				public void run() {
					try {
						float oldValue = Float
								.parseFloat(floatFilterParamValueView.getText());
						float newValue = oldValue;
						if (newValue < floatFilterParam.getMin())
							newValue = floatFilterParam.getMin();
						if (newValue > floatFilterParam.getMax())
							newValue = floatFilterParam.getMax();
						if (oldValue != newValue) {
							floatFilterParamValueView.setText(String
									.valueOf(newValue));
							floatFilterParamValueView.selectAll();
						}
						lastTextOfValueView = floatFilterParamValueView
								.getText();
						floatFilterParam.setValue(newValue);
						filterParamsChanged();
					} catch (NumberFormatException e) {
						floatFilterParamValueView
								.setText(lastTextOfValueView);
						floatFilterParamValueView.selectAll();
					}
				}
			};
			floatFilterParamValueView.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					floatFilterParamValueUpdater.run();
				}
			});
			floatFilterParamValueView.addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e) {
					floatFilterParamValueView.selectAll();
				}

				public void focusLost(FocusEvent e) {
					floatFilterParamValueUpdater.run();
				}
			});
			return floatFilterParamValueView;
		}
		// system for DoubleFilterParam
		if (filterParam instanceof DoubleFilterParam) {
			final DoubleFilterParam doubleFilterParam = (DoubleFilterParam) filterParam;
			final JTextField doubleFilterParamValueView = new JTextField(String
					.valueOf(doubleFilterParam.getValue()), 4);
			final Runnable doubleFilterParamValueUpdater = new Runnable() {
				String lastTextOfValueView = doubleFilterParamValueView
						.getText();
				public void run() {
					try {
						double oldValue = Double
								.parseDouble(doubleFilterParamValueView.getText());
						double newValue = oldValue;
						if (newValue < doubleFilterParam.getMin())
							newValue = doubleFilterParam.getMin();
						if (newValue > doubleFilterParam.getMax())
							newValue = doubleFilterParam.getMax();
						if (oldValue != newValue) {
							doubleFilterParamValueView.setText(String
									.valueOf(newValue));
							doubleFilterParamValueView.selectAll();
						}
						lastTextOfValueView = doubleFilterParamValueView
								.getText();
						doubleFilterParam.setValue(newValue);
						filterParamsChanged();
					} catch (NumberFormatException e) {
						doubleFilterParamValueView
								.setText(lastTextOfValueView);
						doubleFilterParamValueView.selectAll();
					}
				}
			};
			doubleFilterParamValueView.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doubleFilterParamValueUpdater.run();
				}
			});
			doubleFilterParamValueView.addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e) {
					doubleFilterParamValueView.selectAll();
				}

				public void focusLost(FocusEvent e) {
					doubleFilterParamValueUpdater.run();
				}
			});
			return doubleFilterParamValueView;
		}
		// system for BooleanFilterParam
		if (filterParam instanceof BooleanFilterParam) {
			final BooleanFilterParam booleanFilterParam = (BooleanFilterParam) filterParam;
			final JCheckBox booleanFilterParamValueView = new JCheckBox("",
					booleanFilterParam.getValue());
			booleanFilterParamValueView.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					booleanFilterParam.setValue(booleanFilterParamValueView
							.isSelected());
					// notify of the changed filter params after the current
					// event has been handled
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							filterParamsChanged();
						}
					});
				}
			});
			return booleanFilterParamValueView;
		}
		// Any other FilterParam subtype stops the drawer from being built at all.
		throw new IllegalArgumentException("unknown type of FilterParam: "
				+ filterParam.getClass().getName());
	}
	
	//
	// ImageWriter utilities
	//
	
	private static class ImageWriterFormatNameFileFilter extends FileFilter {
		
		/**
		 * Names one ImageIO writer format; the save dialog offers one such filter per format name,
		 * and this name is what ImageIO.write is given.
		 */
		private String formatName;
		
		private List supportedFileSuffixes = null;
		
		public ImageWriterFormatNameFileFilter(String formatName) {
			this.formatName = formatName;
		}
		
		public String getDescription() {
			return formatName;
		}
		
		/**
		 * The suffix list is built on the first call and reused afterwards. Every writer for the
		 * format adds its provider's suffixes, so duplicates are possible, and matching is
		 * case-insensitive. For writers that give "jpg" and "jpeg", the list becomes ".jpg" and
		 * ".jpeg", and "Photo.JPG" is accepted.
		 */
		public boolean accept(File file) {
			if (supportedFileSuffixes == null) {
				supportedFileSuffixes = new ArrayList();
				Iterator imageWritersIt = ImageIO
						.getImageWritersByFormatName(formatName);
				while (imageWritersIt.hasNext()) {
					ImageWriter candidateImageWriter = (ImageWriter) imageWritersIt
							.next();
					supportedFileSuffixes.addAll(Arrays
							.asList(candidateImageWriter
									.getOriginatingProvider().getFileSuffixes()));
				}
				int numSuffixes = supportedFileSuffixes.size();
				for (int i = 0; i < numSuffixes; ++i) {
					String oldSuffix = (String) supportedFileSuffixes.get(i);
					// The leading dot keeps a bare tail from matching: "xpng" does not end with
					// ".png".
					supportedFileSuffixes.set(i, "." + oldSuffix.toLowerCase());
				}
			}
			String lowercaseFileName = file.getName().toLowerCase();
			int numSuffixes = supportedFileSuffixes.size();
			for (int i = 0; i < numSuffixes; ++i) {
				String suffix = (String) supportedFileSuffixes.get(i);
				if (lowercaseFileName.endsWith(suffix))
					return true;
			}
			return false;
		}
		
		/**
		 * Used to find the chooser filter to preselect and to tell ImageIO.write which format to
		 * use.
		 */
		public String getFormatName() {
			return formatName;
		}
		
	}
	
	/**
	 * Put up dialog to save image, and then perform actual saving.
	 */
	private static void saveOutputButtonWasClicked() {
		// Format names are sorted case-insensitively so the chooser lists them in a stable order.
		List formatNames = new ArrayList(Arrays.asList(ImageIO
				.getWriterFormatNames()));
		Collections.sort(formatNames, String.CASE_INSENSITIVE_ORDER);
		ImageWriterFormatNameFileFilter[] fileFilters = new ImageWriterFormatNameFileFilter[formatNames
				.size()];
		int numFormatNames = formatNames.size();
		for (int i = 0; i < numFormatNames; ++i) {
			String formatName = (String) formatNames.get(i);
			fileFilters[i] = new ImageWriterFormatNameFileFilter(formatName);
		}
		final JFileChooser saveOutputImageFileChooser = new JFileChooser();
		// The chooser's default filters are removed, leaving only format filters; the cast of the
		// selected filter further down relies on this.
		for (FileFilter fileFilter : saveOutputImageFileChooser
				.getChoosableFileFilters()) {
			saveOutputImageFileChooser.removeChoosableFileFilter(fileFilter);
		}
		for (ImageWriterFormatNameFileFilter fileFilter : fileFilters) {
			saveOutputImageFileChooser.addChoosableFileFilter(fileFilter);
		}
		saveOutputImageFileChooser
				.setCurrentDirectory(ImageFilterDemoPrefs
						.getLastSelectedOutputDirectory());
		String lastChosenOutputFormatName = ImageFilterDemoPrefs
				.getLastChosenOutputFormatName();
		// The last format is preselected only if a writer still offers that exact name; otherwise
		// the chooser's own default stays.
		if (lastChosenOutputFormatName != null) {
			ImageWriterFormatNameFileFilter initialFileFilter = null;
			for (ImageWriterFormatNameFileFilter fileFilter : fileFilters) {
				if (fileFilter.getFormatName().equals(
						lastChosenOutputFormatName)) {
					initialFileFilter = fileFilter;
					break;
				}
			}
			if (initialFileFilter != null)
				saveOutputImageFileChooser.setFileFilter(initialFileFilter);
		}
		int dialogStatus = saveOutputImageFileChooser
				.showSaveDialog(mainFrame);
		if (dialogStatus == JFileChooser.APPROVE_OPTION) {
			File selectedFile = saveOutputImageFileChooser.getSelectedFile();
			ImageWriterFormatNameFileFilter selectedFileFilter = (ImageWriterFormatNameFileFilter) saveOutputImageFileChooser
					.getFileFilter();
			String selectedFormatName = selectedFileFilter.getFormatName();
			// The directory and the format are remembered before writing, so they persist even if
			// the write fails.
			ImageFilterDemoPrefs
					.setLastSelectedOutputDirectory(selectedFile
							.getParentFile());
			ImageFilterDemoPrefs
					.setLastChosenOutputFormatName(selectedFormatName);
			RenderedImage outputRenderedImage;
			// ImageIO.write takes a RenderedImage; any other Image is first drawn into an ARGB
			// BufferedImage of the same size.
			if (outputImage instanceof RenderedImage)
				outputRenderedImage = (RenderedImage) outputImage;
			else {
				BufferedImage newOutputRenderedImage = new BufferedImage(
						outputImage.getWidth(null), outputImage.getHeight(null), BufferedImage.TYPE_INT_ARGB);
				newOutputRenderedImage.getGraphics().drawImage(outputImage, 0, 0, null);
				outputRenderedImage = newOutputRenderedImage;
			}
			try {
				// ImageIO.write returns false rather than throwing when no writer of the format
				// can take the image.
				if (!ImageIO.write(outputRenderedImage, selectedFormatName,
						selectedFile)) {
					// No writer of the format takes the alpha channel, so the colours alone are
					// drawn into an RGB BufferedImage and written again.
					BufferedImage rgbOutputImage = new BufferedImage(
							outputImage.getWidth(null), outputImage.getHeight(null), BufferedImage.TYPE_INT_RGB);
					rgbOutputImage.getGraphics().drawImage(outputImage, 0, 0, null);
					// A second refusal is turned into an IOException so it reaches the same error
					// report as a failed write.
					if (!ImageIO.write(rgbOutputImage, selectedFormatName, selectedFile))
						throw new IOException("No " + selectedFormatName + " writer can take the output image");
				}
			} catch (IOException e) {
				System.err.println("Error while saving output image:");
				e.printStackTrace(System.err);
				// The error is shown to the user in a dialog as well as printed to System.err.
				JOptionPane.showMessageDialog(mainFrame,
						"An I/O error occurred while saving the output image: " + e, "I/O Error", JOptionPane.ERROR_MESSAGE, null);
				return;
			}
		}
	}
	

	/**
	 * Any change of input, including its clearing to null, starts a new output update.
	 */
	static void inputImageChanged() {
		updateOutputPane();
	}

	/**
	 * A new filter means both a new output and a new set of parameter editors.
	 */
	private static void filterChanged() {
		updateOutputPane();
		updateOptionsDrawer();
	}

	private static void filterParamsChanged() {
		updateOutputPane();
	}

	/**
	 * When not playing, only the save button follows the output. When playing, a null output,
	 * which each updateOutputPane sets first, is ignored, so the sequence waits for the real
	 * result; a real result loads the next queued file or, when the queue is empty, ends play.
	 */
	static void outputImageChanged() {
		if (!isPlaying()) {
			saveOutputImageButton.setEnabled(outputImage != null);
		} else {
			if (outputImage != null) {
				if (playbackFileList.isEmpty()) {
					setPlaying(false);
				} else {
					setInputFile((File) playbackFileList.removeFirst());
				}
			}
		}
	}

	/**
	 * During play this is reached from each setInputFile in the sequence, so the queue must
	 * survive; a change made outside play drops it so the next Play starts from the new file.
	 */
	private static void inputFileChanged() {
		updateInputPane();
		setPlaybackEnabled(getInputFile() != null);
		if (!isPlaying())
			dumpPlaybackFileList();
	}

	private static Component INPUT_ERROR_FILE_NOT_SELECTED = new JDesktopMessagePane(
			"   No image file selected   ");
	
	/**
	 * Placeholder panes are single shared components. This one is also compared by identity in
	 * playButtonWasClicked, to tell a file that failed to load.
	 */
	static Component INPUT_ERROR_BAD_IMAGE = new JDesktopMessagePane(
			"   Unable to load image!   ");

	private static Component INPUT_STATUS_LOADING_IMAGE = new JDesktopMessagePane(
			"   Loading image...   ");

	/**
	 * Clears the input image and refreshes the output before loading, so the old output never
	 * stays beside a new file. The file is read on a new thread, and the result is applied back on
	 * the event thread.
	 */
	private static void updateInputPane() {
		inputImage = null;
		inputImageChanged();
		final File inputFile = getInputFile();
		if (inputFile == null) {
			inputImageView.setComponent(INPUT_ERROR_FILE_NOT_SELECTED);
		} else {
			// During play the previous image stays on screen until the next one is ready.
			if (!isPlaying())
				inputImageView.setComponent(INPUT_STATUS_LOADING_IMAGE);
			// The choose button stays off while a load is pending; the callback turns it back on
			// unless playing.
			chooseFileButton.setEnabled(false);
			Thread imageLoader = new Thread("Image Loader") {
				public void run() {
					BufferedImage newInputImage;
					boolean inputImageLoadedSuccessfully;
					try {
						// ImageIO.read returns null when no installed reader recognises the file,
						// and that is handled like an I/O failure.
						newInputImage = ImageIO.read(inputFile);
						if (newInputImage == null) {
							System.err
									.println("Format of input image is not supported");
							inputImageLoadedSuccessfully = false;
						} else {
							inputImageLoadedSuccessfully = true;
						}
					} catch (IOException ioe) {
						System.err.println("I/O error while loading input image:");
						ioe.printStackTrace(System.err);
						newInputImage = null;
						inputImageLoadedSuccessfully = false;
					}
					final boolean inputImageLoadedSuccessfully_final = inputImageLoadedSuccessfully;
					final BufferedImage loadedInputImage = newInputImage;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// A file set since this load began has its own loader.
							if (inputFile != getInputFile())
								return;
							// The frame is packed so it grows or shrinks to the new image before
							// the image is published and filtering starts.
							if (inputImageLoadedSuccessfully_final) {
								inputImageView.setComponent(new JLabel(
										new ImageIcon(loadedInputImage)));
								mainFrame.pack();
								inputImage = loadedInputImage;
								inputImageChanged();
							} else {
								inputImageView.setComponent(INPUT_ERROR_BAD_IMAGE);
								// Playback passes over an entry that is not an image.
								if (isPlaying() && playbackFileList.isEmpty())
									setPlaying(false);
								else if (isPlaying())
									setInputFile((File) playbackFileList.removeFirst());
							}
							// Runs after both outcomes, but not after a stale result returns early
							// above.
							chooseFileButton.setEnabled(!isPlaying());
						}
					});
				}
			};
			imageLoader.start();
		}
	}

	private static Component OUTPUT_STATUS_WAITING_FOR_INPUT = new JDesktopMessagePane(
			"   Waiting for input image   ");

	private static Component OUTPUT_STATUS_APPLYING_FILTER = new JDesktopMessagePane(
			"   Applying filter...   ");

	private static Component OUTPUT_ERROR_FILTER_NOT_SELECTED = new JDesktopMessagePane(
			"   No filter selected   ");

	/**
	 * Clears the output and notifies first, so the save button turns off and playback waits. It
	 * then shows the no-filter message, waits for input, or starts a filter thread on the current
	 * input.
	 */
	private static void updateOutputPane() {
		// If update 3 is still filtering when update 4 starts, the counter reads 4 by the time
		// update 3's result arrives, and that result is dropped.
		final int outputPaneUpdate = ++outputPaneUpdates;
		outputImage = null;
		outputImageChanged();
		final ImageFilter selectedFilterAsImageFilter = getSelectedFilterAsImageFilter();
		if (selectedFilterAsImageFilter == null) {
			outputImageView.setComponent(OUTPUT_ERROR_FILTER_NOT_SELECTED);
		} else if (inputImage == null) {
			// During play the output pane keeps showing the last result instead of a status
			// message.
			if (!isPlaying())
				outputImageView.setComponent(OUTPUT_STATUS_WAITING_FOR_INPUT);
		} else {
			if (!isPlaying())
				outputImageView.setComponent(OUTPUT_STATUS_APPLYING_FILTER);
			// The filter reads the input image as it is now from this worker thread. The result
			// is published to outputImage on the event thread before outputImageChanged is
			// notified, unless a later update has replaced it.
			final Image filterInputImage = inputImage;
			Thread imageFilter = new Thread("Image Filter") {
				public void run() {
					final Image filteredImage = selectedFilterAsImageFilter
							.createFilteredImage(filterInputImage);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (outputPaneUpdate != outputPaneUpdates)
								return;
							outputImageView.setComponent(new JLabel(
									new ImageIcon(filteredImage)));
							// The frame is packed to fit the new output image before
							// outputImageChanged may move playback on.
							mainFrame.pack();
							outputImage = filteredImage;
							outputImageChanged();
						}
					});
				}
			};
			imageFilter.start();
		}
	}

	/**
	 * Used both by the file chooser and by playback to move to the next file.
	 */
	public static void setInputFile(File file) {
		inputFileWell.setFile(file);
	}

	public static File getInputFile() {
		return inputFileWell.getFile();
	}

	/**
	 * The combo box model's selection, which is null until the user picks a filter.
	 */
	public static Object getSelectedFilter() {
		return filterComboBox.getSelectedItem();
	}

	public static ImageFilter getSelectedFilterAsImageFilter() {
		return filterAsImageFilter(getSelectedFilter());
	}

	/**
	 * A null file leaves the chooser at its default; a missing file opens its parent directory
	 * instead.
	 */
	private static void tryToSelectFile(JFileChooser fileChooser, File inputFile) {
		if (inputFile != null) {
			if (inputFile.exists())
				fileChooser.setSelectedFile(inputFile);
			else
				fileChooser.setCurrentDirectory(inputFile.getParentFile());
		}
	}

	/**
	 * Each test below sees the object produced by the tests above it, so an object can be wrapped
	 * several times before it is an ImageFilter. New wrappers are made on every call, so each
	 * output update gets its own adapter chain. Null gives null; an object that ends up as no
	 * ImageFilter throws IllegalArgumentException.
	 */
	private static ImageFilter filterAsImageFilter(Object filterObject) {
		if (filterObject == null)
			return null;
		if (filterObject instanceof PixelFilter)
			filterObject = new PixelFilterAsPixelBufferFilter(
					(PixelFilter) filterObject);
		if (filterObject instanceof PixelBufferFilter)
			filterObject = new PixelBufferFilterAsBufferedImageFilter(
					(PixelBufferFilter) filterObject);
		if (filterObject instanceof PixelBufferFilter2)
			filterObject = new PixelBufferFilter2AsBufferedImageFilter(
					(PixelBufferFilter2) filterObject);
		if (filterObject instanceof PixelBufferToBufferedImageFilter) {
			filterObject = new PixelBufferToBufferedImageFilterAsBufferedImageFilter2(
					(PixelBufferToBufferedImageFilter) filterObject);
		}
		if (filterObject instanceof BufferedImageFilter)
			filterObject = new BufferedImageFilterAsImageFilter(
					(BufferedImageFilter) filterObject);
		if (filterObject instanceof BufferedImageFilter2)
			filterObject = new BufferedImageFilter2AsImageFilter(
					(BufferedImageFilter2) filterObject);
		if (filterObject instanceof ImageFilter)
			return (ImageFilter) filterObject;
		throw new IllegalArgumentException("unsupported filter type: "
				+ filterObject.getClass().getName());
	}
	
	/**
	 * The model reads filterList directly and fires no events for the list itself, so the list
	 * must not change after the combo box is built.
	 */
	static class FilterComboBoxModel extends AbstractListModel implements
			ComboBoxModel {
	
		public Object getElementAt(int index) {
			return filterList.get(index);
		}
	
		public int getSize() {
			return filterList.size();
		}
	
		/**
		 * Starts as null, which the rest of the class treats as "no filter selected".
		 */
		private Object selectedItem = null;
	
		public Object getSelectedItem() {
			return selectedItem;
		}
	
		public void setSelectedItem(Object selectedItem) {
			this.selectedItem = selectedItem;
			// Firing a change with indexes -1 and -1 lets the combo box notice the new selection
			// and fire its action listeners, which leads to filterChanged.
			fireContentsChanged(this, -1, -1);
		}
	
	}
	
}
