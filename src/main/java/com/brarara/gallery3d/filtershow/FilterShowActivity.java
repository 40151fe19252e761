/*
 * Runs a photo editor screen. It loads one picture into a main ImageShow and a set of tool views
 * that share one FilterLoader and take the main view as their master. The user stacks effect,
 * colour-print, face and bubble filters onto a FilterPreset and can lay stickers, captions and
 * frames over the picture. onCreate wires the views, builds the effect and colour strips, starts
 * loading the image from the launch URI or a picker, then reads the launch extras to open one
 * panel. Border, position, time and bubble strips are filled lazily on the first click of their
 * tab, and assets that are not bundled are downloaded into a model folder on external storage. On
 * save, any overlay on screen is captured into the preset before the image is written, and the
 * result URI is returned to the caller.
 */
package com.brarara.gallery3d.filtershow;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brarara.camera.StorageUtils;
import com.brarara.camera.ui.DeviceInfo;
import com.brarara.camera.ui.UiUtils;
import com.brarara.gallery3d.app.CropImage;
import com.brarara.gallery3d.app.GalleryAppImpl;
import com.brarara.gallery3d.filtershow.filters.BubbleFilter;
import com.brarara.gallery3d.filtershow.filters.ColorPrintFilter;
import com.brarara.gallery3d.filtershow.filters.DefaultFilter;
import com.brarara.gallery3d.filtershow.filters.EffectFilter;
import com.brarara.gallery3d.filtershow.filters.FilterBase;
import com.brarara.gallery3d.filtershow.imageshow.BubbleItemView;
import com.brarara.gallery3d.filtershow.imageshow.EditHandle;
import com.brarara.gallery3d.filtershow.imageshow.FilterItemView;
import com.brarara.gallery3d.filtershow.imageshow.ImageBeatifyEye;
import com.brarara.gallery3d.filtershow.imageshow.ImageBeatifySkin;
import com.brarara.gallery3d.filtershow.imageshow.ImageBlackEye;
import com.brarara.gallery3d.filtershow.imageshow.ImageBorder;
import com.brarara.gallery3d.filtershow.imageshow.ImageFaceSpot;
import com.brarara.gallery3d.filtershow.imageshow.ImageShow;
import com.brarara.gallery3d.filtershow.imageshow.ImageStraighten;
import com.brarara.gallery3d.filtershow.imageshow.ImageThinBodyFace;
import com.brarara.gallery3d.filtershow.imageshow.ImageTinyPlanet;
import com.brarara.gallery3d.filtershow.loader.FilterLoader;
import com.brarara.gallery3d.filtershow.presets.FilterPreset;
import com.brarara.gallery3d.filtershow.provider.SharedImageProvider;
import com.brarara.gallery3d.filtershow.ui.DragRelativeLayout;
import com.brarara.gallery3d.filtershow.ui.FramedTextButton;
import com.brarara.gallery3d.filtershow.ui.ImageButtonTitle;
import com.brarara.gallery3d.filtershow.ui.border.ImageZoomView;
import com.brarara.gallery3d.filtershow.ui.border.ZoomModel;
import com.brarara.gallery3d.filtershow.ui.border.ZoomTouchListener;
import com.brarara.util.DisplayUtils;
import com.brarara.util.MessageHelper;
import com.valrafen.common.ApiUrls;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Acts as the controller that item views call back into through onFilterSelected, onStateSelected
 * and onFilterSelectedWithFlags. It is also the click listener of the history list, whose rows
 * move the main image to that history step.
 */
@TargetApi(16)
public class FilterShowActivity extends Activity
  implements AdapterView.OnItemClickListener
{
  /**
   * Root folder for downloaded assets on external storage. getLocalPath appends a kind name such
   * as "border" straight onto it, so the trailing slash is needed.
   */
  public static String modelDirectory = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())).append("/photoapp/model/").toString();

  /**
   * Base that getRemotePath appends "big/<kind>" to. Download file names are then added after a
   * separator.
   */
  public static String serverUrl = ApiUrls.route("http://3g.photoapp.example/CameraFile/");
  /**
   * Query string of device and locale parameters, rebuilt from the DeviceInfo values in every
   * onCreate. Because it is static, all instances share the one built last.
   */
  public static String deviceQuery = "";
  /**
   * Chooses between bundled assets and downloads. When true, a border missing from the large
   * bundled set is fetched, so is every colour print but the first, and the processing dialog can
   * be cancelled.
   */
  public static boolean remoteMode = false;
  private static int defaultLevel = 4;
  public static boolean librariesLoaded;
  /**
   * Owns the panels, tabs and tool views. onCreate registers them with their panel indexes, and
   * handleIntent and onKeyDown switch panels through it.
   */
  final BeautyToolController modeManager = new BeautyToolController();
  /**
   * One loader shared by every ImageShow and item view. It supplies the preview bitmap and the
   * source URI, and it is closed in onDestroy or on a fatal error code.
   */
  FilterLoader filterEngine = null;
  ImageShow mainImageShow = null;
  private ImageBorder borderImageView = null;
  private ImageStraighten straightenView = null;
  private ImageTinyPlanet tinyPlanetView = null;
  private ImageBeatifySkin beautifySkinView = null;
  ImageThinBodyFace thinFaceView = null;
  ImageBeatifyEye beautifyEyeView = null;
  private ImageFaceSpot faceSpotView = null;
  private ImageBlackEye blackEyeView = null;
  View beautifySkinOption = null;
  View thinFaceOption = null;
  View beautifyEyeOption = null;
  View faceSpotOption = null;
  private View blackEyeOption = null;
  private View faceTab = null;
  private View effectsTab = null;
  private View borderTab = null;
  private View positionTab = null;
  private View timeTab = null;
  private View bubbleTab = null;
  private View decorateTab = null;
  private View colorTab = null;
  private View extraTab = null;
  private ImageButton faceButton = null;
  private ImageButton effectsButton = null;
  ImageButton decorateButton = null;
  private ImageButton colorButton = null;
  /**
   * Selection is tracked in two fields. After every pick both point at the same item;
   * addEffectItems and addColorItems seed each with its own "none" item.
   */
  private FilterItemView selectedItem = null;
  private FilterItemView lastSelectedItem = null;

  /**
   * The "none" entries of the effect and colour strips. applyAllFilters clicks them to clear the
   * selection.
   */
  private FilterItemView noneItem;
  private FilterItemView noneColorItem;
  private FilterItemView defaultItem;

  /**
   * The five bubble edit layouts, shown by showEditLayout for bubble indexes 1 to 5.
   */
  private DragRelativeLayout firstEditLayout;
  private DragRelativeLayout secondEditLayout;
  private DragRelativeLayout thirdEditLayout;
  private DragRelativeLayout fourthEditLayout;
  private DragRelativeLayout fifthEditLayout;
  /**
   * Sticker layouts for the four sides and the centre. Each side holds an image and a caption
   * label; the centre draws its image as the layout background.
   */
  private DragRelativeLayout upLayout;
  private ImageView upImage;
  private TextView upLabel;
  private DragRelativeLayout rightLayout;
  private ImageView rightImage;
  private TextView rightLabel;
  private DragRelativeLayout downLayout;
  private ImageView downImage;
  private TextView downLabel;
  private DragRelativeLayout leftLayout;
  private ImageView leftImage;
  private TextView leftLabel;
  private DragRelativeLayout centerLayout;
  private TextView centerLabel;
  /**
   * The sticker or bubble layout shown last. Hiding, saving and the back key all act on it, so it
   * must be reassigned whenever another layout is shown.
   */
  DragRelativeLayout activeDecorLayout;
  TextView activeDecorLabel;
  /**
   * Set to true by checkDecorationShown and checkFrameShown when the matching view is on screen.
   * Nothing in this class sets them back to false.
   */
  boolean decorShown;
  boolean frameShown;
  View searchPanel;
  EditText searchInput;
  ListView searchList;
  FilterArrayAdapter searchAdapter;
  private Button searchButton;
  private boolean hasUnsavedEdits = false;
  private boolean isResultPending = false;
  /**
   * Every editing view, the main one included. refreshImageShows and setImageShowsEnabled walk
   * this list so all views are treated alike.
   */
  private final Vector<ImageShow> imageShows = new Vector();
  private final Vector<View> tabViews = new Vector();
  private final Vector<View> unusedViews = new Vector();

  /**
   * A weak reference lets a dismissed dialog be collected, while a dialog still alive is shown
   * again instead of building a second one. This field holds the save dialog; processingDialogRef
   * holds the processing or download dialog.
   */
  private WeakReference<ProgressDialog> loadingDialogRef;

  private WeakReference<ProgressDialog> processingDialogRef;

  /**
   * When false, back from a panel first returns to the main menu and only a later back finishes.
   * handleIntent clears it unless one panel category was asked for.
   */
  private boolean finishOnBack = true;
  private File tempFile = null;
  ImageLoadTask imageLoadTask;
  private boolean usesTempFile = false;
  private InputMethodManager inputMethodManager = null;
  protected Bundle intentExtras;
  /**
   * Taken from the "KeepOriginal" extra. When false, the saving dialog shows the replace message
   * and onImageReady deletes the source image.
   */
  private boolean keepOriginal = true;
  /**
   * Taken from the "source" extra. The value "bar", in any letter case, makes returnResult save
   * even when nothing was edited.
   */
  private String sourceName = "";
  LinearLayout zoomContainer = null;
  private RelativeLayout zoomFrame;
  private ImageZoomView zoomView;
  private ZoomModel zoomModel;
  private ZoomTouchListener zoomTouchListener;
  /**
   * Built once from the displayed bounds of the main image and reused by showZoomLayout and
   * loadBackgroundImage. Layout changes after that first call do not move the frame.
   */
  private FrameLayout.LayoutParams zoomFrameParams = null;

  /**
   * Set through setDecorationFlag. While true, the back key returns to the decorate panel and
   * clears the flag.
   */
  boolean decorationFlag = false;

  LinearLayout effectsPanel = null;
  LinearLayout colorPanel = null;
  /**
   * Lazy-fill flags for the thumbnail strips. Each strip is built on its first tab click only, so
   * later clicks do not add the items again.
   */
  private boolean borderLoaded = false;
  private boolean positionLoaded = false;
  private boolean timeLoaded = false;
  private boolean bubbleLoaded = false;
  LinearLayout borderPanel = null;
  LinearLayout positionPanel = null;
  LinearLayout timePanel = null;
  LinearLayout bubblePanel = null;
  /**
   * A filter waiting for its asset to download. applyPendingFilter adds it to the preset and
   * clears this field.
   */
  FilterBase pendingFilter = null;
  private RelativeLayout bottomLayout;
  private Button holdButton;
  private ImageView leftArrow;
  private ImageView rightArrow;
  /**
   * Bound lazily by bindBottomViews on the first setToolMode call. Until then it and the tool bar
   * fields below are null.
   */
  Button modeButton = null;
  View footerBar = null;
  private View busyOverlay = null;
  View toolBar = null;
  View sideBar = null;
  private View firstSubTab = null;
  private View secondSubTab = null;
  private View thirdSubTab = null;
  private View fourthSubTab = null;

  ImageButton firstToolButton = null;
  ImageButton secondToolButton = null;
  ImageButton thirdToolButton = null;
  ImageButton fourthToolButton = null;
  ImageButton fifthToolButton = null;
  ImageButton sixthToolButton = null;
  public Context appContext;
  /**
   * Layout params shared by all item views: wrap content in both directions. initBottomBar sets
   * the 5 dp side margins.
   */
  private LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(-2, -2);
  View.OnClickListener positionClickListener = new DecorateItemClickListener(this);
  View.OnClickListener borderClickListener = new BorderClickListener(this);

  private LinearLayout menuPanel;
  private boolean getContentFlag = false;
  private String filterShowKey = null;

  /**
   * Handler bound to this activity. The launch path posts message 8 to it, and onImageReady posts
   * message 6 when saving gives no URI.
   */
  final Handler handler = new MessageHandler(this);

  /**
   * The newest download task started by downloadBorder.
   */
  public DownloadTask saveTask;

  private View.OnClickListener bottomClickListener = new ToolbarClickListener(this);

  private final View.OnTouchListener holdTouchListener = new ActionTouchListener(this);

  private String pidCid;
  private String softId;
  private String netType;
  private String imei;
  private String imsi;
  private String frimId;
  private DeviceInfo telephonyInfo;
  BroadcastReceiver connectivityReceiver = new NetworkReceiver(this);
  private final View.OnClickListener textClickListener = new TitleClickListener(this);
  /**
   * View id of the chosen face tool, for example R.id.btn_Skin. It picks the mode-button label and
   * the highlighted sub-tab.
   */
  int toolMode;

  static
  {
    librariesLoaded = false;
  }

  /**
   * Shows the shared processing dialog with its non-download text; finishProcessing dismisses it.
   */
  final void showProcessingDialog()
  {
    showProgress("Processing...", false);
  }

  final void finishProcessing()
  {
    dismissDialog();
  }

  /**
   * Looks up the face-tool bottom controls and gives them one click listener. Every view passed to
   * setBottomClickListeners must exist in the layout, because the listener loop calls each one
   * without a null check.
   */
  private void bindBottomViews() {
    this.sideBar = findViewById(R.id.beauty_side_bar);
    this.firstSubTab = findViewById(R.id.beauty_skin);
    this.secondSubTab = findViewById(R.id.face_lift);
    this.thirdSubTab = findViewById(R.id.beauty_eyes);
    this.fourthSubTab = findViewById(R.id.face_spots);

    this.modeButton = ((Button)findViewById(R.id.action_beauty));
    this.footerBar = findViewById(R.id.btn_show_before);
    this.busyOverlay = findViewById(R.id.btn_show_border);

    this.toolBar = findViewById(R.id.filtershow_tool_bar);
    this.firstToolButton = ((ImageButton)this.toolBar.findViewById(R.id.applyToolPanel));
    this.secondToolButton = ((ImageButton)this.toolBar.findViewById(R.id.applyToolRegion));
    this.thirdToolButton = ((ImageButton)this.toolBar.findViewById(R.id.imgRotate));
    this.fourthToolButton = ((ImageButton)this.toolBar.findViewById(R.id.applyToolBlur));
    this.fifthToolButton = ((ImageButton)this.toolBar.findViewById(R.id.imgResetArea));
    this.sixthToolButton = ((ImageButton)this.toolBar.findViewById(R.id.imgApplyAll));

    setBottomClickListeners(this.firstToolButton, this.secondToolButton, this.thirdToolButton, this.fourthToolButton, this.fifthToolButton, this.sixthToolButton, this.modeButton, this.footerBar, this.busyOverlay, this.firstSubTab, this.secondSubTab, this.thirdSubTab, this.fourthSubTab);
  }

  /**
   * Labels the mode button from toolMode. An id outside the four cases leaves the previous label
   * in place.
   */
  private void updateModeButtonLabel()
  {
    switch (this.toolMode) {
    case R.id.btn_Skin:
      this.modeButton.setText(R.string.filtershow_tool_skin);
      break;
    case R.id.btn_Thin:
      this.modeButton.setText(R.string.filtershow_tool_thin);
      break;
    case R.id.btn_eye:
      this.modeButton.setText(R.string.filtershow_tool_eye);
      break;
    case R.id.btn_Spot:
      this.modeButton.setText(R.string.filtershow_tool_spot);
      break;
    }
  }

  /**
   * Clears the highlight on child 1 of all four sub-tabs first, so only the tab matching toolMode
   * ends up marked. Any other id leaves no tab marked.
   */
  final void updateTabHighlight()
  {
    ((LinearLayout)this.firstSubTab).getChildAt(1).setBackgroundDrawable(null);
    ((LinearLayout)this.thirdSubTab).getChildAt(1).setBackgroundDrawable(null);
    ((LinearLayout)this.secondSubTab).getChildAt(1).setBackgroundDrawable(null);
    ((LinearLayout)this.fourthSubTab).getChildAt(1).setBackgroundDrawable(null);

    switch (this.toolMode) {
    case R.id.btn_Skin:
      ((LinearLayout)this.firstSubTab).getChildAt(1).setBackgroundResource(R.drawable.filtershow_tab_highlight);
      break;
    case R.id.btn_Thin:
      ((LinearLayout)this.secondSubTab).getChildAt(1).setBackgroundResource(R.drawable.filtershow_tab_highlight);
      break;
    case R.id.btn_eye:
      ((LinearLayout)this.thirdSubTab).getChildAt(1).setBackgroundResource(R.drawable.filtershow_tab_highlight);
      break;
    case R.id.btn_Spot:
      ((LinearLayout)this.fourthSubTab).getChildAt(1).setBackgroundResource(R.drawable.filtershow_tab_highlight);
    }
  }

  /**
   * Deselects the six tool buttons and skips any that are not bound yet.
   */
  final void clearToolSelection()
  {
    ImageButton[] arrayOfImageButton = { this.firstToolButton, this.secondToolButton, this.thirdToolButton, this.fourthToolButton, this.fifthToolButton, this.sixthToolButton };

    for (ImageButton localImageButton : arrayOfImageButton)
      if (localImageButton != null)
        localImageButton.setSelected(false);
  }

  /**
   * Binds the bottom bar, then runs handleIntent. handleIntent needs menuPanel, which is bound
   * here, to show or hide the menu.
   */
  private void initBottomBar()
  {
    this.bottomLayout = ((RelativeLayout)findViewById(R.id.filtershow_bottom_bar));
    this.holdButton = ((Button)findViewById(R.id.filtershow_btn_hold));
    this.leftArrow = ((ImageView)findViewById(R.id.filtershow_back));
    this.rightArrow = ((ImageView)findViewById(R.id.filtershow_save));
    this.menuPanel = ((LinearLayout)findViewById(R.id.filtershow_menu_panel));

    this.holdButton.setOnTouchListener(this.holdTouchListener);
    this.leftArrow.setOnClickListener(new PanelToggleListener(this));
    this.rightArrow.setOnClickListener(new SaveClickListener(this));

    // 5 dp converted to pixels, e.g. 10 px at density 2.0.
    int margin = DisplayUtils.dipToPx(this, 5);
    this.buttonLayoutParams.leftMargin = margin;
    this.buttonLayoutParams.rightMargin = margin;
    handleIntent();
  }

  /**
   * Maps the "filter_show" extra to a panel. A face category opens the face panel and, when the
   * sub key starts with the category, the matching face tool; the other named categories open
   * their own panel and hide the menu. "filter_show_all", an unknown category or no category shows
   * the menu and lets back return to it. Any exception falls back to showing the menu.
   */
  private void handleIntent()
  {
    try
    {
      Intent localIntent = getIntent();
      String category = null;
      String subKey = null;
      if (localIntent != null) {
        Bundle localBundle = localIntent.getExtras();

        if (localBundle != null) {
          category = localBundle.getString("filter_show");
          subKey = localBundle.getString("filter_show_sub_key");
        }

        if (category != null)
        {
          // For example, the sub key "filter_show_face_thin" starts with "filter_show_face", and
          // getFaceView returns the thin-face option for it.
          if ("filter_show_face".equals(category)) {
            this.modeManager.showPanel(this.faceButton);
            if ((subKey != null) && (subKey.startsWith(category))) {
              this.modeManager.onToolClick(getFaceView(subKey));
              // Message 8 picks a tool of the tool bar, which only the tools that call setToolMode bind.
              if (this.secondToolButton != null)
                this.handler.sendEmptyMessageDelayed(8, 1000L);
            }
            hideMenuBar();
            com.umeng.analytics.MobclickAgent.onEvent(this, "gallery_face");
          } else if ("filter_show_effects".equals(category)) {
            this.modeManager.showPanel(this.effectsButton);
            hideMenuBar();
            com.umeng.analytics.MobclickAgent.onEvent(this, "gallery_effect");
          } else if ("filter_show_decorate".equals(category)) {
            this.modeManager.showPanel(this.decorateButton);
            hideMenuBar();
            com.umeng.analytics.MobclickAgent.onEvent(this, "gallery_decorate");
          } else if ("filter_show_color".equals(category)) {
            this.modeManager.showPanel(this.colorButton);
            hideMenuBar();
            com.umeng.analytics.MobclickAgent.onEvent(this, "gallery_color");
          }
          else if ("filter_show_all".equals(category)) {
            this.finishOnBack = false;
            showMenuBar();
          } else {
            this.finishOnBack = false;
            showMenuBar();
          }
        } else {
            this.finishOnBack = false;
            showMenuBar();
        }

      }

    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      showMenuBar();
    }
  }

  /**
   * Unit 1 of applyDimension is dip, so 14 dp at density 3.0 gives 42.0 px.
   */
  public float dpToPx(float paramFloat)
  {
    return TypedValue.applyDimension(1, paramFloat, getResources().getDisplayMetrics());
  }

  /**
   * The null check lets this run before initBottomBar has bound the panel.
   */
  public void showMenuBar()
  {
    if ((this.menuPanel != null) && (!this.menuPanel.isShown()))
      this.menuPanel.setVisibility(View.VISIBLE);
  }

  public void hideMenuBar()
  {
    if ((this.menuPanel != null) && (this.menuPanel.isShown()))
      this.menuPanel.setVisibility(View.GONE);
  }

  /**
   * Unlike the two toggles above, this has no null check, so initBottomBar must have run first.
   */
  public boolean isMenuShown()
  {
    return this.menuPanel.isShown();
  }

  /**
   * Returns true when the active sticker layout and all its parents are visible.
   */
  final boolean checkDecorationShown()
  {
    boolean bool;
    if ((this.activeDecorLayout != null) && (this.activeDecorLayout.isShown()))
    {
      this.decorShown = true;
      bool = true;
    }
    else
    {
      bool = false;
    }

    return bool;
  }

  final boolean checkFrameShown() {
    boolean bool;
    if ((this.zoomContainer != null) && (this.zoomContainer.isShown()))
    {
      this.frameShown = true;
      bool = true;
    }
    else
    {
      bool = false;
    }

    return bool;
  }

  /**
   * Binds the sticker, search, bubble and frame views and prepares the zoom model. It must run
   * before anything shows those views; onCreate calls it last.
   */
  private void initDecorationViews() {
    this.downLayout = ((DragRelativeLayout)findViewById(R.id.sticker_down));
    this.downImage = ((ImageView)this.downLayout.findViewById(R.id.sticker_down_image));
    this.downLabel = ((TextView)this.downLayout.findViewById(R.id.sticker_down_label));
    this.leftLayout = ((DragRelativeLayout)findViewById(R.id.sticker_left));
    this.leftImage = ((ImageView)this.leftLayout.findViewById(R.id.sticker_left_image));
    this.leftLabel = ((TextView)this.leftLayout.findViewById(R.id.sticker_left_label));
    this.upLayout = ((DragRelativeLayout)findViewById(R.id.sticker_up));
    this.upImage = ((ImageView)this.upLayout.findViewById(R.id.sticker_up_image));
    this.upLabel = ((TextView)this.upLayout.findViewById(R.id.sticker_up_label));
    this.rightLayout = ((DragRelativeLayout)findViewById(R.id.sticker_right));
    this.rightImage = ((ImageView)this.rightLayout.findViewById(R.id.sticker_right_image));
    this.rightLabel = ((TextView)this.rightLayout.findViewById(R.id.sticker_right_label));
    this.centerLayout = ((DragRelativeLayout)findViewById(R.id.sticker_center));
    this.centerLabel = ((TextView)this.centerLayout.findViewById(R.id.sticker_center_label));

    setTextClickListeners(new TextView[] { this.downLabel, this.leftLabel, this.upLabel, this.rightLabel, this.centerLabel });

    this.searchPanel = findViewById(R.id.filtershow_search_panel);
    this.searchInput = ((EditText)this.searchPanel.findViewById(R.id.filtershow_search_input));
    this.searchButton = ((Button)this.searchPanel.findViewById(R.id.filtershow_search_button));
    this.searchList = ((ListView)this.searchPanel.findViewById(R.id.filtershow_search_list));
    // The search list starts with the one saved position that getPositionList returns.
    this.searchAdapter = new FilterArrayAdapter(this, this, R.layout.filtershow_search_item, R.id.list_item_title, getPositionList());
    this.searchList.setOnItemClickListener(new FilterItemClickListener(this));
    this.searchButton.setOnClickListener(new SearchSubmitListener(this));

    bindEditLayouts();

    this.zoomContainer = ((LinearLayout)findViewById(R.id.filtershow_zoom_container));
    this.zoomFrame = ((RelativeLayout)findViewById(R.id.filtershow_zoom_frame));
    this.zoomView = ((ImageZoomView)this.zoomContainer.findViewById(R.id.filtershow_zoom_view));
    // The zoom view and its touch listener share one ZoomModel, so gestures and drawing use the
    // same pan and zoom.
    this.zoomModel = new ZoomModel();
    this.zoomView.setZoomModel(this.zoomModel);
    this.zoomTouchListener = new ZoomTouchListener();
    this.zoomTouchListener.setZoomModel(this.zoomModel);
    this.zoomView.setOnTouchListener(this.zoomTouchListener);

    resetZoom();
  }

  /**
   * Centres the pan at 0.5, 0.5 of the image with zoom 1.0, then notifies observers so the view
   * redraws.
   */
  private void resetZoom()
  {
    this.zoomModel.setPanX(0.5F);
    this.zoomModel.setPanY(0.5F);
    this.zoomModel.setZoom(1.0F);
    this.zoomModel.notifyObservers();
  }

  private void bindEditLayouts() {
    this.firstEditLayout = ((DragRelativeLayout)findViewById(R.id.bubble_edit_1));
    this.secondEditLayout = ((DragRelativeLayout)findViewById(R.id.bubble_edit_2));
    this.thirdEditLayout = ((DragRelativeLayout)findViewById(R.id.bubble_edit_3));
    this.fourthEditLayout = ((DragRelativeLayout)findViewById(R.id.bubble_edit_4));
    this.fifthEditLayout = ((DragRelativeLayout)findViewById(R.id.bubble_edit_5));
  }

  /**
   * Reads the last location kept by the application. The "address" extra is used when it is
   * present and not empty; otherwise, e.g. when no location is known yet, the default location
   * string is returned.
   */
  private String getLocationAddress() {
    String str = "";
    Location localLocation = ((GalleryAppImpl)getApplicationContext()).lastLocation;

    if (localLocation != null) {
      Bundle localBundle = localLocation.getExtras();
      if (localBundle != null) {
        String address = localBundle.getString("address");
        if (address == null)
          str = getString(R.string.filtershow_default_location);
        else {
          str = address;
        } }
    }
    if (str.isEmpty()) {
      str = getString(R.string.filtershow_default_location);
    }

    return str;
  }

  /**
   * Leaves the face tool: hides its controls, refreshes the panel and stops editing in the eye and
   * thin-face views.
   */
  final void hideMainControls() {
    this.modeButton.setVisibility(View.GONE);
    this.toolBar.setVisibility(View.GONE);
    this.footerBar.setVisibility(View.GONE);
    this.sideBar.setVisibility(View.GONE);
    this.modeManager.refreshPanel();
    resetFaceViews();
  }

  private void resetFaceViews() {
    if ((this.beautifyEyeView != null) && (this.beautifyEyeView.isShown())) {
      this.beautifyEyeView.setEditing(false);
      this.beautifyEyeView.invalidate();
    }

    if ((this.thinFaceView != null) && (this.thinFaceView.isShown())) {
      this.thinFaceView.setEditing(false);
      this.thinFaceView.invalidate();
    }
  }

  /**
   * Handles back at the top level. With finishOnBack false and the menu hidden it returns to the
   * main menu; in every other case it finishes.
   */
  final void handleExit() {
    if (!this.finishOnBack) {
      if (!isMenuShown()) {
        this.modeManager.showMainMenu();
        this.modeManager.setCategoryShown(false);
      } else {
        finish();
      }
    } else {
      finish();
    }
  }

  /**
   * Returns a list of one entry: the saved position, or "" when none was saved. On first use the
   * result is [""].
   */
  final List<String> getPositionList()
  {
    ArrayList localArrayList = new ArrayList();
    SharedPreferences localSharedPreferences = getSharedPreferences("userPosition", MODE_PRIVATE);
    String str = localSharedPreferences.getString("position", "");

    localArrayList.add(str);
    return localArrayList;
  }

  /**
   * Local folder for a downloaded asset kind, e.g. BORDER gives modelDirectory + "border". Kinds
   * not listed return null.
   */
  public static String getLocalPath(FilterType paramFilterType)
  {
    String str = null;

    switch (paramFilterType)
    {
    case BORDER:
      str = new StringBuilder(String.valueOf(modelDirectory)).append("border").toString();
      break;
    case POSITION:
      str = new StringBuilder(String.valueOf(modelDirectory)).append("position").toString();
      break;
    case TIME:
      str = new StringBuilder(String.valueOf(modelDirectory)).append("time").toString();
      break;
    case BUBBLE:
      str = new StringBuilder(String.valueOf(modelDirectory)).append("bubble").toString();
      break;
    case COLORPRINTER:
      str = new StringBuilder(String.valueOf(modelDirectory)).append("color").toString();
      break;
    default:
      break;
    }

    return str;
  }

  /**
   * Fills the border strip from the bundled small thumbnails. Each item's tag map tells a click
   * how to apply it: "imagePath" for a bundled large asset, or "url" and "fileName", plus
   * "downloaded" when a local copy exists. The title array has five entries, so the asset folder
   * must hold at most five files.
   */
  private void loadBorderThumbnails(LinearLayout paramLinearLayout)
  {
    try {
      paramLinearLayout.removeAllViews();
      AssetManager localAssetManager = getAssets();
      String[] arrayOfString = localAssetManager.list("little_border");
      int[] arrayOfInt = { R.string.filtershow_border_title_1, R.string.filtershow_border_title_2, R.string.filtershow_border_title_3, R.string.filtershow_border_title_4, R.string.filtershow_border_title_5 };

      for (int k = 0; k < arrayOfString.length; k++) {
        String borderName = arrayOfString[k];
        InputStream localInputStream = localAssetManager.open("little_border/" + arrayOfString[k]);
        Bitmap localBitmap = BitmapFactory.decodeStream(localInputStream);
        View localView = getLayoutInflater().inflate(R.layout.filtershow_thumb_item, null);
        ((ImageView)localView.findViewById(R.id.filtershow_thumb_image)).setImageBitmap(localBitmap);

        ((TextView)localView.findViewById(R.id.filtershow_thumb_title)).setText(getString(arrayOfInt[k]));

        HashMap localHashMap = new HashMap();

        if (remoteMode) {
          String[] bigBorderNames = getAssets().list(new StringBuilder("big_").append("border").toString());
          int n = bigBorderNames.length;
          int j = 0;
          // stays 1 when the large border list is empty
          int bundled = 1;
          // Looks for a large bundled border whose name contains this thumbnail's name. With the
          // list [a.png, b.png] and b.png, the first pass sets 0 and the second finds the match
          // and sets 1.
          while (j < n)
          {
            String bigName = bigBorderNames[j];
            if (bigName.contains(borderName.toString()))
            {
              bundled = 1;
              break;
            }
            j++;
            bundled = 0;
          }
          if (bundled == 1) {
            localHashMap.put("imagePath", "big_border/" + borderName);
            localHashMap.put("fileName", borderName.toString());
          } else {
            // The border is not bundled: a copy downloaded earlier is offered under "downloaded",
            // and the URL is kept for a fresh download.
            String localPath = new StringBuilder(String.valueOf(getLocalPath(FilterType.BORDER))).append(File.separator).append(borderName.toString()).toString();

            if (new File(localPath).exists()) {
              localHashMap.put("downloaded", localPath);
            }

            localHashMap.put("url", new StringBuilder(String.valueOf(getRemotePath(FilterType.BORDER))).append(File.separator).append(borderName.toString()).toString());

            localHashMap.put("fileName", borderName.toString());
          }
          localView.setTag(localHashMap);
          localView.setOnClickListener(this.borderClickListener);
          paramLinearLayout.addView(localView);
        }
        else {
          localHashMap.put("imagePath", "big_border/" + borderName);
          localView.setTag(localHashMap);
          localView.setOnClickListener(this.borderClickListener);

          paramLinearLayout.addView(localView);
        }
      }
    } catch (IOException localIOException) {
      localIOException.printStackTrace();
    }
  }

  /**
   * Fills the position strip when paramInt is 0, and the time strip for any other value, from the
   * "little_<kind>" assets. Each tag holds the large asset path, the key found between the last
   * "_" and the first "." of the file name, and the type. Position has five titles and time has
   * six, and these cap the number of files.
   */
  private void loadOptionThumbnails(LinearLayout paramLinearLayout, int paramInt)
  {
    int[] positionTitles = { R.string.filtershow_position_title_1, R.string.filtershow_position_title_2, R.string.filtershow_position_title_3, R.string.filtershow_position_title_4, R.string.filtershow_position_title_5 };

    int[] timeTitles = { R.string.filtershow_time_title_1, R.string.filtershow_time_title_2, R.string.filtershow_time_title_3, R.string.filtershow_time_title_4, R.string.filtershow_time_title_5, R.string.filtershow_time_title_6 };

    try
    {
      String kind = 0 == paramInt ? "position" : "time";
      int[] titles = 0 == paramInt ? positionTitles : timeTitles;

      AssetManager localAssetManager = getAssets();
      String[] arrayOfString = localAssetManager.list("little_" + kind);

      for (int k = 0; k < arrayOfString.length; k++) {
        String fileName = arrayOfString[k];
        InputStream localInputStream = localAssetManager.open("little_" + kind + "/" + arrayOfString[k]);
        Bitmap localBitmap = BitmapFactory.decodeStream(localInputStream);
        View localView = getLayoutInflater().inflate(R.layout.filtershow_thumb_item, null);
        ((ImageView)localView.findViewById(R.id.filtershow_thumb_image)).setImageBitmap(localBitmap);

        ((TextView)localView.findViewById(R.id.filtershow_thumb_title)).setText(titles[k]);

        Map localMap = new HashMap();

        // For example, "item_3.png" gives the key "3".
        String positionKey = fileName.substring(1 + fileName.lastIndexOf("_"), fileName.indexOf("."));

        localMap.put("imagePath", "big_" + kind + "/" + fileName);
        localMap.put("position", positionKey);
        localMap.put("type", paramInt);
        localView.setTag(localMap);
        localView.setOnClickListener(this.positionClickListener);

        paramLinearLayout.addView(localView);
      }
    } catch (IOException localIOException) {
      localIOException.printStackTrace();
    }
  }

  // Entry points for the listener classes, which cannot reach the private methods.
  static void showBackgroundAsset(FilterShowActivity paramFilterShowActivity, String paramString) {
    paramFilterShowActivity.loadBackgroundImage(paramString);
  }

  static void showDecoration(FilterShowActivity paramFilterShowActivity, String assetPath, String direction, int mode) {
    paramFilterShowActivity.showDecorationWithMode(assetPath, direction, mode);
  }

  static void applyBorder(FilterShowActivity paramFilterShowActivity, Map paramMap) {
    paramFilterShowActivity.applyBorderItem(paramMap);
  }

  static void setBusyState(FilterShowActivity paramFilterShowActivity, boolean paramBoolean) {
    paramFilterShowActivity.setBottomBarVisible(paramBoolean);
  }

  /**
   * Mode 0 captions the sticker with the location address and mode 1 with today's date as
   * yyyy-MM-dd. Any other mode passes a null caption.
   */
  private void showDecorationWithMode(String assetPath, String direction, int mode)
  {
    String str = null;

    switch (mode) {
    case 0:
      str = getLocationAddress();
      break;
    case 1:
      str = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    showDecorationImage(assetPath, direction, str);
  }

  /**
   * Hides the previous sticker, decodes the asset and shows it on the side named by direction,
   * then makes that layout active and sets its caption. If the asset cannot be read, the error is
   * logged and nothing is shown.
   */
  private void showDecorationImage(String assetPath, String direction, String caption) {
    if (this.activeDecorLayout != null) {
      this.activeDecorLayout.setVisibility(View.GONE);
    }

    Bitmap localBitmap = null;
    AssetManager localAssetManager;
    try
    {
      localAssetManager = getAssets();
      localBitmap = BitmapFactory.decodeStream(localAssetManager.open(assetPath));
    }
    catch (IOException localIOException)
    {
      Log.e("FilterShowActivity", localIOException.toString());
      return;
    }
    catch (OutOfMemoryError localOutOfMemoryError)
    {
      Toast.makeText(this, getString(R.string.filtershow_out_of_memory), Toast.LENGTH_SHORT).show();
      finish();
    }
    // Direction.fromName maps the name to a side. A name that matches no case leaves
    // activeDecorLayout unchanged.
    switch (Direction.fromName(direction))
    {
    case up:
      this.upImage.setImageBitmap(localBitmap);
      this.upLayout.setVisibility(View.VISIBLE);
      this.activeDecorLayout = this.upLayout;
      this.activeDecorLabel = this.upLabel;
      break;
    case right:
      this.rightImage.setImageBitmap(localBitmap);
      this.rightLayout.setVisibility(View.VISIBLE);
      this.activeDecorLayout = this.rightLayout;
      this.activeDecorLabel = this.rightLabel;
      break;
    case down:
      this.downImage.setImageBitmap(localBitmap);
      this.downLayout.setVisibility(View.VISIBLE);
      this.activeDecorLayout = this.downLayout;
      this.activeDecorLabel = this.downLabel;
      break;
    case left:
      this.leftImage.setImageBitmap(localBitmap);
      this.leftLayout.setVisibility(View.VISIBLE);
      this.activeDecorLayout = this.leftLayout;
      this.activeDecorLabel = this.leftLabel;
      break;
    case center:
      this.centerLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), localBitmap));
      this.centerLayout.setVisibility(View.VISIBLE);
      this.activeDecorLayout = this.centerLayout;
      this.activeDecorLabel = this.centerLabel;
      break;
    default:
      break;
    }
    // The sticker sits at its side of the displayed picture, so the saved cut-out holds it whole.
    Rect localRect = this.mainImageShow.getDisplayedBounds();
    ((FrameLayout.LayoutParams)this.activeDecorLayout.getLayoutParams()).setMargins(localRect.left, localRect.top, this.mainImageShow.getWidth() - localRect.right, this.mainImageShow.getHeight() - localRect.bottom);
    // The margins are the gaps between the picture and the edges of the view, and they take effect
    // on the next layout pass. Bounds (40, 0, 1040, 1500) in a 1080x1600 view give margins 40, 0,
    // 40 and 100.
    this.activeDecorLayout.requestLayout();

    this.activeDecorLabel.setText(caption);
  }

  /**
   * Applies a border picked in the strip. A bundled "imagePath" becomes the frame background
   * behind the preview. A "url" entry uses the downloaded file when it exists and otherwise starts
   * a download. The frame is then shown, except when the bundled asset fails to open.
   */
  private void applyBorderItem(Map paramMap)
  {
    if (paramMap.get("imagePath") != null) {
      String imagePath = (String)paramMap.get("imagePath");
      AssetManager localAssetManager = getAssets();
      try {
        InputStream localInputStream = localAssetManager.open(imagePath);
        this.zoomFrame.setBackgroundDrawable(new BitmapDrawable(getResources(), localInputStream));

        this.zoomView.setImage(this.filterEngine.getPreviewBitmap());
      } catch (IOException localIOException) {
        Log.e("FilterShowActivity", localIOException.toString());
        return;
      }
    }
    else if (paramMap.get("url") != null) {
      if ((paramMap.get("downloaded") != null) && (new File(paramMap.get("downloaded").toString()).isFile()))
      {
        FileInputStream localFileInputStream;
        String str = (String)paramMap.get("downloaded");
        Bitmap localBitmap = null;
        try {
          localFileInputStream = new FileInputStream(new File(str));

          // Decodes with purgeable, input-shareable options and a 32 KB scratch buffer. A missing
          // file leaves the bitmap null.
          BitmapFactory.Options localOptions = new BitmapFactory.Options();
          localOptions.inPurgeable = true;
          localOptions.inInputShareable = true;
          localOptions.inDither = false;
          localOptions.inScaled = true;
          localOptions.inTempStorage = new byte[32768];
          localBitmap = BitmapFactory.decodeStream(localFileInputStream, null, localOptions);
        }
        catch (FileNotFoundException localFileNotFoundException)
        {
          localFileNotFoundException.printStackTrace();
        }
        this.zoomFrame.setBackgroundDrawable(new BitmapDrawable(getResources(), localBitmap));

        this.zoomView.setImage(this.filterEngine.getPreviewBitmap());
        showZoomLayout();
        return;
      }

      String url = (String)paramMap.get("url");
      String fileName = paramMap.get("fileName").toString();
      downloadBorder(url, FilterType.BORDER, fileName);
    }

    showZoomLayout(); } 
  /**
   * When a sticker or bubble is on screen, clears the text field's hint and cursor so the capture
   * shows only the typed text, stores a screenshot and returns true.
   */
  private boolean closeDecorationEditor() { boolean bool;
    if ((this.activeDecorLayout != null) && (this.activeDecorLayout.isShown())) {
      View localView = this.activeDecorLayout.getChildAt(0);
      if ((localView instanceof EditText)) {
        EditText localEditText = (EditText)localView;
        localEditText.setHint(null);
        localEditText.setCursorVisible(false);
      }

      captureScreenshot();
      bool = true;
    } else {
      bool = false;
    }return bool; }

  /**
   * Stores a screenshot when the frame view is on screen and reports whether it did.
   */
  private boolean closeZoomEditor() {
    boolean bool;
    if ((this.zoomContainer != null) && (this.zoomContainer.isShown())) {
      captureScreenshot();

      bool = true;
    } else {
      bool = false;
    }

    return bool;
  }

  /**
   * Renders the image container, with the picture and its overlays, into its drawing cache and
   * cuts out the area covered by the displayed picture. It then stores that cut-out in the preset
   * together with the container size. The cut-out is made before the cache is destroyed.
   */
  private void captureScreenshot()
  {
    View containerView = findViewById(R.id.filtershow_image_container);

    containerView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));

    containerView.buildDrawingCache();
    Bitmap drawingCache = containerView.getDrawingCache();

    Rect localRect = this.mainImageShow.getDisplayedBounds();
    Bitmap displayedPart = Bitmap.createBitmap(drawingCache, localRect.left, localRect.top, localRect.width(), localRect.height());

    containerView.destroyDrawingCache();

    RectF localRectF = this.mainImageShow.getPreset().geometry.getCropBounds();
    // If the displayed part is larger than the crop bounds in either direction, it is scaled down
    // to the crop size. For example, 800x600 shown for 400x300 bounds gives ratios of 2.0 and a
    // 400x300 screenshot. Otherwise the screen-sized cut-out is kept.
    float widthRatio = localRect.width() / localRectF.width();
    float heightRatio = localRect.height() / localRectF.height();
    Bitmap screenshot = null;
    if ((widthRatio > 1.0F) || (heightRatio > 1.0F))
      screenshot = Bitmap.createScaledBitmap(displayedPart, (int)localRectF.width(), (int)localRectF.height(), false);
    else {
      screenshot = displayedPart;
    }
    ScreenshotResult localScreenshotResult = new ScreenshotResult(screenshot, containerView.getWidth(), containerView.getHeight());

    this.mainImageShow.getPreset().setScreenshot(localScreenshotResult);
  }

  private void setTextClickListeners(TextView... paramArrayOfTextView) {
    for (TextView localTextView : paramArrayOfTextView)
      localTextView.setOnClickListener(this.textClickListener);
  }

  /**
   * Every view passed in must be non-null, because each one gets the shared bottom click listener.
   */
  private void setBottomClickListeners(View... paramArrayOfView)
  {
    for (View localView : paramArrayOfView) {
      localView.setOnClickListener(this.bottomClickListener);
    }
  }

  private void registerImageShows(ImageShow... paramArrayOfImageShow) {
    for (ImageShow localImageShow : paramArrayOfImageShow) {
      this.imageShows.add(localImageShow);
    }
  }

  /**
   * Remote folder for an asset kind, e.g. BORDER gives serverUrl + "big/border". Other kinds
   * return null.
   */
  public static String getRemotePath(FilterType paramFilterType)
  {
    String str = null;

    switch (paramFilterType)
    {
    case BORDER:
      str = new StringBuilder(String.valueOf(serverUrl)).append("big/border").toString();
      break;
    case POSITION:
      str = new StringBuilder(String.valueOf(serverUrl)).append("big/position").toString();
      break;
    case TIME:
      str = new StringBuilder(String.valueOf(serverUrl)).append("big/time").toString();
      break;
    case BUBBLE:
      str = new StringBuilder(String.valueOf(serverUrl)).append("big/bubble").toString();
      break;
    case COLORPRINTER:
      str = new StringBuilder(String.valueOf(serverUrl)).append("big/color").toString();
      break;
    default:
      break;
    }

    return str;
  }

  /**
   * The category panel is set INVISIBLE, not GONE, so the layout keeps its size while the image
   * loads. The controls view may be null, and it is passed to the task as is.
   */
  private void loadImageFromUri(Uri paramUri) {
    View categoryPanel = findViewById(R.id.category_panel);
    View progressOverlay = findViewById(R.id.filtershow_progress_overlay);

    progressOverlay.setVisibility(View.VISIBLE);
    categoryPanel.setVisibility(View.INVISIBLE);
    View controls = findViewById(R.id.filtershow_controls);
    if (controls != null) {
      controls.setVisibility(View.GONE);
    }
    this.imageLoadTask = new ImageLoadTask(this, controls);
    this.imageLoadTask.execute(new Uri[] { paramUri });
  }

  /**
   * Five bubble filters are created, and the icon arrays also hold five entries, so bubbleCount
   * must not exceed 5. Bubble indexes 1 to 5 match the cases in showEditLayout.
   */
  private void addFilterOptions(LinearLayout paramLinearLayout)
  {
    // The bubbles fill five of the eight slots, and filterCount ends as the number created.
    FilterBase[] arrayOfFilterBase = new FilterBase[8];
    int bubbleCount = 5;
    int filterCount = 0;
    for (int i = 0; i < bubbleCount; i++) {
      arrayOfFilterBase[filterCount] = new BubbleFilter(null);
      filterCount++;
    }
    int[] iconIds = { R.drawable.filtershow_bubble_1, R.drawable.filtershow_bubble_2, R.drawable.filtershow_bubble_3, R.drawable.filtershow_bubble_4, R.drawable.filtershow_bubble_5 };

    int[] selectedIconIds = { R.drawable.filtershow_bubble_1_selected, R.drawable.filtershow_bubble_2_selected, R.drawable.filtershow_bubble_3_selected, R.drawable.filtershow_bubble_4_selected, R.drawable.filtershow_bubble_5_selected };

    ArrayList<BubbleItemView> localArrayList = new ArrayList();
    for (int i = 0; i < filterCount; i++) {
      BubbleItemView localBubbleItemView = new BubbleItemView(this);
      localBubbleItemView.setResetItem(this.defaultItem);
      // The names run from "<bubble label>1" to "<bubble label>5".
      arrayOfFilterBase[i].setName(new StringBuilder(String.valueOf(getString(R.string.filtershow_bubble))).append(i + 1).toString());

      localBubbleItemView.setIconResource(iconIds[i]);

      localBubbleItemView.setSelectedIconResource(selectedIconIds[i]);
      localBubbleItemView.setFilter(arrayOfFilterBase[i]);

      localBubbleItemView.setController(this);
      localBubbleItemView.setDrawFrame(false);
      localBubbleItemView.setLoader(this.filterEngine);
      localBubbleItemView.setDrawText(false);
      localArrayList.add(localBubbleItemView);
    }

    // Indexes are assigned by list position, so the list needs at least five items.
    localArrayList.get(0).setBubbleIndex(1);
    localArrayList.get(1).setBubbleIndex(2);
    localArrayList.get(2).setBubbleIndex(3);
    localArrayList.get(3).setBubbleIndex(4);
    localArrayList.get(4).setBubbleIndex(5);
    for (BubbleItemView localBubbleItemView : localArrayList) {
      paramLinearLayout.addView(localBubbleItemView, this.buttonLayoutParams);
    }
  }

  /**
   * Shows the save dialog, reusing one that is still alive. A new dialog cannot be cancelled. It
   * shows the replace message when keepOriginal is false, otherwise the saving text, with the
   * given name when there is one.
   */
  private void showProgressDialog(String paramString) {
    if (this.loadingDialogRef != null) {
      ProgressDialog localProgressDialog = this.loadingDialogRef.get();
      if (localProgressDialog != null) {
        localProgressDialog.show();
        return;
      }
    }
    String str = paramString == null ? getString(R.string.filtershow_saving) : getString(R.string.filtershow_saving_named, new Object[] { paramString });
    ProgressDialog localProgressDialog = ProgressDialog.show(this, "", !this.keepOriginal ? getString(R.string.filtershow_saving_replace) : str, true, false);

    this.loadingDialogRef = new WeakReference(localProgressDialog);
  }

  /**
   * Maps a face sub key to its option view. Unknown keys and null return null.
   */
  private View getFaceView(String paramString) {
    if (paramString != null) {
      if (paramString.equals("filter_show_face_beatifyskin"))
        return this.beautifySkinOption;
      if (paramString.equals("filter_show_face_thin"))
        return this.thinFaceOption;
      if (paramString.equals("filter_show_face_beatifyeye"))
        return this.beautifyEyeOption;
      if (paramString.equals("filter_show_face_spot"))
        return this.faceSpotOption;
      if (paramString.equals("filter_show_face_blackeye"))
        return this.blackEyeOption;
    }
    return null;
  }

  /**
   * Runs only when the launching extras contain "crop". With
   * FLAG_ACTIVITY_FORWARD_RESULT the crop result goes back to this activity's caller. Without
   * an "output" extra the crop is asked to return data in the result. Any exception, including a
   * null intentExtras, is swallowed and no crop starts.
   */
  private void startCropActivity(Uri paramUri) {
    String str;
    try {
      str = this.intentExtras.getString("crop");
      if (str != null) {
        Intent localIntent = new Intent();

        localIntent.setComponent(new ComponentName(this, CropImage.class)).setData(paramUri).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT).putExtras(this.intentExtras);

        if (this.intentExtras.getParcelable("output") == null) {
          localIntent.putExtra("return-data", true);
        }

        startActivity(localIntent);
      }
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Builds the effect strip: a selected "none" item first, then one item for each effect id 1 to 8
   * with its name, each resetting to "none". The main view gets a fresh original preset; when
   * addColorItems runs afterwards, as in onCreate, its preset replaces this one.
   */
  private void addEffectItems(LinearLayout paramLinearLayout) {
    EffectFilter[] arrayOfEffectFilter = new EffectFilter[18];
    int effectCount = 0;
    int[] effectIds = { 1, 2, 3, 4, 5, 6, 7, 8 };

    int[] nameIds = { R.string.filtershow_effect_mono, R.string.filtershow_effect_sepia, R.string.filtershow_effect_warm, R.string.filtershow_effect_cool, R.string.filtershow_effect_contrast, R.string.filtershow_effect_bright, R.string.filtershow_effect_faded, R.string.filtershow_effect_negative };

    FilterPreset localPreset = new FilterPreset(getString(R.string.filtershow_original_preset));

    localPreset.setLoader(this.filterEngine);

    this.noneItem = new FilterItemView(this);

    this.noneItem.setSelected(true);
    this.selectedItem = this.noneItem;
    this.noneItem.setFilter(new DefaultFilter(null, getString(R.string.filtershow_none)));

    this.noneItem.setController(this);
    this.noneItem.setLoader(this.filterEngine);
    paramLinearLayout.addView(this.noneItem, this.buttonLayoutParams);

    for (int i = 0; i < effectIds.length; i++) {
      arrayOfEffectFilter[effectCount] = new EffectFilter(null, getString(nameIds[i]), effectIds[i]);
      effectCount++;
    }

    for (int i = 0; i < effectCount; i++) {
      FilterItemView localFilterItemView = new FilterItemView(this);
      localFilterItemView.setFilter(arrayOfEffectFilter[i]);

      localFilterItemView.setController(this);
      localFilterItemView.setResetItem(this.noneItem);

      localFilterItemView.setLoader(this.filterEngine);
      paramLinearLayout.addView(localFilterItemView, this.buttonLayoutParams);
    }

    this.mainImageShow.setPreset(localPreset);
  }

  /**
   * In remote mode the dialog can be cancelled, but not by a tap outside it, and it has a dismiss
   * listener. It shows the downloading text when paramBoolean is true and the processing text
   * otherwise; a live dialog is reused only for processing, so every download builds a new one.
   * Outside remote mode a live dialog is always reused.
   */
  public void showProgress(String paramString, boolean paramBoolean)
  {
    if (remoteMode) {
      if ((this.processingDialogRef != null) && (!paramBoolean)) {
        ProgressDialog localProgressDialog = this.processingDialogRef.get();
        if (localProgressDialog != null) {
          localProgressDialog.show();
          return;
        }
      }
      ProgressDialog localProgressDialog = ProgressDialog.show(this, "", paramString, true, false);
      localProgressDialog.setCancelable(true);
      localProgressDialog.setCanceledOnTouchOutside(false);
      localProgressDialog.setContentView(R.layout.filtershow_progress);
      localProgressDialog.setOnDismissListener(new DialogDismissListener(this));

      if (paramBoolean) {
        TextView localTextView = (TextView)localProgressDialog.findViewById(R.id.filtershow_progress_text);

        localTextView.setText(R.string.filtershow_downloading);
      }
      else {
        TextView localTextView = (TextView)localProgressDialog.findViewById(R.id.filtershow_progress_text);

        localTextView.setText(R.string.filtershow_processing);
      }
      this.processingDialogRef = new WeakReference(localProgressDialog);
    } else {
      if (this.processingDialogRef != null) {
        ProgressDialog localProgressDialog = this.processingDialogRef.get();
        if (localProgressDialog != null) {
          localProgressDialog.show();
          return;
        }
      }
      ProgressDialog localProgressDialog = ProgressDialog.show(this, "", paramString, true, false);
      localProgressDialog.setContentView(R.layout.filtershow_progress);
      this.processingDialogRef = new WeakReference(localProgressDialog);
    }
  }

  /**
   * With busy true, hides the tool controls and the bottom bar as INVISIBLE, which keeps their
   * space, and shows the overlay. With busy false, it restores them.
   */
  private void setBottomBarVisible(boolean busy) {
    if (busy) {
      this.modeButton.setVisibility(View.INVISIBLE);
      this.toolBar.setVisibility(View.INVISIBLE);
      this.footerBar.setVisibility(View.INVISIBLE);
      this.bottomLayout.setVisibility(View.INVISIBLE);
      this.busyOverlay.setVisibility(View.VISIBLE);
    } else {
      this.modeButton.setVisibility(View.VISIBLE);
      this.toolBar.setVisibility(View.VISIBLE);
      this.footerBar.setVisibility(View.VISIBLE);
      this.bottomLayout.setVisibility(View.VISIBLE);
      this.busyOverlay.setVisibility(View.GONE);
    }
  }

  /**
   * Builds the colour-print strip after a selected "none" item. Outside remote mode all six prints
   * have a bundled large asset. In remote mode only the first does; the other five get "none" as
   * their asset and a tag with "filename" and "url" for the download.
   */
  private void addColorItems(LinearLayout paramLinearLayout) {
    ColorPrintFilter[] arrayOfColorPrintFilter = new ColorPrintFilter[12];
    String[] bigAssets = { "big_color/filtershow_color_gypsophila.png" };
    if (!remoteMode) {
      bigAssets = new String[] { "big_color/filtershow_color_gypsophila.png", "big_color/filtershow_color_rainbow.png", "big_color/filtershow_color_kraftpaper.png", "big_color/filtershow_color_glare.png", "big_color/filtershow_color_snow.png", "big_color/filtershow_color_raindrops.png" };
    }
    String[] littleAssets = { "little_color/filtershow_color_gypsophila.png", "little_color/filtershow_color_rainbow.png", "little_color/filtershow_color_kraftpaper.png", "little_color/filtershow_color_glare.png", "little_color/filtershow_color_snow.png", "little_color/filtershow_color_raindrops.png" };

    int[] arrayOfInt = { R.string.filtershow_color_gypsophila, R.string.filtershow_color_rainbow, R.string.filtershow_color_kraftpaper, R.string.filtershow_color_glare, R.string.filtershow_color_snow, R.string.filtershow_color_raindrops };

    FilterPreset localPreset = new FilterPreset(getString(R.string.filtershow_original_preset));

    localPreset.setLoader(this.filterEngine);

    this.noneColorItem = new FilterItemView(this);
    this.noneColorItem.setSelected(true);
    this.lastSelectedItem = this.noneColorItem;
    this.noneColorItem.setFilter(new DefaultFilter(null, getString(R.string.filtershow_none)));

    this.noneColorItem.setController(this);
    this.noneColorItem.setLoader(this.filterEngine);
    paramLinearLayout.addView(this.noneColorItem, this.buttonLayoutParams);

    int colorCount = 0;
    // Bundled prints come first, so downloadTag is still null for them, and only download items
    // carry a tag.
    Map downloadTag = null;
    for (int i = 0; i < littleAssets.length; i++) {
      // Keeps the leading slash, e.g. "little_color/filtershow_color_snow.png" gives
      // "/filtershow_color_snow.png".
      String str = littleAssets[i].substring(littleAssets[i].indexOf("/"));
      if (i < bigAssets.length) {
        arrayOfColorPrintFilter[colorCount] = new ColorPrintFilter(this, bigAssets[i], littleAssets[i], getString(arrayOfInt[i]), str);

        colorCount++;
      } else {
        downloadTag = new HashMap();
        arrayOfColorPrintFilter[colorCount] = new ColorPrintFilter(this, "none", littleAssets[i], getString(arrayOfInt[i]), str);

        downloadTag.put("filename", str);
        downloadTag.put("url", new StringBuilder(String.valueOf(getRemotePath(FilterType.COLORPRINTER))).append(File.separator).append(str).toString());

        colorCount++;
      }
      FilterItemView localFilterItemView = new FilterItemView(this);
      // colorCount rises once per pass, so indexing by i reaches the same filter that was just
      // created.
      localFilterItemView.setFilter(arrayOfColorPrintFilter[i]);

      localFilterItemView.setController(this);
      localFilterItemView.setResetItem(this.noneColorItem);

      localFilterItemView.setLoader(this.filterEngine);
      localFilterItemView.setTag(downloadTag);
      paramLinearLayout.addView(localFilterItemView, this.buttonLayoutParams);
    }

    this.mainImageShow.setPreset(localPreset);
  }

  /**
   * Shows a bundled asset as the frame background with the filtered preview on top, using the
   * cached frame params. If the asset fails to open, the error is logged and nothing changes.
   */
  private void loadBackgroundImage(String paramString) {
    InputStream localInputStream;
    try {
      AssetManager localAssetManager = getAssets();
      localInputStream = localAssetManager.open(paramString);
    }
    catch (IOException localIOException) {
      Log.e("FilterShowActivity", localIOException.toString());
      return;
    }
    this.zoomFrame.setBackgroundDrawable(new BitmapDrawable(getResources(), localInputStream));

    this.zoomView.setImage(this.filterEngine.getPreviewBitmap());

    if (this.zoomFrameParams == null) {
      Rect localRect = this.mainImageShow.getDisplayedBounds();
      this.zoomFrameParams = new FrameLayout.LayoutParams(localRect.width(), localRect.height());

      this.zoomFrameParams.setMargins(localRect.left, localRect.top, localRect.right, localRect.bottom);
    }

    this.zoomFrame.setLayoutParams(this.zoomFrameParams);
    this.zoomContainer.setVisibility(View.VISIBLE);
  }

  /**
   * Saves the one position string that getPositionList reads back. commit writes the value
   * synchronously.
   */
  final void savePosition(String paramString) {
    SharedPreferences.Editor localEditor = getSharedPreferences("userPosition", MODE_PRIVATE).edit();
    localEditor.putString("position", paramString);
    localEditor.commit();
  }

  /**
   * Returns the shorter screen side times 133, divided by densityDpi in integer arithmetic. For
   * example, 1080x1920 at 480 dpi gives 1080*133/480 = 299.
   */
  final int getScaledMinDimension() {
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    Display localDisplay = getWindowManager().getDefaultDisplay();
    localDisplay.getMetrics(localDisplayMetrics);
    int width = localDisplay.getWidth();
    int height = localDisplay.getHeight();

    return Math.min(width, height) * 133 / localDisplayMetrics.densityDpi;
  }

  private View.OnClickListener createOptionListener()
  {
    return new DecorationClickListener(this);
  }

  /**
   * Acts only when a filter is held. It adds the filter to a copy of the preset, not the preset
   * itself, like every other selection here, and clears the field so the filter is added once.
   */
  final void applyPendingFilter() {
    if (this.pendingFilter != null) {
      FilterPreset currentPreset = this.mainImageShow.getPreset();
      FilterPreset newPreset = new FilterPreset(currentPreset);
      newPreset.addFilter(this.pendingFilter);
      this.pendingFilter = null;
      this.mainImageShow.setPreset(newPreset);
      refreshImageShows();
    }
  }

  /**
   * Dismisses the save dialog if it is still referenced.
   */
  private void dismissBusyDialog() {
    if (this.loadingDialogRef != null) {
      ProgressDialog localProgressDialog = this.loadingDialogRef.get();
      if (localProgressDialog != null)
        localProgressDialog.dismiss();
    }
  }

  /**
   * Only a successful result (-1, RESULT_OK) for request 1, the picker started in pickImage, loads
   * the chosen image.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent paramIntent)
  {
    Log.v("FilterShowActivity", "onActivityResult");

    if ((resultCode == -1) && (requestCode == 1)) {
      loadImageFromUri(paramIntent.getData());
    }
  }

  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
  }

  /**
   * The order of steps matters. The device query and static drawing sizes come first, and the
   * window flags come before setContentView. Then the views are bound, the tool views get the
   * shared loader and the main view as master, panels are registered with their indexes, the
   * effect and colour strips are built and loading starts. initBottomBar, which runs handleIntent,
   * and initDecorationViews come last.
   */
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    com.umeng.analytics.MobclickAgent.c(this);
    this.inputMethodManager = ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE));

    this.appContext = this;

    TelephonyManager localTelephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
    this.telephonyInfo = new DeviceInfo(localTelephonyManager, this);

    this.pidCid = this.telephonyInfo.getAppId();
    this.softId = this.telephonyInfo.getChannelId();

    this.netType = this.telephonyInfo.getNetworkType();
    this.imei = this.telephonyInfo.getDeviceId();
    this.imsi = this.telephonyInfo.getSubscriberId();

    this.frimId = this.telephonyInfo.getDeviceModel();
    String str = getResources().getConfiguration().locale.getCountry();
    // The query has the form
    // "pidcid=...&softid=...&IMEI=...&IMSI=...&NetType=...&FrimID=...&lang=<country>", where lang
    // is the country code of the current locale.
    deviceQuery = "pidcid=" + this.pidCid + "&softid=" + this.softId + "&IMEI=" + this.imei + "&IMSI=" + this.imsi + "&NetType=" + this.netType + "&FrimID=" + this.frimId + "&lang=" + str;

    ImageShow.setAccentColor(getResources().getColor(R.color.filtershow_accent));

    FilterItemView.setBorderColor(getResources().getColor(R.color.filtershow_item_border));

    // These static sizes are shared by all views of each class, and they are set before
    // setContentView inflates those views.
    FramedTextButton.setTextSize((int)dpToPx(14.0F));
    ImageShow.setTextSize((int)dpToPx(12.0F));
    ImageShow.setTextPadding((int)dpToPx(10.0F));
    ImageShow.setMargin((int)dpToPx(4.0F));
    ImageShow.setOriginalTextSize((int)dpToPx(18.0F));

    ImageShow.setOriginalText(getResources().getString(R.string.filtershow_original_label));

    ImageButtonTitle.setTextSize((int)dpToPx(10.0F));
    ImageButtonTitle.setTextPadding((int)dpToPx(3.0F));

    FilterItemView.setBorderSize((int)dpToPx(4.0F));
    FilterItemView.setTextMargin((int)dpToPx(5.0F));

    // Window features must be requested before setContentView, or the framework throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.filtershow_activity);
    this.intentExtras = getIntent().getExtras();

    this.keepOriginal = getIntent().getBooleanExtra("KeepOriginal", true);

    this.sourceName = getIntent().getStringExtra("source");

    this.filterEngine = new FilterLoader(this, getApplicationContext());

    this.effectsPanel = ((LinearLayout)findViewById(R.id.filtershow_effects_panel));
    this.borderPanel = ((LinearLayout)findViewById(R.id.filtershow_border_panel));
    this.colorPanel = ((LinearLayout)findViewById(R.id.filtershow_color_panel));
    this.positionPanel = ((LinearLayout)findViewById(R.id.filtershow_position_panel));
    this.timePanel = ((LinearLayout)findViewById(R.id.filtershow_time_panel));
    this.bubblePanel = ((LinearLayout)findViewById(R.id.filtershow_bubble_panel));

    this.mainImageShow = ((ImageShow)findViewById(R.id.filtershow_image_show));
    this.borderImageView = ((ImageBorder)findViewById(R.id.filtershow_image_border));
    this.straightenView = ((ImageStraighten)findViewById(R.id.filtershow_image_straighten));
    this.tinyPlanetView = ((ImageTinyPlanet)findViewById(R.id.filtershow_image_tiny_planet));
    this.beautifySkinView = ((ImageBeatifySkin)findViewById(R.id.filtershow_image_skin));
    this.thinFaceView = ((ImageThinBodyFace)findViewById(R.id.filtershow_image_thin_face));
    this.beautifyEyeView = ((ImageBeatifyEye)findViewById(R.id.filtershow_image_eye));
    this.faceSpotView = ((ImageFaceSpot)findViewById(R.id.filtershow_image_spot));
    this.blackEyeView = ((ImageBlackEye)findViewById(R.id.filtershow_image_black_eye));

    EditHandle.setSize((int)dpToPx(25.0F));

    // The registration order here is the order in which refreshImageShows and setImageShowsEnabled
    // visit the views.
    registerImageShows(new ImageShow[] { this.mainImageShow, this.borderImageView, this.straightenView, this.tinyPlanetView, this.beautifySkinView, this.thinFaceView, this.beautifyEyeView, this.faceSpotView, this.blackEyeView });

    this.faceTab = findViewById(R.id.filtershow_face_tab);
    this.effectsTab = findViewById(R.id.filtershow_effects_tab);
    this.borderTab = findViewById(R.id.filtershow_border_tab);
    this.positionTab = findViewById(R.id.filtershow_position_tab);
    this.timeTab = findViewById(R.id.filtershow_time_tab);
    this.bubbleTab = findViewById(R.id.filtershow_bubble_tab);
    this.decorateTab = findViewById(R.id.filtershow_decorate_tab);
    this.extraTab = findViewById(R.id.filtershow_tool_top_panel);
    this.colorTab = findViewById(R.id.filtershow_color_tab);
    this.tabViews.add(this.faceTab);
    this.tabViews.add(this.effectsTab);
    this.tabViews.add(this.positionTab);
    this.tabViews.add(this.timeTab);
    this.tabViews.add(this.bubbleTab);
    this.tabViews.add(this.borderTab);
    this.tabViews.add(this.decorateTab);
    this.tabViews.add(this.extraTab);
    this.tabViews.add(this.colorTab);

    this.faceButton = ((ImageButton)findViewById(R.id.filtershow_btn_face));
    this.effectsButton = ((ImageButton)findViewById(R.id.filtershow_btn_effects));
    this.decorateButton = ((ImageButton)findViewById(R.id.filtershow_btn_decorate));
    this.colorButton = ((ImageButton)findViewById(R.id.filtershow_btn_color));

    this.mainImageShow.setLoader(this.filterEngine);
    this.borderImageView.setLoader(this.filterEngine);
    this.borderImageView.setMaster(this.mainImageShow);

    this.straightenView.setLoader(this.filterEngine);
    this.straightenView.setMaster(this.mainImageShow);
    this.tinyPlanetView.setLoader(this.filterEngine);
    this.tinyPlanetView.setMaster(this.mainImageShow);
    this.beautifySkinView.setLoader(this.filterEngine);
    this.beautifySkinView.setMaster(this.mainImageShow);
    this.thinFaceView.setLoader(this.filterEngine);
    this.thinFaceView.setMaster(this.mainImageShow);
    this.beautifyEyeView.setLoader(this.filterEngine);
    this.beautifyEyeView.setMaster(this.mainImageShow);
    this.faceSpotView.setLoader(this.filterEngine);
    this.faceSpotView.setMaster(this.mainImageShow);
    this.blackEyeView.setLoader(this.filterEngine);
    this.blackEyeView.setMaster(this.mainImageShow);

    this.modeManager.setActivity(this);

    this.modeManager.addImageShow(findViewById(R.id.filtershow_image_show));
    this.modeManager.addImageShow(findViewById(R.id.filtershow_image_border));
    this.modeManager.addImageShow(findViewById(R.id.filtershow_image_straighten));
    this.modeManager.addImageShow(findViewById(R.id.filtershow_image_tiny_planet));
    this.modeManager.addImageShow(findViewById(R.id.filtershow_image_skin));
    this.modeManager.addImageShow(findViewById(R.id.filtershow_image_thin_face));
    this.modeManager.addImageShow(findViewById(R.id.filtershow_image_eye));
    this.modeManager.addImageShow(findViewById(R.id.filtershow_image_spot));
    this.modeManager.addImageShow(findViewById(R.id.filtershow_image_black_eye));
    // addPanel takes the button that opens a panel, the panel and an index: face 0, effects 1,
    // decorate 2, colour 3, then border, position, time and bubble 4 to 7.
    this.modeManager.addPanel(this.faceButton, this.faceTab, 0);
    this.beautifySkinOption = findViewById(R.id.btn_Skin);
    this.thinFaceOption = findViewById(R.id.btn_Thin);
    this.beautifyEyeOption = findViewById(R.id.btn_eye);
    this.faceSpotOption = findViewById(R.id.btn_Spot);
    this.blackEyeOption = findViewById(R.id.btn_BlackEye);
    this.modeManager.addChildPanel(this.faceButton, this.beautifySkinOption);
    this.modeManager.addChildPanel(this.faceButton, this.thinFaceOption);
    this.modeManager.addChildPanel(this.faceButton, this.beautifyEyeOption);
    this.modeManager.addChildPanel(this.faceButton, this.faceSpotOption);
    this.modeManager.addChildPanel(this.faceButton, this.blackEyeOption);
    // Maps each face option id to its title drawable for the mode manager.
    Map localMap = new HashMap();
    localMap.put(Integer.valueOf(R.id.btn_Skin), Integer.valueOf(R.drawable.filtershow_face_skin));
    localMap.put(Integer.valueOf(R.id.btn_Thin), Integer.valueOf(R.drawable.filtershow_face_thin));
    localMap.put(Integer.valueOf(R.id.btn_eye), Integer.valueOf(R.drawable.filtershow_face_eye));
    localMap.put(Integer.valueOf(R.id.btn_Spot), Integer.valueOf(R.drawable.filtershow_face_spot));
    localMap.put(Integer.valueOf(R.id.btn_BlackEye), Integer.valueOf(R.drawable.filtershow_face_black_eye));
    this.modeManager.setTitleResourceMap(localMap);

    this.modeManager.addPanel(this.effectsButton, this.effectsTab, 1);
    this.modeManager.addPanel(this.decorateButton, this.decorateTab, 2);
    this.modeManager.addPanel(findViewById(R.id.decorate_border), this.borderTab, 4);
    this.modeManager.addPanel(findViewById(R.id.decorate_position), this.positionTab, 5);
    this.modeManager.addPanel(findViewById(R.id.decorate_time), this.timeTab, 6);
    this.modeManager.addPanel(findViewById(R.id.decorate_bubble), this.bubbleTab, 7);
    this.modeManager.addPanel(this.colorButton, this.colorTab, 3);

    this.modeManager.addClickListener(findViewById(R.id.filtershow_tool_done));
    this.modeManager.addClickListener(findViewById(R.id.filtershow_tool_apply));
    this.modeManager.addClickListener(findViewById(R.id.filtershow_tool_back));

    findViewById(R.id.filtershow_history_option).setOnClickListener(createOptionListener());

    ListView localListView = (ListView)findViewById(R.id.filtershow_history_list);
    localListView.setAdapter(this.mainImageShow.getHistory());
    localListView.setOnItemClickListener(this);

    ((ListView)findViewById(R.id.filtershow_state_list)).setAdapter(this.mainImageShow.getStateAdapter());

    this.filterEngine.setHistoryAdapter(this.mainImageShow.getHistory());

    addEffectItems(this.effectsPanel);
    addColorItems(this.colorPanel);

    SeekBar localSeekBar = (SeekBar)findViewById(R.id.filtershow_seekbar);
    // One seek bar, with a range of 0 to 600, is shared by the main view and the adjustable tool
    // views.
    localSeekBar.setMax(600);

    this.mainImageShow.setSeekBar(localSeekBar);

    this.tinyPlanetView.setSeekBar(localSeekBar);
    this.beautifySkinView.setSeekBar(localSeekBar);
    this.thinFaceView.setSeekBar(localSeekBar);
    this.beautifyEyeView.setSeekBar(localSeekBar);
    this.blackEyeView.setSeekBar(localSeekBar);
    this.faceSpotView.setSeekBar(localSeekBar);
    this.modeManager.setPanelContainer(findViewById(R.id.filtershow_panel_container));

    this.modeManager.initPanels(this, findViewById(R.id.filtershow_tool_top_panel), findViewById(R.id.filtershow_tool_done), findViewById(R.id.filtershow_tool_back), findViewById(R.id.filtershow_tool_apply));

    this.modeManager.setImageShow(this.mainImageShow);

    Intent localIntent = getIntent();
    if (localIntent.getBooleanExtra("launch-fullscreen", false))
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // With no data URI the user is asked to pick an image, and the result comes back through
    // onActivityResult.
    Uri localUri = localIntent.getData();
    if (localUri != null)
      loadImageFromUri(localUri);
    else {
      pickImage();
    }
    initBottomBar();

    this.getContentFlag = localIntent.getBooleanExtra("get-content", false);

    this.filterShowKey = localIntent.getStringExtra("filter_show");

    initDecorationViews();
  }

  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.filtershow_menu, menu);
    return true;
  }

  /**
   * Cancels a load that is still running and closes the shared loader before the activity goes.
   */
  protected void onDestroy()
  {
    if (this.imageLoadTask != null) {
      this.imageLoadTask.cancel(false);
    }
    if (this.filterEngine != null) {
      this.filterEngine.close();
    }
    super.onDestroy();
  }

  /**
   * Tapping a history row shows that step and redraws every registered view.
   */
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    this.mainImageShow.showHistoryStep(paramInt);
    refreshImageShows();
  }

  /**
   * Handles back (key code 4) and consumes it on every path. If the search panel is open, it
   * closes the panel and shows the active sticker again. Otherwise it hides stickers and the
   * frame, then returns to the decorate panel if decorationFlag is set, leaves the face tool if
   * its tool bar is shown, or else falls to handleExit.
   */
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool = false;

    if (paramInt == 4) {
      // MessageHelper.cancelAll runs on every back press, whichever branch follows.
      MessageHelper.cancelAll();
      if ((this.searchPanel != null) && (this.searchPanel.isShown())) {
        this.searchPanel.setVisibility(View.GONE);

        // activeDecorLayout must be non-null here for the sticker to be shown again.
        this.activeDecorLayout.setVisibility(View.VISIBLE);

        bool = true;
      } else {
        hideDecorationViews();

        hideZoomLayout();

        if (this.decorationFlag) {
          this.decorationFlag = false;

          this.modeManager.showPanel(this.decorateButton);
          bool = true;
        } else if ((this.toolBar != null) && (this.toolBar.isShown())) {
          hideMainControls();
          bool = true;
        } else {
          handleExit();
          bool = true;
        }
      }
    }if (!bool)
      bool = super.onKeyDown(paramInt, paramKeyEvent);

    return bool;
  }

  /**
   * Cancel does nothing, reset runs applyAllFilters, and undo and redo show the history step that
   * the history returns, show a toast and redraw. Other items return false so the framework
   * handles them.
   */
  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    boolean bool = true;
    switch (paramMenuItem.getItemId()) {
    case R.id.filtershow_cancel:
      onCancelAction();
      break;
    case R.id.filtershow_reset:
      applyAllFilters();
      break;
    case R.id.filtershow_undo:
      int nextStep = this.mainImageShow.getHistory().next();
      this.mainImageShow.showHistoryStep(nextStep);
      this.mainImageShow.showToast("Undo");
      refreshImageShows();
      break;
    case R.id.filtershow_redo:
      int previousStep = this.mainImageShow.getHistory().previous();
      this.mainImageShow.showHistoryStep(previousStep);
      this.mainImageShow.showToast("Redo");
      refreshImageShows();
      break;
    default:
      bool = false;
    }

    return bool;
  }

  public void onPause()
  {
    super.onPause();
    com.umeng.analytics.MobclickAgent.onPause(this);
  }

  public void onResume()
  {
    super.onResume();
    com.umeng.analytics.MobclickAgent.onResume(this);
  }

  /**
   * Fills a decorate sub-panel the first time its tab is clicked. The flag is set before filling,
   * so a fill that stops on an I/O error is not retried.
   */
  public void onPanelTabClicked(View paramView)
  {
    switch (paramView.getId()) {
    case R.id.decorate_border:
      if (!this.borderLoaded) {
        this.borderLoaded = true;
        loadBorderThumbnails(this.borderPanel);
      }break;
    case R.id.decorate_position:
      if (!this.positionLoaded) {
        this.positionLoaded = true;
        loadOptionThumbnails(this.positionPanel, 0);
      }break;
    case R.id.decorate_time:
      if (!this.timeLoaded) {
        this.timeLoaded = true;
        loadOptionThumbnails(this.timePanel, 1);
      }break;
    case R.id.decorate_bubble:
      if (!this.bubbleLoaded) {
        this.bubbleLoaded = true;
        addFilterOptions(this.bubblePanel);
      }break;
    }
  }

  /**
   * A null filter does nothing. Otherwise it deselects the previous picks and marks this item in
   * both selection fields. A bubble item then opens its edit layout; any other item shows the
   * processing dialog and sets a copy of the current preset with the filter added.
   */
  public void onStateSelected(FilterItemView paramFilterItemView, FilterBase paramFilterBase, boolean paramBoolean)
  {
    if (paramFilterBase != null) {
      if (this.selectedItem != null) {
        this.selectedItem.setSelected(false);
      }

      this.selectedItem = paramFilterItemView;
      this.selectedItem.setSelected(true);

      if (this.lastSelectedItem != null) {
        this.lastSelectedItem.setSelected(false);
      }

      this.lastSelectedItem = paramFilterItemView;
      this.lastSelectedItem.setSelected(true);

      if ((this.selectedItem instanceof BubbleItemView)) {
        showEditLayout(((BubbleItemView)this.selectedItem).getBubbleIndex());
      } else {
        showProgress(null, false);

        FilterPreset currentPreset = this.mainImageShow.getPreset();
        FilterPreset newPreset = new FilterPreset(currentPreset);
        newPreset.addFilter(paramFilterBase);
        this.mainImageShow.setPreset(newPreset);
        refreshImageShows();
      }
    }
  }

  /**
   * Takes the same selection steps as onStateSelected. A bubble item also sends an analytics event
   * with its index before its editor opens. Any other item with needsDownload starts a download
   * from its tag (no tag, no download) and holds the filter in pendingFilter; without
   * needsDownload the filter is added to a copy of the preset.
   */
  public void onFilterSelected(FilterItemView paramFilterItemView, FilterBase paramFilterBase, boolean paramBoolean, boolean needsDownload)
  {
    if (paramFilterBase != null) {
      if (this.selectedItem != null) {
        this.selectedItem.setSelected(false);
      }

      this.selectedItem = paramFilterItemView;
      this.selectedItem.setSelected(true);

      if (this.lastSelectedItem != null) {
        this.lastSelectedItem.setSelected(false);
      }

      this.lastSelectedItem = paramFilterItemView;
      this.lastSelectedItem.setSelected(true);

      if ((this.selectedItem instanceof BubbleItemView))
      {
        com.umeng.analytics.MobclickAgent.onEvent(this.appContext, " gallery_decorate_bubble", "bubble_" + ((BubbleItemView)this.selectedItem).getBubbleIndex());

        showEditLayout(((BubbleItemView)this.selectedItem).getBubbleIndex());
      }
      else {
        // needsDownload marks a colour whose asset must first be downloaded. The tag set in
        // addColorItems supplies the URL and file name. The filter is held in pendingFilter until
        // applyPendingFilter adds it.
        if ((paramFilterItemView != null) && (needsDownload)) {
          HashMap localHashMap = new HashMap();
          if (paramFilterItemView.getTag() != null) {
            localHashMap = (HashMap)paramFilterItemView.getTag();

            String str = localHashMap.get("filename").toString();

            downloadBorder(localHashMap.get("url").toString(), FilterType.COLORPRINTER, str);
          }

        }

        if (!needsDownload) {
          showProgress(null, false);

          FilterPreset localPreset = this.mainImageShow.getPreset();
          FilterPreset newPreset = new FilterPreset(localPreset);
          newPreset.addFilter(paramFilterBase);
          this.mainImageShow.setPreset(newPreset);
          refreshImageShows();
        } else {
          this.pendingFilter = paramFilterBase;
        }
      }
    }
  }

  /**
   * Replaces the whole preset with a copy of the given one instead of adding a single filter.
   */
  public void onFilterSelectedWithFlags(FilterItemView paramFilterItemView, FilterPreset paramPreset)
  {
    if (paramPreset != null) {
      if (this.selectedItem != null) {
        this.selectedItem.setSelected(false);
      }

      this.selectedItem = paramFilterItemView;
      this.selectedItem.setSelected(true);

      if (this.lastSelectedItem != null) {
        this.lastSelectedItem.setSelected(false);
      }

      this.lastSelectedItem = paramFilterItemView;
      this.lastSelectedItem.setSelected(true);

      FilterPreset newPreset = new FilterPreset(paramPreset);

      this.mainImageShow.setPreset(newPreset);
      refreshImageShows();
    }
  }

  /**
   * Loads a file as the frame background, shows the frame over the preview and rebuilds the border
   * strip. The rebuilt tags then include any file now in the local border folder. If the file is
   * missing, the background bitmap is null.
   */
  public void showImageFile(String paramString) {
    FileInputStream localFileInputStream;
    Bitmap localBitmap = null;
    try {
      localFileInputStream = new FileInputStream(new File(paramString));

      BitmapFactory.Options localOptions = new BitmapFactory.Options();
      localOptions.inPurgeable = true;
      localOptions.inInputShareable = true;
      localOptions.inDither = false;
      localOptions.inScaled = true;
      localOptions.inTempStorage = new byte[32768];
      localBitmap = BitmapFactory.decodeStream(localFileInputStream, null, localOptions);
    }
    catch (FileNotFoundException localFileNotFoundException) {
      localFileNotFoundException.printStackTrace();
    } catch (OutOfMemoryError localOutOfMemoryError) {
      Toast.makeText(this, getString(R.string.filtershow_out_of_memory), Toast.LENGTH_SHORT).show();

      finish();
    }

    this.zoomFrame.setBackgroundDrawable(new BitmapDrawable(getResources(), localBitmap));

    this.zoomView.setImage(this.filterEngine.getPreviewBitmap());
    showZoomLayout();

    LinearLayout localLinearLayout = (LinearLayout)findViewById(R.id.filtershow_border_panel);
    loadBorderThumbnails(localLinearLayout);
  }

  /**
   * Downloads url in the background into the local folder for the kind, under fileName. The checks
   * run in order: storage mounted, storage root writable, at least 5242880 bytes (5 MiB) free,
   * network available. The first failing check shows its message and nothing is downloaded.
   */
  public void downloadBorder(String url, FilterType paramFilterType, String fileName)
  {
    String str = Environment.getExternalStorageState();

    if (!str.equals("mounted"))
      MessageHelper.getInstance().show(R.string.no_sd_card, this);
    else if (!new File(Environment.getExternalStorageDirectory().getAbsolutePath()).canWrite())
      MessageHelper.getInstance().show(R.string.storage_not_writable, this);
    else if (StorageUtils.getAvailableSpace(this) < 5242880L)
      MessageHelper.getInstance().show(R.string.low_storage_space, this);
    else if (UiUtils.isNetworkAvailable(this)) {
      this.saveTask = new DownloadTask(this);
      this.saveTask.execute(new String[] { url, getLocalPath(paramFilterType), fileName });
    }
    else {
      MessageHelper.getInstance().show(R.string.network_unavailable, this);
    }
  }

  public void setImageShowsEnabled(boolean paramBoolean) {
    for (ImageShow localImageShow : this.imageShows) {
      localImageShow.setActiveState(paramBoolean);
    }
  }

  /**
   * Redraws every registered view, in registration order, not only the visible one.
   */
  public void refreshImageShows() {
    for (ImageShow localImageShow : this.imageShows) {
      localImageShow.invalidate();
      localImageShow.updateImage();
    }
  }

  /**
   * The first call binds the bottom views. Each call then sets the mode, updates the label, shows
   * the mode button, footer and tool bar, and clears any selected tool button.
   */
  public void setToolMode(int paramInt) {
    if (this.modeButton == null) {
      bindBottomViews();
    }
    this.toolMode = paramInt;
    updateModeButtonLabel();
    this.modeButton.setVisibility(View.VISIBLE);
    this.footerBar.setVisibility(View.VISIBLE);
    this.toolBar.setVisibility(View.VISIBLE);
    clearToolSelection();
  }

  public void setDecorationFlag(boolean paramBoolean) {
    this.decorationFlag = paramBoolean;
  }

  public void onCancelAction()
  {
  }

  /**
   * Hides the sticker or bubble on screen, shows the bubble layout for index 1 to 5 and makes it
   * active, then enables dragging and opens the keyboard on its text field.
   */
  public void showEditLayout(int paramInt)
  {
    if ((this.activeDecorLayout != null) && (this.activeDecorLayout.isShown())) {
      this.activeDecorLayout.setVisibility(View.GONE);
    }

    switch (paramInt) {
    case 1:
      this.firstEditLayout.setVisibility(View.VISIBLE);
      this.activeDecorLayout = this.firstEditLayout;
      break;
    case 2:
      this.secondEditLayout.setVisibility(View.VISIBLE);
      this.activeDecorLayout = this.secondEditLayout;
      break;
    case 3:
      this.thirdEditLayout.setVisibility(View.VISIBLE);
      this.activeDecorLayout = this.thirdEditLayout;
      break;
    case 4:
      this.fourthEditLayout.setVisibility(View.VISIBLE);
      this.activeDecorLayout = this.fourthEditLayout;
      break;
    case 5:
      this.fifthEditLayout.setVisibility(View.VISIBLE);
      this.activeDecorLayout = this.fifthEditLayout;
    }

    // Child 0 of every bubble layout must be an EditText. It takes focus, and the soft keyboard is
    // toggled with hide flag 2 (HIDE_NOT_ALWAYS).
    this.activeDecorLayout.setDragEnabled(true);
    ((EditText)this.activeDecorLayout.getChildAt(0)).requestFocus();
    this.inputMethodManager.toggleSoftInput(0, 2);
  }

  public boolean isBusy() {
    return this.hasUnsavedEdits;
  }

  /**
   * Resets the edit. It clicks the effect and colour "none" items, and defaultItem when set, to
   * clear the selections, reselects the last history entry and sets a copy of history item 0 as
   * the preset. It then clears the mode manager's filter and redraws.
   */
  public void applyAllFilters()
  {
    this.noneItem.onClick(this.noneItem);
    this.noneColorItem.onClick(this.noneColorItem);
    if (this.defaultItem != null)
      this.defaultItem.onClick(this.defaultItem);
    FilterListAdapter localHistoryAdapter = this.mainImageShow.getHistory();
    localHistoryAdapter.reselectLast();
    FilterPreset localPreset = new FilterPreset((FilterPreset)localHistoryAdapter.getItem(0));
    this.mainImageShow.setPreset(localPreset);
    this.modeManager.clearFilter();
    refreshImageShows();
  }

  /**
   * Request code 1 ties the picker's result to onActivityResult.
   */
  public void pickImage() {
    Intent localIntent = new Intent();
    localIntent.setType("image/*");
    localIntent.setAction("android.intent.action.GET_CONTENT");
    startActivityForResult(Intent.createChooser(localIntent, getString(R.string.filtershow_select_image)), 1);
  }

  /**
   * Saves when something changed or the source is "bar". Otherwise it returns the source URI
   * unchanged, may start the crop step, and finishes.
   */
  public void returnResult()
  {
    // closeDecorationEditor and closeZoomEditor store the screenshot of a shown sticker, bubble or
    // frame in the preset, so both run before the checks: a preset with filters keeps them too.
    boolean decorated = closeDecorationEditor();
    boolean framed = closeZoomEditor();
    if ((this.mainImageShow.hasModifications()) || decorated || framed) {
      showProgressDialog(null);
      this.mainImageShow.saveImage(this, null);
    } else if ("bar".equalsIgnoreCase(this.sourceName)) {
      showProgressDialog(null);
      this.mainImageShow.saveImage(this, null);
    } else {
      setResult(-1, new Intent().setData(this.filterEngine.getUri()));

      startCropActivity(this.filterEngine.getUri());
      finish();
    }
  }

  public Handler getHandler() {
    return this.handler;
  }

  /**
   * Shows the frame container sized and placed over the displayed picture. The params are computed
   * on the first call only and kept in zoomFrameParams.
   */
  public void showZoomLayout()
  {
    if (this.zoomFrameParams == null) {
      Rect localRect = this.mainImageShow.getDisplayedBounds();
      this.zoomFrameParams = new FrameLayout.LayoutParams(localRect.width(), localRect.height());

      this.zoomFrameParams.setMargins(localRect.left, localRect.top, localRect.right, localRect.bottom);
    }
    this.zoomFrame.setLayoutParams(this.zoomFrameParams);
    this.zoomContainer.setVisibility(View.VISIBLE);
  }

  public void registerConnectivityReceiver() {
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    registerReceiver(this.connectivityReceiver, localIntentFilter);
  }

  /**
   * Call this only after registerConnectivityReceiver, because the platform throws when a receiver
   * that is not registered is unregistered.
   */
  public void unregisterConnectivityReceiver() {
    if (this.connectivityReceiver != null)
      unregisterReceiver(this.connectivityReceiver);
  }

  /**
   * Codes 3, 6 and 7 show their load, save or memory message, close the loader and finish. Any
   * other code is ignored.
   */
  public void handleErrorCode(int paramInt)
  {
    String str = null;

    switch (paramInt)
    {
    case 3:
      str = getString(R.string.filtershow_load_error);
      break;
    case 6:
      str = getString(R.string.filtershow_save_error);
      break;
    case 7:
      str = getString(R.string.filtershow_load_memory_error);
      break;
    }if (str != null) {
      Toast.makeText(this, str, Toast.LENGTH_SHORT).show();

      this.filterEngine.close();
      finish();
    }
  }

  /**
   * A null URI means saving gave no result, so message 6 is posted. Otherwise, when a temp file is
   * in use, its path is inserted into the shared image provider with "prepare" set to false. The
   * new URI is then set as the result, the crop step may start, and the save dialog is dismissed
   * before finishing.
   */
  public void onImageReady(Uri paramUri)
  {
    if (paramUri == null) {
      this.handler.sendEmptyMessage(6);
    } else {
      if ((this.usesTempFile) && (this.tempFile != null))
      {
        Uri localUri = Uri.withAppendedPath(SharedImageProvider.CONTENT_URI, Uri.encode(this.tempFile.getAbsolutePath()));
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("prepare", Boolean.valueOf(false));
        getContentResolver().insert(localUri, localContentValues);
      }

      setResult(-1, new Intent().setData(paramUri));
      // With keepOriginal false, the source image is deleted once the new one is saved.
      if (!this.keepOriginal)
        StorageUtils.deleteImage(getContentResolver(), this.filterEngine.getUri());
      startCropActivity(paramUri);

      dismissBusyDialog();
      finish();
    }
  }

  /**
   * Dismisses the processing or download dialog if it is still referenced.
   */
  public void dismissDialog() {
    if (this.processingDialogRef != null) {
      ProgressDialog localProgressDialog = this.processingDialogRef.get();
      if (localProgressDialog != null)
        localProgressDialog.dismiss();
    }
  }

  /**
   * Hides the keyboard of the active text field, hides the active layout as INVISIBLE and closes
   * the search panel. Any exception is logged, so back handling goes on.
   */
  public void hideDecorationViews()
  {
    try
    {
      if ((this.activeDecorLayout != null) && ((this.activeDecorLayout.getChildAt(0) instanceof EditText)))
      {
        this.inputMethodManager.hideSoftInputFromWindow(this.activeDecorLayout.getChildAt(0).getWindowToken(), 0);
      }

      if ((this.activeDecorLayout != null) && (this.activeDecorLayout.isShown())) {
        this.activeDecorLayout.setVisibility(View.INVISIBLE);
      }
      if (this.searchPanel != null)
        this.searchPanel.setVisibility(View.GONE);
    }
    catch (Exception localException)
    {
      Log.e("FilterShowActivity", "hideDecorationAttachView", localException);
    }
  }

  /**
   * INVISIBLE, not GONE, keeps the frame's space in the layout.
   */
  public void hideZoomLayout() {
    if ((this.zoomContainer != null) && (this.zoomContainer.isShown()))
      this.zoomContainer.setVisibility(View.INVISIBLE);
  }

  /**
   * Returns the full display size in pixels, from the default display's metrics.
   */
  public Point getScreenSize()
  {
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
    return new Point(localDisplayMetrics.widthPixels, localDisplayMetrics.heightPixels);
  }
}
