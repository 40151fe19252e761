package com.valrafen;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Host side: lets TabActivity's own code run (Robolectric's shadow hands out an empty TabHost). */
@Implements(TabActivity.class)
public class HostTabActivity extends ShadowActivityGroup {
}
