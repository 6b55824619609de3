/*
 * Tests the permission context on a Robolectric activity, reading results as FREObjects and status
 * events from the stub context's events list. The static ctx fields of two functions are reset
 * before each test. requestPermissions hands off to CPermissionsRequestActivity through an intent,
 * and its result comes back only as one event. The test produces that event by calling
 * onRequestPermissionsResult on the activity itself.
 */
package com.teldevex.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest
{
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private FREContext context;
	private Map<String, FREFunction> functions;

	@Before
	public void load()
	{
		// These functions hold a context in a static field; clearing it stops one test's context
		// carrying over to the next.
		ExtensionFunctions.RequestPermissions.ctx = null;
		ExtensionFunctions.ShowPermissionAlertDialog.ctx = null;
		context = new Extension().createContext("");
		context.setActivity(activity);
		functions = context.getFunctions();
	}

	/**
	 * Passes the arguments straight through: no arguments gives an empty array, and an explicit
	 * null becomes a null element.
	 */
	private FREObject call(String name, FREObject... args)
	{
		return functions.get(name).call(context, args);
	}

	@Test
	public void checkPermission()
	{
		FREObject camera = FREObject.newObject(Manifest.permission.CAMERA);
		// Robolectric grants nothing by default, so CAMERA reads false until the application is
		// granted it.
		assertEquals(false, call("checkPermission", camera).getAsBool());
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		assertEquals(true, call("checkPermission", camera).getAsBool());
	}

	@Test
	public void aCallThatThrowsReturnsNullAndSendsItsFailEvent()
	{
		// With no argument the function fails inside. It returns null and sends exactly one event
		// whose code is CHECK_PERMISSION_FAIL, followed by a level string.
		assertNull(call("checkPermission"));
		assertEquals(1, context.events.size());
		assertTrue(context.events.get(0).startsWith("CHECK_PERMISSION_FAIL: "));
	}

	@Test
	public void requestPermissionsReportsThePairsInReverseOrder()
	{
		assertEquals(true, call("requestPermissions", new FREArray(FREObject.newObject(Manifest.permission.CAMERA),
				FREObject.newObject(Manifest.permission.RECORD_AUDIO))).getAsBool());

		// requestPermissions returned true at once. The request goes out as an explicit intent to
		// CPermissionsRequestActivity, with the names under the "permissions" extra.
		Intent request = shadowOf(activity).getNextStartedActivity();
		assertEquals(CPermissionsRequestActivity.class.getName(), request.getComponent().getClassName());
		// Resolving shows the activity is declared in the manifest Robolectric loads; without
		// that, Android could not start it.
		assertNotNull(activity.getPackageManager().resolveActivity(request, 0));
		String[] permissions = request.getStringArrayExtra("permissions");
		assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), Arrays.asList(permissions));

		CPermissionsRequestActivity requester = Robolectric.buildActivity(CPermissionsRequestActivity.class, request).setup().get();
		// Building the activity makes it ask for the permissions; index 1 of that request is
		// RECORD_AUDIO, so the order is kept.
		assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(requester).getLastRequestedPermission().requestedPermissions[1]);
		requester.onRequestPermissionsResult(0, permissions,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });
		// Granted CAMERA and denied RECORD_AUDIO come back as RECORD_AUDIO 0, then CAMERA 1. The
		// pairs are in reverse order, with 1 for granted and 0 for denied rather than
		// PackageManager's 0 and -1, all in the level of one event.
		assertEquals(Arrays.asList("REQUEST_PERMISSIONS_RESULT: android.permission.RECORD_AUDIO 0 android.permission.CAMERA 1"),
				context.events);
	}

	@Test
	public void shouldShowRequestPermissionRationale()
	{
		// Robolectric's package manager shadow answers the rationale question, and its true must
		// come back as a boolean true.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
		assertEquals(true, call("shouldShowRequestPermissionRationale", FREObject.newObject(Manifest.permission.CAMERA)).getAsBool());
	}

	@Test
	public void showPermissionAlertDialogButtonOpensTheAppSettings()
	{
		// The second argument is null; the call returns true once the dialog is shown.
		assertEquals(true, call("showPermissionAlertDialog", FREObject.newObject("Allow the camera"), null).getAsBool());

		Button button = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("OK", button.getText().toString());
		button.performClick();
		// The click's work is posted; idling the main looper runs it before the started intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		// The data is the package: scheme plus the app's own package, com.teldevex under
		// Robolectric.
		assertEquals("package:com.teldevex", settings.getDataString());
		// The OK press also sends one event, with an empty level.
		assertEquals(Arrays.asList("SHOW_PERMISSION_ALERT_DIALOG_OK: "), context.events);
	}
}
