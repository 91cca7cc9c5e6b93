/*
 * Builds and drives the main Swing window of a code generator. It has a Settings tab of lazily
 * created panels and toggles, a Model tab that holds the source editor, and a toolbar with
 * generate, clip and database actions. Many toggles push their state into the shared
 * Settings.settings object through change listeners as soon as they flip; others are read only
 * when generate builds a Generator or when closing saves the configuration. Startup applies
 * hard-coded default selections and then overrides them from ConfigurationHandler, and choosing a
 * model directory reloads the project configuration from there. Generation and database tasks run
 * on new threads with this view passed in, and setGenerationInProgress keeps the controls locked
 * until step reaches the progress maximum or sendError arrives.
 */
package view;

import fileAndDatabaseServices.ConfigurationHandler;
import fileAndDatabaseServices.Database;
import fileAndDatabaseServices.FileManagement;
import fileAndDatabaseServices.Settings;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import model.Model;

import selbeRex.Generator;
import selbeRex.GeneratorException;
import selbeRex.GeneratorObserver;
import selbeRex.HierarchyGenerator;
import selbeRex.MetaGenerator;

/**
 * Acts as the observer handed to each Generator and refresher and as the generate listener
 * registered on the source editor. Both roles feed the same progress bar, status bar and control
 * lock.
 */
public class View extends JFrame implements GeneratorObserver, GenerateListener {
	
	/**
	 * Password that connect_action fills into an empty password field before connecting; the
	 * field's tooltip names it.
	 */
	private static final String StandardPasswordText = "PG";
	/**
	 * Labels of the connect toggle; connect_action swaps them after a successful connect or a
	 * disconnect.
	 */
	private static final String ConnectCommandText = "Connect";
	private static final String DisconnectCommandText = "Disconnect";
	/**
	 * Initial frame size passed to setSize; the constructor's pack then resizes the frame from its
	 * components' preferred sizes.
	 */
	public static final int Height = 1000;
	public static final int Width = 1600;
	/**
	 * Height of one settings row; LineSize combines it with a very wide width so rows stretch
	 * across the frame.
	 */
	private static final int LineHeight = 30;
	private static final int ElasticFactor = 10;
	private static final Dimension LineSize = new Dimension(16000, LineHeight);
	/**
	 * Height times ElasticFactor, 1000 * 10 = 10000 pixels tall, so filler panels given this size
	 * claim the spare room in their box.
	 */
	private static final Dimension FillUPSize = new Dimension(16000, Height * ElasticFactor);
	/**
	 * Preferred size of the database URL field.
	 */
	private static final Dimension InputTextFieldSize = new Dimension(100, LineHeight);
	/**
	 * Shared preferred size of the Choose buttons, so they line up across rows.
	 */
	private static final Dimension ChoiceButtonDimension = new Dimension(170, 20);
	
	/**
	 * Created in getGenerateToolBar together with the status label. setStatusBar calls it, so a
	 * status message can only be shown after the toolbar has been built.
	 */
	private StatusBarResetter statusBarResetter = null;
	
	JLabel jLabel2 = new JLabel();
	/**
	 * Red bold status label in the generate toolbar; its font size comes from the configuration
	 * handler.
	 */
	JLabel Statusbar = new JLabel();
	/**
	 * Blank spacer between the status label and the progress bar.
	 */
	JLabel jLabel5 = new JLabel();
	/**
	 * Hidden except during a task or when a status message asks for it; setAim and addAim set its
	 * range and each step advances it by one.
	 */
	JProgressBar progress = new JProgressBar();
	private JButton GenerateCommand;
	private JButton GenerateWithoutDBCommand;
	private JToolBar generateToolBar;
	private SourceEditor sourceView;
	/**
	 * Error from the last sendError, handed to the source editor by the Show Error button.
	 */
	private GeneratorException lastException;
	/**
	 * Tab that was in front before a generation started; step brings it back when the progress
	 * maximum is reached.
	 */
	private Component lastSelectedTab;

	/**
	 * One chooser per target directory, each remembering its own last location; initializeView
	 * starts them all in the working directory.
	 */
	JFileChooser fileChooserOracle;
	JFileChooser fileChooserJava;
	JFileChooser fileChooserSource;
	JFileChooser fileChooserJavaBackup;
	JFileChooser fileChooserGWT;
	
  //Construct the frame
	public View() {
 		// Lets processWindowEvent receive window events, which it needs in order to save and
 		// disconnect on closing.
 		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    	// initializeView calls getTabPane, which creates every settings panel, the toolbar and the
    	// status bar resetter; any failure here is only printed.
    	try  {
      		initializeView();
      		progress.setVisible(false);
      		// Sizes the frame to the preferred sizes of the freshly built components.
      		pack();
    	}
    	catch(Exception e) {
      		e.printStackTrace();
    	}
    	// Defaults are applied before the configuration, so any value the configuration sets
    	// overrides them and any option it leaves alone keeps its default.
    	setDefaultSelections();
    	// Non-project load from the start directory; a model directory chosen later triggers a
    	// project load instead.
    	loadConfiguration(FileManagement.getStartDirectory(), false);
  	}

	/**
	 * Each setSelected fires the button's change listener, so where a toggle has a listener the
	 * matching Settings or editor value is updated at once.
	 */
	private void setDefaultSelections() {
		getDatabaseToggleButton().setSelected(true);
		getJavaBackupToggleButton().setSelected(true);
		getFinalParametersToggleButton().setSelected(true);
		getMessagesForEventsOnlyToggleButton().setSelected(true);
		getWithErrorServiceToggleButton().setSelected(true);
		getStaticOperationsAsButtonsToggleButton().setSelected(true);
		getCentralIconProviderToggleButton().setSelected(true);
		getContextMenuFiltersOnServerToggleButton().setSelected(true);
		// Selecting FX clears Swing through their shared button group.
		getFXRadioButton().setSelected(true);
		getSequencerSelection().setSelected(true);
	}
	
	/**
	 * Copies a loaded configuration into the controls, one control per option; the toggles' change
	 * listeners then forward the values to Settings, the editor or FileManagement. The project
	 * flag is passed straight to ConfigurationHandler.load. An IOException is reported on the
	 * status bar and the database row is shown.
	 */
	private void loadConfiguration(File directory, boolean project) {
		try {
			ConfigurationHandler configuration = ConfigurationHandler.getTheConfigurationHandler();
			configuration.load(directory, project);
			getSourceEditor().setFontSize(configuration.getFontSize());
			getSecureToggleButton().setSelected(configuration.isSecure());
			getTestChoice().setSelected(configuration.isTest());
			getStaticOperationsAsButtonsToggleButton().setSelected(configuration.isStaticOperationsAsTools());
			getCentralIconProviderToggleButton().setSelected(configuration.isUseIconVisitor());
			getIncrementalGenerationToggleButton().setSelected(configuration.isIncremental());
			getPriorBasetypesToggleButton().setSelected(configuration.isPriorBasetypes());
			getFinalParametersToggleButton().setSelected(configuration.isFinalParameters());
			getAllClassesInvokersToggleButton().setSelected(configuration.areAllClassesInvokers());
			getMessagesForEventsOnlyToggleButton().setSelected(configuration.isMessagesForEventsOnly());
			getWithErrorServiceToggleButton().setSelected(configuration.isWithErrorService());
			getSequencerSelection().setSelected(configuration.isGlobalSequencer());
			getMetaSelection().setSelected(configuration.isMetaModel());
			getContextMenuFiltersOnServerToggleButton().setSelected(configuration.isWithServerFilters());
			getProxyByReflectionToggleButton().setSelected(configuration.isProxiesByReflection());
			getExternalViewNamesToggleButton().setSelected(configuration.hasExternalViewNames());
			getWithoutAccessRestrictionsToggleButton().setSelected(configuration.isWithoutAcessRestrictions());
			// Swing and FX share a button group, so selecting one clears the other.
			if (configuration.hasFXGUI()) {
				getFXRadioButton().setSelected(true);
			} else {
				getSwingRadioButton().setSelected(true);
			}
			getSeparateClientProjectToggleButton().setSelected(configuration.isSeparateClientProject());
			// Selecting the prefix toggle fires its listener, which fills an empty input with a
			// sample prefix; the lines below then replace that with the configured prefix.
			getPackagePrefixToggleButton().setSelected(configuration.hasPackagePrefix());
			if (getPackagePrefixToggleButton().isSelected()) {
				getPackagePrefixInput().setText(configuration.getPackagePrefix());
				setPackagePrefix(configuration.getPackagePrefix());
			}
			// initial is true here, so setModelDirectory does not call back into
			// loadConfiguration. With false, a project load would call setModelDirectory, which
			// would load again without end.
			setModelDirectory(configuration.getModel(), true);
			File oracleTargetDirectory = configuration.getOracleTarget();
			// A configured script target restores the target, the connection details and the
			// database row, and selects the Database toggle.
			if (oracleTargetDirectory != null) {
				setOracleTarget(oracleTargetDirectory);
				setDatabaseConnection(configuration.getDatabaseConnection(), configuration.getDatabaseUser());
				setOracleTargetVisible(true);
				getDatabaseToggleButton().setSelected(true);
			} else {
				getDatabaseToggleButton().setSelected(false);
				setOracleTargetVisible(false);
			}
			File javaTargetDirectory = configuration.getJavaTarget();
			if (javaTargetDirectory != null) {
				setJavaTarget(javaTargetDirectory);
			}
			File javaBackupDirectory = configuration.getJavaBackup();
			// setJavaBackup already writes the path text; the chooser is pointed at the same
			// directory so the next choice starts there.
			if (javaBackupDirectory != null) {
				setJavaBackup(javaBackupDirectory);
				getJavaBackupToggleButton().setSelected(true);
				setJavaBackupVisible(true);
				fileChooserJavaBackup.setCurrentDirectory(javaBackupDirectory);
				getJavaBackupView().setText(javaBackupDirectory.getPath());
			} else {
				getJavaBackupToggleButton().setSelected(false);
				setJavaBackupVisible(false);
			}
			// No else branch: when the configuration has no GWT directory, the GWT toggle and its
			// path keep their current state.
			File gwtDirectory = configuration.getGWT();
			if (gwtDirectory != null) {
				setGWT(gwtDirectory);
				getGWTSelection().setSelected(true);
				setGWTVisible(true);
				fileChooserGWT.setCurrentDirectory(gwtDirectory);
				getGWTView().setText(gwtDirectory.getPath());
			}
			// setModelDirectory above switched to the Model tab. When a script target is
			// configured and Database reports it can connect, the Settings tab is brought back to
			// the front.
			if (oracleTargetDirectory != null
				&& Database.isConnectable()
			) {
				getTabPane().setSelectedComponent(getSettingsPane());
			}
			// Re-runs the Meta-Model, incremental and sequencer rules after every toggle is set,
			// so enabled states and Settings values match the final selection.
			adjustDatabaseSelections();
		} catch (IOException e) {
			setStatusBar("Configuration not found or not wellformed", false);
			setOracleTargetVisible(true);
		}
	}
	
	/**
	 * Meta state goes first. If Meta-Model is selected at this point, it disables and clears
	 * Global Sequencer, and the next two calls find the sequencer off and keep Meta-Model enabled.
	 * Example: meta on and sequencer on ends as meta on, sequencer off and disabled.
	 */
	private void adjustDatabaseSelections() {
		adjustMetaState();
		adjustIncrementalGenerationState();
		adjustSequencerSelection();
	}

	/**
	 * A null connection name or user becomes an empty string. Each value is written both to its
	 * input field and to Database, so the two agree.
	 */
	private void setDatabaseConnection(String databaseConnection, String user) {
		databaseConnection = databaseConnection == null ? "" : databaseConnection;
		getDatabaseURLInput().setText(databaseConnection);
		Database.setDatabaseConnectionName(databaseConnection);
		user = user == null ? "" : user;
		getUserInput().setText(user);
		Database.setDatabaseUser(user);
	}

	/**
	 * Points FileManagement and the model chooser at the directory and opens its model file in the
	 * source editor. The Model tab is added only while the tab pane holds just the Settings tab,
	 * so repeated calls reuse one editor tab. With initial false, the project configuration in
	 * that directory is loaded afterwards. An IOException reports the directory as unopenable.
	 */
	private void setModelDirectory(File directory, boolean initial) {
		try {
			FileManagement.setModelDirectory(directory);
			fileChooserSource.setCurrentDirectory(directory);
			getModelView().setText(directory.getPath());
			getSourceEditor().setMainFile(FileManagement.getTheModelFile());				
			if (getTabPane().getComponentCount() == 1) {
				getTabPane().add("Model", getSourceEditor());
			}
			getTabPane().setSelectedComponent(getSourceEditor());	
			if (!initial) {
				loadConfiguration(directory, true);
			}
		} catch (IOException ioe) {
			cannotOpenFile(directory);
		}
	}
	
	/**
	 * Builds "Cannot open: <path>" for a file, or a fixed sentence for null, and shows it with the
	 * progress bar hidden.
	 */
	private void cannotOpenFile(File file) {
		setStatusBar(new StringBuilder("Cannot open")
			.append(file == null
				? " file, because it is null!"
				: new StringBuilder(": ").append(file.getPath()).toString()
			)
			.toString(), 
			false
		);
	}
	
	/**
	 * Starts a new progress range 0..steps and shows the bar. step counts against this maximum, so
	 * the range must be set before the first step.
	 */
	@Override
	public void setAim(int steps) {
		progress.setMinimum(0);
		progress.setValue(0);
		progress.setMaximum(steps);
		progress.setVisible(true);
	}
	
	/**
	 * Extends the maximum when more work is announced. Example: setAim(3) then addAim(2) gives a
	 * maximum of 5, so the fifth step ends the task.
	 */
	@Override
	public void addAim(int steps) {
		progress.setMaximum(progress.getMaximum() + steps);		
	}
	
	@Override
	public void step(String message) {
		getCurrentActivityView().setText(message);
		progress.setValue(progress.getValue() + 1);
		// Equality with the maximum is the only completion signal here, so setAim and addAim
		// together must count every step the worker reports.
		if (progress.getValue() == progress.getMaximum()) {
			setGenerationInProgress(false);
			System.out.println("Generation finished!");
			if (lastSelectedTab != null) {
				getTabPane().setSelectedComponent(lastSelectedTab);
			}
			getSourceEditor().handleCleanupButton();
		}
	}

	@Override
	public void step() {
		step(getCurrentActivityView().getText());
	}
	
	@Override
	public void step(int numberOfSteps) {
		for (int i = 0 ; i < numberOfSteps; i++) {
			step("");
		}
	}
	
	/**
	 * True while controls are locked. The Meta-Model, Global Sequencer, icon provider and server
	 * filter listeners check it, so the enable and disable calls in setGenerationInProgress, which
	 * fire change events, do not rewrite Settings.
	 */
	private boolean inGeneration;
	
	/**
	 * Locks or unlocks every input control for a generation or database task. The flag is raised
	 * before the first control changes and lowered after the last, so every change event fired in
	 * between sees it set.
	 */
	private void setGenerationInProgress(boolean inProgress) {
		if (inProgress) {
			inGeneration = true;
		}
		// The toolbar filler is hidden while running so the progress bar can take its space.
		getGenerateToolBarFillup().setVisible(!inProgress);
		progress.setVisible(inProgress);
		getCurrentActivityPanel().setVisible(inProgress);
		getSourceEditor().setGenerationInProgress(inProgress);
		getGenerateButton().setEnabled(!inProgress);
		getDatabaseConnectCommand().setEnabled(!inProgress);
		getDatabaseToggleButton().setEnabled(!inProgress);
		setSpecialDatabaseSettings(!inProgress);
		getJavaBackupToggleButton().setEnabled(!inProgress);
		oracleTargetChoice.setEnabled(!inProgress);
		getJavaWorkspaceChoice().setEnabled(!inProgress);
		getSecureToggleButton().setEnabled(!inProgress);
		getTestChoice().setEnabled(!inProgress);
		getStaticOperationsAsButtonsToggleButton().setEnabled(!inProgress);
		getCentralIconProviderToggleButton().setEnabled(!inProgress);
		getProxyByReflectionToggleButton().setEnabled(!inProgress);
		getExternalViewNamesToggleButton().setEnabled(!inProgress);
		getSeparateClientProjectToggleButton().setEnabled(!inProgress);
		getPackagePrefixToggleButton().setEnabled(!inProgress);
		getWithErrorServiceToggleButton().setEnabled(!inProgress);
		getWithoutAccessRestrictionsToggleButton().setEnabled(!inProgress);
		getContextMenuFiltersOnServerToggleButton().setEnabled(!inProgress);
		getPriorBasetypesToggleButton().setEnabled(!inProgress);
		getFinalParametersToggleButton().setEnabled(!inProgress);
		getAllClassesInvokersToggleButton().setEnabled(!inProgress);
		getMessagesForEventsOnlyToggleButton().setEnabled(!inProgress);
		getJavaBackupChoice().setEnabled(!inProgress);
		getModelChoice().setEnabled(!inProgress);
		getClipButton().setEnabled(!inProgress);
		getGenerateWithoutDataBaseButton().setEnabled(!inProgress);
		// Clear Tables also needs the connect toggle on and a script target for the model; the two
		// delete buttons need only the connect toggle.
		getClearTablesButton().setEnabled(
			!inProgress 
			&& getDatabaseConnectCommand().isSelected()
			&& FileManagement.getOracleTargetForModel() != null
		);
		getDeleteAllPackagesButton().setEnabled(
			!inProgress
			&& getDatabaseConnectCommand().isSelected()
		);
		getDeleteAllTablesButton().setEnabled(
			!inProgress
			&& getDatabaseConnectCommand().isSelected()
		);
		getFXRadioButton().setEnabled(!inProgress);
		getSwingRadioButton().setEnabled(!inProgress);
		if (!inProgress) {
			inGeneration = false;
		}
	}
	
	@Override
	public void sendError(GeneratorException error) {
		lastException = error;
		setGenerationInProgress(false);
		showError(error.getMessage(), false);
	}

	/**
	 * The sql flag becomes the progress-bar visibility in setStatusBar, so SQL errors leave the
	 * bar shown while sendError errors hide it.
	 */
	private void showError(String message, boolean sql) {
		setStatusBar(message, sql);
		System.err.println(message);
	}

	@Override
	public void sendSQLError(SQLException e) {
		showError(e.getMessage(), true);
	}

	//Component initialization
	private void initializeView() throws Exception  {
	  	// Sets size, title, icon and layout, then adds the tab pane. getTabPane builds the whole
	  	// Settings tab as a side effect, including the toolbar that creates the status bar
	  	// resetter.
	  	setSize(new Dimension(Width, Height));
	  	setTitle(" Goja");
	  	setIconImage(getToolkit().getImage(Resources.getIconURL()));
	  	getContentPane().setLayout(new BorderLayout());
	  	getContentPane().add(getTabPane(), BorderLayout.CENTER);
	  	// Status text uses the configured font size, taken once when the view is built.
	  	Statusbar.setFont(new java.awt.Font("Dialog", Font.BOLD, ConfigurationHandler.getTheConfigurationHandler().getFontSize()));
	  	Statusbar.setForeground(Color.red);
	  	Statusbar.setText("  ");
	  	jLabel5.setText("    ");
	  	// All five directory choosers open in the JVM's working directory until a configured or
	  	// chosen directory replaces it.
	  	String userDirectoryName = System.getProperty("user.dir");
	  	File userDirectory = new File(userDirectoryName);
	  	fileChooserOracle = new JFileChooser(userDirectory);
	  	fileChooserJava = new JFileChooser(userDirectory);
	  	fileChooserJavaBackup = new JFileChooser(userDirectory);
	  	fileChooserSource = new JFileChooser(userDirectory);
	  	fileChooserGWT = new JFileChooser(userDirectory);
	}
	
	private JTabbedPane tabPane = null;
	private JRootPane settingsPane;
	
	/**
	 * Creates the tab pane with only the Settings tab; setModelDirectory adds the Model tab later.
	 * The change listener records every selection in lastSelectedTab, and step restores that tab
	 * after a task.
	 */
	private JTabbedPane getTabPane() {
		if (tabPane == null) {
			tabPane = new JTabbedPane();
			tabPane.addTab("Settings", getSettingsPane());
			tabPane.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					lastSelectedTab = tabPane.getSelectedComponent();
				}
			});
		}
		 return tabPane;
	}
	
	/**
	 * A JRootPane is used so setDefaultButton can make Enter trigger Generate. Rows stack
	 * vertically: basic settings, special settings, a tall filler that takes spare height, the
	 * activity row and the generate toolbar.
	 */
	private JRootPane getSettingsPane() {
		if (settingsPane == null) {
			settingsPane = new JRootPane();  
			BoxLayout layout = new BoxLayout(settingsPane, BoxLayout.Y_AXIS);
			settingsPane.setLayout(layout);
			// The 10000-pixel preferred height lets the filler take the remaining vertical space.
			getFillUpPane().setPreferredSize(FillUPSize);
			settingsPane.add(getBasicSettingsPanel());
			settingsPane.add(getSpecialSettingsPanel());
			settingsPane.add(getFillUpPane());
			settingsPane.add(getCurrentActivityPanel());
			settingsPane.add(getGenerateToolBar());
			settingsPane.setDefaultButton(getGenerateButton());
		}
		return settingsPane;
	}
	
	private JPanel specialSettingsPanel = null;
	
	/**
	 * Two equal columns: database options on the left, application, server and client options on
	 * the right.
	 */
	private JPanel getSpecialSettingsPanel() {
		if (specialSettingsPanel == null) {
			specialSettingsPanel = new JPanel();
			specialSettingsPanel.setLayout(new GridLayout(1, 2));
			specialSettingsPanel.add(getSpecialDatabaseSettingsPanel());
			specialSettingsPanel.add(getSpecialSystemSettingsPanel());
			specialSettingsPanel.validate();
		}
		return specialSettingsPanel;
	}
	
	private JPanel specialSystemSettingsPanel = null;
	
	/**
	 * Stacks the application settings above the server and client columns.
	 */
	private JPanel getSpecialSystemSettingsPanel() {
		if (specialSystemSettingsPanel == null) {
			specialSystemSettingsPanel = new JPanel();
			specialSystemSettingsPanel.setLayout(new BoxLayout(specialSystemSettingsPanel, BoxLayout.Y_AXIS));
			specialSystemSettingsPanel.add(getCommonSettingsPanel());
			specialSystemSettingsPanel.add(getSpecialServerAndClientSettingsPanel());
		}
		return specialSystemSettingsPanel;
	}
	
	private JPanel commonSettingsPanel = null;
	
	/**
	 * Four equal rows: package prefix, separate client project, proxies by reflection and Java
	 * version.
	 */
	private JPanel getCommonSettingsPanel() {
		if (commonSettingsPanel == null) {
			commonSettingsPanel = new JPanel();
			commonSettingsPanel.setLayout(new GridLayout(4, 1));
			commonSettingsPanel.setBorder(new TitledBorder("Application Settings"));
			commonSettingsPanel.add(getPackagePrefixPanel());
			commonSettingsPanel.add(getSeparateClientProjectPanel());
			commonSettingsPanel.add(getProxyByReflectionPanel());
			commonSettingsPanel.add(getGUITypePanel());
		}
		return commonSettingsPanel;
	}
	
	private JPanel packagePrefixPanel = null;
	
	private JPanel getPackagePrefixPanel() {
		if (packagePrefixPanel == null) {
			packagePrefixPanel = new JPanel();
			packagePrefixPanel.setLayout(new BoxLayout(packagePrefixPanel, BoxLayout.X_AXIS));
			packagePrefixPanel.add(getPackagePrefixToggleButton());
			packagePrefixPanel.add(getPackagePrefixInput());
		}
		return packagePrefixPanel;
	}
	
	private JTextField packagePrefixInput = null;
	
	/**
	 * Starts disabled, with the panel's background so it looks inactive until the prefix toggle
	 * enables it. Every key release copies the whole text to Settings, so the setting follows each
	 * edit.
	 */
	private JTextField getPackagePrefixInput() {
		if (packagePrefixInput == null) {
			packagePrefixInput = new JTextField();
			packagePrefixInput.setEnabled(false);
			// The panel field is assigned before its children are added, so this call returns the
			// panel under construction instead of building another.
			packagePrefixInput.setBackground(getPackagePrefixPanel().getBackground());
			packagePrefixInput.addKeyListener(new KeyListener() {
				public void keyTyped(KeyEvent e) {}
				public void keyReleased(KeyEvent e) {setPackagePrefix(getPackagePrefixInput().getText()); }
				public void keyPressed(KeyEvent e) {}
				
			});
		}
		return packagePrefixInput;
	}
	
	private JPanel specialServerAndClientSettingsPanel = null;
	
	/**
	 * Two columns: server options on the left, client options on the right.
	 */
	private JPanel getSpecialServerAndClientSettingsPanel() {
		if (specialServerAndClientSettingsPanel == null) {
			specialServerAndClientSettingsPanel = new JPanel();
			specialServerAndClientSettingsPanel.setLayout(new GridLayout(1, 2));
			specialServerAndClientSettingsPanel.add(getSpecialServerSettingsPanel());
			specialServerAndClientSettingsPanel.add(getSpecialClientSettingsPanel());
		}
		return specialServerAndClientSettingsPanel;
	}
	
	private JPanel specialServerSettingsPanel = null;
	
	private JPanel getSpecialServerSettingsPanel() {
		if (specialServerSettingsPanel == null) {
			specialServerSettingsPanel = new JPanel();
			specialServerSettingsPanel.setBorder(new TitledBorder("Server settings"));
			specialServerSettingsPanel.setLayout(new BoxLayout(specialServerSettingsPanel, BoxLayout.Y_AXIS));
			specialServerSettingsPanel.add(getWithoutAccessRestrictionsToggleButton());
			specialServerSettingsPanel.add(getPriorBasetypesToggleButton());
			specialServerSettingsPanel.add(getFinalParametersToggleButton());
			specialServerSettingsPanel.add(getAllClassesInvokersToggleButton());
			specialServerSettingsPanel.add(getMessagesForEventsOnlyToggleButton());
			specialServerSettingsPanel.add(getWithErrorServiceToggleButton());
		}
		return specialServerSettingsPanel;
	}
	
	private ToggleButtonGoja withoutAccessRestrictionsToggleButton = null;
	
	/**
	 * Both listeners store the same value: the action listener on clicks, and the change listener
	 * also on programmatic setSelected calls such as those from loadConfiguration.
	 */
	private ToggleButtonGoja getWithoutAccessRestrictionsToggleButton() {
		if (withoutAccessRestrictionsToggleButton == null) {
			withoutAccessRestrictionsToggleButton = new ToggleButtonGoja();
			withoutAccessRestrictionsToggleButton.setText("Without access restrictions");
			withoutAccessRestrictionsToggleButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					adjustAccessRestrictionsSettings(getWithoutAccessRestrictionsToggleButton().isSelected());
				}
			});
			withoutAccessRestrictionsToggleButton.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					adjustAccessRestrictionsSettings(getWithoutAccessRestrictionsToggleButton().isSelected());
				}
			});
		}
		return withoutAccessRestrictionsToggleButton;
	}

	private ToggleButtonGoja messagesForEventsOnly = null;
	
	/**
	 * No listener: its state is read only by generate and by the configuration save on closing.
	 */
	private ToggleButtonGoja getMessagesForEventsOnlyToggleButton() {
		if (messagesForEventsOnly == null) {
			messagesForEventsOnly = new ToggleButtonGoja();
			messagesForEventsOnly.setText("Messages for events only");
		}
		return messagesForEventsOnly;
	}

	
	private ToggleButtonGoja withErrorServiceToggleButton = null;
	
	/**
	 * Stores the flag in Settings on every change event of the button.
	 */
	private ToggleButtonGoja getWithErrorServiceToggleButton() {
		if (withErrorServiceToggleButton == null) {
			withErrorServiceToggleButton = new ToggleButtonGoja();
			withErrorServiceToggleButton.setText("With error service");
			withErrorServiceToggleButton.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					Settings.settings.setWithErrorService(getWithErrorServiceToggleButton().isSelected());
				}
			});
		}
		return withErrorServiceToggleButton;
	}
	
	private ToggleButtonGoja priorToggleButton = null;
	
	/**
	 * Forwards the flag to the source editor, not to Settings; generate also reads it for the
	 * generator constructor.
	 */
	private ToggleButtonGoja getPriorBasetypesToggleButton() {
		if (priorToggleButton == null) {
			priorToggleButton = new ToggleButtonGoja("Prior basetypes");
			priorToggleButton.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					getSourceEditor().setPriorBasetypes(getPriorBasetypesToggleButton().isSelected());
				}

			});
		}
		return priorToggleButton;
	}
	
	private JPanel proxyByReflectionPanel = null;
	
	private JPanel getProxyByReflectionPanel() {
		if (proxyByReflectionPanel == null) {
			proxyByReflectionPanel = new JPanel();
			proxyByReflectionPanel.setLayout(new BoxLayout(proxyByReflectionPanel, BoxLayout.X_AXIS));
			proxyByReflectionPanel.add(getProxyByReflectionToggleButton());
		}
		return proxyByReflectionPanel;
	}
	
	private ToggleButtonGoja proxyByReflectionToggleButton = null;
	
	/**
	 * Stores the flag in Settings on every change event.
	 */
	private ToggleButtonGoja getProxyByReflectionToggleButton() {
		if (proxyByReflectionToggleButton == null) {
			proxyByReflectionToggleButton = new ToggleButtonGoja("Proxies by reflection");
			proxyByReflectionToggleButton.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					Settings.settings.setProxyByReflection(getProxyByReflectionToggleButton().isSelected());
				}
			});
		}
		return proxyByReflectionToggleButton;
	}
	
	private JPanel separateClientProjectPanel = null;
	
	private JPanel getSeparateClientProjectPanel() {
		if (separateClientProjectPanel == null) {
			separateClientProjectPanel = new JPanel();
			separateClientProjectPanel.setLayout(new BoxLayout(separateClientProjectPanel, BoxLayout.X_AXIS));
			separateClientProjectPanel.add(getSeparateClientProjectToggleButton());
		}
		return separateClientProjectPanel;
	}
	
	private ToggleButtonGoja separateClientProjectToggleButton = null;
	
	/**
	 * Stores the flag in Settings on every change event.
	 */
	private ToggleButtonGoja getSeparateClientProjectToggleButton() {
		if (separateClientProjectToggleButton == null) {
			separateClientProjectToggleButton = new ToggleButtonGoja("Separate client project");
			separateClientProjectToggleButton.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					Settings.settings.setSeparateClientProject(getSeparateClientProjectToggleButton().isSelected());
				}
			});
		}
		return separateClientProjectToggleButton;
	}
	
	
	private ToggleButtonGoja packagePrefixToggleButton = null;
	
	/**
	 * Selecting enables the input and, if it is empty, fills it with a sample prefix that is also
	 * stored in Settings. Deselecting resets the prefix in Settings and clears and disables the
	 * input. The listener runs on every change event, not only on selection changes.
	 */
	private ToggleButtonGoja getPackagePrefixToggleButton() {
		if (packagePrefixToggleButton == null) {
			packagePrefixToggleButton = new ToggleButtonGoja("Special package prefix");
			packagePrefixToggleButton.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (getPackagePrefixToggleButton().isSelected()) {
						getPackagePrefixInput().setEnabled(true);
						getPackagePrefixInput().setBackground(Color.WHITE);
						if (   getPackagePrefixInput().getText() == null
							|| getPackagePrefixInput().getText().equals("")
						) {
							setPackagePrefix("example.project");
							getPackagePrefixInput().setText("example.project");
						}
					} else {
						resetPackagePrefix();
					}
				}
			});
		}
		return packagePrefixToggleButton;
	}
	
	/**
	 * Stores the prefix in the shared Settings; called on key releases, by the toggle's sample
	 * default and by loadConfiguration.
	 */
	protected void setPackagePrefix(String prefix) {
		Settings.settings.setPackagePrefix(prefix);
	}
	
	/**
	 * Undoes everything the toggle's selection set up: the stored prefix, the text and the input's
	 * active look.
	 */
	protected void resetPackagePrefix() {
		Settings.settings.resetPackagePrefix();
		getPackagePrefixInput().setText("");
		getPackagePrefixInput().setEnabled(false);
		getPackagePrefixInput().setBackground(getPackagePrefixPanel().getBackground());
	}
	
	private ToggleButtonGoja allClassesInvokersToggleButton = null;
	
	/**
	 * No listener: read only by generate and by the configuration save.
	 */
	private ToggleButtonGoja getAllClassesInvokersToggleButton() {
		if (allClassesInvokersToggleButton == null) {
			allClassesInvokersToggleButton = new ToggleButtonGoja();
			allClassesInvokersToggleButton.setText("All classes are invokers");
		}
		return allClassesInvokersToggleButton;
	}
	
	private ToggleButtonGoja finalParametersToggleButton = null;
	
	/**
	 * Forwards the flag to the source editor; generate also reads it and passes it to the
	 * generator.
	 */
	private ToggleButtonGoja getFinalParametersToggleButton() {
		if (finalParametersToggleButton == null) {
			finalParametersToggleButton = new ToggleButtonGoja("All parameters final");
			finalParametersToggleButton.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					getSourceEditor().setFinalParameters(getFinalParametersToggleButton().isSelected());
				}
			});
		}
		return finalParametersToggleButton;
	}
		
	private JPanel specialClientSettingsPanel = null;
	
	/**
	 * Stacks the five client option rows with an empty panel beneath them.
	 */
	private JPanel getSpecialClientSettingsPanel() {
		if (specialClientSettingsPanel == null) {
			specialClientSettingsPanel = new JPanel();
			specialClientSettingsPanel.setBorder(new TitledBorder("Client settings"));
			BoxLayout layout = new BoxLayout(specialClientSettingsPanel, BoxLayout.Y_AXIS);
			specialClientSettingsPanel.setLayout(layout);
			specialClientSettingsPanel.add(getSecurePanel());
			specialClientSettingsPanel.add(getStaticOperationsAsButtonsPanel());
			specialClientSettingsPanel.add(getCentralIconProviderPanel());
			specialClientSettingsPanel.add(getContextMenuFiltersOnServerPanel());
			specialClientSettingsPanel.add(getExternalViewNamesPanel());
			specialClientSettingsPanel.add(new JPanel());
		}
		return specialClientSettingsPanel;
	}
	
	private JPanel externalViewNamesPanel = null;
	
	private JPanel getExternalViewNamesPanel() {
		if (externalViewNamesPanel == null) {
			externalViewNamesPanel = new JPanel();
			externalViewNamesPanel.setLayout(new BoxLayout(externalViewNamesPanel, BoxLayout.X_AXIS));
			externalViewNamesPanel.add(getExternalViewNamesToggleButton());
			// The empty panel fills the rest of the row to the right of the toggle; the other
			// client rows use the same pattern.
			externalViewNamesPanel.add(new JPanel());
		}
		return externalViewNamesPanel;
	}

	private JPanel contextMenuFiltersOnServerPanel = null;
	
	private JPanel getContextMenuFiltersOnServerPanel() {
		if (contextMenuFiltersOnServerPanel == null) {
			contextMenuFiltersOnServerPanel = new JPanel();
			contextMenuFiltersOnServerPanel.setLayout(new BoxLayout(contextMenuFiltersOnServerPanel, BoxLayout.X_AXIS));
			contextMenuFiltersOnServerPanel.add(getContextMenuFiltersOnServerToggleButton());
			contextMenuFiltersOnServerPanel.add(new JPanel());
		}
		return contextMenuFiltersOnServerPanel;
	}
	
	private JPanel centralIconProviderPanel = null;
	
	private JPanel getCentralIconProviderPanel() {
		if (centralIconProviderPanel == null) {
			centralIconProviderPanel = new JPanel();
			centralIconProviderPanel.setLayout(new BoxLayout(centralIconProviderPanel, BoxLayout.X_AXIS));
			centralIconProviderPanel.add(getCentralIconProviderToggleButton());
			centralIconProviderPanel.add(new JPanel());
		}
		return centralIconProviderPanel;
	}
	
	private JPanel staticOperationsAsButtonsPanel = null;
	
	private JPanel getStaticOperationsAsButtonsPanel() {
		if (staticOperationsAsButtonsPanel == null) {
			staticOperationsAsButtonsPanel = new JPanel();
			staticOperationsAsButtonsPanel.setLayout(new BoxLayout(staticOperationsAsButtonsPanel, BoxLayout.X_AXIS));
			staticOperationsAsButtonsPanel.add(getStaticOperationsAsButtonsToggleButton());
			staticOperationsAsButtonsPanel.add(new JPanel());
		}
		return staticOperationsAsButtonsPanel;
	}
	
	private JPanel securePanel = null;
	
	private JPanel getSecurePanel() {
		if (securePanel == null) {
			securePanel = new JPanel();
			securePanel.setLayout(new BoxLayout(securePanel, BoxLayout.X_AXIS));
			securePanel.add(getSecureToggleButton());
			securePanel.add(new JPanel());
		}
		return securePanel;
	}

	private JPanel gUiTypePanel = null;
	
	/**
	 * Row labelled "Java Version:" holding two mutually exclusive buttons labelled 1.6 and 1.8.
	 */
	private JPanel getGUITypePanel() {
		if (gUiTypePanel == null) {
			gUiTypePanel = new JPanel();
			gUiTypePanel.setLayout(new BoxLayout(gUiTypePanel, BoxLayout.X_AXIS));
			gUiTypePanel.add(new JLabel("Java Version:  "));
			gUiTypePanel.add(getSwingRadioButton());
			gUiTypePanel.add(getFXRadioButton());
		}
		return gUiTypePanel;
	}
	
	private ButtonGroup gUITypeButtonGroup = null;
	
	/**
	 * Created on first use by either button getter, so both buttons join the same group whichever
	 * is built first.
	 */
	private ButtonGroup getGUITypeButtonGroup() {
		if (gUITypeButtonGroup == null) {
			gUITypeButtonGroup = new ButtonGroup();
		}
		return gUITypeButtonGroup;
	}
	
	private ToggleButtonGoja swingRadioButton = null;
	
	/**
	 * No listener of its own: selecting it clears the FX button through the group, and that
	 * button's listener stores false in Settings.
	 */
	private ToggleButtonGoja getSwingRadioButton() {
		if (swingRadioButton == null) {
			swingRadioButton = new ToggleButtonGoja("1.6");
			getGUITypeButtonGroup().add(swingRadioButton);
		}
		return swingRadioButton;
	}
	
	private ToggleButtonGoja fXRadioButton = null;
	
	/**
	 * Stores the FX flag in Settings on each change event, which covers both being selected and
	 * being cleared by the group.
	 */
	private ToggleButtonGoja getFXRadioButton() {
		if (fXRadioButton == null) {
			fXRadioButton = new ToggleButtonGoja("1.8");
			getGUITypeButtonGroup().add(fXRadioButton);
			fXRadioButton.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					Settings.settings.setFXGUI(fXRadioButton.isSelected());
				}
			});
		}
		return fXRadioButton;
	}
	
	private ToggleButtonGoja useIconVisitor = null;
	
	/**
	 * Outside a task, the flag goes to Settings on each change; during a task the lock's enable
	 * changes are ignored.
	 */
	private ToggleButtonGoja getCentralIconProviderToggleButton() {
		if (useIconVisitor == null) {
			useIconVisitor = new ToggleButtonGoja("Central icon provider for objects");
			useIconVisitor.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (!inGeneration()) {
						Settings.settings.setCentralIconProvider(getCentralIconProviderToggleButton().isSelected());
					}
				}
			});
		}
		return useIconVisitor;
	}

	private ToggleButtonGoja staticOperationsAsButtonsToggleButton = null;
	
	/**
	 * No listener: generate passes its state to the generator, and the configuration save stores
	 * it.
	 */
	private ToggleButtonGoja getStaticOperationsAsButtonsToggleButton() {
		if (staticOperationsAsButtonsToggleButton == null) {
			staticOperationsAsButtonsToggleButton = new ToggleButtonGoja("Static operations as tools");
		}
		return staticOperationsAsButtonsToggleButton;
	}
	
	private ToggleButtonGoja secureToggleButton = null;
	
	/**
	 * No listener: read by generate for the generator constructor and by the configuration save.
	 */
	private ToggleButtonGoja getSecureToggleButton() {
		if (secureToggleButton == null) {
			secureToggleButton = new ToggleButtonGoja("Secure");
		}
		return secureToggleButton;
	}

	private JPanel specialDatabaseSettingsPanel = null;
	
	/**
	 * Holds Meta-Model, Global Sequencer and incremental generation; setOracleTargetVisible hides
	 * the whole panel with the database row.
	 */
	private JPanel getSpecialDatabaseSettingsPanel() {
		if (specialDatabaseSettingsPanel == null) {
			specialDatabaseSettingsPanel = new JPanel();
			specialDatabaseSettingsPanel.setLayout(new BoxLayout(specialDatabaseSettingsPanel, BoxLayout.Y_AXIS));
			specialDatabaseSettingsPanel.setBorder(new TitledBorder("Database Settings"));
			specialDatabaseSettingsPanel.add(getMetaSelection());
			specialDatabaseSettingsPanel.add(getSequencerSelection());
			specialDatabaseSettingsPanel.add(getIncrementalGenerationToggleButton());
		}
		return specialDatabaseSettingsPanel;
	}

	private ToggleButtonGoja incrementalGenerationToggleButton = null;
	
	/**
	 * Starts unselected. Each change rechecks whether Meta-Model may be enabled and stores the
	 * incremental flag.
	 */
	private ToggleButtonGoja getIncrementalGenerationToggleButton() {
		if (incrementalGenerationToggleButton == null) {
			incrementalGenerationToggleButton = new ToggleButtonGoja();
			incrementalGenerationToggleButton.setSelected(false);
			incrementalGenerationToggleButton.setText("Generate new schema elements only");
			incrementalGenerationToggleButton.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					adjustIncrementalGenerationState();
				}

			});
		}
		return incrementalGenerationToggleButton;
	}
	
	/**
	 * Meta-Model stays enabled only while Global Sequencer is off; the incremental flag is then
	 * stored in Settings.
	 */
	protected void adjustIncrementalGenerationState() {
		enableMetaSelection(isMetaPossible());
		Settings.settings.setIncrementalGeneration(getIncrementalGenerationToggleButton().isSelected());		
	}

	private ToggleButtonGoja withServerFiltersToggleButton = null;
	
	/**
	 * While GWT is selected, the listener forces this toggle back on and disables it, so it cannot
	 * be cleared; outside a task the resulting state is stored in Settings.
	 */
	private ToggleButtonGoja getContextMenuFiltersOnServerToggleButton() {
		if (withServerFiltersToggleButton == null) {
			withServerFiltersToggleButton = new ToggleButtonGoja();
			withServerFiltersToggleButton.setSelected(false);
			withServerFiltersToggleButton.setText("Context menu filters on server");
			withServerFiltersToggleButton.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (getGWTSelection().isSelected()) {
						// with GWT, server filters stay selected and locked
						if (!getContextMenuFiltersOnServerToggleButton().isSelected()) {
							getContextMenuFiltersOnServerToggleButton().setSelected(true);
						}
						getContextMenuFiltersOnServerToggleButton().setEnabled(false);
					}
					if (!inGeneration()) {
						Settings.settings.setWithServerFilters(getContextMenuFiltersOnServerToggleButton().isSelected());
					}
				}
			});
		}
		return withServerFiltersToggleButton;
	}

	private ToggleButtonGoja metaSelection = null;

	/**
	 * Outside a task, every change re-applies the Meta-Model rules through adjustMetaState.
	 */
	private ToggleButtonGoja getMetaSelection() {
		if (metaSelection == null) {
			metaSelection = new ToggleButtonGoja();
			metaSelection.setText("Meta-Model");
			metaSelection.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (!inGeneration()) {
						adjustMetaState();
					}
				}
			});
		}
		return metaSelection;
	}

	/**
	 * Disabling also clears the selection, so a disabled sequencer never counts as selected;
	 * enabling keeps whatever selection it had.
	 */
	private void enableSequencerSelection(boolean enabled) {
		getSequencerSelection().setEnabled(enabled);
		getSequencerSelection().setSelected(enabled ? getSequencerSelection().isSelected() : false);
	}
	
	/**
	 * Stores the Meta-Model flag and applies the exclusion rule: selecting Meta-Model disables and
	 * clears Global Sequencer, and clearing it re-enables the sequencer with its selection
	 * unchanged.
	 */
	protected void adjustMetaState() {
		boolean selected = getMetaSelection().isSelected();
		Settings.settings.setMetaModel(selected);
		enableSequencerSelection(!selected);
		// Marks the sequencer for relayout after its state change.
		getSequencerSelection().invalidate();
	}

	private ToggleButtonGoja sequencerSelection = null;
	
	/**
	 * Outside a task, every change rechecks Meta-Model availability and stores the sequencer flag.
	 */
	private ToggleButtonGoja getSequencerSelection() {
		if (sequencerSelection == null) {
			sequencerSelection = new ToggleButtonGoja();
			sequencerSelection.setText("Global Sequencer");
			sequencerSelection.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (!inGeneration()) {
						adjustSequencerSelection();
					}
				}
			});
		}
		return sequencerSelection;
	}
	
	/**
	 * Meta-Model and Global Sequencer exclude each other: meta is possible only while the
	 * sequencer is not selected.
	 */
	private boolean isMetaPossible() {
		return !getSequencerSelection().isSelected();
	}
	
	/**
	 * Rechecks Meta-Model availability against the sequencer and stores the sequencer flag in
	 * Settings.
	 */
	protected void adjustSequencerSelection() {
		enableMetaSelection(isMetaPossible());
		Settings.settings.setGlobalSequencer(getSequencerSelection().isSelected());		
	}

	private boolean inGeneration() {
		return inGeneration;
	}
	
	/**
	 * Clears Meta-Model before disabling it, so a disabled Meta-Model is never selected. When that
	 * clears a selected Meta-Model, its listener runs adjustMetaState outside a task, which
	 * re-enables the sequencer.
	 */
	private void enableMetaSelection(boolean enabled) {
		getMetaSelection().setSelected(enabled ? getMetaSelection().isSelected() : false);
		getMetaSelection().setEnabled(enabled); 
		getMetaSelection().invalidate();
	}
	
	private JPanel basicSettingsPanel = null;
	
	/**
	 * Five equal rows: model, Java workspace, database, Java backup and GWT.
	 */
	private JPanel getBasicSettingsPanel() {
		if (basicSettingsPanel == null) {
			basicSettingsPanel = new JPanel();
			basicSettingsPanel.setLayout(new GridLayout(5, 1));
			basicSettingsPanel.setBorder(new TitledBorder("Basic Settings"));
			basicSettingsPanel.add(getModelSettings());
			basicSettingsPanel.add(getWorkspaceSettings());
			basicSettingsPanel.add(getDatabaseSettings());
			basicSettingsPanel.add(getJavaBackupSettings());
			basicSettingsPanel.add(getGWTSettings());
		}
		return basicSettingsPanel;
	}
	
	private JPanel fillUpPane = null;
	
	private Component getFillUpPane() {
		if (fillUpPane == null) {
			fillUpPane = new JPanel();
		}
		return fillUpPane;
	}
	
	JPanel currentActivityPanel = null;
	
	/**
	 * Activity row, hidden until setGenerationInProgress shows it: label, current step message and
	 * a filler.
	 */
	private JPanel getCurrentActivityPanel() {
		if (currentActivityPanel == null) {
			currentActivityPanel = new JPanel();
			currentActivityPanel.setLayout(new BoxLayout(currentActivityPanel, BoxLayout.X_AXIS));
			currentActivityPanel.setVisible(false);
			currentActivityPanel.add(getCurrentActivityLabel(), null);
			currentActivityPanel.add(getCurrentActivityView());
			currentActivityPanel.add(getCurrentActivityPanelFillup());
			currentActivityPanel.setPreferredSize(LineSize);
		}
		return currentActivityPanel;
	}

	private JPanel currentActivityFillUPPanel = null;
	
	private JPanel getCurrentActivityPanelFillup() {
		if (currentActivityFillUPPanel == null) {
			currentActivityFillUPPanel = new JPanel();
			currentActivityFillUPPanel.setPreferredSize(FillUPSize);
		}
		return currentActivityFillUPPanel;
	}
	
	JLabel currentActivityView = null;
	
	private JLabel getCurrentActivityView() {
		if (currentActivityView == null) {
			currentActivityView = new JLabel();
		}
		return currentActivityView;
	}
	
	JLabel currentActivityLabel = null;
	
	private JLabel getCurrentActivityLabel() {
		if (currentActivityLabel == null) {
			currentActivityLabel = new JLabel();
			currentActivityLabel.setRequestFocusEnabled(true);
			currentActivityLabel.setText("Current Activity:  ");
		}
		return currentActivityLabel;
	}
	
	JPanel javaBackupSettings = null;
	
	/**
	 * Backup row: toggle, path and chooser; path and chooser stay hidden until the toggle is
	 * selected.
	 */
	private JPanel getJavaBackupSettings() {
		if (javaBackupSettings == null) {
			javaBackupSettings = new JPanel();
			javaBackupSettings.setLayout(new BoxLayout(javaBackupSettings, BoxLayout.X_AXIS));
			javaBackupSettings.add(getJavaBackupToggleButton());
			javaBackupSettings.add(getJavaBackupView());
			javaBackupSettings.add(getJavaBackupChoice());
			javaBackupSettings.setPreferredSize(LineSize);
		}
		return javaBackupSettings;
	}
	
	JPanel gwtSettings = null;
	
	/**
	 * GWT row: toggle, path and chooser; path and chooser stay hidden until the toggle is clicked
	 * on.
	 */
	private JPanel getGWTSettings() {
		if (gwtSettings == null) {
			gwtSettings = new JPanel();
			gwtSettings.setLayout(new BoxLayout(gwtSettings, BoxLayout.X_AXIS));
			gwtSettings.add(getGWTSelection());
			gwtSettings.add(getGWTView());
			gwtSettings.add(getGWTChoice());
			gwtSettings.setPreferredSize(LineSize);
		}
		return gwtSettings;
	}

	ToggleButtonGoja gwtSelection = null;
	
	/**
	 * The action listener fires on user clicks, not on setSelected, so loadConfiguration calls
	 * setGWTVisible itself. The change listener tells the editor and, while GWT is selected,
	 * forces server-side context menu filters on and locks them; deselecting unlocks them without
	 * clearing.
	 */
	private ToggleButtonGoja getGWTSelection() {
		if (gwtSelection == null) {
			gwtSelection = new ToggleButtonGoja();
			gwtSelection.setText("GWT-Client");
			gwtSelection.setEnabled(true);
			gwtSelection.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setGWTVisible(gwtSelection.isSelected());
				}
			});
			gwtSelection.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					boolean gWTSelected = getGWTSelection().isSelected();
					getSourceEditor().setWithGWT(gWTSelected);
					if (gWTSelected) {
						getContextMenuFiltersOnServerToggleButton().setSelected(true);
					}
					getContextMenuFiltersOnServerToggleButton().setEnabled(!gWTSelected);
				}
			});
		}
		return gwtSelection;
	}
	
	JTextField gwtView = null;
	
	/**
	 * Read-only path display, hidden until GWT is selected.
	 */
	private JTextField getGWTView() {
		if (gwtView == null) {
			gwtView = new JTextField();
			gwtView.setVisible(false);
			gwtView.setEditable(false);
			gwtView.setText("");
		}
		return gwtView;
	}
	
	JButton gwtChoice = null;
	
	/**
	 * Lets the user pick one directory; setGWT accepts it only if it exists and is a directory.
	 */
	private JButton getGWTChoice() {
		if (gwtChoice == null) {
			gwtChoice = new JButton();
			gwtChoice.setVisible(false);
			gwtChoice.setText("Choose GWT");
			gwtChoice.setPreferredSize(ChoiceButtonDimension);
			gwtChoice.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fileChooserGWT.setMultiSelectionEnabled(false);
					fileChooserGWT.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					if (fileChooserGWT.showDialog(View.this, "Select GWT directory") == JFileChooser.APPROVE_OPTION) {
						File file = fileChooserGWT.getSelectedFile();
						setGWT(file);
					}
				}
			});
		}
		return gwtChoice;
	}
	
	ToggleButtonGoja javaBackupSelection = null;
	
	/**
	 * Visibility follows every change event, so programmatic selection also shows or hides the
	 * backup row; hiding clears the backup directory in FileManagement.
	 */
	private ToggleButtonGoja getJavaBackupToggleButton() {
		if (javaBackupSelection == null) {
			javaBackupSelection = new ToggleButtonGoja();
			javaBackupSelection.setText("Java Backup");
			javaBackupSelection.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					setJavaBackupVisible(javaBackupSelection.isSelected());
				}
			});
		}
		return javaBackupSelection;
	}
	
	JTextField javaBackupView = null;
	
	private JTextField getJavaBackupView() {
		if (javaBackupView == null) {
			javaBackupView = new JTextField();
			javaBackupView.setVisible(false);
			javaBackupView.setEditable(false);
			javaBackupView.setText("");
		}
		return javaBackupView;
	}
	
	JButton javaBackupChoice = null;
	
	/**
	 * Picks one directory; setJavaBackup accepts it only if it exists and is a directory.
	 */
	private JButton getJavaBackupChoice() {
		if (javaBackupChoice == null) {
			javaBackupChoice = new JButton();
			javaBackupChoice.setVisible(false);
			javaBackupChoice.setText("Choose Backup");
			javaBackupChoice.setPreferredSize(ChoiceButtonDimension);
			javaBackupChoice.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fileChooserJavaBackup.setMultiSelectionEnabled(false);
					fileChooserJavaBackup.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					if (fileChooserJavaBackup.showDialog(View.this, "Select java classes backup directory") == JFileChooser.APPROVE_OPTION) {
						File file = fileChooserJavaBackup.getSelectedFile();
						setJavaBackup(file);
					}
				}
			});
		}
		return javaBackupChoice;
	}
		
	JPanel workspaceSettings = null;
	
	/**
	 * Workspace row: label, read-only path, the Test toggle and the chooser.
	 */
	private JPanel getWorkspaceSettings() {
		if (workspaceSettings == null) {
			workspaceSettings = new JPanel();
			workspaceSettings.setLayout(new BoxLayout(workspaceSettings, BoxLayout.X_AXIS));
			workspaceSettings.add(getJavaWorkspaceLabel());
			workspaceSettings.add(getJavaWorkspaceView());
			workspaceSettings.add(getTestChoice());
			workspaceSettings.add(getJavaWorkspaceChoice());
			workspaceSettings.setPreferredSize(LineSize);
		}
		return workspaceSettings;
	}
	
	private ToggleButtonGoja testChoice = null;
	
	/**
	 * No listener: read by generate for the generator constructor and by the configuration save.
	 */
	private ToggleButtonGoja getTestChoice() {
		if (testChoice == null) {
			testChoice = new ToggleButtonGoja();
			testChoice.setText("Test");
		}
		return testChoice;
	}
	
	JLabel javaWorkspaceLabel = null;
	
	private JLabel getJavaWorkspaceLabel() {
		if (javaWorkspaceLabel == null) {
			javaWorkspaceLabel = new JLabel();
			javaWorkspaceLabel.setText("Java Workspace:  ");
		}
		return javaWorkspaceLabel;
	}
	
	JTextField javaWorkspaceView = null;
	
	private JTextField getJavaWorkspaceView() {
		if (javaWorkspaceView == null) {
			javaWorkspaceView = new JTextField();
			javaWorkspaceView.setEditable(false);
			javaWorkspaceView.setText("");
		}
		return javaWorkspaceView;
	}
	
	JButton javaWorkspaceChoice = null;
	
	/**
	 * Picks one directory; setJavaTarget accepts it only if it exists and is a directory.
	 */
	private JButton getJavaWorkspaceChoice() {
		if (javaWorkspaceChoice == null) {
			javaWorkspaceChoice = new JButton();
			javaWorkspaceChoice.setText("Choose Workspace");
			javaWorkspaceChoice.setPreferredSize(ChoiceButtonDimension);
			javaWorkspaceChoice.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fileChooserJava.setMultiSelectionEnabled(false);
					fileChooserJava.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					if (fileChooserJava.showDialog(View.this, "Select java classes target directory") == JFileChooser.APPROVE_OPTION) {
						File file = fileChooserJava.getSelectedFile();
						setJavaTarget(file);
					}
				}
			});
		}
		return javaWorkspaceChoice;
	}
	
	JPanel modelSettings = null;
	
	private JPanel getModelSettings() {
		if (modelSettings == null) {
			modelSettings = new JPanel();
			modelSettings.setLayout(new BoxLayout(modelSettings, BoxLayout.X_AXIS));
			modelSettings.add(getModelLabel());
			modelSettings.add(getModelView());
			modelSettings.add(getModelChoice());
			modelSettings.setPreferredSize(LineSize);
		}
		return modelSettings;
	}
	
	
	JLabel modelLabel = null;
	
	private JLabel getModelLabel() {
		if (modelLabel == null) {
			modelLabel = new JLabel();
			modelLabel.setText("Model:  ");
		}
		return modelLabel;
	}
	
	JTextField modelView = null;
	
	private JTextField getModelView() {
		if (modelView == null) {
			modelView = new JTextField();
			modelView.setEditable(false);
			modelView.setText("");
		}
		return modelView;
	}
	
	JButton modelChoice = null;
	
	/**
	 * A chosen directory goes through setModelDirectory with initial false, which also loads that
	 * directory's project configuration.
	 */
	private JButton getModelChoice() {
		if (modelChoice == null) {
			modelChoice = new JButton();
			modelChoice.setText("Choose Model");
			modelChoice.setPreferredSize(ChoiceButtonDimension);
			modelChoice.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fileChooserSource.setMultiSelectionEnabled(false);
					fileChooserSource.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					if (fileChooserSource.showDialog(View.this, "Select directory containing model") == JFileChooser.APPROVE_OPTION) {
						setModelDirectory(fileChooserSource.getSelectedFile(), false);
					}
				}
			});
		}
		return modelChoice;
	}

	private ToggleButtonGoja externalViewNamesSelection = null;
	
	/**
	 * Stores the flag in Settings on every change event.
	 */
	private ToggleButtonGoja getExternalViewNamesToggleButton() {
		if (externalViewNamesSelection == null) {
			externalViewNamesSelection = new ToggleButtonGoja();
			externalViewNamesSelection.setText("External view names");
			externalViewNamesSelection.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					Settings.settings.setExternalViewNames(getExternalViewNamesToggleButton().isSelected());
				}
			});
		}
		return externalViewNamesSelection;
	}
	
	private JPanel databaseSettings = null;
	
	/**
	 * Row order: Database toggle, URL, user, password, connect toggle and script target label,
	 * path and chooser; setOracleTargetVisible hides everything here except the Database toggle.
	 */
	private JPanel getDatabaseSettings() {
		if (databaseSettings == null) {
			databaseSettings = new JPanel();		
			databaseSettings.setLayout(new BoxLayout(databaseSettings, BoxLayout.X_AXIS));
			databaseSettings.add(getDatabaseToggleButton());
			databaseSettings.add(getDatabaseURLInput());
			databaseSettings.add(getUserLabel());
			databaseSettings.add(getUserInput());
			databaseSettings.add(getPasswordLabel());
			databaseSettings.add(getDatabasePasswordInput());			
			databaseSettings.add(getDatabaseConnectCommand());
			databaseSettings.add(getOracleTargetLabel());
			databaseSettings.add(getOracleTargetView());
			databaseSettings.add(getOracleTargetChoice());
			databaseSettings.setPreferredSize(LineSize);
		}
		return databaseSettings;
	}
	
	private JTextField databaseURLInput = null;

	private JTextField getDatabaseURLInput() {
		if (databaseURLInput == null) {
			databaseURLInput = new JTextField();
			databaseURLInput.setPreferredSize(InputTextFieldSize);
		}
		return databaseURLInput;
	}
	
	private JLabel userLabel = null;
	
	private JLabel getUserLabel() {
		if (userLabel == null) {
			userLabel = new JLabel(" User: ");
		}
		return userLabel;
	}

	private JTextField userInput = null;
	
	private JTextField getUserInput() {
		if (userInput == null) {
			userInput = new JTextField();
		}
		return userInput;
	}

	private JLabel passwordLabel = null;
	
	private JLabel getPasswordLabel() {
		if (passwordLabel == null) {
			passwordLabel = new JLabel(" Password: ");
		}
		return passwordLabel;
	}
	
	private JPasswordField databasePasswordInput = null;
	
	/**
	 * The tooltip names the password that connect_action fills in when the field is empty.
	 */
	private JPasswordField getDatabasePasswordInput() {
		if (databasePasswordInput == null) {
			databasePasswordInput = new JPasswordField();
			databasePasswordInput.setToolTipText("Password is \""+StandardPasswordText+"\", if empty!");
		}
		return databasePasswordInput;
	}
	
	private JToggleButton databaseConnectCommand = null;

	/**
	 * Its selected state means a connection is wanted; connect_action reads it to decide between
	 * connecting and disconnecting.
	 */
	private JToggleButton getDatabaseConnectCommand() {
		if (databaseConnectCommand == null) {
			databaseConnectCommand = new JToggleButton(ConnectCommandText);
			databaseConnectCommand.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					connect_action();
				}
			});
		}
		return databaseConnectCommand;
	}
	
	JTextField oracleTargetView = null;
	
	private JTextField getOracleTargetView() {
		if (oracleTargetView == null) {
			oracleTargetView = new JTextField();
			oracleTargetView.setEditable(false);
		}
		return oracleTargetView;
	}
	
	private JLabel oracleTargetLabel = null;
	
	private Component getOracleTargetLabel() {
		if (oracleTargetLabel == null) {
			oracleTargetLabel = new JLabel();
			oracleTargetLabel.setText(" Oracle Target:  ");
		}
		return oracleTargetLabel;
	}
	
	private ToggleButtonGoja databaseSelection = null;
	
	/**
	 * Both listeners call adjustDatabaseSettings; the change listener also covers programmatic
	 * selection from the defaults and loadConfiguration.
	 */
	private ToggleButtonGoja getDatabaseToggleButton() {
		if (databaseSelection == null) {
			databaseSelection = new ToggleButtonGoja();
			databaseSelection.setText("Database");
			databaseSelection.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					adjustDatabaseSettings(getDatabaseToggleButton().isSelected());
				}
			});
			databaseSelection.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					adjustDatabaseSettings(getDatabaseToggleButton().isSelected());
				}
			});
		}
		return databaseSelection;
	}
	
	/**
	 * Stores the inverse flag withoutDatabase and shows or hides the database row. When switched
	 * off it clears Global Sequencer, Meta-Model and incremental generation, so no Database
	 * Settings option stays selected.
	 */
	protected void adjustDatabaseSettings(boolean selected) {
		Settings.settings.setWithoutDatabase(!selected);
		setOracleTargetVisible(selected);
		if (!selected) {
			getSequencerSelection().setSelected(false);
			getMetaSelection().setSelected(false);
			getIncrementalGenerationToggleButton().setSelected(false);
		}
	}
	
	protected void adjustAccessRestrictionsSettings(boolean selected) {
		Settings.settings.setWithoutAccessRestrictions(selected);
	}

	JButton oracleTargetChoice = null;
	
	/**
	 * Picks one directory; setOracleTarget accepts it only if it exists and is a directory.
	 */
	private JButton getOracleTargetChoice() {
		if (oracleTargetChoice == null) {
			oracleTargetChoice = new JButton();
			oracleTargetChoice.setToolTipText("Opens file chooser for selection of oracle script target directory");
			oracleTargetChoice.setText("Choose Oracle");
			oracleTargetChoice.setPreferredSize(ChoiceButtonDimension);
			oracleTargetChoice.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fileChooserOracle.setMultiSelectionEnabled(false);
					fileChooserOracle.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					if (fileChooserOracle.showDialog(View.this, "Select oracle script target directory") == JFileChooser.APPROVE_OPTION) {
						File file = fileChooserOracle.getSelectedFile();
						setOracleTarget(file);
					}
				}
			});
		}
		return oracleTargetChoice;
	}

	/**
	 * Clears the clip flag so a plain generation follows, then generates with database work
	 * requested and no checked model.
	 */
	private JButton getGenerateButton() {
		if (GenerateCommand == null) {
			GenerateCommand = new JButton();
			GenerateCommand.setText("Generate");
			GenerateCommand.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Settings.settings.setClip(false);
					tryGenerate(null, true);
				}
			});
		}
		return GenerateCommand;
	}

	/**
	 * Entry point for the toolbar buttons; it forwards to generate unchanged.
	 */
	protected void tryGenerate(Model model, boolean withDataBase) {
		generate(model, withDataBase);
	}

	/**
	 * Like Generate, but passes withDataBase false regardless of the Database toggle.
	 */
	private JButton getGenerateWithoutDataBaseButton() {
		if (GenerateWithoutDBCommand == null) {
			GenerateWithoutDBCommand = new JButton();
			GenerateWithoutDBCommand.setText("Generate without Database");
			GenerateWithoutDBCommand.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Settings.settings.setClip(false);
					tryGenerate(null, false);
				}
			});
		}
		return GenerateWithoutDBCommand;
	}

	/**
	 * Builds the toolbar and, as a side effect, the StatusBarResetter for the status label, which
	 * setStatusBar needs. The filler after the progress bar is hidden during a task.
	 */
	private JToolBar getGenerateToolBar() {
		if (generateToolBar == null) {
			generateToolBar = new JToolBar();
			generateToolBar.add(getGenerateButton(), null);
			generateToolBar.add(getGenerateWithoutDataBaseButton(), null);
			generateToolBar.add(getClipButton(), null);
			generateToolBar.add(getClearTablesButton());
			generateToolBar.add(getDeleteAllTablesButton());
			generateToolBar.add(getDeleteAllPackagesButton());
			generateToolBar.add(getShowErrorButton());
			generateToolBar.add(getDistanceLabel1());
			generateToolBar.add(Statusbar);
			statusBarResetter = new StatusBarResetter(Statusbar);
			generateToolBar.add(jLabel5);
			generateToolBar.add(progress);
			generateToolBar.add(getGenerateToolBarFillup());
			generateToolBar.setPreferredSize(LineSize);
		}
		return generateToolBar;
	}
	
	private JButton clipButton = null;

	/**
	 * Opens the modal clip dialog through tryClipProject.
	 */
	private JButton getClipButton() {
		if (clipButton == null) {
			clipButton = new JButton();
			clipButton.setText("Clip GOJA-Project ...");
			clipButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					tryClipProject();
				}
			}); 
			
		}
		return clipButton;
	}
	
	private JButton showErrorButton = null;

	/**
	 * Shows the last generator error in the source editor.
	 */
	private JButton getShowErrorButton() {
		if (showErrorButton == null) {
			showErrorButton = new JButton();
			showErrorButton.setText("Show Error");
			showErrorButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showLastErrorCommand_actionPerformed(e);
				}
			});
		}
		return showErrorButton;
	}
	
	private JPanel generateToolBarFillup = null;
	
	private JPanel getGenerateToolBarFillup() {
		if (generateToolBarFillup == null) {
			generateToolBarFillup = new JPanel();
			generateToolBarFillup.setPreferredSize(FillUPSize);
		}
		return generateToolBarFillup;
	}
	
	JLabel distanceLabel1 = null;
	private JButton clearTablesButton;
	private JButton deleteAllPackagesButton;
	private JButton deleteAllTablesButton;
	
	private JLabel getDistanceLabel1() {
		if (distanceLabel1 == null) {
			distanceLabel1 = new JLabel();
			distanceLabel1.setText("   ");
		}
		return distanceLabel1;
	}
	
	/**
	 * Starts disabled; connect_action and setGenerationInProgress decide when it is enabled.
	 */
	private Component getClearTablesButton() {
		if (clearTablesButton == null) {
			clearTablesButton = new JButton();
			clearTablesButton.setText("Clear Tables");
			clearTablesButton.setEnabled(false);
			clearTablesButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					clearTables();
				}
			});
		}
		return clearTablesButton;
	}

	/**
	 * Starts disabled; enabled only while the connect toggle is on and no task runs.
	 */
	private Component getDeleteAllPackagesButton() {
		if (deleteAllPackagesButton == null) {
			deleteAllPackagesButton = new JButton();
			deleteAllPackagesButton.setText("Delete Packages");
			deleteAllPackagesButton.setEnabled(false);
			deleteAllPackagesButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					deletePackages();
				}
			});
		}
		return deleteAllPackagesButton;
	}

	/**
	 * Starts disabled; enabled only while the connect toggle is on and no task runs.
	 */
	private Component getDeleteAllTablesButton() {
		if (deleteAllTablesButton == null) {
			deleteAllTablesButton = new JButton();
			deleteAllTablesButton.setText("Delete Tables");
			deleteAllTablesButton.setEnabled(false);
			deleteAllTablesButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					deleteTables();
				}
			});
		}
		return deleteAllTablesButton;
	}

	/**
	 * Locks the controls and runs a TableDeleter on a new thread with this view.
	 * setGenerationInProgress(false) is reached only through step hitting the maximum or
	 * sendError, so unlocking depends on those callbacks.
	 */
	protected void deleteTables() {
		setGenerationInProgress(true);
		Refresher refresher = new TableDeleter(this);
		Thread refresherThread = new Thread(refresher);
		refresherThread.start();
	}

	/**
	 * Same lock and thread pattern as deleteTables, with a TableRefresher.
	 */
	protected void clearTables() {
		setGenerationInProgress(true);
		Refresher refresher = new TableRefresher(this);
		Thread refresherThread = new Thread(refresher);
		refresherThread.start();
	}

	/**
	 * Same lock and thread pattern as deleteTables, with a PackageDeleter.
	 */
	protected void deletePackages() {
		setGenerationInProgress(true);
		Refresher refresher = new PackageDeleter(this);
		Thread refresherThread = new Thread(refresher);
		refresherThread.start();
	}
	
	/**
	 * First copies URL and user into Database. An empty password field is filled with the standard
	 * password and keeps it for later attempts. With the connect toggle on it connects and
	 * switches to the Model tab; otherwise it disconnects and disables Clear Tables. The delete
	 * buttons then follow the toggle.
	 */
	protected void connect_action() {
		setDatabaseConnection(getDatabaseURLInput().getText(), getUserInput().getText());
		if (getDatabasePasswordInput().getPassword().length == 0) {
			getDatabasePasswordInput().setText(StandardPasswordText);
		}
		char[] password = getDatabasePasswordInput().getPassword();
		if (getDatabaseConnectCommand().isSelected()) {
			try {
				Database.connect(password);
				getDatabaseConnectCommand().setText(DisconnectCommandText);
				getTabPane().setSelectedComponent(getSourceEditor());
			} catch (SQLException e) {
				setStatusBar(e.getMessage(), false);
				// Releasing the toggle keeps it matching the real connection and leaves the delete
				// buttons disabled below.
				getDatabaseConnectCommand().setSelected(false);
			}
		} else {
			try {
				Database.disconnect();
				getDatabaseConnectCommand().setText(ConnectCommandText);
			} catch (SQLException e) {
				setStatusBar(e.getMessage(), false);
			}
			getClearTablesButton().setEnabled(false);
		}
		toggleDeleteButtons();
	}

	private void toggleDeleteButtons() {
		boolean on = getDatabaseConnectCommand().isSelected();
		getDeleteAllPackagesButton().setEnabled(on);
		getDeleteAllTablesButton().setEnabled(on);
	}

	/**
	 * Created once, with this view registered as its generate listener; every tab and listener
	 * uses this one editor.
	 */
	private SourceEditor getSourceEditor() {
		if (sourceView == null) {
			sourceView = new SourceEditor();
			sourceView.setGenerateListener(this);
		}
		return sourceView;
	}
	
	@Override
	protected void processWindowEvent(WindowEvent e) {
    	// Only the closing event is handled: the editor may save, the configuration is written,
    	// default close processing runs, the database is disconnected and the JVM exits.
    	if (e.getID() == WindowEvent.WINDOW_CLOSING) {
    		getSourceEditor().trySave();
      		try {
      			// Database connection, user and script target are saved as null when the Database
      			// toggle is off; backup and GWT directories as null when their toggles are off;
      			// the package prefix as an empty string when its toggle is off.
      			// incrementalGenerationToggleButton and packagePrefixToggleButton are read as
      			// fields, which the constructor's panel building has already set.
      			ConfigurationHandler.getTheConfigurationHandler().save(
      				getTestChoice().isSelected(),
      				getSequencerSelection().isSelected(),
      				getMetaSelection().isSelected(),
      				incrementalGenerationToggleButton.isSelected(),
      				getSecureToggleButton().isSelected(),
      				getStaticOperationsAsButtonsToggleButton().isSelected(),
      				getCentralIconProviderToggleButton().isSelected(),
      				getPriorBasetypesToggleButton().isSelected(),
      				getFinalParametersToggleButton().isSelected(),
      				getAllClassesInvokersToggleButton().isSelected(),
      				getMessagesForEventsOnlyToggleButton().isSelected(),
      				getWithErrorServiceToggleButton().isSelected(),
  					getContextMenuFiltersOnServerToggleButton().isSelected(),
  					getProxyByReflectionToggleButton().isSelected(),
  					getExternalViewNamesToggleButton().isSelected(),
  					getFXRadioButton().isSelected(),
  					getSeparateClientProjectToggleButton().isSelected(),
  					getWithoutAccessRestrictionsToggleButton().isSelected(),
  					packagePrefixToggleButton.isSelected() ? packagePrefixInput.getText() : "",
  					getSourceEditor().getFontSize(),
      				FileManagement.getTheModelDirectory(),
      				!getDatabaseToggleButton().isSelected() ? null : FileManagement.getOracleTargetDirectory(),
      				FileManagement.getJavaTargetDirectory(),
      				getJavaBackupToggleButton().isSelected() ? FileManagement.getJavaBackupDirectory() : null,
      				getGWTSelection().isSelected() ? FileManagement.getGWTDirectory() : null,
      				!getDatabaseToggleButton().isSelected() ? null : Database.getDatabaseConnectionName(),
      				!getDatabaseToggleButton().isSelected() ? null : Database.getDatabaseUserName()
      			);
      		}
      		catch (IOException ioe) {
      			// A failed save is only printed, and closing continues.
      			System.err.println(
      				new StringBuilder("Could not save configuration: ")
      					.append(ioe.getMessage())
      					.toString()
      			);
      		}
			super.processWindowEvent(e);
      		try {
      			Database.disconnect();
      		}
      		catch (SQLException sqle) {
      			System.err.println(
      				new StringBuilder("Could not disconnect from database: ")
      					.append(sqle.getMessage())
      					.toString()
      			);
      		}
			// Ends the process, including any generator or refresher thread still running.
			System.exit(0);
    	}
  	}
	
	/**
	 * Accepts only an existing directory. Anything else, null included, is reported and leaves
	 * FileManagement unchanged; an accepted directory is also selected in its chooser.
	 */
	private void setOracleTarget(File file) {
		if (   file == null 
			|| ! file.exists()
			|| ! file.isDirectory()
		) {
			cannotOpenFile(file);
		} else {
			FileManagement.setOracleTargetDirectory(file);
			getOracleTargetView().setText(file.getPath());
			fileChooserOracle.setSelectedFile(file);
		}
	}
	
	/**
	 * Same checks as setOracleTarget, for the Java classes target.
	 */
	private void setJavaTarget(File file) {
		if (   file == null 
			|| ! file.exists()
			|| ! file.isDirectory()
		) {
			cannotOpenFile(file);
		} else {
			FileManagement.setJavaTargetDirectory(file);
			getJavaWorkspaceView().setText(file.getPath());
			fileChooserJava.setSelectedFile(file);
		}
	}

	/**
	 * The dialog is modal, so setVisible blocks until Clip or Cancel hides it. The status label is
	 * cleared afterwards so the next opening starts without an old count.
	 */
	private void tryClipProject() {
		getClipDialog().pack();
		// getClipDialog on the line above has set the field.
		clipDialog.setLocationRelativeTo(this);
		getClipDialog().setVisible(true);
		getClipStatusLabel().setText("");
	}
	
	private JDialog clipDialog = null;
	
	/**
	 * Modal 600x400 dialog: the list of extra files in the centre and the Clip and Cancel buttons
	 * below.
	 */
	private JDialog getClipDialog() {
		if (clipDialog == null) {
			clipDialog = new JDialog(this);
			clipDialog.setTitle("Clip Dialog");
			clipDialog.setModal(true);
			clipDialog.setPreferredSize(new Dimension(600,400));
			clipDialog.getContentPane().setLayout(new BorderLayout());
			clipDialog.add(getFilesToBeSavedPanel(), BorderLayout.CENTER);
			clipDialog.add(getClipDialogToolBar(), BorderLayout.SOUTH);		
		}
		return clipDialog;
	}
	
	private JPanel filesToBeSavedPanel = null;
	
	/**
	 * Scrolling list of files with its add and remove toolbar above.
	 */
	private JPanel getFilesToBeSavedPanel() {
		if (filesToBeSavedPanel == null) {
			filesToBeSavedPanel = new JPanel();
			filesToBeSavedPanel.setBorder(new TitledBorder("List of additional files to be saved:"));
			filesToBeSavedPanel.setLayout(new BorderLayout());
			filesToBeSavedPanel.add(getFilesToBeSavedScrollPane(), BorderLayout.CENTER);
			filesToBeSavedPanel.add(getFilesToBeSavedToolBar(), BorderLayout.NORTH);
		}
		return filesToBeSavedPanel;
	}
	
	private JScrollPane filesToBeSavedScrollPane = null;
	
	private JScrollPane getFilesToBeSavedScrollPane() {
		if (filesToBeSavedScrollPane == null) {
			filesToBeSavedScrollPane = new JScrollPane();
			filesToBeSavedScrollPane.setViewportView(getFilesToBeSavedList());
		}
		return filesToBeSavedScrollPane;
	}
	
	private JToolBar filesToBeSavedToolBar = null;
	
	private JToolBar getFilesToBeSavedToolBar() {
		if (filesToBeSavedToolBar == null) {
			filesToBeSavedToolBar = new JToolBar();
			filesToBeSavedToolBar.add(getAddFileButton());
			filesToBeSavedToolBar.add(getRemFileButton());
			filesToBeSavedToolBar.add(new JLabel("   "));
			filesToBeSavedToolBar.add(getClipStatusLabel());
		}
		return filesToBeSavedToolBar;
	}

	private JButton addFileButton = null;
	
	/**
	 * The chooser allows several files and directories; an approved selection is handed over as
	 * one array.
	 */
	private JButton getAddFileButton() {
		if (addFileButton == null) {
			addFileButton = new JButton("Add files ...");
			addFileButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (getClipFileChooser().showDialog(
							getClipDialog(), 
							"Select additional file to be saved")
						== JFileChooser.APPROVE_OPTION) {
						tryAddFileToBeSaved(getClipFileChooser().getSelectedFiles());
					}
				}
			});
		}
		return addFileButton;
	}
	
	/**
	 * Adds each file not already listed and reports how many were new. Example: three files chosen
	 * with one already present gives two additions and "2 files added!"; an empty array gives "0
	 * files added!".
	 */
	protected void tryAddFileToBeSaved(File[] files) {
		int numberOfAddedFiles = 0;
		for (int i = 0; i < files.length; i++) {
			if (!getFilesToBeSavedListModel().contains(files[i])) {
				getFilesToBeSavedListModel().addElement(files[i]);
				numberOfAddedFiles += 1;
			}			
		}
		getClipStatusLabel().setText(
			numberOfAddedFiles + " files added!"
		);
	}

	private JLabel clipStatusLabel = null;
	
	private JLabel getClipStatusLabel() {
		if (clipStatusLabel == null) {
			clipStatusLabel = new JLabel();
		}
		return clipStatusLabel;
	}

	private JFileChooser clipFileChooser = null;
	
	/**
	 * Created once. Its start directory is the Java target, replaced by the unique-or-server
	 * source directory when FileManagement has one; both are read only at first use.
	 */
	protected JFileChooser getClipFileChooser() {
		if (clipFileChooser == null) {
			clipFileChooser = new JFileChooser();
			clipFileChooser.setMultiSelectionEnabled(true);
			if (FileManagement.getJavaTargetDirectory() != null) {
				clipFileChooser.setCurrentDirectory(FileManagement.getJavaTargetDirectory());				
			}
			if (FileManagement.getJavaUniqueOrServerSource() != null) {
				clipFileChooser.setCurrentDirectory(FileManagement.getJavaUniqueOrServerSource());				
			}
			clipFileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		}
		return clipFileChooser;
	}

	private JButton remFileButton = null;
	
	/**
	 * Disabled until the list has a selection; removes each selected file from the shared model
	 * and clears the status text.
	 */
	private JButton getRemFileButton() {
		if (remFileButton == null) {
			remFileButton = new JButton("Remove files");
			remFileButton.setEnabled(false);
			remFileButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					for (File current : 
						getFilesToBeSavedList().getSelectedValuesList()) {
						getFilesToBeSavedListModel().removeElement(current);
					}
					getClipStatusLabel().setText("");
				}
				
			});
		}
		return remFileButton;
	}
	
	private JList<File> filesToBeSavedList = null;
	
	/**
	 * Allows several separate ranges to be selected; every selection change enables Remove only
	 * when something is selected.
	 */
	private JList<File> getFilesToBeSavedList() {
		if (filesToBeSavedList == null) {
			filesToBeSavedList = new JList<File>();
			filesToBeSavedList.setModel(getFilesToBeSavedListModel());
			filesToBeSavedList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			filesToBeSavedList.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					getRemFileButton().setEnabled(!getFilesToBeSavedList().getSelectedValuesList().isEmpty());
				}
			});
		}
		return filesToBeSavedList;
	}

	/**
	 * The list shows the additional-files model held by Settings, so adding or removing here
	 * changes the setting directly and entries stay between openings of the dialog.
	 */
	private DefaultListModel<File> getFilesToBeSavedListModel() {
		return Settings.settings.getAdditionalFiles();
	}
	
	private JToolBar clipDialogToolBar = null;
	
	private JToolBar getClipDialogToolBar() {
		if (clipDialogToolBar == null) {
			clipDialogToolBar = new JToolBar();
			clipDialogToolBar.add(getClipDialogClipButton());
			clipDialogToolBar.add(getClipDialogCancelButton());
		}		
		return clipDialogToolBar;
	}
	
	private JButton clipDialogClipButton = null;
	
	/**
	 * Sets the clip flag, then generates with database work. generate returns early with a status
	 * message when settings are incomplete, and the dialog is hidden either way.
	 */
	private JButton getClipDialogClipButton() {
		if (clipDialogClipButton == null) {
			clipDialogClipButton = new JButton("Clip");
			clipDialogClipButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Settings.settings.setClip(true);
					generate(null, true);
					clipDialog.setVisible(false);
				}	
			});
		}
		return clipDialogClipButton;
	}
	
	private JButton clipDialogCancelButton = null;
	
	/**
	 * Hides the dialog; the file list and the clip flag are left unchanged.
	 */
	private JButton getClipDialogCancelButton() {
		if (clipDialogCancelButton == null) {
			clipDialogCancelButton = new JButton("Abbrechen");
			clipDialogCancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					getClipDialog().setVisible(false);
				}
			});
		}
		return clipDialogCancelButton;
	}

	@Override
	public void generate(Model checkedModel, boolean withDataBase) {
		// Stops before locking when a required directory is missing;
		// hasCompleteAndIsInSyncSettings has already reported which one.
		if (!hasCompleteAndIsInSyncSettings()) {
			return;
		}
		// From here only the generator's step or sendError callbacks unlock the controls.
		setGenerationInProgress(true);				
		// Options without listeners are read here, at the moment of generation.
		boolean test = getTestChoice().isSelected();
		boolean secure = getSecureToggleButton().isSelected();
		boolean priorBasetypes = getPriorBasetypesToggleButton().isSelected();
		boolean finalParameters = getFinalParametersToggleButton().isSelected();
		boolean allClassesInvokers = getAllClassesInvokersToggleButton().isSelected();
		boolean messagesForEventsOnly = getMessagesForEventsOnlyToggleButton().isSelected();
		boolean withGWT = getGWTSelection().isSelected();
		Generator generator;
		// Meta-Model selects MetaGenerator, which takes no database flag; otherwise
		// HierarchyGenerator gets the inverse of the Database toggle as its without-database
		// argument.
		if (getMetaSelection().isSelected()) {
			generator = new MetaGenerator(this, withGWT, secure, priorBasetypes, test);
		} else {	
			generator = new HierarchyGenerator(this, 
					withGWT, 
					!getDatabaseToggleButton().isSelected(), 
					false, 
					secure, 
					priorBasetypes, 
					test 
			);
		}
		generator.setStaticOperationsAsTools(getStaticOperationsAsButtonsToggleButton().isSelected());
		// The toolbar and clip buttons pass null here.
		generator.setModel(checkedModel);
		// The caller's request, separate from the Database toggle: Generate without Database
		// passes false even with the toggle on.
		generator.setWithDatabase(withDataBase);
		generator.setAllParametersFinal(finalParameters);
		generator.setAllClassesInvokers(allClassesInvokers);
		generator.setMessagesForEventsOnly(messagesForEventsOnly);
		// Runs the generator on a new thread, so the event thread is free to repaint the progress
		// it reports.
		Thread generatorThread = new Thread(generator);			 
		generatorThread.start();
	}

	@Override
	public boolean hasCompleteAndIsInSyncSettings() {
		// Brings the Settings tab forward so the fields named in any message are visible. It then
		// checks in order: model file, script target if Database is on, Java target, backup if
		// selected and GWT if selected; the first failure is reported and ends the check.
		Component lastSelectedTab = getTabPane().getSelectedComponent();
		getTabPane().setSelectedComponent(getSettingsPane());
			// The tab change above fired the listener that set lastSelectedTab to the Settings
			// pane; restoring the earlier tab lets step return to where the user was.
			this.lastSelectedTab = lastSelectedTab;
			if (!FileManagement.hasModelFile()) {
				setStatusBar("Select model file first!", false);
				return false;
			}
			if (   getDatabaseToggleButton().isSelected()
				&& !FileManagement.hasOracleTargetDirectory()
			) {			
				setStatusBar("Select correct target for oracle script first!", false);
				return false;
			}
			if (!FileManagement.hasJavaTargetDirectory()) {			
				setStatusBar("Select correct target for java classes first!", false);
				return false;
			}
			if (   this.getJavaBackupToggleButton().isSelected()
				&& !FileManagement.hasJavaBackupDirectory()
			) {			
				setStatusBar("Select correct target for java classes backup first!", false);
				return false;
			}
			if (   this.getGWTSelection().isSelected()
				&& !FileManagement.hasGWTDirectory()
			) {			
				setStatusBar("Select correct target for GWT first!", false);
				return false;
			}		
		return true;
	}
	
	/**
	 * Shows the message, sets progress-bar visibility from progressVisible, activates the status
	 * bar resetter and echoes the message to standard error.
	 */
	private void setStatusBar(String message, boolean progressVisible) {
		progress.setVisible(progressVisible);
		Statusbar.setText(message);
		statusBarResetter.activate();
		System.err.println(message);
	}

	/**
	 * Hands the last generator error, null if none has arrived yet, to the editor and shows its
	 * tab.
	 */
	void showLastErrorCommand_actionPerformed(ActionEvent e) {
		this.sourceView.setException(lastException);
		getTabPane().setSelectedComponent(getSourceEditor());
	}	
	
	/**
	 * Accepts only an existing directory; otherwise the file, null included, is reported and
	 * FileManagement keeps its old value.
	 */
	private void setJavaBackup(File file) {
		if ( file != null
			&&  file.exists()
			&&  file.isDirectory()
		) {
			FileManagement.setJavaBackupDirectory(file);
			getJavaBackupView().setText(file.getPath());
		} else {
			cannotOpenFile(file);
		}
	}
	
	/**
	 * Same checks as setJavaBackup, for the GWT directory.
	 */
	private void setGWT(File file) {
		if ( file != null
			&&  file.exists()
			&&  file.isDirectory()
		) {
			FileManagement.setGWTDirectory(file);
			getGWTView().setText(file.getPath());
		} else {
			cannotOpenFile(file);
		}
	}
	
	/**
	 * Hiding also clears the stored backup directory and its text, so a later selection starts
	 * from an empty path.
	 */
	private void setJavaBackupVisible(boolean visible) {
		getJavaBackupView().setVisible(visible);
		getJavaBackupChoice().setVisible(visible);
		if (!visible) {
			FileManagement.setJavaBackupDirectory(null);
			getJavaBackupView().setText("");
		}
	}
	
	/**
	 * Hiding also clears the stored GWT directory and its text, as for the backup row.
	 */
	private void setGWTVisible(boolean visible) {
		getGWTView().setVisible(visible);
		getGWTChoice().setVisible(visible);
		if (!visible) {
			FileManagement.setGWTDirectory(null);
			getGWTView().setText("");
		}
	}
	
	/**
	 * Clears Meta-Model before hiding, then shows or hides every database control except the
	 * Database toggle. Hiding also releases the connect toggle and runs connect_action, which
	 * disconnects.
	 */
	private void setOracleTargetVisible(boolean visible) {
		if (!visible) {
			getMetaSelection().setSelected(false);
		}
		getDatabaseURLInput().setVisible(visible);
		getUserLabel().setVisible(visible);
		getUserInput().setVisible(visible);
		getPasswordLabel().setVisible(visible);
		getDatabasePasswordInput().setVisible(visible);		
		getDatabaseConnectCommand().setVisible(visible);
		getSpecialDatabaseSettingsPanel().setVisible(visible);
		getOracleTargetLabel().setVisible(visible);
		getOracleTargetView().setVisible(visible);
		getOracleTargetChoice().setVisible(visible);
		if (!visible) {
			getDatabaseConnectCommand().setSelected(false);
			connect_action();
		}
	}
	
	/**
	 * Enables or disables the three Database Settings toggles together; setGenerationInProgress is
	 * its only caller.
	 */
	private void setSpecialDatabaseSettings(boolean enabled) {
		getSequencerSelection().setEnabled(enabled);
		getIncrementalGenerationToggleButton().setEnabled(enabled);
		getMetaSelection().setEnabled(enabled);			
	}

	@Override
	public void sendMessage(String message) {
		setStatusBar(message, true);
	}
	
}
