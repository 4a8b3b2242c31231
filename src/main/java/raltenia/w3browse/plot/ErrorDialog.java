/*
 * Modal error dialog whose owner is a hidden frame it creates itself. In applet mode, display
 * shows the message and the button disposes of both the dialog and that frame. Otherwise display
 * prints the message and ends the process with status 1.
 */
package raltenia.w3browse.plot;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ErrorDialog extends Dialog implements ActionListener {
	protected Button doDismiss;
	protected boolean isApplet = false;

	public ErrorDialog(boolean isApp) {
		super(new Frame(), "ERROR", true);
		isApplet = isApp;
		setFont(new Font("Helvetica",Font.BOLD,16));
		setBackground( new Color(200,200,200));
		setForeground( new Color(200,100,100));
		add("North", new Label("ERROR", Label.CENTER));

		doDismiss = new Button("Press to Continue");
		doDismiss.setForeground( Color.black);
		doDismiss.addActionListener(this);
		doDismiss.setBackground( new Color(225,200,200));
		add("South", doDismiss);
	}

	public void actionPerformed(ActionEvent evt) {
		// The button is the only registered source, and its action command defaults to its label.
		if ("Press to Continue" == evt.getActionCommand()) {
			dispose();
			getOwner().dispose(); // the hidden frame made for this dialog
		}
	}

	public void display(String message) {
		if (isApplet) {
			Label l0 = new Label(message, Label.CENTER);
			l0.setForeground( Color.blue);
			l0.setFont(new Font("Helvetica", Font.ITALIC, 14));
			// Each call adds one more Center label.
			add("Center", l0);
			setSize(420, 150);
			setVisible(true);
		} else {
			System.out.println( "Error: "+message);
			System.exit(1);
		}
		
	}
}
