/*
 * Fills an About Us screen from string, image and color resources and shows the installed version
 * name read from the PackageManager. onCreate must set the layout before it looks up views. It
 * then wires the first and second rows to AboutUsClickListener instances told apart by the index 0
 * or 1.
 */
package com.ralravik.eclassstudent.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ralravik.eclassstudent.R;
import com.bumptech.glide.d_2;

import settingsui.AboutUsClickListener;
import app.sticker.StickerUtils;

public class AboutUsActivity extends AppCompatActivity {
	
	public ImageView logoView;
	public TextView titleText;
	public TextView versionText;
	public View firstRow;
	public RelativeLayout secondRow;
	public TextView firstValueText;
	public TextView secondValueText;
	public TextView footerText;

	public String firstValue;
	public String secondValue;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before any findViewById call below, or every lookup would
		// return null.
		this.setContentView(2131558429);

        d_2.k(this);
		if (android.os.Build.VERSION.SDK_INT >= 21) {
	        this.setTaskDescription(StickerUtils.createTaskDescription());
		}
		
		ActionBar aBar = this.getSupportActionBar();
		aBar.setDisplayShowTitleEnabled(true);
		aBar.setDisplayUseLogoEnabled(false);
		aBar.setDisplayHomeAsUpEnabled(true);
		aBar.setTitle(2131951669);
		
        d_2.B(this);
        d_2.d(this);
		
		logoView = (ImageView) findViewById(R.id.landing_logo);
		titleText = (TextView) findViewById(R.id.landing_app_name_text);
		versionText = (TextView) findViewById(R.id.landing_version_text);
		firstRow = findViewById(R.id.landing_first_row);
		// The view held as secondRow is the layout's third_row, and secondValueText and footerText
		// likewise come from the third and fourth value ids.
		secondRow = (RelativeLayout) findViewById(R.id.third_row);
		firstValueText = (TextView) findViewById(R.id.landing_value_text);
		secondValueText = (TextView) findViewById(R.id.third_value_text);
		footerText = (TextView) findViewById(R.id.fourth_value_text);

		getString(2131951995);
		String title = getString(2131951712);
		firstValue = getString(2131952843);
		secondValue = getString(2131952841);
		String footer = getString(2131951921);
		((TextView)findViewById(R.id.landing_welcome_text)).setText(getString(2131951672));
		logoView.setImageResource(2131231831);
		titleText.setText(title);
		firstValueText.setText(firstValue);
		secondValueText.setText(secondValue);
		firstValueText.setTextColor(getResources().getColor(2131099675));
		secondValueText.setTextColor(getResources().getColor(2131099675));
		footerText.setText(footer);
		
		PackageInfo pInfo = null;
		try {
			// Flags of 0 request only the basic package record, which is enough to read
			// versionName.
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String versionName = pInfo.versionName;

		// The version line is the localized label, then a colon and a space, then versionName as
		// stored in the package.
		String versionString = getString(2131952928) + ": " + versionName;
		versionText.setText(versionString);
		
		// Both rows share one listener class, and the second constructor argument, 0 or 1, tells
		// it which row was tapped.
		firstRow.setOnClickListener(new AboutUsClickListener(this,0));
		secondRow.setOnClickListener(new AboutUsClickListener(this,1));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
    	 	// Respond to the action bar's Up/Home button
    	 	case android.R.id.home:
    	 	// Up is handled as back, and the item still falls through to the superclass, whose
    	 	// result is returned.
    	 	this.onBackPressed();
    	 	break;
		}
		return super.onOptionsItemSelected(item);
	}
}
