/*
 * Draws a preference row whose title comes from the titleText field and whose summary view serves
 * as an indicator, shown or hidden according to the visible field.
 */
package com.ralravik.eclassstudent.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralravik.eclassstudent.R;

public class CustomPreference extends Preference {
	
	public String titleText;
	public Boolean visible;
	public TextView indicatorText;
	
	
	public CustomPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onBindView(View view){
		super.onBindView(view);
		
		TextView title = (TextView)view.findViewById(R.id.title);
		title.setText(titleText);

		indicatorText = (TextView)view.findViewById(R.id.summary);
		
		// INVISIBLE keeps the indicator's space, so the row layout does not shift when the
		// indicator is hidden.
		if(visible){
			indicatorText.setVisibility(View.VISIBLE);
		}else{
			indicatorText.setVisibility(View.INVISIBLE);
		};
	}
	
}
