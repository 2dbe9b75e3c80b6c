/*
 * Hosts one full-screen BTWebview page under a header bar and a thin progress bar, and serves as
 * the WebHost through which web plugins reach the activity. onCreate inflates the layout, then
 * initWebView sets up the WebView and attaches web and chrome clients that drive the progress bar,
 * the header title and URL interception. The WebView stays invisible until an "onPageFinished"
 * message arrives in onMessage. Lifecycle, key, menu and intent events are passed to the WebView.
 * Activity results first complete any pending file-chooser callback and then go to the plugin that
 * asked for them, which is found again by class name after the activity is recreated.
 */
package com.dorrazo.common.touch.bt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorrazo.common.R;
import com.dorrazo.common.view.FlowLayout;
import com.renrolin.BTWebview;

import web.ChromeClient;
import web.ModernWebClient;
import web.WebClient;
import web.WebConfig;

import bridge.PluginEntry;
import bridge.WebHost;
import bridge.WebPlugin;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import files.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

import ui.LoadingDialog;

public class BTActivity extends AppCompatActivity implements WebHost {

    /**
     * Set from the inflated layout in initWebView and null before that, which is why several
     * lifecycle callbacks check it first.
     */
    public BTWebview webView;

    public String pageUrl = "";

    public RelativeLayout rootLayout;
    public LayoutInflater layoutInflater;

    public View headerLayout;
    public View headerLeftButton;
    public TextView headerTitle;
    public View headerCloseView;
    public ProgressBar progressBar;
    public ImageView headerRightButton;

    public PluginEntry plugin = null;
    /**
     * Per-page values written by putParam and loadPageWithParams; a stored value may be null, and
     * getParam keeps that apart from a missing key.
     */
    public Map<String, Object> pageParams = new HashMap<String, Object>();

    /**
     * Cached pool handed out by getThreadPool so plugins can run work off the main thread; threads
     * are created on demand and reused while idle.
     */
    public final ExecutorService executorService = Executors.newCachedThreadPool();

    /**
     * Class name of the result plugin, restored from the saved state so onActivityResult can look
     * the plugin up again when resultPlugin was lost with the previous instance.
     */
    public String callbackClassName;
    public ValueCallback<Uri> fileChooserCallback;
    public ValueCallback<Uri[]> fileChooserCallbacks;
    public String logTag = "BTActivity";
    public LoadingDialog loadingDialog = null;
    /**
     * Plugin that receives the next activity result; set by setActivityResultCallback or
     * startActivityForResult and read in onActivityResult.
     */
    public WebPlugin resultPlugin = null;
    /**
     * Static accessor the anonymous chrome client uses to reach the progress bar of the given
     * activity.
     */
    public static ProgressBar getProgressBar(BTActivity activity) {
        return activity.progressBar;
    }

    /**
     * Called when a message is sent to plugin.
     *
     * @param id
     *            The message id
     * @param data
     *            The message data
     * @return Object or null
     */
    @Override
    public Object onMessage(String id, Object data) {
        // Only these three ids are handled and every call returns null. On page finish the hidden
        // web view fades in with the view_in animation and any loading dialog is closed.
        if ("onPageFinished".equals(id)) {
            Animation animation = AnimationUtils.loadAnimation(BTActivity.this, R.anim.view_in);
            webView.setAnimation(animation);
            webView.setVisibility(View.VISIBLE);
            dismissLoadingDialog();
        } else if ("onReceivedError".equals(id)) {
            // The error data is expected to be a JSONObject holding errorCode, description and
            // url; a missing key makes the getter throw, and the exception is only printed.
            JSONObject error = (JSONObject) data;
            try {
                showErrorPage(error.getInt("errorCode"), error.getString("description"), error.getString("url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("exit".equals(id)) {
            finishActivity();
        }
        return null;
    }


    public void sendBackKey() {
        // Instrumentation's synchronous key injection cannot run on the main thread, so a separate
        // thread sends a full back press, which then passes through onKeyDown and onKeyUp like a
        // real one.
        new Thread() {
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public boolean canGoBack() {
        if (webView != null) {
            // The answer comes straight from the web view's backHistory; without a web view it is
            // false.
            return webView.backHistory();
        }
        return false;
    }

    public void clearHistory() {
        webView.clearHistory();
    }

    public void finishActivity() {
        super.finish();
    }

    /**
     * Show an error page
     *
     * @param errorCode
     * @param description
     * @param failingUrl
     */
    public void showErrorPage(final int errorCode, final String description, final String failingUrl) {
        // Posted to the UI thread so the web view is changed only there, whatever thread calls
        // this.
        runOnUiThread(new Runnable() {
            public void run() {
                webView.showErrorPage();
            }
        });
    }

    public void sendToPlugin(String id, Object data) {
        if (webView != null) {
            // Messages are dropped while there is no web view.
            webView.postMessage(id, data);
        }
    }

    public void putParam(String id, Object data) {
        pageParams.put(id, data);
    }

    public Object getParam(String id, Object defaultVal) {
        // containsKey is checked so a key stored with a null value returns null instead of
        // defaultVal.
        return pageParams.containsKey(id) ? pageParams.get(id) : defaultVal;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // WebConfig is initialised before super.onCreate, ahead of any view creation.
        WebConfig.init(this);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads back the plugin class name written in onSaveInstanceState under the same key.
            callbackClassName = savedInstanceState.getString("callbackClass");
        }
        Window window = getWindow();
        // requestFeature must come before content is set, so it runs before initLayout, which
        // calls setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        layoutInflater = LayoutInflater.from(this);
        // initLayout has to run first: initWebView looks up the container and the web view inside
        // the inflated layout, and the header lookups below need the content view in place.
        initLayout();
        initWebView();
        headerLayout = findViewById(R.id.headerLayout);
        headerLeftButton = findViewById(R.id.header_left_btn);
        headerTitle = findViewById(R.id.header_text);
        headerLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a real back key instead of finishing directly, so the press goes through
                // onKeyDown and onKeyUp, where the web view can handle it before the activity
                // does.
                sendBackKey();
            }
        });
        headerRightButton = findViewById(R.id.header_right_btn);
        headerRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the cache, disk files included, before reloading so resources are fetched
                // again.
                webView.clearCache(true);
                webView.reload();
            }
        });
        headerCloseView = findViewById(R.id.header_text_close);
        headerCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu creation is forwarded to the plugins through the web view, and the default result
        // of super is still returned.
        sendToPlugin("onCreateOptionsMenu", menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The web view handles its own teardown; with no web view the activity just finishes.
            webView.handleDestroy();
        } else {
            finishActivity();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If back or menu key
        if (webView.getFocusedChild() != null && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)) {
            // Back and menu go to the web view only while it holds a focused child; otherwise
            // default handling applies, where back closes the activity.
            return webView.onKeyDown(keyCode, event);

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        View focusedChild = webView.getFocusedChild();
        // Key up also goes to the web view while its custom view is showing, even if no child has
        // focus.
        if ((webView.isCustomViewShowing() || focusedChild != null) && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)) {
            return webView.onKeyUp(keyCode, event);
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (webView != null) {
            webView.onNewIntent(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        sendToPlugin("onOptionsItemSelected", item);
        // Returns true so the selection counts as consumed; what it does is left to the plugins
        // receiving the message.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView == null) {
            return;
        }
        webView.handlePause(true);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        sendToPlugin("onPrepareOptionsMenu", menu);
        // Returning true keeps the menu shown after the plugins have had a chance to change it.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView == null) {
            return;
        }
        webView.handleResume(true, true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.resultPlugin != null) {
            // Only the class name is saved, since the plugin object cannot be stored in the
            // bundle.
            outState.putString("callbackClass", this.resultPlugin.getClass().getName());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @SuppressLint("InflateParams")
    public void initLayout() {
        // Inflated with no parent, so the root's own layout params take effect only once
        // setContentView attaches it.
        rootLayout = (RelativeLayout) layoutInflater.inflate(R.layout.btcontent, null);
        setContentView(rootLayout);
    }

    public void initWebView() {
        // A horizontal bar 8 pixels high goes into the web view container, starting at 1 so a
        // sliver shows before the first progress event.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        Drawable drawable = getResources().getDrawable(R.drawable.progressbar);
        progressBar.setProgressDrawable(drawable);
        progressBar.setLayoutParams(new FlowLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8));
        progressBar.setProgress(1);
        ViewGroup viewContainer = findViewById(R.id.webViewContainer);
        viewContainer.addView(progressBar);
        BTWebview view = rootLayout.findViewById(R.id.appView);
        WebClient client;
        // The client class depends on the API level, WebClient below Honeycomb and ModernWebClient
        // otherwise; both subclasses add the same two overrides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            client = new WebClient(this, view) {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // Below API 17 this defines window.Native.call, unless the page already
                        // has window.Native, so that calls pass the method name and JSON value
                        // through prompt.
                        view.loadUrl("javascript:if(window.Native == undefined){window.Native={call:function(arg0,arg1){prompt('{\"methodName\":' + arg0 + ',\"jsonValue\":' +arg1 + '}')}}};");
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The activity's shouldOverrideUrl decides first; when it returns false the
                    // client's own handling decides.
                    boolean handled = BTActivity.this.shouldOverrideUrl(view, url);
                    if (!handled) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    return handled;
                }
            };
        } else {
            client = new ModernWebClient(this, view) {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        view.loadUrl("javascript:if(window.Native == undefined){window.Native={call:function(arg0,arg1){prompt('{\"methodName\":' + arg0 + ',\"jsonValue\":' +arg1 + '}')}}};");
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean handled = BTActivity.this.shouldOverrideUrl(view, url);
                    if (!handled) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    return handled;
                }
            };
        }
        ChromeClient chromeclient = new ChromeClient(this, view) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again if hidden and updates
                // it, so a new navigation makes it reappear.
                if (newProgress == 100) {
                    getProgressBar(BTActivity.this).setVisibility(View.GONE);
                } else {
                    if (getProgressBar(BTActivity.this).getVisibility() == View.GONE) {
                        getProgressBar(BTActivity.this).setVisibility(View.VISIBLE);
                    }
                    getProgressBar(BTActivity.this).setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles that look like addresses stay out of the header: those contained in the
                // current URL, starting with http, the asset prefix or loading, or containing .jsp
                // or .html. For example "index.html" is skipped while "Orders" is shown.
                if (!title.equals("")) {
                    if (view.getUrl().contains(title) || title.startsWith("http") || title.startsWith("file:///android_asset") || title.startsWith("loading") ||
                            title.contains(".jsp") || title.contains(".html")) {
                    } else {
                        headerTitle.setText(title);
                    }
                }
            }
        };

        // Downloads are not handled inside the web view but passed on as an intent.
        view.setDownloadListener(new DownloadIntentListener());
        WebSettings setting = view.getSettings();
        setting.setJavaScriptEnabled(true);// 确保js代码正常运行，同时也必须设置js接口的属性值为true

        // 下面两个方法是放大缩小
        setting.setSupportZoom(true);
        setting.setUseWideViewPort(true);

        // 根据内容适配屏幕大小
        setting.setLoadWithOverviewMode(true);
        setting.setBuiltInZoomControls(true);
        setting.setDisplayZoomControls(false);
        setting.setDomStorageEnabled(true);
        setting.setAllowFileAccess(true);
        setting.setAppCacheEnabled(true);
        setting.setSavePassword(false);
        // 此处用来支持https加载http的资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Removes these three named JavaScript interfaces from the web view in case the platform
        // has added them.
        view.removeJavascriptInterface("searchBoxJavaBridge_");
        view.removeJavascriptInterface("accessibility");
        view.removeJavascriptInterface("accessibilityTraversal");
        webView = view;
        webView.setWebViewClient(client);

        webView.setWebChromeClient(chromeclient);
        // Stays invisible until onMessage receives onPageFinished, so a half-loaded page is not
        // shown.
        webView.setVisibility(View.INVISIBLE);
        // Both clients get the web view only after it has been stored in the field.
        client.setWebView(webView);
        chromeclient.setWebView(webView);
    }

    public void dismissLoadingDialog() {
        // Only a dialog that is showing is dismissed; the field is then cleared so later calls do
        // nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public boolean shouldOverrideUrl(WebView view, String url) {
        // Hook for subclasses; returning false leaves every URL to the web client's own handling.
        return false;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setActivityResultCallback(WebPlugin plugin) {
        this.resultPlugin = plugin;
    }

    @Override
    public void startActivityForResult(WebPlugin plugin, Intent intent, int requestCode) {
        // The plugin is stored before the launch so the result can be routed back to it in
        // onActivityResult.
        this.resultPlugin = plugin;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Single-file chooser: the picked URI, or null when the result is not OK or there is no
        // intent, is passed back and the callback field cleared.
        if (requestCode == ChromeClient.FILE_CHOOSER_REQUEST) {
            fileChooserCallback = webView.getWebChromeClient().getFileChooserCallback();
            if (fileChooserCallback == null) {
                return;
            }

            Uri result = null;
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }
            fileChooserCallback.onReceiveValue(result);
            fileChooserCallback = null;
        } else if (requestCode == ChromeClient.FILE_CHOOSER_REQUEST_MULTIPLE) {
            // Multiple-file chooser: no intent gives null; a path that resolves to an existing
            // file gives a one-element file URI array; a path with no file behind it gives an
            // empty array; an empty path gives null.
            ValueCallback<Uri[]> fileChooserCallbacks = webView.getWebChromeClient().getFileChooserCallbacks();
            if (fileChooserCallbacks == null) {
                return;
            }
            if (intent == null) {
                fileChooserCallbacks.onReceiveValue(null);
                return;
            }

            Uri[] results = null;
            String path = FileUtils.getPath(BTActivity.this, intent.getData());
            if (!TextUtils.isEmpty(path)) {
                File f = new File(path);
                if (f.exists()) {
                    Uri uri = Uri.fromFile(f);
                    if (uri != null) {
                        results = new Uri[]{uri};
                        fileChooserCallbacks.onReceiveValue(results);
                    } else {
                        results = new Uri[0];
                        fileChooserCallbacks.onReceiveValue(results);
                    }
                } else {
                    results = new Uri[0];
                    fileChooserCallbacks.onReceiveValue(results);
                }
            } else {
                fileChooserCallbacks.onReceiveValue(null);
            }
        }

        fileChooserCallbacks = null;
        // Every request code, including the chooser codes, is then passed on to the result plugin.
        if (resultPlugin == null) {
            if (callbackClassName != null) {
                // After recreation resultPlugin is null, so the plugin is fetched from the web
                // view's plugin manager by the restored class name.
                resultPlugin = webView.pluginManager.getPlugin(callbackClassName);
                resultPlugin.onActivityResult(requestCode, resultCode, intent);
            }
        } else {
            resultPlugin.onActivityResult(requestCode, resultCode, intent);
        }

    }

    public void showLoadingDialog(String title, String message) {
        // Any existing dialog is closed first, so only one loading dialog is tracked at a time.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        final BTActivity activity = this;
        loadingDialog = new LoadingDialog.Builder(this).setTitle(title).setMessage(message).setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                // The identity check stops a late dismissal of an older dialog from clearing a
                // field that now points to a newer one.
                if (activity.loadingDialog == dialog) activity.loadingDialog = null;
            }
        }).create();
        loadingDialog.show();
    }

    public void loadPageWithParams(String url, JSONObject args) {
        // The URL is loaded and the arguments are stored under "PageParams", where they can be
        // read through getParam.
        webView.loadUrl(url);
        putParam("PageParams", args);
    }

    @Override
    public ExecutorService getThreadPool() {
        // The same pool is returned for the whole life of the activity.
        return this.executorService;
    }

    //监听手机方向改变
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public class DownloadIntentListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Each download opens an ACTION_VIEW intent on the URL, so whichever app handles it
            // does the download.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            BTActivity.this.startActivity(intent);
        }
    }

}
