/*
 * Callbacks that report ad load results, failures, clicks and displays to a listener.
 */
package jwo.monkey.autodora.ad;

public interface AdStateListener 
{
    public void onLoaded(String type);
    public void onFailedToLoad(String type);
    public void onAllFailedToLoad();
    public void onAdClick();
    public void onAdShow();
}
