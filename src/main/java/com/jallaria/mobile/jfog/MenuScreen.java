/*
 * Builds the menu window from a label and eight buttons, each reporting to this window. onEvent
 * tells the buttons apart by reference and sends each one to AppManager: to move between screens,
 * to start a new fog, to open a page or to exit. The Back button is visible only when AppManager
 * reports a screen to go back to. onEvent and onShow are both synchronized on the window, so an
 * event is never handled while the window is being shown.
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
 * This is the menu screen
 *
 */
public final class MenuScreen extends Window implements UiListener {

    /**
     * Each button is kept so onEvent can compare the event source against it by reference.
     */
    private Button newFogButton;
    private Button backButton;
    private Button helpButton;
    private Button aboutButton;
    private Button moreAppsButton;
    private Button exitButton;
    private Button feedbackButton;
    private Button updateButton;

    /**
     * Creates the menu screen
     */
    public MenuScreen() {
        super("jFog - Menu");
        // A failing icon load ends construction at that point with the error printed, so the
        // buttons after it are not added.
        try {
            setLayout(new UiLayout(2));
            add(new Label("Please choose from the menu:"));
            backButton = new Button("Back", Controller.loadImage("/ui/icons/back.png"));
            backButton.setListener(this);
            add(backButton);
            newFogButton = new Button("New fog", Controller.loadImage("/ui/icons/new.png"));
            newFogButton.setListener(this);
            add(newFogButton);
            moreAppsButton = new Button("More cool apps...", Controller.loadImage("/ui/icons/more.png"));
            moreAppsButton.setListener(this);
            add(moreAppsButton);
            updateButton = new Button("Update this app", Controller.loadImage("/ui/icons/update.png"));
            updateButton.setListener(this);
            add(updateButton);
            feedbackButton = new Button("Give us feedback", Controller.loadImage("/ui/icons/feedback.png"));
            feedbackButton.setListener(this);
            add(feedbackButton);
            aboutButton = new Button("About", Controller.loadImage("/ui/icons/about.png"));
            aboutButton.setListener(this);
            add(aboutButton);
            helpButton = new Button("Help", Controller.loadImage("/ui/icons/help.png"));
            helpButton.setListener(this);
            add(helpButton);
            exitButton = new Button("Exit", Controller.loadImage("/ui/icons/exit.png"));
            exitButton.setListener(this);
            add(exitButton);
            setListener(this);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public final synchronized void onEvent(UiEvent c) {
        try {
            // The sources are tested in turn; an event from any other source matches no branch and
            // does nothing.
            if (c.getSource() == backButton) {
                try {
                    // Back returns to the main screen directly, and its own try block prints a
                    // failure there without reaching the outer handler.
                    AppManager.getInstance().showMainScreen();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            } else if (c.getSource() == aboutButton) {
                AppManager.getInstance().showAboutScreen();
            } else if (c.getSource() == newFogButton) {
                // New fog refreshes the main screen first and then shows it.
                AppManager.getInstance().refreshMainScreen();
                AppManager.getInstance().showMainScreen();
            } else if (c.getSource() == helpButton) {
                AppManager.getInstance().showHelpScreen();
            } else if (c.getSource() == updateButton) {
                // Update, more apps, feedback and exit are static AppManager calls rather than
                // calls on the instance.
                AppManager.openUpdatePage();
            } else if (c.getSource() == moreAppsButton) {
                AppManager.openMorePage();
            } else if (c.getSource() == feedbackButton) {
                AppManager.openFeedbackPage();
            } else if (c.getSource() == exitButton) {
                AppManager.exit();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public final synchronized void onShow() {
        try {
            // Back visibility is recomputed on every showing, before super.onShow, because the
            // history can change between showings.
            backButton.setVisible(AppManager.getInstance().hasBackScreen());
            super.onShow();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
