/*
 * Applies a decoration chosen from the tapped view's tag map. Its "imagePath", "position" and
 * "type" entries go to showDecoration, then an analytics event is logged under the position key
 * when type is 0 and the time key otherwise.
 */
package com.brarara.gallery3d.filtershow;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

class DecorateItemClickListener implements View.OnClickListener {
    final FilterShowActivity activity;

    DecorateItemClickListener(FilterShowActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View src) {
        Map<String, Object> itemData = (Map<String, Object>) src.getTag();
        String assetTitle = (String) itemData.get("position");
        String assetPath = (String) itemData.get("imagePath");
        // The tag must hold an Integer under "type"; unboxing a missing entry throws.
        int decorationMode = ((Integer) itemData.get("type"));

        FilterShowActivity.showDecoration(activity, assetPath, assetTitle, decorationMode);

        // The logged value is the path from its first slash on, e.g. "dir/a.png" logs "/a.png", so
        // the path must contain a slash.
        if (decorationMode == 0)
            MobclickAgent
                    .onEvent(activity.appContext, "gallery_decorate_position", assetPath.substring(assetPath.indexOf("/")));
        else
            MobclickAgent.onEvent(activity.appContext, "gallery_decorate_time", assetPath.substring(assetPath.indexOf("/")));
    }
}
