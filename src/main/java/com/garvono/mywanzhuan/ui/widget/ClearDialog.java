/*
 * Dialog that deletes a set of files on a background thread, with a progress bar showing how many
 * are done. It then clears the stored game JSON and URLs through DBManager and closes. The work
 * starts in the constructor, before show is called. The worker and the UI share progress and
 * cancelClear, and the worker posts CLEARING to mHandler, which copies progress into the bar.
 */
package com.garvono.mywanzhuan.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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
import com.garvono.mywanzhuan.db.DBManager;

import java.io.File;

public class ClearDialog
{
	private final static int CLEARING = 1;
	private final static int CLEAR_FINISH = 2;
	private final static int CLEAR_FAIL = 3;
	private Dialog dialog;
	private View v;
	private ImageView pro_img;
	private Context context;
	private Button button;
	private ProgressBar bar;
	private File[] files;
	private boolean cancelClear = false;
	private int progress;
	public ClearDialog(Context context, File[] files)
	{
		this.files = files;
		this.context = context;
		this.v = LayoutInflater.from(context).inflate(R.layout.dialog_clear,
				null);
		this.pro_img = (ImageView) v.findViewById(R.id.clear_pro_img);
		this.button = (Button) v.findViewById(R.id.clear_sure_btn);
		// The button cancels. The worker checks the flag before each file and stops deleting, but
		// it still clears the database entries.
		button.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				cancelClear = true;
			}
		});
		this.bar = (ProgressBar) v.findViewById(R.id.progressBar1);
		this.dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setCancelable(false);
		dialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// clear and mHandler are field initializers, so both are set before this line runs.
		new Thread(clear).start();
		
	}

	private Runnable clear = new Runnable()
	{

		@Override
		public void run()
		{
			// files must be non-null; an empty array skips the loop and only clears the database.
			bar.setMax(files.length);
			for(int i=0;i<files.length;i++){
				if(cancelClear)break;
				files[i].delete();
				try
				{
					// Each file adds a 100 ms pause, so 20 files take at least two seconds.
					Thread.sleep(100);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				progress++;
				mHandler.sendEmptyMessage(CLEARING);
			}
			DBManager dbManager = DBManager.getInstance(context);
			dbManager.deleteGameJson();
			dbManager.deleteUrls();
			dialog.dismiss();
		}
	};

	/**
	 * Bound to the looper of the thread that builds the dialog; CLEARING copies the shared
	 * progress into the bar.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{

			switch (msg.what)
			{
				case CLEARING :
				{
						bar.setProgress(progress);
					break;
				}
				case CLEAR_FAIL :
				{
					new HintDialog(context, "更新失败").show();
					break;
				}
			}

		}

	};

	public void show()
	{

		pro_img.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.dialog_loading));
		dialog.show();
	}

	public void dismiss()
	{
		pro_img.clearAnimation();
		dialog.dismiss();
	}

	public void setProgress(int pro)
	{
		bar.setProgress(pro);
	}

}
