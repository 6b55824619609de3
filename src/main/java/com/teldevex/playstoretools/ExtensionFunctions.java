/*
 * Two Adobe AIR extension functions open Google Play pages from the host activity. RateApp opens
 * an app's details page: it routes a market URI to the Play Store app's URL handler activity, or
 * to any viewer when that app has no launch intent, and uses the web URL if no activity can take
 * it. DevApp opens the developer web page. Both take the id from the first argument, or use the
 * activity's package name when it is null, swallow any exception and return null.
 */
package com.teldevex.playstoretools;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ExtensionFunctions
{
	
	public static class RateApp implements FREFunction
	{
		
		public RateApp()
		{
		}
		
		@Override
		public FREObject call( FREContext context, FREObject[] args )
		{
			
			try
			{
			
			final String playStoreWebUrl = "https://play.google.com/store/apps/details?id=";
			final String playStoreMarketUrl = "market://details?id=";
			String appID;
			
			// A null first argument means the host app itself is targeted.
			if ( args[ 0 ] != null )
			{
				
				appID = args[ 0 ].getAsString();
				
			}
			else
			{
				
				appID = context.getActivity().getPackageName();
				
			}
			
			try {
	            Intent launch =  context.getActivity().getPackageManager().getLaunchIntentForPackage("com.android.vending");
	            
	            // getLaunchIntentForPackage gives null when the Play Store package has no launch
	            // intent, so a generic ACTION_VIEW on the market URI is used instead.
	            if (launch != null) {
	                ComponentName androidComponentName = new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity");
	                launch.setComponent(androidComponentName);
	                launch.setData(Uri.parse(playStoreMarketUrl + appID));
	            }
	            else {
	                launch = new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreMarketUrl + appID));
	            }
	            context.getActivity().startActivity(launch);
	        } 
			catch (ActivityNotFoundException e) {
	            // No Play Store app available: fall back to the web page
	            Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreWebUrl + appID));
	            context.getActivity().startActivity(launch);
	        }

			}
			catch (Exception error)
			{
			}
			
			// Success and failure look the same to the caller.
			return null;
			
		}
		
	}
	
	public static class DevApp implements FREFunction
	{
		
		public FREObject call( FREContext context, FREObject[] args )
		{
			
			try
			{
			
			final String playStoreWebUrl = "https://play.google.com/store/dev?id=";
			String appID;
			
			if ( args[ 0 ] != null )
			{
				
				appID = args[ 0 ].getAsString();
				
			}
			else
			{
				
				appID = context.getActivity().getPackageName();
				
			}
			
			// For an id "X" the page opened is the dev URL ending in "?id=X".
			Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreWebUrl
					+ appID));
			
			context.getActivity().startActivity(launch);
			
			}
			catch (Exception error)
			{
			}
			
			return null;
			
		}
		
	}
	
}
