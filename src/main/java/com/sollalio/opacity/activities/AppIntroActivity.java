/*
 * Runs a swipeable introduction in a ViewPager with one dot indicator per page, then sends the
 * user to LoginActivity. onCreate sets the theme and window flags, records the intro status in
 * PreferenceStore, and calls initViews before setupSlider, because setupSlider uses the views
 * initViews finds. Page changes update the dots, the bottom bar colour and which of skip, arrow
 * and done are visible. Skip and done both open the login screen and finish this activity.
 */
package com.sollalio.opacity.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sollalio.opacity.R;
import com.sollalio.opacity.adapters.SplashPagerAdapter;
import com.sollalio.opacity.application.OTSApplication;
import com.sollalio.opacity.session.PreferenceStore;

public class AppIntroActivity extends AppCompatActivity implements View.OnClickListener {

	private TextView skipText;
	private ImageView rightArrow;
	private TextView doneText;
	private ViewPager viewPager;
	private RelativeLayout bottomLayout;
	private LinearLayout dotsContainer;
	private ImageView[] dots;
	private Tracker analyticsTracker;
	/**
	 * Set from the adapter's count in setupSlider; it sizes the dots array and bounds the
	 * dot-reset loop.
	 */
	private int pageCount;

	/**
	 * The argument is ignored and the result is always the current page plus one, so from page 1
	 * it returns 2. ViewPager clamps a target past the last page to the last page.
	 */
	private int nextPosition(int old) {
		return (viewPager.getCurrentItem() + 1);
	}

	private void initViews() {
		bottomLayout = findViewById(R.id.bottom_layout);
		dotsContainer = findViewById(R.id.SliderDots);
		viewPager = findViewById(R.id.viewPager);
		rightArrow = findViewById(R.id.right_arrow_id);
		doneText = findViewById(R.id.done_id_tv);
		skipText = findViewById(R.id.skip_id);
	}

	/**
	 * The initial state, with done hidden and the arrow shown, matches page 0, which
	 * onPageSelected does not report on first display.
	 */
	private void setupSlider() {
		SplashPagerAdapter viewPagerAdapter = new SplashPagerAdapter(this);
		doneText.setVisibility(View.GONE);
		rightArrow.setVisibility(View.VISIBLE);

		skipText.setOnClickListener(this);
		doneText.setOnClickListener(this);
		rightArrow.setOnClickListener(this);

		viewPager.setAdapter(viewPagerAdapter);
		pageCount = viewPagerAdapter.getCount();
		// If the adapter had no pages, the dots[0] access below would throw
		// ArrayIndexOutOfBoundsException.
		dots = new ImageView[pageCount];

		for (int i = 0; i < pageCount; i++) {
			dots[i] = new ImageView(this);
			dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot_white));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels, not dp, so the dot spacing varies with screen density.
			params.setMargins(8, 0, 8, 0);
			dotsContainer.addView(dots[i], params);
		}
		// The first dot is highlighted here because the pager starts on item 0 without calling
		// onPageSelected.
		dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int i) {
				// Every dot is reset to white and then only the selected one is highlighted, so
				// exactly one dot is active.
				for (int j = 0; j < pageCount; j++) {
					dots[j].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot_white));
				}
				dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));
				if (i == 0) {
					skipText.setVisibility(View.VISIBLE);
					rightArrow.setVisibility(View.VISIBLE);
					doneText.setVisibility(View.GONE);
					bottomLayout.setBackgroundColor(getResources().getColor(R.color.splash_1));
				} else if (i == 1) {
					skipText.setVisibility(View.VISIBLE);
					rightArrow.setVisibility(View.VISIBLE);
					doneText.setVisibility(View.GONE);
					bottomLayout.setBackgroundColor(getResources().getColor(R.color.splash_3));
				} else if (i == 2) {
					// On the third page skip is made INVISIBLE, keeping its space, while the arrow
					// is GONE and done takes its place.
					skipText.setVisibility(View.INVISIBLE);
					rightArrow.setVisibility(View.GONE);
					doneText.setVisibility(View.VISIBLE);
					bottomLayout.setBackgroundColor(getResources().getColor(R.color.splash_2));
				} else {
					// Any page index of 3 or more goes straight to login, but only if the adapter
					// reports more than three pages.
					Intent signInIntent = new Intent(AppIntroActivity.this, LoginActivity.class);
					startActivity(signInIntent);
					finish();
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
	}

	/**
	 * Done and skip differ only in the analytics category they send. Both call finish, so pressing
	 * back from login does not return here.
	 */
	@Override
	public void onClick(View view) {
		Intent signInIntent;
		switch (view.getId()) {
			case R.id.right_arrow_id:
				viewPager.setCurrentItem(nextPosition(1), true);
				break;

			case R.id.done_id_tv:
				analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Clicked on Done Button").setAction("App Into Screen").build());
				signInIntent = new Intent(this, LoginActivity.class);
				startActivity(signInIntent);
				finish();
				break;

			case R.id.skip_id:
				analyticsTracker.send(new HitBuilders.EventBuilder().setCategory("Clicked on Skip Button").setAction("App Into Screen").build());
				signInIntent = new Intent(this, LoginActivity.class);
				startActivity(signInIntent);
				finish();
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the inflated views use it.
		setTheme(R.style.AppTheme);
		// On Lollipop and later the status bar is made translucent, so the layout draws beneath
		// it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.app_tutorial_layout);
		analyticsTracker = ((OTSApplication) getApplication()).getTracker();
		// The intro status is stored as "1" as soon as the screen is created, before the user
		// skips or finishes. It is therefore recorded even if the user leaves with back.
		PreferenceStore.getInstance(this).setAppIntroStatus("1");

		initViews();
		setupSlider();
	}

	@Override
	protected void onResume() {
		super.onResume();
		analyticsTracker.setScreenName("App Into Screen");
		analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
		FirebaseAnalytics fAnalytics = FirebaseAnalytics.getInstance(this);
		fAnalytics.setAnalyticsCollectionEnabled(true);
		fAnalytics.setMinimumSessionDuration(2000L);
		fAnalytics.setCurrentScreen(this, "CurrentScreen: " + getClass().getSimpleName(), null /* class override */);
	}
}
