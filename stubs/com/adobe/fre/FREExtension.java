// Stands in for the AIR runtime's Java extension API, which only that runtime provides.
package com.adobe.fre;

public interface FREExtension
{
    void initialize();
    void dispose();
    FREContext createContext(String type);
}
