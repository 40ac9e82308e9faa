/*
 * Starts a barcode scan through the ZXing IntentIntegrator using CustomCaptureActivity, and once
 * the caller has the scanned text, chooses the screen to open. One shared instance is created when
 * getInstance first loads the holder class. A web link whose type parameter is 8 opens
 * ScanLoginActivity with its id parameter. Any other content, and any failure while reading the
 * link, goes to ScanDisplayActivity with the text.
 */
package com.beldano.umgrit.zxingscan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.zxing.integration.android.IntentIntegrator;
import com.beldano.umgrit.activitys.ScanDisplayActivity;
import com.beldano.umgrit.activitys.ScanLoginActivity;
import com.beldano.umgrit.utils.StringUtils;

/**
 * 跳转到扫一扫界面与返回扫描结果的帮助类
 */
public class ScanHelper {

    /**
     * The scan result comes back to the calling activity's onActivityResult under this request
     * code.
     */
    public static final int SCAN_REQUEST_CODE = 1002;

    /**
     * 获取实例
     */
    public static ScanHelper getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final ScanHelper INSTANCE = new ScanHelper();
    }

    /**
     * 点击扫一扫区域时触发
     *
     * @param context  上下文对象
     */
    public void startScan(Context context) {
        // The context must be an Activity, or the cast throws ClassCastException.
        new IntentIntegrator((Activity) context).setCaptureActivity(CustomCaptureActivity.class)
                .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                .setPrompt("请对准二维码")//底部文字
                .setCameraId(0)//前置或者后置摄像头
                .setBeepEnabled(true)//扫描成功后是否有音频提示（默认开启）
                .setBarcodeImageEnabled(false)//扫描成功后保存图片（默认关闭）
                .setRequestCode(SCAN_REQUEST_CODE)
                .initiateScan();
    }

    /**
     * 根据扫描结果跳转到对应界面
     *
     * @param context     上下文对象
     * @param qrContent    扫描结果
     */
    public void uploadScanData(Context context, String qrContent) {
        try {
            if (StringUtils.isHttpUrl(qrContent)) {
                // Every # becomes a space before parsing, so any text after # stays part of the
                // query instead of being split off as a fragment.
                qrContent = qrContent.replace("#", " ");
                Uri uri = Uri.parse(qrContent);
                String type = uri.getQueryParameter("type");
                // A missing type parameter gives null here, and the NullPointerException is caught
                // below, which sends the content to the display screen.
                if (type.equals("8")){
                    String id = uri.getQueryParameter("id");
                    Intent scanLoginIntent = new Intent(context, ScanLoginActivity.class);
                    scanLoginIntent.putExtra("id", id);
                    context.startActivity(scanLoginIntent);
                } else {
                    goDisplayActivity(context, qrContent);
                }
            } else {
                goDisplayActivity(context, qrContent);
            }
        } catch (Exception e) {
            goDisplayActivity(context, qrContent);
        }
    }

    private void goDisplayActivity(Context context, String qrContent) {
        System.out.println("二维码-------------------------->content = " + qrContent);
        Intent displayIntent = new Intent(context, ScanDisplayActivity.class);
        displayIntent.putExtra("qrContent", qrContent);
        context.startActivity(displayIntent);
    }
}
