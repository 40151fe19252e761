/*
 * Tab container with three web tabs: hot trends in MywebView, and hot new and hot hot in
 * webActivity with pageid 2 and 3. Each tab's indicator inflates tab_item with an icon and a
 * label, and the label string also serves as the tab's tag. onTabChanged maps that tag back to an
 * index, calls selectTab to swap the icons and logs one analytics event per tab. The add methods
 * must run in onCreate's order, since selectTab addresses the tabs by child position.
 */
package com.valrafen;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.valrafen.common.ApiUrls;
import com.umeng.analytics.MobclickAgent;

public class TabActivityMain extends TabActivity implements TabHost.OnTabChangeListener {
	private TabHost tabHost;
	private TabWidget tabWidget;
	private LayoutInflater inflater;

	/**
	 * Added first, so its indicator is child 0 of the tab widget, which selectTab relies on.
	 */
	public void addHotTrendsTab() {
		View view = inflater.inflate(R.layout.tab_item, null);
		final ImageView tabIcon = (ImageView) view.findViewById(R.id.image);
		tabIcon.setImageResource(R.drawable.hot_trends_tab_off);
		final TextView tabText = (TextView) view.findViewById(R.id.text);
		tabText.setText(getResources().getString(R.string.hot_trends));
		Intent intent = new Intent(this, MywebView.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", ApiUrls.hotTrendsUrl);
		intent.putExtras(bundle);
		// The tag is the localized label text, which onTabChanged compares against the same string
		// resource.
		TabHost.TabSpec spec = tabHost.newTabSpec(getResources().getString(
				R.string.hot_trends));
		spec.setIndicator(view);
		spec.setContent(intent);
		tabHost.addTab(spec);
	}

	
	/**
	 * Expects exactly three tab children at positions 0 to 2, set on and off as a group; an index
	 * outside 0 to 2 changes nothing. Example: index 1 gives child 1 hot_new_tab_on and gives
	 * children 0 and 2 their off drawables.
	 */
	public void selectTab(int index, boolean always) {
		switch (index) {
		case 0:
			((ImageView) tabWidget.getChildAt(0).findViewById(R.id.image)).setImageResource(R.drawable.hot_trends_tab_on);
		    ((ImageView) tabWidget.getChildAt(1).findViewById(R.id.image)).setImageResource(R.drawable.hot_new_tab_off);
			((ImageView) tabWidget.getChildAt(2).findViewById(R.id.image)).setImageResource(R.drawable.hot_hot_tab_off);
			break;
		case 1:
			((ImageView) tabWidget.getChildAt(0).findViewById(R.id.image)).setImageResource(R.drawable.hot_trends_tab_off);
			((ImageView) tabWidget.getChildAt(1).findViewById(R.id.image)).setImageResource(R.drawable.hot_new_tab_on);
			((ImageView) tabWidget.getChildAt(2).findViewById(R.id.image)).setImageResource(R.drawable.hot_hot_tab_off);
			break;
		case 2:
			((ImageView) tabWidget.getChildAt(0).findViewById(R.id.image)).setImageResource(R.drawable.hot_trends_tab_off);
			((ImageView) tabWidget.getChildAt(1).findViewById(R.id.image)).setImageResource(R.drawable.hot_new_tab_off);
			((ImageView) tabWidget.getChildAt(2).findViewById(R.id.image)).setImageResource(R.drawable.hot_hot_tab_on);
			break;
		default:
			break;
		}
	}
	
	public void addHotNewTab() {
		View view = inflater.inflate(R.layout.tab_item, null);
		final ImageView tabIcon = (ImageView) view.findViewById(R.id.image);
		tabIcon.setImageResource(R.drawable.hot_new_tab_off);
		final TextView tabText = (TextView) view.findViewById(R.id.text);
		tabText.setText(getResources().getString(R.string.hot_new));
		Intent intent = new Intent(this, webActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", ApiUrls.hotNewUrl);
		// The two webActivity tabs differ in URL and in pageid: "2" here and "3" for hot hot.
		bundle.putString("pageid", "2");
		intent.putExtras(bundle);
		TabHost.TabSpec spec = tabHost.newTabSpec(getResources().getString(
				R.string.hot_new));
		spec.setIndicator(view);
		spec.setContent(intent);
		tabHost.addTab(spec);
	}

	public void addHotHotTab() {
		View view = inflater.inflate(R.layout.tab_item, null);
		final ImageView tabIcon = (ImageView) view.findViewById(R.id.image);
		tabIcon.setImageResource(R.drawable.hot_hot_tab_off);
		final TextView tabText = (TextView) view.findViewById(R.id.text);
		tabText.setText(getResources().getString(R.string.hot_hot));
		Intent intent = new Intent(this, webActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", ApiUrls.hotHotUrl);
		bundle.putString("pageid", "3");
		intent.putExtras(bundle);
		TabHost.TabSpec spec = tabHost.newTabSpec(getResources().getString(
				R.string.hot_hot));
		spec.setIndicator(view);
		spec.setContent(intent);
		tabHost.addTab(spec);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.c(this);
		setContentView(R.layout.tab_host);
		// 实例化选项卡容器
		tabHost = this.getTabHost();
		tabWidget = this.getTabWidget();
		
		
		// Turns off the divider strip so that only the custom indicators draw.
		tabWidget.setStripEnabled(false);
		
		// setup with the local activity manager must run before any tab whose content is an intent
		// is added.
		tabHost.setup(this.getLocalActivityManager());
		// The inflater must exist before the three add calls, each of which inflates one
		// indicator.
		inflater = LayoutInflater.from(TabActivityMain.this.getBaseContext());
		addHotTrendsTab();
		addHotNewTab();
		addHotHotTab();
		tabHost.setOnTabChangedListener(this);
		// The change listener is attached after the tabs are added, so the first tab never
		// triggered it; this call sets the starting icons directly.
		selectTab(0, true);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	@Override
	public void onTabChanged(String tabId) {
		// An unmatched tag falls through every branch, so neither the icons nor the analytics
		// change.
		if (tabId.equalsIgnoreCase(getResources().getString(R.string.hot_trends))) {
			selectTab(0, true);
			MobclickAgent.onEvent(this, "hot_trends");
		} else if (tabId.equalsIgnoreCase(getResources().getString(R.string.hot_new))) {
			selectTab(1, true);
			MobclickAgent.onEvent(this, "hot_new");
		} else if (tabId.equalsIgnoreCase(getResources().getString(R.string.hot_hot))) {
			selectTab(2, true);
			MobclickAgent.onEvent(this, "hot_hot");
		}
		
	}


}
