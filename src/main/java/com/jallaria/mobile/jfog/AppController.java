/*
 * Holds the application's screens as one shared instance and switches between them. initialize
 * must run first: it stores the MIDlet that every later call passes to Display or the launcher,
 * and it applies the first theme. start shows a splash screen and builds the menu and game
 * screens. Each show method moves the current screen into backScreen, and goBack returns to it
 * once. A record store flag decides whether the EULA form comes before the game.
 */
package com.jallaria.mobile.jfog;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import unnamed.ThemeManager;
import unnamed.ThemeResources;
import unnamed.UiForm;
import unnamed.UiToolkit;

/**
 * Controls the initialization of the application
 * and global screen navigation.
 */
public final class AppController {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static AppController instance = null;
	
	/**
	 * Set only by initialize. A null value here makes display, exit and link calls fail inside
	 * their catch blocks.
	 */
	private static MIDlet midlet;
	
	private AboutScreen settingsScreen;
	private GameScreen gameScreen;
	private MainMenu menuScreen;
	private HelpScreen infoScreen;
	
	/**
	 * Holds either a UiForm or a Displayable, so goBack checks the type before showing it.
	 */
	private Object currentScreen;
	/**
	 * Keeps one step of history only. Each navigation overwrites it, and goBack clears it.
	 */
	private Object backScreen;
	
	protected AppController() {
		// nothing to do
	}
	
	/**
	 * Name of the record store that holds the acceptance flag. EulaScreen writes the same name.
	 */
	private final static String KEY_EULA = "eula";
	
	/**
	 * Returns the single instance of AppController.
	 */
	public static AppController getInstance() {
		if (instance == null) {
			instance = new AppController();
		}
		
		return instance;
	}
	
	public final void start() {
		try {
	    	// showing splash:
	    	try {
		        SplashCanvas splash = new SplashCanvas(null, "/opening.png");
		        backScreen = currentScreen;
		        currentScreen = splash;
		        Display.getDisplay(midlet).setCurrent(splash);
	    	} catch(Throwable e) {
	    		e.printStackTrace();
	    	}
	    	
	    	// we load the menu, but do not show it:
			menuScreen = new MainMenu();
			
			// creating the game canvas:
			gameScreen = new GameScreen();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Initializes the UI toolkit and loads the theme.
	 */
	public static void initialize(MIDlet midlet) {
		try {
			// remembering the MIDlet:
			AppController.midlet = midlet;
			
			// initializing the UI toolkit:
			UiToolkit.init(midlet);
			
			ThemeResources theme = ThemeResources.open("/ui/theme.res");
			// Uses the first theme listed in the resource file.
			ThemeManager.getInstance().setTheme(theme.getTheme(theme.getThemeNames()[0]));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	private static boolean isEulaAccepted() {
		boolean isAccepted = false;
		
		try {
			// Passing true creates the store if it is missing, so a first run opens an empty
			// store.
			RecordStore rs = RecordStore.openRecordStore(KEY_EULA, true);
			
			try {
				// On an empty store record 1 does not exist. The exception is caught below, so the
				// method returns false.
				byte[] data = rs.getRecord(1);
				
				// Only a record of exactly one byte equal to 1 counts as accepted.
				isAccepted = (data != null && data.length == 1 && data[0] == (byte)1);
			} finally {
				rs.closeRecordStore();
			}
		} catch(Throwable e) {
			e.printStackTrace();
		}
		
		return isAccepted;
	}
	
	public final void showGame() {
		backScreen = currentScreen;
		currentScreen = gameScreen;
		Display.getDisplay(midlet).setCurrent(gameScreen);
	}
	
	public final void showInfo() {
		if (infoScreen == null) {
			infoScreen = new HelpScreen();
		}
		backScreen = currentScreen;
		currentScreen = infoScreen;
		infoScreen.show();
	}
	
	public final void showSettings() {
		if (settingsScreen == null) {
			settingsScreen = new AboutScreen();
		}
		backScreen = currentScreen;
		currentScreen = settingsScreen;
		settingsScreen.show();
	}

	public final synchronized void showMenu() {
		if (menuScreen == null) {
			menuScreen = new MainMenu();
		}
		backScreen = currentScreen;
		currentScreen = menuScreen;
		menuScreen.show();
	}
	
	public final void showEulaOrGame() {
		try {
			if (!isEulaAccepted()) {
				// must show EULA
				EulaScreen eula = new EulaScreen();
				// With the game as the back screen, agreeing calls goBack and lands on the game.
				// It also makes hasBackScreen true, which enables the agree command.
				backScreen = gameScreen;
				currentScreen = eula;
				eula.show();
			} else {
				// showing the game screen:
				backScreen = null;
				currentScreen = gameScreen;
				Display.getDisplay(midlet).setCurrent(gameScreen);
			}
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns if the application has a back screen to show.
	 */
	public final boolean hasBackScreen() {
		return backScreen != null;
	}
	
	public final boolean goBack() {
		try {
			if (backScreen != null) {
				// Forms show themselves. Other screens are set directly on the MIDlet's display.
				if (backScreen instanceof UiForm) {
					((UiForm)backScreen).show();
					currentScreen = backScreen;
					// Clearing it means a second goBack fails until another navigation sets a back
					// screen.
					backScreen = null;
				} else {
					Display.getDisplay(midlet).setCurrent((Displayable)backScreen);
					currentScreen = backScreen;
					backScreen = null;
				}
				return true;
			} else {
				System.out.println("showBack() failed! back=" + backScreen);
			}
		} catch(Throwable e) {
			e.printStackTrace();
		}
		// Returned when there is no back screen or when showing it threw.
		return false;
	}
	
	public static void exitApp() {
		try {
			midlet.notifyDestroyed();
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}
	
	public static void openUpdatePage() {
		try {
			String url = "http://www.apps.example/mobile/apps/update.jsp?appid=jfog&current=1.7";
			
			UrlLauncher.launch(midlet, url);
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}
	
	public static void openMorePage() {
		try {
			String url = "http://www.apps.example/mobile/apps/more.jsp?appid=jfog";
			
			UrlLauncher.launch(midlet, url);
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}
	
	public static void openFeedbackPage() {
		try {
			String url = "http://www.apps.example/mobile/apps/feedback.jsp?appid=jfog";
			
			UrlLauncher.launch(midlet, url);
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}
	
	public final void launchGame() {
		try {
			new AsyncCaller(gameScreen);
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}
}
