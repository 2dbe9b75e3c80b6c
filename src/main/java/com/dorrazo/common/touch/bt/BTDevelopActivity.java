/*
 * Developer screen for opening any page address in BTH5Activity, with a history of past addresses
 * and a QR scan entry. The address field switches the screen between a normal mode and an editing
 * mode, and the mask and option view follow that mode. Opening an address moves it to the top of
 * the history, saves the list to preferences as newline-joined text and starts the page. History
 * is loaded in initData, shown by the adapter built in initViews, and the click, focus and scan
 * listeners are attached in bindListeners.
 */
package com.dorrazo.common.touch.bt;

import utils.KeyboardUtils;
import utils.ViewUtils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BTScanCaptureActivity;
import com.dorrazo.common.R;
import com.dorrazo.common.base.BaseActivity;
import com.dorrazo.common.view.LoaderView;
import com.dorrazo.common.view.MaskView;
import com.dorrazo.common.view.SlideView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import storage.AppPreferences;

import ui.ToastUtils;

/**
 * BT开发选项
 */
public class BTDevelopActivity extends BaseActivity {
    public static final int MODE_NORMAL = 0;//普通模式
    public static final int MODE_EDITING = 1;//编辑模式

    public static final String HISTORY_KEY = "history";

    public AppPreferences preferences;

    @Override
    public void initData() {
        preferences = new AppPreferences(this, "BTDevelopActivity", MODE_PRIVATE);
        // History is stored as one newline-separated string; an empty stored value splits into an
        // empty array, giving an empty list. Copying into an ArrayList lets openAddress add and
        // remove entries.
        historyList = new ArrayList<Object>(Arrays.asList(TextUtils.split(preferences.getString(HISTORY_KEY, ""), "\n")));
        // The list shows this view whenever the adapter has no items.
        listView.setEmptyView(emptyView);
    }

    public BaseAdapter historyAdapter;
    public LoaderView loaderView;

    /**
     * Either MODE_NORMAL or MODE_EDITING; enterEditMode and exitEditMode act only on a real
     * change.
     */
    public int mode = MODE_NORMAL;
    public View headBarLayout;
    public View backView;
    public EditText addressView;
    public SlideView optionView;
    public View scanView;
    public View startView;
    public ListView listView;
    public View emptyView;
    public RelativeLayout maskLayout;
    public MaskView maskView;

    /**
     * Holds address strings and may also hold the loader view itself as a row; the adapter tells
     * them apart by identity.
     */
    public List<Object> historyList;//历史记录数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.btdevelop_activity);
        // Fits the head bar below the status bar for the immersive layout.
        com.gyf.immersionbar.ImmersionBar.setTitleBar(BTDevelopActivity.this, headBarLayout);
        // Listeners are attached only after the content view is set, since they need the view
        // fields.
        bindListeners();
    }

    public LoaderView getLoaderView() {
        if (loaderView == null) {
            loaderView = new LoaderView(this);
        }
        return loaderView;
    }

    public void openAddress() {
        String startUrl = addressView.getText().toString();
        if (TextUtils.isEmpty(startUrl)) {
            ToastUtils.makeText(this, "请输入链接", false).show();
            return;
        }
        // Removing and then inserting at index 0 moves a known address to the front instead of
        // adding a duplicate: history [a, b, c], opening b, gives [b, a, c].
        historyList.remove(startUrl);
        historyList.add(0, startUrl);
        // apply writes the preferences in the background, so the call does not block.
        preferences.edit().putString(HISTORY_KEY, TextUtils.join("\n", historyList)).apply();
        historyAdapter.notifyDataSetChanged();
        Intent intent = new Intent(getBaseContext(), BTH5Activity.class);
        // The no-animation flag together with overridePendingTransition swaps the default
        // transition for the push-left animations.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("startUrl", startUrl);
        intent.putExtra("appName", getResources().getString(R.string.app_name));
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void enterEditMode() {
        // The guard matters because requestFocus below fires the focus listener, which calls this
        // method again; that second call returns here.
        if (mode == MODE_EDITING) {
            return;
        }
        mode = MODE_EDITING;
        // The option view shows item 1 while editing and item 0 otherwise.
        optionView.setCurrentItem(1);
        maskView.show();
        addressView.requestFocus();
        KeyboardUtils.showSoftInput(addressView, 0);
        Editable etext = addressView.getText();
        if (etext instanceof Spannable) {
            // Moves the cursor after the last character so typing extends the current address.
            Selection.setSelection(etext, etext.length());
        }
    }

    public void exitEditMode() {
        if (mode != MODE_EDITING) {
            return;
        }
        mode = MODE_NORMAL;
        optionView.setCurrentItem(0);
        maskView.hide();
        // clearFocus fires the focus listener, which calls this again and returns early because
        // mode is already normal.
        addressView.clearFocus();
    }

    public void showLoading() {
        // Only a loader in NORMAL status is moved to LOADING, so repeated calls from getView do
        // not reset it.
        if (loaderView.getStatus() != LoaderView.Status.NORMAL) {
            return;
        }
        getLoaderView().setStatus(LoaderView.Status.LOADING);
    }

    @Override
    public void initViews() {
        headBarLayout = findViewById(R.id.head_bar_layout);
        backView = findViewById(R.id.back_view);
        addressView = findViewById(R.id.address_view);
        optionView = findViewById(R.id.option_view);
        scanView = findViewById(R.id.scan_view);
        startView = findViewById(R.id.start_view);
        listView = findViewById(R.id.list_view);
        emptyView = findViewById(R.id.empty_view);
        maskLayout = findViewById(R.id.mask_layout);
        maskView = new MaskView(this, maskLayout);

        optionView.setCanDrag(false);
        ViewUtils.initListView(listView);
        maskView.setCanCancel(true);
        listView.setAdapter(historyAdapter = new BaseAdapter() {
            public int getCount() {
                return historyList == null ? 0 : historyList.size();
            }

            public Object getItem(int position) {
                return historyList.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            @Override
            public int getViewTypeCount() {
                // Two view types keep list recycling from handing a history row to the loader row
                // or the other way round.
                return 2;
            }

            @Override
            public int getItemViewType(int position) {
                // Type 0 is chosen only when the item is the loader view instance itself.
                if (historyList.get(position) == getLoaderView()) {
                    return 0;
                }
                return 1;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                int type = getItemViewType(position);
                switch (type) {
                    case 0: {//loading
                        showLoading();
                        return getLoaderView();
                    }
                    case 1: {//正常内容
                        final String address = (String) historyList.get(position);
                        if (convertView == null) {
                            // A recycled row view is reused; a new one is inflated only when
                            // convertView is null.
                            convertView = getLayoutInflater().inflate(R.layout.btdevelop_history_list_item, null);
                        }
                        TextView addressViewItem = convertView.findViewById(R.id.address_view);
                        View delView = convertView.findViewById(R.id.del_view);
                        addressViewItem.setText(address);
                        // Each bind sets a fresh listener holding this row's address; a click
                        // copies it into the field and opens it at once.
                        convertView.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                addressView.setText(address);
                                openAddress();
                            }
                        });
                        return convertView;
                    }
                }
                return null;
            }

        });
    }

    @Override
    public void onBackPressed() {
        // While editing, back only leaves editing mode and the activity stays open.
        if (mode == MODE_EDITING) {
            exitEditMode();
            return;
        }
        super.onBackPressed();
    }

    public void bindListeners() {//点击监听
        backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        addressView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A click and gaining focus both enter editing mode, and losing focus leaves it.
                enterEditMode();
            }
        });
        addressView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    enterEditMode();
                } else {
                    exitEditMode();
                }
            }
        });
        maskView.setOnMaskListener(new MaskView.OnMaskListener() {
            @Override
            public void onShow(View maskView) {

            }

            @Override
            public void onCancel() {
                // Tapping the cancellable mask leaves editing mode.
                exitEditMode();
            }

            @Override
            public void onHide(View maskView) {

            }

            @Override
            public void onDismiss() {

            }
        });

        //startView监听
        startView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openAddress();
            }
        });
        //scanView监听
        scanView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(BTDevelopActivity.this, BTScanCaptureActivity.class);
                // The scan result comes back through this callback, not through onActivityResult.
                BTDevelopActivity.this.launchForResult(intent, new BaseActivity.ActivityResultCallback() {
                    @Override
                    public void onResult(Integer requestCode, Integer resultCode, Intent intent) {
                        switch (resultCode) {
                            case Activity.RESULT_OK: {
                                // On success the text is read from the "result" extra; empty text
                                // shows a toast, and otherwise it fills the field and editing mode
                                // starts so the address can be checked before opening.
                                String msg = intent.getExtras().getString("result");
                                if (TextUtils.isEmpty(msg)) {
                                    ToastUtils.makeTextWithDuration(BTDevelopActivity.this, "抱歉,什么都没扫描到!", Toast.LENGTH_LONG, false).show();
                                    return;
                                }
                                addressView.setText(msg);
                                enterEditMode();
                                return;
                            }
                            default:
                                // A cancelled scan or any other result code changes nothing.
                                return;
                        }
                    }
                });
            }
        });
    }
}
