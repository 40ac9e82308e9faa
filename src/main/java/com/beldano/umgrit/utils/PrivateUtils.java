/*
 * Shows a service agreement and privacy policy dialog and stores whether the user accepted it.
 * showPrivateDialog reads an HTML text asset through initAssets and getString, inflates the dialog
 * layout and registers this one shared instance as click listener for both buttons. onClick then
 * saves the choice in preferences: accepting dismisses the dialog, refusing ends the process. The
 * dialog and buttons live in fields, so each new call to showPrivateDialog replaces the views that
 * onClick compares against.
 */
package com.beldano.umgrit.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.beldano.umgrit.CustomApplication;
import com.beldano.umgrit.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class PrivateUtils implements View.OnClickListener {
    Dialog dialog;
    Button cancle, agree;


    //1.定义一个内部的静态的成员变量,在第一次加载本类的时候，会执行该变量的赋值操作。
    static final PrivateUtils INSTANCE = new PrivateUtils();

    // 2.对外部类提供一个公共的静态方法，以返回该类对象唯一实例。
    public static PrivateUtils shared() {
        return INSTANCE;
    }


    boolean agreed = false;

    public void showPrivateDialog(Context context, boolean first) {
        // With first true the dialog is skipped once the stored "privacy_agreement" flag reads
        // true; with first false it is shown regardless of the stored choice.
        if( first && PrefUtils.getBoolean("privacy_agreement",agreed)){
            return;
        }

        String str = initAssets("yszc.txt");

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_xieyi_yinsi_style, null);
        TextView title = view.findViewById(R.id.tv_title);
        title.setText("服务协议和隐私政策");
        TextView content = view.findViewById(R.id.tv_content);
        // The asset text is rendered as HTML, and LinkMovementMethod makes any links in it
        // tappable inside the TextView.
        content.setText(Html.fromHtml(str));
        content.setMovementMethod(LinkMovementMethod.getInstance());

        cancle = view.findViewById(R.id.tv_cancle);
        cancle.setOnClickListener(this);
        agree = view.findViewById(R.id.tv_agree);
        agree.setOnClickListener(this);


        // Not cancelable, so the back key and outside taps cannot close it; only the two buttons
        // end the dialog.
        dialog = new AlertDialog.Builder(context).setView(view).setCancelable(false).show();

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Fixed size of 800 by 1200 pixels, not scaled by screen density, applied to the window
        // after show() has created it.
        params.width = 800;
        params.height = 1200;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    //读取assets目录下的文件
    public String initAssets(String res) {
        String result = null;
        try {
            // Opens the asset through the application context, so any caller can load it; an
            // IOException yields null.
            InputStream is = CustomApplication.getContext().getAssets().open(res);
            result = getString(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Decodes as UTF-8 line by line and appends "\n" after every line, so any line ending becomes
     * "\n" and non-empty text always ends with one; an empty stream gives "", and a read error
     * returns whatever was read so far.
     */
    public String getString(InputStream inStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    public void onClick(View view) {
        // Identity comparison against the buttons from the most recent showPrivateDialog call.
        if (view == cancle) {
            agreed = false;
            PrefUtils.setBoolean("privacy_agreement", false);
            // Refusing saves false and kills this process, so the app cannot be used without
            // agreeing.
            android.os.Process.killProcess(android.os.Process.myPid());

        } else if (view == agree) {
            agreed = true;
            PrefUtils.setBoolean("privacy_agreement", true);
            dialog.dismiss();
        }
    }
}
