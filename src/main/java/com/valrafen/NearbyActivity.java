/*
 * Builds a two-tab screen whose tabs each host webActivity with a URL that carries the user's
 * stored coordinates. onCreate removes the title bar, sets the layout and then calls initTabs.
 * initTabs adds the people tab first and the picture tab second, and updateTabIcons depends on
 * that order, since it finds each indicator by child index. onTabChanged maps the tab id, which is
 * the same string as the tab's label, back to that index. It then swaps the on and off icons and
 * logs an analytics event.
 */
package com.valrafen;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.valrafen.common.ApiUrls;
import com.valrafen.common.UserSession;
import com.umeng.analytics.MobclickAgent;

public class NearbyActivity extends TabActivity implements OnTabChangeListener
{
    
    private LayoutInflater inflater;
    
    private TabHost tabHost;
    
    private TabWidget tabWidget;

    public void initTabs()
    {
        tabHost = this.getTabHost();
        // Tabs whose content is an Intent need the local activity manager passed to setup, or
        // addTab fails when it starts the hosted activity.
        tabHost.setup(this.getLocalActivityManager());
        tabWidget = this.getTabWidget();
        inflater = LayoutInflater.from(this.getBaseContext());
        this.addPeopleTab();
        this.addPictureTab();
        tabHost.setOnTabChangedListener(this);
        // The change listener is registered only after both tabs exist, so the first tab's on icon
        // is set here directly rather than through onTabChanged.
        updateTabIcons(0, true);
    }
    
    /**
     * Index 0 turns the people icon on and the picture icon off, and index 1 does the reverse. Any
     * other index changes neither icon.
     */
    public void updateTabIcons(int newIndex, boolean flag)
    {
        switch(newIndex)
        {
        case 0:
            // Child 0 is the people indicator and child 1 the picture indicator, because of the
            // order in which initTabs calls addTab.
            View peoplePicture = tabWidget.getChildAt(0);
            ((ImageView) peoplePicture.findViewById(R.id.picture)).setImageResource(R.drawable.ic_friend_on);
            View photoPicture = tabWidget.getChildAt(1);
            ((ImageView) photoPicture.findViewById(R.id.picture)).setImageResource(R.drawable.ic_friend_picture_off);
            break;
        case 1:
            View peopleView = tabWidget.getChildAt(0);
            ((ImageView) peopleView.findViewById(R.id.picture)).setImageResource(R.drawable.ic_friend_off);
            View pictureView = tabWidget.getChildAt(1);
            ((ImageView) pictureView.findViewById(R.id.picture)).setImageResource(R.drawable.ic_friend_picture_on);
            break;
        default:
            break;
        }
    }
    
    public void addPeopleTab()
    {
        // Each indicator starts with its off icon, and updateTabIcons later turns one of them on.
        View personView = inflater.inflate(R.layout.tab_indicator, null);
        ((ImageView) personView.findViewById(R.id.picture)).setImageResource(R.drawable.ic_friend_off);
        ((TextView) personView.findViewById(R.id.info)).setText(this.getResources().getString(R.string.nearby_person));
        Intent personIntent = new Intent(this, webActivity.class);
        Bundle personBundle = new Bundle();
        // The position is read once, when the tab is built. Later changes to
        // UserSession.longitude/latitude do not reach this tab's URL.
        personBundle.putString("url", ApiUrls.buildUrl(ApiUrls.peopleUrl) + "&postionX="
                + UserSession.longitude + "&postionY=" + UserSession.latitude);
        // The "pageid" extra is 4 for this tab and 5 for the picture tab, so webActivity receives
        // a different value for each.
        personBundle.putString("pageid", "4");
        personIntent.putExtras(personBundle);
        // The tab tag is the same localized string as the indicator text. onTabChanged compares
        // tab ids against these strings, so a tag and its label must stay the same resource.
        TabSpec peopleSpec = tabHost.newTabSpec(this.getResources().getString(
                R.string.nearby_person));
        peopleSpec.setIndicator(personView);
        peopleSpec.setContent(personIntent);
        tabHost.addTab(peopleSpec);
    }
    
    public void addPictureTab()
    {
        View pictureView = inflater.inflate(R.layout.tab_indicator, null);
        ((ImageView) pictureView.findViewById(R.id.picture)).setImageResource(R.drawable.ic_friend_picture_off);
        ((TextView) pictureView.findViewById(R.id.info)).setText(this.getResources().getString(
                R.string.near_picture));
        Intent getpictureIntent = new Intent(this, webActivity.class);
        Bundle getpictureBundle = new Bundle();
        // As with the people tab, the coordinates are fixed when the tab is built. Longitude goes
        // into postionX and latitude into postionY.
        getpictureBundle.putString("url", ApiUrls.buildUrl(ApiUrls.pictureUrl) + "&postionX="
                + UserSession.longitude + "&postionY=" + UserSession.latitude);
        getpictureBundle.putString("pageid", "5");
        getpictureIntent.putExtras(getpictureBundle);
        TabSpec pictureSpec = tabHost.newTabSpec(this.getResources()
                .getString(R.string.near_picture));
        pictureSpec.setIndicator(pictureView);
        pictureSpec.setContent(getpictureIntent);
        tabHost.addTab(pictureSpec);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MobclickAgent.c(this);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_nearby);
        initTabs();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    
    @Override
    public void onTabChanged(String tabId)
    {
        // The match ignores case. A tab id equal to neither string leaves the icons unchanged and
        // logs no event.
        if(tabId.equalsIgnoreCase(getResources().getString(R.string.nearby_person)))
        {
            updateTabIcons(0, true);
            MobclickAgent.onEvent(this, "nearby_people");
        }
        else if(tabId.equalsIgnoreCase(getResources().getString(R.string.near_picture)))
        {
            updateTabIcons(1, true);
            MobclickAgent.onEvent(this, "nearby_picture");
        }
    }
}
