/*
 * Runs MainActivity through its whole Robolectric lifecycle, marks it ready, prints the Wi-Fi
 * network name it reports, then tears it down.
 */
package com.galderex.SQU.You;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app in its host, Robolectric; the README's start command runs it. */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
    @Test
    public void start()
    {
        // Sends Android log output to standard output so the run's log lines appear on the
        // console.
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        MainActivity.notifyMainActivityReady();
        System.out.println("Wi-Fi network: " + MainActivity.getWifiNetworkName());
        app.pause().stop().destroy();
    }
}
