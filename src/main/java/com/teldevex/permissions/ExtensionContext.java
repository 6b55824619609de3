/*
 * Maps the names the runtime calls functions by to the four permission functions; each
 * getFunctions call builds a new HashMap, so a lookup by any other name gives null.
 */
package com.teldevex.permissions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class ExtensionContext extends FREContext
{
	@Override
	public void dispose(){}


	@Override
	public Map<String, FREFunction> getFunctions()
	{
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();

		// Keys are case-sensitive and must match the caller's name exactly.
		functions.put("checkPermission", new ExtensionFunctions.CheckPermission());
		functions.put("requestPermissions", new ExtensionFunctions.RequestPermissions());
		functions.put("shouldShowRequestPermissionRationale", new ExtensionFunctions.ShouldShowRequestPermissionRationale());
		functions.put("showPermissionAlertDialog", new ExtensionFunctions.ShowPermissionAlertDialog());

		return functions;
	}
}
