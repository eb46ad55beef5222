/*
 * A form that shows the license text with agree and exit buttons. Agreeing stores a one-byte flag,
 * which AppController reads later, and then returns to the previous screen. Exiting ends the
 * application.
 */
package com.jallaria.mobile.jfog;

import javax.microedition.rms.RecordStore;

import unnamed.ResourceReader;
import unnamed.UiBoxLayout;
import unnamed.UiButton;
import unnamed.UiCommand;
import unnamed.UiEvent;
import unnamed.UiForm;
import unnamed.UiImage;
import unnamed.UiListener;

public final class EulaScreen extends UiForm implements UiListener {
	private UiCommand agreeCommand;
	private UiCommand exitCommand;
	private UiButton agreeButton;
	private UiButton exitButton;
	
	public EulaScreen() {
		super("jFog - End User License Agreement (EULA)");
		
		try {
			this.setLayout(new UiBoxLayout(2));

			agreeButton = new UiButton("I agree",
					UiImage.createImage("/ui/icons/agree.png")
			);
			// Each button is wrapped in a command. onEvent accepts either the command or the
			// button as the source, so both paths act the same.
			agreeCommand = new UiCommand(agreeButton);
			agreeCommand.addListener(this);
			
			exitButton = new UiButton("Exit",
					UiImage.createImage("/ui/icons/exit.png")
			);
			exitCommand = new UiCommand(exitButton);
			exitCommand.addListener(this);
			
			// The text is decoded with the platform's default character encoding.
			String eulaText = new String(ResourceReader.read("/eula.txt"));
			
			TextFormBuilder.buildTextForm(this, eulaText);
			
			this.addListener((UiListener)this);
			 
			this.addComponent(exitButton);
			this.addComponent(agreeButton);
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}
	
	/// Event listener:
	public final void onEvent(UiEvent event) {
		try {
			// handling event:
			if (event.getCommand() == agreeCommand || event.getSource() == agreeButton) {
				AppController.getInstance();
				// saving the EULA state:
				try {
					RecordStore rs = RecordStore.openRecordStore("eula", true);
					// A single byte 1 is the exact record that isEulaAccepted treats as accepted.
					byte[] data = new byte[]{1};
					rs.addRecord(data, 0, data.length);
					rs.closeRecordStore();
				} catch(Throwable e) {
					e.printStackTrace();
				}
				// rolling back to normal mode:
				AppController.getInstance().goBack();
			} else if (event.getCommand() == exitCommand || event.getSource() == exitButton) {
				// exiting the application:
				AppController.getInstance();
				AppController.exitApp();
			}
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}
	
	public final void show() {
		// Agree is enabled only when goBack has a screen to return to.
		this.agreeCommand.setEnabled(AppController.getInstance().hasBackScreen());
		
		super.show();
	}
}
