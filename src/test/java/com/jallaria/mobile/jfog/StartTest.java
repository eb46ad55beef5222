package com.jallaria.mobile.jfog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import unnamed.UiTextArea;
import unnamed.Window;

public class StartTest {

    @Test
    public void splashThenEulaThenAgreeStoresTheRecordAndShowsTheFog() throws Exception {
        Phone.start();
        Phone.waitUntil("the splash", () -> Phone.current() instanceof SplashCanvas, 5000);
        Phone.sleep(500);
        assertEquals("tiled fog tile", 0xe0e0e8, Phone.pixel(5, 200));
        // The logo pixel lies at x 88, half of the 176-pixel width.
        assertEquals("logo", 0x4060a0, Phone.pixel(88, 100));
        long shown = System.currentTimeMillis();
        Phone.key(Phone.FIRE);
        Phone.waitUntil("the EULA", () -> Phone.window() instanceof EulaForm, 3000);
        assertTrue("a key leaves the splash early", System.currentTimeMillis() - shown < 2500);

        Window eula = Phone.window();
        UiTextArea text = (UiTextArea) eula.getChild(0);
        // The EULA text is taller than the 220-pixel screen.
        assertTrue(text.getHeight() > Phone.HEIGHT);
        assertEquals("theme's window background", 0x101820, Phone.pixel(Phone.WIDTH - 10, Phone.HEIGHT - 2));
        assertNotNull(Phone.find(eula, "Exit"));

        Phone.tap("I agree");
        Phone.waitUntil("the fog screen", () -> Phone.current() instanceof FogCanvas, 3000);
        RecordStore store = RecordStore.openRecordStore("eula", false);
        // Agreeing writes one record holding the single byte 1.
        assertArrayEquals(new byte[] { 1 }, store.getRecord(1));
        store.closeRecordStore();
    }
}
