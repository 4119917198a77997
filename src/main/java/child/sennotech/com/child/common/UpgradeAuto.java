/*
 * Checks a server for a newer app version and offers to download and install it. The (Context,
 * boolean) constructor immediately requests version JSON through OkGo. On a reply code of 200 it
 * stores the version fields, and if checkUpdate accepts them it shows a non-cancelable dialog. The
 * OK button calls downApk, which saves child.apk, shows the percentage in the dialog and, on
 * success, dismisses it and opens the system package installer. The (Context, String) constructor
 * only stores its arguments and fetches nothing. createFile separately prepares a directory and an
 * empty file on external storage.
 */
package child.sennotech.com.child.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import child.sennotech.com.child.R;
import child.sennotech.com.child.model.VersionDto;
import child.sennotech.com.child.utils.MyLog;
import child.sennotech.com.child.utils.ToastUtils;
import child.sennotech.com.child.utils.VersionUtils;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;

/**
 * 功能：检测APP版本更新信息（提示是否要更新）
 *
 */

public class UpgradeAuto {
	private Context context;
	private String url;
	private final String TAG = UpgradeAuto.class.getSimpleName();
	// 版本号
	private int versionCode;
	// 版本名称
	String versionName;
	// 描述
	String description;
	/**
	 * When true, a "latest version" toast appears if the server's version is not newer.
	 */
	private boolean isShow = false;
	private NumberFormat numberFormat;
	private ProgressBar pb_progress;
	private TextView tv_progress;
	Button btn_cancel;
	Button btn_ok;
	/**
	 * Filled from the version reply; downApk uses it, so the dialog must only appear after a
	 * successful reply.
	 */
	public String download_apkUrl;
	/**
	 * Set by showDialog and cleared by dismiss.
	 */
	private Dialog dialog;

	/** 保存更新的apk文件目录 */
	public File updateDir = null;
	/** 保存更新的apk文件路径 */
	public File updateFile = null;

	/**
	 * Leaves numberFormat unset and sends no request.
	 */
	public UpgradeAuto(Context ctx, String UPGRADE_VERSIONS_URL) {
		context = ctx;
		url = UPGRADE_VERSIONS_URL;
	}

	public UpgradeAuto(Context ctx, boolean isShow) {
		numberFormat = NumberFormat.getPercentInstance();
		numberFormat.setMinimumFractionDigits(2);

		this.isShow = isShow;
		this.context = ctx;

		// The network request starts as soon as the object is constructed.
		getVersionInfo("https://m.appapi.example/api/smarchkid/v1/version");
	}

	private void getVersionInfo(String getApkVersionUrl) {
		OkGo.<String>get(getApkVersionUrl)
				.tag(context)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(Response<String> response) {
						VersionDto versionDto = new Gson().fromJson(response.body(), VersionDto.class);
						// Replies with any other code are ignored, so no dialog or toast appears.
						if (versionDto.getCode() == 200) {
							VersionDto.DataBean versionDtoData = versionDto.getData();
							versionCode = versionDtoData.getVersionCode();
							versionName = versionDtoData.getVersionName();
							download_apkUrl = versionDtoData.getUrl();
							description = versionDtoData.getUpdateMessage();
							MyLog.e("versioncode:" + versionCode + ",versionName:" + versionName);
							if (checkUpdate(versionName, versionCode)) {
								showDialog();
							}
						}
					}
				});

	}

	/**
	 * 方法描述：判断是否需要更新 方法名称：checkUpdate 返回值：boolean
	 */
	private boolean checkUpdate(String versionName, int versionCode) {
		// Returns true only when the server's versionCode is strictly greater than the installed
		// one and the names differ. For example, with 5/"1.4" installed, 6/"1.5" returns true,
		// 6/"1.4" returns false with a log, and 5/"1.5" returns false with a toast when isShow is
		// set.
		MyLog.e("最新versionName==" + versionName + ",最新versionCode=" + versionCode);
		MyLog.e("当前版本versionName=" + VersionUtils.getVersionName(context) + ",当前版versionCode = " + VersionUtils.getversionCode(context));
		if (versionCode > VersionUtils.getversionCode(context)) {
			if (!(VersionUtils.getVersionName(context).equals(versionName))) {
				return true;
			}else{
				MyLog.e("versionName不合格");
			}
			} else {
			if (isShow) {
				ToastUtils.showToast("当前已是最新版本");
			}
			MyLog.e("versionCode不合格");
		}
		return false;
	}

	public Dialog showDialog() {
		// The same listener class serves both buttons and tells them apart by view id.
		View view = View.inflate(context, R.layout.dialog_update, null);
		tv_progress = (TextView) view.findViewById(R.id.tv_progress);
		pb_progress = (ProgressBar) view.findViewById(R.id.pb_progress);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_cancel.setOnClickListener(new MyOnClickListener());
		btn_ok.setOnClickListener(new MyOnClickListener());
		tv_progress.setVisibility(View.VISIBLE);
		if (description != null) {
			tv_progress.setText(description);
		}
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// The dialog is 90% of the screen width, for example 1080 px becomes 972; a height of 0
		// keeps the default.
		dialog = showDialog(context, view, width * 0.9F, 0);
		// Back presses do not close it; only the cancel button or a finished download does.
		dialog.setCancelable(false);
		return dialog;
	}

	/***
	 * 方法描述：处理dialog中的点击事件 方法名称：MyOnClickListener
	 */
	class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_ok:
					// Disabling OK stops a second download from starting while one is running.
					tv_progress.setVisibility(View.GONE);
					pb_progress.setVisibility(View.VISIBLE);
					btn_ok.setEnabled(false);
					btn_ok.setBackgroundResource(R.drawable.btn_bg_grey);
					downApk();
					break;
				case R.id.btn_cancel:
					dismiss();
					break;
			}
		}

	}

	/**
	 * The null check makes repeated calls harmless.
	 */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Only downloads when external storage is mounted; otherwise it shows a toast and does
	 * nothing.
	 */
	private void downApk() {
		final String fileName = "child.apk";// 文件名
		// 先判断有没有sdcard
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			OkGo.<File>get(download_apkUrl)//
					.tag(this)//
					.execute(new FileCallback(fileName) {
						@Override
						public void onStart(Request<File, ? extends Request> request) {

						}

						@Override
						public void onSuccess(Response<File> response) {
							Log.e(TAG, response.body().getAbsolutePath());
							// Dismissing only hides the dialog and does not cancel the request. A
							// user who pressed the cancel button (labelled "hide" during the
							// download) still gets the installer when the download finishes.
							dismiss();
							Intent intent = new Intent();
							// 执行动作
							intent.setAction(Intent.ACTION_VIEW);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
								intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
								intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", response.body()), "application/vnd.android.package-archive");
							} else {
								intent.setDataAndType(Uri.parse("file://" + response.body().getAbsolutePath()), "application/vnd.android.package-archive");
							}
							// Needed because the context may not be an Activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
							Log.e("TAG", "下载完成");
						}

						@Override
						public void onError(Response<File> response) {
							Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
							btn_cancel.setText("取消");
							btn_ok.setEnabled(true);
							btn_ok.setBackgroundResource(R.drawable.btn_bg_blue);
						}

						@Override
						public void downloadProgress(Progress progress) {
							// The first progress event swaps the bar for the text view, so
							// progress is shown as text only.
							pb_progress.setVisibility(View.GONE);
							tv_progress.setVisibility(View.VISIBLE);
							btn_cancel.setText("隐藏");
							long currentsize = progress.currentSize;
							long totralSize = progress.totalSize;
							// Example: 512000 of 2048000 bytes gives (int)(0.25 × 100) = 25.
							int percent = (int) (currentsize * 1.0 / totralSize * 100);
							tv_progress.setText("下载进度：" + percent + "%");
							System.out.println(progress);
							Formatter.formatFileSize(context, progress.currentSize);
							Formatter.formatFileSize(context, progress.totalSize);

						}
					});
		} else {
			Toast.makeText(context, "没有sdcard，请安装上再试", Toast.LENGTH_LONG).show();
		}
	}

	/***
	 * 方法描述：包装方法
	 *
	 * @param context
	 * @param view
	 * @param width
	 * @param height
	 * @return 方法名称：showDialog 返回值：Dialog
	 */
	public Dialog showDialog(Context context, View view, float width, float height) {
		// The dialog is shown before it is returned.
		Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		// width和height如果为0，就代表默认
		dialog = setLayoutParams(dialog, width, height);
		dialog.show();
		return dialog;
	}

	/**
	 * 方法描述：动态设置dialog的大小 方法名称：setLayoutParams 返回值：Dialog
	 */
	public Dialog setLayoutParams(Dialog dialog, float width, float height) {
		// A width or height of 0 or less keeps the window's current value; positive floats are
		// truncated to whole pixels.
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		if (width > 0) {
			layoutParams.width = (int) width;
		}
		if (height > 0) {
			layoutParams.height = (int) height;
		}
		dialog.getWindow().setAttributes(layoutParams);
		return dialog;
	}

	/**
	 * Does nothing, and leaves updateDir and updateFile unchanged, when external storage is not
	 * mounted. A failed mkdirs is ignored, and a createNewFile failure is only printed.
	 */
	public void createFile(String path, String name) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// 1.sd卡是否存在
			// 2.创建文件夹
			updateDir = new File(Environment.getExternalStorageDirectory() + "/" + path);
			if (!updateDir.exists()) {
				updateDir.mkdirs();
			}
			updateFile = new File(updateDir, name);
			if (!updateFile.exists()) {
				// 如果文件不存在创建文件
				try {
					updateFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
