// Stands in for the AIR runtime's Java extension API, which only that runtime provides.
package com.adobe.fre;

public class FREArray extends FREObject
{
    private final FREObject[] items;

    /** The runtime's side: builds an array from its items. */
    public FREArray(FREObject... items)
    {
        super(items);
        this.items = items;
    }

    public long getLength()
    {
        return items.length;
    }

    public FREObject getObjectAt(long index)
    {
        return items[(int) index];
    }
}
