/*
 * Registers the device-identifier functions that ActionScript calls by name, and fetches the
 * TelephonyManager they share. getFunctions stores the manager in a static field before it returns
 * the map. The static strings are caches that the functions fill on first use. Null means a value
 * has not been read yet.
 */
package com.teldevex.deviceid;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class ExtensionContext extends FREContext
{
    public static TelephonyManager telManager;

    /**
     * Once a lookup succeeds this is non-null, even if empty, and later calls return it without
     * querying the device again.
     */
    public static String imei;
    public static String imsi;
    public static String meid;

    @Override
    public void dispose(){}


    @Override
    public Map<String, FREFunction> getFunctions()
    {
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();

        telManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        functions.put("getIMEI", new ExtensionFunctions.GetIMEI());
        functions.put("getIMSI", new ExtensionFunctions.GetIMSI());
        functions.put("getMEID", new ExtensionFunctions.GetMEID());
        functions.put("getBuildID", new ExtensionFunctions.GetBuildID());
        functions.put("getSerialNumber", new ExtensionFunctions.GetSerialNumber());
        functions.put("getAndroidID", new ExtensionFunctions.GetAndroidID());
        functions.put("getUUID", new ExtensionFunctions.GetUUID());

        return functions;
    }
}
