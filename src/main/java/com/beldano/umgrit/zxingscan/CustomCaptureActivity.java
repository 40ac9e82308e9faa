package com.beldano.umgrit.zxingscan;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * 扫一扫界面，ScanHelper 通过 IntentIntegrator 打开，扫描结果以 request 1002 返回
 */
public class CustomCaptureActivity extends CaptureActivity {
}
