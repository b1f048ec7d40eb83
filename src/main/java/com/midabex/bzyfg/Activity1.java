/*
 * Shows a full-screen loading screen, downloads one text payload from the Url1 string resource on
 * a background AsyncTask, and on success moves on to ActivityTest. PageTask reads the response
 * body and reports percent progress into LoadingText. Its onPostExecute then hands the text to
 * databind on the UI thread. databind splits the payload at "～": the part after it becomes the
 * static PublicTypeString array that Activity2 indexes later, and the part before it goes to
 * ActivityTest as an extra.
 */
package com.midabex.bzyfg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Activity1 extends Activity{
	
//请求一次数据，直接跳转
	
public static String[] PublicTypeString;
	
	TextView LoadingText;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.first);
		
		// This must be assigned before PageTask is built on the next line, because the PageTask
		// constructor writes to LoadingText.
		LoadingText=(TextView) findViewById(R.id.LoadingText);
		
		new PageTask(Activity1.this).execute(getResources().getString(R.string.Url1));
	}

	
	
	
	
	
	/**
	 * It only acts when the text holds both "＾" and "～"; otherwise nothing changes and the loading
	 * screen stays. Example: "a＾b～t1｜t2" gives s = "a＾b" and PublicTypeString = {"t1", "t2"}.
	 */
	void databind(String result)
	{if(result!=null&&result.contains("＾")&&result.contains("～"))
		{
			 PublicTypeString= result.split("～")[1].split("｜");
			 String s=result.split("～")[0];
			 
			 Intent it=new Intent(this,ActivityTest.class);
			 it.putExtra("RandomArrayString", s);
			 
			 startActivity(it);
			 // Finishing takes this screen off the back stack, so Back in ActivityTest does not
			 // return to it.
			 this.finish();
			 
			 
		 }
	
	
	
	}
	
	
	class PageTask extends AsyncTask<String, Integer, String> {

		public PageTask(Context context) {
		LoadingText.setText("初始数据,获取最新数据");

		}

		//一定在非UI线程
		@Override
		protected String doInBackground(String... params) {

			HttpClient httpClient = new DefaultHttpClient();
			try {

				HttpGet get = new HttpGet(params[0]);

				HttpResponse response = httpClient.execute(get);
				HttpEntity entity = response.getEntity();
				// This can be negative when the server sends no length, and the length > 0 check
				// below then skips the progress updates.
				long length = entity.getContentLength();
				InputStream is = entity.getContent();
				String s = null;

				if (is != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buf = new byte[8098];

					int ch = -1;
					int count = 0;
					while ((ch = is.read(buf)) != -1) {
						baos.write(buf, 0, ch);
						count += ch;
						if (length > 0) {
							// This is the percent of bytes read so far; for example, 8098 of 16196
							// bytes gives 50.
							publishProgress((int) ((count / (float) length) * 100));
						}

						Thread.sleep(100);
					}

					s = new String(baos.toByteArray());
				}

				
				return s;

			} 
			catch (ClientProtocolException e) {

			} catch (IOException e) {

			} catch (Exception e) {
				

			} finally {
				// This runs on success and failure alike, after the body has already been copied
				// into memory.
				httpClient.getConnectionManager().shutdown();
			}

			// Any failure yields null, which databind ignores and onPostExecute reports.
			return null;
		}

		//最后一次UI 在UI线程
		@Override
		protected void onPostExecute(String result) {
			databind(result);
			// databind runs first, so on success this text is set while the activity is already
			// finishing.
			LoadingText.setText(result != null ? "进入界面" : "获取数据失败,请检查网络");

		}

		@Override
		protected void onPreExecute() {

		}

		//中间阶段就在UI线程
		@Override
		protected void onProgressUpdate(Integer... values) {
			LoadingText.setText("初始数据 " + values[0] + "%");

		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}

	}

	
	
	
	
	
	
	
	
	
	
	
	
	
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean b = false;
		// Back is always consumed here. The dialog's 取消 button only closes the dialog, and 确定 ends
		// the whole process.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			new AlertDialog.Builder(Activity1.this)
					.setTitle("退出提示")
					.setMessage(
							"确认退出 \"" + getResources().getString(R.string.app_name)
									+ "\" 吗?")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
								

								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {

									System.exit(0);

								}
							}).show();

			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

}
