/*
 * Turns a window into a header-less scrolling page holding a read-only text area. The area does
 * not take focus, wraps words over several lines and has no margins, padding or border. Its skin
 * is set up before the content is set and the area is added to the window.
 */
package com.jallaria.mobile.jfog;

import unnamed.Controller;
import unnamed.UiTextArea;
import unnamed.Window;

public abstract class TextFormHelper {

    /**
     * Adds a text panel to the screen
     * @param window
     * @param content The content to display
     */
    public static void addTextItem(final Window window, final String content) {
        window.setHeaderVisible(false);
        window.setScrollable(true);
        UiTextArea textField = new UiTextArea(10, 2);
        textField.getSkin().setTextColor(-1);
        textField.getSkin().setMargins(0, 0, 0, 0);
        textField.getSkin().setPaddings(0, 0, 0, 0);
        textField.getSkin().setBorder(0, false);
        textField.getSkin().setIcon(Controller.getDefault());
        textField.setEditable(false);
        textField.setFocusable(false);
        textField.setWordWrap(true);
        textField.setMultiline(true);
        textField.setText(content);
        window.add(textField);
    }
}
