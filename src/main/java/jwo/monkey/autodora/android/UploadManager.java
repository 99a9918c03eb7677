/*
 * Sends reports to an upload server as multipart form POSTs through one OkHttp client, which the
 * constructor builds with fixed timeouts and its own TLS socket factory. UploadCorrection packs a
 * Correction's PNG image, serialized data, full text and message. UploadCrash packs four crash
 * text fields. Both build their bodies through addText and addPng, then enqueue the call so the
 * request runs off the calling thread. The results come back through OkHttp callbacks that log the
 * URL or the response body, and only the correction upload forwards them to a callback the caller
 * supplies.
 */
package jwo.monkey.autodora.android;

import android.text.TextUtils;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import jwo.monkey.autodora.android.struct.Correction;
import jwo.monkey.autodora.common.Debug;

public class UploadManager {
    private final static String TAG = "UploadManager";

    /**
     * Timeouts in seconds, applied in the constructor: 20 to open a connection, and 30 each as the
     * limit between reads and between writes.
     */
    private final static int CONNECT_TIMEOUT = 20;
    private final static int READ_TIMEOUT = 30;
    private final static int WRITE_TIMEOUT = 30;

    // The upload server. The system property autodora.upload.server points it elsewhere, such as
    // at a server on this machine for runs and tests.
    private final static String SERVER = System.getProperty("autodora.upload.server", "https://203.0.113.10:4443");

    private final static MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    /**
     * Set once in the constructor and shared by every upload; it is left null if the TLS setup
     * throws.
     */
    private OkHttpClient mOkHttpClient = null;

    public UploadManager() {
        try {
            mOkHttpClient = new OkHttpClient();
            mOkHttpClient.setConnectTimeout( CONNECT_TIMEOUT, TimeUnit.SECONDS );
            mOkHttpClient.setReadTimeout( READ_TIMEOUT, TimeUnit.SECONDS);
            mOkHttpClient.setWriteTimeout( WRITE_TIMEOUT, TimeUnit.SECONDS);

            // The platform's trust managers and host name check: the upload server's certificate
            // must be trusted and must name the host.
            SSLContext sc = SSLContext.getInstance("TLS");
            // The null key manager and trust manager arguments make the context fall back to the
            // installed providers' defaults, so no client certificate is configured here.
            sc.init(null, null, new SecureRandom());
            mOkHttpClient.setSslSocketFactory(sc.getSocketFactory());
            mOkHttpClient.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        }
        catch( NoSuchAlgorithmException ex ) {
            // Either failure discards the whole client, including the timeouts already set, rather
            // than keeping one that uses the default socket factory.
            mOkHttpClient = null;
        }
        catch( KeyManagementException ex ) {
            mOkHttpClient = null;
        }
    }

    /**
     * Null and empty values both become an empty string, so the field name is always sent, even
     * with no value.
     */
    private void addText(MultipartBuilder builder, String name, final String value ) {
        builder.addFormDataPart(name, TextUtils.isEmpty(value) ? "" : value);
    }

    /**
     * A null file adds nothing, so the form then simply has no image field.
     */
    private void addPng(MultipartBuilder builder, String name, String filename, File file) {
        if( file != null ) {
            builder.addFormDataPart(name, filename, RequestBody.create(MEDIA_TYPE_PNG, file));
        }
    }

    /**
     * Posts the fields image (named report.png), data, fulltext and message to
     * uploadCorrection.php on SERVER and returns at once. A null correction sends nothing and
     * never calls the callback. The callback itself may be null.
     */
    public void UploadCorrection( Correction correction, final Callback callback )
    {
        if( correction != null )
        {
            MultipartBuilder mbuilder = new MultipartBuilder();
            mbuilder.type(MultipartBuilder.FORM);
            addPng( mbuilder, "image", "report.png", correction.mImage );
            addText( mbuilder, "data", correction.serialize() );
            addText( mbuilder, "fulltext", correction.mFullText );
            addText( mbuilder, "message", correction.mMessage );
            RequestBody requestBody = mbuilder.build();
            final Request request = new Request.Builder()
                    .url(SERVER + "/autodora/uploadCorrection.php")
                    .post(requestBody)
                    .build();
            // enqueue runs the call on OkHttp's dispatcher threads, so both wrapper methods, and
            // the caller's callback, run there and not on the calling thread.
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Debug.d(TAG, "onFailure:" + request.urlString(), e);
                    if (callback != null) {
                        callback.onFailure(request, e);
                    }
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // The whole body is read into a string for the log before the response is
                    // handed on to the caller's callback.
                    Debug.d(TAG, "onResponse:" + response.body().string());
                    if (callback != null) {
                        callback.onResponse(response);
                    }
                }
            });
        }
    }

    /**
     * Any of the four values may be null or empty and is then sent as an empty string. There is no
     * callback, so the outcome is only logged.
     */
    public void UploadCrash( String stack, String android, String model, String appver )
    {
            MultipartBuilder mbuilder = new MultipartBuilder();
            mbuilder.type(MultipartBuilder.FORM);
            addText( mbuilder, "stack", stack );
            addText( mbuilder, "android", android );
            addText( mbuilder, "model", model );
            addText( mbuilder, "appver", appver );
            RequestBody requestBody = mbuilder.build();
            final Request request = new Request.Builder()
                    .url(SERVER + "/autodora/uploadCrash.php")
                    .post(requestBody)
                    .build();
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Debug.d(TAG, "onFailure:" + request.urlString(), e);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    Debug.d(TAG, "onResponse:" + response.body().string());
                }
            });
    }
}
