package com.fennero.core.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fennero.core.CoreApplication;
import com.fennero.core.Interfaces.FutureCallback;
import com.fennero.core.Interfaces.ProgressCallback;
import com.fennero.core.singletons.CApplication;
import org.androidannotations.api.BackgroundExecutor;
import com.fennero.core.utils.ITLog;
import com.fennero.core.utils.Profiler;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import core.client.entity.SettingManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helper class that provides routines to communicate with
 * Web API services
 */

public class HTTPHelper
{
    private static final String TAG = HTTPHelper.class.getSimpleName();

    /**
     * Timeout (in ms) we specify for each http request
     */
    public static final int TIMEOUT_CONNECTION = 5000;

    /**
     * Timeout (in ms) for reading response
     */
    public static final int TIMEOUT_READ = 10000;

    /**
     * Unknown file size
     */
    public static final int UNKNOWN_FILE_SIZE = -1;

    /**
     * Makes an asynchronous call to a given url and returns the result of that call
     * to callback
     *
     * @param url      service's URL
     * @param payload  JSON data to post
     */
    public static void postAsJson(final String url, final String payload, final FutureCallback<JSONObject> onComplete)
    {
        if (onComplete == null)
        {
            ITLog.w(TAG, "postAsJson: null callback passed, result is not used");
        }

        // Runs on a background worker, so onComplete is called on that thread and not on the
        // caller's.
        BackgroundExecutor.execute(new BackgroundExecutor.Task(TAG, 0, "")
            {

                @Override
                public void execute()
                {
                    JSONObject response = postAsJsonSync(url, payload);
                    if (onComplete != null)
                    {
                        // The exception argument is always null. A failed request, an empty body
                        // or a body that is not a JSON object all arrive as a null response.
                        onComplete.onCompleted(null, response);
                    }
                }
            }
        );
    }

    /**
     * Executes a synchronous call to a given url and returns the result of that call
     *
     * @param url      service's URL
     * @param payload  JSON data to post
     */
    public static JSONObject postAsJsonSync(final String url, final String payload)
    {
        return postAsJsonSync(url, payload, null);
    }

    /**
     * Executes a synchronous call to a given url and returns the result of that call
     *
     * @param url      service's URL
     * @param payload  JSON data to post
     * @param headers  if not null headers will be set to request
     */
    public static JSONObject postAsJsonSync(String url, String payload, HashMap<String, String> headers)
    {
        String response = postSync(url, payload, headers);
        // An empty or missing body gives null without a parse attempt.
        if (response != null && response.length() > 0)
        {
            try
            {
                return new JSONObject(response);
            }
            catch (JSONException e)
            {
                ITLog.e(TAG, "failed to create json object", e);
            }
        }
        return null;
    }

    /**
     * Makes an asynchronous call to a given url and returns the result of that call
     * to callback
     *
     * @param url      service's URL
     * @param payload  JSON data to post
     */
    public static void post(final String url, final String payload, final FutureCallback<String> onComplete)
    {
        if (onComplete == null)
        {
            ITLog.w(TAG, "post: null callback passed, result is not used");
        }

        BackgroundExecutor.execute(new BackgroundExecutor.Task(TAG, 0, "")
            {

                @Override
                public void execute()
                {
                    String response = HTTPHelper.postSync(url, payload);
                    if (onComplete != null)
                    {
                        onComplete.onCompleted(null, response);
                    }
                }
            }
        );
    }

    /**
     * Executes a synchronous call to a given url and returns the result of that call
     *
     * @param url      service's URL
     * @param payload  String data to post
     */
    public static String postSync(String url, String payload)
    {
        return postSync(url, payload, null);
    }

    /**
     * Executes a synchronous call to a given url and returns the result of that call
     *
     * @param url      service's URL
     * @param payload  String data to post
     * @param headers  if not null headers will be set to request
     */
    public static String postSync(String url, String payload, HashMap<String, String> headers)
    {
        ITLog.d(TAG, "=====");
        ITLog.d(TAG, "postSync: start [ " + url + " ]");
        ITLog.d(TAG, "postSync: request: " + payload);
        ITLog.d(TAG, "=====");
        StringBuilder result = new StringBuilder();
        HttpURLConnection connection = null;

        // Called again in finally so that it runs on every exit path, including the early returns.
        Profiler.p("POST-SYNC");
        try
        {
            URL targetUrl = new URL(url);
            connection = (HttpURLConnection) targetUrl.openConnection();
            connection.setConnectTimeout(TIMEOUT_CONNECTION);
            connection.setReadTimeout(TIMEOUT_READ);
            connection.setDoOutput(true);
            // A value of 0 selects the default chunk size. The body is sent with chunked transfer
            // encoding and no Content-Length.
            connection.setChunkedStreamingMode(0);
            connection.setRequestProperty("Content-Type", "application/json");
            // Set after the default Content-Type, so a "Content-Type" entry in headers replaces
            // it.
            if (headers != null)
            {
                for (String key : headers.keySet())
                {
                    String value = headers.get(key);
                    connection.setRequestProperty(key, value);
                }
            }
            // The method must be set before connect(); after that HttpURLConnection rejects the
            // change.
            connection.setRequestMethod("POST");

            connection.connect();

            //send the POST out
            OutputStream os = new BufferedOutputStream(connection.getOutputStream());
            // The payload must not be null: the NullPointerException is not among the caught
            // types. getBytes() uses the platform charset.
            os.write(payload.getBytes());
            os.flush();
            os.close();

            //read the response
            BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
            String line;
            // readLine drops line breaks, so a body "a\nb" comes back as "ab".
            while ((line = br.readLine()) != null)
            {
                result.append(line);
            }
            br.close();
        }
        catch (MalformedURLException e)
        {
            ITLog.w(TAG, "Malformed URL: " + url);
            return null;
        }
        catch (IOException ex)
        {
            // This also covers HTTP error statuses, because getInputStream throws for 4xx and 5xx
            // responses.
            ITLog.w(TAG, "postSync: failed", ex);
            return null;
        }
        finally
        {
            Profiler.p("POST-SYNC");
            if (connection != null)
            {
                connection.disconnect();
            }
        }

        ITLog.d(TAG, "=====");
        ITLog.d(TAG, "postSync: end [ " + url + " ]");
        ITLog.d(TAG, "postSync: response: " + result.toString());
        ITLog.d(TAG, "=====");

        // An empty body maps to null, the same value as a failure.
        return result.length() == 0 ? null : result.toString();
    }

    /**
     * Makes an asynchronous call to retrieve a JSON object from the webservice
     *
     * @param strUrl   service URL
     * @param callback callback that receives the resulting data
     */
    public static void getAsJson(final String strUrl, final FutureCallback<JSONObject> callback)
    {
        if (callback == null)
        {
            ITLog.w(TAG, "getAsyncAsJson: null callback passed, result is not used");
        }
        BackgroundExecutor.execute(new BackgroundExecutor.Task(TAG, 0, "")
            {

                @Override
                public void execute()
                {
                    // As in postAsJson, the callback runs on the worker thread and never receives
                    // an exception.
                    JSONObject response = getAsJsonSync(strUrl);
                    if (callback != null)
                    {
                        callback.onCompleted(null, response);
                    }
                }
            }
        );
    }


    /**
     * Makes an asynchronous call to retrieve a string from the webservice
     *
     * @param strUrl   service URL
     * @param callback callback that receives the resulting data
     */
    public static void get(final String strUrl, final FutureCallback<String> callback)
    {
        if (callback == null)
        {
            ITLog.w(TAG, "getAsync: null callback passed, result is not used");
        }
        BackgroundExecutor.execute(new BackgroundExecutor.Task(TAG, 0, "")
            {

                @Override
                public void execute()
                {
                    String response = getSync(strUrl);
                    if (callback != null)
                    {
                        callback.onCompleted(null, response);
                    }
                }
            }
        );
    }

    /**
     * Makes a synchronous call to retrieve a JSON object from the webservice
     *
     * @param url service URL
     * @return result of the call
     */
    public static JSONObject getAsJsonSync(String url)
    {
        // getSync returns "" for an empty body. That fails to parse here, gets logged and gives
        // null.
        String response = getSync(url);
        if (response != null)
        {
            try
            {
                JSONObject obj = new JSONObject(response);
                return obj;
            }
            catch (JSONException e)
            {
                ITLog.e(TAG, "failed to create json object", e);
            }
        }
        return null;
    }

    /**
     * Makes a synchronous call to retrieve a string from the webservice
     *
     * @param url service URL
     * @return result of the call
     */
    public static String getSync(String url)
    {
        ITLog.d(TAG, "=====");
        ITLog.d(TAG, "getSync: start [ " + url + " ]");
        ITLog.d(TAG, "=====");
        String id = "get-sync";
        Profiler.profile(id);
        StringBuilder response = new StringBuilder();

        HttpURLConnection con = null;
        try
        {
            URL targetUrl = new URL(url);
            con = (HttpURLConnection) targetUrl.openConnection();
            con.setConnectTimeout(HTTPHelper.TIMEOUT_CONNECTION);
            con.setReadTimeout(HTTPHelper.TIMEOUT_READ);
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestMethod("GET");
            con.connect();

            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
            String line;
            while ((line = br.readLine()) != null)
            {
                response.append(line);
            }
            br.close();
        }
        catch (Exception ex)
        {
            ITLog.w(TAG, "getSync failed", ex);
            return null;
        }
        finally
        {
            double t = Profiler.profile(id);
            ITLog.d(TAG, String.format("get-sync: %.3f ms", t));
            if (con != null)
                con.disconnect();
        }
        ITLog.d(TAG, "=====");
        ITLog.d(TAG, "getSync: end [ " + url + " ]");
        ITLog.d(TAG, "response: " + response.toString());
        ITLog.d(TAG, "=====");

        // Unlike postSync, an empty body comes back as "" and not null.
        return response.toString();
    }

    /**
     * Downloads a file specified by URL and asynchronously returns it
     * to the file callback
     *
     * @param url            file location
     * @param outputFilePath path where to store downloaded file (including filename)
     * @param onProgress     progress callback
     * @param onComplete     callback for returning an instance of File containing the file
     */
    public static void downloadFile(final String url, final String outputFilePath, final ProgressCallback onProgress, final FutureCallback<File> onComplete)
    {
        // Checked on the caller's thread. On this path onComplete is called synchronously.
        if (!HTTPHelper.isNetworkConnected())
        {
            if (onComplete != null)
            {
                onComplete.onCompleted(
                    new Exception("no network connection"),
                    null
                );
            }

            return;
        }


        BackgroundExecutor.execute(new BackgroundExecutor.Task(TAG, 0, "")
            {

                @Override
                public void execute()
                {
                    File f = downloadFileSync(url, outputFilePath, onProgress);

                    if (onComplete != null)
                    {
                        // f is null if the download failed, and an exception is passed with it.
                        onComplete.onCompleted(f == null ? new Exception("download failed") : null, f);
                    }
                }
            }
        );
    }

    /**
     * Downloads a file specified by URL and returns it
     *
     * @param url      file location
     * @param filePath path where to store downloaded file (including filename)
     * @return downloaded file or null if there is no network connection or the download fails
     */
    public static File downloadFileSync(String url, String filePath, ProgressCallback onProgress)
    {
        if (!HTTPHelper.isNetworkConnected())
        {
            // No network connection
            return null;
        }

        ITLog.d(TAG, "=====");
        ITLog.d(TAG, "downloadFileSync: start [ " + url + " ]");
        ITLog.d(TAG, "=====");
        Request request = new Request.Builder().url(url).build();
        OkHttpClient client = new OkHttpClient();
        OutputStream output = null;
        InputStream input = null;
        File dlFile = null;
        try
        {
            // The body is saved only for a successful HTTP status.
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful())
            {
                response.body().close();
                throw new IOException("HTTP status " + response.code());
            }
            dlFile = new File(filePath);
            // mkdirs creates the whole path, including the file name, as directories. delete then
            // removes that last empty directory, or an existing file, leaving only the parents so
            // the stream can create the file.
            dlFile.mkdirs();
            dlFile.delete();
            long offset = 0;
            input = new BufferedInputStream(response.body().byteStream());
            output = new FileOutputStream(dlFile);

            byte data[] = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1)
            {
                offset += count;

                output.write(data, 0, count);
            }
        }
        catch (Exception ex)
        {
            ITLog.e(TAG, "DOWNLOAD FAILED", ex);
            if (dlFile != null)
            {
                dlFile.delete();
                dlFile = null;
            }
        }
        finally
        {
            // If the request failed before the streams opened, output is null, and the resulting
            // exception ends up in the empty catch.
            try
            {
                output.flush();
                output.close();
            }
            catch (Exception ignore)
            {
            }
            try
            {
                input.close();
            }
            catch (Exception ignore)
            {
            }
        }

        ITLog.d(TAG, "=====");
        ITLog.d(TAG, "downloadFileSync: end [ " + url + " ]");
        ITLog.d(TAG, "=====");

        return dlFile;
    }

    public static NetworkInfo getNetworkInfo(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network.
        return cm.getActiveNetworkInfo();
    }

    /**
     * Check if there is any connectivity
     *
     * @return true if connected or connecting
     */
    public static boolean isNetworkConnected()
    {
        ConnectivityManager cm = (ConnectivityManager) CoreApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A connection still being set up counts as connected, so a download may start before the
        // link is usable.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        return isConnected;
    }

    /**
     * Check if here is connection via WIFI
     */
    public static boolean isConnectedWifi()
    {
        NetworkInfo netInf = getNetworkInfo(CApplication.getInstance().getContext());
        // Stricter than isNetworkConnected: it must be fully connected, not just connecting.
        return netInf != null && netInf.isConnected() && netInf.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Performs a ping request to an active web api service
     * to check if it's accessible
     *
     * @return true if service is available
     */
    public static boolean isServiceAvailable()
    {
        String id = "ping";
        Profiler.profile(id);
        StringBuilder response = new StringBuilder();

        HttpURLConnection con = null;
        try
        {
            // The path is appended directly, so the environment service URL must end with a slash.
            URL targetUrl = new URL(SettingManager.getEnvironmentServiceUrl() + "UserService/help");
            con = (HttpURLConnection) targetUrl.openConnection();
            con.setConnectTimeout(HTTPHelper.TIMEOUT_CONNECTION);
            con.setReadTimeout(HTTPHelper.TIMEOUT_READ);
            con.setRequestMethod("GET");
            con.connect();

            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
            String line;
            while ((line = br.readLine()) != null)
            {
                response.append(line);
                // Only the first line matters. If that line is empty, the service is reported as
                // unavailable.
                break;
            }
            br.close();
        }
        catch (Exception ex)
        {
            ITLog.w(TAG, "ping failed", ex);
            return false;
        }
        finally
        {
            if (con != null)
                con.disconnect();
            Profiler.profile(id);
        }
        return response.length() > 0;
    }

    /***
     * Checks if server is reachable using socket connection
     * @param address IP or URL
     * @param port server default port
     * @param timeout timeout in milliseconds
     * @return true if the connection succeeded
     */
    public static boolean pingServer(InetAddress address, int port,int timeout)
    {
        boolean result = false;

        Socket socket = new Socket();
        try
        {
            // A timeout of 0 means wait indefinitely. Only the TCP connect is tried; no data is
            // sent.
            socket.connect(new InetSocketAddress(address, port), timeout);
            result = true;
        }
        catch (IOException e)
        {
        }
        finally
        {
            try
            {
                socket.close();
            }
            catch (IOException ignore)
            {
            }
        }

        return result;
    }
}
