/*
 * Callback an AdScript raises on the main thread after a successful download.
 */
package jwo.monkey.autodora.ad;

public interface AdScriptListener 
{
    public void onScriptLoaded();
}
