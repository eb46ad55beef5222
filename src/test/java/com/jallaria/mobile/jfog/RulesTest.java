/*
 * Tests jFog's building blocks directly while the emulated phone runs: the fire effect that clears
 * fog pixels, word wrapping in the text area, and reading the theme resource into skins. Before
 * any test, the MIDlet is started up to its EULA, so the tests can load images and resources and
 * ask the UI manager for skins.
 */
package com.jallaria.mobile.jfog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Resources;
import unnamed.UiManager;
import unnamed.UiTextArea;

public class RulesTest {

    @BeforeClass
    public static void start() {
        // Phone.start runs only once per JVM, so this reuses the emulator if another test class
        // has already started it.
        Phone.startToEula();
    }

    @Test
    public void fireEffectClearsTheInnerCircleHalvesTheRingAndDropsPointsOffTheField() throws Exception {
        FireEffect fog = new FireEffect();
        fog.setup(Image.createImage("/fog_seamless0.png"), 40, 40, true);
        // The effect's own pixel array is read by reflection, so later changes to it show up here
        // without copying.
        int[] pixels = (int[]) Phone.field(fog, "pixels");
        int[] before = pixels.clone();
        // These three calls all lie partly or wholly off the 40 by 40 field, and the check below
        // expects them to leave every pixel as it was.
        fog.plotPoint(-1, 5, 10);
        fog.plotPoint(5, 40, 10);
        fog.drawLine(5, 5, 40, 5, 10);
        Phone.sleep(300);
        assertArrayEquals("nothing off the field is cleared", before, pixels);

        // A point at (20,20) with radius 10 lands at index 20 + 20 * 40 = 820. Pixels 8 columns
        // away are fully cleared. At 9 columns away the mask keeps the colour and only the top
        // alpha bit, so an alpha of 0xff becomes 0x80. At 11 columns away the pixel is untouched.
        fog.plotPoint(20, 20, 10);
        Phone.sleep(300);
        assertEquals(0, pixels[20 + 20 * 40]);
        assertEquals("inner circle", 0, pixels[28 + 20 * 40]);
        assertEquals("ring", before[29 + 20 * 40] & 0x80ffffff, pixels[29 + 20 * 40]);
        assertEquals("outside", before[31 + 20 * 40], pixels[31 + 20 * 40]);
    }

    @Test
    public void textAreaBreaksBetweenWordsToItsWidth() {
        UiTextArea area = new UiTextArea("aaaa bbbb cccc\ndd");
        int lineHeight = area.getSkin().getFont().getHeight();
        int insets = area.getSkin().getInset(1) + area.getSkin().getInset(3);
        // The width fits "aaaa bbbb" plus the side insets 1 and 3, so with wrapping the text
        // breaks as "aaaa bbbb", "cccc", "dd". The height array is written by onMeasure and reused
        // for each call.
        int[] width = { area.getSkin().getFont().getStringWidth("aaaa bbbb") + insets };
        int[] height = { 0 };
        area.onMeasure(width, height);
        assertEquals("one line a paragraph", 2 * lineHeight, height[0] - area.getSkin().getInset(0) - area.getSkin().getInset(2));
        area.setWordWrap(true);
        area.onMeasure(width, height);
        assertEquals(3 * lineHeight, height[0] - area.getSkin().getInset(0) - area.getSkin().getInset(2));
        area.setMultiline(false);
        area.onMeasure(width, height);
        assertEquals(lineHeight, height[0] - area.getSkin().getInset(0) - area.getSkin().getInset(2));
    }

    @Test
    public void resourcesReadTheThemeAndSkinsFallBackToTheCommonValues() throws Exception {
        Resources theme = Resources.load("/ui/theme.res");
        assertEquals("Dark", theme.getNames()[0]);
        // The theme stores colours as hex text, and the skin parses "202838" into 0x202838.
        assertEquals("202838", theme.getEntry("Dark").get("Button.background"));
        assertEquals(0x202838, UiManager.getInstance().getSkin("Button").getBackgroundColor());
        assertEquals(-1, UiManager.getInstance().getSkin("Label").getBackgroundColor());
        assertEquals(0xffffff, UiManager.getInstance().getSkin("Label").getTextColor());
        try {
            Resources.load("/bad-theme.res");
            throw new AssertionError("a line that is neither a name nor a value");
        } catch (IOException expected) {
            // The index must be past 0, so "no value" may not open the message.
            assertTrue(expected.getMessage().indexOf("no value") > 0);
        }
    }
}
