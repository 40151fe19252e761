package com.brarara.gallery3d.filtershow;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

class BorderClickListener implements View.OnClickListener {
    final FilterShowActivity activity;

    BorderClickListener(FilterShowActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        Map<String, Object> borderItem = (Map<String, Object>) v.getTag();
        // In remote mode the whole item map is applied and logged by its "fileName". Otherwise
        // only its "imagePath", an asset, is shown as the frame.
        if (FilterShowActivity.remoteMode) {
            if (borderItem != null) {
                FilterShowActivity.applyBorder(activity, borderItem);
            }
            MobclickAgent.onEvent(activity.appContext, "gallery_decorate_border", borderItem.get("fileName").toString());
        } else {
            String filePath = (String) borderItem.get("imagePath");
            FilterShowActivity.showBackgroundAsset(activity, filePath);
        }
    }
}
