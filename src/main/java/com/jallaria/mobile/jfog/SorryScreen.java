/*
 * Builds an error window that shows the given message with buttons for more apps, updating,
 * feedback and exit. It has no Back button, so leaving goes through one of these. onEvent tells
 * the buttons apart by reference and calls the matching static AppManager method.
 */
package com.jallaria.mobile.jfog;

import unnamed.Controller;
import unnamed.Button;
import unnamed.UiEvent;
import unnamed.Label;
import unnamed.UiLayout;
import unnamed.UiListener;
import unnamed.Window;

/**
 * This is a class that describes an error screen
 *
 */
public final class SorryScreen extends Window implements UiListener {

    private Button moreAppsButton;
    private Button exitButton;
    private Button feedbackButton;
    private Button updateButton;

    /**
     * Creates a generic error screen
     * @param message Message to display
     */
    public SorryScreen(final String message) {
        super("Sorry....");
        try {
            setLayout(new UiLayout(2));
            // The message is the first item, above the buttons.
            add(new Label(message));
            // A failing icon load ends construction at that point with the error printed, so the
            // later buttons are missing.
            moreAppsButton = new Button("More cool apps...", Controller.loadImage("/ui/icons/more.png"));
            moreAppsButton.setListener(this);
            add(moreAppsButton);
            updateButton = new Button("Update this app", Controller.loadImage("/ui/icons/update.png"));
            updateButton.setListener(this);
            add(updateButton);
            feedbackButton = new Button("Give us feedback", Controller.loadImage("/ui/icons/feedback.png"));
            feedbackButton.setListener(this);
            add(feedbackButton);
            exitButton = new Button("Exit", Controller.loadImage("/ui/icons/exit.png"));
            exitButton.setListener(this);
            add(exitButton);
            setListener(this);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public final void onEvent(UiEvent c) {
        try {
            // An event from any other source matches no branch and is ignored.
            if (c.getSource() == updateButton) {
                AppManager.openUpdatePage();
            } else if (c.getSource() == moreAppsButton) {
                AppManager.openMorePage();
            } else if (c.getSource() == feedbackButton) {
                AppManager.openFeedbackPage();
            } else if (c.getSource() == exitButton) {
                // Exit ends the application through AppManager, as from the menu screen.
                AppManager.exit();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
