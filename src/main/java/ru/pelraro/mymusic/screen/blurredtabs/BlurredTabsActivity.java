/*
 * Base activity for screens with a collapsing app bar over a cover image, a content area and tabs
 * backed by a ViewPager. onCreate inflates the layout, finds the views and attaches
 * AppBarOffsetListener and PageChangeListener. Both listeners read the package-private view fields
 * directly. Subclasses fill the screen through setTabs, setContentLayout, the cover and title
 * setters, and can override onScrollProgress to follow the collapse.
 */
package ru.pelraro.mymusic.screen.blurredtabs;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.screen.main.MainActivityBase;
import ru.pelraro.mymusic.utils.BlurImageLoader;
import ru.pelraro.mymusic.utils.FadeImageLoader;

public abstract class BlurredTabsActivity extends MainActivityBase {
	
	/**
	 * Value that CoverBlurTask returns from isBlurSupported.
	 */
	public static final int DEFAULT_BLUR_RADIUS = 800;
	
	/**
	 * These fields are package-private because the listener classes in this package read them.
	 */
	AppBarLayout appBarLayout;
	
	FrameLayout toolbarLayout;
	TextView titleView;
	View shadowView;
	
	FrameLayout contentContainer;
	
	private ImageView coverImage;
	
	private TabLayout tabLayout;
	
	ViewPager pager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		inflateMainLayout(R.layout.ac_blured_tabs);
		
		// Clears the default title; the title is shown through titleView, whose alpha
		// AppBarOffsetListener controls.
		setTitle(null);
		
		toolbarLayout = (FrameLayout) findViewById(R.id.layout_toolbar);
		titleView = (TextView) findViewById(R.id.text_tool_bar_title);
		
		coverImage = (ImageView) findViewById(R.id.image_cover);
		
		contentContainer = (FrameLayout) findViewById(R.id.layout_container);
		
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		
		shadowView = findViewById(R.id.view_shadow);
		appBarLayout = (AppBarLayout) findViewById(R.id.layout_app_bar);
		// Collapse effects are wired only when the layout contains an app bar.
		if (appBarLayout != null) {
			appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(this));
		}
		
		pager.addOnPageChangeListener(new PageChangeListener(this));
	}
	
	/**
	 * Receives the collapse progress from 0 to 1 from AppBarOffsetListener; the default does
	 * nothing.
	 */
	protected void onScrollProgress(float progress) {}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	public void setToolbarTitle(CharSequence title) {
		titleView.setText(title);
	}
	
	public void setToolbarTitleRes(int titleRes) {
		titleView.setText(titleRes);
	}
	
	public void loadCover(String coverUrl, String cacheKey) {
		// CoverBlurTask also sends the cover's colour to setCollapsedStatusBarColor.
		FadeImageLoader.execute(coverImage, new CoverBlurTask(this, this, coverUrl, cacheKey));
	}
	
	public void setCoverResource(int resource) {
		// Cancels cover loading for this view before setting the fixed image.
		FadeImageLoader.cancel(coverImage);
		coverImage.setImageResource(resource);
	}
	
	public void setCoverDrawable(Drawable drawable) {
		FadeImageLoader.cancel(coverImage);
		coverImage.setImageDrawable(drawable);
		// Only a plain colour drawable changes the status bar colour, passed through
		// BlurImageLoader.fadeColor first; other drawables leave it as it was.
		if (drawable instanceof ColorDrawable) {
			setCollapsedStatusBarColor(BlurImageLoader.fadeColor(this, ((ColorDrawable) drawable).getColor()));
		}
	}
	
	public void setTabsScrollable(boolean scrollable) {
		tabLayout.setTabMode(scrollable ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
	}
	
	public void setContentLayout(int layoutRes) {
		// Replaces whatever the container held with the new layout.
		contentContainer.removeAllViews();
		getLayoutInflater().inflate(layoutRes, contentContainer);
	}
	
	public void setTabs(TabInfo[] tabs) {
		// The activity's intent extras become the arguments of every tab fragment.
		pager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), this, tabs, getIntent().getExtras()));
		tabLayout.setupWithViewPager(pager);
		// A single tab hides the tab strip but keeps the pager.
		if (tabs.length == 1) {
			tabLayout.setVisibility(View.GONE);
		}
	}
	
	public void selectTab(int position) {
		pager.setCurrentItem(position, true);
	}
	
	public void selectTabByClass(Class fragmentClass) {
		// Selects the first tab whose fragment class is exactly the given class.
		selectTab(((TabsPagerAdapter)pager.getAdapter()).indexOfFragment(fragmentClass));
	}
	
}
