/*
 * Lets the user lay clock elements over a chosen background image or looping video, preview them
 * live, and export the result as a zipped watch-face package. The selected tab (0 digital time, 1
 * analog hands, 2 date, 3 week, 4 dial) decides which option panel is shown and which view the
 * size and colour sliders act on through currentEditingView. The format radio groups and style
 * grids set shared flags such as currentTimeFormat, dateEnabled, analogTimeEnabled and
 * dialEnabled, and a main-thread Handler reruns updateAnalogClock every second to turn those flags
 * into rotated hands and text. Saving draws a snapshot on the UI thread, then on a worker thread
 * copies the background and element images into a cache folder, writes config.json from the same
 * flags, zips the folder into filesDir and inserts a history row. Both style grids page in more
 * entries from the network as the user scrolls to the end.
 */
package com.telrimex.watchface.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.telrimex.watchface.R;
import com.telrimex.watchface.adapter.DialStyleAdapter;
import com.telrimex.watchface.data.AppDatabase;
import com.telrimex.watchface.data.WatchFaceHistory;
import com.telrimex.watchface.network.NetworkClient;
import com.telrimex.watchface.network.StyleListResponse;
import com.telrimex.watchface.network.StyleResponse;
import com.telrimex.watchface.utils.PathShareCallback;
import com.telrimex.watchface.utils.PathShareManager;
import com.telrimex.watchface.utils.ViewUtil;
import com.telrimex.watchface.utils.WatchFaceConfig;
import com.telrimex.watchface.view.SendProgressDialog;
import com.telrimex.watchface.view.VerticalSliderView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 表盘编辑页面。
 * 支持编辑数字时间、模拟时间、日期、星期和表盘，可拖动调整位置，并调整文字大小和颜色。
 */
public class EditWatchFaceActivity extends AppCompatActivity {
    /**
     * Intent extra keys shared by createIntent and onCreate; the media URL read with them ends up
     * in a preview view's tag and is opened again through the ContentResolver when saving.
     */
    private static final String EXTRA_MEDIA_URL = "mediaUrl";
    private static final String EXTRA_IS_VIDEO = "isVideo";
    /** 當前編輯的視圖 */
    private View currentEditingView;
    
    /**
     * 創建 Intent，包含媒體 URL 和類型參數。
     */
    public static Intent createIntent(Context context, String mediaUrl, boolean isVideo) {
        // Builds the intent whose two extras onCreate reads back; isVideo falls back to false
        // there when the extra is absent.
        Intent intent = new Intent(context, EditWatchFaceActivity.class);
        intent.putExtra(EXTRA_MEDIA_URL, mediaUrl);
        intent.putExtra(EXTRA_IS_VIDEO, isVideo);
        return intent;
    }

    /**
     * loadPreview shows one of previewImage and previewVideo and hides the other, and stores the
     * media URL in the shown view's tag, which saveWatchFace later reads to grab a frame and copy
     * the original file.
     */
    private ImageView previewImage;
    private PlayerView previewVideo;
    private View previewContainer;
    /**
     * The three text previews start hidden, are moved by the shared drag listener, and their X/Y,
     * text size and text colour are read back by saveWatchFace as margins, textSize and textColor.
     */
    private TextView timePreview;
    private TextView datePreview;
    private TextView weekPreview;
    private ImageView dialPreView;  // 表盘预览图
    /**
     * Both sliders report progress in 0..1: the size slider is mapped to 12..60 sp and the colour
     * slider to black, white or a hue in setupListeners, and updateSliderStates applies the
     * reverse mappings.
     */
    private VerticalSliderView verticalSizeSlider;  // 竖向大小调节器
    private VerticalSliderView verticalColorSlider;  // 竖向颜色调节器

    private View weekOptions;
    
    // 標籤頁相關
    private View[] tabs;
    /**
     * Parallel arrays indexed by tab position (0 digital, 1 analog, 2 date, 3 week, 4 dial);
     * selectTab recolours the text and toggles the indicator of the same index, so all three
     * arrays must keep this order.
     */
    private TextView[] tabTexts;
    private View[] tabIndicators;
    /**
     * The listeners, the drag listener and updateSliderStates compare this with the same 0..4 tab
     * indices to decide which element a slider or drag may change.
     */
    private int selectedTabPosition = 0;
    
    // 選項配置面板
    private View timeOptions;
    private View dateOptions;
    private View analogTimeOptions;  // 模拟时间选项面板
    private View dialOptions;  // 表盘选项面板
    private RadioGroup timeFormatGroup;

    // 模擬時鐘相關
    private View analogTimeContainer;
    private ImageView hourHand;
    private ImageView minuteHand;
    private ImageView secondHand;
    /**
     * Main-looper handler used for the clock loop; onDestroy removes updateClockRunnable from it.
     */
    private Handler handler;
    
    /**
     * Self-reposting tick set up in onCreate; it is first posted by a hand, date or week selection
     * rather than at start-up.
     */
    private Runnable updateClockRunnable;
    private ExoPlayer player;

    /**
     * Each grid is seeded with local entries whose first item means none, then grows as
     * loadDialStyles and loadHandStyles append pages; the colour slider reads the adapters'
     * styles, selectedPosition and color_7 fields directly.
     */
    private DialStyleAdapter dialStyleAdapter;
    private SwipeRefreshLayout dialStyleRefreshLayout;
    private RecyclerView dialStyleGrid;
    private DialStyleAdapter handStyleAdapter;
    private SwipeRefreshLayout handStyleRefreshLayout;
    private RecyclerView handStyleGrid;

    // 日期格式值
    private static final int DATE_FORMAT_YEAR_FIRST = 0;
    private static final int DATE_FORMAT_MONTH_FIRST = 1;
    private static final int DATE_FORMAT_CHINESE = 2;  // 中文格式
    private static final int DATE_FORMAT_SHORT = 3;    // 简短格式
    /**
     * Values for currentDateFormat; the hidden value -1 makes updateAnalogClock hide the date and
     * saveWatchFace leave the date entry out.
     */
    private static final int DATE_FORMAT_HIDDEN = -1;  // 隐藏日期
    
    // 日期格式选项
    private RadioGroup dateFormatGroup;

    private boolean analogTimeEnabled = false;

    // 时间格式值
    private static final int TIME_FORMAT_24_HOUR = 0;
    private static final int TIME_FORMAT_12_HOUR = 1;
    private static final int TIME_FORMAT_WITH_SECONDS = 2;
    /**
     * TIME_FORMAT_HIDDEN is the starting value; while it holds, updateAnalogClock hides the
     * digital time, selectTab shows no sliders on tab 0, and saveWatchFace writes no time entry.
     */
    private static final int TIME_FORMAT_HIDDEN = -1;

    // 当前选中的格式
    private int currentTimeFormat = TIME_FORMAT_HIDDEN;
    private int currentDateFormat = DATE_FORMAT_HIDDEN;
    /**
     * dateEnabled and weekEnabled move together with their format fields: each format listener
     * sets the flag false exactly when its hidden option is chosen and true for any other option.
     */
    private boolean dateEnabled = false;
    private boolean weekEnabled = false;
    private android.widget.RadioGroup weekFormatGroup;
    private boolean dialEnabled = false;  // 默认隐藏表盘

    private static final int WEEK_FORMAT_HIDDEN = -1;
    private static final int WEEK_FORMAT_CHINESE = 0;    // 星期日
    private static final int WEEK_FORMAT_SHORT = 1;      // 周日
    private static final int WEEK_FORMAT_ENGLISH = 2;    // Sunday
    private static final int WEEK_FORMAT_SHORT_ENGLISH = 3;    // Sun
    private int currentWeekFormat = WEEK_FORMAT_HIDDEN;

    /**
     * All four arrays start at Sunday so that Calendar.DAY_OF_WEEK - 1 indexes them
     * (Calendar.SUNDAY is 1); saveWatchFace also writes the chosen array as replaceTxt, so each
     * must keep seven entries, Sunday first.
     */
    String[] weekDaysChinese = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    String[] weekDaysShort = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    String[] weekDaysEnglish = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    String[] weekDaysShortEnglish = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    /**
     * 1-based page number requested next; it only advances after a non-empty page arrives while
     * the server total shows more remain.
     */
    private int dialCurrentPage = 1;
    private boolean dialIsLoading = false;
    /**
     * Once false, the dial grid's scroll listener stops asking for pages; it turns false on an
     * empty page or when the fetched count reaches the server total.
     */
    private boolean dialHasMoreData = true;

    private List<StyleResponse> dialStyles;

    private int handCurrentPage = 1;
    private boolean handIsLoading = false;
    private boolean handHasMoreData = true;
    private List<StyleResponse> handStyles;

    private View slidersContainer;  // 滑块容器

    // 保存中提示遮罩
    private android.view.View savingOverlay;
    private TextView savingText;
    // 结果提示相关
    private View saveResultOverlay;
    private ImageView saveResultIcon;
    private TextView saveResultText;
    /**
     * Number of items requested per page by both loadDialStyles and loadHandStyles.
     */
    private static final int PAGE_SIZE = 6;
    // 拖拽相关
    private View draggingView;  // 当前被拖拽的视图
    /**
     * Raw screen coordinates are stored rather than view-relative ones, because the view moves
     * under the finger during a drag and view-relative coordinates would shift with it.
     */
    private float lastTouchX;  // 上次触摸的X坐标
    private float lastTouchY;  // 上次触摸的Y坐标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_watch_face);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // One player for the activity's lifetime; REPEAT_MODE_ALL keeps the background video
        // looping, onPause pauses it and onDestroy releases it.
        player = new ExoPlayer.Builder(this).build();
        player.setRepeatMode(Player.REPEAT_MODE_ALL);

        Intent intent = getIntent();
        String mediaUrl = intent.getStringExtra(EXTRA_MEDIA_URL);
        boolean isVideo = intent.getBooleanExtra(EXTRA_IS_VIDEO, false);

        // 每秒刷新一次时钟
        handler = new Handler(Looper.getMainLooper());
        // Reposts itself 1000 ms after each run, so a single post starts a loop that keeps running
        // until onDestroy removes the callbacks.
        updateClockRunnable = new Runnable() {
            @Override
            public void run() {
                Calendar.getInstance();
                updateAnalogClock();
                handler.postDelayed(this, 1000);
            }
        };

        // 预览容器大小与表盘分辨率一致
        View container = findViewById(R.id.previewContainer);
        // Sizing the container to the watch-face resolution makes its pixel size the size of every
        // exported bitmap and makes the saved text margins watch-face pixels.
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = WatchFaceConfig.getWatchFaceWidth();
        layoutParams.height = WatchFaceConfig.getWatchFaceHeight();
        container.setLayoutParams(layoutParams);

        // initViews must come first, since setupListeners and loadPreview use the views it looks
        // up; the saving overlay views are only needed once a save starts.
        initViews();
        setupListeners();
        loadPreview(mediaUrl, isVideo);

        savingOverlay = findViewById(R.id.savingOverlay);
        savingText = findViewById(R.id.savingText);

        // Opens the digital-time tab; because the time format starts hidden, only its option panel
        // appears and the sliders stay hidden with no editing target.
        selectTab(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback only resumes for a video background; in image mode the player was never given a
        // media item.
        if (previewVideo.getVisibility() == View.VISIBLE) {
            player.play();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting clock loop so it does not keep running after the activity is
        // gone.
        handler.removeCallbacks(updateClockRunnable);
        player.release();

        // 清理缓存目录中的文件
        File cacheDir = getCacheDir();
        // Deletes only top-level files in the cache directory; subfolders such as temp_watchface
        // are left, and saveWatchFace clears that folder itself before each save.
        if (cacheDir != null && cacheDir.exists()) {
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Looks up all views, puts the editor in its all-hidden starting state, wires the back and
     * save buttons, and builds both style grids, sending the first page request for each.
     */
    private void initViews() {
        previewContainer = findViewById(R.id.previewContainer);
        previewImage = findViewById(R.id.previewImage);
        previewVideo = findViewById(R.id.previewVideo);
        timePreview = findViewById(R.id.timePreview);
        datePreview = findViewById(R.id.datePreview);
        weekPreview = findViewById(R.id.weekPreview);
        dialPreView = findViewById(R.id.dialPreView);
        timeOptions = findViewById(R.id.timeOptions);
        dateOptions = findViewById(R.id.dateOptions);
        weekOptions = findViewById(R.id.weekOptions);
        analogTimeOptions = findViewById(R.id.analogTimeOptions);
        dialOptions = findViewById(R.id.dialOptions);
        slidersContainer = findViewById(R.id.slidersContainer);
        verticalSizeSlider = findViewById(R.id.verticalSizeSlider);
        verticalColorSlider = findViewById(R.id.verticalColorSlider);

        tabs = new View[]{
                findViewById(R.id.tab_digital),
                findViewById(R.id.tab_analog),
                findViewById(R.id.tab_date),
                findViewById(R.id.tab_week),
                findViewById(R.id.tab_dial)
        };
        tabTexts = new TextView[]{
                findViewById(R.id.tab_digital_text),
                findViewById(R.id.tab_analog_text),
                findViewById(R.id.tab_date_text),
                findViewById(R.id.tab_week_text),
                findViewById(R.id.tab_dial_text)
        };
        tabIndicators = new View[]{
                findViewById(R.id.tab_digital_indicator),
                findViewById(R.id.tab_analog_indicator),
                findViewById(R.id.tab_date_indicator),
                findViewById(R.id.tab_week_indicator),
                findViewById(R.id.tab_dial_indicator)
        };

        timeFormatGroup = findViewById(R.id.timeFormatGroup);
        dateFormatGroup = findViewById(R.id.dateFormatGroup);
        weekFormatGroup = findViewById(R.id.weekFormatGroup);
        dialStyleGrid = findViewById(R.id.dialStyleGrid);
        handStyleGrid = findViewById(R.id.handStyleGrid);

        analogTimeContainer = findViewById(R.id.analogTimeContainer);
        hourHand = findViewById(R.id.hourHand);
        minuteHand = findViewById(R.id.minuteHand);
        secondHand = findViewById(R.id.secondHand);

        saveResultOverlay = findViewById(R.id.saveResultOverlay);
        saveResultIcon = findViewById(R.id.saveResultIcon);
        saveResultText = findViewById(R.id.saveResultText);

        // 默认全部隐藏
        timePreview.setVisibility(View.GONE);
        datePreview.setVisibility(View.GONE);
        weekPreview.setVisibility(View.GONE);
        analogTimeContainer.setVisibility(View.GONE);
        slidersContainer.setVisibility(View.GONE);
        analogTimeEnabled = false;
        dialEnabled = false;

        verticalSizeSlider.setColorSlider(false);
        verticalColorSlider.setColorSlider(true);

        // Set to timePreview here, but selectTab(0) at the end of onCreate sets it to null again
        // because the time format is still hidden.
        currentEditingView = timePreview;
        currentTimeFormat = TIME_FORMAT_HIDDEN;
        currentDateFormat = DATE_FORMAT_HIDDEN;
        currentWeekFormat = WEEK_FORMAT_HIDDEN;
        dateEnabled = false;
        weekEnabled = false;

        findViewById(R.id.backButton).setOnClickListener(v -> finish());
        findViewById(R.id.saveButton).setOnClickListener(v -> saveWatchFace());

        // ==================== 表盘样式列表 ====================
        dialStyleRefreshLayout = findViewById(R.id.dialStyleRefreshLayout);
        // Pull-to-refresh is turned off for this grid; new items arrive only through the scroll
        // listener below.
        dialStyleRefreshLayout.setEnabled(false);
        dialStyleRefreshLayout.setRefreshing(false);

        dialStyles = new ArrayList<>();
        // Local dial entries: index 0 is the none choice the click handler treats specially, and
        // their count of 5 is subtracted in loadDialStyles when comparing with the server total,
        // so adding or removing one here must change that number too.
        dialStyles.add(new StyleResponse(R.drawable.ic_prohibited, new int[]{R.drawable.ic_prohibited}));
        dialStyles.add(new StyleResponse(R.drawable.dial_1, new int[]{R.drawable.dial_1}));
        dialStyles.add(new StyleResponse(R.drawable.dial_2, new int[]{R.drawable.dial_2}));
        dialStyles.add(new StyleResponse(R.drawable.dial_3, new int[]{R.drawable.dial_3}));
        dialStyles.add(new StyleResponse(R.drawable.dial_4, new int[]{R.drawable.dial_4}));

        GridLayoutManager dialLayoutManager = new GridLayoutManager(this, 3);
        dialStyleGrid.setLayoutManager(dialLayoutManager);
        // Position 0 hides the dial; any other choice shows it and, if the dial tab is open, shows
        // only the colour slider, since a dial image has no text size.
        dialStyleAdapter = new DialStyleAdapter(dialStyles, (style, position) -> {
            if (position == 0) {
                // 第一项为不显示表盘
                dialEnabled = false;
                dialPreView.setVisibility(View.GONE);
                slidersContainer.setVisibility(View.GONE);
            } else {
                dialEnabled = true;
                dialPreView.setVisibility(View.VISIBLE);
                if (selectedTabPosition == 4) {
                    slidersContainer.setVisibility(View.VISIBLE);
                    verticalSizeSlider.setVisibility(View.GONE);
                    verticalColorSlider.setVisibility(View.VISIBLE);
                }
                // Removes the tint of the previous choice so the new dial first appears in its own
                // colours.
                dialPreView.setColorFilter(null);
                // Server styles (getCharacterMapItem non-null) supply a URL under the scale title,
                // local ones their first drawable id; either value is handed to ViewUtil.setView.
                ViewUtil.setView(dialPreView, null != style.getCharacterMapItem()
                        ? style.getCharacterMapItemUrlByTitle("scale")
                        : Integer.valueOf(style.getImageIds()[0]));
                updateSliderStates();
            }
        });
        dialStyleGrid.setAdapter(dialStyleAdapter);
        dialStyleGrid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skipped while a request is in flight or after the server has reported no more
                // data, so repeated scroll events do not stack requests.
                if (!dialIsLoading && dialHasMoreData) {
                    int visibleItemCount = dialLayoutManager.getChildCount();
                    int totalItemCount = dialLayoutManager.getItemCount();
                    // The last item is on screen when first visible + visible count reaches the
                    // total, e.g. first 6 with 3 on screen in a 9-item grid gives 9 >= 9;
                    // firstVisible >= 0 rules out the -1 returned when nothing is laid out.
                    int firstVisibleItemPosition = dialLayoutManager.findFirstVisibleItemPosition();
                    // 滚动到底部时加载下一页
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount
                            && firstVisibleItemPosition >= 0) {
                        loadDialStyles();
                    }
                }
            }
        });
        // Requests the first server page at once; its items are appended after the 5 local
        // entries.
        loadDialStyles();

        // ==================== 指针样式列表 ====================
        handStyleRefreshLayout = findViewById(R.id.handStyleRefreshLayout);
        handStyleRefreshLayout.setEnabled(false);
        handStyleRefreshLayout.setRefreshing(false);

        GridLayoutManager handLayoutManager = new GridLayoutManager(this, 3);
        handStyleGrid.setLayoutManager(handLayoutManager);

        handStyles = new ArrayList<>();
        // Local hand entries carry three drawables in hour, minute, second order, read as
        // imageIds[0..2] by the click handler; index 0 is the none choice and the count of 4 is
        // subtracted in loadHandStyles.
        handStyles.add(new StyleResponse(R.drawable.ic_prohibited,
                new int[]{R.drawable.ic_prohibited, R.drawable.ic_prohibited, R.drawable.ic_prohibited}));
        handStyles.add(new StyleResponse(R.drawable.hand_1,
                new int[]{R.drawable.hand_1_hour, R.drawable.hand_1_minute, R.drawable.hand_1_second}));
        handStyles.add(new StyleResponse(R.drawable.hand_2,
                new int[]{R.drawable.hand_2_hour, R.drawable.hand_2_minute, R.drawable.hand_2_second}));
        handStyles.add(new StyleResponse(R.drawable.hand_3,
                new int[]{R.drawable.hand_3_hour, R.drawable.hand_3_minute, R.drawable.hand_3_second}));

        // Position 0 hides the hands; any other choice shows them and, on the analog tab, shows
        // only the colour slider because hands have no text size.
        handStyleAdapter = new DialStyleAdapter(handStyles, (style, position) -> {
            if (position == 0) {
                // 第一项为不显示指针
                analogTimeEnabled = false;
                analogTimeContainer.setVisibility(View.GONE);
                slidersContainer.setVisibility(View.GONE);
            } else {
                analogTimeEnabled = true;
                analogTimeContainer.setVisibility(View.VISIBLE);
                if (selectedTabPosition == 1) {
                    slidersContainer.setVisibility(View.VISIBLE);
                    verticalSizeSlider.setVisibility(View.GONE);
                    verticalColorSlider.setVisibility(View.VISIBLE);
                }
                // All three tints are cleared so the new hand images start in their own colours.
                hourHand.setColorFilter(null);
                minuteHand.setColorFilter(null);
                secondHand.setColorFilter(null);
                // Server styles supply one URL per hand under the titles hour, minute and second;
                // local styles supply the matching drawable ids at indexes 0, 1 and 2.
                ViewUtil.setView(hourHand, null != style.getCharacterMapItem()
                        ? style.getCharacterMapItemUrlByTitle("hour")
                        : Integer.valueOf(style.getImageIds()[0]));
                ViewUtil.setView(minuteHand, null != style.getCharacterMapItem()
                        ? style.getCharacterMapItemUrlByTitle("minute")
                        : Integer.valueOf(style.getImageIds()[1]));
                ViewUtil.setView(secondHand, null != style.getCharacterMapItem()
                        ? style.getCharacterMapItemUrlByTitle("second")
                        : Integer.valueOf(style.getImageIds()[2]));
                updateSliderStates();
            }
            // Posted for every choice, including none, so the clock loop is running and the new
            // hands get their rotation right away.
            handler.post(updateClockRunnable);
        });
        handStyleGrid.setAdapter(handStyleAdapter);
        handStyleGrid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!handIsLoading && handHasMoreData) {
                    int visibleItemCount = handLayoutManager.getChildCount();
                    int totalItemCount = handLayoutManager.getItemCount();
                    int firstVisibleItemPosition = handLayoutManager.findFirstVisibleItemPosition();
                    // 滚动到底部时加载下一页
                    if (visibleItemCount + firstVisibleItemPosition >= totalItemCount
                            && firstVisibleItemPosition >= 0) {
                        loadHandStyles();
                    }
                }
            }
        });
        // Requests the first server page of hands; results are appended after the 4 local entries.
        loadHandStyles();
    }

    /**
     * Wires tabs, format groups, sliders and dragging; each handler only changes flags, visibility
     * and currentEditingView, and updateAnalogClock turns the flags into the displayed text.
     */
    private void setupListeners() {
        // ==================== 標籤頁點擊事件 ====================
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            // position is copied to a final local so each lambda captures its own tab index rather
            // than the loop variable.
            tabs[i].setOnClickListener(v -> selectTab(position));
        }

        // ==================== 時間格式選項監聽 ====================
        timeFormatGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // 處理時間格式選擇
            if (checkedId == R.id.formatHidden) {
                // Choosing hidden hides the time and the sliders; the updateAnalogClock call at
                // the end also keeps the time hidden because the format is now TIME_FORMAT_HIDDEN.
                currentTimeFormat = TIME_FORMAT_HIDDEN;
                timePreview.setVisibility(View.GONE);
                slidersContainer.setVisibility(View.GONE);
            } else {
                // 如果需要顯示時間
                if (currentTimeFormat == TIME_FORMAT_HIDDEN) {
                    // Runs only on the hidden-to-shown change: switching between two visible
                    // formats leaves visibility, sliders and the editing target as they are.
                    timePreview.setVisibility(View.VISIBLE);
                    if (selectedTabPosition == 0) {
                        // 顯示滑桿並設置預設狀態
                        slidersContainer.setVisibility(View.VISIBLE);
                        verticalSizeSlider.setVisibility(View.VISIBLE);
                        verticalColorSlider.setVisibility(View.VISIBLE);
                        currentEditingView = timePreview;
                        updateSliderStates();
                    }
                }

                // 設置時間格式
                if (checkedId == R.id.format24Hour) {
                    currentTimeFormat = TIME_FORMAT_24_HOUR;
                } else if (checkedId == R.id.format12Hour) {
                    currentTimeFormat = TIME_FORMAT_12_HOUR;
                } else if (checkedId == R.id.formatWithSeconds) {
                    currentTimeFormat = TIME_FORMAT_WITH_SECONDS;
                }
            }
            // 更新模擬時鐘
            updateAnalogClock();
        });

        // ==================== 滑桿監聽器 ====================
        verticalSizeSlider.setOnProgressChangeListener(progress -> {
            // Maps progress 0..1 to 12..60 sp, the default unit of TextView.setTextSize; e.g.
            // progress 0.5 gives 12 + 0.5 * 48 = 36 sp. On the analog and dial tabs
            // currentEditingView is null, so nothing changes there.
            if (currentEditingView instanceof TextView) {
                float size = 12 + (progress * 48);
                ((TextView) currentEditingView).setTextSize(size);
            }
        });

        // The colour bar is split into bands: progress at or below 0.05 is black, at or above 0.95
        // is white, and the middle 90% is a hue at full saturation and value; e.g. progress 0.5
        // gives (0.45 / 0.9) * 360 = 180 degrees.
        verticalColorSlider.setOnProgressChangeListener(progress -> {
            int color;
            // 白色區域塊 (0.95-1.0)
            if (progress >= 0.95f) {
                color = 0xFFFFFFFF;
            }
            // 黑色區域塊 (0.0-0.05)
            else if (progress <= 0.05f) {
                color = 0xFF000000;
            }
            // 色相環區域塊 (0.05-0.95)
            else {
                float hue = (progress - 0.05f) / 0.9f * 360f;
                float[] hsv = {hue, 1f, 1f};
                color = Color.HSVToColor(hsv);
            }

            // A text target takes the colour directly; otherwise the tab and its enable flag
            // choose between tinting the three hands or the dial, and the colour is kept in that
            // adapter's color_7 so updateSliderStates can put the slider back later.
            if (currentEditingView instanceof TextView) {
                ((TextView) currentEditingView).setTextColor(color);
            } else if (selectedTabPosition == 1 && analogTimeEnabled) {
                // 修改模擬時間項目的顏色
                StyleResponse style = handStyleAdapter.styles.get(handStyleAdapter.selectedPosition);
                handStyleAdapter.color_7 = color;
                // SRC_ATOP paints the colour only where the image has opaque pixels, so
                // transparent parts of the hand images stay transparent.
                hourHand.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
                minuteHand.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
                secondHand.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
            } else if (selectedTabPosition == 4 && dialEnabled) {
                // 修改表盘的颜色
                StyleResponse style = dialStyleAdapter.styles.get(dialStyleAdapter.selectedPosition);
                dialStyleAdapter.color_7 = color;
                dialPreView.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
            }
        });

        // ==================== 日期格式選項監聽 ====================
        dateFormatGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Choosing hidden clears dateEnabled and hides the date and sliders; any other option
            // enables the date and, on the date tab, makes datePreview the slider target.
            if (checkedId == R.id.formatDateHidden) {
                currentDateFormat = DATE_FORMAT_HIDDEN;
                dateEnabled = false;
                datePreview.setVisibility(View.GONE);
                slidersContainer.setVisibility(View.GONE);
            } else {
                dateEnabled = true;
                datePreview.setVisibility(View.VISIBLE);
                if (selectedTabPosition == 2) {
                    slidersContainer.setVisibility(View.VISIBLE);
                    verticalSizeSlider.setVisibility(View.VISIBLE);
                    verticalColorSlider.setVisibility(View.VISIBLE);
                    currentEditingView = datePreview;
                    updateSliderStates();
                }

                if (checkedId == R.id.formatYearFirst) {
                    currentDateFormat = DATE_FORMAT_YEAR_FIRST;
                } else if (checkedId == R.id.formatMonthFirst) {
                    currentDateFormat = DATE_FORMAT_MONTH_FIRST;
                } else if (checkedId == R.id.formatChinese) {
                    currentDateFormat = DATE_FORMAT_CHINESE;
                } else if (checkedId == R.id.formatShort) {
                    currentDateFormat = DATE_FORMAT_SHORT;
                }
                // Posts the clock loop so the date text keeps being refreshed along with the
                // hands.
                handler.post(updateClockRunnable);
            }
            updateAnalogClock();
        });

        // ==================== 星期格式選項監聽 ====================
        weekFormatGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Same pattern as the date group: hidden clears weekEnabled and hides the view and
            // sliders, any other option enables the week text and, on tab 3, makes it the slider
            // target.
            if (checkedId == R.id.formatWeekHidden) {
                currentWeekFormat = WEEK_FORMAT_HIDDEN;
                weekEnabled = false;
                weekPreview.setVisibility(View.GONE);
                slidersContainer.setVisibility(View.GONE);
            } else {
                weekEnabled = true;
                weekPreview.setVisibility(View.VISIBLE);
                if (selectedTabPosition == 3) {
                    slidersContainer.setVisibility(View.VISIBLE);
                    verticalSizeSlider.setVisibility(View.VISIBLE);
                    verticalColorSlider.setVisibility(View.VISIBLE);
                    currentEditingView = weekPreview;
                    updateSliderStates();
                }

                if (checkedId == R.id.formatWeekChinese) {
                    currentWeekFormat = WEEK_FORMAT_CHINESE;
                } else if (checkedId == R.id.formatWeekShort) {
                    currentWeekFormat = WEEK_FORMAT_SHORT;
                } else if (checkedId == R.id.formatWeekEnglish) {
                    currentWeekFormat = WEEK_FORMAT_ENGLISH;
                } else if (checkedId == R.id.formatWeekShortEnglish) {
                    currentWeekFormat = WEEK_FORMAT_SHORT_ENGLISH;
                }
                // Posts the clock loop so the weekday text is kept current.
                handler.post(updateClockRunnable);
            }
            updateAnalogClock();
        });

        // ==================== 觸摸事件監聽 ====================
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            // One listener shared by the three text previews: a view can be dragged only while its
            // own tab is open, and otherwise returning false lets the touch pass on untouched.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 檢查是否可以拖動該視圖
                if ((v == timePreview && selectedTabPosition != 0) ||
                        (v == datePreview && selectedTabPosition != 2) ||
                        (v == weekPreview && selectedTabPosition != 3)) {
                    return false;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 請求父視圖不要攔截事件
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        // The parent is first asked not to intercept the gesture, so scrolling
                        // containers do not take it over mid-drag; UP or CANCEL allow interception
                        // again.
                        lastTouchX = event.getRawX();
                        lastTouchY = event.getRawY();
                        draggingView = v;
                        // Returning true on DOWN is what makes Android deliver the following MOVE
                        // and UP events to this listener.
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        if (draggingView != null) {
                            // Delta since the previous event, using raw coordinates so the view's
                            // own movement does not feed back into the measurement.
                            float deltaX = event.getRawX() - lastTouchX;
                            float deltaY = event.getRawY() - lastTouchY;

                            float newX = v.getX() + deltaX;
                            float newY = v.getY() + deltaY;

                            View previewContainer = findViewById(R.id.previewContainer);
                            float maxX = previewContainer.getWidth() - v.getWidth();
                            float maxY = previewContainer.getHeight() - v.getHeight();

                            // Keeps the whole view inside the container: with a 400 px wide
                            // container and a 100 px wide view, maxX is 300, so X 290 dragged by
                            // +30 becomes 320 and is clamped to 300.
                            newX = Math.max(0, Math.min(newX, maxX));
                            newY = Math.max(0, Math.min(newY, maxY));

                            v.setX(newX);
                            v.setY(newY);

                            lastTouchX = event.getRawX();
                            lastTouchY = event.getRawY();
                            return true;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Clearing draggingView makes any later MOVE without a new DOWN fall
                        // through to the final return false.
                        draggingView = null;
                        // 允許父視圖攔截事件
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        };

        // 為所有可拖動的視圖設置觸摸監聽器
        timePreview.setOnTouchListener(touchListener);
        datePreview.setOnTouchListener(touchListener);
        weekPreview.setOnTouchListener(touchListener);
    }

    /**
     * Shows either the video player or the image view and puts the URL in its tag; saveWatchFace
     * relies on that tag and on which view is visible to pick the background type.
     */
    private void loadPreview(String mediaUrl, boolean isVideo) {
        if (isVideo) {
            previewImage.setVisibility(View.GONE);
            previewVideo.setVisibility(View.VISIBLE);
            // RESIZE_MODE_FILL stretches the video to the container's size without keeping its
            // aspect ratio.
            previewVideo.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

            // 使用 MediaItem 設置視頻源
            MediaItem mediaItem = MediaItem.fromUri(mediaUrl);
            player.setMediaItem(mediaItem);
            previewVideo.setPlayer(player);
            player.prepare();
            player.play();
            previewVideo.setTag(mediaUrl);
        } else {
            previewVideo.setVisibility(View.GONE);
            previewImage.setVisibility(View.VISIBLE);
            previewImage.setTag(mediaUrl);

            // Glide caches the image on disk and in memory, so reopening the same URL does not
            // reload it from the source.
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false);

            Glide.with(this)
                    .load(mediaUrl)
                    .apply(requestOptions)
                    .into(previewImage);
        }
    }

    /**
     * Called each second by updateClockRunnable and after every format change; it reads the clock
     * once so the hands and all text show the same instant.
     */
    private void updateAnalogClock() {
        Calendar cal = Calendar.getInstance();

        // 更新模拟时钟指针
        float hours = cal.get(Calendar.HOUR_OF_DAY) % 12;
        // hours was taken modulo 12 above, so 15:00 and 03:00 both give 3 for the hand angle.
        float minutes = cal.get(Calendar.MINUTE);
        float seconds = cal.get(Calendar.SECOND);

        // The hour hand moves 30 degrees per hour plus the minute fraction: at 15:30, (3 + 30/60)
        // * 360 / 12 = 105 degrees; the minute hand adds the second fraction the same way, 30:00
        // giving 180 degrees.
        float hourAngle = (hours + minutes / 60f) * 360f / 12f;
        hourHand.setRotation(hourAngle);

        float minuteAngle = (minutes + seconds / 60f) * 360f / 60f;
        minuteHand.setRotation(minuteAngle);

        // The second hand moves in whole 6-degree steps because only whole seconds are read.
        float secondAngle = seconds * 360f / 60f;
        secondHand.setRotation(secondAngle);

        // 更新时间预览
        if (currentTimeFormat != TIME_FORMAT_HIDDEN) {
            timePreview.setVisibility(View.VISIBLE);

            String timeText;
            switch (currentTimeFormat) {
                case TIME_FORMAT_24_HOUR:
                    timeText = String.format("%02d:%02d",
                            cal.get(Calendar.HOUR_OF_DAY),
                            cal.get(Calendar.MINUTE));
                    break;
                case TIME_FORMAT_12_HOUR:
                    // Calendar.HOUR is 0 at noon and midnight, which is shown as 12, so 00:05
                    // becomes 12:05 AM.
                    int hour12 = cal.get(Calendar.HOUR);
                    if (hour12 == 0) hour12 = 12;
                    String amPm = cal.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
                    timeText = String.format("%02d:%02d %s",
                            hour12,
                            cal.get(Calendar.MINUTE),
                            amPm);
                    break;
                // The default branch covers TIME_FORMAT_WITH_SECONDS; the hidden value never gets
                // here because of the check above.
                default:  // TIME_FORMAT_WITH_SECONDS
                    timeText = String.format("%02d:%02d:%02d",
                            cal.get(Calendar.HOUR_OF_DAY),
                            cal.get(Calendar.MINUTE),
                            cal.get(Calendar.SECOND));
                    break;
            }
            timePreview.setText(timeText);
        } else {
            timePreview.setVisibility(View.GONE);
        }

        // 更新日期预览
        if (dateEnabled) {
            if (currentDateFormat != DATE_FORMAT_HIDDEN) {
                String dateText;
                switch (currentDateFormat) {
                    case DATE_FORMAT_MONTH_FIRST:
                        // Calendar.MONTH is zero-based, hence the + 1 in each format: month index
                        // 2 is printed as 03 here and as 3 in the Chinese format.
                        dateText = String.format("%02d/%02d/%04d",
                                cal.get(Calendar.MONTH) + 1,
                                cal.get(Calendar.DAY_OF_MONTH),
                                cal.get(Calendar.YEAR));
                        break;
                    case DATE_FORMAT_CHINESE:
                        dateText = String.format("%04d年%d月%d日",
                                cal.get(Calendar.YEAR),
                                cal.get(Calendar.MONTH) + 1,
                                cal.get(Calendar.DAY_OF_MONTH));
                        break;
                    case DATE_FORMAT_SHORT:
                        dateText = String.format("%02d-%02d",
                                cal.get(Calendar.MONTH) + 1,
                                cal.get(Calendar.DAY_OF_MONTH));
                        break;
                    default:  // DATE_FORMAT_YEAR_FIRST
                        dateText = String.format("%04d-%02d-%02d",
                                cal.get(Calendar.YEAR),
                                cal.get(Calendar.MONTH) + 1,
                                cal.get(Calendar.DAY_OF_MONTH));
                        break;
                }
                datePreview.setText(dateText);
                datePreview.setVisibility(View.VISIBLE);
            } else {
                datePreview.setVisibility(View.GONE);
                return;
            }
        } else {
            datePreview.setVisibility(View.GONE);
        }

        // 更新星期预览
        if (weekEnabled) {
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives 0..6: Wednesday is
            // 4, index 3, which is Wed in the short English array.
            int day = cal.get(Calendar.DAY_OF_WEEK) - 1;
            if (currentWeekFormat != WEEK_FORMAT_HIDDEN) {
                String weekText;
                switch (currentWeekFormat) {
                    case WEEK_FORMAT_SHORT:
                        weekText = weekDaysShort[day];
                        break;
                    case WEEK_FORMAT_ENGLISH:
                        weekText = weekDaysEnglish[day];
                        break;
                    case WEEK_FORMAT_SHORT_ENGLISH:
                        weekText = weekDaysShortEnglish[day];
                        break;
                    default:
                        weekText = weekDaysChinese[day];
                        break;
                }
                weekPreview.setText(weekText);
                weekPreview.setVisibility(View.VISIBLE);
            } else {
                weekPreview.setVisibility(View.GONE);
            }
        } else {
            weekPreview.setVisibility(View.GONE);
        }
    }

    // 根据当前编辑对象更新滑块状态
    private void updateSliderStates() {
        // Runs the slider mappings backwards so both sliders show the current target's size and
        // colour; the defaults below apply when a non-text target such as the hands or dial is
        // edited.
        float sizeProgress = 0f;  // 默认为最小值
        float colorProgress = 1f;  // 默认为最大值（白色）

        if (currentEditingView instanceof TextView) {
            TextView textView = (TextView) currentEditingView;

            // 更新大小滑块状态
            float textSize = textView.getTextSize();
            // getTextSize returns pixels, so dividing by scaledDensity gives sp and (sp - 12) / 48
            // undoes the size mapping: 72 px at scaledDensity 2 is 36 sp, progress 0.5.
            float sizeInSp = textSize / getResources().getDisplayMetrics().scaledDensity;
            sizeProgress = (sizeInSp - 12) / 48;  // 将大小转换为0-1范围

            // 更新颜色滑块状态
            int textColor = textView.getCurrentTextColor();
            // Pure white and black map to the bar ends; any other colour keeps only its hue, so
            // saturation and brightness are dropped. Hue 180 gives 0.05 + 0.5 * 0.9 = 0.5, the
            // value the colour slider produced for it.
            if (textColor == 0xFFFFFFFF) {
                // 白色
                colorProgress = 1f;
            } else if (textColor == 0xFF000000) {
                // 黑色
                colorProgress = 0f;
            } else {
                // 色相环区域
                float[] hsv = new float[3];
                Color.colorToHSV(textColor, hsv);
                float hue = hsv[0];
                // 将色相转换为滑块位置 (0.05-0.95范围)
                colorProgress = 0.05f + (hue / 360f * 0.9f);
            }
        } else if (selectedTabPosition == 1 && analogTimeEnabled) {
            // 模拟时间选项卡
            int color = handStyleAdapter.color_7;
            // The hand colour is read from the adapter's color_7, where the colour slider stored
            // it, and placed on the bar with the same white, black and hue rule.
            if (color == 0xFFFFFFFF) {
                colorProgress = 1f;
            } else if (color == 0xFF000000) {
                colorProgress = 0f;
            } else {
                float[] hsv = new float[3];
                Color.colorToHSV(color, hsv);
                float hue = hsv[0];
                colorProgress = 0.05f + (hue / 360f * 0.9f);
            }
        } else if (selectedTabPosition == 4 && dialEnabled) {
            // 表盘选项卡
            int color = dialStyleAdapter.color_7;
            if (color == 0xFFFFFFFF) {
                colorProgress = 1f;
            } else if (color == 0xFF000000) {
                colorProgress = 0f;
            } else {
                float[] hsv = new float[3];
                Color.colorToHSV(color, hsv);
                float hue = hsv[0];
                colorProgress = 0.05f + (hue / 360f * 0.9f);
            }
        } else {
            // 没有可编辑的对象，重置滑块状态
            sizeProgress = 0f;
            // With no editable target both sliders are reset to 0.
            colorProgress = 0f;
        }

        // 更新滑块状态
        float finalSizeProgress = sizeProgress;
        // Size is clamped to 0..1 because text sizes outside 12..60 sp would map outside the bar;
        // the colour value already lies in 0..1 by construction. Both updates are posted to the
        // sliders' message queues rather than applied at once.
        verticalSizeSlider.post(() -> {
            verticalSizeSlider.setProgress(Math.max(0f, Math.min(1f, finalSizeProgress)));
        });
        float finalColorProgress = colorProgress;
        verticalColorSlider.post(() -> {
            verticalColorSlider.setProgress(finalColorProgress);
        });
    }

    // 显示保存结果
    private void showSaveResult(boolean success, String message, String watchFaceName) {
        // Success opens a full-screen dialog built from the files saved under watchFaceName;
        // failure shows a short overlay with the message, and watchFaceName is not used there.
        if (success) {
            // 成功时显示预览界面
            Dialog previewDialog = new Dialog(this, R.style.WFFullScreenDialog);
            previewDialog.setContentView(R.layout.dialog_save_preview);

            // 获取预览界面的视图
            ImageView previewImage = previewDialog.findViewById(R.id.previewImage);
            TextView nameText = previewDialog.findViewById(R.id.nameText);
            TextView timeText = previewDialog.findViewById(R.id.timeText);
            TextView hintText = previewDialog.findViewById(R.id.hintText);

            // 设置预览图（从 filesDir 加载）
            File previewFile = new File(getFilesDir(), "watchfaces/" + watchFaceName + "_preview.png");
            // This is the same path saveWatchFace writes its second preview copy to; if the file
            // is missing, the image view is left without a picture.
            if (previewFile.exists()) {
                Glide.with(this)
                        .load(previewFile)
                        .into(previewImage);
            }

            // 设置名称和时间
            nameText.setText(watchFaceName);
            timeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                    .format(new Date()));
            hintText.setText("可在历史记录查看");

            // 设置关闭按钮
            previewDialog.findViewById(R.id.closeButton).setOnClickListener(v -> previewDialog.dismiss());

            // 设置发送按钮
            previewDialog.findViewById(R.id.sendButton).setOnClickListener(v -> {
                SendProgressDialog progressDialog = SendProgressDialog.show(this, watchFaceName, null);
                PathShareCallback.SendCallback callback = new PathShareCallback.SendCallback() {
                    @Override
                    public void onSendProgress(String path, int progress) {
                        progressDialog.onSendProgress(path, progress);
                    }

                    @Override
                    public void onSendFail() {
                        progressDialog.onSendFail();
                    }

                    @Override
                    public void onSuccess() {
                        progressDialog.onSuccess();
                    }
                };

                // Same zip path saveWatchFace writes; the callback only forwards progress, failure
                // and success to the progress dialog, and PathShareManager receives the absolute
                // path.
                File watchFaceFile = new File(getFilesDir(), "watchfaces/" + watchFaceName + ".zip");
                PathShareManager.getInstance().sharePath(watchFaceName, watchFaceFile.getAbsolutePath(), this, callback);
            });

            previewDialog.show();
        } else {
            // 失败时显示结果提示
            saveResultIcon.setImageResource(success ? R.drawable.ic_success : R.drawable.ic_error);
            saveResultText.setText(message);

            saveResultOverlay.setVisibility(View.VISIBLE);
            saveResultOverlay.setAlpha(0f);
            // Alpha is set to 0 before the 300 ms fade-in so the overlay always appears from fully
            // transparent.
            saveResultOverlay.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .start();

            // After 3 s the overlay fades out over 300 ms and is set GONE at the end, so it no
            // longer takes space or touches.
            new android.os.Handler().postDelayed(() -> {
                saveResultOverlay.animate()
                        .alpha(0f)
                        .setDuration(300)
                        .withEndAction(() -> saveResultOverlay.setVisibility(View.GONE))
                        .start();
            }, 3000);
        }
    }

    // 显示正在保存的遮罩
    private void showSavingOverlay(String message) {
        // Wrapped in runOnUiThread so it can be called from any thread; the alpha reset makes each
        // showing fade in from clear.
        runOnUiThread(() -> {
            savingText.setText(message);
            savingOverlay.setVisibility(View.VISIBLE);
            savingOverlay.setAlpha(0f);
            savingOverlay.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .start();
        });
    }

    // 隐藏正在保存的遮罩
    private void hideSavingOverlay() {
        // Visibility is set to GONE only in the end action, so the overlay stays in place until
        // its fade-out finishes.
        runOnUiThread(() -> savingOverlay.animate()
                .alpha(0f)
                .setDuration(300)
                .withEndAction(() -> savingOverlay.setVisibility(View.GONE))
                .start());
    }

    /**
     * Runs the whole export; any exception thrown in the worker's try block, including one
     * rethrown from the UI-thread drawing in saveImage, abandons the rest and shows the failure
     * overlay.
     */
    private void saveWatchFace() {
        // 显示加载动画
        showSavingOverlay("正在保存表盘...");

        // 延迟 300ms 后在后台线程保存
        new Handler().postDelayed(() -> {
            // Runs 300 ms after the overlay starts its 300 ms fade-in; a new single-thread
            // executor is made per save and shut down in finally, so its thread ends after this
            // one job.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> {
                try {
                    // 1. 创建临时目录用于组织文件
                    File tempDir = new File(getCacheDir(), "temp_watchface");
                    // Files left by an earlier save are removed first so the zip holds only this
                    // save's files.
                    if (tempDir.exists()) {
                        deleteDirectory(tempDir);
                    }
                    tempDir.mkdirs();

                    // 2. 创建最终表盘目录（用于存储)
                    File watchFacesDir = new File(getFilesDir(), "watchfaces");
                    if (!watchFacesDir.exists()) {
                        watchFacesDir.mkdirs();
                    }

                    // 3. 准备配置数据
                    String watchFaceId = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                            .format(new Date());
                    // The id is the current time in yyyyMMdd_HHmmss form, and face_ plus the id
                    // names the zip, the preview copy and the history row.
                    String watchFaceName = "face_" + watchFaceId;
                    JSONObject config = new JSONObject();
                    config.put("id", watchFaceId);
                    config.put("name", watchFaceName);

                    // 4. 在主线程绘制表盘预览图
                    CountDownLatch latch = new CountDownLatch(1);
                    // Local holder class because the lambda below can only capture effectively
                    // final locals; bitmap stays null if drawing fails before it is assigned.
                    final class BitmapHolder {
                        Bitmap bitmap;
                    }
                    BitmapHolder holder = new BitmapHolder();

                    // Views may only be drawn on the UI thread, so drawing is posted there while
                    // the worker waits on the latch; countDown sits in finally so an exception in
                    // the drawing still releases the worker.
                    runOnUiThread(() -> {
                        try {
                            holder.bitmap = Bitmap.createBitmap(
                                    previewContainer.getWidth(),
                                    previewContainer.getHeight(),
                                    Bitmap.Config.ARGB_8888
                            );
                            Canvas canvas = new Canvas(holder.bitmap);

                            // For a video background a frame decoded from the file is drawn first;
                            // the player is paused for the decode and started again afterwards.
                            if (previewVideo.getVisibility() == View.VISIBLE) {
                                player.pause();

                                Bitmap frameBitmap = null;
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                try {
                                    String videoPath = previewVideo.getTag().toString();
                                    Log.d("EditWatchFace", "Video path: " + videoPath);
                                    if (videoPath.startsWith("content://") || videoPath.startsWith("file://")) {
                                        retriever.setDataSource(this, android.net.Uri.parse(videoPath));
                                    } else {
                                        retriever.setDataSource(videoPath);
                                    }

                                    String durationStr = retriever.extractMetadata(
                                            MediaMetadataRetriever.METADATA_KEY_DURATION);
                                    Log.d("EditWatchFace", "Video duration: " + durationStr);
                                    // Duration metadata is in milliseconds while getFrameAtTime
                                    // takes microseconds, hence the * 1000: a 10000 ms clip gives
                                    // a random time below 10000000 µs. A missing duration makes
                                    // parseLong throw, which the catch below handles.
                                    long duration = Long.parseLong(durationStr);
                                    long frameTime = (long) (Math.random() * duration * 1000);
                                    Log.d("EditWatchFace", "Random time: " + frameTime);

                                    // 取随机时间点附近的关键帧
                                    frameBitmap = retriever.getFrameAtTime(
                                            frameTime,
                                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                                    );

                                    // OPTION_CLOSEST_SYNC returns the sync frame nearest the
                                    // random time, so the drawn frame can come from a slightly
                                    // different point; a null frame leaves that layer transparent.
                                    if (frameBitmap == null) {
                                        Log.e("EditWatchFace", "Failed to get video frame");
                                    } else {
                                        Log.d("EditWatchFace", "Video frame size: " +
                                                frameBitmap.getWidth() + "x" + frameBitmap.getHeight());
                                    }

                                } catch (Exception e) {
                                    // Decode errors are only logged: the snapshot goes on with
                                    // just the container's drawing, and the retriever is released
                                    // in finally either way.
                                    Log.e("EditWatchFace", "Error getting video frame", e);
                                    e.printStackTrace();
                                } finally {
                                    try {
                                        retriever.release();
                                    } catch (Exception e) {
                                        Log.e("EditWatchFace", "Error releasing retriever", e);
                                    }
                                }

                                if (frameBitmap != null) {
                                    // Centre-crop: the larger of the two ratios makes the frame
                                    // cover the whole bitmap. A 1920x1080 frame in a 400x400
                                    // bitmap gives scale max(0.208, 0.370) = 0.370, a 711x400
                                    // image, and dx = (400 - 711) / 2 ≈ -155, so equal amounts are
                                    // cut from each side.
                                    float scale = Math.max(
                                            (float) holder.bitmap.getWidth() / frameBitmap.getWidth(),
                                            (float) holder.bitmap.getHeight() / frameBitmap.getHeight()
                                    );

                                    android.graphics.Matrix matrix = new android.graphics.Matrix();
                                    matrix.postScale(scale, scale);

                                    float dx = (holder.bitmap.getWidth() - frameBitmap.getWidth() * scale) / 2;
                                    float dy = (holder.bitmap.getHeight() - frameBitmap.getHeight() * scale) / 2;
                                    matrix.postTranslate(dx, dy);

                                    canvas.drawBitmap(frameBitmap, matrix, null);
                                    // The frame is recycled right after drawing; the canvas has
                                    // already copied its pixels.
                                    frameBitmap.recycle();
                                }

                                player.play();
                            }

                            // The container's current drawing, with its background view, dial,
                            // hands and texts, is drawn into a second bitmap and laid over the
                            // frame with SRC_OVER, so its transparent parts let the frame show
                            // through.
                            Bitmap overlayBitmap = Bitmap.createBitmap(
                                    previewContainer.getWidth(),
                                    previewContainer.getHeight(),
                                    Bitmap.Config.ARGB_8888
                            );
                            Canvas overlayCanvas = new Canvas(overlayBitmap);
                            previewContainer.draw(overlayCanvas);

                            Paint paint = new Paint();
                            paint.setXfermode(new android.graphics.PorterDuffXfermode(
                                    android.graphics.PorterDuff.Mode.SRC_OVER));
                            canvas.drawBitmap(overlayBitmap, 0, 0, paint);

                            overlayBitmap.recycle();

                        } finally {
                            // Releases the worker whether or not the drawing succeeded.
                            latch.countDown();
                        }
                    });

                    // The worker blocks here until the UI-thread drawing has finished.
                    latch.await();

                    // 保存预览图到两个位置
                    if (holder.bitmap != null) {
                        // 1. 保存到临时目录（用于 ZIP）
                        File previewFile = new File(tempDir, "preview.png");
                        // One copy goes into the package as preview.png; a second copy named
                        // <name>_preview.png stays in the watchfaces folder for the history row
                        // and the success dialog.
                        FileOutputStream fos = new FileOutputStream(previewFile);
                        holder.bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();

                        // 2. 保存到 filesDir 作为预览图
                        File previewImageFile = new File(watchFacesDir, watchFaceName + "_preview.png");
                        fos = new FileOutputStream(previewImageFile);
                        holder.bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();

                        // Recycled only after both PNG files are written, since each compress call
                        // reads the same pixels.
                        holder.bitmap.recycle();
                        config.put("preview", "preview.png");
                    }

                    // 6. 准备配置数据
                    JSONArray viewInfos = new JSONArray();
                    // The array is attached now and filled afterwards; config holds this same
                    // array object, so later entries still appear in config.json. Entries are
                    // appended in the order background, dial, time, date, week, then the three
                    // hands.
                    config.put("viewInfos", viewInfos);

                    // 7. 保存背景信息
                    JSONObject backgroundInfo = new JSONObject();
                    // For video, the original file is copied through the ContentResolver, from the
                    // URI held in the player view's tag, into background.mp4 in 8 KB chunks.
                    if (previewVideo.getVisibility() == View.VISIBLE) {
                        // 保存视频文件到临时目录
                        try (InputStream inputStream = getContentResolver().openInputStream(
                                android.net.Uri.parse(previewVideo.getTag().toString()));
                             FileOutputStream outputStream = new FileOutputStream(new File(tempDir, "background.mp4"))) {
                            byte[] buffer = new byte[8192];
                            int length;
                            while ((length = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, length);
                            }
                        }

                        // 记录视频配置
                        backgroundInfo.put("type", "video");
                        JSONObject content = new JSONObject();
                        backgroundInfo.put("content", content);
                        JSONArray paths = new JSONArray();
                        paths.put("background.mp4");
                        content.put("paths", paths);
                        content.put("repeatMode", 1);
                        content.put("resizeMode", 3);
                        JSONObject layoutParams = new JSONObject();
                        // -1 is MATCH_PARENT in Android layout params, so the background fills the
                        // whole face; the text entries below use -2, WRAP_CONTENT.
                        layoutParams.put("width", -1);
                        layoutParams.put("height", -1);
                        content.put("layoutParams", layoutParams);
                    } else {
                        // 保存图片文件到临时目录
                        File imageFile = new File(tempDir, "background.png");
                        // For an image, the original bytes are copied unchanged from the URI in
                        // the image view's tag into a file named background.png.
                        try (InputStream inputStream = getContentResolver().openInputStream(
                                android.net.Uri.parse(previewImage.getTag().toString()));
                             FileOutputStream outputStream = new FileOutputStream(imageFile)) {
                            byte[] buffer = new byte[8192];
                            int length;
                            while ((length = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, length);
                            }
                        }

                        // 记录图片配置
                        backgroundInfo.put("type", "image");
                        JSONObject content = new JSONObject();
                        content.put("path", "background.png");
                        content.put("scaleType", "fit_xy");
                        backgroundInfo.put("content", content);
                        JSONObject layoutParams = new JSONObject();
                        layoutParams.put("width", -1);
                        layoutParams.put("height", -1);
                        content.put("layoutParams", layoutParams);
                    }
                    viewInfos.put(backgroundInfo);


                    // saveImage writes the dial centred on a container-size canvas, so its saved
                    // position does not depend on where it sits on screen.
                    if (dialEnabled) {
                        // 保存表盘图片到临时目录
                        File dialFile = new File(tempDir, "dial.png");
                        saveImage(dialPreView, dialFile);

                        // 添加表盘配置
                        JSONObject dialInfo = new JSONObject();
                        dialInfo.put("type", "image");
                        JSONObject content = new JSONObject();
                        content.put("scaleType", "fit_xy");
                        content.put("path", "dial.png");
                        dialInfo.put("content", content);
                        JSONObject layoutParams = new JSONObject();
                        layoutParams.put("width", -1);
                        layoutParams.put("height", -1);
                        content.put("layoutParams", layoutParams);
                        viewInfos.put(dialInfo);
                    }

                    // 8. 保存时间信息
                    if (currentTimeFormat != TIME_FORMAT_HIDDEN) {
                        JSONObject timeInfo = new JSONObject();
                        timeInfo.put("type", "time_text");
                        JSONObject content = new JSONObject();
                        content.put("type", "date_format");
                        // Alpha is masked off and the rest printed as six hex digits, e.g.
                        // 0xFFFF8800 becomes #FF8800; textSize is getTextSize in pixels, rounded,
                        // not sp.
                        content.put("textColor", String.format("#%06X", (0xFFFFFF & timePreview.getCurrentTextColor())));
                        content.put("textSize", Math.round(timePreview.getTextSize()));
                        timeInfo.put("content", content);

                        JSONObject layoutParams = new JSONObject();
                        layoutParams.put("width", -2);
                        layoutParams.put("height", -2);
                        layoutParams.put("alignParentLeft", "true");
                        layoutParams.put("alignParentTop", "true");
                        // Margins are the dragged X and Y in container pixels, which equal
                        // watch-face pixels because onCreate sized the container to the face
                        // resolution.
                        layoutParams.put("marginLeft", Math.round(timePreview.getX()));
                        layoutParams.put("marginTop", Math.round(timePreview.getY()));
                        content.put("layoutParams", layoutParams);

                        // Patterns mirror the formats shown by updateAnalogClock, so the saved
                        // text matches the preview; hh:mm a corresponds to the 12-hour preview and
                        // its AM/PM suffix.
                        switch (currentTimeFormat) {
                            case TIME_FORMAT_12_HOUR:
                                content.put("formatPattern", "hh:mm a");
                                break;
                            case TIME_FORMAT_WITH_SECONDS:
                                content.put("formatPattern", "HH:mm:ss");
                                break;
                            default: // TIME_FORMAT_24_HOUR
                                content.put("formatPattern", "HH:mm");
                                break;
                        }
                        viewInfos.put(timeInfo);
                    }

                    // 9. 保存日期信息
                    if (currentDateFormat != DATE_FORMAT_HIDDEN) {
                        // Written whenever currentDateFormat is not hidden, which in this class
                        // happens exactly when dateEnabled is true.
                        JSONObject dateInfo = new JSONObject();
                        dateInfo.put("type", "time_text");
                        JSONObject content = new JSONObject();
                        content.put("type", "date_format");
                        content.put("textColor", String.format("#%06X", (0xFFFFFF & datePreview.getCurrentTextColor())));
                        content.put("textSize", Math.round(datePreview.getTextSize()));
                        dateInfo.put("content", content);

                        JSONObject layoutParams = new JSONObject();
                        layoutParams.put("width", -2);
                        layoutParams.put("height", -2);
                        layoutParams.put("alignParentLeft", "true");
                        layoutParams.put("alignParentTop", "true");
                        layoutParams.put("marginLeft", Math.round(datePreview.getX()));
                        layoutParams.put("marginTop", Math.round(datePreview.getY()));
                        content.put("layoutParams", layoutParams);

                        String pattern;
                        switch (currentDateFormat) {
                            case DATE_FORMAT_MONTH_FIRST:
                                pattern = "MM/dd/yyyy";
                                break;
                            case DATE_FORMAT_CHINESE:
                                // M and d are unpadded here, just as the Chinese preview uses %d
                                // for month and day.
                                pattern = "yyyy年M月d日";
                                break;
                            case DATE_FORMAT_SHORT:
                                pattern = "MM-dd";
                                break;
                            default:
                                pattern = "yyyy-MM-dd";
                                break;
                        }
                        content.put("formatPattern", pattern);
                        viewInfos.put(dateInfo);
                    }

                    // 10. 保存星期信息
                    if (currentWeekFormat != WEEK_FORMAT_HIDDEN) {
                        JSONObject weekInfo = new JSONObject();
                        weekInfo.put("type", "time_text");
                        JSONObject content = new JSONObject();
                        // The weekday entry uses type week and carries the seven names of the
                        // chosen array as replaceTxt, Sunday first, in the same order as
                        // DAY_OF_WEEK - 1.
                        content.put("type", "week");
                        content.put("textColor", String.format("#%06X", (0xFFFFFF & weekPreview.getCurrentTextColor())));
                        content.put("textSize", Math.round(weekPreview.getTextSize()));
                        weekInfo.put("content", content);

                        JSONObject layoutParams = new JSONObject();
                        layoutParams.put("width", -2);
                        layoutParams.put("height", -2);
                        layoutParams.put("alignParentLeft", "true");
                        layoutParams.put("alignParentTop", "true");
                        layoutParams.put("marginLeft", Math.round(weekPreview.getX()));
                        layoutParams.put("marginTop", Math.round(weekPreview.getY()));
                        content.put("layoutParams", layoutParams);

                        String[] weekArray;
                        switch (currentWeekFormat) {
                            case WEEK_FORMAT_SHORT:
                                weekArray = weekDaysShort;
                                break;
                            case WEEK_FORMAT_ENGLISH:
                                weekArray = weekDaysEnglish;
                                break;
                            case WEEK_FORMAT_SHORT_ENGLISH:
                                weekArray = weekDaysShortEnglish;
                                break;
                            default: // WEEK_FORMAT_CHINESE
                                weekArray = weekDaysChinese;
                                break;
                        }

                        JSONArray replaceTxt = new JSONArray();
                        for (String day : weekArray) {
                            replaceTxt.put(day);
                        }
                        content.put("replaceTxt", replaceTxt);
                        viewInfos.put(weekInfo);
                    }

                    // 11. 如果启用了模拟时钟
                    if (analogTimeEnabled) {
                        // 保存时针
                        File hourFile = new File(tempDir, "hour_hand.png");
                        // Each hand is saved upright, since saveImage clears rotation for the
                        // snapshot, centred on a full-face canvas with MATCH_PARENT params; only
                        // the second hand also gets isRounding.
                        saveImage(hourHand, hourFile);
                        JSONObject hourInfo = new JSONObject();
                        hourInfo.put("type", "time_image");
                        JSONObject hourContent = new JSONObject();
                        hourContent.put("type", "hour_hand");
                        hourContent.put("scaleType", "fit_xy");
                        hourContent.put("path", "hour_hand.png");
                        hourInfo.put("content", hourContent);
                        JSONObject hourLayoutParams = new JSONObject();
                        hourLayoutParams.put("width", -1);
                        hourLayoutParams.put("height", -1);
                        hourContent.put("layoutParams", hourLayoutParams);
                        viewInfos.put(hourInfo);

                        // 保存分针
                        File minuteFile = new File(tempDir, "minute_hand.png");
                        saveImage(minuteHand, minuteFile);
                        JSONObject minuteInfo = new JSONObject();
                        minuteInfo.put("type", "time_image");
                        JSONObject minuteContent = new JSONObject();
                        minuteContent.put("type", "minute_hand");
                        minuteContent.put("scaleType", "fit_xy");
                        minuteContent.put("path", "minute_hand.png");
                        minuteInfo.put("content", minuteContent);
                        JSONObject minuteLayoutParams = new JSONObject();
                        minuteLayoutParams.put("width", -1);
                        minuteLayoutParams.put("height", -1);
                        minuteContent.put("layoutParams", minuteLayoutParams);
                        viewInfos.put(minuteInfo);

                        // 保存秒针
                        File secondFile = new File(tempDir, "second_hand.png");
                        saveImage(secondHand, secondFile);
                        JSONObject secondInfo = new JSONObject();
                        secondInfo.put("type", "time_image");
                        JSONObject secondContent = new JSONObject();
                        secondContent.put("type", "second_hand");
                        secondContent.put("scaleType", "fit_xy");
                        secondContent.put("path", "second_hand.png");
                        secondContent.put("isRounding", "true");
                        secondInfo.put("content", secondContent);
                        JSONObject secondLayoutParams = new JSONObject();
                        secondLayoutParams.put("width", -1);
                        secondLayoutParams.put("height", -1);
                        secondContent.put("layoutParams", secondLayoutParams);
                        viewInfos.put(secondInfo);
                    }

                    // 12. 保存配置文件到临时目录
                    File configFile = new File(tempDir, "config.json");
                    // Pretty-printed with a two-space indent; it is written after every other
                    // file, so it can list them all.
                    try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(configFile))) {
                        writer.write(config.toString(2));
                    }

                    File zipFile = new File(watchFacesDir, watchFaceName + ".zip");
                    // Entries are named relative to tempDir, so config.json and the images sit at
                    // the archive root.
                    zipDirectory(tempDir, zipFile);

                    // 创建并保存 WatchFaceHistory 实例
                    WatchFaceHistory history = new WatchFaceHistory(
                            watchFaceName,
                            new File(watchFacesDir, watchFaceName + "_preview.png").getAbsolutePath(),
                            zipFile.getAbsolutePath()
                    );
                    // The row holds absolute paths of the preview copy and the zip; it is inserted
                    // on the worker thread before the temp folder is deleted.
                    AppDatabase.getEditInstance(EditWatchFaceActivity.this).watchFaceHistoryDao().insert(history);

                    // 13. 删除临时目录
                    deleteDirectory(tempDir);

                    // 显示成功结果
                    runOnUiThread(() -> {
                        // The name is passed so the dialog can rebuild the preview and zip paths
                        // from it.
                        hideSavingOverlay();
                        showSaveResult(true, "表盘保存成功！\n请到历史记录查看", watchFaceName);
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    // 显示失败结果
                    runOnUiThread(() -> {
                        hideSavingOverlay();
                        // String concatenation prints null after the fixed prefix when the
                        // exception carries no message.
                        showSaveResult(false, "保存失败，请重试！\n" + e.getMessage(), null);
                    });
                } finally {
                    // Runs after both success and failure, so the executor's thread always ends.
                    executor.shutdown();
                }
            });
        }, 300);
    }

    // 将视图居中绘制到与预览容器同尺寸的图片并保存
    private void saveImage(View view, File outputFile) throws Exception {
        // Called on the worker thread; it returns after writing a container-size PNG with the view
        // drawn at its centre, and a RuntimeException thrown during drawing on the UI thread is
        // rethrown here.
        int containerWidth = previewContainer.getWidth();
        int containerHeight = previewContainer.getHeight();

        // 创建一个与容器大小相同的位图
        Bitmap exportBitmap = Bitmap.createBitmap(
                containerWidth,
                containerHeight,
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(exportBitmap);

        // 视图只在主线程上读写和绘制
        CountDownLatch latch = new CountDownLatch(1);
        // One-slot array so the UI-thread lambda can hand a RuntimeException back to the waiting
        // worker, which rethrows it after the latch opens.
        RuntimeException[] error = new RuntimeException[1];
        runOnUiThread(() -> {
            try {
                // 保存原始状态
                float originalRotation = view.getRotation();
                // Rotation is cleared for the snapshot, and rotation and position are put back at
                // the end of the same UI-thread task.
                float originalX = view.getX();
                float originalY = view.getY();

                // 重置状态以进行绘制
                view.setRotation(0f);
        
                // 计算视图应该在画布中的位置
                Matrix matrix = new Matrix();
                // Offset that centres the view: a 20x200 hand in a 400x400 container is drawn at
                // (400/2 - 10, 400/2 - 100) = (190, 100).
                matrix.postTranslate(
                        (containerWidth / 2f) - (view.getWidth() / 2f),
                        (containerHeight / 2f) - (view.getHeight() / 2f)
                );

                // 创建视图的位图
                Bitmap viewBitmap = Bitmap.createBitmap(
                        view.getWidth(),
                        view.getHeight(),
                        Bitmap.Config.ARGB_8888
                );
                Canvas viewCanvas = new Canvas(viewBitmap);
                // The view is drawn into its own bitmap first, then copied onto the export canvas
                // with the centring matrix.
                view.draw(viewCanvas);

                // 将视图位图绘制到导出位图上
                canvas.drawBitmap(viewBitmap, matrix, null);
                viewBitmap.recycle();

                // 恢复原始状态
                view.setRotation(originalRotation);
                view.setX(originalX);
                view.setY(originalY);
            } catch (RuntimeException e) {
                error[0] = e;
            } finally {
                latch.countDown();
            }
        });
        latch.await();
        if (error[0] != null) {
            throw error[0];
        }

        // 保存最终的位图
        FileOutputStream fos = new FileOutputStream(outputFile);
        // PNG is lossless and ignores the quality value; areas outside the view stay transparent
        // in the file.
        exportBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.close();
        exportBitmap.recycle();
    }

    // 压缩文件夹
    private void zipDirectory(File sourceDir, File zipFile) throws IOException {
        // Each top-level file or folder of sourceDir is added under its own name, in the order
        // listFiles returns them.
        FileOutputStream fos = new FileOutputStream(zipFile);
        ZipOutputStream zos = new ZipOutputStream(fos);

        File[] files = sourceDir.listFiles();
        if (files != null) {
            for (File file : files) {
                addToZip(file, file.getName(), zos);
            }
        }

        zos.close();
        fos.close();
    }

    /**
     * Recurses into folders and builds slash-separated entry names, so x.png inside folder a
     * becomes a/x.png; folders get no entry of their own, so an empty folder does not appear in
     * the archive.
     */
    private void addToZip(File file, String fileName, ZipOutputStream zos) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addToZip(child, fileName + "/" + child.getName(), zos);
                }
            }
        } else {
            FileInputStream fis = new FileInputStream(file);

            zos.putNextEntry(new ZipEntry(fileName));

            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the file, which ends the copy; each file becomes one
            // entry closed before the next begins.
            while ((length = fis.read(buffer)) >= 0) {
                zos.write(buffer, 0, length);
            }

            fis.close();
            zos.closeEntry();
        }
    }

    // 删除目录
    private void deleteDirectory(File directory) {
        // Children are deleted before the folder itself because File.delete fails on a folder that
        // is not empty; the results of delete are not checked.
        if (directory.exists()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteDirectory(file);
                    } else {
                        file.delete();
                    }
                }
            }
            directory.delete();
        }
    }

    /**
     * The guard and flag stop scroll events from starting a second request while one is pending;
     * Retrofit's enqueue delivers callbacks on the Android main thread, where the list, adapter
     * and flags are updated.
     */
    private void loadHandStyles() {
        if (handIsLoading) return;
        handIsLoading = true;

        NetworkClient.getApiService(this)
                .getStyles(WatchFaceConfig.resolution, "0", handCurrentPage, PAGE_SIZE)
                .enqueue(new Callback<StyleListResponse>() {
            @Override
            public void onResponse(Call<StyleListResponse> call, Response<StyleListResponse> response) {
                // Cleared first so every outcome, including a non-200 code, allows the next scroll
                // to request again.
                handIsLoading = false;
                if (response.isSuccessful() && response.body() != null) {
                    StyleListResponse list = response.body();
                    if (list.getCode() == 200) {
                        List<StyleResponse> newStyles = list.getData();
                        if (null != newStyles && !newStyles.isEmpty()) {
                            handStyles.addAll(newStyles);
                            handStyleAdapter.notifyDataSetChanged(); // 刷新显示
                            // The 4 local entries are left out of the count: after page 1 brings 6
                            // items, 10 - 4 = 6 < total 20, so more remain and the page becomes 2;
                            // with a total of 6, paging stops.
                            handHasMoreData = (handStyles.size() - 4) < list.getTotal(); // 检查是否还有更多数据
                            if (handHasMoreData) {
                                handCurrentPage++;
                            }
                        } else {
                            // An empty or null page ends paging for the hand grid.
                            handHasMoreData = false;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<StyleListResponse> call, Throwable t) {
                // The page number is kept on failure, so the next scroll to the end asks for the
                // same page again.
                handIsLoading = false;
                Toast.makeText(EditWatchFaceActivity.this, "加载失败,稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same paging as loadHandStyles, but with type 1 and the 5 local dial entries left out of the
     * count.
     */
    private void loadDialStyles() {
        if (dialIsLoading) return;
        dialIsLoading = true;

        NetworkClient.getApiService(this)
                .getStyles(WatchFaceConfig.resolution, "1", dialCurrentPage, PAGE_SIZE)
                .enqueue(new Callback<StyleListResponse>() {
            @Override
            public void onResponse(Call<StyleListResponse> call, Response<StyleListResponse> response) {
                dialIsLoading = false;
                if (response.isSuccessful() && response.body() != null) {
                    StyleListResponse list = response.body();
                    if (list.getCode() == 200) {
                        List<StyleResponse> newStyles = list.getData();
                        if (null != newStyles && !newStyles.isEmpty()){
                            dialStyles.addAll(newStyles);
                            dialStyleAdapter.notifyDataSetChanged();
                            // E.g. 5 local entries plus 6 fetched give 11 - 5 = 6; a server total
                            // of 6 ends paging, a larger total moves on to the next page.
                            dialHasMoreData = (dialStyles.size() - 5) < list.getTotal();
                            if (dialHasMoreData) {
                                dialCurrentPage++;
                            }
                        }else {
                            dialHasMoreData = false;
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<StyleListResponse> call, Throwable t) {
                dialIsLoading = false;
                Toast.makeText(EditWatchFaceActivity.this, "加载失败,稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Puts every panel and the sliders back to hidden with no editing target, then opens only the
     * chosen tab's panel and shows sliders only if that element is enabled; the final
     * updateSliderStates moves the sliders to the new target's values.
     */
    private void selectTab(int position) {
        selectedTabPosition = position;

        // 更新标签样式
        for (int i = 0; i < tabs.length; i++) {
            if (i == position) {
                // The selected tab gets wf_primary and a visible indicator; the others use
                // INVISIBLE rather than GONE, so their indicators keep their layout space.
                tabTexts[i].setTextColor(getResources().getColor(R.color.wf_primary));
                tabIndicators[i].setVisibility(View.VISIBLE);
            } else {
                tabTexts[i].setTextColor(getResources().getColor(R.color.wf_on_surface_medium));
                tabIndicators[i].setVisibility(View.INVISIBLE);
            }
        }

        // 隐藏所有面板和滑块容器
        timeOptions.setVisibility(View.GONE);
        analogTimeOptions.setVisibility(View.GONE);
        dateOptions.setVisibility(View.GONE);
        weekOptions.setVisibility(View.GONE);
        dialOptions.setVisibility(View.GONE);
        slidersContainer.setVisibility(View.GONE);
        // Cleared so the size slider has no effect on tabs without a text target; cases 0, 2 and 3
        // set it again when their text is enabled.
        currentEditingView = null;

        // 根据是否启用显示滑块容器
        switch (position) {
            case 0:  // 数字时间
                timeOptions.setVisibility(View.VISIBLE);
                // The digital tab checks the format field itself, since there is no separate
                // enable flag for the time.
                if (currentTimeFormat != TIME_FORMAT_HIDDEN) {
                    slidersContainer.setVisibility(View.VISIBLE);
                    verticalSizeSlider.setVisibility(View.VISIBLE);
                    verticalColorSlider.setVisibility(View.VISIBLE);
                    currentEditingView = timePreview;
                }
                break;
            case 1:  // 模拟时间
                analogTimeOptions.setVisibility(View.VISIBLE);
                if (analogTimeEnabled) {
                    slidersContainer.setVisibility(View.VISIBLE);
                    // The hands, like the dial in case 4, only have a colour slider, because they
                    // are images without a text size.
                    verticalSizeSlider.setVisibility(View.GONE);
                    verticalColorSlider.setVisibility(View.VISIBLE);
                }
                break;
            case 2:  // 日期
                dateOptions.setVisibility(View.VISIBLE);
                if (dateEnabled) {
                    slidersContainer.setVisibility(View.VISIBLE);
                    verticalSizeSlider.setVisibility(View.VISIBLE);
                    verticalColorSlider.setVisibility(View.VISIBLE);
                    currentEditingView = datePreview;
                }
                break;
            case 3:  // 星期
                weekOptions.setVisibility(View.VISIBLE);
                if (weekEnabled) {
                    slidersContainer.setVisibility(View.VISIBLE);
                    verticalSizeSlider.setVisibility(View.VISIBLE);
                    verticalColorSlider.setVisibility(View.VISIBLE);
                    currentEditingView = weekPreview;
                }
                break;
            case 4:  // 表盘
                dialOptions.setVisibility(View.VISIBLE);
                if (dialEnabled) {
                    slidersContainer.setVisibility(View.VISIBLE);
                    verticalSizeSlider.setVisibility(View.GONE);
                    verticalColorSlider.setVisibility(View.VISIBLE);
                }
                break;
        }
        // 更新滑块状态
        updateSliderStates();
    }
}
