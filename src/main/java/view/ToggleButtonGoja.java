package view;

import java.awt.Color;

import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A toggle button that shows its state both in colour (green when on, red when off) and as an ON
 * or OFF suffix after a colon.
 */
class ToggleButtonGoja extends JToggleButton {

	final String Separator=":";
	final String OnSuffix = " ON";
	final String OffSuffix = " OFF";

	protected final static Color MYGREEN = new Color(0, 60, 0);
	protected final static Color MyRED = new Color(90, 0, 0);

	public ToggleButtonGoja() {
		super();
		setOpaque(true);
		setForeground(MyRED);
		addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				if (isSelected()) {
					ToggleButtonGoja.this.setForeground(MYGREEN);
				} else {
					ToggleButtonGoja.this.setForeground(MyRED);
				}
				handleText(isSelected());
			}
		});
	}

	public ToggleButtonGoja(String text) {
		this();
		setText(text);
	}

	protected void handleText(boolean selected) {
		// The text is cut after the last colon, the one setText put before the suffix, so a label
		// that contains its own colon keeps it. For example, "a:b" becomes "a:b: ON".
		String netto = getText().substring(0, 
				 getText().lastIndexOf(Separator)+Separator.length());
		netto += (selected ? OnSuffix : OffSuffix);
		// Calls the superclass setter to avoid the override, which would append a second suffix.
		super.setText(netto);
	}

	@Override
	public void setText(String text) {
		if (isSelected()) {
			super.setText(text+Separator+OnSuffix);
		} else {
			super.setText(text+Separator+OffSuffix);
		}
	}
}
