/*
 * Hands the AIR runtime a new ExtensionContext on every createContext call, whatever the type;
 * initialize and dispose do nothing.
 */
package com.teldevex.playstoretools;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class Extension implements FREExtension
{
	public void initialize() {}
	public void dispose() {}


	@Override
	public FREContext createContext(String type)
	{
		return new ExtensionContext();
	}
}
