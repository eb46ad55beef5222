package com.jallaria.mobile.jfog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Button;
import unnamed.Window;

public class EulaExitTest {

    @Test
    public void aDisabledAgreeIsSkippedAndExitEndsTheMidlet() {
        Phone.startToEula();
        Window eula = Phone.window();
        Button agree = (Button) Phone.find(eula, "I agree");
        agree.setEnabled(false);
        // Twenty presses are enough to reach the last button.
        for (int i = 0; i < 20; i++) {
            Phone.key(Phone.DOWN);
        }
        assertTrue(Phone.find(eula, "Exit").isFlipped());
        assertFalse(agree.isFlipped());
        Phone.tap("I agree");
        assertSame(eula, Phone.window());

        // the MIDlet may end before the key is released
        Phone.display().keyPressed(Phone.FIRE);
        Phone.waitUntil("the MIDlet to end", Phone::destroyed, 3000);
    }
}
