/*
 * Shows the first-launch onboarding as a swipeable banner of four full-page images with a circle
 * page indicator; the third image follows the device language. The banner does not auto-loop, so
 * pages change by swiping or through the next button's ClickDispatcher, which is given the banner.
 * The page-change listener also receives the banner. The static showLastPage swaps the banner and
 * footer for the closing text block and hides the skip button. currentPage and currentStep are
 * public fields that start at 1, and nothing here changes them.
 */
package com.ralravik.eclassstudent.login;

import app.base.BaseActivity;
import app.zenvetia.adapter.ClickActionListener;
import app.groupmessage.ClickDispatcher;
import app.onboard.OnboardBannerAdapter;
import app.sticker.StickerUtils;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.s0_2;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;

public class OnboardPageActivity extends BaseActivity {
    public TextView titleTextView;
    public RelativeLayout bannerContainer;
    public ConstraintLayout footerConstraintLayout;
    public TextView pageNumberTextView;
    public LinearLayout linearLayoutLastPage;
    public TextView textViewLastPage1;
    public TextView textViewLastPage2;
    public Button buttonNext;
    public Button buttonSkip;
    /**
     * The four drawables in page order, built in onCreate.
     */
    public ArrayList onboardImages;
    public int currentPage = 1;
    public int currentStep = 1;

    // Replaces the banner and footer with the last page content
    public static void showLastPage(OnboardPageActivity activity) {
	activity.titleTextView.setText(activity.getResources().getString(2131952535));
	activity.bannerContainer.setVisibility(View.GONE);
	activity.footerConstraintLayout.setVisibility(View.GONE);
	activity.linearLayoutLastPage.setVisibility(View.VISIBLE);
	// Both last-page texts share one params object: 280 dp wide, wrapping height, 40 dp side
	// margins and 15 dp top and bottom margins, all converted to pixels for this screen. Only the
	// skip button is hidden, so the next button stays visible.
	ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(StickerUtils.dpToPx(activity, 280), ViewGroup.LayoutParams.WRAP_CONTENT);
	params.setMargins(StickerUtils.dpToPx(activity, 40), StickerUtils.dpToPx(activity, 15), StickerUtils.dpToPx(activity, 40), StickerUtils.dpToPx(activity, 15));
	activity.textViewLastPage1.setLayoutParams(params);
	activity.textViewLastPage2.setLayoutParams(params);
	activity.buttonSkip.setVisibility(View.GONE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_onboard_page);
	setTaskDescription(StickerUtils.createTaskDescription());
	StickerUtils.applySavedLanguage(getApplicationContext());
	RelativeLayout layoutTop = findViewById(R.id.layoutTop);
	LinearLayout linearLayout19 = findViewById(R.id.linearLayout19);
	this.bannerContainer = findViewById(R.id.banner_Container);
	this.titleTextView = findViewById(R.id.titleTextView);
	ImageView fengImageView = findViewById(R.id.fengImageView);
	ImageView plumImageView = findViewById(R.id.plumImageView);
	TextView eClassTextView = findViewById(R.id.eClassTextView);
	this.footerConstraintLayout = findViewById(R.id.footerConstraintLayout);
	this.pageNumberTextView = findViewById(R.id.pageNumberTextView);
	CircleIndicator banner_circleIndicator = findViewById(R.id.banner_circleIndicator);
	Banner banner = findViewById(R.id.banner);
	this.linearLayoutLastPage = findViewById(R.id.linearLayoutLastPage);
	this.textViewLastPage1 = findViewById(R.id.textViewLastPage1);
	this.textViewLastPage2 = findViewById(R.id.textViewLastPage2);
	this.buttonNext = findViewById(R.id.button_next);
	this.buttonSkip = findViewById(R.id.button_skip);
	this.onboardImages = new ArrayList();
	this.onboardImages.add(getDrawable(R.drawable.onboarding_1));
	this.onboardImages.add(getDrawable(R.drawable.onboarding_2));
	// The third page has English and simplified Chinese variants. Any other device language tag,
	// including other Chinese tags, falls back to the default image.
	if (StickerUtils.deviceLanguageTag(getApplicationContext()).equals("en")) {
	    this.onboardImages.add(getDrawable(R.drawable.onboarding_3_en));
	} else if (StickerUtils.deviceLanguageTag(getApplicationContext()).equals("zh_CN")) {
	    this.onboardImages.add(getDrawable(R.drawable.onboarding_3_sch));
	} else {
	    this.onboardImages.add(getDrawable(R.drawable.onboarding_3));
	}
	this.onboardImages.add(getDrawable(R.drawable.onboarding_4));
	banner.setAdapter(new OnboardBannerAdapter(this.onboardImages)).setIndicator(banner_circleIndicator, false);
	// Indicator dots are 8 dp both normal and selected and spaced 5 dp apart. They are blue when
	// selected and gray3 otherwise.
	banner.setIndicatorWidth(StickerUtils.dpToPx(getApplicationContext(), 8), StickerUtils.dpToPx(getApplicationContext(), 8));
	banner.setIndicatorSelectedColorRes(R.color.blue);
	banner.setIndicatorNormalColorRes(R.color.gray3);
	banner.setIndicatorSpace(StickerUtils.dpToPx(getApplicationContext(), 5));
	// Auto-loop is off and touch input is on, so pages move only by swipe or the buttons. A radius
	// of 0 keeps the corners square.
	banner.isAutoLoop(false);
	banner.setUserInputEnabled(true);
	banner.setBannerRound(0.0f);
	banner.addOnPageChangeListener(new s0_2(this, banner, 22, false));
	this.buttonNext.setOnClickListener(new ClickDispatcher(this, 6, banner));
	this.buttonSkip.setOnClickListener(new ClickActionListener(17, this));
    }

    @Override
    public final void onDestroy() {
	String tag = MyApplication.encryptionKey;
	super.onDestroy();
    }
}
