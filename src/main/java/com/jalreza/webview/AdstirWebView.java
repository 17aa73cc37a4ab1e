/*
 * Shows an HTML ad page inside a WebView held by a LinearLayout, and optionally reloads it on a
 * timer. Each constructor calls init, which stores the media id, the spot number, the package-name
 * origin and a per-install ID, and normalizes the refresh interval. When the view becomes visible
 * it registers a screen receiver and calls start, which calls load. load builds the WebView once,
 * injects the HTML from createHTML when a network is up, and starts a one-thread scheduler that
 * posts load back through the handler. When the view is hidden, the screen turns off or the view
 * is detached, stop destroys the WebView and the scheduler, so the next start rebuilds both.
 */
package com.jalreza.webview;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The layout itself holds the ad WebView and any child window WebView as its children, each with
 * WRAP_CONTENT size.
 */
public class AdstirWebView extends LinearLayout {

    /**
     * Interval in seconds used by the three-argument constructor, and by XML inflation when
     * refresh_interval is absent.
     */
    public final static long DEFAULT_INTERVAL = 60;

    /**
     * setRefreshInterval raises any positive interval below this to this value, and it is the
     * value sent to the page when mAdmob is set.
     */
    public final static long MIN_INTERVAL = 30;

    /**
     * Sentinel interval. It sets mAdmob and schedules no reload in the app, but the page still
     * receives MIN_INTERVAL.
     */
    public final static long SSP_INTERVAL = -1;

    /**
     * An interval of zero disables both the scheduler and the interval field in the generated
     * HTML.
     */
    public final static long NO_INTERVAL = 0;

    /**
     * Called from shouldOverrideUrlLoading just before a clicked URL is handed to another app.
     */
    public interface Listener {
        public void onLeaveApplication(AdstirWebView adstirWebView);
    }

    /**
     * Name of the file under getFilesDir that stores the per-install ID.
     */
    private final static String INSTALLATION = "ADSTIR_UIID";

    /**
     * Static cache of the install ID, shared by every instance in the process. It stays null until
     * getUIID succeeds, so a failed read is tried again on the next call.
     */
    private static String sID = null;

    private String uid;

    private String mediaId;

    private int spotNo;

    Listener listener;

    /**
     * Created in init on the constructing thread. Scheduler ticks post to it, so load always runs
     * on that thread's looper.
     */
    Handler handler;

    private BroadcastReceiver receiver;

    private String baseUrl;

    private String origin;

    Context context;

    WebView iframeView;

    /**
     * Null whenever no timer is running. load creates it only when it is null, and stop shuts it
     * down and clears it, so each start gets at most one schedule.
     */
    private ScheduledExecutorService schedulerRote;

    /**
     * Keeps start from running twice, and turns ticks that were queued before stop into no-ops.
     */
    private boolean isStart;

    /**
     * Reload period in seconds, already normalized by setRefreshInterval; 0 means no scheduler.
     */
    private long mRefreshInterval;

    private boolean mAdmob;

    /**
     * Main WebView. It is null between stop and the next load.
     */
    private WebView wv;

    WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public boolean onCreateWindow(final WebView view, boolean dialog, boolean userGesture,
                Message resultMsg) {
            boolean result = false;
            try {
                // Only requests whose message carries a WebViewTransport are handled. Otherwise
                // result stays false and the new window is declined.
                if (resultMsg.obj != null && (resultMsg.obj instanceof WebView.WebViewTransport)) {
                    if(iframeView != null ){
                        final WebView oldFrame = iframeView;
                        // Teardown of the previous child frame is posted to the handler, so it
                        // runs later on that thread, after the replacement below has already been
                        // added.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    synchronized (oldFrame) {
                                        oldFrame.stopLoading();
                                        oldFrame.setWebChromeClient(null);
                                        oldFrame.setWebViewClient(null);
                                        oldFrame.destroy();
                                    }
                                    removeView(oldFrame);
                                } catch (Throwable e) {
                                    Log.e(e);
                                }
                            }
                        });
                    }
                    // The child frame reuses the same clients, so its links and nested windows
                    // follow the same paths as the main WebView.
                    iframeView = new WebView(context);

                    iframeView.setWebViewClient(mWebViewClient);
                    iframeView.setWebChromeClient(mWebChromeClient);
                    iframeView.setLayoutParams(new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

                    addView(iframeView);

                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    // Gives the new WebView to the requesting page; sendToTarget completes the
                    // window creation.
                    transport.setWebView(iframeView);
                    resultMsg.sendToTarget();

                    result = true;
                }
            } catch (Throwable e) {
                Log.e(e);
            }
            return result;
        }
    };

    WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation in the main or child WebView is sent out as ACTION_VIEW, and
            // returning true stops the WebView loading it itself. If startActivity throws, result
            // stays false and the WebView loads the URL in place.
            boolean result = false;
            try {
                if (null != listener) {
                    listener.onLeaveApplication(AdstirWebView.this);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                result = true;
            } catch (Throwable e) {
                Log.e(e);
            }
            return result;
        }

    };

    /**
     * Called by start and by each scheduler tick; a tick reuses the existing WebView and only
     * reloads the HTML.
     */
    final void load() {
        Log.d("load");
        if (wv == null) {
            wv = new WebView(context);

            // Switch to software rendering where setLayerType is available
            try {
                // Reflection lets this run where View lacks setLayerType or LAYER_TYPE_SOFTWARE.
                // There the exception is ignored and the WebView keeps its default layer type.
                Object layerType = View.class.getField("LAYER_TYPE_SOFTWARE").get(null);
                Method setLayerType = Class.forName("android.webkit.WebView")
                        .getMethod("setLayerType", new Class[] {
                                int.class, java.lang.Class.forName("android.graphics.Paint")
                        });
                setLayerType.invoke(wv, new Object[] {
                                layerType, null
                        });
            } catch (Exception e) {
            }

            wv.getSettings().setJavaScriptEnabled(true);
            // Multiple-window support routes the page's new-window requests to onCreateWindow,
            // which builds the child frame.
            wv.getSettings().setSupportMultipleWindows(true);

            wv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
            wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            wv.setHorizontalScrollBarEnabled(false);
            wv.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            wv.getSettings().setSupportZoom(true);
            wv.getSettings().setPluginsEnabled(true);
            wv.getSettings().setAppCacheEnabled(true);
            // 1024 * 1024 = 1,048,576 bytes of application cache.
            wv.getSettings().setAppCacheMaxSize(1024L * 1024L);

            wv.setWebViewClient(mWebViewClient);
            wv.setWebChromeClient(mWebChromeClient);

            addView(wv);
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext()
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // When offline, no HTML is loaded, but the scheduler below is still set up, so a later
        // tick tries again.
        if (isConnected(connectivityManager)) {
            String html = createHTML(mediaId, spotNo, origin, uid, getRefreshIntervalString());

            wv.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF8", "");
        }
        // Scheduler setting.
        if (schedulerRote == null && 0 < getRefreshInterval()) {

            schedulerRote = Executors.newScheduledThreadPool(1);
            // With an interval of 60, the first reload comes 60 s after start, and each later tick
            // comes 60 s after the previous one finishes posting.
            schedulerRote.scheduleWithFixedDelay(new Runnable() {
                public void run() {
                    // The executor thread never touches views; it only hands load to the UI
                    // handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isStart) {
                                load();
                            }
                        }
                    });

                }
            }, getRefreshInterval(), getRefreshInterval(), TimeUnit.SECONDS);
        }
    }

    /**
     * Resets the view to its unstarted state. Each step undoes something that load or start set
     * up.
     */
    final void stop() {
        Log.d("stop");
        isStart = false;
        WebView oldView = wv;
        // wv is cleared before teardown so that a following load builds a fresh WebView.
        wv = null;
        if (oldView != null) {
            oldView.loadUrl("about:blank");
            oldView.stopLoading();
            oldView.setWebChromeClient(null);
            oldView.setWebViewClient(null);
            oldView.destroy();
            removeView(oldView);
        }

        if (schedulerRote != null && !schedulerRote.isShutdown()) {
            // shutdownNow drops pending ticks, and clearing the field lets the next load create a
            // new scheduler.
            schedulerRote.shutdownNow();
            schedulerRote = null;
        }
    }

    /**
     * Does nothing while already started, so repeated VISIBLE or screen-on events do not start a
     * second load.
     */
    final void start() {
        if (!isStart) {
            isStart = true;
            Log.d("start");
            load();
        }
    }

    /**
     * IFrameのHTMLを生成します。
     *
     * @param app_id 登録したメディアID
     * @param ad_spot 登録したスポット番号
     * @param origin システム用IDとして利用
     * @param uid デバイスを識別するUUID
     * @param interval リロードのインターバル
     * @return HTML文字列
     */
    private static String createHTML(String app_id, int ad_spot, String origin, String uid,
            String interval) {

        // Example with origin "com.example.app", uid null, app_id "M1", ad_spot 3 and interval
        // "60": the settings object becomes
        // {ver:"3.0",platform:"webview",origin:"com.example.app",app_id:"M1",ad_spot:3,interval:60,},
        // and the remote script is then loaded after it.
        StringBuilder sbHtml = new StringBuilder();

        sbHtml
                .append(
                        "<!DOCTYPE HTML>\n<html lang='ja'><head><meta charset='UTF-8'><meta name='viewport' content='width=device-width, initial-scale=1.0'><title>Adstir RTB</title>"
                                + "<style type='text/css'>html, body, body *{ margin:0;\npadding:0;}body{ text-align: center;}</style></head>\n");

        sbHtml.append("<body><script type=\"text/javascript\">var adstir_vars = {");

        sbHtml.append("ver:\"3.0\",");
        sbHtml.append("platform:\"webview\",");
        sbHtml.append("origin:\"").append(origin).append("\",");
        // uid is left out when getUIID returned null.
        if (null != uid) {
            sbHtml.append("uid:\"").append(uid).append("\",");
        }
        sbHtml.append("app_id:\"").append(app_id).append("\",");
        sbHtml.append("ad_spot:").append(ad_spot).append(",");
        // interval is left out when getRefreshIntervalString returns null, that is, for
        // NO_INTERVAL without mAdmob.
        if (null != interval) {
            sbHtml.append("interval:").append(interval).append(",");
        }
        sbHtml.append("};</script>");

        sbHtml
                .append("<script type=\"text/javascript\" src=\"https://js.ad-stir.com/js/adstir.js?20120726\"></script>");
        sbHtml.append("</body>\n</html>");

        return sbHtml.toString();
    }

    public Listener getListener() {
        return listener;
    }

    private long getRefreshInterval() {
        return mRefreshInterval;
    }

    /**
     * Returns "30" when mAdmob is set, null when the interval is 0, and otherwise the interval
     * itself, for example 45 gives "45".
     */
    private String getRefreshIntervalString() {
        String result = null;

        if (mAdmob) {
            result = Long.toString(MIN_INTERVAL);
        } else if (NO_INTERVAL != mRefreshInterval) {
            result = Long.toString(mRefreshInterval);
        }

        return result;
    }

    // 内部IDから永続的なIDを確認し、なければ生成する
    private static final synchronized String getUIID(Context context) {
        // The class-level lock makes concurrent first calls share one read or write. The first run
        // writes a random UUID to the file, and later runs read the whole file back, using the
        // default charset both times. Any exception leaves sID null, so null is returned.
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    FileOutputStream out = new FileOutputStream(installation);
                    sID = java.util.UUID.randomUUID().toString();
                    out.write(sID.getBytes());
                    out.close();
                } else {
                    RandomAccessFile f = new RandomAccessFile(installation, "r");
                    byte[] bytes = new byte[(int) f.length()];
                    f.readFully(bytes);
                    f.close();
                    sID = new String(bytes);
                }
            } catch (Exception e) {
                sID = null;
            }
        }
        return sID;
    }

    /**
     * The handler is created here, so this must run on a thread with a Looper, normally the UI
     * thread.
     */
    private void init(Context context, String app_id, int ad_spot, long interval) {
        Log.i("init");
        Log.i("MEDIA-ID:" + app_id);
        Log.i("SPOT-NO:" + ad_spot);
        this.handler = new Handler();
        this.baseUrl = "http://" + context.getPackageName() + "/";

        this.mediaId = app_id;
        this.spotNo = ad_spot;
        this.context = context;
        origin = context.getPackageName();
        uid = getUIID(context);
        setRefreshInterval(interval);

        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // The cookie sync manager must exist before CookieManager is used; cookies are then
        // accepted for every WebView in the app.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().removeExpiredCookie();

    }

    /**
     * Reads the unnamespaced XML attributes media, spot and refresh_interval.
     */
    private void init(Context context, AttributeSet attrs) {
        // attrs から値取得
        long refresh_interval = DEFAULT_INTERVAL;
        String app_id = null;
        String spot = null;
        String sTag_interval = null;

        if (attrs != null) {
            app_id = attrs.getAttributeValue(null, "media");
            spot = attrs.getAttributeValue(null, "spot");
            sTag_interval = attrs.getAttributeValue(null, "refresh_interval");
        }

        if (sTag_interval != null) {
            // A value that is not a number makes parseLong throw NumberFormatException from the
            // constructor.
            refresh_interval = Long.parseLong(sTag_interval);
        }

        // spot is required: when it is absent, parseInt(null) throws NumberFormatException.
        int ad_spot = Integer.parseInt(spot);

        init(context, app_id, ad_spot, refresh_interval);
    }

    private void registerReceiver() {
        // Any earlier receiver is removed first, so repeated VISIBLE events do not stack
        // receivers.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(intent.getAction());
                // Screen-off stops the view. Screen-on starts it only when no keyguard is showing;
                // otherwise it waits for USER_PRESENT after unlock.
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    // 画面OFF時
                    stop();
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    // 画面ON時
                    KeyguardManager km = (KeyguardManager) context
                            .getSystemService(Context.KEYGUARD_SERVICE);
                    if (km != null && !km.inKeyguardRestrictedInputMode()) {
                        start();
                    }
                } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                    start();
                }
            }
        };
        IntentFilter fs = new IntentFilter();
        fs.addAction(Intent.ACTION_SCREEN_OFF);
        fs.addAction(Intent.ACTION_SCREEN_ON);
        fs.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, fs);
    }

    /**
     * Returns false when there is no manager or no active network. If the query throws, it returns
     * true, so load still tries.
     */
    private boolean isConnected(ConnectivityManager connectivityManager) {
        boolean isConnected = false;

        if (connectivityManager != null) {
            try {
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetInfo != null) {
                    isConnected = activeNetInfo.isConnected();
                }
            } catch (Exception e) {
                Log.e(e);
                isConnected = true;
            }
        }
        return isConnected;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The receiver and timer are released, and both the main and child WebViews are destroyed
        // before the view leaves the window.
        unregisterReceiver();
        stop();
        if (iframeView != null) {
            iframeView.destroy();
            removeView(iframeView);
            iframeView = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Only VISIBLE starts the view; both INVISIBLE and GONE stop it and drop the receiver.
        if (visibility == View.VISIBLE) {
            registerReceiver();
            start();
        } else {
            unregisterReceiver();
            stop();
        }
    }

    /**
     * アプリ外への遷移を通知するリスナーを設定します。
     *
     * @param listener アプリ外への遷移を通知するリスナー
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Examples: -1 sets mAdmob with interval 0; 45 stays 45; 10 becomes 30; 0 or -5 become 0.
     */
    private void setRefreshInterval(long interval) {
        if (SSP_INTERVAL == interval) {
            mAdmob = true;
            mRefreshInterval = NO_INTERVAL;
        } else if (MIN_INTERVAL <= interval) {
            mAdmob = false;
            mRefreshInterval = interval;
        } else if (NO_INTERVAL < interval) {
            // 有効値を再セット
            mAdmob = false;
            mRefreshInterval = MIN_INTERVAL;
        } else {
            mAdmob = false;
            mRefreshInterval = NO_INTERVAL;
        }
        Log.i("Set RefreshInterval = " + mRefreshInterval);
    }


    /**
     * unregister Receiver.
     */
    private void unregisterReceiver() {
        // Does nothing when no receiver is registered, so it can follow stop or another unregister
        // call.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        receiver = null;
    }

    /**
     * Used for XML inflation; the settings come from attributes parsed in init.
     */
    public AdstirWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Uses DEFAULT_INTERVAL, which means a reload every 60 seconds.
     */
    public AdstirWebView(Context context, String app_id, int ad_spot) {
        super(context);
        init(context, app_id, ad_spot, DEFAULT_INTERVAL);
    }

    /**
     * アドスターのAdstirWebView のインスタンスを生成します。
     *
     * @param context 通常、このフレームワークが実行されている「Activity」を指定します。
     * @param app_id 登録されたメディアID
     * @param ad_spot 登録されたスポット番号
     * @param interval リロードのインターバル
     */
    public AdstirWebView(Context context, String app_id, int ad_spot, long interval) {
        super(context);
        init(context, app_id, ad_spot, interval);
    }
}
