/*
 * Hosts the system permission prompt in a separate activity and sends the answers back to
 * ActionScript. RequestPermissions starts it with a "permissions" string array and must have
 * stored its context first, because the result is dispatched through that static field. If that
 * field is null the exception is swallowed.
 */
package com.teldevex.permissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

@TargetApi(Build.VERSION_CODES.M)
public class CPermissionsRequestActivity extends Activity 
{
	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		String[] permissions = getIntent().getExtras().getStringArray("permissions");
		
		// The process uid serves as the request code; the result callback does not check it.
		requestPermissions(permissions, Process.myUid());
	}
	
	
	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		String ret = "";
		
		int i = permissions.length;
		
		// Walks the arrays from the end, so the event lists pairs in reverse order: [A, B] granted
		// and denied gives "B 0 A 1".
		while (i-- > 0) 
			ret += permissions[i] + " " + ((grantResults[i] == PackageManager.PERMISSION_GRANTED) ? "1" : "0") + " ";
		
		ret = ret.trim();
		
		// The activity closes without a transition before the event is sent.
		finish();
		overridePendingTransition(0, 0); 
		
		try
		{
			ExtensionFunctions.RequestPermissions.ctx.dispatchStatusEventAsync("REQUEST_PERMISSIONS_RESULT", ret);
		}
		catch (Exception e) {}
	}
}
