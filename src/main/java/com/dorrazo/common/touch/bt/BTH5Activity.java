/*
 * Shows a web page inside a WebFragment under a header bar, and serves as the BridgeHost that
 * bridge plugins use to reach the activity. onCreate reads the start URL and title from the
 * launching Intent, builds the fragment with that URL and the chrome client, and swaps it into the
 * layout. Page titles then flow back through the chrome client into the header. Activity results
 * go to the last registered plugin and then to the fragment, and plugins share one cached thread
 * pool.
 */
package com.dorrazo.common.touch.bt;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.dorrazo.common.R;
import com.dorrazo.common.base.BaseActivity;

import config.AppConfig;

import bridge.BridgeHost;
import bridge.BridgePlugin;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import web.WebFragment;

public class BTH5Activity extends BaseActivity implements BridgeHost {
    public static final String TAG = "BTH5Activity";

    public WebFragment webFragment;
    public BridgePlugin activityResultCallback = null;
    public String startUrl;
    public String appName;

    public View headerLeftText;
    public TextView headerText;

    /**
     * Runs on a new thread because Instrumentation's synchronous key injection must not be called
     * from the main thread; the injected BACK key then goes through the activity's normal back
     * handling, as if the user had pressed it.
     */
    public void pressBack() {
        // 在子线程中模拟按下返回键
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

    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the app configuration is in place before the base class
        // sets itself up.
        AppConfig.setup(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bth5);

        headerLeftText = findViewById(R.id.header_left_text);
        headerLeftText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pressBack();
            }
        });
        headerText = findViewById(touch.core.R.id.header_text);
        View srcToolbar = findViewById(R.id.home_fragment_toolbar);
        immersionBar.titleBar(srcToolbar).statusBarDarkFont(true).init();

        Intent intent = getIntent();
        // Either extra may be absent; then the fragment gets a null url and the header stays empty
        // until a page title arrives.
        startUrl = intent.getStringExtra("startUrl");
        appName = intent.getStringExtra("appName");

        headerText.setText(appName);
        webFragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("url", startUrl);
        webFragment.setArguments(args);
        // chromeClient is set by a field initializer, so it already exists here even though it is
        // declared below onCreate.
        webFragment.setWebChromeClient(chromeClient);

        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(R.id.activity_bth5_webview, webFragment);
        tx.commit();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setActivityResultCallback(BridgePlugin plugin) {
        // webFragment is created in onCreate, so this must only be called after onCreate has run.
        activityResultCallback = plugin;

        webFragment.setActivityResultCallback(plugin);
    }

    public final ExecutorService executor = Executors.newCachedThreadPool();

    @Override
    public ExecutorService getThreadPool() {
        return executor;
    }

    @Override
    public void startActivityForResult(BridgePlugin command, Intent intent, int requestCode) {
        // Only the most recent plugin is kept; a later request replaces it, and onActivityResult
        // reports to whichever one was stored last.
        activityResultCallback = command;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (activityResultCallback != null) {
            activityResultCallback.onActivityResult(requestCode, resultCode, data);
        }
        if (webFragment != null)
            webFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each title the page reports replaces appName and the header text, so the Intent's appName
     * shows only until the first title arrives.
     */
    public WebChromeClient chromeClient = new WebChromeClient() {
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            appName = title;
            headerText.setText(appName);
        }
    };
}
