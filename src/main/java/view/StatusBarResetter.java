package view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * Blanks a status label some seconds after its last message.
 */
public class StatusBarResetter {

	private static final int Delay = 5000;

	private final Timer timer;

	public StatusBarResetter(final JLabel statusBar) {
		timer = new Timer(Delay, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				statusBar.setText(" ");
			}
		});
		timer.setRepeats(false);
	}

	/**
	 * Each call starts the delay anew.
	 */
	public void activate() {
		timer.restart();
	}
}
