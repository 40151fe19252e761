/*
 * Setting list adapter that draws each null preference entry as a restore row in place of the base
 * class's info rows; all other entries use the base layouts.
 */
package com.brarara.camera.ui;

import com.brarara.camera.ListPreference;
import com.brarara.camera.R;

class RestorableSettingAdapter extends SettingListAdapter{
	final SettingListLayout layout;
	public RestorableSettingAdapter(SettingListLayout list) {
		super(list);
		this.layout = list;
	}
	
  @Override
  protected int getItemLayout(ListPreference pref, int position) {
    if (pref == null) {
      // return a special view holder with a restore button.
      return R.layout.gy_in_line_setting_restore;
    } else {
    	return super.getItemLayout(pref, position);
    }
  }
	
}
