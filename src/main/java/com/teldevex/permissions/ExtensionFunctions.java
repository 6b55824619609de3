/*
 * Implements the permission functions that ActionScript can call: checking one permission,
 * requesting several, asking whether to show a rationale, and showing a dialog that leads to the
 * app's settings page. On failure each returns null and dispatches a status event named after the
 * function, carrying the exception message. Request and dialog results arrive later as status
 * events through a context kept in a static field, because CPermissionsRequestActivity and the
 * dialog listener run after call has returned.
 */
package com.teldevex.permissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

@TargetApi(Build.VERSION_CODES.M)
public class ExtensionFunctions
{
	public static class CheckPermission implements FREFunction 
	{
		public FREObject call(FREContext context, FREObject[] args) 
		{
			FREObject ret = null;
	
			try 
			{
				String permission = args[0].getAsString();
	
				// Checks against this process's pid and uid; args[0] must be a permission name
				// string.
				ret = FREObject.newObject(context.getActivity().checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED);
			}
			catch (Exception e) 
			{
				e.printStackTrace();

				context.dispatchStatusEventAsync("CHECK_PERMISSION_FAIL", e.getMessage());
			}
			return ret;
		}
	}
	

	public static class RequestPermissions implements FREFunction
	{
		/**
		 * Read by CPermissionsRequestActivity to dispatch REQUEST_PERMISSIONS_RESULT; each call
		 * overwrites it, so a later call replaces the target of an earlier pending result.
		 */
		public static ExtensionContext ctx = null;
		
		public FREObject call(FREContext context, FREObject[] args) 
		{
			FREObject ret = null;
			
			try
			{	
				ctx = (ExtensionContext) context;
				
				// Runtime permission requests exist only from API 23 onward,
				// and below that false is returned.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) 
				{
					Activity act = context.getActivity();
					
					act.overridePendingTransition(0, 0);
					
					// args[0] must be an FREArray of strings; a null entry leaves a null at the
					// same position in the array passed on.
					FREArray permissionArray = (FREArray) args[0];
					int count = (int) permissionArray.getLength();
					String[] permissions = new String[count];
					
					for (int i = 0; i < count; i++) 
					{
						String permission = permissionArray.getObjectAt(i).getAsString();

						if (permission != null)
							permissions[i] = permission;
					}
					
					Intent intent = new Intent(act, CPermissionsRequestActivity.class);
					
					intent.putExtra("permissions", permissions);
					// Transitions are suppressed before and after starting the prompt activity, so
					// the switch is not animated.
					act.startActivity(intent);
					act.overridePendingTransition(0, 0);
					
					// True means the prompt was started, not that anything was granted; the grants
					// come in the later result event.
					ret = FREObject.newObject(true);
				}
				else 
				{
					ret = FREObject.newObject(false);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();

				context.dispatchStatusEventAsync("REQUEST_PERMISSIONS_FAIL", e.getMessage());
			}
			return ret;
		}	
	}


	public static class ShouldShowRequestPermissionRationale implements FREFunction
	{
		public FREObject call(FREContext context, FREObject[] args) 
		{
			FREObject ret = null;

			try
			{
				// Below API 23 permissions are granted at install time, so false is returned
				// without asking the activity.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
					ret = FREObject.newObject(context.getActivity().shouldShowRequestPermissionRationale(args[0].getAsString()));
				else 
					ret = FREObject.newObject(false);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				
				context.dispatchStatusEventAsync("SHOULD_SHOW_REQUEST_PERMISSION_RATIONALE_FAIL", e.getMessage());
			}
			return ret;
		}
	}


	public static class ShowPermissionAlertDialog implements FREFunction
	{
		/**
		 * Used by the click listener, which runs after call has returned and reads this field
		 * instead of the call's context.
		 */
		public static ExtensionContext ctx = null;
		
		public FREObject call(FREContext context, FREObject[] args) 
		{		
			FREObject ret = null;

			try
			{
				ctx = (ExtensionContext) context;
				
				String message = args[0].getAsString();
				// A null second argument falls back to the label "OK".
				String buttonLabel = args[1] == null ? "OK" : args[1].getAsString();
				
				AlertDialog.Builder bdlg = new AlertDialog.Builder(context.getActivity());
				
				bdlg.setMessage(message)
		       		.setCancelable(false)
		       		.setPositiveButton(buttonLabel, new DialogInterface.OnClickListener() 
		       		{
		           		public void onClick(DialogInterface dialog, int id) 
		           		{
		               		Intent intent = new Intent();
		               		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		               		intent.addCategory(Intent.CATEGORY_DEFAULT);
		               		intent.setData(Uri.parse("package:" + ctx.getActivity().getPackageName()));
		               		// Opens the app's system details page in a new task that is kept out
		               		// of recents. The OK event is sent right after starting it, not when
		               		// the user comes back.
		               		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

		               		ctx.getActivity().startActivity(intent);
		               		
		               		ctx.dispatchStatusEventAsync("SHOW_PERMISSION_ALERT_DIALOG_OK", "");
		           		}
		       		});
				
				AlertDialog adlg = bdlg.create();
				
				adlg.show();
				
				// Returned as soon as the dialog is shown. Because it isn't cancelable, the user
				// can only leave it through its button.
				ret = FREObject.newObject(true);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				
				context.dispatchStatusEventAsync("SHOW_PERMISSION_ALERT_DIALOG_FAIL", e.getMessage());
			}
			return ret;
		}
	}
}
