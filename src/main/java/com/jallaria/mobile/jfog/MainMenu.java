/*
 * Builds a titled menu screen of eight items and routes their selections to the application
 * controller. The constructor creates each item from a label and an icon path, passes this object
 * to the item's a method, hands the item to a_14, and finally registers this object through a((au)
 * this). The a(ai) handler matches c.a() against the stored items and calls the matching
 * AppController method. d_2 refreshes the back item from AppController before delegating to the
 * superclass.
 */
package com.jallaria.mobile.jfog;

import unnamed.ai;
import unnamed.au;
import unnamed.bc;
import unnamed.be;
import unnamed.bh;
import unnamed.bk;

public final class MainMenu extends be implements au {
    private unnamed.h backItem;
    private unnamed.h aboutItem;
    private unnamed.h newFogItem;
    private unnamed.h updateItem;
    private unnamed.h exitItem;
    private unnamed.h feedbackItem;
    private unnamed.h helpItem;
    private unnamed.h moreAppsItem;

    public MainMenu() {
        super("jFog - Menu");
        try {
            a(new bk(2));
            a_14(new bc("Please choose from the menu:"));
            // Items are added in the order Back, New fog, More apps, Update, Feedback, About,
            // Help, Exit, which differs from the order the fields are declared in.
            this.backItem = new unnamed.h("Back", bh.a("/ui/icons/back.png"));
            this.backItem.a(this);
            this.a_14(backItem);
            this.newFogItem = new unnamed.h("New fog", bh.a("/ui/icons/new.png"));
            this.newFogItem.a(this);
            this.a_14(newFogItem);
            this.moreAppsItem = new unnamed.h("More cool apps...", bh.a("/ui/icons/more.png"));
            this.moreAppsItem.a(this);
            this.a_14(moreAppsItem);
            this.updateItem = new unnamed.h("Update this app", bh.a("/ui/icons/update.png"));
            this.updateItem.a(this);
            this.a_14(updateItem);
            this.feedbackItem = new unnamed.h("Give us feedback", bh.a("/ui/icons/feedback.png"));
            this.feedbackItem.a(this);
            this.a_14(feedbackItem);
            this.aboutItem = new unnamed.h("About", bh.a("/ui/icons/about.png"));
            this.aboutItem.a(this);
            this.a_14(aboutItem);
            this.helpItem = new unnamed.h("Help", bh.a("/ui/icons/help.png"));
            this.helpItem.a(this);
            this.a_14(helpItem);
            this.exitItem = new unnamed.h("Exit", bh.a("/ui/icons/exit.png"));
            this.exitItem.a(this);
            this.a_14(exitItem);
            // The cast fixes which overload of a receives this object, since this class also
            // declares a(ai).
            this.a((au) this);
        } catch(Throwable t) {
            // If any step throws, the items added before it remain and all later steps are
            // skipped.
            t.printStackTrace();
        }
    }

    public final void a(ai c) {
        try {
            // Matching uses reference equality against the fields, so only the exact item objects
            // built in the constructor match; any other value falls through with no action.
            if(c.a() == backItem) {
                AppController.getInstance().showGame();
            } else if(c.a() == aboutItem) {
                AppController.getInstance().showSettings();
            } else if(c.a() == newFogItem) {
                AppController.getInstance().launchGame();
                AppController.getInstance().showGame();
            } else if(c.a() == helpItem) {
                AppController.getInstance().showInfo();
            } else if(c.a() == updateItem) {
                AppController.getInstance().openUpdatePage();
            } else if(c.a() == moreAppsItem) {
                AppController.getInstance().openMorePage();
            } else if(c.a() == feedbackItem) {
                AppController.getInstance().openFeedbackPage();
            } else if(c.a() == exitItem) {
                AppController.getInstance().exitApp();
            }
        } catch(Throwable t) {
            // Errors raised by the controller are printed and the selection is otherwise dropped.
            t.printStackTrace();
        }
    }

    public final void d_2() {
        // This is re-evaluated on every d_2 call, before super.d_2() runs.
        this.backItem.f(AppController.getInstance().hasBackScreen());
        super.d_2();
    }
}
