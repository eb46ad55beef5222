/*
 * Checks that the menu's three link items each hand one URL, built with the app ID, to the device.
 * The MIDlet must close afterwards, but not within the first three seconds.
 */
package com.jallaria.mobile.jfog;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class MenuLinksTest {

    @Test
    public void theLinksGoToTheDeviceThenTheMidletCloses() {
        Phone.startToFog();
        Phone.openMenu();
        Phone.tap("More cool apps...");
        Phone.tap("Update this app");
        Phone.tap("Give us feedback");
        Phone.waitUntil("three URLs", () -> Phone.urls.size() == 3, 2000);
        String base = "http://www.mobileapps.example/mobile/apps/";
        // A 100 ms wait is enough, since all three URLs are already there once the count is 3.
        Phone.waitUntil("each URL", () -> Phone.urls.contains(base + "more.jsp?appid=jfog")
                && Phone.urls.contains(base + "update.jsp?appid=jfog&current=1.9")
                && Phone.urls.contains(base + "feedback.jsp?appid=jfog"), 100);
        Phone.sleep(3000);
        assertFalse(Phone.destroyed());
        Phone.waitUntil("the MIDlet to end", Phone::destroyed, 4000);
    }
}
