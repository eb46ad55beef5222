/*
 * A plain LCDUI form that shows an error message above four command items: more apps, update,
 * feedback and exit. AppManager.showError puts it on the Display when its richer error screen
 * fails. Choosing an item sends its Command to commandAction, which calls the matching static
 * AppManager method.
 */
package com.jallaria.mobile.jfog;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class ErrorForm extends Form implements CommandListener {
	private Command moreAppsCommand;
	private Command exitCommand;
	private Command feedbackCommand;
	private Command updateCommand;

	private CommandItem moreAppsItem;
	private CommandItem exitItem;
	private CommandItem feedbackItem;
	private CommandItem updateItem;

	public ErrorForm (String text) {
		super ("Sorry....");
		try {
			// Add text and menu items.
			append (text);
			moreAppsCommand = new Command ("More cool apps...", Command.ITEM, 0);
			moreAppsItem = new CommandItem ("More cool apps...", moreAppsCommand, this, this);
			append (moreAppsItem);
			updateCommand = new Command ("Update this app", Command.ITEM, 0);
			updateItem = new CommandItem ("Update this app", updateCommand, this, this);
			append (updateItem);
			feedbackCommand = new Command ("Give us feedback", Command.ITEM, 0);
			feedbackItem = new CommandItem ("Give us feedback", feedbackCommand, this, this);
			append (feedbackItem);
			exitCommand = new Command ("Exit", Command.ITEM, 0);
			exitItem = new CommandItem ("Exit", exitCommand, this, this);
			append (exitItem);

			// Register command listener.
			setCommandListener (this);
		} catch (Throwable err) {
			err.printStackTrace ();
		}
	}

	/**
	 * Commands are told apart by reference, since all four share type ITEM and priority 0; any
	 * other command is ignored.
	 */
	public final void commandAction (Command c, Displayable d) {
		try {
			if (c == updateCommand) {
				AppManager.openUpdatePage ();
			} else if (c == moreAppsCommand) {
				AppManager.openMorePage ();
			} else if (c == feedbackCommand) {
				AppManager.openFeedbackPage ();
			} else if (c == exitCommand) {
				AppManager.exit ();
			}
		} catch (Throwable err) {
			err.printStackTrace ();
		}
	}
}
