// Stands in for the AIR runtime's Java extension API, which only that runtime provides.
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext
{
    private Activity activity;

    /** The runtime's side: each status event dispatched, in order, as "code: level". */
    public final List<String> events = new ArrayList<String>();

    public Activity getActivity()
    {
        return activity;
    }

    /** The runtime's side: gives the context the Activity it runs in. */
    public void setActivity(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Recorded at once; the runtime delivers it asynchronously.
     */
    public void dispatchStatusEventAsync(String code, String level)
    {
        events.add(code + ": " + level);
    }

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();
}
