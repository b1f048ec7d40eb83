/*
 * Builds a full-screen list with one tappable row per entry of TYPES, each row followed by a
 * one-pixel divider, and opens Activity3 for the tapped row. The row position indexes
 * Activity1.PublicTypeString, so that array must follow the order of TYPES and hold at least as
 * many entries.
 */
package com.midabex.bzyfg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Activity2 extends Activity
{

	LinearLayout ControlPanel;

	String[] TYPES ={

			"科幻+3D","人物","创意","大自然美景","Android机器人","经典水滴","抽象艺术","可爱动物","电影影视","城市建筑","名车",

			"植物","LOMO","LOVE","中国风","动漫漫画","游戏"

	};

	String[] TYPESVALUES ={

			"科幻3D","人物","创意","大自然美景","Android机器人","水滴","抽象艺术","动物","电影","城市","名车",

			"植物","LOMO","Love","中国风","漫画","游戏"

	};

	

	
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.test3);
	

	
		// initUI must run first, because it assigns ControlPanel, which CreateControlPanels fills.
		initUI();
		
		
		
		CreateControlPanels();
	}



	void initUI()
	{
		 ControlPanel = (LinearLayout) findViewById(R.id.ControlPanel);

		 ImageButton LeiBtn=(ImageButton) findViewById(R.id.LeiBtn);
		 LeiBtn.setImageDrawable(getResources().getDrawable(R.drawable.back2xml));
		 
		LeiBtn.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				
				Activity2.this.finish();

			}
		});
	}

	
	
	void CreateControlPanels()
	{

		LinearLayout.LayoutParams style = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

	
		
	
		for (int i = 0; i < TYPES.length; i++)
		{int row=i;
			LinearLayout typeLayout = new LinearLayout(this);
		
			typeLayout.setPadding(20, 25, 0, 25);
			
	
			TextView typeText = new TextView(this);
			typeText.setText(" ＃   " + TYPES[i]);

			typeText.setTextColor(Color.parseColor("#FFFFFF"));

			typeText.setTextSize(30);

			typeLayout.addView(typeText, style);

		

			

			

		
		

			ControlPanel.addView(typeLayout, style);
		

		
			// FG is the divider. It is added after its row with a fixed height of 1 pixel and the
			// progress_shape background.
			LinearLayout FG = new LinearLayout(this);
			FG.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.progress_shape));
			
		
		
			
			
			
	
			typeLayout.setOnClickListener(new View.OnClickListener()
			{
				

				

				public void onClick(View v)
				{
			
					
					Intent it=new Intent(Activity2.this,Activity3.class);
					
					// Example: tapping the third row ("创意", row 2) sends PublicTypeString[2] as
					// TYPESTRING, which Activity3 parses in databind.
					it.putExtra("TYPESTRING", Activity1.PublicTypeString[row]);
					
					startActivity(it);
					
					

				}
			});
			
			
			
			
			ControlPanel.addView(FG, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 1));
		

		}

	}
}
