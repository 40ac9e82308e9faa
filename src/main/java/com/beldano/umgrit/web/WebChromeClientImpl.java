/*
 * Answers page requests that need native UI: file pickers and camera capture for input elements,
 * plus camera and microphone permission prompts. onShowFileChooser keeps the page's callback in
 * the static uploadMessage and starts an activity for REQUEST_SELECT_FILE through the held
 * Activity, so the callback stays pending for whatever code handles that request code's result.
 * Capture intents point their output at a Uri from getFileUri, which first calls
 * FileUtils.deleteAllPic and then names a new .jpg file from the current time.
 */
package com.beldano.umgrit.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.beldano.umgrit.R;
import com.beldano.umgrit.config.HostConfig;
import com.beldano.umgrit.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WebChromeClientImpl extends WebChromeClient {

	private Activity mContext;

	public WebChromeClientImpl(Activity context) {
		mContext = context;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		return super.onJsAlert(view, url, message, result);
	}

	public static final int REQUEST_SELECT_FILE = 100;
	public final static int FILECHOOSER_RESULTCODE = 2;
	public static final int REQUEST_CODE_CHOOSE = 1000;
	/**
	 * Static, so a pending callback is shared by every instance and survives until it is answered
	 * or replaced.
	 */
	public static ValueCallback<Uri> mUploadMessage;
	public static ValueCallback<Uri[]> uploadMessage;

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		// WebView expects each file-chooser callback to be answered, so an earlier one still
		// pending is completed with null before being replaced.
		if (uploadMessage != null) {
			uploadMessage.onReceiveValue(null);
			uploadMessage = null;
		}

		uploadMessage = filePathCallback;

		Intent intent = null;
		try {
			if (fileChooserParams.isCaptureEnabled()) {
				String[] types = fileChooserParams.getAcceptTypes();
				if (types.length > 0 && types[0].contains("video")) {
					intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				}else {
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri(intent));
				}
			} else {
				String[] types = fileChooserParams.getAcceptTypes();
				// A first accept type containing "image" gets a chooser that combines the gallery
				// picker with every camera app; otherwise the platform's own intent from
				// createIntent is used.
				if (types.length > 0 && types[0].contains("image")) {
					intent = getPickIntent(true, true, null);
				}else {
					intent = fileChooserParams.createIntent();
				}
			}

			mContext.startActivityForResult(intent, REQUEST_SELECT_FILE);
		} catch (ActivityNotFoundException e) {
			uploadMessage = null;
			Toast.makeText(mContext, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
			return false;
		}

		return true;
	}

	@Override
	public void onPermissionRequest(PermissionRequest request) {
		// Only the app's own pages get the camera and microphone; any other origin is refused.
		Uri app = Uri.parse(HostConfig.apiBase());
		// Scheme and authority (host plus any port) must both match those of HostConfig.apiBase();
		// its path is not compared.
		if (app.getScheme().equals(request.getOrigin().getScheme()) && app.getAuthority().equals(request.getOrigin().getAuthority())) {
			request.grant(request.getResources());
		} else {
			request.deny();
		}
	}

	/**
	 * The first collected intent becomes the chooser's main target and the rest are added as
	 * EXTRA_INITIAL_INTENTS. With showImage true and two camera apps, GET_CONTENT is the target
	 * and the two camera intents are extra entries. It returns null only when nothing was
	 * collected.
	 */
	private Intent getPickIntent(boolean showCamera, boolean showImage, Uri furi){
		List<Intent> allIntent = new ArrayList<Intent>();
		if(showImage){
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			allIntent.add(intent);
		}

		if(showCamera)setCameraIntents(allIntent, furi);

		if( allIntent.isEmpty()){
			return null;
		}

		Intent rIntent = Intent.createChooser(allIntent.remove(0), "选择操作");

		if(!allIntent.isEmpty()){
			rIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntent.toArray(new Parcelable[0]));
		}

		return rIntent;
	}

	/**
	 * Builds one explicit capture intent per activity that can handle ACTION_IMAGE_CAPTURE; when
	 * fImageUri is null, each one calls getFileUri separately.
	 */
	private void setCameraIntents(List<Intent> cameraIntents, Uri fImageUri) {
		final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		final PackageManager packageManager = mContext.getPackageManager();
		final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);

		for(ResolveInfo res : listCam) {
			final String packageName = res.activityInfo.packageName;
			final Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(res.activityInfo.packageName,res.activityInfo.name));
			intent.setPackage(packageName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fImageUri == null ? getFileUri(intent) : fImageUri);
			cameraIntents.add(intent);
		}
	}

	private Uri getFileUri(Intent intent){
		String name = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance (Locale.CHINA)) + ".jpg";
		FileUtils.deleteAllPic(mContext);
		File cameraFile = new File(Environment.getExternalStorageDirectory().getPath() + mContext.getString(R.string.pic_temp_path) , name);
		Uri fileUri;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			fileUri = FileProvider.getUriForFile(mContext, mContext.getApplication().getPackageName() + ".fileProvider", cameraFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			fileUri = Uri.fromFile(cameraFile);
		}

		return fileUri;
	}
}
