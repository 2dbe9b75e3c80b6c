package com.dorrazo.common.touch.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrazo.common.R;
import com.dorrazo.common.touch.core.refect.BTLinkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import ui.LoadingDialog;

@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {

    static final String START_PAGE = "file:///android_asset/www/index.html";

    static BTLinkActivity start(Intent intent) {
        return Robolectric.buildActivity(BTLinkActivity.class, intent).setup().get();
    }

    static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void launcherOpensStartPageAndShowsItWhenFinished() {
        Application app = RuntimeEnvironment.getApplication();
        BTLinkActivity activity = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(START_PAGE, web.getLastLoadedUrl());
        LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(showsText(dialog.getWindow().getDecorView(), "加载中..."));
        assertEquals(View.INVISIBLE, activity.webView.getVisibility());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());

        web.getWebViewClient().onPageFinished(activity.webView, START_PAGE);
        activity.webView.getWebChromeClient().onReceivedTitle(activity.webView, "首页");
        activity.webView.getWebChromeClient().onProgressChanged(activity.webView, 100);

        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertFalse(dialog.isShowing());
        assertEquals("首页", ((TextView) activity.findViewById(R.id.header_text)).getText().toString());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }
}
