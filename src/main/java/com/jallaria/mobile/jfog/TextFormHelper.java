package com.jallaria.mobile.jfog;

import unnamed.UiContainer;
import unnamed.UiIcon;
import unnamed.UiTextArea;

public abstract class TextFormHelper {

    /**
     * Adds a text panel to the screen
     * @param window
     * @param content The content to display
     */
    public static void addTextItem(final UiContainer window, final String content) {
        window.setHeaderVisible(false);
        window.setScrollable(true);
        UiTextArea textField = new UiTextArea(10, 2);
        textField.getStyle().setTextColor(-1);
        textField.getStyle().setMargins(0, 0, 0, 0);
        textField.getStyle().setPaddings(0, 0, 0, 0);
        textField.getStyle().setBorder(0, false);
        textField.getStyle().setIcon(UiIcon.getDefault());
        textField.setEditable(false);
        textField.setFocusable(false);
        textField.setWordWrap(true);
        textField.setMultiline(true);
        textField.setText(content.toString());
        window.add(textField);
    }
}
