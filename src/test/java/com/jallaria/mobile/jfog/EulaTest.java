/*
 * Checks that the EULA counts as accepted only when its record store holds the single byte 1. With
 * that byte, FIRE on the splash reaches the fog screen; a 2, or two bytes of 1, makes checkEula
 * show the EULA.
 */
package com.jallaria.mobile.jfog;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import unnamed.Window;

public class EulaTest {

    private static void storeRecord(byte[] data) throws Exception {
        RecordStore store = RecordStore.openRecordStore("eula", true);
        // The first record added gets ID 1, so later calls overwrite that one record.
        if (store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
        } else {
            store.setRecord(1, data, 0, data.length);
        }
        store.closeRecordStore();
    }

    @Test
    public void onlyTheSingleByteOneCountsAsAccepted() throws Exception {
        Phone.start();
        Phone.waitUntil("the splash", () -> Phone.current() instanceof SplashCanvas, 5000);
        storeRecord(new byte[] { 1 });
        Phone.key(Phone.FIRE);
        Phone.waitUntil("the fog screen", () -> Phone.current() instanceof FogCanvas, 3000);

        storeRecord(new byte[] { 2 });
        AppManager.getInstance().checkEula();
        Phone.waitUntil("the EULA", () -> Phone.window() instanceof EulaForm, 3000);

        Window first = Phone.window();
        AppManager.getInstance().goBack();
        storeRecord(new byte[] { 1, 1 });
        AppManager.getInstance().checkEula();
        // A different window shows that the EULA was shown again and is not left over from before.
        Phone.waitUntil("the EULA again", () -> Phone.window() instanceof EulaForm && Phone.window() != first, 3000);
    }
}
