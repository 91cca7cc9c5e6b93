/*
 * Shows one operation of the model in a detail window: an operation tab with an optional comment
 * tab sits above a tabbed list of the methods that implement it, one tab per implementing type.
 * initializeContents asks FileManagement which types implement the operation and puts those that
 * have a method into tabs and those that do not into a combo box. Double-clicking the method tabs
 * toggles edit mode, and setFutureSize then moves the main panel between this window and the
 * editor's large area. When the edited operation is generated, generateInTypeObject rewrites the
 * comment and the method files of implementors with a Java origin before the editor regenerates
 * the operation.
 */
package view;

import fileAndDatabaseServices.ConfigurationHandler;
import fileAndDatabaseServices.FileManagement;
import fileAndDatabaseServices.origin.MethodOriginPair;
import fileAndDatabaseServices.origin.OriginIsJava;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;

import model.Model;
import model.SystemType;
import model.operation.Operation;

import parser.Parser;
import parser.ParserException;
import parser.ParserTokenStream;

@SuppressWarnings("serial")
public class OperationDetailView extends DetailView {
	
	/**
	 * Base window height at font size 12; getHeight scales it with the editor font.
	 */
	private  final static int Height = 350;
	
	private JSplitPane mainSplitPane = null;
	private JPanel methodsPanel = null;
	private JTabbedPane implementationsTabbedPane = null;
	/**
	 * Shared edit mode, starting off; toggleEditable flips it and pushes it to every tab and to
	 * the new-method buttons.
	 */
	private boolean editable = false;
	/**
	 * Window location saved when the panel moves to the large view, used again when it comes back.
	 */
	private Point position;
	private JToolBar methodToolBar = null;
	private JComboBox<SystemType> classesWithoutImplementationComboBox = null;
	private JLabel classesWithoutImplementationLabel = null;
	private JButton newJavaMethodButton = null;
	private JTabbedPane operationTabbedPane = null;
	private JPanel mainPanel = null;
	
	/**
	 * Filled by initializeContents, and read again by generateInTypeObject to rewrite each
	 * Java-origin method under the changed operation.
	 */
	Hashtable<model.Type, MethodOriginPair> implementations;

	public OperationDetailView(File file, Model model, String modelText, Operation operation, SourceEditor editor) {
		super(model, modelText, operation, file, editor);
		initialize();
		initializeContents();
	}

	@Override
	protected void initializeContents() {
		// Clears first, so a repeated call, such as the one after a new method is created, does
		// not add duplicate tabs or combo entries.
		clearContents();
		implementations = FileManagement.typesImplementingOperation(getOldInTypeObject(), oldModel);
		Iterator<model.Type> implementingTypes = implementations.keySet().iterator();
		while (implementingTypes.hasNext()) {
			SystemType current = implementingTypes.next();
			MethodOriginPair method = implementations.get(current);
			// Types with a method get an editable tab; the rest go to the combo box, where they
			// can be picked for a new method.
			if (method.hasMethod()) {
				ImplementationPanel panel = new ImplementationPanel(current, method.getMethod(), this, method.getOrigin());
				panel.setEditable(editable);
				getImplementationsTabbedPane().add(current.getName().getLongName(), panel);
			} else {
				((DefaultComboBoxModel<SystemType>) getClassesWithoutImplementationComboBox().getModel()).addElement(current);
			}
		}
		// Runs after the combo is filled, because button visibility depends on whether it has a
		// selection.
		setNewButtonsVisible(editable);
		super.initializeContents();
	}

	private void clearContents() {
		getImplementationsTabbedPane().removeAll();
		((DefaultComboBoxModel<SystemType>) getClassesWithoutImplementationComboBox().getModel()).removeAllElements();
		getClassesWithoutImplementationComboBox().validate();
	}

	@Override
	protected void initialize() {
		super.initialize();
	}


	private JSplitPane getMainSplitPane() {
		if(mainSplitPane == null) {
			mainSplitPane = new JSplitPane();
			mainSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			mainSplitPane.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
			mainSplitPane.setOneTouchExpandable(true);
			mainSplitPane.setTopComponent(getOperationTabbedPane());
			mainSplitPane.setBottomComponent(getMethodsPanel());
			// divider position grows with half the font size increase above 12
			int factor=12+
					(SourceEditor.fontSize-12)/2;
			// Integer arithmetic: font 12 gives factor 12 and 130; font 20 gives factor 16 and
			// 130*16/12 = 173; font 13 rounds (1)/2 down to 0 and stays at 130.
			mainSplitPane.setDividerLocation
					(130*factor/12);
		}
		return mainSplitPane;
	}
	private JPanel getMethodsPanel() {
		if(methodsPanel == null) {
			methodsPanel = new JPanel();
			methodsPanel.setLayout(new BorderLayout());
			methodsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			methodsPanel.add(getImplementationsTabbedPane(), BorderLayout.CENTER);
			// Toolbar above, tabs filling the rest.
			methodsPanel.add(getMethodToolBar(), BorderLayout.NORTH);
		}
		return methodsPanel;
	}
	private JTabbedPane getImplementationsTabbedPane() {
		if (implementationsTabbedPane == null) {
			implementationsTabbedPane = new JTabbedPane();
			implementationsTabbedPane.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent e) {
					// A double click anywhere on the tab strip or the pane toggles edit mode.
					if (e.getClickCount() == 2) {
						toggleEditable();				
					}
				}
			});
			int fontSize=ConfigurationHandler.getTheConfigurationHandler().getFontSize();
			// The title font follows the configured font size, not the one used for the divider.
			implementationsTabbedPane.setBorder(BorderFactory.createTitledBorder(null, "Methods", TitledBorder.DEFAULT_JUSTIFICATION,
					TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", java.awt.Font.PLAIN, fontSize), new Color(51, 51, 51)));
		}
		return implementationsTabbedPane;
	}


	protected void toggleEditable() {
		editable = !editable;
		for (int i = 0; i < getImplementationsTabbedPane().getTabCount(); i++) {
			((OperationDetailViewPanel) getImplementationsTabbedPane().getComponent(i)).setEditable(editable);
		}
		setFutureSize(editable);
	}

	@Override
	public int getHeight() {
		// Multiplies before dividing, so font 18 gives 350*18/12 = 525.
		return Height*SourceEditor.fontSize/12;
	}

	public void setFutureSize(boolean futureEditable) {
		// Entering edit mode: remember where the window was, detach the main panel and hide this
		// window before the editor shows the panel in its large area.
		if (futureEditable) {
			JPanel panel = getMainPanel();
			position = getLocation();
			resizeInProgress = true;
			remove(panel);
			setVisible(false);
			editor.setLarge(panel);
		} else {
			// Leaving edit mode: take the panel back from the editor, restore the saved location,
			// size it to the editor's source width and the scaled height, then reinstall it.
			editor.setSmall(getMainPanel());
			setLocation(position);
			setSize(editor.getSourceWidth(), getHeight());
			setContentPane(getMainPanel());
			setVisible(true);
			validate();
		}
		setNewButtonsVisible(futureEditable);
	}

	private void setNewButtonsVisible(boolean visible) {
		// With nothing selected there is no class to create a method for, so both buttons stay
		// hidden even in edit mode; DefaultComboBoxModel selects the first added element, so the
		// selection is null only when the combo is empty.
		if (getClassesWithoutImplementationComboBox().getSelectedItem()==null) {
			getNewJavaMethodButton().setVisible(false);
			getNewGojaMethodButton().setVisible(false);
		} else {
			getNewJavaMethodButton().setVisible(visible);
			getNewGojaMethodButton().setVisible(visible);		
		}
	}

	private JToolBar getMethodToolBar() {
		if(methodToolBar == null) {
			classesWithoutImplementationLabel = new JLabel();
			classesWithoutImplementationLabel.setText(" Classes without Method: ");
			methodToolBar = new JToolBar();
			methodToolBar.add(classesWithoutImplementationLabel);
			methodToolBar.add(getClassesWithoutImplementationComboBox());
			methodToolBar.add(getNewJavaMethodButton());
			methodToolBar.add(getNewGojaMethodButton());
		}
		return methodToolBar;
	}

	private JComboBox<SystemType> getClassesWithoutImplementationComboBox() {
		if(classesWithoutImplementationComboBox == null) {
			classesWithoutImplementationComboBox = new JComboBox<SystemType>();
			classesWithoutImplementationComboBox.setModel(new DefaultComboBoxModel<SystemType>());
		}
		return classesWithoutImplementationComboBox;
	}

	private JButton getNewJavaMethodButton() {
		if(newJavaMethodButton == null) {
			newJavaMethodButton = new JButton();
			newJavaMethodButton.setText("New Java Method");
			newJavaMethodButton.setVisible(false);
		}
		return newJavaMethodButton;
	}

	private JButton newGojaMethodButton = null;
	/**
	 * Comment text read when the operation tab is built; generateInTypeObject writes it back under
	 * the changed operation.
	 */
	private String commentString;

	private JButton getNewGojaMethodButton() {
		if(newGojaMethodButton == null) {
			newGojaMethodButton = new JButton();
			newGojaMethodButton.setText("New Goja Method");
			newGojaMethodButton.setVisible(false);
			newGojaMethodButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					newGojaMethod_action();
				}
			});
		}
		return newGojaMethodButton;
	}

	protected void newGojaMethod_action() {
		model.Type selectedClass = (model.Type) getClassesWithoutImplementationComboBox().getSelectedItem();
		// Writes the operation's initial Goja method for the chosen class; a false return leaves
		// the view unchanged and reports it in the status bar.
		if (!FileManagement.saveGojaMethodFile(selectedClass, getOldInTypeObject(), getOldInTypeObject().getGojaInitialMethod())) {
			setStatusBar("File already exists or could not be created!");
		} else {
			// Reloads from the files so the implementations are read again.
			initializeContents();
		}
	}

	private void setStatusBar(String message) {
		editor.setStatusBar(message);
	}

	private JTabbedPane getOperationTabbedPane() {
		if (operationTabbedPane == null) {
			operationTabbedPane = new JTabbedPane();
			operationTabbedPane.addTab("Operation", null, getInTypeObjectPanel(), null);
			commentString = FileManagement.getCommentForOperation(getOldInTypeObject(), oldModel);
			// A comment tab is shown only when the operation has a non-empty comment.
			if (!commentString.equals("")) {
				operationTabbedPane.add(new CommentPanel(getOldInTypeObject().getContainingType(), commentString, this));
			}
		}
		return operationTabbedPane;
	}

	@Override
	boolean save() {
		return false;
	}

	@Override
	protected JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setLayout(new BorderLayout());
			mainPanel.add(getMainSplitPane(), BorderLayout.CENTER);
		}
		return mainPanel;
	}

	@Override
	protected Operation getOldInTypeObject() {
		return (Operation) oldInTypeObject;
	}

	@Override
	protected Operation getNewInTypeObject() {
		return (Operation) currentNewInTypeObject;
	}

	@Override
	protected Operation checkForConcreteInTypeObject(Parser parser) throws ParserException {
		// Parsed text must form a single operation.
		return parser.parseOperationOnly();
	}

	@Override
	protected void generateInTypeObject() {
		Operation newInTypeObject = getNewInTypeObject();
		// The comment file is written for the new operation first, then each implementor's files,
		// and only after that does the editor regenerate the operation.
		FileManagement.saveGojaOperationCommentFile(getOldInTypeObject().getContainingType(), newInTypeObject, commentString);
		for (model.Type currentImplementor : implementations.keySet()) {
			MethodOriginPair currentEntry = implementations.get(currentImplementor);
			// Only implementors whose method has a Java origin get their method and comment files
			// rewritten under the new operation.
			if (currentEntry.getOrigin() instanceof OriginIsJava) {
				FileManagement.saveGojaMethodFile(currentImplementor, newInTypeObject, currentEntry.getMethod());
				FileManagement.saveGojaMethodCommentFile(currentImplementor, newInTypeObject, currentEntry.getComment());
			}
		}
		editor.generateChangedOperation(getOldInTypeObject(), editText, newInTypeObject, currentNewModel);
	}

	@Override
	public void doNothing() {
		setStatusBar("No assistance available!");		
	}

	@Override
	public void parse(ParserTokenStream source) throws ParserException {
		// Only checks that the text parses as an operation; the result is discarded, and a
		// ParserException reports the failure.
		new Parser(source, null).parseOperationOnly();
	}

	@Override
	public void addFieldModifiers() {
		getAssistantUser().addOperationFieldModifiers();
	}

	@Override
	public void addResultBaseTypes() {
		getAssistantUser().addBaseTypes(true);
	}

}
