/*
 * Shows an about window with a logo, a version label, the text loaded from /about.txt and a Back
 * button, all in the order they are added. The window listens to its own Back button and sends it
 * to AppManager.goBack. The button is visible only when AppManager reports a screen to go back to.
 */
package com.jallaria.mobile.jfog;

import javax.microedition.lcdui.Image;

import unnamed.Controller;
import unnamed.ResourceLoader;
import unnamed.Button;
import unnamed.UiEvent;
import unnamed.Label;
import unnamed.UiLayout;
import unnamed.UiListener;
import unnamed.UiTextArea;
import unnamed.Window;

/**
 * This is the about screen
 *
 */
public final class AboutScreen extends Window implements UiListener {

    private Button backButton;

    /**
     * Constructs the about screen
     */
    public AboutScreen() {
        super("jFog - About");
        // A load that throws ends construction at that point and the error is only printed, so the
        // items after it are not added.
        try {
            setLayout(new UiLayout(2));
            Image logoImage = Controller.loadImage("/jallaria.png");
            add(new Label(logoImage));
            add(new Label("jFog - Version 1.9"));
            UiTextArea aboutField = new UiTextArea(new String(ResourceLoader.load("/about.txt")));
            aboutField.setWordWrap(true);
            aboutField.setAlignment(2);
            add(aboutField);
            backButton = new Button("Back", Controller.loadImage("/ui/icons/back.png"));
            backButton.setListener(this);
            add(backButton);
            setListener(this);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public final void onEvent(UiEvent c) {
        try {
            if (c.getSource() == backButton) {
                AppManager.getInstance().goBack();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public final void onShow() {
        // The button's visibility is worked out again on every showing, before super.onShow,
        // because the back history can change between showings.
        backButton.setVisible(AppManager.getInstance().hasBackScreen());
        super.onShow();
    }
}
