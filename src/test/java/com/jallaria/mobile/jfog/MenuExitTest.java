package com.jallaria.mobile.jfog;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuExitTest {

    @Test
    public void exitEndsTheMidlet() {
        Phone.startToFog();
        Phone.key(Canvas.KEY_NUM0);
        Phone.waitUntil("the menu", () -> Phone.window() instanceof MenuScreen, 2000);
        Phone.tap("Exit");
        Phone.waitUntil("the MIDlet to end", Phone::destroyed, 2000);
    }
}
