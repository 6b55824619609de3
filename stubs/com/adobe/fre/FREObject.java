// Stands in for the AIR runtime's Java extension API, which only that runtime provides.
package com.adobe.fre;

public class FREObject
{
    private final Object value;

    protected FREObject(Object value)
    {
        this.value = value;
    }

    public static FREObject newObject(String value)
    {
        return new FREObject(value);
    }

    public static FREObject newObject(boolean value)
    {
        return new FREObject(value);
    }

    /** Throws, as the runtime does, when the value is not a string. */
    public String getAsString()
    {
        if (value != null && !(value instanceof String))
            throw new IllegalStateException("not a String: " + value);
        return (String) value;
    }

    /** The runtime's side: reads a boolean result. */
    public boolean getAsBool()
    {
        // Throws ClassCastException here, not the runtime's FRETypeMismatchException.
        return (Boolean) value;
    }
}
