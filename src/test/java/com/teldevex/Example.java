/*
 * The run depends on order: every started() takes the next intent queued on the shared activity,
 * so it must follow exactly the calls that start one. Between calls the code plays Android's side,
 * handing the request intent to CPermissionsRequestActivity with chosen results, pressing the
 * dialog's button and idling the main looper.
 */
package com.teldevex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.teldevex.permissions.CPermissionsRequestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.util.Map;

/**
 * Plays the AIR runtime, on a Robolectric device: loads each extension through its Extension, calls
 * every function by name and prints each result and status event. Not a test: the README starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class Example
{
	/**
	 * One resumed activity shared by all three contexts, so every intent they start queues on it
	 * and started() reads them in order.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void run() throws Exception
	{
		// The device's part.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tel = activity.getSystemService(TelephonyManager.class);
		// Two slots, each given an IMEI, so getIMEI has more than one value to report.
		shadowOf(tel).setPhoneCount(2);
		shadowOf(tel).setImei(0, "490154203237518");
		shadowOf(tel).setImei(1, "356938035643809");
		shadowOf(tel).setMeid(0, "A0000000000001");
		shadowOf(tel).setSubscriberId("310150123456789");
		ShadowBuild.setSerial("R58M12345XY");
		ShadowBuild.setRadioVersion("G973FXXU9FUCD");
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

		FREContext permissions = load(new com.teldevex.permissions.Extension());
		call(permissions, "checkPermission", FREObject.newObject(Manifest.permission.CAMERA));
		call(permissions, "requestPermissions", new FREArray(FREObject.newObject(Manifest.permission.CAMERA),
				FREObject.newObject(Manifest.permission.RECORD_AUDIO)));
		// Android's part: the request activity asks, and the user grants the first and denies the second.
		Intent request = started();
		// Builds the request activity from the intent requestPermissions started. The result
		// arrays line up with the requested names: CAMERA is granted and RECORD_AUDIO is denied.
		Robolectric.buildActivity(CPermissionsRequestActivity.class, request).setup().get()
				.onRequestPermissionsResult(0, request.getStringArrayExtra("permissions"),
						new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });
		// Drains one more started intent and prints it; if none is queued the intent is null and
		// started() throws.
		started();
		call(permissions, "shouldShowRequestPermissionRationale", FREObject.newObject(Manifest.permission.CAMERA));
		// The call returns a boolean, which call() prints through its getAsBool fallback.
		call(permissions, "showPermissionAlertDialog", FREObject.newObject("Allow the camera in Settings"), null);
		// Presses the dialog's positive button; idling the main looper then runs what the click
		// posted, before the settings intent is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		started();
		System.out.println("  events " + permissions.events);

		FREContext deviceid = load(new com.teldevex.deviceid.Extension());
		// Each getter takes no arguments, so call gets an empty varargs array.
		for (String name : new String[] { "getIMEI", "getIMSI", "getMEID", "getBuildID", "getSerialNumber", "getAndroidID", "getUUID" })
			call(deviceid, name);

		FREContext playstoretools = load(new com.teldevex.playstoretools.Extension());
		call(playstoretools, "rateApp", FREObject.newObject("com.example.game"));
		started();
		call(playstoretools, "devApp", FREObject.newObject("Example+Studio"));
		started();
	}

	private Intent started()
	{
		// Takes the oldest queued intent off the activity; with none queued it is null and the
		// next line throws a NullPointerException.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		System.out.println("  started " + intent.getAction() + " " + intent.getComponent() + " " + intent.getData());
		return intent;
	}

	private FREContext load(FREExtension extension)
	{
		extension.initialize();
		// initialize runs first, as the runtime calls it; the context gets the activity before any
		// of its functions is called.
		FREContext context = extension.createContext("");
		context.setActivity(activity);
		return context;
	}

	private static void call(FREContext context, String name, FREObject... args)
	{
		// Looks up by exact name; an unknown name gives null from the map and throws here.
		FREObject result = context.getFunctions().get(name).call(context, args);
		String shown;
		try
		{
			// getAsString throws IllegalStateException for a non-string value, such as the boolean
			// from checkPermission, so the catch prints it with getAsBool instead.
			shown = result == null ? "null" : result.getAsString();
		}
		catch (IllegalStateException e)
		{
			shown = String.valueOf(result.getAsBool());
		}
		System.out.println(name + " -> " + shown);
	}
}
