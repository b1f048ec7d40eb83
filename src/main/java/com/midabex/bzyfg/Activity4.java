package com.midabex.bzyfg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import net.youmi.android.AdManager;

/**
 * Full-screen viewer for one image, reached with a "FILENAME" extra; once the download finishes,
 * the image can be saved or set as wallpaper.
 */
public class Activity4 extends Activity {
	static {
		// Runs once, when the class is first loaded, before any instance is created.
		AdManager.init("YOUR_APP_ID", "YOUR_APP_SECRET", 30, false, 1.2);
	}

	// View controls
	ImageView BigImageView;
	RelativeLayout Test2InitLoadLayout;
	TextView Test2LoadTextView;

	// Boolean to tell if loading been finished
	boolean isDownloaded = false;

	// save the big image's Url
	String BigImageUrl = "";

	// save the picture bitmap to be re-use
	Bitmap PublicBitmap;

	// File default Path
	private static final String ALBUM_PATH = "/sdcard/bizhi/";

	// Extra Bundle variable
	Bundle bundle;

	/**
	 * Requires a non-null extras bundle, because initUI reads "FILENAME" from it straight away.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hide system statusbar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.test2);

		//##Get Extra Bundle
		bundle = this.getIntent().getExtras();

		//##Excute init UI
		initUI();

		//##Check network status
		if (isConnectInternet())// have net,load the data to UI from network
		{
			// Without a network no download starts, isDownloaded stays false, and both buttons
			// only show the toast.
			new PageTask(this).execute(BigImageUrl);
		}
	}

	// ################# check Internet connection #############################
	public boolean isConnectInternet() {
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();

		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}
		return false;
	}

	// ########################## Init UI ######################################
	void initUI() {
		// [Instastize the controls]
		BigImageView = (ImageView) findViewById(R.id.Test2BigImageView);
		Test2InitLoadLayout = (RelativeLayout) findViewById(R.id.Test2InitLoadLayout);
		Test2LoadTextView = (TextView) findViewById(R.id.Test2LoadTextView);

		// [Initialize image Url]
		BigImageUrl = getResources().getString(R.string.Big_Img_Url)
				+ bundle.getString("FILENAME");

		// [Control bind event handler]
		findViewById(R.id.SetBackgroundBtn).setOnClickListener(handler);
		findViewById(R.id.SaveBtn).setOnClickListener(handler);

	}

	// #################### Handler ###########################################
	View.OnClickListener handler = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case (R.id.SaveBtn): {
				// On Save button click
				// [Check if image has been loaded]
				if (isDownloaded == false) {
					Toast.makeText(Activity4.this, "图片还没有加载完,不能操作", Toast.LENGTH_LONG)
							.show();

				} else {
					// [Prompt user to make sure want to save the picture]
					new AlertDialog.Builder(Activity4.this)
							.setMessage("确定将图片保存在本地吗?")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									})
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// [Excute save task]
											new SetSaveTask().execute();
										}
									}).show();
				}
				break;
			}
			case (R.id.SetBackgroundBtn): {
				// On set background click
				// [Check if image has been loaded]
				if (isDownloaded == false) {
					Toast.makeText(Activity4.this, "图片还没有加载完,不能操作", Toast.LENGTH_LONG)
							.show();
				} else {
					// [Prompt user to make sure want to set to wallpaper]
					new AlertDialog.Builder(Activity4.this)
							.setMessage("确定要设置为壁纸嘛?")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									})
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// [Excute change wallpaper task]
											new SetBackGroundTask().execute();
										}
									}).show();
				}
				break;
			}
			}
		}
	};

	// ########################### Databind ####################################
	void databind(Bitmap result) {
		// Set before the views are updated; the buttons check this flag before using PublicBitmap.
		isDownloaded = true;

		// Keeps the unscaled bitmap, so save and wallpaper use the downloaded size, not the zoomed
		// one.
		PublicBitmap = result;

		BigImageView.setImageBitmap(zoomBitmap(result));
	}

	// #########################Zoom the image################################
	public Bitmap zoomBitmap(Bitmap target) {
		DisplayMetrics dm = new DisplayMetrics(); // create the object of DisplayMetrics class
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int width = target.getWidth();
		int height = target.getHeight();

		Matrix matrix = new Matrix();
		float scaleWidth = ((float) dm.widthPixels * 2 - 30) / width;
		float scaleHeight = ((float) dm.heightPixels - 30) / height;

		// zoom the bit map
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap bmp = Bitmap.createBitmap(target, 0, 0, width, height, matrix,
				true);
		return bmp;
	}

	// ##################### Async Task Download Image ########################
	class PageTask extends AsyncTask<String, Integer, Bitmap> {
		/**
		 * Runs on the calling thread, so the loading layout is visible before the download starts.
		 */
		public PageTask(Context context) {
			Test2InitLoadLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bmp = null;
			URL myFileUrl = null;
			try {
				myFileUrl = new URL(params[0]);
			} catch (MalformedURLException e) {
				return bmp;
			}

			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) myFileUrl
						.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				int length = conn.getContentLength();
				if (length < 0) {
					length = Integer.MAX_VALUE; // size unknown: read to the end of the stream
				}
				ByteArrayOutputStream imgData = new ByteArrayOutputStream();
				byte[] temp = new byte[8098];
				int readLen = 0;
				int destPos = 0;
				// Reads no more than the announced length, in chunks of up to 8098 bytes. It
				// stops early if the stream ends first, and whatever was read is still
				// decoded.
				while (destPos < length
						&& (readLen = is.read(temp, 0,
								Math.min(temp.length, length - destPos))) > 0) {
					imgData.write(temp, 0, readLen);
					destPos += readLen;
					// Percent loaded, rounded down: 4049 of 8098 bytes gives 50.
					publishProgress((int) ((float) destPos / length * 100));
				}
				byte[] data = imgData.toByteArray();
				bmp = BitmapFactory.decodeByteArray(data, 0,
						data.length);

				is.close();
			} catch (IOException e) {

			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			return bmp;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			Test2LoadTextView.setText(" 加载 " + values[0] + "%");
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// The loading layout is hidden even when the download failed.
			Test2InitLoadLayout.setVisibility(View.GONE);
			// Leave the image unloaded when the download failed, and say so
			if (result != null) {
				databind(result);
			} else {
				Toast.makeText(Activity4.this, "图片加载失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	// ################## Async task to set picture to wallpaper ##############
	class SetBackGroundTask extends AsyncTask<Void, Void, String> {
		ProgressDialog pDialog = new ProgressDialog(Activity4.this);

		/**
		 * The dialog is shown on the thread that creates the task, before execute is called.
		 */
		public SetBackGroundTask() {
			pDialog.setTitle("设置壁纸");
			pDialog.setMessage("请稍等几秒...");
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				Activity4.this.getApplicationContext().setWallpaper(
						PublicBitmap);
			} catch (Exception e) {
				return "设置壁纸失败!";
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			// doInBackground returns null on success, or the failure message.
			Toast.makeText(Activity4.this, result != null ? result : "设置壁纸成功!",
					Toast.LENGTH_LONG).show();

		}
	}

	// ######################### Async task to save the picture #############
	class SetSaveTask extends AsyncTask<Void, Void, String> {
		String fileName = "";
		ProgressDialog pDialog;

		/**
		 * The file name comes from the current time to the second, so two saves in the same second
		 * write to the same file.
		 */
		public SetSaveTask() {
			// Get current Time
			long dateTaken = System.currentTimeMillis();

			// Format Time as a string
			fileName = DateFormat.format("yyyy-MM-dd_kk.mm.ss", dateTaken)
					.toString()
					+ ".jpg"; // all FileTypes are *.jpg
			// Initialize progress dialog
			pDialog = new ProgressDialog(Activity4.this);
			pDialog.setTitle("保存图片");
			pDialog.setMessage("请稍等,正在处理图片数据...");
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// mkdir creates only the last folder, so the parent directory must already exist.
			try {
				// According to ALBUM_PATH, set File path
				File dirFile = new File(ALBUM_PATH);

				// Check to see if File-dir folder exists
				if (!dirFile.exists()) {
					// Not exist, create this folder
					dirFile.mkdir();
				}
				// Create new file
				File myCaptureFile = new File(ALBUM_PATH + fileName);

				BufferedOutputStream bos;
				bos = new BufferedOutputStream(new FileOutputStream(
						myCaptureFile));

				try {
					// Write the bitmap as JPEG
					PublicBitmap
							.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
				} finally {
					bos.close();
				}

			} catch (Exception e) {
				return "保存图片失败";
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// result is null when the file was written, else the failure message.
			pDialog.dismiss();
			// [Show user the result of the save task]
			new AlertDialog.Builder(Activity4.this)
					.setMessage(result != null ? result :
							"保存图片成功" + "\n\n" + "保存位置: \"/sdcard/bizhi/\" 下" + "\n\n"
									+ "文件名: " + fileName)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).show();
		}
	}
}
