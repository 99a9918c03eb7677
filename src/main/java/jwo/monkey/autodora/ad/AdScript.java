/*
 * Holds ad configuration as a map from location name to an ordered list of AdGroup tiers, and
 * walks those tiers for a caller. load either takes the map from AdCache, or, when AdCache reports
 * it expired, downloads JSON on a background AsyncTask. That task parses the JSON into a fresh
 * map, swaps it in, saves it to the cache and notifies the AdScriptListener on the main thread.
 * Callers set a location, call wrap to start at tier 0, take getRandomItem from the current tier,
 * and call next to fall through to the following tier until isEof.
 */
package jwo.monkey.autodora.ad;

import android.os.AsyncTask;

import com.jayway.jsonpath.JsonPath;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jwo.monkey.autodora.common.Debug;

import net.minidev.json.JSONArray;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AdScript 
{
    private static final String TAG = "AdScript";

    private String mScriptURL = "";
    private DownloadAdTask mTask;
    /**
     * Written by the download thread and read on the main thread, hence volatile; a download
     * replaces the whole reference rather than editing the existing map.
     */
    private volatile HashMap<String, ArrayList<AdGroup>> mAdScriptMap = new HashMap<String, ArrayList<AdGroup>>();
    /**
     * Key used by getLocationConfig(); when no entry has this key, the "default" entry is used
     * instead.
     */
    private String mLocation = "default";
    /**
     * Index of the current tier in the location's group list; wrap sets it to 0 and next advances
     * it, and any value at or past the list size counts as the end.
     */
    private int mAdLevel = 0;
    private AdScriptListener mListener = null;

    public AdScript(String scripturl, AdScriptListener adScriptListener)
    {
        mScriptURL = scripturl;
        mListener = adScriptListener;
    }
    
    /**
     * Puts the groups straight into the current map; a later load that finds a valid cache or
     * finishes a download replaces the map, so these entries last only until then.
     */
    public void addLocation(String location, ArrayList<AdGroup> ags)
    {
        mAdScriptMap.put(location, ags);
    }

    /**
     * Either starts one async download or swaps in the cached map at once; the cached path makes
     * no AdScriptListener call, so callers waiting on onScriptLoaded must handle a valid cache
     * themselves.
     */
    public void load()
    {
        if (AdCache.isExpired(mScriptURL))
        {
            mTask = new DownloadAdTask();
            mTask.execute();
        }
        else
        {
            mAdScriptMap = AdCache.getCache(mScriptURL);
        }
    }
    
    /**
     * Cancelling with interrupt stops a running download, and AsyncTask then skips onPostExecute,
     * so the listener is not called after close.
     */
    public void close()
    {
        if (mTask != null)
        {
            mTask.cancel(true);
            mTask = null;
        }
    }
    
    public void setLocation(String location)
    {
         mLocation = location;
    }
    
    public boolean isCacheExpired()
    {
        return AdCache.isExpired(mScriptURL);
    }
    
    /**
     * Returns null when neither mLocation nor "default" has an entry, which every caller here
     * checks.
     */
    public ArrayList<AdGroup> getLocationConfig()
    {
        ArrayList<AdGroup> ags = mAdScriptMap.get(mLocation);
        if (ags == null)
        {
            ags = mAdScriptMap.get("default");
        }
        return ags;
    }

    public ArrayList<AdGroup> getLocationConfig(String location)
    {
        ArrayList<AdGroup> ags = mAdScriptMap.get(location);
        if (ags == null)
        {
            ags = mAdScriptMap.get("default");
        }
        return ags;
    }

    /**
     * Flags the type and id through AdGroup.setUsed in every tier of the current location only;
     * groups of other locations are untouched.
     */
    public void setUsedAll(String type, String id, boolean value)
    {
        ArrayList<AdGroup> ags = getLocationConfig();
        if (ags == null)
        {
            return;
        }
        for (AdGroup ag : ags)
        {
            ag.setUsed(type, id, value);
        }
    }

    /**
     * Calls reset on every group of every location, not just the current one.
     */
    public void resetAll()
    {
        for (ArrayList<AdGroup> ags : mAdScriptMap.values())
        {
            for (AdGroup ag : ags)
            {
                ag.reset();
            }
        }
    }

    /**
     * True when there is no config at all, so an empty script reads as already finished; with 2
     * tiers the end is reached once mAdLevel is 2.
     */
    public boolean isEof()
    {
        ArrayList<AdGroup> ags = getLocationConfig();
        return (ags == null) || (mAdLevel >= ags.size());
    }

    public AdItem getRandomItem()
    {
        AdItem item = null;
        ArrayList<AdGroup> ags = getLocationConfig();
        Debug.d(TAG, "AGS:" + (ags == null ? 0 : ags.size()));
        Debug.d(TAG, "mAdLevel:" + mAdLevel);
        Debug.d(TAG, "mLocation:" + mLocation);

        // With no config, or past the last group, there is nothing to pick, and callers treat null
        // as "move on".
        if (ags == null || mAdLevel >= ags.size())
        {
            item = null;
        }
        else
        {
            AdGroup ag = ags.get(mAdLevel);
            item = ag.getRandomItem();            
        }
        return item;
    }

    public void wrap()
    {
        mAdLevel = 0;
    }
    
    public void next()
    {
        mAdLevel++;
    }
    
    /**
     * The Boolean result only decides the listener call, because the map is already swapped inside
     * doInBackground.
     */
    private class DownloadAdTask extends AsyncTask<Void, Void, Boolean>
    {
        /**
         * Expects a JSON object keyed by location, each value an array of tiers, each tier an
         * array of objects with type, id and weight. For
         * {"default":[[{"type":"TA","id":"a","weight":5},{"type":"VPON","id":"b","weight":0}]]},
         * "default" gets one tier holding only the TA item, because weight 0 is dropped; a tier
         * left with no items is still added. A failure while fetching or parsing returns false
         * before the swap, leaving the previous map in place.
         */
        protected Boolean doInBackground(Void... params)
        {
            HttpClient client = new DefaultHttpClient();  
            HttpGet request = new HttpGet(mScriptURL);
            try
            {
                HttpResponse response = client.execute(request);
                String jstring = EntityUtils.toString(response.getEntity());
                Debug.d(TAG, "ad:" + jstring);
                // Any value that does not match the shape above fails a cast and lands in the
                // generic Exception catch.
                Map<String, Object> objects = (Map<String, Object>) JsonPath.read(jstring, "$");
                HashMap<String, ArrayList<AdGroup>> map = new HashMap<String, ArrayList<AdGroup>>();
                for (Map.Entry<String, Object> entry : objects.entrySet())
                {
                    String key = entry.getKey();
                    ArrayList<AdGroup> ads = new ArrayList<AdGroup>();
                    for (Object i : (JSONArray) entry.getValue())
                    {
                        JSONArray array = (JSONArray)i;
                        AdGroup ag = new AdGroup();
                        for (Object j : array)
                        {
                            AdItem item = new AdItem();
                            item.mAdType = (String) ((Map)j).get("type");
                            item.mId = (String) ((Map)j).get("id");
                            item.mWeight = (Integer) ((Map)j).get("weight");
                            if (item.mWeight > 0)
                            {
                                ag.addItem(item);
                            }
                        }
                        ads.add(ag);
                    }
                    map.put(key, ads);
                }
                // Swapping only after the whole document is parsed means readers never see a
                // half-built map.
                mAdScriptMap  = map;
                AdCache.saveCache(mScriptURL, map);
            }
            catch(ClientProtocolException e)
            {
                Debug.d(TAG, "ClientProtocolException", e);
                return false;
            }
            catch(IOException e)
            {
                Debug.d(TAG, "IOException", e);
                return false;
            }
            catch(Exception e)
            {
                Debug.d(TAG, "Exception", e);
                return false;
            }
            finally
            {
                // Runs on success and on failure, closing the connections of this one-shot client.
                client.getConnectionManager().shutdown();
            }
            return true;
        }
      
         /**
          * Runs on the main thread; the listener fires only on success, and mTask is cleared
          * either way so close finds nothing left to cancel.
          */
         protected void onPostExecute(Boolean status)
         {
             if (status && (mListener != null))
             {
                 mListener.onScriptLoaded();
             }
             mTask = null;
         }
     }
}
