/*
 * Shows a banner ad from an HTTPS ad server as a clickable image. The static Init must run before
 * loadAd, or loadAd does nothing. Init sets up a shared Volley image loader with a bitmap cache,
 * an OkHttp client with timeouts and TLS, and a device ID. It also restores a persisted map from
 * ad ID to package name. loadAd fetches the ad JSON on OkHttp's thread, then uses post to move to
 * the UI thread, where it parses the JSON, skips ads for installed apps, fetches the first image,
 * reports a show, wires the click, records the package and notifies the AutoDoraAdListener.
 * reportInstalled later reports each recorded ad whose package is now installed. destory sets a
 * flag that stops the pending callbacks.
 */
package jwo.monkey.autodora.ad.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.jayway.jsonpath.JsonPath;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import jwo.monkey.autodora.ad.BitmapLruCache;
import jwo.monkey.autodora.common.Debug;

public class AutoDoraAdView extends ImageView {

    /**
     * Codes passed to onAdFailedToLoad. Code 1 means the request, body read, HTTP status or JSON
     * parse failed. Code 2 means the server sent no usable ad or the app is already installed.
     * Code 3 means the image fetch failed.
     */
    public static final int ERROR_GET_AD_SETTING = 1;
    public static final int ERROR_NO_AD = 2;
    public static final int ERROR_NO_AD_IMAGE = 3;

    private static final String TAG = "AutoDoraAdView";
    private static final String PREFERENCE = "AutoDoraAdView";
    /**
     * All three timeouts are in seconds; Init applies them with TimeUnit.SECONDS.
     */
    private static final int CONNECT_TIMEOUT = 20;
    private static final int READ_TIMEOUT = 30;
    private static final int WRITE_TIMEOUT = 30;

    /**
     * Shared by every view in the process; Init sets these once, guarded by mInited.
     */
    private static RequestQueue mRequestQueue = null;
    private static ImageLoader mImageLoader = null;
    private static OkHttpClient mOkHttpClient = null;
    /**
     * Empty until Init. Init then uses ANDROID_ID, falls back to the telephony device ID, and
     * falls back to "unknow". It is sent as deviceid in every request URL.
     */
    private static String mDeviceID = "";
    private static Context mAppContext;
    private static boolean mInited = false;
    private static SharedPreferences mPref;
    /**
     * Maps an ad ID (aid) to the package name of an ad that was shown. It is persisted under the
     * key "needinstall" so reportInstalled can match installs after a restart.
     */
    private static HashMap<String, String> mNeedInstallPkgs = new HashMap<String, String>();

    private Context mContext = null;
    private AutoDoraAdListener mAdListener = null;
    /**
     * Set by destory and never cleared. It is checked when the ad JSON arrives, when the image
     * response arrives and before the image is applied.
     */
    private boolean mIsDestory = false;
    /**
     * Limits the click report to the first tap on each loaded ad; loadAd resets it.
     */
    private boolean mIsClicked = false;

    public AutoDoraAdView(Context context) {
        super(context);
        mContext = context;
        // Each constructor leaves the view blank and unclickable, with no click listener, until an
        // ad image arrives.
        setScaleType(ScaleType.CENTER_CROP);
        setClickable(false);
        setImageResource(0);
        setOnClickListener(null);
    }

    public AutoDoraAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setScaleType(ScaleType.CENTER_CROP);
        setClickable(false);
        setImageResource(0);
        setOnClickListener(null);
    }

    public AutoDoraAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setScaleType(ScaleType.CENTER_CROP);
        setClickable(false);
        setImageResource(0);
        setOnClickListener(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width follows the parent's spec, but the height is a fixed 50 dp whatever the spec says.
        // For example, at density 3.0 the height is 150 px.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.getResources().getDisplayMetrics());
        setMeasuredDimension(width, height);
    }

    public static void Init(Context context) {
        if (!mInited) {
            // The application context is kept, not the caller's, because these statics outlive any
            // activity.
            mAppContext = context.getApplicationContext();
            mRequestQueue = Volley.newRequestQueue(context);
            // The bitmap cache is created with a size of 1024 * 1024 * 2 = 2,097,152, and it is
            // shared by all views.
            mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(1024 * 1024 * 2));
            try {
                mOkHttpClient = new OkHttpClient();
                mOkHttpClient.setConnectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
                mOkHttpClient.setReadTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
                mOkHttpClient.setWriteTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
                SSLContext sc = SSLContext.getInstance("TLS");
                // The platform's trust managers and host name check: the ad server's certificate
                // must be trusted and must name the host.
                sc.init(null, null, new SecureRandom());
                mOkHttpClient.setSslSocketFactory(sc.getSocketFactory());

                // The platform's default host name verifier is kept for OkHttp connections.
                mOkHttpClient.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            } catch (NoSuchAlgorithmException|KeyManagementException e) {
                // A null client makes loadAd return at once without calling any listener.
                mOkHttpClient = null;
            }

            mDeviceID = "unknow";
            String androidId = null;
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {}
            if (androidId != null && !androidId.isEmpty()) {
                mDeviceID = androidId;
            } else {
                try {
                    TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                    String deviceId = tm.getDeviceId();
                    if (deviceId != null && !deviceId.isEmpty()) {
                        mDeviceID = deviceId;
                    }
                } catch(Exception e) {
                }
            }

            // The private preferences file that holds the "needinstall" string.
            mPref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
            loadNeedInstallPkgs();

            // Set last, so if Init throws before this point the next Init call runs the whole
            // setup again.
            mInited = true;
        }
    }

    /**
     * Parses the stored string, for example "7/com.a.b,9/com.c.d," into {7 -> com.a.b, 9 ->
     * com.c.d}. split drops the empty string after the trailing comma, and any entry without
     * exactly one slash is skipped.
     */
    private static void loadNeedInstallPkgs() {
        mNeedInstallPkgs.clear();
        String needinstall = mPref.getString("needinstall", null);
        if (needinstall != null) {
            String[] needinstalls = needinstall.split(",");
            if (needinstalls != null) {
                for (String s : needinstalls) {
                    String[] data = s.split("/");
                    if (data != null && data.length == 2) {
                        mNeedInstallPkgs.put(data[0], data[1]);
                    }
                }
            }
        }
    }

    /**
     * Rewrites the whole map and ends each entry with a comma, so an empty map stores "". commit
     * writes synchronously on the calling thread.
     */
    private static void saveNeedInstallPkgs() {
        String data = "";
        Iterator<Map.Entry<String, String>> iterator = mNeedInstallPkgs.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> item = iterator.next();
            data += item.getKey() + "/" + item.getValue() + ",";
        }
        mPref.edit().putString("needinstall", data).commit();
    }

    /**
     * Does nothing before Init. It collects the installed package names, sends an installed report
     * for each recorded ad whose package is among them, removes that entry and saves the map.
     */
    public static void reportInstalled() {
        if (mInited) {
            List<String> installPkgs = new ArrayList<>();
            final List<ApplicationInfo> packages =  mAppContext.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            installPkgs.clear();
            for (ApplicationInfo packageInfo : packages) {
                installPkgs.add(packageInfo.packageName);
            }
            // The %1$s placeholder is filled with the entry's ad ID by String.format.
            String installedurl = "https://ads.example:4443/index.php/ad/installed?aid=%1$s&deviceid=" + mDeviceID;
            Iterator<Map.Entry<String, String>> iterator = mNeedInstallPkgs.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> item = iterator.next();
                if (installPkgs.contains(item.getValue())) {
                    String url = String.format(installedurl, item.getKey());
                    Request request = new Request.Builder().url(url).get().build();
                    // The report is sent asynchronously and its result is only logged.
                    mOkHttpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            Debug.d(TAG, "onFailure:" + request.urlString(), e);
                        }

                        @Override
                        public void onResponse(Response reply) throws IOException {
                            Debug.d(TAG, "onResponse:" + reply.body().string());
                        }
                    });
                    // The entry is removed through the iterator as soon as the request is queued,
                    // before its result is known, so each install is reported once per recorded
                    // entry.
                    iterator.remove();
                }
            }
            saveNeedInstallPkgs();
        }
    }

    public void setAdListener(AutoDoraAdListener l) {
        mAdListener = l;
    }

    /**
     * Returns silently if Init has not run or the TLS setup failed; no listener callback is made
     * in that case.
     */
    public void loadAd(String id) {
        if (mOkHttpClient == null || mImageLoader == null || mRequestQueue == null) {
            return;
        }
        // Reset so the first tap on the newly loaded ad is reported.
        mIsClicked = false;
        String adurl = "https://ads.example:4443/index.php/ad/get?aid=" + id + "&deviceid=" + mDeviceID;
        // The show and click URLs are built now and captured by the callbacks below, so they carry
        // this call's id.
        final String showreporturl = "https://ads.example:4443/index.php/ad/show?aid=" + id + "&deviceid=" + mDeviceID;
        final String clickadurl = "https://ads.example:4443/index.php/ad/click?aid=" + id + "&deviceid=" + mDeviceID;
        Request request = new Request.Builder().url(adurl).get().build();
        mOkHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Told on the UI thread, as every other result is.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdListener != null) {
                            mAdListener.onAdFailedToLoad(ERROR_GET_AD_SETTING);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // After destory, the body is closed and the listener is not told.
                if (mIsDestory) {
                    Debug.d(TAG, "mIsDestory 1");
                    response.body().close();
                    return;
                } else {
                    // The body is read here, on OkHttp's thread, which also closes it; a failed read
                    // leaves it null.
                    String body = null;
                    try {
                        // string() reads and closes the body in one step.
                        body = response.body().string();
                    } catch (IOException e) {
                    }
                    final String data = body;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // A non-2xx status skips parsing and reports ERROR_GET_AD_SETTING.
                            if (response.isSuccessful()) {
                                if (data == null) {
                                    if (mAdListener != null) {
                                        mAdListener.onAdFailedToLoad(ERROR_GET_AD_SETTING);
                                    }
                                    return;
                                }
                                Debug.d(TAG, "ad data:" + data);
                                Integer code;
                                List<String> imgs;
                                String url;
                                String pkgname;
                                String aid;
                                try {
                                    // A missing path or a value of the wrong type throws here and
                                    // is caught below as ERROR_GET_AD_SETTING. A body that parses
                                    // but fails the checks below gives ERROR_NO_AD instead.
                                    code = JsonPath.read(data, "$.code");
                                    imgs = JsonPath.read(data, "$.data.imgs[*]");
                                    url = JsonPath.read(data, "$.data.url");
                                    pkgname = JsonPath.read(data, "$.data.pkgname");
                                    aid = JsonPath.read(data, "$.data.id");
                                    Debug.d(TAG, "code:" + code);
                                    // An ad is usable only with code 200, at least one image and a
                                    // non-empty url; pkgname and id may be absent from the checks.
                                    if (code != 200 || imgs == null || imgs.size() <= 0 || url == null || url.isEmpty()) {
                                        if (mAdListener != null) {
                                            mAdListener.onAdFailedToLoad(ERROR_NO_AD);
                                        }
                                        Debug.d(TAG, "Error: ERROR_NO_AD");
                                        return;
                                    }
                                } catch (Exception e) {
                                    if (mAdListener != null) {
                                        mAdListener.onAdFailedToLoad(ERROR_GET_AD_SETTING);
                                    }
                                    Debug.d(TAG, "Error: ERROR_GET_AD_SETTING");
                                    return;
                                }

                                // Skip the ad when the advertised app is already installed.
                                if (pkgname != null && !pkgname.isEmpty()) {
                                    // The installed-app list is scanned on the UI thread, and each
                                    // time an ad with a package arrives.
                                    final List<ApplicationInfo> packages = mAppContext.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
                                    for (ApplicationInfo packageInfo : packages) {
                                        if (packageInfo.packageName.equals(pkgname)) {
                                            if (mAdListener != null) {
                                                mAdListener.onAdFailedToLoad(ERROR_NO_AD);
                                            }
                                            Debug.d(TAG, "Error: ERROR_NO_AD 2");
                                            return;
                                        }
                                    }
                                }

                                // Only the first image URL is used.
                                String imageurl = imgs.get(0);
                                mImageLoader.get(imageurl, new ImageLoader.ImageListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if (mAdListener != null) {
                                            mAdListener.onAdFailedToLoad(ERROR_NO_AD_IMAGE);
                                        }
                                        Debug.d(TAG, "Error: ERROR_NO_AD_IMAGE");
                                    }

                                    @Override
                                    public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                                        if (mIsDestory) {
                                            Debug.d(TAG, "mIsDestory 2");
                                            return;
                                        }
                                        Debug.d(TAG, "isImmediate:" + isImmediate);
                                        // Posted, so the bitmap is applied on a later pass of the
                                        // UI thread, after the destroyed check is repeated.
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (response.getBitmap() != null) {
                                                    if (mIsDestory) {
                                                        Debug.d(TAG, "mIsDestory 3");
                                                        return;
                                                    }
                                                    // A show is reported for each response that carries
                                                    // a bitmap; the outcome is only logged.
                                                    Request request = new Request.Builder().url(showreporturl).get().build();
                                                    mOkHttpClient.newCall(request).enqueue(new Callback() {
                                                        @Override
                                                        public void onFailure(Request request, IOException e) {
                                                            Debug.d(TAG, "onFailure:" + request.urlString(), e);
                                                        }

                                                        @Override
                                                        public void onResponse(Response reply) throws IOException {
                                                            Debug.d(TAG, "onResponse:" + reply.body().string());
                                                        }
                                                    });

                                                    // The view becomes clickable only once a bitmap is
                                                    // shown.
                                                    setClickable(true);
                                                    setImageBitmap(response.getBitmap());
                                                    setOnClickListener(new OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // The click report goes out once per load, but every
                                                            // tap opens the ad's url.
                                                            if (mIsClicked == false) {
                                                                Request request = new Request.Builder().url(clickadurl).get().build();
                                                                mOkHttpClient.newCall(request).enqueue(new Callback() {
                                                                    @Override
                                                                    public void onFailure(Request request, IOException e) {
                                                                        Debug.d(TAG, "onFailure:" + request.urlString(), e);
                                                                    }

                                                                    @Override
                                                                    public void onResponse(Response reply) throws IOException {
                                                                        Debug.d(TAG, "onResponse:" + reply.body().string());
                                                                    }
                                                                });
                                                                mIsClicked = true;
                                                            }
                                                            // url is the value read from the ad JSON, captured
                                                            // when the response was parsed.
                                                            Intent ie = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                                            mContext.startActivity(ie);
                                                        }
                                                    });

                                                    if (pkgname != null && !pkgname.isEmpty()) {
                                                        // The first aid/package pair is kept; a repeat of
                                                        // the same aid neither overwrites it nor rewrites
                                                        // the preferences.
                                                        if (!mNeedInstallPkgs.containsKey(aid)) {
                                                            mNeedInstallPkgs.put(aid, pkgname);
                                                            saveNeedInstallPkgs();
                                                        }
                                                    }

                                                    // onAdLoaded fires only after the image, click
                                                    // handler and package record are in place.
                                                    if (mAdListener != null) {
                                                        mAdListener.onAdLoaded();
                                                        Debug.d(TAG, "onAdLoaded");
                                                    }
                                                }
                                            }
                                        });
                                    }
                                });
                            } else {
                                if (mAdListener != null) {
                                    mAdListener.onAdFailedToLoad(ERROR_GET_AD_SETTING);
                                }
                                Debug.d(TAG, "onAdFailedToLoad(ERROR_GET_AD_SETTING)");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Only sets the flag. Requests already queued still run, but their response handlers stop at
     * the flag checks; a network failure still reaches onAdFailedToLoad.
     */
    public void destory() {
        mIsDestory = true;
    }
}
