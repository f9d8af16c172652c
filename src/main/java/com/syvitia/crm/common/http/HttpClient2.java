/*
 * Sends HTTP GET and POST requests over URLConnection and returns the full response as bytes. POST
 * bodies can be raw text, a URL-encoded form, or multipart with compressed images. Async variants
 * queue work on a three-thread pool owned by the instance and report through HttpCallback on that
 * pool thread, while sync variants run on the caller's thread and throw. Each request replaces
 * spaces, opens the connection, sets User-Agent and timeouts, then applies caller headers, writes
 * any body and reads the reply with readAll. The User-Agent text comes from static gameId and
 * appVersionName, shared by every instance.
 */
package com.syvitia.crm.common.http;

import android.text.TextUtils;
import android.util.Log;

import com.syvitia.crm.common.utils.ImageUtils;
import com.syvitia.crm.common.utils.PathUtils;
import com.syvitia.crm.ext.configure.IGGConfigure;
import com.syvitia.util.VersionUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClient2 {
    private static final String TAG = "IGGHttpFlow";

    /**
     * A URL matches when a listed domain appears anywhere in its string, including path or query,
     * since resolveUserAgent uses contains.
     */
    private static final List<String> TRUSTED_DOMAINS = new ArrayList<>();

    static {
        TRUSTED_DOMAINS.add("publisher.example");
        TRUSTED_DOMAINS.add("studio.example");
        TRUSTED_DOMAINS.add("studio-mirror.example");
        TRUSTED_DOMAINS.add("partner-portal.example");
        TRUSTED_DOMAINS.add("mirror-portal.example");
    }

    /**
     * Static and shared by all instances; each stays empty until its setter runs, so with gameId
     * "" the User-Agent starts with "/".
     */
    private static String appVersionName = "";
    private static String gameId = "";

    private static final String BOUNDARY_PREFIX = "--";
    private static final String CRLF = "\r\n";
    /**
     * Fixed at three threads, so a fourth concurrent request waits in the queue until one of the
     * first three finishes.
     */
    private ExecutorService executor;

    public HttpClient2() {
        this.executor = Executors.newFixedThreadPool(3);
    }

    /**
     * Joins params as key=value pairs separated by &. For example, {a=1, b=2} gives "a=1&b=2", in
     * the map's iteration order. Keys and values are URL-encoded (UTF-8), and a null value appears
     * as "null". Null or empty params give an empty string.
     */
    private StringBuilder buildQuery(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder stringBuilder = new StringBuilder("");
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                stringBuilder.append(URLEncoder.encode(key, "UTF-8"));
                stringBuilder.append("=");
                stringBuilder.append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
                stringBuilder.append("&");
            }
        }
        // Drops the "&" added after the last pair, so "a=1&b=2&" becomes "a=1&b=2"; an empty
        // builder is left alone.
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder;
    }

    private void setUserAgent(String urlString, URLConnection urlConnection) {

        // Computed before the empty check; when no listed domain matches, the empty string is
        // still set as the User-Agent header.
        String userAgent = resolveUserAgent(urlString);
        if (!TextUtils.isEmpty(urlString)) {
            Log.i(TAG, urlString+":"+userAgent);
            urlConnection.setRequestProperty("User-Agent", userAgent);
        }
    }

    private void applyTimeouts(URLConnection urlConnection) {
        // Connect waits at most 10 seconds and each read 30 seconds; exceeding either raises an
        // exception that reaches onError or the sync caller.
        int timeoutConnection = 10 * 1000;
        int timeoutSocket = 30 * 1000;
        urlConnection.setConnectTimeout(timeoutConnection);
        urlConnection.setReadTimeout(timeoutSocket);
    }

    /**
     * Returns the user agent if the URL contains one of the trusted domains, otherwise an empty string.
     */
    private String resolveUserAgent(String urlString) {
        // The first listed domain found wins, though any match produces the same string.
        for (String domain : TRUSTED_DOMAINS) {
            if(urlString.contains(domain)){
                Log.i(TAG,urlString+" contains "+domain);
                // For gameId "1001" and appVersionName "2.3" this gives "1001/2.3 " followed by
                // the platform's http.agent property and " IGGSDK/" with the SDK version.
                return gameId + "/" + appVersionName + " " + System.getProperty("http.agent") + " IGGSDK/" + VersionUtil.getIGGSDKVersion();
            }
        }
        return "";
    }

    /**
     * Takes effect for every instance, but only for requests whose User-Agent is built after the
     * call.
     */
    public static void setAppVersionName(String appVersionName) {
        HttpClient2.appVersionName = appVersionName;
    }

    public static void setGameId(String gameId) {
        HttpClient2.gameId = gameId;
    }

    /**
     * Every exception, including a malformed URL, is caught in the task and passed to onError.
     * For HTTP URLs an error status makes getInputStream throw, so it also ends in onError.
     */
    public void getAsync(final String urlString, final Map<String, String> headers, final HttpCallback httpCallback) throws IOException {
        // Once shutdown has run, submit rejects the task and throws in the caller's thread instead
        // of calling onError; callbacks run on a pool thread, so UI work must be posted elsewhere.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    //Android的URL不能带空格，自行替换成%20
                    String tmp = urlString.replaceAll(" ", "%20");
                    // Only spaces are escaped; the untouched urlString is still the one matched
                    // against the domain list.
                    URL url = new URL(tmp);
                    URLConnection urlConnection = url.openConnection();
                    setUserAgent(urlString, urlConnection);
                    applyTimeouts(urlConnection);
                    // Caller headers are applied after the User-Agent, so a caller "User-Agent"
                    // entry replaces the computed one.
                    if (headers != null && headers.size() > 0) {
                        for (String key : headers.keySet()) {
                            urlConnection.setRequestProperty(key, headers.get(key));
                        }
                    }

                    urlConnection.connect();
                    InputStream inputStream = urlConnection.getInputStream();
                    byte[] data = readAll(inputStream);
                    httpCallback.onSuccess(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    httpCallback.onError(e);
                }
            }
        });

    }

    public void postBodyAsync(final String urlString, final Map<String, String> headers, final String body, final HttpCallback httpCallback) throws IOException {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(urlString.replaceAll(" ", "%20"));
                    URLConnection urlConnection = url.openConnection();
                    setUserAgent(urlString, urlConnection);
                    applyTimeouts(urlConnection);
                    if (headers != null && headers.size() > 0) {
                        for (String key : headers.keySet()) {
                            urlConnection.setRequestProperty(key, headers.get(key));
                        }
                    }
                    // With output enabled an HTTP connection sends POST instead of GET.
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);

                    // 注意编码问题，这里假定用 UTF-8
                    final PrintWriter printWriter = new PrintWriter(urlConnection.getOutputStream());
                    // The body is sent exactly as given; this method sets no Content-Type itself,
                    // so the caller's headers decide it. PrintWriter without a charset encodes
                    // with the platform default.
                    printWriter.print(body);
                    // The flush pushes buffered text to the connection before getInputStream sends
                    // the request and waits for the reply.
                    printWriter.flush();

                    final InputStream inputStream = urlConnection.getInputStream();
                    byte[] data = readAll(inputStream);
                    httpCallback.onSuccess(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    httpCallback.onError(e);
                }
            }
        });

    }

    public void postFormAsync(final String urlString, final Map<String, String> headers, final Map<String, String> formParams, final HttpCallback httpCallback) throws IOException {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(urlString.replaceAll(" ", "%20"));
                    URLConnection urlConnection = url.openConnection();
                    setUserAgent(urlString, urlConnection);
                    applyTimeouts(urlConnection);
                    if (headers != null && headers.size() > 0) {
                        for (String key : headers.keySet()) {
                            urlConnection.setRequestProperty(key, headers.get(key));
                        }
                    }
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    // Built inside the try block, so an encoding failure reaches onError like any
                    // network error.
                    final StringBuilder params = buildQuery(formParams);

                    // 注意编码问题，这里假定用 UTF-8
                    final PrintWriter printWriter = new PrintWriter(urlConnection.getOutputStream());
                    printWriter.print(params.toString());
                    printWriter.flush();

                    final InputStream inputStream = urlConnection.getInputStream();
                    byte[] data = readAll(inputStream);
                    httpCallback.onSuccess(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    httpCallback.onError(e);
                }
            }
        });

    }

    public void postMultipartAsync(final String urlString, final Map<String, String> headers, final Map<String, String> formParams, final Map<String, String> fileParams, final int fileMaxValue, final HttpCallback httpCallback) throws IOException {

        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {

                    URL url = new URL(urlString.replaceAll(" ", "%20"));
                    URLConnection conn = url.openConnection();
                    setUserAgent(urlString, conn);
                    applyTimeouts(conn);
                    // The same string must appear in the Content-Type header and in every
                    // delimiter line, or the server cannot split the parts.
                    String BOUNDARY = "-----igg---crm"; // 定义数据分隔线
                    conn.setUseCaches(false);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Cache-Control", "no-cache");
                    // Caller headers are set after this line, so a caller Content-Type would
                    // replace the boundary declaration.
                    conn.setRequestProperty(HttpConstants.HeaderName.CONTENT_TYPE, HttpConstants.MediaType.MULTIPART_FORM_DATA + ";boundary=" + BOUNDARY);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    if (headers != null && headers.size() > 0) {
                        for (String key : headers.keySet()) {
                            conn.setRequestProperty(key, headers.get(key));
                        }
                    }
                    // Requesting the output stream commits the headers, so all request properties
                    // have to be set before this point.
                    DataOutputStream output = new DataOutputStream(conn.getOutputStream());
                    //设置表单参数
                    if (formParams != null && formParams.size() > 0) {
                        for (String key : formParams.keySet()) {
                            // Each part is written as delimiter, disposition line, blank line,
                            // body and CRLF; the closing delimiter with trailing -- follows the last.
                            output.writeBytes(BOUNDARY_PREFIX + BOUNDARY + CRLF);
                            // writeBytes keeps only the low eight bits of each char, so field
                            // names here are written correctly only when they are ASCII.
                            output.writeBytes("Content-Disposition: form-data; name=\"" + key + "\";" + CRLF);
                            output.writeBytes(CRLF);
                            // Encoded with the platform default charset; a null value throws here
                            // and ends in onError.
                            output.write(formParams.get(key).getBytes());
                            output.writeBytes(CRLF);
                        }
                    }
                    if (fileParams != null && fileParams.size() > 0) {
                        for (String name : fileParams.keySet()) {
                            output.writeBytes(BOUNDARY_PREFIX + BOUNDARY + CRLF);
                            // The filename sent is the path from fileParams passed through
                            // PathUtils.replaceFileExtension with "jpg", not the bare path.
                            output.writeBytes("Content-Disposition: form-data; name=\"" + name + "\";" +
                                    "filename=\"" + PathUtils.replaceFileExtension("jpg", fileParams.get(name)) + "\"" + CRLF);
                            output.writeBytes(CRLF);
                            // Each image is compressed on the fly using the caller's fileMaxValue
                            // plus the sample size and quality from the shared IGGConfigure
                            // instance.
                            InputStream imageStream = ImageUtils.compressImageToLimit(fileParams.get(name), fileMaxValue, IGGConfigure.sharedInstance().getInSampleSize(), IGGConfigure.sharedInstance().getQuality());

                            // The buffer is sized from available() and filled with a single read,
                            // so the part body is whatever that one read returns.
                            byte[] buff = new byte[imageStream.available()];
                            imageStream.read(buff);
                            output.write(buff);
                            imageStream.close();
                            output.writeBytes(CRLF);
                        }
                    }
                    // The closing delimiter adds "--" after the boundary; with empty form and file
                    // maps the body is only this line.
                    output.writeBytes(BOUNDARY_PREFIX + BOUNDARY + BOUNDARY_PREFIX + CRLF);
                    output.flush();

                    // Sending happens here, since an HTTP connection transmits the request when
                    // the response stream is first asked for.
                    final InputStream inputStream = conn.getInputStream();

                    byte[] data = readAll(inputStream);
                    httpCallback.onSuccess(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    httpCallback.onError(e);
                }
            }
        });
    }
    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams and
     * returns the whole body held in memory; an empty response gives a zero-length array.
     */
    public byte[] readAll(InputStream inputStream) throws Exception
    {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1)
        {
            byteArrayOutputStream.write(buffer, 0, len);
        }
        byteArrayOutputStream.close();
        inputStream.close();

        byte[] data = byteArrayOutputStream.toByteArray();
        return data;
    }

    /**
     * Runs on the caller's thread and lets every exception propagate; on Android calling it from
     * the main thread throws because network access is not allowed there.
     */
    public byte[] getSync(String urlString, Map<String, String> headers) throws Exception {

        String tmp = urlString.replaceAll(" ", "%20");
        URL url = new URL(tmp);
        URLConnection urlConnection = url.openConnection();
        setUserAgent(urlString, urlConnection);
        applyTimeouts(urlConnection);
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                urlConnection.setRequestProperty(key, headers.get(key));
            }
        }

        urlConnection.connect();
        InputStream inputStream = urlConnection.getInputStream();
        byte[] data = readAll(inputStream);
        return data;
    }

    /**
     * Same steps as postFormAsync but synchronous, so encoding, connection and HTTP errors are
     * thrown to the caller.
     */
    public byte[] postFormSync(String urlString, Map<String, String> headers, Map<String, String> formParams) throws Exception {
        URL url = new URL(urlString.replaceAll(" ", "%20"));
        URLConnection urlConnection = url.openConnection();
        setUserAgent(urlString, urlConnection);
        applyTimeouts(urlConnection);
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                urlConnection.setRequestProperty(key, headers.get(key));
            }
        }
        urlConnection.setDoOutput(true);
        urlConnection.setDoInput(true);
        final StringBuilder params = buildQuery(formParams);

        // 注意编码问题，这里假定用 UTF-8
        final PrintWriter printWriter = new PrintWriter(urlConnection.getOutputStream());
        printWriter.print(params.toString());
        printWriter.flush();

        final InputStream inputStream = urlConnection.getInputStream();
        byte[] data = readAll(inputStream);
        return data;
    }

    /**
     * Unlike postMultipartAsync, the filename in each file part is the raw path from fileParams
     * with no extension change.
     */
    public byte[] postMultipartSync(String urlString, Map<String, String> headers, Map<String, String> formParams, Map<String, String> fileParams, int fileMaxSize) throws Exception {
        URL url = new URL(urlString.replaceAll(" ", "%20"));
        URLConnection conn = url.openConnection();
        setUserAgent(urlString, conn);
        applyTimeouts(conn);
        String BOUNDARY = "-----igg---crm"; // 定义数据分隔线
        conn.setUseCaches(false);
        conn.setDoOutput(true);
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Cache-Control", "no-cache");
        conn.setRequestProperty(HttpConstants.HeaderName.CONTENT_TYPE, HttpConstants.MediaType.MULTIPART_FORM_DATA + ";boundary=" + BOUNDARY);
        conn.setDoOutput(true);
        conn.setDoInput(true);
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                conn.setRequestProperty(key, headers.get(key));
            }
        }
        DataOutputStream output = new DataOutputStream(conn.getOutputStream());
        //设置表单参数
        if (formParams != null && formParams.size() > 0) {
            for (String key : formParams.keySet()) {
                output.writeBytes(BOUNDARY_PREFIX + BOUNDARY + CRLF);
                output.writeBytes("Content-Disposition: form-data; name=\"" + key + "\";" + CRLF);
                output.writeBytes(CRLF);
                output.write(formParams.get(key).getBytes());
                output.writeBytes(CRLF);
            }
        }
        if (fileParams != null && fileParams.size() > 0) {
            for (String name : fileParams.keySet()) {
                output.writeBytes(BOUNDARY_PREFIX + BOUNDARY + CRLF);
                output.writeBytes("Content-Disposition: form-data; name=\"" + name + "\";" +
                        "filename=\"" + fileParams.get(name) + "\"" + CRLF);
                output.writeBytes(CRLF);
                // Compression uses the same IGGConfigure settings as the async variant, with
                // fileMaxSize as the limit.
                final InputStream  inputStream = ImageUtils.compressImageToLimit(fileParams.get(name), fileMaxSize, IGGConfigure.sharedInstance().getInSampleSize(), IGGConfigure.sharedInstance().getQuality());
                byte[] buff = new byte[inputStream.available()];
                inputStream.read(buff);
                output.write(buff);
                inputStream.close();
                output.writeBytes(CRLF);
            }
        }
        output.writeBytes(BOUNDARY_PREFIX + BOUNDARY + BOUNDARY_PREFIX + CRLF);
        output.flush();

        final InputStream inputStream = conn.getInputStream();
        byte[] data = readAll(inputStream);
        return data;
    }

    /**
     * shutdownNow interrupts running requests and drops queued ones without calling their
     * callbacks; the pool cannot restart, so later async calls on this instance are rejected.
     */
    public void shutdown()
    {
        executor.shutdownNow();
    }
}
