/*
 * Starts the inherited web screen from Intent extras: a start URL that falls back to the app
 * default, extra parameters turned into JSON, an access token, a title, and a debug flag that
 * turns off caching. It also honours a one-shot cache-clear flag kept in private preferences. It
 * then shows a loading dialog and loads the URL with the parameters.
 */
package com.dorrazo.common.touch.core.refect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.dorrazo.common.touch.bt.BTActivity;

import config.AppConfig;

import storage.AppPreferences;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BTLinkActivity extends BTActivity {
	
	//设置网页清除缓存标识
    public static final String CLEAR_CACHE_FLAG_KEY = "WEBVIEWCLEARCACHFLAG";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String startURL = AppConfig.getDefaultUrl();
		
	    Intent intent = getIntent();
	    
	    Bundle bundle = intent.getExtras();
	    JSONObject extraParamsJSONObject = new JSONObject();
	    if(bundle !=null){
	    	// extraParams and accessToken are read only when startUrl is given; without it the
	    	// default URL loads with an empty JSON object.
	    	if(bundle.getString("startUrl")!=null){
	    		startURL = bundle.getString("startUrl");
	    		
	    		if(bundle.get("extraParams")!=null){
	    			@SuppressWarnings("unchecked")
					Map<String, Object>	extraParams = (Map<String, Object>) bundle.get("extraParams");
	    			try {
	    				Set<String> keys = extraParams.keySet();
	    				for(String key : keys){
	    					extraParamsJSONObject.put(key, extraParams.get(key));
	    				}
	    					
					} catch (JSONException e) {
						e.printStackTrace();
						// Entries copied before the failing put stay in the JSON object, and
						// loading still goes ahead.
						Toast.makeText(this, "传入的参数格式不正确", Toast.LENGTH_SHORT).show();
					}
	    		}
	    		
	    		if(bundle.getString("accessToken")!=null){
	    			super.putParam("SSO_ACCESSTOKEN", bundle.getString("accessToken"));
	    		}
	    	}
	    	if(bundle.getString("appName")!=null){
	    		pageUrl = bundle.getString("appName");
	    		headerTitle.setText(pageUrl);
	    	}
	    	
	    	//在UserAgent前加上应用标识
	    	String userAgent = "linkmessenger " + webView.getSettings().getUserAgentString();
	    	// Runs whenever any extras exist, even when startUrl is missing.
	    	webView.getSettings().setUserAgentString(userAgent);
	    	
	    	if(bundle.getBoolean("IsDebugMode")){
	    		webView.clearCache(true);
	    		webView.clearHistory();
	    		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	    	}
	    }
	    
	    super.showLoadingDialog("", "加载中...");
	    
	    //判断缓存标识
	    AppPreferences preferences = new AppPreferences(getBaseContext(), CLEAR_CACHE_FLAG_KEY, Context.MODE_PRIVATE);
	    boolean isClear = preferences.getBoolean(CLEAR_CACHE_FLAG_KEY, false);
	    // The flag is used up: after one clear it is written back as false, so later launches keep
	    // their cache until something sets the flag again.
	    if(isClear){
	    	webView.clearCache(true);
	    	preferences.edit().putBoolean(CLEAR_CACHE_FLAG_KEY, false).commit();
	    }
		super.loadPageWithParams(startURL,extraParamsJSONObject);
	}
	
	@Override
	public boolean shouldOverrideUrl(WebView view, String url){
		
		return super.shouldOverrideUrl(view, url);
	}
}
