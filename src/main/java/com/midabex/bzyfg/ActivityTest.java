package com.midabex.bzyfg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.youmi.android.AdManager;

/**
 * Grid of thumbnails, two per row, loaded one page at a time from the "RandomArrayString" extra.
 */
public class ActivityTest extends Activity {
	static {
		AdManager.init("YOUR_APP_ID", "YOUR_APP_SECRET", 30, false, 1.2);
	}

	// View controls
	LinearLayout ControlPanel;

	// #### [ALL RANDOM LIST STRING]
	// ++++++String array of many random list(each contains a group)
	String[] RandomArrayList;

	// ++++++String prefix Url of images
	String SmallPicUrlPix = "";

	// ++++++Integer Index of current page
	int CurrentPageIndex = 0;

	// ++++++Integer Index of TotalPage
	int TotalPageCount = 80;

	// Extra Bundle variable
	Bundle bl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hide system statusbar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.test);

		// #####################[Initialize UI]
		initUI();

	}

	// ##########################*******InitialUI*******######################
	void initUI() {
		// [Initialize ControlPanels]
		ControlPanel = (LinearLayout) findViewById(R.id.ControlPanel);

		// [initialize alLRandomString]
		bl = this.getIntent().getExtras();
		// Pages are split on a full-width dollar sign. An empty or missing extra fails here, since
		// getString or the bundle is null.
		RandomArrayList = bl.getString("RandomArrayString").split("＄");

		// [Initialize Page Count]
		TotalPageCount = RandomArrayList.length;

		// [Initialize prefixPath]
		SmallPicUrlPix = getResources().getString(R.string.SI_Img_Url);

		// [Create first layout]
		CreateControlPanels(RandomArrayList[0]);

		// [Initialize ClasssButton]
		ImageButton LeiBtn = (ImageButton) findViewById(R.id.LeiBtn);
		LeiBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent it = new Intent(ActivityTest.this, Activity2.class);
				ActivityTest.this.startActivity(it);
			}
		});

	}

	// ############################**********************
	// Build one page of image rows from the given list string
	void CreateControlPanels(String ArrayString) {

		// Call the string-split function to create each random list
		String[] ArrayStr = ArrayString.split("＾");

		LinearLayout.LayoutParams Lpa = null;

		ImageView ImageView1 = null;

		LinearLayout BigLayout;

		// Each part has two pieces
		int i = 0;
		while (i < ArrayStr.length) {
			if (!ArrayStr[i].equals("＃")) {
				Lpa = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

				// Create image view
				ImageView1 = new ImageView(this);
				ImageView1.setImageDrawable(getResources().getDrawable(
						R.drawable.demo));

				// Load the right ImageData
				try {
					// Each thumbnail gets its own task; the demo drawable stays until the task
					// finishes.
					ImageDownloadTask task = new ImageDownloadTask();
					task.execute(SmallPicUrlPix + ArrayStr[i].split("＃")[1],
							ImageView1);

				} catch (Exception e) {

				}

				// Bind the custom click event (get the prefix of next-step
				// image data file)
				final String filename1 = ArrayStr[i].split("＃")[1];
				ImageView1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// new intent
						Intent it1 = new Intent(ActivityTest.this,
								Activity4.class);

						// input extra to Bundle
						it1.putExtra("FILENAME", filename1);

						ActivityTest.this.startActivity(it1);
					}
				});
				// create the second image view
				ImageView myImageView2 = new ImageView(this);

				myImageView2.setImageDrawable(getResources().getDrawable(
						R.drawable.demo));
				// Load the right ImageData
				try {
					ImageDownloadTask task = new ImageDownloadTask();
					task.execute(SmallPicUrlPix + ArrayStr[i + 1].split("＃")[1],
							myImageView2);

				} catch (Exception e) {

				}

				final String filename2 = ArrayStr[i + 1].split("＃")[1];
				myImageView2.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						// new intent
						Intent it2 = new Intent(ActivityTest.this,
								Activity4.class);

						// input extra to Bundle
						it2.putExtra("FILENAME", filename2);

						ActivityTest.this.startActivity(it2);
					}
				});

				// create the gap
				LinearLayout SpaceLayout = new LinearLayout(this);

				// create big layout
				BigLayout = new LinearLayout(this);

				// add all controls to BigLayout
				BigLayout.addView(ImageView1, Lpa);
				// A fixed 10x10 spacer separates the two images in a row.
				BigLayout.addView(SpaceLayout, new LinearLayout.LayoutParams(
						10, 10));
				BigLayout.addView(myImageView2, Lpa);
				BigLayout.setPadding(0, 0, 0, 15);

				// add bigLayout to ControlPanel
				ControlPanel.addView(BigLayout, Lpa);
				// Together with the increment below, this moves i by two per row.
				i++;
			}
			i++;
		}

		// execute the CreateFootLayout
		CreateFootLayout();
	}

	/**
	 * The footer id is 909090 plus the page index. The previous page's footer is removed, so only
	 * one more button remains, below the newest rows.
	 */
	void CreateFootLayout() {
		// According to current index,create foot controls
		LinearLayout FootLayout = new LinearLayout(ActivityTest.this);
		FootLayout.setId(909090 + CurrentPageIndex);
		if (CurrentPageIndex > 0) {
			LinearLayout OldFootLayout = (LinearLayout) ControlPanel
					.findViewById(909090 + CurrentPageIndex - 1);
			ControlPanel.removeView(OldFootLayout);
		}

		// No footer is added for the last page, so the more button disappears.
		if (CurrentPageIndex < TotalPageCount - 1) {
			Button MoreBtn = new Button(ActivityTest.this);
			MoreBtn.setText("更多");
			MoreBtn.setBackgroundColor(Color.parseColor("#00000000"));
			MoreBtn.setTextSize(26);
			MoreBtn.setTextColor(Color.parseColor("#FFFFFF"));
			MoreBtn.setGravity(Gravity.CENTER);
			MoreBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// [Load the next page]
					if (CurrentPageIndex < TotalPageCount - 1) {
						// The index must change before the rows are built, so the new footer id
						// and the removal of the old one match.
						CurrentPageIndex = CurrentPageIndex + 1;
						CreateControlPanels(RandomArrayList[CurrentPageIndex]);

					}
				}
			});
			FootLayout.addView(MoreBtn, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			ControlPanel.addView(FootLayout,
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	// #############################****************
	// [Get the rounded image]
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		try {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			// Draws an opaque rounded rectangle, then SRC_IN keeps the bitmap only where that
			// shape is, leaving the corners transparent. Returns null on any exception, including
			// a null input.
			Bitmap output = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final int color = 0xff424242;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, width, height);
			final RectF rectF = new RectF(rect);

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);

			return output;
		} catch (Exception e) {
			return null;
		}
	}

	// ############################**********************
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rl = true;
		// Returning true consumes Back, so the activity is not finished here. The negative button
		// (取消) only closes the dialog, and only the positive one ends the process.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setTitle("退出提示")
					.setMessage(
							"确认退出 " + "\"" + getResources().getString(R.string.app_name)
									+ "\" 吗?")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							System.exit(0);
						}
					}).show();

		} else {
			rl = super.onKeyDown(keyCode, event);
		}
		return rl;
	}

	// [************Async task to download small images]
	private class ImageDownloadTask extends
			AsyncTask<Object, Object, Bitmap> {
		private ImageView imageView = null;

		// url[0]: JPG URL, url[1]: target ImageView
		@Override
		protected Bitmap doInBackground(Object... url) {
			Bitmap bmp = null;
			// url[1] must be the target ImageView; it is kept for onPostExecute.
			imageView=(ImageView)url[1];
			try {
				WebImageBuilder web = new WebImageBuilder();
				Bitmap bitmap = web.returnBitMap((String) url[0]);
				bmp = getRoundedCornerBitmap(bitmap, 5);
			} catch (Exception e) {
			}
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result keeps the placeholder.
			if (result != null) {
				imageView.setImageBitmap(result);
			}
		}

	}
}
