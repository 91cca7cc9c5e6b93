package view;

import javax.swing.JPanel;

/**
 * A tab of the methods in an OperationDetailView; it follows the view's edit mode.
 */
@SuppressWarnings("serial")
public abstract class OperationDetailViewPanel extends JPanel {

	public abstract void setEditable(boolean editable);
}
