package com.valrafen;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host side: lets TabHost's own code run (Robolectric's shadow fails in setup() and adds no indicators). */
@Implements(TabHost.class)
public class HostTabHost extends ShadowViewGroup {
}
