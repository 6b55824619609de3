/*
 * Tests the context against Robolectric's telephony shadow: each test seeds the shadow, calls a
 * getter by name and checks the string. The context keeps IMEI, IMSI and MEID in static fields, so
 * load clears them before every test. The tests show that a non-null IMEI, even an empty one,
 * stays cached, while a null result is read again.
 */
package com.teldevex.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest
{
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Shadow of the activity's TelephonyManager; tests set slot values and the permission on it
	 * before calling.
	 */
	private final ShadowTelephonyManager telephony = shadowOf(activity.getSystemService(TelephonyManager.class));
	private FREContext context;
	private Map<String, FREFunction> functions;

	@Before
	public void load()
	{
		// The static caches outlive a test; without clearing, a value from an earlier test would
		// be returned unchanged.
		ExtensionContext.imei = null;
		ExtensionContext.imsi = null;
		ExtensionContext.meid = null;
		// Three slots, 0 to 2, so tests can leave a gap, such as slot 1 in the IMEI test.
		telephony.setPhoneCount(3);
		context = new Extension().createContext("");
		context.setActivity(activity);
		functions = context.getFunctions();
	}

	private String call(String name)
	{
		// An empty argument array is passed; a null result stays null instead of throwing.
		FREObject result = functions.get(name).call(context, new FREObject[0]);
		return result == null ? null : result.getAsString();
	}

	@Test
	public void getIMEIJoinsTheSlotsThatHaveOneAndCachesTheResult()
	{
		telephony.setImei(0, "490154203237518");
		telephony.setImei(2, "356938035643809");
		// Slots 0 and 2 have values and slot 1 has none: the two values are joined with ';' in
		// slot order, and the empty slot is skipped.
		assertEquals("490154203237518;356938035643809", call("getIMEI"));

		telephony.setImei(0, "111111111111111");
		// Slot 0 changed, yet the first joined string comes back, so it was cached.
		assertEquals("490154203237518;356938035643809", call("getIMEI"));
	}

	@Test
	public void getIMEIWithNoSlotValueCachesTheEmptyString()
	{
		// No slot set gives the empty string, and that empty result is cached too, so the IMEI set
		// next is not seen.
		assertEquals("", call("getIMEI"));
		telephony.setImei(0, "490154203237518");
		assertEquals("", call("getIMEI"));
	}

	@Test
	public void getIMEIAndMEIDAreReadAgainOncePhoneStateIsAllowed()
	{
		telephony.setReadPhoneStatePermission(false);
		// Without READ_PHONE_STATE both return null, and null is not cached, so the calls below
		// read the device again.
		assertNull(call("getIMEI"));
		assertNull(call("getMEID"));

		telephony.setReadPhoneStatePermission(true);
		telephony.setImei(0, "490154203237518");
		telephony.setMeid(0, "A0000000000001");
		assertEquals("490154203237518", call("getIMEI"));
		assertEquals("A0000000000001", call("getMEID"));
	}

	@Test
	public void getMEIDJoinsTheSlotsThatHaveOne()
	{
		telephony.setMeid(1, "A0000000000001");
		telephony.setMeid(2, "A0000000000002");
		// Slot 0 has no MEID; slots 1 and 2 are joined in order.
		assertEquals("A0000000000001;A0000000000002", call("getMEID"));
	}

	@Test
	public void getIMSIReadsTheDeviceAgainAfterANull()
	{
		telephony.setSubscriberId(null);
		// A null subscriber id comes back as null and is not kept, so the next call sees the new
		// value.
		assertNull(call("getIMSI"));
		telephony.setSubscriberId("310150123456789");
		assertEquals("310150123456789", call("getIMSI"));
	}

	@Test
	public void buildSerialAndAndroidId()
	{
		ShadowBuild.setSerial("R58M12345XY");
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// getBuildID gives Build.ID unchanged; serial and Android ID come from the values set just
		// above.
		assertEquals(Build.ID, call("getBuildID"));
		assertEquals("R58M12345XY", call("getSerialNumber"));
		assertEquals("9774d56d682e549c", call("getAndroidID"));
	}

	@Test
	public void getUUIDHashesTheRadioVersionAndGivesNullWithoutOne()
	{
		ShadowBuild.setRadioVersion("G973FXXU9FUCD");
		// The UUID's low 64 bits equal the radio version's String.hashCode, an int widened with
		// its sign to long; the high bits are not checked.
		assertEquals("G973FXXU9FUCD".hashCode(), UUID.fromString(call("getUUID")).getLeastSignificantBits());
		ShadowBuild.setRadioVersion(null);
		// With no radio version the result is null rather than a UUID.
		assertNull(call("getUUID"));
	}
}
