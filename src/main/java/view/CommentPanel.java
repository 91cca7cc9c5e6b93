/*
 * Shows a comment read-only in a monospaced text area at the editor's font size; the area sits in
 * a scroll pane that fills the panel, so long comments scroll.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import model.Type;

/**
 * Shows a comment; its name "Comment" is its tab title.
 */
@SuppressWarnings("serial")
public class CommentPanel extends JPanel {

	public CommentPanel(Type type, String comment, DetailView view) {
		setName("Comment");
		setLayout(new BorderLayout());
		JTextArea commentTextArea = new JTextArea(comment);
		commentTextArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, SourceEditor.fontSize));
		commentTextArea.setEditable(false);
		add(new JScrollPane(commentTextArea), BorderLayout.CENTER);
	}
}
