package com.jallaria.mobile.jfog;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

/**
 * This class describes a <code>StringItem</code> command
 *
 */
final class CommandItem extends StringItem implements ItemCommandListener {

    private CommandListener listener;
    private Form form;

    /**
     * Adds a command item
     * @param label
     * @param command
     * @param f
     * @param listener
     */
    public CommandItem(final String label, final Command command, final Form f, final CommandListener listener) {
        super(label, "", StringItem.BUTTON);
        addCommand(command);
        setDefaultCommand(command);
        setItemCommandListener(this);
        this.listener = listener;
        this.form = f;
    }

    /**
     * Handles the command action
     * @param c
     * @param item
     */
    public final void commandAction(final Command c, final Item item) {
        listener.commandAction(c, form);
    }
}
