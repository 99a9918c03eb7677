/*
 * Holds a list of ad items and picks unused ones at random in proportion to their weights, marking
 * each pick used so that it is not chosen again until reset.
 */
package jwo.monkey.autodora.ad;

import java.util.ArrayList;

public class AdGroup {
  private ArrayList<AdItem> mItems = new ArrayList<AdItem>();

  public AdGroup clone() {
    AdGroup copy = new AdGroup();

    for (AdItem i : mItems) {
      copy.addItem(i.clone());
      copy.reset();
    }

    return copy;
  }

  public void reset() {
    for (AdItem i : mItems) {
      i.mUsed = false;
    }
  }

  /**
   * Every item matching both type and id is changed, so duplicates are all set.
   */
  public void setUsed(String type, String id, boolean value) {
    for (AdItem i : mItems) {
      if (i.mAdType.equals(type) && i.mId.equals(id)) {
        i.mUsed = value;
      }
    }
  }

  public void addItem(AdItem item) {
    if (item != null) {
      mItems.add(item);
    }
  }

  /**
   * Example: unused weights 55 and 30 give totalWeight 85; rnd 0.7 yields 59, which misses [0,55)
   * and falls in [55,85), so the second item is returned. Returns null when the group is empty or
   * the unused weights sum to zero.
   */
  public AdItem getRandomItem() {
    int totalWeight = 0;
    int weightBeg = 0;

    if (mItems.size() > 0) {
      for (AdItem i : mItems) {
        if (i.mUsed == false) {
          totalWeight += i.mWeight;
        }
      }

      if (totalWeight > 0) {
        double rnd = Math.random();

        int randNumber = (int)(rnd * totalWeight);

        for (int i = 0; i < mItems.size(); i++) {
          AdItem obj = mItems.get(i);

          if (obj.mUsed == false) {
            if (randNumber >= weightBeg && randNumber < weightBeg + obj.mWeight) {
              obj.mUsed = true;
              return obj;
            }

            weightBeg += obj.mWeight;
          }
        }
      }
    }

    return null;
  }
}
