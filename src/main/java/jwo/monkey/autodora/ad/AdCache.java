/*
 * Keeps a process-wide, synchronized cache of ad configurations, which map location names to
 * groups, one per script URL. Entries are keyed by the decimal string of the URL's hashCode, so
 * URLs with equal hash codes share one entry. They are stored and returned as deep copies, so used
 * marks set by callers never reach the cache, and they count as expired 30 minutes after being
 * saved.
 */
package jwo.monkey.autodora.ad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jwo.monkey.autodora.common.Debug;

public class AdCache {
  private static final String TAG = "AdCache";
  /**
   * 1000 * 60 * 30 = 1,800,000 ms.
   */
  private static final int AD_CACHE_INTERVAL = 1000 * 60 * 30;
  private static HashMap<String, HashMap<String, ArrayList<AdGroup>>> mCache = new HashMap<String, HashMap<String, ArrayList<AdGroup>>>();
  private static HashMap<String, Long> mCacheTimeStamp = new HashMap<String, Long>();

  /**
   * Copies every group through AdGroup.clone, whose items start unused.
   */
  private static HashMap<String, ArrayList<AdGroup>> clone(HashMap<String, ArrayList<AdGroup>> map) {
    HashMap<String, ArrayList<AdGroup>> newmap = new HashMap<String, ArrayList<AdGroup>>();
    for (Map.Entry<String, ArrayList<AdGroup>> item : map.entrySet()) {
      String location = item.getKey();
      ArrayList<AdGroup> groups = item.getValue();
      ArrayList<AdGroup> ags = new ArrayList<AdGroup>();

      for (AdGroup group : groups) {
        ags.add(group.clone());
      }
      newmap.put(location, ags);
    }

    return newmap;
  }

  public static synchronized void saveCache(String url, HashMap<String, ArrayList<AdGroup>> map) {
    String hash = String.valueOf(url.hashCode());
    HashMap<String, ArrayList<AdGroup>> newmap = clone(map);

    mCache.put(hash, newmap);
    mCacheTimeStamp.put(hash, System.currentTimeMillis());
    Debug.d(TAG, "save cache:" + url);
  }

  public static synchronized HashMap<String, ArrayList<AdGroup>> getCache(String url) {
    String hash = String.valueOf(url.hashCode());

    if (mCache.containsKey(hash)) {
      return clone(mCache.get(hash));
    }
    else {
      Debug.d(TAG, "no cache:" + url);
      return null;
    }
  }

  public static synchronized boolean isExpired(String url) {
    String hash = String.valueOf(url.hashCode());

    if (mCacheTimeStamp.containsKey(hash) == true) {
      long timestamp = mCacheTimeStamp.get(hash);

      // Strictly greater: an entry checked exactly 1,800,000 ms after saving is still fresh, while
      // a URL never saved counts as expired.
      if (System.currentTimeMillis() > timestamp + AD_CACHE_INTERVAL) {
        Debug.d(TAG, "cache expired:" + url);
        return true;
      }

      return false;
    }
    else {
      Debug.d(TAG, "no cache:" + url);
      return true;
    }
  }
}
