/*
 * Opening the menu and tapping Exit must end the MIDlet within two seconds.
 */
package com.jallaria.mobile.jfog;

import org.junit.Test;

public class MenuExitTest {

    @Test
    public void exitEndsTheMidlet() {
        Phone.startToFog();
        Phone.openMenu();
        Phone.tap("Exit");
        Phone.waitUntil("the MIDlet to end", Phone::destroyed, 2000);
    }
}
