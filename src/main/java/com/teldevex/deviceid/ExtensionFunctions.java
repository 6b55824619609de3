/*
 * Implements the device-identifier lookups that ActionScript can call, each as an FREFunction that
 * wraps its string in an FREObject. Each lookup returns null when the value can't be read or an
 * exception occurs. The telephony lookups read the TelephonyManager that ExtensionContext sets up
 * and cache their result in its static fields, so the device is normally queried once per process.
 * The other lookups read Build fields or the secure settings on every call.
 */
package com.teldevex.deviceid;

import android.annotation.TargetApi;
import android.os.Build;
import android.provider.Settings;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.UUID;

public class ExtensionFunctions
{
	public static class GetIMEI implements FREFunction
	{
		@TargetApi(Build.VERSION_CODES.O)
		@Override
		public FREObject call(FREContext context, FREObject[] args)
		{
			FREObject ret = null;
			
			try
			{
				if (ExtensionContext.imei != null)
					return FREObject.newObject(ExtensionContext.imei);
				
				// With no TelephonyManager the method returns null and leaves the cache null, so a
				// later call tries again.
				if (ExtensionContext.telManager != null)
				{
					// Each phone slot is queried separately; before API 23 there is no
					// getPhoneCount, so a single slot is assumed.
					int cnt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ExtensionContext.telManager.getPhoneCount() : 1;

					// Starting from an empty string lets the loops put ';' only between found
					// values: slots returning "A", null, "B" give "A;B". If every slot returns
					// null, the empty string is cached and returned by later calls.
					ExtensionContext.imei = "";

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
					{
						for (int i = 0; i < cnt; i++)
						{
							String imei = ExtensionContext.telManager.getImei(i);

							if (imei != null)
							{
								if (ExtensionContext.imei.length() > 0)
									ExtensionContext.imei += ";";
								
								ExtensionContext.imei += imei;
							}
						}
					}
					else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						for (int i = 0; i < cnt; i++)
						{
							String imei = ExtensionContext.telManager.getDeviceId(i);

							if (imei != null)
							{
								if (ExtensionContext.imei.length() > 0)
									ExtensionContext.imei += ";";

								ExtensionContext.imei += imei;
							}
						}
					}
					else
					{
						// Before API 23 only the single, slot-less device id is available.
						ExtensionContext.imei = ExtensionContext.telManager.getDeviceId();
					}
					
					ret = FREObject.newObject(ExtensionContext.imei);
				}
			}
			catch (Exception e)
			{
				// Forget a partly built value so that the next call queries the device again.
				ExtensionContext.imei = null;
				ret = null;	
			}
			return ret;
		}
	}
	
	
	public static class GetIMSI implements FREFunction
	{
		@Override
		public FREObject call(FREContext context, FREObject[] args)
		{
			FREObject ret = null;
			
			try
			{
				if (ExtensionContext.imsi != null)
					return FREObject.newObject(ExtensionContext.imsi);
				
				if (ExtensionContext.telManager != null)
				{ 
					// If the subscriber id is null, or the call throws, the cache stays null and
					// the next call queries again.
					ExtensionContext.imsi = ExtensionContext.telManager.getSubscriberId();
					
					ret = FREObject.newObject(ExtensionContext.imsi);
				}
			}
			catch (Exception e)
			{
				ret = null;	
			}
			return ret;
		}
	}
	
	
	public static class GetMEID implements FREFunction
	{
		@TargetApi(Build.VERSION_CODES.O)
		@Override
		public FREObject call(FREContext context, FREObject[] args)
		{
			FREObject ret = null;
			
			try
			{
				if (ExtensionContext.meid != null)
					return FREObject.newObject(ExtensionContext.meid);

				if (ExtensionContext.telManager != null)
				{ 
					// Uses the same slot count and ';' joining as the IMEI lookup.
					int cnt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ExtensionContext.telManager.getPhoneCount() : 1;

					ExtensionContext.meid = "";

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
					{
						for (int i = 0; i < cnt; i++)
						{
							String meid = ExtensionContext.telManager.getMeid(i);

							if (meid != null) 
							{
								if (ExtensionContext.meid.length() > 0)
									ExtensionContext.meid += ";";

								ExtensionContext.meid += meid;
							}
						}
					}
					else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						// Between API 23 and 25 there is no getMeid, so the per-slot device id is
						// used, which gives the same values as the IMEI lookup on those versions.
						for (int i = 0; i < cnt; i++)
						{
							String meid = ExtensionContext.telManager.getDeviceId(i);

							if (meid != null)
							{
								if (ExtensionContext.meid.length() > 0)
									ExtensionContext.meid += ";";

								ExtensionContext.meid += meid;
							}
						}
					}
					else
					{
						ExtensionContext.meid = ExtensionContext.telManager.getDeviceId();
					}
					
					ret = FREObject.newObject(ExtensionContext.meid);
				}
			}
			catch (Exception e)
			{
				// Forget a partly built value so that the next call queries the device again.
				ExtensionContext.meid = null;
				ret = null;	
			}
			return ret;
		}
	}
	
	
	public static class GetBuildID implements FREFunction
	{
		@Override
		public FREObject call(FREContext context, FREObject[] args)
		{
			try 
			{
				// When Build.ID is null the method falls through to return null.
				if (Build.ID != null)
					return FREObject.newObject(Build.ID); 
			}
			catch(Exception e)
			{
				return null;
			}
			return null;
		}
	}
	
	
	public static class GetSerialNumber implements FREFunction
	{
		@TargetApi(Build.VERSION_CODES.O)
		@Override
		public FREObject call(FREContext context, FREObject[] args)
		{
			FREObject ret = null;
			
			try 
			{
				// From API 26 the serial comes from Build.getSerial, which throws
				// SecurityException without the phone-state permission; the catch turns that into
				// null.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
					ret = FREObject.newObject(Build.getSerial());
				else
					ret = FREObject.newObject(Build.SERIAL);
			}
			catch (Exception e)
			{
				ret = null;
			}
			return ret;
		}
	}
	

	public static class GetAndroidID implements FREFunction
	{
		@Override
		public FREObject call(FREContext context, FREObject[] args)
		{
			FREObject ret = null;
			
			try 
			{
				// Reads through the activity's content resolver, so a context with no activity
				// ends in the catch and returns null.
				ret = FREObject.newObject(Settings.Secure.getString(context.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
			}
			catch(Exception e)
			{
				ret = null;	
			}
			return ret;
		}
	}
	
	
	public static class GetUUID implements FREFunction
	{
		@TargetApi(Build.VERSION_CODES.O)
		@Override
		public FREObject call(FREContext context, FREObject[] args)
		{
			FREObject ret = null;

			try
			{
				// Pseudo-unique ID built from the last digit of the lengths of several Build fields
				String uniqueID	=  "35" +

						(Build.BOARD.length()%10) +
						(Build.BRAND.length()%10) +
						(Build.DEVICE.length()%10) +
						(Build.DISPLAY.length()%10) +
						(Build.HOST.length()%10) +
						(Build.ID.length()%10) +
						(Build.MANUFACTURER.length()%10) +
						(Build.MODEL.length()%10) +
						(Build.PRODUCT.length()%10) +
						(Build.TAGS.length()%10) +
						(Build.TYPE.length()%10) +
						(Build.USER.length()%10) ;

				// The prefix plus twelve digits gives a 14-character string, e.g. BRAND "google"
				// adds 6 and a MODEL of length 12 adds 2. A null radio version makes hashCode
				// throw, and the method returns null.
				String radioVersion = Build.getRadioVersion();
				
				// The two int hash codes are widened to long and become the high and low halves of
				// the UUID, so the same build fields and radio version always give the same
				// string.
				ret = FREObject.newObject (new UUID(uniqueID.hashCode(), radioVersion.hashCode()).toString());
			}
			catch(Exception e)
			{
				ret = null;
			}
			return ret;
		}
	}
}
