/*
 * Barcode scan screen that reuses the library capture activity with its own layout, and styles the
 * status bar to sit over the toolbar with a transparent background and light icons.
 */
package com.dorrazo.ssgw.app.home;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.google.zxing.CaptureActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.dorrazo.ssgw.app.R;

public class ScanCaptureActivity extends CaptureActivity {
    //状态栏样式相关
    public Toolbar toolbar;

    @SuppressLint("ResourceAsColor")
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //设置界面的沉浸式状态栏
        toolbar = findViewById(R.id.home_fragment_toolbar);
        ImmersionBar.with(this).titleBar(toolbar).statusBarDarkFont(false).statusBarColor(R.color.transparent).init();

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_capture;
    }



}
