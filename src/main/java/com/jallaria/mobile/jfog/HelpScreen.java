/*
 * Shows the text of /help.txt as a header-less scrolling page built by TextFormHelper, followed by
 * a Back button. The window listens to its own button, sends Back to AppManager.goBack, and shows
 * the button only when there is a screen to return to.
 */
package com.jallaria.mobile.jfog;

import unnamed.Controller;
import unnamed.ResourceLoader;
import unnamed.Button;
import unnamed.UiEvent;
import unnamed.UiLayout;
import unnamed.UiListener;
import unnamed.Window;

/**
 * This is the help screen
 *
 */
public final class HelpScreen extends Window implements UiListener {

    private Button backButton;

    /**
     * Constructs the help screen
     */
    public HelpScreen() {
        super("jFog - Help");
        try {
            setLayout(new UiLayout(2));
            // The text area is added before the button, so the button comes after the text.
            TextFormHelper.addTextItem(this, new String(ResourceLoader.load("/help.txt")));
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
        // The visibility is worked out again on every showing, before super.onShow, since the back
        // history can change.
        backButton.setVisible(AppManager.getInstance().hasBackScreen());
        super.onShow();
    }
}
