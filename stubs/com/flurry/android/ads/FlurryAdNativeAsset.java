// Stand-in for the Flurry ad SDK (not served here): one named part of a native ad. Its value is
// made from the ad space and the asset's name; loading it into a view shows that value.
package com.flurry.android.ads;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class FlurryAdNativeAsset {

    private final String mValue;

    FlurryAdNativeAsset(String adSpace, String name) {
        mValue = name + " " + adSpace;
    }

    public String getValue() {
        return mValue;
    }

    public void loadAssetIntoView(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setText(mValue);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(new ColorDrawable(0xFF000000 | mValue.hashCode()));
        }
    }
}
