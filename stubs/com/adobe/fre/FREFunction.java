// Stands in for the AIR runtime's Java extension API, which only that runtime provides.
package com.adobe.fre;

public interface FREFunction
{
    FREObject call(FREContext context, FREObject[] args);
}
