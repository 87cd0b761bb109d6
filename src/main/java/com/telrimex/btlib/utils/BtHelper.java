/*
 * Groups static entry points to start Bluetooth and to start or stop device discovery.
 */
package com.telrimex.btlib.utils;

public class BtHelper {
    public static void startBt(){

    }
    public static void startDiscovery(){}
    public static void stopDiscovery(){

    }

}
