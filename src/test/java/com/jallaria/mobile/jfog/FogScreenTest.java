/*
 * Runs fog screen checks against one canvas started once for the class: the messages and first
 * picture, clearing by tap, drag and held key 5, the ways to open the menu, a new fog, and a
 * screen size change. Pixels are read through Phone. The helpers test a pixel for fog or for being
 * cleared, or count the cleared pixels.
 */
package com.jallaria.mobile.jfog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class FogScreenTest {
    // every channel of the light fog is at least this
    private static final int FOG = 0x808080;
    private static FogCanvas canvas;

    @BeforeClass
    public static void start() {
        canvas = Phone.startToFog();
    }

    private static boolean foggy(int x, int y) {
        // True when the high bit of every colour channel is set.
        return (Phone.pixel(x, y) & FOG) == FOG;
    }

    private static boolean cleared(int x, int y) {
        // Compares the whole value with 0, while clearedCount masks each value to its low 24 bits
        // first.
        return Phone.pixel(x, y) == 0;
    }

    private static int clearedCount() {
        int count = 0;
        int[] screen = Phone.screen();
        for (int i = 0; i < screen.length; i++) {
            count += (screen[i] & 0xffffff) == 0 ? 1 : 0;
        }
        return count;
    }

    private static void backToFog() {
        Phone.tap("Back");
        Phone.waitUntil("the fog screen", () -> Phone.current() == canvas, 3000);
    }

    @Test
    public void showsItsMessagesThenTheFogTheMenuPictureAndTheCursor() {
        assertTrue(Phone.messages.contains("Initializing, please wait..."));
        assertTrue(Phone.messages.contains("Generating fog, please wait..."));
        assertTrue(foggy(10, 10));
        assertEquals("menu picture", 0x406080, Phone.pixel(Phone.WIDTH / 2, Phone.HEIGHT - 4));
        Phone.key(Phone.UP);
        // After UP, looks for any pixel equal to 0 in the box from x 70 to 105 and y 80 to 119.
        boolean ring = false;
        for (int x = 70; x < 106; x++) {
            for (int y = 80; y < 120; y++) {
                ring |= Phone.pixel(x, y) == 0;
            }
        }
        assertTrue("cursor ring near the centre", ring);
    }

    @Test
    public void tapsDragsAndTheKeysWithFiveHeldClearTheFog() {
        assertTrue(foggy(30, 30));
        Phone.tap(30, 30);
        Phone.waitUntil("a cleared tap", () -> cleared(30, 30), 2000);

        assertTrue(foggy(75, 160));
        // Drags along y 160 in 10-pixel steps from 30 to 120, so x 75, which was foggy before,
        // lies on the path.
        Phone.display().pointerPressed(30, 160);
        for (int x = 40; x <= 120; x += 10) {
            Phone.display().pointerDragged(x, 160);
            Phone.sleep(30);
        }
        Phone.display().pointerReleased(120, 160);
        Phone.waitUntil("a cleared drag", () -> cleared(75, 160), 2000);

        int before = clearedCount();
        // Key 5 stays held while the cursor moves right three times and for a second after, and
        // the path must add more than 200 cleared pixels.
        Phone.display().keyPressed(Canvas.KEY_NUM5);
        for (int i = 0; i < 3; i++) {
            Phone.key(Phone.RIGHT);
        }
        Phone.sleep(1000);
        Phone.display().keyReleased(Canvas.KEY_NUM5);
        Phone.waitUntil("a cleared cursor path", () -> clearedCount() > before + 200, 2000);
    }

    @Test
    public void keyZeroGameKeyAAndTheMenuPictureOpenTheMenu() {
        Phone.openMenu();
        backToFog();
        Phone.key(Canvas.KEY_NUM1);
        Phone.waitUntil("the menu by game key A", () -> Phone.window() instanceof MenuScreen, 2000);
        backToFog();
        Phone.display().pointerPressed(Phone.WIDTH / 2, Phone.HEIGHT - 4);
        Phone.waitUntil("the menu by its picture", () -> Phone.window() instanceof MenuScreen, 2000);
        // the release lands on the menu's Exit, which was not pressed
        Phone.display().pointerReleased(Phone.WIDTH / 2, Phone.HEIGHT - 4);
        // Gives a wrongly handled release time to end the MIDlet before the check.
        Phone.sleep(300);
        assertFalse(Phone.destroyed());
        backToFog();
    }

    @Test
    public void newFogCoversTheWipedScreenAgain() {
        Phone.tap(150, 40);
        Phone.waitUntil("a cleared tap", () -> cleared(150, 40), 2000);
        Phone.openMenu();
        Phone.tap("New fog");
        Phone.waitUntil("the fog screen", () -> Phone.current() == canvas, 2000);
        Phone.waitUntil("a new fog", () -> foggy(150, 40), 5000);
    }

    @Test
    public void aSizeChangeSetsTheScreenUpAgain() {
        canvas.setFullScreenMode(false);
        int height = canvas.getHeight();
        assertTrue(height < Phone.HEIGHT);
        // a tap while the screen is set up again does not hold up the keys
        Phone.waitUntil("the setup", () -> Phone.field(canvas, "message") != null, 5000);
        Phone.tap(30, 30);
        Phone.openMenu();
        // message stays non-null while the screen is set up again, so this shows the setup
        // outlasted both the tap and the menu.
        assertNotNull("still setting up", Phone.field(canvas, "message"));
        backToFog();
        Phone.waitUntil("the fog for the new size", () -> Phone.ready(canvas), 10000);
        // The new fog must match the smaller canvas height.
        assertEquals(height, ((Integer) Phone.field(canvas, "fogHeight")).intValue());
        // Full screen is restored so the canvas is back at the full phone height.
        canvas.setFullScreenMode(true);
        Phone.waitUntil("the fog for the full screen", () -> Phone.ready(canvas), 10000);
    }
}
