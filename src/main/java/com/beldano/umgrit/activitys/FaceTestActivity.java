/*
 * Test screen that drives the app's face, scan, video and payment helpers from buttons. onCreate
 * initializes the face SDK license before any detection screen can open. The name and id typed in
 * the two fields feed both the compare launch and face registration. Registration is a chain:
 * startRegister opens a file chooser with request code 100, onActivityResult resolves the chosen
 * file to a path, and registerFace encodes and uploads that image on a worker thread under the id
 * typed in the field.
 */
package com.beldano.umgrit.activitys;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.google.zxing.integration.android.IntentIntegrator;
import com.beldano.umgrit.PayHelper;
import com.beldano.umgrit.R;
import com.beldano.umgrit.baiduface.BaiduAIUtil;
import com.beldano.umgrit.baiduface.Base64Utils;
import com.beldano.umgrit.baiduface.Config;
import com.beldano.umgrit.utils.UriTofilePath;
import com.beldano.umgrit.zxingscan.CustomCaptureActivity;

import org.bradarex.apprtc.UmVideo;
import org.bradarex.apprtc.UmVideoConfig;

/**
 * 新增用户
 *
 */
public class FaceTestActivity extends AppCompatActivity {

    private EditText etName;
    private EditText etId;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_test);
        //第一步
        FaceSDKManager.getInstance().initialize(this, Config.licenseID, Config.licenseFileName);

        etName = findViewById(R.id.et_name);
        etId = findViewById(R.id.et_id);

    }

    //对比人脸
    public void startCompare(View view) {
        // No "isRegistration" extra is added, so the detection screen runs in login mode.
        Intent intent = new Intent(this, FaceDetectExpActivity.class);
        intent.putExtra("name", etName.getText().toString());
        intent.putExtra("id", etId.getText().toString());
        startActivity(intent);
        finish();
    }

    //注册人脸
    public void startRegister(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        // The request code 100 here must match the check in onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "File Browser"), 100);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            try {
                // A null data intent or an unresolvable URI throws here. The exception is caught
                // and printed, and nothing is registered.
                String filePathByUri = getFilePath(data);
                getIdCardNumber(filePathByUri);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * The dialog is kept in a field so the button listeners can dismiss it. Both buttons only
     * dismiss, and the text field is not read.
     */
    private void createDialog(Intent data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.zself_dialog_layout_info, null);
        EditText etIdentify = dialogView.findViewById(R.id.et_dialog_info);

        dialogView.findViewById(R.id.tv_dialog_cancle).setOnClickListener(v -> {
            alertDialog.dismiss();
        });
        dialogView.findViewById(R.id.tv_dialog_confirm).setOnClickListener(v -> {
            alertDialog.dismiss();
        });
        builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.show();
    }

    public void getIdCardNumber(String filePath) {
        // The face is registered under the id typed in the field. The file supplies only the
        // image.
        registerFace(etId.getText().toString(), filePath);
    }

    public void registerFace(String userId, String path) {
        new Thread(() -> {
            // Encoding and upload run on a worker thread, and the return value of addBaiduFaceUser
            // is not used.
            String image = Base64Utils.ImageToBase64(path);
            BaiduAIUtil.addBaiduFaceUser(userId, image);
        }).start();

    }

    public String getFilePath(Intent data) {
        Uri uri = data.getData();
        return UriTofilePath.getFilePathByUri(this, uri);
    }


    public void startScan(View view) {
        //生成一个IntentIntegrator
        IntentIntegrator integrator = new IntentIntegrator(this);
        //绑定自定义的扫描界面
        integrator.setCaptureActivity(CustomCaptureActivity.class);
        //扫描条形码或二维码
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
        integrator.setPrompt("请对准二维码");
        integrator.setCameraId(0);//前置或后置镜头
        integrator.setBeepEnabled(false);//播放声音
        // Asks the scanner to keep the image of the decoded barcode with the result.
        integrator.setBarcodeImageEnabled(true);
        //开始扫码
        integrator.initiateScan();
    }

    public void openFile(View view) {
    }


    public void joinRoom(View view) {
        UmVideo mUmVideo = new UmVideo(this);
        UmVideoConfig config = new UmVideoConfig();
        // The room is joined with video turned off. Both listener callbacks below are empty.
        config.setHasVideo(false);
        mUmVideo.setConfig(config);
        mUmVideo.joinRoom("1001", new UmVideo.UmVideoListener() {
            @Override
            public void onStop(int duration) {

            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    public void startAliPay(View view) {
        PayHelper.getInstance().startAliPay(this, "0.01", "6000287146");
    }

    public void deleteBaiduUser(View view) {
        new Thread(() -> {
            String umid = "";
            BaiduAIUtil.deleteBaiduFaceUser(umid);
        }).start();
    }
}
