/*
 * Builds its whole layout in code: a vertical root whose content area takes all space above a
 * bottom tab bar. One list index ties together a tab, its button in the bar, its click listener
 * and its LocalActivityManager id. These stay aligned because tabs are only appended and commit
 * recreates every button. Selection flows from a button click or from commit into setCurrentTab,
 * which swaps the content and then calls the delegate.
 */
package com.wellaren.mobile.view.tabview;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity group with a content area above a horizontally scrolling bar of tab buttons. addTab
 * only records a tab; commit builds the bar and selects a tab. Each tab's activity runs in the
 * group's LocalActivityManager under its tab index, and its window's decor view is the content
 * area's only child.
 */
public class ScrollableTabActivity extends ActivityGroup {

	/**
	 * Told about each tab change, after the new tab's content is in place.
	 */
	public static abstract class SliderBarActivityDelegate {
		protected void onTabChanged(int index) {
		}
	}

	/**
	 * Colours are stored already parsed, so a bad colour string fails in addTab rather than when
	 * drawing.
	 */
	private static final class Tab {
		String title;
		int iconResId;
		int color;
		int selectedColor;
		Intent intent;
	}

	/**
	 * Holds the index fixed when commit made the button, matching the button's place in the bar.
	 */
	private final class TabClickListener implements View.OnClickListener {
		private final int index;

		TabClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			setCurrentTab(index);
		}
	}

	/** The content area. Its child 0 is the decor view of the current tab's activity. */
	protected LinearLayout mContentViewLayout;
	private LinearLayout tabBarLayout;
	private final List<Tab> tabs = new ArrayList<Tab>();
	/**
	 * Stays -1 until a tab is first selected; commit falls back to tab 0 in that case.
	 */
	private int currentTab = -1;
	private SliderBarActivityDelegate delegate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super first, so ActivityGroup has its LocalActivityManager before any tab starts.
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		mContentViewLayout = new LinearLayout(this);
		// A height of 0 with weight 1 lets the content area take all the height the wrap-content
		// bar leaves.
		root.addView(mContentViewLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		HorizontalScrollView bar = new HorizontalScrollView(this);
		bar.setHorizontalScrollBarEnabled(false);
		// Few tabs share the full width; too many for the width scroll.
		bar.setFillViewport(true);
		tabBarLayout = new LinearLayout(this);
		tabBarLayout.setOrientation(LinearLayout.HORIZONTAL);
		bar.addView(tabBarLayout, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(bar, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}

	public void setDelegate(SliderBarActivityDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Records a tab; nothing shows until commit. The colours are parsed with Color.parseColor.
	 */
	protected void addTab(String title, int iconResId, String color, String selectedColor,
			Intent intent) {
		Tab tab = new Tab();
		tab.title = title;
		tab.iconResId = iconResId;
		// Color.parseColor throws IllegalArgumentException for an unknown colour string, and the
		// tab is then not added.
		tab.color = Color.parseColor(color);
		tab.selectedColor = Color.parseColor(selectedColor);
		tab.intent = intent;
		tabs.add(tab);
	}

	/**
	 * Rebuilds the bar with one button per tab in the order added, then selects the current tab
	 * again, or the first one on the first commit.
	 */
	public void commit() {
		tabBarLayout.removeAllViews();
		// Padding of 4 dp and a minimum width of 64 dp, turned into pixels for this screen.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				getResources().getDisplayMetrics());
		int minWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
				getResources().getDisplayMetrics());
		for (int i = 0; i < tabs.size(); i++) {
			Tab tab = tabs.get(i);
			TextView button = new TextView(this);
			button.setText(tab.title);
			button.setCompoundDrawablesWithIntrinsicBounds(0, tab.iconResId, 0, 0);
			button.setGravity(Gravity.CENTER);
			button.setSingleLine(true);
			button.setTextColor(Color.WHITE);
			button.setPadding(padding, padding, padding, padding);
			button.setMinWidth(minWidth);
			button.setClickable(true);
			button.setOnClickListener(new TabClickListener(i));
			// Equal weights share the spare width between buttons when fillViewport stretches the
			// row. Child i is always tab i, which setCurrentTab relies on.
			tabBarLayout.addView(button, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
		}
		if (!tabs.isEmpty()) {
			// Example: with tab 2 of 3 current, a second commit reselects tab 2, bringing back its
			// activity and telling the delegate again.
			setCurrentTab(currentTab >= 0 && currentTab < tabs.size() ? currentTab : 0);
		}
	}

	/**
	 * Returns -1 before any tab has been selected.
	 */
	public int getCurrentTab() {
		return currentTab;
	}

	/**
	 * Marks the tab's button, starts or brings back the tab's activity, puts its window into the
	 * content area and then tells the delegate. An index outside the tabs is ignored.
	 */
	public void setCurrentTab(int index) {
		if (index < 0 || index >= tabs.size()) {
			return;
		}
		currentTab = index;
		// Loops over the buttons, not the tabs, so tabs added since the last commit are skipped
		// here.
		for (int i = 0; i < tabBarLayout.getChildCount(); i++) {
			View button = tabBarLayout.getChildAt(i);
			Tab tab = tabs.get(i);
			button.setSelected(i == index);
			button.setBackgroundColor(i == index ? tab.selectedColor : tab.color);
		}

		// The id is the index, because two tabs may start the same activity class.
		Window window = getLocalActivityManager().startActivity(String.valueOf(index),
				tabs.get(index).intent);
		// Clearing first detaches the previous tab's window, so the content area holds one decor
		// view at most.
		mContentViewLayout.removeAllViews();
		if (window != null) {
			View content = window.getDecorView();
			// A view that still has a parent cannot be added elsewhere, so it is taken from its
			// old parent first.
			if (content.getParent() != null) {
				((ViewGroup) content.getParent()).removeView(content);
			}
			mContentViewLayout.addView(content, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}

		// Reselecting the current tab runs every step again, this call included.
		if (delegate != null) {
			delegate.onTabChanged(index);
		}
	}
}
