/*
 * Runs the Qt app inside an Android activity that keeps the screen dimly awake and Wi-Fi in
 * high-performance mode for its whole life, binds the process to each Wi-Fi network that appears,
 * and reports pause, resume and Wi-Fi name changes to native code through appPaused and
 * wifiNetworkName. The static methods act on the single instance stored in mInstance by the
 * constructor; they show, resize and hide a help WebView on the UI thread, and lock or release the
 * screen orientation. Native callbacks stay silent until notifyMainActivityReady sets
 * mMainActivityReady. Locks and registrations made in onCreate are undone in onDestroy.
 */
package com.galderex.SQU.You;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Surface;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.qtproject.qt5.android.bindings.QtActivity;

public class MainActivity extends QtActivity
{
    /**
     * Set by the constructor; every static method dereferences it, so none of them may run before
     * an instance exists.
     */
    private static MainActivity mInstance;
    /**
     * Gates all native callbacks; onCreate resets it to false, so a recreated activity stays
     * silent until notifyMainActivityReady is called again.
     */
    private static boolean mMainActivityReady;
    private WifiManager.WifiLock mWifiLock;
    private PowerManager.WakeLock mWakeLock;
    private WifiReceiver mWifiReceiver;
    private ConnectivityManager.NetworkCallback mNetworkCallback;
    /**
     * Built once in onCreate and reused: openHelp attaches it, resizeHelp changes its layout and
     * closeHelp detaches it.
     */
    private WebView mConnectionHelpWebView;

    public MainActivity()
    {
        mInstance=this;
        mWifiReceiver=new WifiReceiver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The callback is registered only on API 26 and later; on older versions mNetworkCallback
        // stays null, which onDestroy checks before unregistering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ConnectivityManager connection_manager =  (ConnectivityManager)getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder request = new NetworkRequest.Builder();
            request.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            // Bind the whole process to each Wi-Fi network as it becomes available
            mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // Each new binding replaces the previous one, so the most recently available
                    // Wi-Fi network carries the process's traffic.
                    connection_manager.bindProcessToNetwork(network);
                }
            };
            connection_manager.registerNetworkCallback(request.build(), mNetworkCallback);
        }

        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // Held from onCreate until onDestroy with no timeout, so the screen stays on, dimmed,
        // while the activity exists.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,"sQu-MixPad");
        mWakeLock.acquire();

        WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        mWifiLock=wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF,"sQu-MixPad");
        mWifiLock.acquire();

        IntentFilter ifilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Each network state broadcast reaches WifiReceiver, which passes the network name back
        // through refreshWifiNetworkName.
        registerReceiver(mWifiReceiver, ifilter);

        mMainActivityReady=false;

        mConnectionHelpWebView = new WebView(mInstance);
        WebSettings webSettings = mConnectionHelpWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        // Loaded once here; openHelp reloads the page each time help is shown.
        mConnectionHelpWebView.loadUrl("file:///android_asset/Connection_Help.html");
    }

    @Override
    public void onDestroy()
    {
        mWifiLock.release();
        mWakeLock.release();
        unregisterReceiver(mWifiReceiver);
        if (mNetworkCallback != null)
            ((ConnectivityManager)getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(mNetworkCallback);
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Transitions that happen before readiness are dropped, not queued.
        if(mMainActivityReady)
            appPaused(true);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if(mMainActivityReady)
            appPaused(false);
    }

    native void appPaused(boolean paused);
    native void wifiNetworkName(String NetworkName);

    public void refreshWifiNetworkName(String WifiName)
    {
        if(mMainActivityReady)
            wifiNetworkName(WifiName);
    }

    public static String getWifiNetworkName()
    {
        // Returns getExtraInfo of the active connection only when it is connected Wi-Fi; any other
        // or absent connection gives the literal Not Connected, the same fallback WifiReceiver
        // uses.
        ConnectivityManager connectivityManager=(ConnectivityManager)mInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
        if(networkInfo!=null&&networkInfo.isConnected()&&networkInfo.getType()==ConnectivityManager.TYPE_WIFI)
        {
            return networkInfo.getExtraInfo();
        }
        else
        {
            return "Not Connected";
        }
    }

    public static void resizeHelp(final int x,final int y,final int width,final int height)
    {
        // The catch covers only posting the Runnable; exceptions thrown inside run() happen later
        // on the UI thread and are not caught here.
        try
        {
            mInstance.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // Padding of x,y plus a size of width+x by height+y leaves a width by height
                    // content area offset by x,y; for example x=10, y=20, width=300, height=400
                    // gives a 310x420 view whose content starts at (10,20).
                    mInstance.mConnectionHelpWebView.setPadding(x, y,0,0);
                    // Layout params exist only once openHelp has attached the view, so resizeHelp
                    // must be called while help is open.
                    ViewGroup.LayoutParams lp = mInstance.mConnectionHelpWebView.getLayoutParams();
                    lp.width = width + x;
                    lp.height = height  + y;
                    mInstance.mConnectionHelpWebView.setLayoutParams(lp);
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void openHelp(final int x,final int y,final int width,final int height)
    {
        try
        {
            mInstance.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    mInstance.mConnectionHelpWebView.setPadding(x, y,0,0);
                    // A view can have only one parent, so each openHelp must be followed by
                    // closeHelp before help is opened again.
                    mInstance.addContentView(mInstance.mConnectionHelpWebView,new ViewGroup.LayoutParams(width + x,height + y));
                    mInstance.mConnectionHelpWebView.reload();
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void closeHelp()
    {
        try
        {
            mInstance.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // The parent exists only while help is open, so closeHelp expects a prior
                    // openHelp.
                    ViewGroup vg=(ViewGroup)(mInstance.mConnectionHelpWebView.getParent());
                    vg.removeView(mInstance.mConnectionHelpWebView);
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    public static void lockCurrentOrientation(boolean lock)
    {
        if (lock)
        {
            // Orientation and rotation together pick the normal or reversed lock: portrait at
            // ROTATION_180 gives REVERSE_PORTRAIT, landscape at ROTATION_90 gives LANDSCAPE, and
            // landscape at ROTATION_270 gives REVERSE_LANDSCAPE; any other orientation value
            // leaves the request unchanged.
            int currentOrientation = mInstance.getResources().getConfiguration().orientation;
            int rotation = mInstance.getWindowManager().getDefaultDisplay().getRotation();
            if ( currentOrientation == Configuration.ORIENTATION_PORTRAIT)
            {
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90)
                    mInstance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                else
                    mInstance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            }
            else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90)
                    mInstance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                else
                    mInstance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        }
        else
        {
            // Unlocking hands the orientation choice back to the system.
            mInstance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Takes an ActivityInfo.SCREEN_ORIENTATION_* value directly, such as one returned earlier by
     * getLockCurrentOrientation, so a saved lock can be restored.
     */
    public static void lockOrientation(int RequestedOrientation)
    {
        mInstance.setRequestedOrientation(RequestedOrientation);
    }


    public static int getLockCurrentOrientation()
    {
        // Reports the requested orientation, not the actual one; after unlocking it is
        // SCREEN_ORIENTATION_UNSPECIFIED.
        return mInstance.getRequestedOrientation();
    }

    public static void notifyMainActivityReady()
    {
        // Only onCreate clears this flag again.
        mMainActivityReady=true;
    }

}
