/*
 * Performs HTTP GET, form POST and multipart POST requests over URLConnection, both blocking and
 * asynchronously on a pool of three threads that report through a callback. Each request escapes
 * spaces in the URL, sets the shared User-Agent and fixed timeouts, copies the caller's headers,
 * writes any body, then reads the whole response into a byte array through readStream. Multipart
 * requests write text fields first, then each file as a compressed image, then the closing
 * boundary. cancelAllRequest shuts the pool down for good, while the blocking methods keep
 * working.
 */
package com.syvitia.crm.common.net;

import com.syvitia.crm.common.utils.IGGImageUtils;
import com.syvitia.crm.common.utils.IGGPathUtils;
import com.syvitia.crm.ext.configure.IGGConfigure;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * http请求协助类
 */
public class IGGHttpFlow {

    /**
     * Prefix of every multipart delimiter line; the closing delimiter also ends with it.
     */
    private static final String TWO_HYPHENS = "--";

    /**
     * Separates multipart header lines, the blank line before each part body, and the end of each
     * body.
     */
    private static final String CRLF = "\r\n";

    /**
     * 自定义UA
     */
    private static String customUserAgent = System.getProperty("http.agent");

    /**
     * 并发线程数
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(3);

    /**
     * Joins params as key=value pairs separated by '&', without URL encoding, then drops the
     * trailing '&'. Example: a=1 and b=2 give "a=1&b=2", in the map's iteration order; null or
     * empty input gives an empty builder.
     */
    private StringBuilder getPostParam(Map<String, String> params) {
        StringBuilder postParams = new StringBuilder("");

        if(params != null && params.size() > 0) {
            for(String key : params.keySet()) {
                postParams.append(key);
                postParams.append("=");
                postParams.append(params.get(key));
                postParams.append("&");
            }
        }

        if(postParams.length() > 0) {
            postParams.deleteCharAt(postParams.length() - 1);
        }
        return postParams;
    }

    /**
     * 设置自定义UA
     * @param customUserAgent
     */
    public static void setCustomUserAgent(String customUserAgent) {
        // Static, so the new value applies to every instance for requests built after the call.
        IGGHttpFlow.customUserAgent = customUserAgent;
    }

    private void setURLConnectionTimeout(URLConnection uc) {
        // A connect must finish within 10 seconds and each read must get data within 30 seconds,
        // or the request fails with an exception.
        uc.setConnectTimeout(10000);
        uc.setReadTimeout(30000);
    }

    /**
     * 异步GET请求（通过URLConnection）
     * @param url url
     * @param head 请求头
     * @param igcrmAPIHttpCallback 回调
     * @throws IOException
     */
    public void asyncGetRequestByURLConnection(final String url, final Map<String, String> head, final IGGBaseHttpCallback igcrmAPIHttpCallback) throws IOException {
        // Returns at once; the request runs on a pool thread, and the callback is invoked on that
        // thread rather than the caller's.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only spaces are escaped; every other character must already be encoded by
                    // the caller. The local URL declared next shadows the url parameter.
                    String url1 = url.replaceAll(" ", "%20");
                    URL url = new URL(url1);
                    URLConnection uc = url.openConnection();
                    uc.setRequestProperty("User-Agent", customUserAgent);
                    setURLConnectionTimeout(uc);

                    // Caller headers are set after the User-Agent, so a User-Agent entry in head
                    // replaces the default.
                    if (head != null && head.size() > 0) {
                        for (String key : head.keySet()) {
                            uc.setRequestProperty(key, head.get(key));
                        }
                    }
                    uc.connect();

                    InputStream is = uc.getInputStream();
                    byte[] responseAry = readStream(is);

                    igcrmAPIHttpCallback.onResponse(responseAry);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, such as a bad URL, a timeout or an HTTP error status raised
                    // by getInputStream, reaches onFailure; if onResponse itself throws, onFailure
                    // is called too.
                    igcrmAPIHttpCallback.onFailure(e);
                }

            }
        });
    }

    /**
     * 异步POST请求（通过URLConnection）
     * @param url url
     * @param head 请求头
     * @param paramsStr post参数
     * @param igcrmAPIHttpCallback 回调
     * @throws IOException
     */
    public void asyncPostRequestByURLConnection(final String url, final Map<String, String> head, final String paramsStr, final IGGBaseHttpCallback igcrmAPIHttpCallback) throws IOException {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String url1 = url.replaceAll(" ", "%20");
                    URL url = new URL(url1);
                    URLConnection uc = url.openConnection();
                    uc.setRequestProperty("User-Agent", customUserAgent);
                    setURLConnectionTimeout(uc);

                    if (head != null && head.size() > 0) {
                        for (String key : head.keySet()) {
                            uc.setRequestProperty(key, head.get(key));
                        }
                    }

                    // Enabling output makes the connection send a body, which for HTTP turns the
                    // request into a POST.
                    uc.setDoOutput(true);
                    uc.setDoInput(true);

                    // 写入post参数
                    PrintWriter out = new PrintWriter(uc.getOutputStream());
                    // The body is written as given; no Content-Type is set here, so any required
                    // type must come in head.
                    out.print(paramsStr);
                    // Flushing pushes the writer's buffered text to the connection before the
                    // response is requested.
                    out.flush();

                    InputStream is = uc.getInputStream();
                    byte[] responseAry = readStream(is);

                    igcrmAPIHttpCallback.onResponse(responseAry);
                } catch (Exception e) {
                    e.printStackTrace();
                    igcrmAPIHttpCallback.onFailure(e);
                }
            }
        });
    }

    /**
     * 异步POST请求（通过URLConnection）
     * @param url url
     * @param head 请求头
     * @param params post参数
     * @param igcrmAPIHttpCallback 回调
     * @throws IOException
     */
    public void asyncPostRequestByURLConnection(final String url, final Map<String, String> head, final Map<String, String> params, final IGGBaseHttpCallback igcrmAPIHttpCallback) throws IOException {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String url1 = url.replaceAll(" ", "%20");
                    URL url = new URL(url1);
                    URLConnection uc = url.openConnection();
                    uc.setRequestProperty("User-Agent", customUserAgent);
                    setURLConnectionTimeout(uc);

                    if (head != null && head.size() > 0) {
                        for (String key : head.keySet()) {
                            uc.setRequestProperty(key, head.get(key));
                        }
                    }

                    uc.setDoOutput(true);
                    uc.setDoInput(true);

                    // Keys and values are not encoded, so any '&' or '=' in them must already be
                    // escaped by the caller.
                    StringBuilder postParams = getPostParam(params);

                    // 写入post参数
                    PrintWriter out = new PrintWriter(uc.getOutputStream());
                    out.print(postParams.toString());
                    out.flush();

                    InputStream is = uc.getInputStream();
                    byte[] responseAry = readStream(is);

                    igcrmAPIHttpCallback.onResponse(responseAry);
                } catch (Exception e) {
                    e.printStackTrace();
                    igcrmAPIHttpCallback.onFailure(e);
                }
            }
        });
    }

    /**
     * 异步POST请求（通过URLConnection）
     * @param url url
     * @param head 请求头
     * @param params post参数
     * @param fileParams post文件
     * @param fileSize 文件size
     * @param igcrmAPIHttpCallback 回调
     * @throws IOException
     */
    public void asyncPostRequestByURLConnection(final String url, final Map<String, String> head, final Map<String, String> params, final Map<String, String> fileParams, final int fileSize, final IGGBaseHttpCallback igcrmAPIHttpCallback) throws IOException {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String url1 = url.replaceAll(" ", "%20");
                    URL url = new URL(url1);
                    URLConnection uc = url.openConnection();
                    uc.setRequestProperty("User-Agent", customUserAgent);
                    setURLConnectionTimeout(uc);

                    // Caching is off and keep-alive requested; the Content-Type declares the
                    // boundary that each delimiter below repeats after two hyphens.
                    uc.setUseCaches(false);
                    uc.setDoOutput(true);
                    uc.setRequestProperty("Connection", "Keep-Alive");
                    uc.setRequestProperty("Cache-Control", "no-cache");
                    uc.setRequestProperty("Content-Type","multipart/form-data;boundary=-----igg---crm");
                    uc.setDoOutput(true);
                    uc.setDoInput(true);

                    // These headers come after the multipart Content-Type, so a Content-Type entry
                    // in head replaces it.
                    if (head != null && head.size() > 0) {
                        for (String key : head.keySet()) {
                            uc.setRequestProperty(key, head.get(key));
                        }
                    }

                    DataOutputStream dos = new DataOutputStream(uc.getOutputStream());

                    if(params != null && params.size() > 0) {
                        for(String key : params.keySet()) {
                            // Each text field is one part: delimiter line, disposition header,
                            // blank line, value bytes, then CRLF.
                            dos.writeBytes(TWO_HYPHENS + "-----igg---crm" + CRLF);
                            dos.writeBytes("Content-Disposition: form-data; name=\"" + key
                                    + "\";" + CRLF);
                            dos.writeBytes(CRLF);//换行！
                            // getBytes uses the platform default charset, which is UTF-8 on
                            // Android.
                            byte[] temp = params.get(key).getBytes();
                            dos.write(temp);
                            dos.writeBytes(CRLF);//多参数时换行！
                        }
                    }

                    if(fileParams != null && fileParams.size() > 0) {
                        for(String key : fileParams.keySet()) {
                            dos.writeBytes(TWO_HYPHENS + "-----igg---crm" + CRLF);
                            // The filename sent is the local path passed through
                            // IGGPathUtils.replaceFileSuffix with "jpg"; the blocking variant
                            // sends the path unchanged.
                            dos.writeBytes("Content-Disposition: form-data; name=\"" + key
                                    + "\";filename=\"" + IGGPathUtils.replaceFileSuffix("jpg", fileParams.get(key))
                                    + "\"" + CRLF);
                            dos.writeBytes(CRLF);//换行！

                            // 字节数组，请求上传的内容
                            InputStream inputStream = IGGImageUtils.compressImage(fileParams.get(key), fileSize, IGGConfigure.sharedInstance().getInSampleSize(), IGGConfigure.sharedInstance().getQuality());

                            // The whole image is read in one call sized by available(), so this
                            // relies on the returned stream reporting its full length there and
                            // delivering it in a single read.
                            byte[] b = new byte[inputStream.available()];

                            inputStream.read(b);

                            dos.write(b);
                            inputStream.close();

                            dos.writeBytes(CRLF);//多参数时换行！
                        }
                    }
                    // The delimiter with two trailing hyphens marks the end of the multipart body.
                    dos.writeBytes(TWO_HYPHENS + "-----igg---crm" + TWO_HYPHENS + CRLF);
                    dos.flush();

                    // Requesting the input stream completes the send and waits for the server's
                    // reply.
                    InputStream is = uc.getInputStream();
                    byte[] responseAry = readStream(is);

                    igcrmAPIHttpCallback.onResponse(responseAry);
                } catch (Exception e) {
                    e.printStackTrace();
                    igcrmAPIHttpCallback.onFailure(e);
                }
            }
        });
    }

    /**
     * 取消所有请求
     */
    public void cancelAllRequest() {
        // Interrupts running tasks and drops queued ones; the pool cannot restart, so later
        // asynchronous calls on this instance throw RejectedExecutionException from submit.
        executorService.shutdownNow();
    }

    /**
     * 获取response数据
     * @param inputStream http返回
     * @return 返回的数据
     * @throws Exception
     */
    public byte[] readStream(InputStream inputStream) throws Exception {
        // Copies the stream in chunks of at most 1024 bytes until read returns -1, then closes
        // both streams; a 2500-byte body may arrive as reads of 1024, 1024 and 452 bytes.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while( (len = inputStream.read(buffer)) != -1 ){
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inputStream.close();
        return outStream.toByteArray();
    }

    /**
     * GET请求（通过URLConnection）
     * @param url url
     * @param head 请求头
     * @return 返回的数据
     * @throws Exception
     */
    public byte[] syncGetRequestByURLConnection(String url, Map<String, String> head) throws Exception {
        // Blocks the calling thread until the whole response is read; on Android a network call
        // like this is rejected on the main thread, and every exception propagates to the caller.
        String url1 = url.replaceAll(" ", "%20");
        URL url2 = new URL(url1);
        URLConnection uc = url2.openConnection();
        uc.setRequestProperty("User-Agent", customUserAgent);
        setURLConnectionTimeout(uc);

        if(head != null && head.size() > 0) {
            for(String key : head.keySet()) {
                uc.setRequestProperty(key, head.get(key));
            }
        }

        // getInputStream would also connect; calling connect first makes connection errors surface
        // here.
        uc.connect();

        InputStream is = uc.getInputStream();

        return readStream(is);
    }

    /**
     * Post请求（通过URLConnection）
     * @param url url
     * @param head 请求头
     * @param params post参数
     * @return 返回的数据
     * @throws Exception
     */
    public byte[] syncPostRequestByURLConnection(String url, Map<String, String> head, Map<String, String> params) throws Exception {
        // Sends the same unencoded form body as the asynchronous map variant but returns the
        // response bytes directly instead of through a callback.
        String url1 = url.replaceAll(" ", "%20");
        URL url2 = new URL(url1);
        URLConnection uc = url2.openConnection();
        uc.setRequestProperty("User-Agent", customUserAgent);
        setURLConnectionTimeout(uc);

        if(head != null && head.size() > 0) {
            for(String key : head.keySet()) {
                uc.setRequestProperty(key, head.get(key));
            }
        }

        uc.setDoOutput(true);
        uc.setDoInput(true);

        StringBuilder postParams = getPostParam(params);

        // 写入post参数
        PrintWriter out = new PrintWriter(uc.getOutputStream());
        out.print(postParams.toString());
        out.flush();

        InputStream is = uc.getInputStream();

        return readStream(is);
    }

    /**
     * POST请求（通过URLConnection）
     * @param url url
     * @param head 请求头
     * @param params post参数
     * @param fileParams post文件
     * @param fileSize 文件size
     * @return 返回的数据
     * @throws Exception
     */
    public byte[] syncPostRequestByURLConnection(String url, Map<String, String> head, Map<String, String> params, Map<String, String> fileParams, int fileSize) throws Exception {
        // Blocking form of the asynchronous multipart upload, with the same part layout; it
        // differs in sending the raw path from fileParams as each filename.
        String url1 = url.replaceAll(" ", "%20");
        URL url2 = new URL(url1);
        URLConnection uc = url2.openConnection();
        uc.setRequestProperty("User-Agent", customUserAgent);
        setURLConnectionTimeout(uc);

        uc.setUseCaches(false);
        uc.setDoOutput(true);
        uc.setRequestProperty("Connection", "Keep-Alive");
        uc.setRequestProperty("Cache-Control", "no-cache");
        uc.setRequestProperty("Content-Type","multipart/form-data;boundary=-----igg---crm");
        uc.setDoOutput(true);
        uc.setDoInput(true);

        if (head != null && head.size() > 0) {
            for (String key : head.keySet()) {
                uc.setRequestProperty(key, head.get(key));
            }
        }

        DataOutputStream dos = new DataOutputStream(uc.getOutputStream());

        if(params != null && params.size() > 0) {
            for(String key : params.keySet()) {
                dos.writeBytes(TWO_HYPHENS + "-----igg---crm" + CRLF);
                dos.writeBytes("Content-Disposition: form-data; name=\"" + key
                        + "\";" + CRLF);
                dos.writeBytes(CRLF);//换行！
                byte[] temp = params.get(key).getBytes();
                dos.write(temp);
                dos.writeBytes(CRLF);//多参数时换行！
            }
        }

        if(fileParams != null && fileParams.size() > 0) {
            for(String key : fileParams.keySet()) {
                dos.writeBytes(TWO_HYPHENS + "-----igg---crm" + CRLF);
                // The value in fileParams is used both as the filename sent and as the path handed
                // to the image compressor.
                dos.writeBytes("Content-Disposition: form-data; name=\"" + key
                        + "\";filename=\"" + fileParams.get(key)
                        + "\"" + CRLF);
                dos.writeBytes(CRLF);//换行！

                // 字节数组，请求上传的内容
                InputStream inputStream = IGGImageUtils.compressImage(fileParams.get(key), fileSize, IGGConfigure.sharedInstance().getInSampleSize(), IGGConfigure.sharedInstance().getQuality());

                // Sized by available(), so the compressed stream must report its whole length here
                // and return it in one read.
                byte[] b = new byte[inputStream.available()];

                inputStream.read(b);

                dos.write(b);
                inputStream.close();

                dos.writeBytes(CRLF);//多参数时换行！
            }
        }
        // Closing delimiter; without it the server cannot tell where the last part ends.
        dos.writeBytes(TWO_HYPHENS + "-----igg---crm" + TWO_HYPHENS + CRLF);
        dos.flush();

        InputStream is = uc.getInputStream();

        return readStream(is);
    }



}
