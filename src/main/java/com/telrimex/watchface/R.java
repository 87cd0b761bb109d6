package com.telrimex.watchface;

/**
 * 表盘应用的资源 ID。
 */
public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static int dialStyle = 2130969056;
        public static int handStyle = 2130969221;
        public static int handType = 2130969222;
        public static int isLargePreview = 2130969277;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_watch_face_main = 2131558500;

        // AI 创作相关布局
        public static int activity_generate = 2131558459;
        public static int activity_generate_history = 2131558460;
        public static int activity_preview = 2131558479;
        public static int activity_style_market = 2131558495;
        public static int dialog_save_preview = 2131558531;
        public static int item_style_market = 2131558579;
        public static int item_generate_history = 2131558568;
        public static int item_prompt = 2131558574;
        public static int dialog_progress = 2131558530;

        public static int activity_edit_watch_face = 2131558455;
        public static int activity_local_picker = 2131558465;
        public static int activity_watch_face_history = 2131558499;
        public static int dialog_media_type = 2131558529;
        public static int dialog_send_progress = 2131558532;
        public static int dialog_watch_face_preview = 2131558533;
        public static int item_dial_style = 2131558566;
        public static int item_watch_face_history = 2131558581;
    }

    public static final class id {
        private id() {
        }

        // ========== 主页面 Tab 相关 ID ==========

        // Tab 容器
        public static int tab_dial = 2131362880;
        public static int tab_analog = 2131362874;
        public static int tab_digital = 2131362883;
        public static int tab_date = 2131362877;
        public static int tab_week = 2131362890;

        // Tab 文字和指示器
        public static int tab_dial_text = 2131362882;
        public static int tab_dial_indicator = 2131362881;
        public static int tab_analog_text = 2131362876;
        public static int tab_analog_indicator = 2131362875;
        public static int tab_digital_text = 2131362885;
        public static int tab_digital_indicator = 2131362884;
        public static int tab_date_text = 2131362879;
        public static int tab_date_indicator = 2131362878;
        public static int tab_week_text = 2131362892;
        public static int tab_week_indicator = 2131362891;

        // 表盘选择相关
        public static int dialPreview = 2131362095;
        public static int dialPreView = 2131362094;
        public static int dialOptions = 2131362093;
        public static int dialName = 2131362092;
        public static int dialStyleGrid = 2131362096;
        public static int dialStyleRefreshLayout = 2131362097;

        // 模拟时间相关
        public static int analogTimeOptions = 2131361884;
        public static int analogTimeContainer = 2131361883;
        public static int handStyleGrid = 2131362291;
        public static int handStyleRefreshLayout = 2131362292;
        public static int hourHand = 2131362317;
        public static int minuteHand = 2131362527;
        public static int secondHand = 2131362770;
        public static int dot = 2131362114;
        // 数字时间相关
        public static int timeOptions = 2131362935;
        public static int timePreview = 2131362936;
        public static int timeText = 2131362937;
        public static int timeFormatGroup = 2131362934;
        public static int format24Hour = 2131362251;
        public static int format12Hour = 2131362250;
        public static int formatWithSeconds = 2131362262;
        public static int formatHidden = 2131362254;

        // 日期相关
        public static int dateOptions = 2131362061;
        public static int datePreview = 2131362062;
        public static int dateFormatGroup = 2131362060;
        public static int formatYearFirst = 2131362263;
        public static int formatMonthFirst = 2131362255;
        public static int formatShort = 2131362256;
        public static int formatDateHidden = 2131362253;

        // 星期相关
        public static int weekOptions = 2131363036;
        public static int weekPreview = 2131363037;
        public static int weekFormatGroup = 2131363035;
        public static int formatWeekChinese = 2131362257;
        public static int formatWeekEnglish = 2131362258;
        public static int formatWeekShort = 2131362260;
        public static int formatWeekShortEnglish = 2131362261;
        public static int formatWeekHidden = 2131362259;

        // 风格库相关
        public static int stylePreview = 2131362860;
        public static int styleName = 2131362858;
        public static int styleGrid = 2131362855;
        public static int styleRefreshLayout = 2131362862;

        // AI 创作相关 ID
        public static int titleText = 2131362954;
        public static int backButton = 2131361909;
        public static int inputContainer = 2131362350;
        public static int cardView = 2131361952;
        public static int promptInput = 2131362701;
        public static int promptInputLayout = 2131362702;
        public static int styleChipGroup = 2131362854;
        public static int colorToneChipGroup = 2131361994;
        public static int generateButton = 2131362272;
        public static int loadingContainer = 2131362471;
        public static int progressBar = 2131362695;
        public static int progressText = 2131362698;
        public static int loadingText = 2131362473;
        public static int errorContainer = 2131362157;
        public static int errorText = 2131362158;
        public static int retryButton = 2131362723;
        public static int styleCartoon = 2131362853;
        public static int styleRealistic = 2131362861;
        public static int styleInk = 2131362856;
        public static int stylePixel = 2131362859;
        public static int colorToneVibrant = 2131361997;
        public static int colorToneWarm = 2131361998;
        public static int colorToneCool = 2131361995;
        public static int colorToneMuted = 2131361996;
        public static int promptRecyclerView = 2131362703;
        public static int historyButton = 2131362309;

        // 媒体选择相关 ID
        public static int previewContainer = 2131362690;
        public static int previewImage = 2131362691;
        public static int previewVideo = 2131362692;
        public static int playIcon = 2131362680;
        public static int selectButton = 2131362772;
        public static int deleteButton = 2131362076;
        public static int imageButton = 2131362328;
        public static int videoButton = 2131363011;

        // 生成历史相关 ID
        public static int recyclerView = 2131362712;
        public static int timestampText = 2131362948;
        public static int promptText = 2131362704;
        public static int emptyView = 2131362146;
        public static int videoThumbnail = 2131363014;
        public static int closeButton = 2131361989;
        public static int confirmButton = 2131362012;
        public static int cancelButton = 2131361946;
        public static int clearButton = 2131361982;
        public static int dialogContainer = 2131362099;
        public static int imagePreview = 2131362329;
        public static int videoPreview = 2131363013;
        public static int editButton = 2131362139;
        public static int saveButton = 2131362739;
        public static int sendButton = 2131362778;

        // ========= 发送进度相关 =========
        public static int progressIndicator = 2131362697;

        // 保存预览对话框相关 ID
        public static int saveResultOverlay = 2131362741;
        public static int saveResultIcon = 2131362740;
        public static int saveResultText = 2131362742;
        public static int countdownOverlay = 2131362031;
        public static int countdownText = 2131362032;
        public static int savingOverlay = 2131362746;
        public static int savingText = 2131362747;

        public static int arrow = 2131361895;
        public static int border = 2131361921;
        public static int border_complement = 2131361922;
        public static int border_contrast = 2131361923;
        public static int classic = 2131361980;
        public static int createWatchFaceButton = 2131362038;
        public static int diamond = 2131362101;
        public static int emptyStateContainer = 2131362145;
        public static int fileNameText = 2131362221;
        public static int formatChinese = 2131362252;
        public static int generateCard = 2131362273;
        public static int hintText = 2131362308;
        public static int hour = 2131362316;
        public static int loadingOverlay = 2131362472;
        public static int localMediaCard = 2131362475;
        public static int messageText = 2131362519;
        public static int minute = 2131362526;
        public static int modern = 2131362533;
        public static int nameText = 2131362572;
        public static int progressContainer = 2131362696;
        public static int resultContainer = 2131362720;
        public static int resultIcon = 2131362721;
        public static int resultText = 2131362722;
        public static int second = 2131362769;
        public static int simple = 2131362800;
        public static int slidersContainer = 2131362808;
        public static int styleMarketCard = 2131362857;
        public static int verticalColorSlider = 2131363007;
        public static int verticalSizeSlider = 2131363008;
        public static int videoContainer = 2131363012;
    }

    public static final class drawable {
        private drawable() {
        }

        // 表盘图片
        public static int dial_1 = 2131230871;
        public static int dial_2 = 2131230872;
        public static int dial_3 = 2131230873;
        public static int dial_4 = 2131230874;

        // 指针图片
        public static int hand_1 = 2131230959;
        public static int hand_2 = 2131230963;
        public static int hand_3 = 2131230967;
        public static int hand_1_hour = 2131230960;
        public static int hand_1_minute = 2131230961;
        public static int hand_1_second = 2131230962;
        public static int hand_2_hour = 2131230964;
        public static int hand_2_minute = 2131230965;
        public static int hand_2_second = 2131230966;

        public static int hand_3_hour = 2131230968;
        public static int hand_3_minute = 2131230969;
        public static int hand_3_second = 2131230970;
        public static int bg_dialog = 2131230845;
        public static int ic_close = 2131230987;

        public static int bg_rounded_rectangle = 2131230846;
        public static int error_image = 2131230877;
        public static int ic_arrow_back = 2131230972;
        public static int ic_back = 2131230975;
        public static int ic_check = 2131230983;
        public static int ic_delete = 2131230989;
        public static int ic_error = 2131230992;
        public static int ic_file = 2131230993;
        public static int ic_generate = 2131230997;
        public static int ic_history = 2131230999;
        public static int ic_image = 2131231000;
        public static int ic_play = 2131231012;
        public static int ic_preview = 2131231014;
        public static int ic_prohibited = 2131231017;
        public static int ic_save = 2131231018;
        public static int ic_send = 2131231020;
        public static int ic_settings = 2131231021;
        public static int ic_store = 2131231022;
        public static int ic_success = 2131231023;
        public static int ic_upload = 2131231024;
        public static int ic_video = 2131231025;
        public static int placeholder_image = 2131231107;
        public static int rounded_white_background = 2131231113;
    }

    public static final class string {
        private string() {
        }

        public static int title_back = 2131952384;

        public static int version_format = 2131952415;

        // 历史记录标题
        public static int history_title = 2131951980;

        // 应用名 / 标题
        public static int genera_watch = 2131951966;
        public static int app_name = 2131951663;
    }

    public static final class color {
        private color() {
        }

        public static int wf_background = 2131100523;
        public static int wf_surface = 2131100538;
        public static int wf_primary = 2131100533;
        public static int wf_primary_variant = 2131100534;
        public static int wf_secondary = 2131100535;
        public static int wf_secondary_variant = 2131100536;
        public static int wf_on_primary = 2131100529;
        public static int wf_on_secondary = 2131100530;
        public static int wf_on_background = 2131100528;
        public static int wf_on_surface = 2131100531;
        public static int wf_on_surface_medium = 2131100532;
        public static int wf_card_background = 2131100524;
        public static int wf_card_stroke = 2131100525;
        public static int wf_dialog_background = 2131100526;
        public static int wf_divider = 2131100527;
        public static int wf_status_bar = 2131100537;
        public static int wf_tip_card_background = 2131100539;
        public static int wf_tip_card_text = 2131100540;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int wf_activity_horizontal_margin = 2131166125;
        public static int wf_activity_vertical_margin = 2131166126;
        public static int wf_preview_width = 2131166127;
        public static int dp_20 = 2131165357;
        public static int top_padding = 2131166102;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_WFWatchFace = 2132017822;
        public static int WFDialogTheme = 2132017940;
        public static int WFFullScreenDialog = 2132017941;
        public static int Widget_App_WFCardView = 2132017942;
    }

    public static final class styleable {
        private styleable() {
        }

        public static int ClockHandView_clockHandColor;
        public static int ClockHandView_handStyle = 1;
        public static int ClockHandView_handType = 2;
        public static int ClockHandView_isLargePreview = 3;
        public static int ClockHandView_materialCircleRadius = 4;
        public static int ClockHandView_selectorSize = 5;
        public static int DialView_dialStyle;
        public static int DialView_isLargePreview = 1;
        public static int[] ClockHandView = {2130968887, 2130969221, 2130969222, 2130969277, 2130969465, 2130969729};
        public static int[] DialView = {2130969056, 2130969277};
    }

    public static final class xml {
        private xml() {
        }

        public static int file_paths = 2132148226;
    }
}
