/*
 * Hosts the app's web UI in a ScrollWebView and bridges native events to the page through
 * JsMethodCenter. onCreate refreshes tokens, sets the push alias, initializes the face SDK and
 * builds the views. On Android 6.0 and later it requests permissions first, and initData runs from
 * the permission callback; on earlier versions initData runs directly. initData posts message 0 to
 * the handler, which hides the init layout and loads the host URL. Results from the file chooser,
 * search and barcode screens come back through onActivityResult and go to the page.
 * isBackFromActivity lets onRestart skip the re-login call after such a return.
 */
package com.beldano.umgrit.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.beldano.umgrit.CustomApplication;
import com.beldano.umgrit.R;
import com.beldano.umgrit.baiduface.BaiduAIUtil;
import com.beldano.umgrit.baiduface.Config;
import com.beldano.umgrit.config.HostConfig;
import com.beldano.umgrit.config.TokenConfig;
import com.beldano.umgrit.ui.SoftKeyBoardListener;
import com.beldano.umgrit.ui.view.ScrollWebView;
import com.beldano.umgrit.utils.FileUtils;
import com.beldano.umgrit.utils.PermissionsUtils;
import com.beldano.umgrit.utils.PrivateUtils;
import com.beldano.umgrit.utils.StatusBarTools;
import com.beldano.umgrit.utils.UserConfig;
import com.beldano.umgrit.web.JsMethodCenter;
import com.beldano.umgrit.web.WebChromeClientImpl;
import com.beldano.umgrit.web.WebViewInitializer;
import com.beldano.umgrit.zxingscan.ScanHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.FalsifyHeader;

import java.io.File;

public class MainActivity extends BaseActivity implements DownloadListener, ScrollWebView.OnScrollTopListener {

    private ScrollWebView home_webView;
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout rl_init;

    //标识是否从另外一个 activity中返回
    private boolean isBackFromActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        //更新AccessToken
        TokenConfig.updateAccessToken();

        //设置alias
        JPushInterface.setAlias(CustomApplication.getContext(), 0, UserConfig.getUmid());

        FaceSDKManager.getInstance().initialize(this, Config.licenseID, Config.licenseFileName);
        StatusBarTools.setActivityStatus(this, UserConfig.getUserSelectedColor(), UserConfig.getUserSelectedColor() == UserConfig.defaultColor);

        //初始化控件
        initView();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //6.0以上的机器需要动态请求权限
            // initData is not called here. It runs from onRequestPermissionsResult once the
            // request answers.
            PermissionsUtils.getInstance().requestPermissions(this, 17);
        } else {
            initData();
        }

        setKeyBoardListener();

        //更新 token
        BaiduAIUtil.getAuthToken();
        //是否显示隐私策略
        PrivateUtils.shared().showPrivateDialog(this, true);
    }

    private void setKeyBoardListener(){
        // Keyboard height changes are forwarded to the page so it can adjust its layout.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                Log.i("MainActivity","------------------------------>keyBoardShow: " + height);
                JsMethodCenter.getKeyBoardHei(height);
            }

            @Override
            public void keyBoardHide(int height) {
                Log.i("MainActivity","------------------------------>keyBoardHide");
                JsMethodCenter.hideKeyBoard();
            }
        });
    }

    //初始化控件
    private void initView() {
        //网页
        home_webView = findViewById(R.id.home_webView);
        if (home_webView != null) {
            WebViewInitializer.initWebView(this, home_webView);
        }
        //滑动监听(到顶部 底部)
        home_webView.setOnScrollTopListener(this);
        refreshLayout = findViewById(R.id.refresh_layout);
        rl_init = findViewById(R.id.rl_init);
        //刷新监听
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshLayout.finishRefresh();
        });
        refreshLayout.setRefreshHeader(new FalsifyHeader(this));
    }

    //校验权限成功之后的动作
    public void initData() {
        //初始化
        WebViewInitializer.initWebView(this, home_webView);
        home_webView.setDownloadListener(this);

        // The thread only sends a message. The Handler was created on the main thread with the
        // default constructor, so handleMessage runs on the main thread and can touch views.
        new Thread(() -> {
            try {
                handler.sendEmptyMessage(0);
            } catch (Exception e) {
                System.out.println("start elvaza error!");
                e.printStackTrace();
            }
        }).start();
    }

    /**
     *
     * @param requestCode 哪个 Activity 请求
     * @param resultCode  返回结果码
     * @param intent  返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Set first, for every request code, so that the onRestart that follows skips
        // restartAppLogin.
        isBackFromActivity = true;
        System.out.println("Main------------------------------------->onActivityResult");
        // On Lollipop and later the chooser callback takes a Uri array from
        // FileChooserParams.parseResult. A null intent, as after a camera capture, is replaced
        // with one carrying the current capture picture URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == WebChromeClientImpl.REQUEST_SELECT_FILE) {
                if (WebChromeClientImpl.uploadMessage == null) return;
                if (intent == null) {
                    intent = new Intent();
                    intent.setData(FileUtils.getCurrentCapturePicture(this));
                }
                WebChromeClientImpl.uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                // Cleared after delivery so the next chooser request starts with a fresh callback.
                WebChromeClientImpl.uploadMessage = null;
            }
        } else {
            if (requestCode == WebChromeClientImpl.FILECHOOSER_RESULTCODE) {
                if (WebChromeClientImpl.mUploadMessage == null) return;
                // Use RESULT_OK only if you're implementing WebView inside an Activity
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                WebChromeClientImpl.mUploadMessage.onReceiveValue(result);
                WebChromeClientImpl.mUploadMessage = null;
            } else {
                // Reached on pre-Lollipop devices for any request code other than the file chooser
                // one.
                Toast.makeText(getBaseContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
            }
        }

        //搜索回调
        if (requestCode == 1 && intent != null) {
            String callback_location = intent.getStringExtra("location");
            boolean isGroup = intent.getBooleanExtra("isGroup", false);
            if (isGroup) {
                JsMethodCenter.reserveGroupPlace(callback_location);
            } else {
                JsMethodCenter.reservePlace(callback_location);
            }
        }

        //条形码扫描
        if (intent != null && requestCode == ScanHelper.SCAN_REQUEST_CODE) {
            //获取解析结果
            IntentResult result = IntentIntegrator.parseActivityResult(resultCode, intent);
            // parseActivityResult decodes the scanner's reply. The decoded text is handed to
            // ScanHelper for upload.
            String codeContent = result.getContents();

            ScanHelper.getInstance().uploadScanData(this, codeContent);
        }


    }

    @Override
    public void onBackPressed() {
        // evaluateJavascript returns the value JSON-encoded, so the string index arrives with its
        // quotes. On that page the app moves to the background. Any other page, or a missing key
        // that arrives as the text null, makes the web layer go back.
        home_webView.evaluateJavascript("window.localStorage.getItem('current_page');", value -> {
            if (value != null && value.equals("\"index\"")) {
                moveTaskToBack(true);
            } else {
                JsMethodCenter.goBack();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // initData runs whatever the grant results are.
        initData();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        //创建文件夹
        String dir = Environment.getExternalStorageDirectory().getPath() + File.separator + "umFiles";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    //初始化完成后显示网页并加载首页
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is the one sent by initData. It reveals the WebView and loads the
            // configured host.
            if (msg.what == 0) {
                rl_init.setVisibility(View.GONE);
                home_webView.setVisibility(View.VISIBLE);
                home_webView.loadUrl(HostConfig.getHost());
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onPageTop(boolean isTop) {
        // Pull-to-refresh is allowed only while the page is scrolled to the top, so an upward
        // scroll inside the page is not taken as a refresh.
        refreshLayout.setEnableRefresh(isTop);
    }

    /**
     * activity onStop->onRestart
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("Main----------------------------------->onRestart");
        //假如说是从别的位置返回的,就直接跳过
        if (isBackFromActivity) {//onActivityResult()会先于restart
            isBackFromActivity = false;
            return;
        }
        if (home_webView != null) {
            // A return from the background without an activity result tells the page to log in
            // again with the stored umid.
            JsMethodCenter.restartAppLogin(UserConfig.getUmid());
        }

    }
}
