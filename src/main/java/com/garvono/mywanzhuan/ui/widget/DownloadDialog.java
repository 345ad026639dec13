/*
 * Shows a non-cancelable progress dialog while a background thread streams the file at the given
 * URL into a folder on external storage, then hands the saved file to the package installer.
 * show() starts the loading animation, shows the dialog and starts the download Runnable. That
 * thread reports back only through mHandler, using the DOWNLOAD, DOWNLOAD_FINISH, DOWNLOAD_FAIL
 * and NOT_SDCARD codes, and the handler moves the bar, launches installApk or notifies the
 * listener. The thread and the UI share progress, mSavePath and cancelUpdate, and the button sets
 * cancelUpdate to stop the loop.
 */
package com.garvono.mywanzhuan.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.garvono.mywanzhuan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressLint("HandlerLeak")
public class DownloadDialog {

	private Dialog dialog;
	private ImageView pro_img;
	private ProgressBar bar;
	private View v;
	private Context context;

	/** 设置下载状态常量值 */
	private final int DOWNLOAD = 1;
	private final int DOWNLOAD_FINISH = 2;
	private final int DOWNLOAD_FAIL = 3;
	private final int NOT_SDCARD = 4;

	/** 设置下载请求路径 */
	private String url;
	/** 设置保存路径 */
	private String mSavePath;
	/**
	 * Percentage written by the download thread just before each DOWNLOAD message, and read by the
	 * handler when that message arrives.
	 */
	private int progress;
	/**
	 * Set by the button and checked only at the end of each loop pass, so a pending read finishes
	 * before the download stops.
	 */
	private boolean cancelUpdate = false;

	private Button button;
	
	/**
	 * 下载监听器
	 */
	public interface DownloadListener {
		void onTaskComplete();
		void onNotSDcard();
	}

	/**
	 * Optional; every use checks it for null first.
	 */
	private DownloadListener downloadListener;
	
	public DownloadDialog(Context context, String url) {
		this.url = url;
		this.context = context;
		v = LayoutInflater.from(context).inflate(R.layout.dialog_download, null);
		pro_img = (ImageView) v.findViewById(R.id.download_pro_img);
		button = (Button) v.findViewById(R.id.hint_sure_btn);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The dialog closes at once, but the thread keeps running until its current chunk
				// has been written.
				cancelUpdate = true;
			}
		});
		bar = (ProgressBar) v.findViewById(R.id.progressBar1);
		dialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		dialog.setCancelable(false); // 不可以用“返回键”取消
		dialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}

	public void show() {
		show(false);
	}
	
	 
	
	public Button getButton() {
		return button;
	}



	public void setButton(Button button) {
		this.button = button;
	}



	/**
	 * Cancel only decides whether the button is enabled; the back key is disabled too, so with
	 * false the download cannot be stopped from the dialog. Every call starts a new download
	 * thread.
	 */
	public void show(boolean Cancel) {
		if(Cancel){
			button.setEnabled(true);
		}else{
			button.setEnabled(false);
		}
		pro_img.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_loading));// 设置加载动画
		dialog.show();
		// 开启下载线程
		new Thread(download).start();
	}

	public void dismiss() {
		pro_img.clearAnimation();
		dialog.dismiss();
	}
	
	public void setProgress(int pro){
		bar.setProgress(pro);
	}

	/**
	 * downLoad 方法
	 */
	private Runnable download = new Runnable() {

		@Override
		public void run() {
			try {
				// 判断SD卡是否已挂载
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径，即存储的路经
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					// The file is saved as WangZhuan.apk inside this folder under the storage
					// root, and installApk rebuilds the same path.
					mSavePath = sdpath + "WanZhuan";
					URL url = new URL(DownloadDialog.this.url);
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 获得输入流
					InputStream is = conn.getInputStream();
					// 创建文件夹 名字为mSavePath
					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						file.mkdir();// 创建文件夹
					}
					// 获取apkfile文件
					FileOutputStream fos = new FileOutputStream(mSavePath
							+ "/WangZhuan.apk");
					int count = 0; // 累计下载的字节数
					byte[] buf = new byte[1024]; // 缓存空间
					// 循环读取
					do {
						int numread = is.read(buf);
						count += numread; // 累计下载字节数
						// The float cast keeps integer division from giving 0, e.g. 51200 of
						// 102400 bytes gives 50.
						progress = (int) (((float) count / length) * 100);// 获取进度条的百分比
						mHandler.sendEmptyMessage(DOWNLOAD);// 更新进度
						// read returns -1 at end of stream, so the finish message follows the last
						// progress update.
						if (numread <= 0) {
							// 下载完毕通知安装
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						fos.write(buf, 0, numread);// 写入文件中
					} while (!cancelUpdate);// 点击取消就停止下载
					fos.close();
					is.close();
				}  else{
					 mHandler.sendEmptyMessage(NOT_SDCARD); }
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			}
			// 取消下载对话框消失
			dialog.dismiss();
		}
	};

	/** 更新UI */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that created the dialog, which is the only place the views are
			// touched from these messages.
			switch (msg.what) {
			case DOWNLOAD:// 正在下载
				// 设置进度条位置
				bar.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				// 安装文件
				installApk();
				break;
			case DOWNLOAD_FAIL:
				new HintDialog(context, "更新失败").show();
			case NOT_SDCARD:
				if (downloadListener != null) {
					downloadListener.onNotSDcard();
				}
				break;
			default:
				break;
			}
		};
	};

	/** 安装APK文件 */
	private void installApk() {
		// The listener is told before the install screen opens; if the file is missing, nothing
		// happens.
		File apkfile = new File(mSavePath, "WangZhuan.apk");
		if (apkfile.exists()) {
			if (downloadListener != null) {
				downloadListener.onTaskComplete();
			}
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			context.startActivity(i);
		}
	}

	public void setDownloadListener(DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}
}
