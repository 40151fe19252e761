/*
 * Routes clicks from the beauty and editing toolbars by view id. The beauty entry shows the side
 * bar and hides the mode button and footer. Each face tool hides the side bar and passes its
 * option to the mode manager. Five tool buttons each select themselves and set the image's
 * operation mode 1 to 5. The apply-all button shows a check icon chosen by toolMode and redraws
 * the thin-face or eye view.
 */
package com.brarara.gallery3d.filtershow;

import android.view.View;

import com.brarara.util.MessageHelper;

class ToolbarClickListener implements View.OnClickListener {
    final FilterShowActivity activity;

    ToolbarClickListener(FilterShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View src) {
        // Stays 0 when toolMode matches none of the four beauty buttons, in which case
        // showIconMessage receives 0.
        int footerIconId = 0;
        switch (src.getId()) {
            case R.id.action_beauty:
                activity.sideBar.setVisibility(View.VISIBLE);
                activity.updateTabHighlight();
                activity.modeButton.setVisibility(View.GONE);
                activity.footerBar.setVisibility(View.GONE);
                break;

            case R.id.face_spots:
                activity.sideBar.setVisibility(View.GONE);
                activity.modeManager.onToolClick(activity.faceSpotOption);
                break;

            case R.id.beauty_skin:
                activity.sideBar.setVisibility(View.GONE);
                activity.modeManager.onToolClick(activity.beautifySkinOption);
                break;

            case R.id.face_lift:
                activity.sideBar.setVisibility(View.GONE);
                activity.modeManager.onToolClick(activity.thinFaceOption);
                break;

            case R.id.beauty_eyes:
                activity.sideBar.setVisibility(View.GONE);
                activity.modeManager.onToolClick(activity.beautifyEyeOption);
                break;

            case R.id.btn_show_before:
                FilterShowActivity.setBusyState(activity, true);
                break;

            case R.id.applyToolPanel:
                // Clicking an already selected tool does nothing, so its operation mode is not set
                // again; the same holds for the four tools below.
                if (!activity.firstToolButton.isSelected()) {
                    activity.clearToolSelection();
                    activity.firstToolButton.setSelected(true);
                    activity.mainImageShow.setOperationMode(1);
                }
                break;

            case R.id.applyToolRegion:
                if (!activity.secondToolButton.isSelected()) {
                    activity.clearToolSelection();
                    activity.secondToolButton.setSelected(true);
                    activity.mainImageShow.setOperationMode(2);
                }
                break;

            case R.id.imgRotate:
                if (!activity.thirdToolButton.isSelected()) {
                    activity.clearToolSelection();
                    activity.thirdToolButton.setSelected(true);
                    activity.mainImageShow.setOperationMode(3);
                }
                break;

            case R.id.applyToolBlur:
                if (!activity.fourthToolButton.isSelected()) {
                    activity.clearToolSelection();
                    activity.fourthToolButton.setSelected(true);
                    activity.mainImageShow.setOperationMode(4);
                }
                break;

            case R.id.imgResetArea:
                if (!activity.fifthToolButton.isSelected()) {
                    activity.clearToolSelection();
                    activity.fifthToolButton.setSelected(true);
                    activity.mainImageShow.setOperationMode(5);
                }
                break;

            case R.id.imgApplyAll:
                // Unlike the five tools above, apply-all reselects and shows its message on every
                // click.
                activity.clearToolSelection();
                activity.sixthToolButton.setSelected(true);

                // toolMode is compared with view ids, so the icon depends on which of the four
                // beauty button ids it holds.
                switch (activity.toolMode) {
                    case R.id.btn_Skin:
                        footerIconId = R.drawable.footer_skin_check;
                        break;

                    case R.id.btn_Thin:
                        footerIconId = R.drawable.footer_thin_check;
                        break;

                    case R.id.btn_eye:
                        footerIconId = R.drawable.footer_eye_check;
                        break;

                    case R.id.btn_Spot:
                        footerIconId = R.drawable.footer_spot_check;
                        break;
                }

                MessageHelper.getInstance().showIconMessage(activity, footerIconId);

                // Only the thin-face and eye views are redrawn; skin and spot modes get the
                // message alone.
                if (activity.toolMode == R.id.btn_Thin) {
                    activity.thinFaceView.invalidate();
                } else if (activity.toolMode == R.id.btn_eye) {
                    activity.beautifyEyeView.invalidate();
                }
                break;

            case R.id.btn_show_border:
                FilterShowActivity.setBusyState(activity, false);
                break;

            default:
                break;
        }
    }
}
