package jwo.monkey.autodora.ad.view;

/**
 * Told by AutoDoraAdView when its ad is shown, or why none could be (an ERROR_ code of the view).
 */
public interface AutoDoraAdListener {
    public void onAdLoaded();
    public void onAdFailedToLoad(int error);
}
