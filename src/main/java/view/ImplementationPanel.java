/*
 * Shows one implementation of an operation as a label with the origin file's path above a
 * monospaced text area holding the method text. The area starts read-only, and setEditable follows
 * the detail view's edit mode. Switching from editable to read-only writes the text back to the
 * origin's file. Java origins return early, so their text is never editable and never written.
 */
package view;

import fileAndDatabaseServices.origin.MethodHasOrigin;
import fileAndDatabaseServices.origin.OriginIsJava;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import model.SystemType;

/**
 * The method of one class with the file it comes from. Only a method file can be edited; it is
 * written back when editing ends.
 */
@SuppressWarnings("serial")
public class ImplementationPanel extends OperationDetailViewPanel {

	private OperationDetailView view;
	private MethodHasOrigin origin;
	private JTextArea methodTextArea = null;

	public ImplementationPanel(SystemType type, String method, OperationDetailView view, MethodHasOrigin origin) {
		this.view = view;
		this.origin = origin;
		setLayout(new BorderLayout());
		add(new JLabel(origin.getFile().getPath()), BorderLayout.NORTH);
		add(new JScrollPane(getMethodTextArea()), BorderLayout.CENTER);
		getMethodTextArea().setText(method);
	}

	private JTextArea getMethodTextArea() {
		if (methodTextArea == null) {
			methodTextArea = new JTextArea();
			// The font size is read from SourceEditor once, when the area is created, so a later
			// size change does not reach an area that already exists.
			methodTextArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, SourceEditor.fontSize));
			methodTextArea.setEditable(false);
		}
		return methodTextArea;
	}

	@Override
	public void setEditable(boolean editable) {
		if (origin instanceof OriginIsJava) {
			return;
		}
		// A write happens only on a change from editable to read-only, so calling with false twice
		// writes the file once.
		if (getMethodTextArea().isEditable() && !editable) {
			try {
				Files.writeString(origin.getFile().toPath(), getMethodTextArea().getText());
			} catch (IOException e) {
				// The area is made read-only below even after a failed write, so the edited text
				// then remains only on screen.
				view.editor.setStatusBar("Method file could not be written!");
			}
		}
		getMethodTextArea().setEditable(editable);
	}
}
