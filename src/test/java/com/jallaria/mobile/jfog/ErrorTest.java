/*
 * Checks both error paths. First, the key mapper's static instance is cleared by reflection, and
 * showError falls back to an error form that shows the message. Second, every background image is
 * renamed away, and a new fog ends on the sorry screen, whose links and Exit button are then
 * tapped.
 */
package com.jallaria.mobile.jfog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import unnamed.KeyMapper;

public class ErrorTest {

    @Test
    public void errorsShowTheSorryScreenOrElseTheErrorForm() throws Exception {
        FogCanvas canvas = Phone.startToFog();
        assertEquals("the asset size for a 176x220 screen", "240x240", Phone.field(canvas, "currentSize"));

        // the toolkit cannot show the sorry screen without its canvas
        Field instance = KeyMapper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object keyMapper = instance.get(null);
        // The instance is put back below, so the later steps run on the toolkit again.
        instance.set(null, null);
        AppManager.showError("Broken");
        Phone.waitUntil("the error form", () -> Phone.current() instanceof ErrorForm, 2000);
        Form form = (Form) Phone.current();
        assertEquals("Broken", ((StringItem) form.get(0)).getText());
        assertEquals("Give us feedback", form.get(3).getLabel());
        assertEquals(5, form.size());
        instance.set(null, keyMapper);

        // no background loads, so no asset size is left that loads
        File resources = new File(Midlet.class.getResource("/seamless0.jpg").toURI()).getParentFile();
        // Matches files named bg or seamless followed by anything and ending in .jpg.
        File[] backgrounds = resources.listFiles((dir, name) -> name.matches("(bg|seamless).*\\.jpg"));
        for (File file : backgrounds) {
            file.renameTo(new File(file.getPath() + ".hidden"));
        }
        try {
            canvas.newFog();
            Phone.waitUntil("the sorry screen", () -> Phone.window() instanceof SorryScreen, 5000);
        } finally {
            // Restored even when the wait fails, so later tests still find the images.
            for (File file : backgrounds) {
                new File(file.getPath() + ".hidden").renameTo(file);
            }
        }
        assertNotNull(Phone.find(Phone.window(), "There is not enough memory for the application to initialize. "
                + "Try closing other applications and start again... :("));
        Phone.tap("More cool apps...");
        Phone.tap("Update this app");
        Phone.tap("Give us feedback");
        // Each link tap is expected to add one URL to Phone.urls.
        Phone.waitUntil("three URLs", () -> Phone.urls.size() == 3, 2000);
        Phone.tap("Exit");
        // Exit must end the MIDlet within two seconds.
        Phone.waitUntil("the MIDlet to end", Phone::destroyed, 2000);
    }
}
