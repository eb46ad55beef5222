/*
 * Checks the menu screen and the screens it opens, all from one MIDlet that is started to the fog
 * screen once for the class. Each test reopens the menu from the main screen. shownTexts lists, in
 * order, the texts of the visible Label children held directly in a window.
 */
package com.jallaria.mobile.jfog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Label;
import unnamed.UiTextArea;
import unnamed.Widget;
import unnamed.Window;

public class MenuTest {

    @BeforeClass
    public static void start() {
        Phone.startToFog();
    }

    private static Window showMenu() {
        // Going through the main screen first lets each test start from the fog screen, whatever
        // the last test left shown.
        AppManager.getInstance().showMainScreen();
        Phone.waitUntil("the fog screen", () -> Phone.current() instanceof FogCanvas, 2000);
        return Phone.openMenu();
    }

    private static Vector shownTexts(Window window) {
        Vector texts = new Vector();
        for (int i = 0; i < window.getChildCount(); i++) {
            Widget child = window.getChild(i);
            if (child.isVisible() && child instanceof Label) {
                texts.addElement(((Label) child).getText());
            }
        }
        return texts;
    }

    @Test
    public void showsItsItemsAndBackReturnsToTheFog() {
        Window menu = showMenu();
        assertEquals("[Please choose from the menu:, Back, New fog, More cool apps..., Update this app, "
                + "Give us feedback, About, Help, Exit]", shownTexts(menu).toString());
        assertTrue(Phone.find(menu, "Back").isFlipped());
        // a drag on a window that does not scroll leaves it working
        Phone.display().pointerPressed(50, 2);
        Phone.display().pointerDragged(50, 8);
        Phone.display().pointerReleased(50, 8);
        // Window.pointerDragged acts only when the window scrolls, so this FIRE still presses the
        // focused Back.
        Phone.key(Phone.FIRE);
        Phone.waitUntil("the fog screen", () -> Phone.current() instanceof FogCanvas, 2000);
    }

    @Test
    public void backIsHiddenAndSkippedWithNoScreenToGoBackTo() throws Exception {
        Window menu = showMenu();
        Field back = AppManager.class.getDeclaredField("backScreen");
        back.setAccessible(true);
        back.set(AppManager.getInstance(), null);
        // show() runs again so that the menu reflects the missing back screen.
        menu.show();
        assertFalse(shownTexts(menu).contains("Back"));
        Label newFog = Phone.find(menu, "New fog");
        assertTrue(newFog.isFlipped());
        // The hidden Back must not take the focus on UP.
        Phone.key(Phone.UP);
        assertTrue(newFog.isFlipped());
        Phone.key(Phone.DOWN);
        assertTrue(Phone.find(menu, "More cool apps...").isFlipped());
    }

    @Test
    public void helpScrollsToItsEndByKeysAndBackByDraggingThenBackGoesOneLevel() {
        showMenu();
        Phone.tap("Help");
        Phone.waitUntil("the help", () -> Phone.window() instanceof HelpScreen, 2000);
        Window help = Phone.window();
        assertTrue(help.getChild(0) instanceof UiTextArea);
        // The largest offset that scrollBy allows.
        int end = help.getPreferredHeight() - help.getHeight();
        assertTrue(end > 0);
        for (int i = 0; i < 20 && !Phone.find(help, "Back").isFlipped(); i++) {
            Phone.key(Phone.DOWN);
        }
        // The test expects Back to be last, so one more DOWN scrolls instead, and scrollBy clamps
        // the offset at end.
        Phone.key(Phone.DOWN);
        assertEquals(end, help.getOffsetY());

        // Dragging down from y 60 to 150 moves the text back towards its top.
        Phone.display().pointerPressed(50, 60);
        for (int y = 70; y <= 150; y += 10) {
            Phone.display().pointerDragged(50, y);
            Phone.sleep(20);
        }
        Phone.display().pointerReleased(50, 150);
        Phone.sleep(200);
        assertTrue(help.getOffsetY() < end);

        Phone.tap("Back");
        Phone.waitUntil("the menu", () -> Phone.window() instanceof MenuScreen, 2000);
        // goBack returns false here, as the menu has no screen to go back to.
        assertFalse("one level only", AppManager.getInstance().goBack());
    }

    @Test
    public void aboutShowsTheLogoVersionAndTextAndBackReturns() {
        showMenu();
        Phone.tap("About");
        Phone.waitUntil("the about screen", () -> Phone.window() instanceof AboutScreen, 2000);
        Window about = Phone.window();
        Label logo = (Label) about.getChild(0);
        assertEquals(64, logo.getDefaultIcon().getWidth());
        // A pixel 20 in from the logo's left edge and halfway down is checked against a fixed
        // value.
        assertEquals(0x4060a0, Phone.pixel(logo.getAbsoluteX() + 20, logo.getAbsoluteY() + logo.getHeight() / 2));
        assertEquals("jFog - Version 1.9", ((Label) about.getChild(1)).getText());
        // The text below must take more than two font lines.
        assertTrue(about.getChild(2).getHeight() > 2 * logo.getSkin().getFont().getHeight());
        Phone.tap("Back");
        Phone.waitUntil("the menu", () -> Phone.window() instanceof MenuScreen, 2000);
    }
}
