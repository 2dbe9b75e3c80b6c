/*
 * Reuses the CaptureActivity scanning screen and only supplies its own layout resource.
 */
package com.google.zxing;

import com.zxing.R;

public class BTScanCaptureActivity extends CaptureActivity {

    @Override
    public int getLayoutId() {
        return R.layout.bt_scan_capture_activity;
    }

}
