package com.jallaria.mobile.jfog;

import javax.microedition.rms.RecordStore;

import unnamed.Button;
import unnamed.ButtonWidget;
import unnamed.Controller;
import unnamed.ResourceLoader;
import unnamed.UiEvent;
import unnamed.UiLayout;
import unnamed.UiListener;
import unnamed.Window;

public final class EulaForm extends Window implements UiListener {
	private Button agreeButton, exitButton;
	private ButtonWidget agreeWidget, exitWidget;

	public EulaForm () {
		super ("jFog - End User License Agreement (EULA)");
		try {
			// Stack the children top to bottom.
			setLayout (new UiLayout (2));

			// Add button for "I agree".
			agreeButton = new Button ("I agree", Controller.loadImage ("/ui/icons/agree.png"));
			agreeWidget = new ButtonWidget (agreeButton);
			agreeWidget.addListener (this);

			// Add button for "Exit".
			exitButton = new Button ("Exit", Controller.loadImage ("/ui/icons/exit.png"));
			exitWidget = new ButtonWidget (exitButton);
			exitWidget.addListener (this);

			// Add label with the EULA text.
			String eulaText = new String (ResourceLoader.load ("/eula.txt"));
			TextFormHelper.addTextItem (this, eulaText);

			// Listen for actions.
			setListener (this);

			// Hook it all up.
			add (exitButton);
			// Exit is added before agree, so it comes first in the stacked layout.
			add (agreeButton);
		} catch (Throwable err) {
			err.printStackTrace ();
		}
	}

	public final void onEvent (UiEvent e) {
		try {
			// A match on either the widget source or the button counts, so both event forms are
			// handled.
			if (e.getSource () == agreeWidget || e.getButton () == agreeButton) {
				// Save "eula accepted".
				try {
					RecordStore recordStore = RecordStore.openRecordStore ("eula", true);
					// Each acceptance appends a new record, and isEulaAccepted reads only record
					// 1, so only the first write decides the result.
					recordStore.addRecord (new byte[] { 1 }, 0, 1);

					// Close the record store.
					recordStore.closeRecordStore ();
				} catch (Throwable err) {
					err.printStackTrace ();
				}

				// Go back.
				AppManager.getInstance ().goBack ();
			} else if (e.getSource () == exitWidget || e.getButton () == exitButton) {
				AppManager.exit ();
			}
		} catch (Throwable err) {
			err.printStackTrace ();
		}
	}

	public final void show () {
		// Agree is enabled only when goBack has a screen to return to; otherwise it would fail and
		// leave the EULA showing.
		agreeWidget.setEnabled (AppManager.getInstance ().hasBackScreen ());
		super.show ();
	}
}
