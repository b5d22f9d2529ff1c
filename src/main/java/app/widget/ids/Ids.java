/*
 * Collects named int ids as public static final fields of a final class with no methods. Most
 * fields get their values in their declarations and are inlined by the compiler into any class
 * that uses them. Six fields are blank finals set in the static block at the end, so callers read
 * those from this class at runtime. Nothing here changes after class initialization.
 */
package app.widget.ids;

public final class Ids {

    /**
     * Initialized constants like this one are copied into callers at compile time, so editing a
     * value here affects other classes only once they are recompiled.
     */
    public static final int action0 = 2131296306;
    public static final int action_bar = 2131296307;
    public static final int action_bar_activity_content = 2131296308;
    public static final int action_bar_container = 2131296309;
    public static final int action_bar_root = 2131296310;
    public static final int action_bar_spinner = 2131296311;
    public static final int action_bar_subtitle = 2131296312;
    public static final int action_bar_title = 2131296313;
    public static final int action_context_bar = 2131296315;
    public static final int action_divider = 2131296316;
    public static final int action_menu_divider = 2131296318;
    public static final int action_menu_presenter = 2131296319;
    public static final int action_mode_bar = 2131296320;
    public static final int action_mode_bar_stub = 2131296321;
    public static final int action_mode_close_button = 2131296322;
    public static final int activity_chooser_view_content = 2131296326;
    public static final int add = 2131296336;
    public static final int alertTitle = 2131296346;
    /**
     * Declared between alertTitle and always, out of alphabetical order; declaration order has no
     * effect on constant fields.
     */
    public static final int cancel_action = 2131296438;
    public static final int always = 2131296349;
    public static final int beginning = 2131296389;
    public static final int bottom = 2131296394;
    public static final int buttonPanel = 2131296434;
    /**
     * Blank final with no initializer, so it is not a constant expression: its value comes from
     * the static block, is read at runtime, and cannot serve as a switch case label.
     */
    public static final int cancelIcon;
    public static final int checkbox = 2131296483;
    public static final int chronometer = 2131296491;
    public static final int collapseActionView = 2131296503;
    /**
     * Also a blank final filled in by the static block; code comparing a view id against it has to
     * use an if comparison rather than a switch case.
     */
    public static final int container;
    public static final int contentLayout;
    public static final int contentPanel = 2131296511;
    public static final int custom = 2131296524;
    public static final int customPanel = 2131296526;
    public static final int decor_content_parent = 2131296535;
    public static final int default_activity_button = 2131296537;
    /**
     * Blank final like cancelIcon, assigned in the static block rather than inlined.
     */
    public static final int defaultToolbar;
    public static final int disableHome = 2131296553;
    public static final int edit_query = 2131296594;
    public static final int end = 2131296602;
    public static final int end_padder = 2131296604;
    public static final int expand_activities_button = 2131296659;
    public static final int expanded_menu = 2131296661;
    public static final int home = 2131296727;
    public static final int homeAsUp = 2131296728;
    /**
     * Blank final; reading it forces initialization of Ids if that has not happened yet.
     */
    public static final int icon;
    public static final int ifRoom = 2131296748;
    public static final int image = 2131296751;
    public static final int info = 2131296762;
    /**
     * Last of the six blank finals, set at the end of the static block.
     */
    public static final int jellyView;
    public static final int line1 = 2131296849;
    public static final int line3 = 2131296850;
    public static final int listMode = 2131296856;
    public static final int list_item = 2131296857;
    public static final int media_actions = 2131296959;
    public static final int middle = 2131296966;
    public static final int multiply = 2131297007;
    public static final int never = 2131297034;
    public static final int none = 2131297041;
    public static final int normal = 2131297042;
    public static final int parentPanel = 2131297067;
    public static final int progress_circular = 2131297119;
    public static final int progress_horizontal = 2131297120;
    public static final int radio = 2131297133;
    public static final int screen = 2131297334;
    public static final int scrollIndicatorDown = 2131297337;
    public static final int scrollIndicatorUp = 2131297338;
    public static final int scrollView = 2131297340;
    public static final int search_badge = 2131297344;
    public static final int search_bar = 2131297345;
    public static final int search_button = 2131297346;
    public static final int search_close_btn = 2131297347;
    public static final int search_edit_frame = 2131297348;
    public static final int search_go_btn = 2131297349;
    public static final int search_mag_icon = 2131297350;
    public static final int search_plate = 2131297351;
    public static final int search_src_text = 2131297352;
    public static final int search_voice_btn = 2131297353;
    public static final int select_dialog_listview = 2131297356;
    public static final int shortcut = 2131297362;
    public static final int showCustom = 2131297363;
    public static final int showHome = 2131297364;
    public static final int showTitle = 2131297365;
    public static final int spacer = 2131297387;
    public static final int split_action_bar = 2131297392;
    public static final int src_atop = 2131297400;
    public static final int src_in = 2131297401;
    public static final int src_over = 2131297402;
    public static final int status_bar_latest_event_content = 2131297413;
    public static final int submenuarrow = 2131297424;
    public static final int submit_area = 2131297425;
    public static final int tabMode = 2131297462;
    public static final int text = 2131297479;
    public static final int text2 = 2131297480;
    public static final int textSpacerNoButtons = 2131297482;
    public static final int time = 2131297509;
    public static final int title = 2131297513;
    public static final int title_template = 2131297515;
    public static final int top = 2131297524;
    public static final int topPanel = 2131297525;
    public static final int up = 2131297661;
    public static final int useLogo = 2131297664;
    public static final int withText = 2131297700;
    public static final int wrap_content = 2131297705;

    static {
        // Runs once at class initialization and assigns each of the six blank finals exactly once,
        // as the compiler requires; after this block none of them can change.
        cancelIcon = 2131296437;
        container = 2131296507;
        contentLayout = 2131296510;
        defaultToolbar = 2131296536;
        icon = 2131296741;
        jellyView = 2131296833;
    }

}
