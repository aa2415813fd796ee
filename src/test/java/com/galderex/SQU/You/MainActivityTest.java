/*
 * Checks MainActivity under Robolectric: the locks it holds while alive, Wi-Fi binding, calls to
 * the native side that wait for readiness, reporting the network name, the help overlay and
 * orientation locking. Each test builds its own resumed activity with start(). Calls to the native
 * side are read back as log entries under one tag, in logged order. network() and stateChange()
 * build the NetworkInfo and broadcast Intent that the Wi-Fi tests feed in. connectivity() reaches
 * the application's ConnectivityManager, whose shadow state those tests set.
 */
package com.galderex.SQU.You;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.Surface;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private static ActivityController<MainActivity> start()
    {
        // setup() runs create, start, postCreate, resume and visible, so the activity is fully
        // resumed on return.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** What the native stand-in was called with, in order. */
    private static List<String> nativeCalls()
    {
        List<String> calls = new ArrayList<>();
        // Only each entry's message is kept, a rendered call such as appPaused(true), so tests can
        // compare whole call sequences.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NativeStandIn"))
            calls.add(item.msg);
        return calls;
    }

    private static NetworkInfo network(int type, boolean connected, String name)
    {
        // The detailed and coarse states both follow connected, the subtype is 0 and the network
        // is marked available.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // The name rides in extra info; Wi-Fi names are passed quoted, as "Stage", and later
        // asserts expect them back unchanged.
        shadowOf(info).setExtraInfo(name);
        return info;
    }

    private static Intent stateChange(NetworkInfo info)
    {
        return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info);
    }

    private static ConnectivityManager connectivity()
    {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void startHoldsBothLocksAndRegistersTheReceiverAndDestroyReleasesTheLocks()
    {
        ActivityController<MainActivity> app = start();
        WifiManager wifi = (WifiManager) app.get().getSystemService(Context.WIFI_SERVICE);
        // Relies on the activity's wake lock being the latest one created in this test.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        // Exactly one active Wi-Fi lock shows the activity acquired it once.
        assertEquals(1, shadowOf(wifi).getActiveLockCount());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)));

        // Full teardown runs before the checks, which expect both locks released once destroy has
        // run.
        app.pause().stop().destroy();
        assertFalse(wakeLock.isHeld());
        assertEquals(0, shadowOf(wifi).getActiveLockCount());
    }

    @Test
    public void anAvailableWifiNetworkIsBoundToTheProcess()
    {
        start();
        // Any id works here, since only identity is compared by assertSame below.
        Network network = ShadowNetwork.newInstance(7);
        // Every registered callback is invoked, so the test need not know which one the activity
        // registered.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity()).getNetworkCallbacks())
            callback.onAvailable(network);
        assertSame(network, connectivity().getBoundNetworkForProcess());
    }

    @Test
    public void pauseAndResumeReachTheNativeSideOnlyOnceReady()
    {
        ActivityController<MainActivity> app = start();
        // Before notifyMainActivityReady, a pause and resume cycle must log nothing.
        app.pause().resume();
        assertTrue(nativeCalls().isEmpty());

        MainActivity.notifyMainActivityReady();
        app.pause().resume();
        // After readiness, one pause and then one resume give exactly two calls, in that order.
        assertEquals(List.of("appPaused(true)", "appPaused(false)"), nativeCalls());
    }

    @Test
    public void aWifiBroadcastPushesTheNetworkNameOnceReady()
    {
        MainActivity activity = start().get();
        Intent connected = stateChange(network(ConnectivityManager.TYPE_WIFI, true, "\"Stage\""));
        activity.sendBroadcast(connected);
        // Broadcasts are delivered through the main looper, so it must be idled before the log is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nativeCalls().isEmpty());

        MainActivity.notifyMainActivityReady();
        activity.sendBroadcast(connected);
        // A disconnected Wi-Fi, a connected mobile network and an intent with no network info each
        // map to Not Connected. Four broadcasts therefore give four entries.
        activity.sendBroadcast(stateChange(network(ConnectivityManager.TYPE_WIFI, false, "\"Stage\"")));
        activity.sendBroadcast(stateChange(network(ConnectivityManager.TYPE_MOBILE, true, "carrier")));
        activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("wifiNetworkName(\"Stage\")", "wifiNetworkName(Not Connected)",
                "wifiNetworkName(Not Connected)", "wifiNetworkName(Not Connected)"), nativeCalls());
    }

    @Test
    public void getWifiNetworkNameNamesOnlyAConnectedWifiNetwork()
    {
        start();
        // The active network info drives the static getter. A connected Wi-Fi returns its quoted
        // name, while mobile or null returns Not Connected.
        shadowOf(connectivity()).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, true, "\"Stage\""));
        assertEquals("\"Stage\"", MainActivity.getWifiNetworkName());
        shadowOf(connectivity()).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, true, "carrier"));
        assertEquals("Not Connected", MainActivity.getWifiNetworkName());
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        assertEquals("Not Connected", MainActivity.getWifiNetworkName());
    }

    @Test
    public void helpOpensResizesAndClosesOverTheApp() throws Exception
    {
        MainActivity activity = start().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Padding takes x and y, and the layout size is width plus x and height plus y, so 300 at
        // x 10 gives 310 and 400 at y 20 gives 420.
        MainActivity.openHelp(10, 20, 300, 400);
        // Takes the help view to be the last child added to the content view.
        WebView help = (WebView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(10, help.getPaddingLeft());
        assertEquals(20, help.getPaddingTop());
        assertEquals(310, help.getLayoutParams().width);
        assertEquals(420, help.getLayoutParams().height);
        assertEquals("file:///android_asset/Connection_Help.html", shadowOf(help).getLastLoadedUrl());
        // Reads the bundled asset directly to confirm the page covers the Not Connected state.
        try (InputStream page = activity.getAssets().open("Connection_Help.html"))
        {
            assertTrue(new String(page.readAllBytes()).contains("Not Connected"));
        }

        // Resizing changes the same view in place: 100 at x 5 gives 105, and 200 at y 6 gives 206.
        MainActivity.resizeHelp(5, 6, 100, 200);
        assertEquals(5, help.getPaddingLeft());
        assertEquals(6, help.getPaddingTop());
        assertEquals(105, help.getLayoutParams().width);
        assertEquals(206, help.getLayoutParams().height);

        MainActivity.closeHelp();
        // Closing detaches the view from the content view.
        assertNull(help.getParent());
    }

    private static int lockAt(String qualifiers, int rotation)
    {
        // Qualifiers set the configuration's orientation before the activity is built, and the
        // display's rotation is set after it exists.
        RuntimeEnvironment.setQualifiers(qualifiers);
        MainActivity activity = start().get();
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(rotation);
        // With true, the lock is derived from configuration and rotation; for example, port with
        // ROTATION_180 gives REVERSE_PORTRAIT.
        MainActivity.lockCurrentOrientation(true);
        return MainActivity.getLockCurrentOrientation();
    }

    @Test
    public void orientationLocksToTheCurrentOneAndUnlocks()
    {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, lockAt("port", Surface.ROTATION_0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, lockAt("port", Surface.ROTATION_180));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, lockAt("land", Surface.ROTATION_90));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, lockAt("land", Surface.ROTATION_270));

        // This runs after the last lockAt; unlocking restores UNSPECIFIED, and lockOrientation
        // then stores the given value directly.
        MainActivity.lockCurrentOrientation(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, MainActivity.getLockCurrentOrientation());
        MainActivity.lockOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, MainActivity.getLockCurrentOrientation());
    }
}
