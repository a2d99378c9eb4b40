/*
 * Base for the app's HTTPS form posts. Subclasses supply the URL, the parameter string and a JSON
 * parser; this class opens the connection, posts, parses and turns the outcome into an Android
 * Message. execute() resets state and runs request() on a thread pool through RequestTask, which
 * sends the message to the handler, and request() can also be called synchronously. Before a
 * request other than the app info report it ensures a base sid exists by sending
 * AppInfoReportRequest first, and on error 1003 it reports again and may resend once. errorCode
 * and errorMessage carry the outcome between parseResponse, request and the message builders.
 */
package com.tencent.wetoken.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Handler;
import android.os.Message;

import com.tencent.wetoken.AccountManager;
import com.tencent.wetoken.PassuApplication;
import com.tencent.wetoken.R;
import com.tencent.wetoken.location.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Http请求统一封装
 * 
 */
public abstract class HttpRequest {
    /**
     * 用于接收请求返回结果的handler
     */
    protected Handler handler;

    /**
     * 用于区分请求类型的标记，作为结果消息的 what
     */
    protected int messageWhat;

    /**
     * 基准路径, 每个子类的path都是基于这个路径而开始定义的
     */
    protected static String baseUrl = System.getProperty("wetoken.baseUrl", "https://wetoken.aq.qq.com");

    /**
     * 请求失败时的错误码
     */
    public int errorCode;

    /**
     * Holds either the server's err_msg or, once fillErrorMessage has run, a localized fallback
     * tagged with the code. It becomes msg.obj in error messages.
     */
    public String errorMessage;

    /**
     * HTTP方法-GET
     */
    public static String methodGet = "GET";

    /**
     * HTTP方法-POST
     */
    public static String methodPost = "POST";

    /**
     * 请求参数对象
     */
    protected JSONObject params;

    /**
     * 网络类型相关的标记值，由getNetworkType更新
     */
    public static int timeout = 300000;

    /**
     * The unsigned shift clears the sign bit, so the seed is always in 0..2147483647.
     */
    public static int requestSeed = new Random().nextInt() >>> 1;

    /**
     * Maps a request's class name to its latest Future so that cancel() can stop it. Only
     * executions with a handler are recorded, and a later execute() of the same class replaces the
     * entry.
     */
    private static Map pendingFutures = Collections.synchronizedMap(new HashMap());

    /**
     * Each HttpRequest object has its own pool of five threads. execute() submits to the pool of
     * the object it is called on.
     */
    ExecutorService executor = Executors.newFixedThreadPool(5);

    /**
     * Set once a 1003 has made this request report the app again, so that a second 1003 is shown
     * rather than retried; reset() clears it.
     */
    private boolean sidRenewed;

    /**
     * 构造结果消息对象
     * 
     */
    public Message buildMessage() {
        // A null return means there is no target to deliver to.
        if (handler == null)
            return null;

        Message msg = handler.obtainMessage(messageWhat);
        // arg1 carries errorCode, which is 0 on success, so receivers tell outcomes apart by what
        // plus arg1.
        msg.arg1 = errorCode;
        return msg;
    }

    /**
     * 构造错误消息对象
     * 
     */
    public Message buildErrorMessage() {
        Logger.debug("errcode" + errorCode);
        Logger.debug("errString" + errorMessage);
        if (handler == null)
            return null;
        // Code 1003 triggers a synchronous app info report. If the report succeeds and the update
        // type is 1, success is reported with errorCode cleared. Otherwise this request is sent
        // once more through request(); a second 1003 is reported as it is.
        if (errorCode == 1003 && !sidRenewed) {
            sidRenewed = true;
            // The report runs synchronously on the current thread. It writes the new session
            // values into AccountManager before its errorCode is checked.
            AppInfoReportRequest.obtain().request(AppInfoReportRequest.obtain().getParams());
            Logger.debug("ReportClienterrcode" + AppInfoReportRequest.obtain().errorCode);
            if (AppInfoReportRequest.obtain().errorCode == 0) {
                if (AccountManager.getInstance().getUpdateType() == 1){
                    errorCode = 0;
                    return buildMessage();
                }
                    
                else
                    return request(getParams());
            }else{
                // The report's failure replaces this request's error, so the handler receives the
                // report's code and text.
                errorCode = AppInfoReportRequest.obtain().errorCode;
                errorMessage = AppInfoReportRequest.obtain().errorMessage;
            }
        }

        // Built as in buildMessage, with the text from fillErrorMessage added in obj.
        Message msg = handler.obtainMessage(messageWhat);
        msg.arg1 = errorCode;
        fillErrorMessage();
        msg.obj = errorMessage;
        return msg;
    }

    /**
     * 重置属性，通过execute执行的时候会主动调用此方法
     */
    public void reset() {
        // Clearing sidRenewed here re-arms the single 1003 renewal for every execute().
        params = new JSONObject();
        errorMessage = null;
        errorCode = 0;
        sidRenewed = false;
    }

    /**
     * 下载制定url的资源，并以byte数组返回。如果出现异常则返回null。
     * 
     * @param strUrl
     * @return byte数组，如果为null则表示异常
     */
    public static byte[] downloadBytes(String strUrl) {
        byte[] bytesReturn = null;
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        InputStream is = null;
        HttpsURLConnection conn = null;
        try {
            // Uses openConnection, so the same network-type proxy rules apply. A null connection
            // (no active network) leaves the result null.
            conn = openConnection(strUrl, methodGet);
            if (conn != null) {
                int code = conn.getResponseCode();

                // -1 is accepted alongside 200 and 206; HttpURLConnection returns -1 when no valid
                // status line can be read.
                if (code == 200 || code == 206 || code == -1) {
                    String contentType = conn.getContentType();
                    if (contentType != null)
                        contentType = contentType.toLowerCase();
                    is = conn.getInputStream();
                    baos = new ByteArrayOutputStream();
                    int ch;
                    // Reads one byte at a time into memory, so the whole body is held before
                    // returning.
                    while ((ch = is.read()) != -1) {
                        baos.write(ch);
                    }
                    baos.flush();
                    bytesReturn = baos.toByteArray();

                }
                // An empty body is treated like a failure, so callers only ever get null or a
                // non-empty array.
                if (null != bytesReturn && 0 < bytesReturn.length) {
                    // ok
                } else {
                    bytesReturn = null;
                }
            }

        } catch (java.net.SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {

            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (dos != null) {
                try {
                    dos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {

                conn.disconnect();
            }
        }
        return bytesReturn;
    }

    /**
     * Supplies localized text only when the server gave none. 10000 and 10003 (set by request for
     * timeouts and other failures) map to the network string, 1004 maps to the verify string, and
     * any other code maps to the generic one.
     */
    private void fillErrorMessage() {
        if (null == errorMessage || 0 == errorMessage.length()) {
            switch (errorCode) {
                case 10000:
                case 10003:
                    errorMessage = PassuApplication.getContext().getString(R.string.err_network);
                    break;
                case 1004:
                    errorMessage = PassuApplication.getContext().getString(R.string.err_verify);
                    break;
                default:
                    errorMessage = PassuApplication.getContext().getString(R.string.err_other);
                    break;
            }
        }
        // Appends the code in brackets unless the text already ends with "]", so a message passed
        // through twice is tagged once. For example, code 10000 with no server text gives the
        // network string followed by [10000].
        if (!errorMessage.endsWith("]")) {
            errorMessage = errorMessage + "[" + errorCode + "]";
        }
    }

    /**
     * Returns 0 without a context, 6 with no active network, 1 for any non-mobile network and 2
     * for mobile. Mobile becomes 3 behind a default proxy on APN cmwap, uniwap or 3gwap, and 5 on
     * ctwap behind a proxy. As a side effect it sets the static timeout.
     */
    public static int getNetworkType() {
        int ret = 0;
        Context context = PassuApplication.getContext();
        if (context != null) {

            ConnectivityManager mgrConn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = mgrConn.getActiveNetworkInfo();

            if (info != null) {
                if (info.getType() != ConnectivityManager.TYPE_MOBILE)// 当前使用非移动网络接入

                {
                    ret = 1;
                    timeout = 100000;
                } else {
                    ret = 2;
                    String proxyHost = android.net.Proxy.getDefaultHost();
                    int port = android.net.Proxy.getDefaultPort();

                    String sApn = info.getExtraInfo();
                    // The mobile timeout adds the network subtype, e.g. subtype 13 gives 200013.
                    timeout = 200000 + info.getSubtype();
                    if (proxyHost != null && -1 != port && sApn != null
                            && (sApn.toLowerCase(Locale.getDefault()).equals("cmwap")
                                    || sApn.toLowerCase(Locale.getDefault()).equals("uniwap") || sApn
                                    .toLowerCase(Locale.getDefault()).equals("3gwap"))) {
                        ret = 3;
                    } else if (proxyHost != null && -1 != port && sApn != null
                            && sApn.toLowerCase(Locale.getDefault()).equals("ctwap")) {
                        ret = 5;
                    }
                }
            } else {
                ret = 6;
            }

        }
        return ret;
    }

    public static String getProtocol(String url) {
        String ret = null;
        if (url == null || url.length() == 0) {
            return null;
        }
        if (url.startsWith("http://")) {
            ret = "http://";
        } else if (url.startsWith("https://")) {
            ret = "https://";
        }
        return ret;
    }

    /**
     * Returns the text between the scheme and the first slash, or to the end if there is none, so
     * a port such as :8080 stays attached. A URL without a recognised scheme gives null.
     */
    public static String getHost(String url) {

        String url_protocol = getProtocol(url);
        if (url_protocol == null) {
            return null;
        } else {
            String url_host = url.substring(url_protocol.length());
            int idx = url_host.indexOf('/');
            if (idx != -1) {
                url_host = url_host.substring(0, idx);
            }
            return url_host;
        }
    }

    /**
     * Picks the route from getNetworkType. Type 3 rewrites the URL's host to the default proxy
     * host and sends the real host in X-Online-Host. Type 5 goes through an HTTP proxy at the
     * default proxy address, type 6 returns null, and all others connect directly. Any exception
     * also yields null.
     */
    static HttpsURLConnection openConnection(String strUrl, String method) {
        HttpsURLConnection conn = null;
        try {
            URL url = new URL(strUrl);
            int type = getNetworkType();
            switch (type) {
                case 3:
                    String url_protocol = getProtocol(strUrl);
                    String url_host = getHost(strUrl);
                    if (url_protocol != null && url_host != null
                            && strUrl.length() > url_protocol.length() + url_host.length()) {
                        strUrl = url_protocol + Proxy.getDefaultHost()
                                + strUrl.substring(url_protocol.length() + url_host.length());
                        url = new URL(strUrl);
                        conn = (HttpsURLConnection) url.openConnection();
                        conn.setRequestProperty("X-Online-Host", url_host);
                        conn.setRequestProperty("Host", Proxy.getDefaultHost());
                    } else
                        conn = (HttpsURLConnection) url.openConnection();
                    break;
                case 5:
                    InetSocketAddress proxyAddr = new InetSocketAddress(Proxy.getDefaultHost(),
                            Proxy.getDefaultPort());
                    java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, proxyAddr);
                    conn = (HttpsURLConnection) url.openConnection(proxy);
                    break;
                case 6:
                    return conn;
                default:
                    conn = (HttpsURLConnection) url.openConnection();
            }
            // Every connection returned from here starts with 15 s connect and read timeouts.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method);
        } catch (IOException e) {
            conn = null;
        } catch (Exception e) {
            e.printStackTrace();
            conn = null;
        }
        return conn;
    }

    /**
     * 启动异步任务，执行后会立即返回
     */
    public void execute() {

        // reset() runs before submission, so errors and the 1003 renewal flag from an earlier run
        // do not carry into this one.
        reset();
        Callable task = new RequestTask(this);
        Future future = executor.submit(task);
        Logger.debug("handler==null" + (handler == null));
        if (handler != null) {
            Logger.debug("classname:" + this.getClass().getName());
            // Keyed by class name, so at most one pending future per request class is tracked at a
            // time.
            pendingFutures.put(this.getClass().getName(), future);
        }

    }

    /**
     * key is a request class's getName(). cancel(true) interrupts the running task, and the entry
     * is then dropped from the map.
     */
    public static void cancel(String key) {
        Future future = (Future) pendingFutures.get(key);
        if (future != null) {
            Logger.debug("cancle");
            future.cancel(true);
            pendingFutures.remove(key);
        }
    }

    /**
     * 以同步方法的方式发送http请求
     */
    public Message request(String param) {

        String strUrl = getUrl();
        Logger.debug("url" + strUrl);
        Logger.debug("data length" + (param == null ? 0 : param.length()));
        // The report request itself, and any request made once a base sid exists, goes to the
        // network. Anything else first sends the report to obtain a sid.
        if (strUrl.equals(AppInfoReportRequest.obtain().getUrl())
                || AccountManager.getInstance().getBaseSid().length() != 0) {

            StringBuffer sb = new StringBuffer();
            HttpsURLConnection conn = null;
            try {
                // openConnection returns null with no network. The call on it below then throws,
                // and the generic catch reports 10003.
                conn = HttpRequest.openConnection(strUrl, methodPost);
                conn.setDoOutput(true);
                conn.setDoInput(true);
                // 与被访问的URL建立连接
                conn.connect();
                // 设置连接超时和读取超时时间。
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(50000);
                if (param != null) {

                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    // writeBytes keeps only the low byte of each char, so the parameter string is
                    // sent correctly only if it is already ASCII.
                    out.writeBytes(param);
                    out.flush();
                    out.close();
                }

                // 取得响应服务器端返回的响应码
                int code = conn.getResponseCode();
                // Any other HTTP status becomes errorCode itself; for example, a 500 reply is
                // reported as code 500 through buildErrorMessage.
                if (code == 200 || code == 206) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));
                    while (true) {
                        String line = in.readLine();
                        if (line != null) {
                            sb.append(line);
                        } else {
                            break;
                        }
                    }
                    in.close();
                    // A body that is not valid JSON throws JSONException, which the generic
                    // Exception catch maps to 10003.
                    JSONObject json = new JSONObject(sb.toString());
                    Logger.debug("jsonObject err" + json.optInt("err"));
                    // parseResponse sets errorCode from the body's err field, so both message
                    // builders report the server's code.
                    if (parseResponse(json))
                        return buildMessage();
                    else
                        return buildErrorMessage();
                } else {
                    errorCode = code;
                    return buildErrorMessage();
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                // 10000 marks a timeout and 10003 any other failure. fillErrorMessage gives both
                // the network error text when the server sent none.
                errorCode = 10000;
                Logger.logError(e.toString());
                return buildErrorMessage();
            } catch (IOException e) {
                e.printStackTrace();
                errorCode = 10003;
                Logger.logError(e.toString());
                return buildErrorMessage();
            } catch (Exception e) {
                e.printStackTrace();
                errorCode = 10003;
                Logger.logError(e.toString());
                return buildErrorMessage();
            } catch (Throwable e) {
                e.printStackTrace();
                errorCode = 10003;
                Logger.logError(e.toString());
                return buildErrorMessage();
            } finally {
                if (conn != null)
                    conn.disconnect();
            }
        } else {
            // The report is sent synchronously. If it leaves a non-empty sid, this request is sent
            // again through the same path; otherwise the report's error is returned as this
            // request's error, so there is no further retry.
            AppInfoReportRequest.obtain().request(AppInfoReportRequest.obtain().getParams());
            if (AccountManager.getInstance().getBaseSid().length() != 0)
                return request(getParams());
            else{
                errorCode = AppInfoReportRequest.obtain().errorCode;
                errorMessage = AppInfoReportRequest.obtain().errorMessage;
                return buildErrorMessage();
            }
                

        }
    }

    /**
     * 解析http请求返回的json对象，并解析其中的错误码(err)
     * 
     * @param json
     * @return 解析成功且无错误时返回true
     */
    public abstract boolean parseResponse(JSONObject json);

    /**
     * 获取http的全路径地址
     * 
     * @return
     */
    public abstract String getUrl();

    /**
     * 返回请求发送的参数列表
     * 
     * @return
     */
    public abstract String getParams();
}
