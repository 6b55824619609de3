/*
 * Tests the store context by calling each function with one argument and reducing the intent it
 * starts on the activity to "action component data". Package manager and application shadows
 * decide which route rateApp takes: store app present, store app absent, or no handler for the
 * market URL at all.
 */
package com.teldevex.playstoretools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlayStoreToolsTest
{
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Shadow used to register fake activities and resolve entries.
	 */
	private final ShadowPackageManager packages = shadowOf(activity.getPackageManager());
	private FREContext context;
	private Map<String, FREFunction> functions;

	@Before
	public void load()
	{
		context = new Extension().createContext("");
		context.setActivity(activity);
		functions = context.getFunctions();
	}

	/** Calls the function and gives the intent it started, as "action component data". */
	private String call(String name, FREObject arg)
	{
		// The function's return value is ignored and only the started intent is checked; if none
		// started, getNextStartedActivity gives null and the next line throws.
		functions.get(name).call(context, new FREObject[] { arg });
		Intent started = shadowOf(activity).getNextStartedActivity();
		return started.getAction() + " " + started.getComponent() + " " + started.getData();
	}

	@Test
	public void rateAppWithoutTheStoreAppViewsTheMarketUrl()
	{
		// With no store app registered, rateApp views the market URL with no component, leaving
		// the choice of handler to Android.
		assertEquals("android.intent.action.VIEW null market://details?id=com.example.game",
				call("rateApp", FREObject.newObject("com.example.game")));
	}

	@Test
	public void rateAppWithTheStoreAppOpensItsUrlHandler()
	{
		ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Main");
		// Registering a launcher activity under com.android.vending makes the store app look
		// installed.
		packages.addActivityIfNotPresent(store);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(store, launcher);

		// rateApp then names the store's LaunchUrlHandlerActivity explicitly, with the MAIN action
		// and the same market URL.
		assertEquals("android.intent.action.MAIN ComponentInfo{com.android.vending/com.google.android.finsky.activities.LaunchUrlHandlerActivity} "
				+ "market://details?id=com.example.game", call("rateApp", FREObject.newObject("com.example.game")));
	}

	@Test
	public void rateAppFallsBackToTheWebPageWhenNothingHandlesTheMarketUrl()
	{
		// With checkActivities on, starting an intent that nothing resolves throws
		// ActivityNotFoundException. Only the web URL has a resolver here, so the market intent
		// fails and rateApp falls back to the web URL.
		shadowOf(activity.getApplication()).checkActivities(true);
		String web = "https://play.google.com/store/apps/details?id=com.example.game";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = packages.addActivityIfNotPresent(new ComponentName("com.example.browser", "Browser"));
		packages.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);

		assertEquals("android.intent.action.VIEW null " + web, call("rateApp", FREObject.newObject("com.example.game")));
	}

	@Test
	public void devAppViewsTheDeveloperPage()
	{
		// The developer id goes into the dev page URL as given, and the + is not re-encoded.
		assertEquals("android.intent.action.VIEW null https://play.google.com/store/dev?id=Example+Studio",
				call("devApp", FREObject.newObject("Example+Studio")));
	}

	@Test
	public void aNullArgumentUsesThisAppsPackage()
	{
		// A null argument is replaced in both URLs by the app's own package, com.teldevex under
		// Robolectric.
		assertEquals("android.intent.action.VIEW null market://details?id=com.teldevex", call("rateApp", null));
		assertEquals("android.intent.action.VIEW null https://play.google.com/store/dev?id=com.teldevex", call("devApp", null));
	}
}
