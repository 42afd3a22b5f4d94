/*
 * Queries Android's ConnectivityManager and TelephonyManager, both obtained from BuluApplication,
 * to describe the active network. getNetworkType reduces it to a small integer code,
 * getNetworkTypeName turns that code into a label, and toNetworkGeneration maps a mobile radio
 * type to a generation. isUrlReachable tests only name resolution.
 */
package moe.telnefen.bulumanga.v2.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.URL;

import moe.telnefen.bulumanga.v2.BuluApplication;

/**
 * This class aims at providing some network related wrapper methods.
 */
public class NetworkUtil {

    /**
     * This method returns the type of the currently connected network.
     *
     * @return -1 - not connected, 1 - WIFI, 9 - Ethernet, 2/3/4 - 2G/3G/4G mobile, 0 - unknown.
     */
    public static int getNetworkType() {
        // Stays -1 when there is no active network or it is not connected.
        int networkType = -1;
        NetworkInfo info = BuluApplication.getConnectivityManager()
                .getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return networkType;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                // For mobile data the radio type decides the code: LTE gives 4, and a radio type
                // not listed in toNetworkGeneration gives 0.
                TelephonyManager telephonyManager = BuluApplication.getTelephonyManager();
                networkType = toNetworkGeneration(telephonyManager.getNetworkType());
                break;
            case ConnectivityManager.TYPE_WIFI:
                networkType = 1;
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                networkType = 9;
                break;
            default:
                networkType = 0;
                break;
        }
        return networkType;
    }


    public static boolean isWifiConnected() {
        ConnectivityManager cm = BuluApplication.getConnectivityManager();
        // A null ConnectivityManager is treated the same as having no active network.
        NetworkInfo netInfo = cm == null ? null : cm.getActiveNetworkInfo();
        // True only when an active network exists and its type is Wi-Fi; its connected state is
        // not consulted here.
        return netInfo == null || netInfo.getType() != ConnectivityManager.TYPE_WIFI ? false : true;
    }

    /**
     * Codes with no case here, -1 (not connected) and 0 (unknown), keep the default "unknown";
     * code 9 gives "ethernet".
     */
    public static String getNetworkTypeName() {
        String netType = "unknown";

        switch (getNetworkType()) {
            case 4:
                netType = "4G";
                break;
            case 9:
                netType = "ethernet";
                break;
            case 1:
                netType = "wifi";
                break;
            case 3:
                netType = "3G";
                break;
            case 2:
                netType = "2G";
        }

        return netType;
    }

    /**
     * This method aims at judging network generation by a given network type.
     *
     * @return 2 - 2G, 3 - 3G, 4 - 4G, 0 - unknown
     */
    private static int toNetworkGeneration(int networkType) {
        // Stays 0 for any radio type not listed below, including types added in later platform
        // releases.
        int networkGeneration = 0;
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                networkGeneration = 3;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE: // LTE - 4G
                networkGeneration = 4;
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA: // CDMA - 2G
            case TelephonyManager.NETWORK_TYPE_EDGE: // EDGE - 2G
            case TelephonyManager.NETWORK_TYPE_GPRS: // GPRS - 2G
            case TelephonyManager.NETWORK_TYPE_IDEN: // IDEN - 2G
            case TelephonyManager.NETWORK_TYPE_1xRTT: // 1xRTT - 2G
                networkGeneration = 2;
            default:
                break;
        }
        return networkGeneration;
    }


    /**
     * Returns a boxed Boolean that is never null: false with no active or connected network, true
     * otherwise.
     */
    public static Boolean isNetworkConnected() {
        NetworkInfo info = BuluApplication.getConnectivityManager()
                .getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * Succeeds once the URL's host resolves to an address; no connection is opened. A malformed
     * URL or an unresolvable host returns false.
     */
    public static boolean isUrlReachable(String url) {
        try {
            InetAddress.getByName(new URL(url).getHost());
            return true;
        } catch (Exception e) {
            // host could not be resolved
        }
        return false;
    }
}
