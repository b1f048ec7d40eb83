/*
 * Shows a paged grid of rounded thumbnails, two per row, for the TYPESTRING payload in its intent,
 * and opens Activity4 with the file name of a tapped thumbnail. initUI reads the extra and calls
 * databind, which splits the payload into a page count and page strings. CreateControlPanels
 * appends one page of rows, each image filled in later by an ImageDownloadTask, then
 * CreateFootLayout puts a "更多" button below while pages remain. Each press appends the next page
 * under the ones already shown. PageTask fetches text behind a progress dialog and passes it to
 * databind.
 */
package com.midabex.bzyfg;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.youmi.android.AdManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Activity3 extends Activity
{

	LinearLayout ControlPanel;

	Bundle bl;

	/**
	 * This is the zero-based index of the last page appended; both the footer ids and the "更多"
	 * button depend on it.
	 */
	int CurrentPageIndex = 0;

	int TotalPageCount = 0;

	String[] RandomArrayList;

	

	/**
	 * A file name is appended to this prefix, read from the SI_Img_Url resource, to form each
	 * thumbnail URL.
	 */
	String SmallPicUrlPix = "";

	/**
	 * This runs once, when the class is loaded, so AdManager is set up before the first onCreate.
	 */
	static
	{
		AdManager.init("YOUMI_APP_ID", "YOUMI_APP_SECRET", 30, false, 1.2);
	}



	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.test);
		initUI();
	}

	void initUI()
	{
		ControlPanel = (LinearLayout) findViewById(R.id.ControlPanel);

		bl = this.getIntent().getExtras();
		SmallPicUrlPix = getResources().getString(R.string.SI_Img_Url);

		ImageButton LeiBtn = (ImageButton) findViewById(R.id.LeiBtn);
		LeiBtn.setImageDrawable(getResources().getDrawable(R.drawable.back2xml));
		LeiBtn.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				Activity3.this.finish();

			}
		});
		
		
		databind(bl.getString("TYPESTRING"));
	}

	/**
	 * Returns a copy of the bitmap with corners of radius roundPx made transparent, or null if
	 * anything throws, including on a null input.
	 */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx)
	{
		Bitmap output=null;
		try{
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		output = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		final int rgb = 0xff424242;
		final Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();

		final Rect rect = new Rect(0, 0, width, height);

		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);

		paint.setColor(rgb);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps the bitmap's pixels only where the gray rounded rectangle was drawn, so the
		// gray never shows and the corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		
		}
		catch(Exception e)
		{
			output = null;
		}
		return output;
	}

	/**
	 * Expects items separated by "＾", each of the form "x＃filename", and lays them out two per
	 * row. Example: "a＃f1＾b＃f2＾＃" gives {"a＃f1", "b＃f2", "＃"}. At i = 0 one row is built for f1
	 * and f2, i moves to 2, and the lone "＃" is skipped.
	 */
	void CreateControlPanels(String ArrayString)
	{

		// 拆分其
		String[] arr = ArrayString.split("＾");

		// 创建
		for (int i = 0; i < arr.length; i++)
		{

			if (arr[i].equals("＃"))
			{// 什么也不做
			}
			else
			{
				// This is final so the click listener can capture it.
				final String filename1 = arr[i].split("＃")[1];

				// 两个图 在一行，中间用一个空的
				final LinearLayout.LayoutParams layoutStyle = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1);
				ImageView iv = new ImageView(Activity3.this);
				// The demo drawable stays until the download posts a bitmap, and stays for good if
				// the download yields null.
				iv.setImageDrawable(getResources().getDrawable(R.drawable.demo));// 先默认一个图片

				try
				{

					new ImageDownloadTask().execute(SmallPicUrlPix
							+ arr[i].split("＃")[1], iv);

				} 
				catch (Exception e)
				{
					

				}

				

				iv.setOnClickListener(new View.OnClickListener()
				{

					public void onClick(View v)
					{
					
						Intent it=new Intent(Activity3.this,Activity4.class);
						
						it.putExtra("FILENAME", filename1);
						
						startActivity(it);
						
						

					}
				});

				// The second image always takes the next item, so items are used in pairs.
				final String filename2 = arr[i + 1].split("＃")[1];
				ImageView iv2 = new ImageView(Activity3.this);
				iv2.setImageDrawable(getResources().getDrawable(R.drawable.demo));// 先默认一个图片

				try
				{
					new ImageDownloadTask().execute(SmallPicUrlPix
							+ arr[i + 1].split("＃")[1], iv2);

					

				} 
				catch (Exception e)
				{
			
				}

			

				iv2.setOnClickListener(new View.OnClickListener()
				{

					public void onClick(View v)
					{
						Intent it = new Intent(Activity3.this,
								Activity4.class);

						it.putExtra("FILENAME", filename2);

						startActivity(it);

					}
				});

				LinearLayout FG = new LinearLayout(this);

				// 创键一个横向的最大布局
				LinearLayout BigLayout = new LinearLayout(this);

				BigLayout.addView(iv, layoutStyle);
				// FG is a 10x10 spacer; both images split the remaining width through weight 1.
				BigLayout.addView(FG, new LinearLayout.LayoutParams(10, 10));
				BigLayout.addView(iv2, layoutStyle);

				BigLayout.setPadding(0, 0, 0, 15);

				ControlPanel.addView(BigLayout, layoutStyle);

				// Together with the loop's own increment, this steps past both items used by this
				// row.
				i++;

			}

		}

		CreateFootLayout();

	}

	

	/**
	 * 创建更多更多的布局
	 */
	void CreateFootLayout()
	{
		LinearLayout FootLayout = new LinearLayout(this);
		// The id comes from the page index, so the next page finds this footer at CurrentPageIndex
		// + 909090 - 1 and removes it.
		FootLayout.setId(CurrentPageIndex + 909090);

		if (CurrentPageIndex > 0)
		{// 第一页不删除，其他页删除上一个的页脚，添加新的
			LinearLayout LastFootLayout = (LinearLayout) ControlPanel
					.findViewById(CurrentPageIndex + 909090 - 1);
			ControlPanel.removeView(LastFootLayout);

		}

		// Example: with TotalPageCount 3, pages 0 and 1 get a "更多" button and page 2 gets no
		// footer.
		if (CurrentPageIndex < (TotalPageCount - 1))
		{// 非最后一页，有更多,
			Button MoreBtn = new Button(this);
			MoreBtn.setText("更多");
			MoreBtn.setBackgroundColor(Color.parseColor("#00000000"));
			MoreBtn.setTextSize(26);
			MoreBtn.setTextColor(Color.parseColor("#FFFFFF"));
			MoreBtn.setGravity(Gravity.CENTER);

			MoreBtn.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{
					

					// The index is raised before building, so CreateFootLayout removes the old
					// footer and decides on a new one using the new index.
					CurrentPageIndex++;
					// 创建这一页
					CreateControlPanels(RandomArrayList[CurrentPageIndex]);

				}
			});

			FootLayout.addView(MoreBtn, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			ControlPanel.addView(FootLayout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

		}

	}
	
	
	/**
	 * The payload form is "N＠page0＄page1…". A "无内容" marker gives an error toast, as does any text
	 * lacking "＾" or "＠". Example: "2＠a＃f1＾b＃f2＄c＃f3＾d＃f4" gives TotalPageCount 2 and two page
	 * strings.
	 */
	void databind(String result)
	{
		if (result.contains("无内容"))
		{

			Toast.makeText(this, "获取数据错误,请返回重试", Toast.LENGTH_LONG)
					.show();

		}
		else if (result.contains("＾") && result.contains("＠"))
		{
			// The text before the first "＠" must parse as an integer.
			TotalPageCount = Integer.valueOf(result.split("＠")[0]);

			RandomArrayList = result.split("＠")[1].split("＄");

			CreateControlPanels(RandomArrayList[CurrentPageIndex]);

		}
		else
		{
			Toast.makeText(this, "获取数据错误,请返回重试", Toast.LENGTH_LONG)
					.show();
		}
	}
	
	class PageTask extends AsyncTask<String, Integer, String> {
		
		public PageTask(Context context) {
			// The dialog is shown from the constructor, so the task has to be created on the UI
			// thread.
			pdialog = new ProgressDialog(context);
			pdialog.setMessage("   正在为您加载数据..");
			pdialog.show();
		}

		
		@Override
		protected String doInBackground(String... params) {
			
			try {
				
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet get = new HttpGet(params[0]);
				
				HttpResponse response = httpClient.execute(get);
				HttpEntity entity = response.getEntity();
				long length = entity.getContentLength();
				InputStream is = entity.getContent();
				String s = null;
				
				if (is != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buf = new byte[2048];
					
					int ch = -1;
					int count = 0;
					while ((ch = is.read(buf)) != -1) {
						baos.write(buf, 0, ch);
						count += ch;
						if (length > 0) {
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

			}
			
			return null;
		}

		
		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before databind, so it closes even when parsing ends in an
			// error toast.
			pdialog.dismiss();
			
			databind(result);
			
		}
		
		@Override
		protected void onPreExecute() {
			
		}

		
		@Override
		protected void onProgressUpdate(Integer... values) {
			pdialog.setMessage("    加载 " + values[0] + "%");
		}
		
		@Override
		protected void onCancelled() {
			
			super.onCancelled();
		}
		
		ProgressDialog pdialog;
		
		
		
		
	}

	private class ImageDownloadTask extends
			AsyncTask<Object, Object, Bitmap>
	{

		/**
		 * This is set on the background thread and read in onPostExecute. An AsyncTask runs only
		 * once, so it always refers to the view sent with this task's URL.
		 */
		private ImageView imageView = null;

		protected Bitmap doInBackground(Object... params)
		{
			
			Bitmap bmp = null;

			imageView = (ImageView) params[1];

			try
			{

				WebImageBuilder wb = new WebImageBuilder();
				Bitmap bitmap = wb.returnBitMap((String) params[0]);
				
				// Uses a corner radius of 5 pixels; a failed or null download leaves bmp null.
				bmp=getRoundedCornerBitmap(bitmap,5);


			} 
			catch (Exception e)
			{
				

			}

			return bmp;

		}

		protected void onPostExecute(Bitmap result)
		{

			// Runs on the UI thread. A null result keeps the placeholder image.
			if (result != null) {
				imageView.setImageBitmap(result);
			}

		}

	}
	
	

}
