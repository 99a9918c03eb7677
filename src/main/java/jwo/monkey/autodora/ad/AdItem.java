/*
 * Record of one ad entry: network type, placement id, selection weight and whether it has been
 * picked.
 */
package jwo.monkey.autodora.ad;

public class AdItem {
  public String mAdType;
  public String mId;
  public int mWeight;
  public boolean mUsed;

  /**
   * Weight 0 means AdGroup.getRandomItem can never pick this item.
   */
  public AdItem() {
    mUsed = false;
    mAdType = "";
    mId = "";
    mWeight = 0;
  }

  public AdItem(String adType, String id, int weight) {
    mUsed = false;
    mAdType = adType;
    mId = id;
    mWeight = weight;
  }

  /**
   * The copy starts unused, whatever mUsed is here.
   */
  public AdItem clone() {
    return new AdItem(mAdType, mId, mWeight);
  }
}
