package com.valrafen;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host side: lets TabHost.TabSpec's own code run. */
@Implements(TabHost.TabSpec.class)
public class HostTabSpec {
}
