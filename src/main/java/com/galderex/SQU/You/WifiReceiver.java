/*
 * Turns Wi-Fi network state broadcasts into a network name and hands it to
 * MainActivity.refreshWifiNetworkName, which forwards it to native code once the activity is
 * ready.
 */
package com.galderex.SQU.You;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class WifiReceiver extends BroadcastReceiver
{
    private MainActivity mMainActivity;

    public WifiReceiver(MainActivity mainActivity)
    {
        mMainActivity=mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Disconnects and any broadcast without a connected Wi-Fi NetworkInfo report the literal
        // Not Connected.
        String networkName = "Not Connected";
        NetworkInfo networkInfo=intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (networkInfo != null && networkInfo.isConnected() && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI))
            networkName=networkInfo.getExtraInfo();
        mMainActivity.refreshWifiNetworkName(networkName);
    }
}
