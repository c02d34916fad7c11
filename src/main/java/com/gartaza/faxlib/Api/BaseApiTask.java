/*
 * Runs one HTTP API call off the main thread as an AsyncTask and hands the outcome to a callback
 * as an ApiResult. onPreExecute takes a partial wake lock and starts the TaskListener.
 * doInBackground then builds the common headers, lets the subclass build the request, executes it,
 * reads the body while publishing progress, and passes the text to the subclass's parseResponse.
 * Network exceptions become NetworkException results and every other Exception becomes a plain
 * error result, so no Exception escapes doInBackground. onPostExecute dismisses the listener,
 * calls the callback and releases the wake lock.
 */
package com.gartaza.faxlib.Api;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;

import com.gartaza.faxlib.FaxLibManager;

import app.fax.AccountManager;
import app.fax.NetworkException;
import app.fax.VpnDetector;
import app.fax2.StringIds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Locale;

import javax.net.ssl.SSLHandshakeException;
import com.google.gson.Gson;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract public class BaseApiTask<P, T> extends AsyncTask<P, Integer, ApiResult<T>> {

    static final String tag = BaseApiTask.class.getSimpleName();
    static final Logger log = LoggerFactory.getLogger(tag);

    public static final MediaType mediaTypePng = MediaType.parse("image/png");
    public static final MediaType mediaTypePdf = MediaType.parse("application/pdf");
    public static final MediaType mediaTypeJson = MediaType.parse("application/json; charset=utf-8");

    /**
     * Share of the 0 to 100 progress scale given to building and sending the request; reading the
     * body fills the remaining 100 minus baseProgress. It is protected and non-final, so a
     * subclass can set it before execute.
     */
    protected int baseProgress = 10;
    /**
     * Created and acquired in onPreExecute, released in onPostExecute or onCancelled; it stays
     * null until onPreExecute runs.
     */
    private PowerManager.WakeLock wakeLock;

    protected Context context;

    /**
     * Receives onStart before the call, onProgress while it runs and dismiss once the result is
     * delivered.
     */
    TaskListener progressHandler;

    /**
     * The JSON de/serialiser for the API client.
     */
    protected static Gson gson = new Gson();

    /**
     * Written in setCallback and read in onPostExecute, both synchronized on the task, so a
     * callback set from another thread before the result arrives is the one that gets called.
     */
    protected ApiCallback<T> callback;

    /**
     * Stores the context used for locale, resources and the wake lock. The listener gets onFinish
     * here at construction, before onStart is called in onPreExecute.
     */
    public BaseApiTask(Context context, TaskListener progressHandler) {
        this.context = context;
        this.progressHandler = progressHandler;
        progressHandler.onFinish();
    }


    /**
     * Subclasses turn the task parameters into a request on a builder that already carries the
     * common headers; anything thrown here becomes an error ApiResult.
     */
    abstract Request buildRequest(Request.Builder requestBuilder, P... p) throws Exception;


    /**
     * Subclasses turn the UTF-8 body text into an ApiResult; anything thrown here also becomes an
     * error ApiResult.
     */
    abstract ApiResult<T> parseResponse(String resultJson) throws Exception;

    /**
     * Starts every request with the common headers: language preference, client id and version,
     * app language, device ids, model, manufacturer, SDK level and VPN state; app_name is added
     * only when the config has one.
     */
    public Request.Builder buildHeaders() {
        Request.Builder requestBuilder = new Request.Builder();
        String language;
        Locale locale = context.getResources().getConfiguration().locale;
        // Only a locale equal to zh_CN maps to simplified Chinese. Any other Chinese locale, such
        // as zh_TW, maps to traditional, and every other language falls back to en-US.
        if (locale.equals(Locale.CHINA)) {
            language = "zh-Hans";
        } else if (locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            language = "zh-Hant";
        } else {
            language = "en-US";
        }

        // Sent as, for example, zh-Hant;q=1.0.
        requestBuilder.addHeader("Accept-Language", String.format("%s;q=1.0", language));
        String appClientId = ApiClient.getInstance().config.getClientId();
        String app_client_version = AccountManager.getInstance().getAppVersion();
        String app_language = AccountManager.getInstance().getStringOrEmpty(StringIds.appLanguage);
        String android_id = FaxLibManager.getInstance().getConfig().getAndroidId();
        String gsf_id = FaxLibManager.getInstance().getConfig().getGsfId();

        requestBuilder.addHeader("app_client", appClientId);
        requestBuilder.addHeader("app_client_version", app_client_version);
        requestBuilder.addHeader("app_language", app_language);
        requestBuilder.addHeader("android_id", android_id);
        requestBuilder.addHeader("android_device", Build.MODEL);
        requestBuilder.addHeader("android_manufacturer", Build.MANUFACTURER);
        requestBuilder.addHeader("android_os_version", String.valueOf(Build.VERSION.SDK_INT));
        requestBuilder.addHeader("android_gsf_id", gsf_id);
        // The VPN state travels as its numeric code formatted as a decimal.
        requestBuilder.addHeader("vpn_status", String.format("%d", VpnDetector.peekInstance().getVpnState().getCode()));

        String appName = FaxLibManager.getInstance().getConfig().getName();
        if (appName != null) {
            requestBuilder.addHeader("app_name", appName);
        }
        return requestBuilder;
    }

    /**
     * Reports progress in the 0 to 100 range. The request phase covers up to baseProgress, and
     * streaming the body covers the rest.
     */
    @Override
    protected ApiResult<T> doInBackground(P... p) {

        // The IOException subtypes for timeout, refused connection, TLS handshake and unknown host
        // are caught before the generic Exception. Their user-facing text comes from localized
        // strings, except in the TLS case.
        try {
            // With baseProgress 10, the three steps before any body is read are 10/3 = 3, 10/3*2 =
            // 6 (integer division) and 10.
            publishProgress(baseProgress / 3);
            Request request = buildRequest(buildHeaders(), p);
            publishProgress(baseProgress / 3 * 2);
            // Runs the call synchronously on this worker thread. Network failures thrown here skip
            // the inner try and go straight to the outer catches.
            Response httpResponse = ApiClient.getInstance().getHttpClient().newCall(request).execute();
            publishProgress(baseProgress);

            int diffProgress = 100 - baseProgress;
            httpResponse.body().contentLength();
            InputStream instream = null;
            try {
                instream = httpResponse.body().byteStream();
                byte[] tmp = new byte[4096];
                // contentLength is -1 when the server declares no length; then the 1048576-byte
                // check below does not apply and progress stays at baseProgress until the end.
                long total = httpResponse.body().contentLength();
                //最多1M
                if (total > 1048576)
                    throw new Exception("Your return file size too larger!");
                ByteArrayOutputStream outstream = new ByteArrayOutputStream();
                long downed = 0;
                int l;
                // Reads 4096-byte chunks into memory until end of stream, checking for
                // cancellation after each chunk.
                for (; ; ) {
                    l = instream.read(tmp);
                    if (l == -1) {
                        break;
                    }
                    downed += l;
                    outstream.write(tmp, 0, l);

                    // Maps bytes read onto the remaining range in long arithmetic. For example,
                    // with total 8192 and 4096 read, progress is 10 + 4096 * 90 / 8192 = 55.
                    publishProgress(baseProgress + (total > 0 ? (int) (downed * diffProgress / total) : 0));

                    // Cancellation is noticed only between chunks; the thrown Exception reaches
                    // the generic catch and becomes an error result.
                    if (isCancelled())
                        throw new Exception("Have been cancel");
                }
                // The body is decoded as UTF-8 whatever charset the response headers name.
                return parseResponse(outstream.toString("UTF-8"));
            } catch (IOException ex) {
                // Read failures are logged, then rethrown so the outer catches can map them to
                // NetworkException or a plain error.
                log.error(ex.getMessage());
                throw ex;
            } finally {
                // Closes the body stream on every exit from the read, including the size check,
                // cancellation and parse failures.
                if (instream != null) instream.close();
            }
        } catch (SocketTimeoutException ex) {
            log.error(ex.getMessage());
            return new ApiResult<>(new NetworkException(AccountManager.getInstance().getStringOrEmpty(StringIds.requestTimeout), ex));
        } catch (ConnectException ex) {
            log.error(ex.getMessage());
            return new ApiResult<>(new NetworkException(AccountManager.getInstance().getStringOrEmpty(StringIds.connectionError), ex));
        } catch (SSLHandshakeException ex) {
            log.error(ex.getMessage());
            // A TLS handshake failure gets a fixed English message rather than a localized string.
            return new ApiResult<>(new NetworkException("Your Connection is Not Secure", ex));
        } catch (UnknownHostException ex) {
            log.error(ex.getMessage());
            return new ApiResult<>(new NetworkException(AccountManager.getInstance().getStringOrEmpty(StringIds.connectionError), ex));
        } catch (Exception ex) {
            // Everything else, including parse failures, cancellation, the size limit and a
            // missing parameter, is returned as the exception itself.
            ex.printStackTrace();
            log.error(ex.getMessage());
            return new ApiResult<>(ex);
        }
    }

    /**
     * Runs on the main thread after a doInBackground that was not cancelled. The listener is
     * dismissed before the result is delivered, and the wake lock is released last.
     */
    @Override
    protected void onPostExecute(ApiResult<T> tApiResult) {
        synchronized (this) {
            if (progressHandler != null) {
                progressHandler.dismiss();
            }
            if (callback != null) {
                callback.onResult(tApiResult);
            }
        }
        wakeLock.release();
    }

    @Override
    protected void onCancelled(ApiResult<T> tApiResult) {
        // A cancelled task gets no onPostExecute, so its wake lock is released here.
        wakeLock.release();
    }


    /**
     * Forwards only the first published value, always against a maximum of 100.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        progressHandler.onProgress(values[0], 100);
    }

    /**
     * Synchronized with onPostExecute so the callback is not read while it is being replaced.
     */
    public void setCallback(ApiCallback<T> callback) {
        synchronized (this) {
            this.callback = callback;
        }
    }

    /**
     * Runs on the main thread before doInBackground, so the wake lock is held and the listener
     * started before the request is built.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A partial wake lock keeps the CPU running while the request runs. It is tagged with the
        // concrete task class name and held until onPostExecute (onCancelled for a cancelled task).
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wakeLock.acquire();
        progressHandler.onStart();
    }

}
