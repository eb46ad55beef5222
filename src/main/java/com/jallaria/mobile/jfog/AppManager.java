/*
 * Drives which screen the MIDlet shows, through one shared instance. start stores the MIDlet, sets
 * up key mapping, applies the first theme entry, then shows a splash canvas and builds the menu
 * and main screens. Each show method moves currentScreen into backScreen before replacing it, so
 * goBack can step back exactly one level. A screen is either a Window, shown by its own show, or a
 * Displayable handed to the Display. Errors are printed and swallowed, and showError falls back
 * from a SorryScreen to a plain ErrorForm.
 */
package com.jallaria.mobile.jfog;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import unnamed.KeyMapper;
import unnamed.Resources;
import unnamed.UiManager;
import unnamed.Window;

public final class AppManager {
    /**
     * Created lazily by getInstance; the protected constructor keeps other code on that path.
     */
    private static AppManager instance;
    /**
     * Static so the static exit, page and error methods can reach the Display; it stays null until
     * start runs, so earlier calls throw NullPointerException inside their try blocks and only
     * print it.
     */
    private static MIDlet midlet;
    private FogCanvas mainScreen;
    /**
     * Only one level of history, typed Object because it may hold a Window or a Displayable; null
     * means there is nothing to return to.
     */
    private Object backScreen;
    private Object currentScreen;

    private MenuScreen menuScreen;
    private HelpScreen helpScreen;
	private AboutScreen aboutScreen;

    protected AppManager() { }

    public final void start (MIDlet midlet) {
        try {
            // Save the root MIDlet.
            AppManager.midlet = midlet;

            // Initialize the key mapper.
            KeyMapper.init(midlet);

            // Load theme
            Resources res = Resources.load("/ui/theme.res");
            String[] names = res.getNames();
            // Only the first theme entry is used; an empty name list throws
            // ArrayIndexOutOfBoundsException, caught by the outer handler, so the splash and
            // screens are then never built.
            UiManager.getInstance().setTheme(res.getEntry(names[0]));

            // A failure while building screens is printed and start returns, leaving mainScreen or
            // menuScreen null for later calls.
            try {
                // Show the splash screen.
                showSplashScreen();

                // Initialize main forms.
                menuScreen = new MenuScreen();

                // Create main screen.
                mainScreen = new FogCanvas();

		   	} catch (Throwable err) {
                err.printStackTrace(); return;
			}
		} catch (Throwable err) {
			err.printStackTrace();
        }
    }

    /**
     * Counts as accepted only when record 1 holds exactly one byte equal to 1; the store is
     * created if absent, and a missing record throws, which leaves the result false.
     */
    private static boolean isEulaAccepted () {
        boolean eulaAccepted = false;
        try {
            RecordStore recordStore = RecordStore.openRecordStore("eula", true);
            try {
                byte[] data = recordStore.getRecord(1);
                eulaAccepted = data != null && data.length == 1 && data[0] == 1;
            } finally {
                // Close the record store.
                recordStore.closeRecordStore();
            }
        } catch (Throwable err) {
            err.printStackTrace();
        }
        return eulaAccepted;
    }

    /**
     * Synchronized so two first callers still end up sharing one instance.
     */
    public static synchronized AppManager getInstance () {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public final synchronized void showMainScreen () {
        try {
            // Back must be recorded before current is overwritten, or the previous screen is lost.
            backScreen = currentScreen;
            currentScreen = mainScreen;
            Display.getDisplay(midlet).setCurrent(mainScreen);
        } catch (Throwable err) { err.printStackTrace(); }
    }

    public final void showHelpScreen () {
        try {
            // Created on first use and reused afterwards.
            if (helpScreen == null)
                helpScreen = new HelpScreen();
            backScreen = currentScreen;
            currentScreen = helpScreen;
            helpScreen.show();
        } catch (Throwable err) { err.printStackTrace(); }
    }

    public final void showAboutScreen() {
        try {
            if (aboutScreen == null) {
                aboutScreen = new AboutScreen();
            }

            this.backScreen = this.currentScreen;
            this.currentScreen = this.aboutScreen;
            this.aboutScreen.show();
        }
        catch (Throwable err) { err.printStackTrace(); }
    }

    public final synchronized void showMenuScreen () {
        try {
            if (menuScreen == null) {
                menuScreen = new MenuScreen();
            }

            this.backScreen = this.currentScreen;
            this.currentScreen = this.menuScreen;
            this.menuScreen.show();
        }
        catch (Throwable err) { err.printStackTrace(); }
    }

    private void showSplashScreen () {
        try {
            SplashCanvas splashScreen = new SplashCanvas(
                "/fog_seamless1.png",
                "/opening.png");
            backScreen = currentScreen;
            currentScreen = splashScreen;
            Display.getDisplay(midlet).setCurrent(splashScreen);
        } catch (Throwable err) { err.printStackTrace(); }
    }

    public final void checkEula () {
        try {
            // When not accepted, back is preset to the main screen so the form's goBack after
            // agreeing lands there.
            if (!isEulaAccepted()) {
                EulaForm eula = new EulaForm();
                backScreen = mainScreen;
                currentScreen = eula;
                eula.show();
            } else {
                // With the EULA already accepted there is no screen to return to.
                backScreen = null;
                currentScreen = mainScreen;
                Display.getDisplay(midlet).setCurrent(mainScreen);
            }
        } catch (Throwable err2) {
            err2.printStackTrace();
            showError("General error! Maybe unsuppoerted device?");
        }
    }

    public final boolean hasBackScreen () {
        if (backScreen != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only when it switched screens, and clears backScreen, so a second call fails
     * until another show method sets it again. Example: main, then help sets back to main; goBack
     * shows main and leaves back null.
     */
    public final boolean goBack () {
        try {
            if (backScreen != null) {
                // Anything that is not a Window must be a Displayable; otherwise the cast throws,
                // is caught, and the call returns false.
                if (backScreen instanceof Window) {
                    ((Window)backScreen).show();
                    currentScreen = backScreen;
                    backScreen = null;
                    return true;
                } else {
                    Display.getDisplay(midlet).setCurrent((Displayable)backScreen);
                    currentScreen = backScreen;
                    backScreen = null;
                    return true;
                }
            } else {
                System.out.println("showBack() failed! back="+backScreen);
            }
        } catch (Throwable err) { err.printStackTrace(); }
        return false;
    }

    public static void exit () {
        try {
            // Ends the MIDlet directly without calling destroyApp.
            midlet.notifyDestroyed();
        } catch (Throwable err) { err.printStackTrace(); }
    }

    public static void openUpdatePage () {
        try {
            // Opens a fixed address through UrlLauncher; any failure is only printed.
            UrlLauncher.open(midlet, "http://www.mobileapps.example/mobile/apps/update.jsp?appid=jfog&current=1.9");
        } catch (Throwable err) { err.printStackTrace(); }
    }

    public static void openMorePage () {
        try {
            UrlLauncher.open(midlet, "http://www.mobileapps.example/mobile/apps/more.jsp?appid=jfog");
        } catch (Throwable err) { err.printStackTrace(); }
    }

    public static void openFeedbackPage () {
        try {
            UrlLauncher.open(midlet, "http://www.mobileapps.example/mobile/apps/feedback.jsp?appid=jfog");
        } catch (Throwable err) { err.printStackTrace(); }
    }

    public final void refreshMainScreen () {
        try {
            // Throws NullPointerException, caught here, if start has not created the main screen.
            mainScreen.startNewFog();
        } catch (Throwable err) { err.printStackTrace(); }
    }

    public static void showError (String message) {
        try {
            // If building or showing the SorryScreen throws, a plain LCDUI form is set on the
            // Display instead.
            SorryScreen screen = new SorryScreen(message);
            screen.show();
        } catch (Throwable err) {
            // Fall back to a simple form.
            try {
                err.printStackTrace();
                ErrorForm errorForm = new ErrorForm(message);
                Display.getDisplay(midlet).setCurrent(errorForm);
            } catch (Throwable err2) {
                err2.printStackTrace();
            }
        }
    }
}
