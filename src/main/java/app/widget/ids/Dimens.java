/*
 * Holds named int ids as public static final fields of a final class, with no methods and no state
 * that changes after class initialization. Most fields get their values in their declarations and
 * so are compile-time constants that javac copies into every class that reads them. The last five
 * are blank finals given their values in the static initializer, which makes them ordinary fields
 * read from this class at runtime.
 */
package app.widget.ids;

/**
 * A class used for accessing dimensional resources.
 *
 */
public final class Dimens {

	/**
	 * Each of these initialized fields is a constant expression, so a change to a value here
	 * reaches already-compiled callers only when they are rebuilt; such fields may also serve as
	 * switch case labels or annotation values.
	 */
	public static final int	abc_action_bar_content_inset_material				= 2131165186;
	public static final int	abc_action_bar_content_inset_with_nav				= 2131165187;
	public static final int	abc_action_bar_default_height_material				= 2131165188;
	public static final int	abc_action_bar_default_padding_end_material			= 2131165189;
	public static final int	abc_action_bar_default_padding_start_material		= 2131165190;
	public static final int	abc_action_bar_elevation_material					= 2131165191;
	public static final int	abc_action_bar_icon_vertical_padding_material		= 2131165192;
	public static final int	abc_action_bar_overflow_padding_end_material		= 2131165193;
	public static final int	abc_action_bar_overflow_padding_start_material		= 2131165194;
	public static final int	abc_action_bar_stacked_max_height					= 2131165195;
	public static final int	abc_action_bar_stacked_tab_max_width				= 2131165196;
	public static final int	abc_action_bar_subtitle_bottom_margin_material		= 2131165197;
	public static final int	abc_action_bar_subtitle_top_margin_material			= 2131165198;
	public static final int	abc_action_button_min_height_material				= 2131165199;
	public static final int	abc_action_button_min_width_material				= 2131165200;
	public static final int	abc_action_button_min_width_overflow_material		= 2131165201;
	public static final int	abc_alert_dialog_button_bar_height					= 2131165202;
	/**
	 * Code elsewhere refers to these fields by their exact names, prefixes and suffixes included,
	 * so renaming one breaks every caller at compile time.
	 */
	public static final int	abc_button_inset_horizontal_material				= 2131165204;
	public static final int	abc_button_inset_vertical_material					= 2131165205;
	public static final int	abc_button_padding_horizontal_material				= 2131165206;
	public static final int	abc_button_padding_vertical_material				= 2131165207;
	public static final int	abc_cascading_menus_min_smallest_width				= 2131165208;
	public static final int	abc_config_prefDialogWidth							= 2131165209;
	public static final int	abc_control_corner_material							= 2131165210;
	public static final int	abc_control_inset_material							= 2131165211;
	public static final int	abc_control_padding_material						= 2131165212;
	public static final int	abc_dialog_fixed_height_major						= 2131165214;
	public static final int	abc_dialog_fixed_height_minor						= 2131165215;
	public static final int	abc_dialog_fixed_width_major						= 2131165216;
	public static final int	abc_dialog_fixed_width_minor						= 2131165217;
	public static final int	abc_dialog_min_width_major							= 2131165220;
	public static final int	abc_dialog_min_width_minor							= 2131165221;
	public static final int	abc_dialog_padding_material							= 2131165222;
	public static final int	abc_dialog_padding_top_material						= 2131165223;
	/**
	 * Every field is a plain int whatever its name suggests; the class records nothing about what
	 * kind of value each id refers to, so the caller must know that before using it.
	 */
	public static final int	abc_disabled_alpha_material_dark					= 2131165225;
	public static final int	abc_disabled_alpha_material_light					= 2131165226;
	public static final int	abc_dropdownitem_icon_width							= 2131165227;
	public static final int	abc_dropdownitem_text_padding_left					= 2131165228;
	public static final int	abc_dropdownitem_text_padding_right					= 2131165229;
	public static final int	abc_edit_text_inset_bottom_material					= 2131165230;
	public static final int	abc_edit_text_inset_horizontal_material				= 2131165231;
	public static final int	abc_edit_text_inset_top_material					= 2131165232;
	public static final int	abc_floating_window_z								= 2131165233;
	public static final int	abc_list_item_padding_horizontal_material			= 2131165237;
	public static final int	abc_panel_menu_list_width							= 2131165238;
	public static final int	abc_progress_bar_height_material					= 2131165239;
	public static final int	abc_search_view_preferred_height					= 2131165240;
	public static final int	abc_search_view_preferred_width						= 2131165241;
	public static final int	abc_seekbar_track_background_height_material		= 2131165242;
	public static final int	abc_seekbar_track_progress_height_material			= 2131165243;
	public static final int	abc_select_dialog_padding_start_material			= 2131165244;
	public static final int	abc_switch_padding									= 2131165245;
	public static final int	abc_text_size_body_1_material						= 2131165246;
	public static final int	abc_text_size_body_2_material						= 2131165247;
	public static final int	abc_text_size_button_material						= 2131165248;
	public static final int	abc_text_size_caption_material						= 2131165249;
	public static final int	abc_text_size_display_1_material					= 2131165250;
	public static final int	abc_text_size_display_2_material					= 2131165251;
	public static final int	abc_text_size_display_3_material					= 2131165252;
	public static final int	abc_text_size_display_4_material					= 2131165253;
	public static final int	abc_text_size_headline_material						= 2131165254;
	public static final int	abc_text_size_large_material						= 2131165255;
	public static final int	abc_text_size_medium_material						= 2131165256;
	public static final int	abc_text_size_menu_header_material					= 2131165257;
	public static final int	abc_text_size_menu_material							= 2131165258;
	public static final int	abc_text_size_small_material						= 2131165259;
	public static final int	abc_text_size_subhead_material						= 2131165260;
	public static final int	abc_text_size_subtitle_material_toolbar				= 2131165261;
	public static final int	abc_text_size_title_material						= 2131165262;
	public static final int	abc_text_size_title_material_toolbar				= 2131165263;

	/**
	 * These entries sit outside the abc_ group but are declared the same way, as inlined
	 * constants.
	 */
	public static final int	disabled_alpha_material_dark						= 2131165372;
	public static final int	disabled_alpha_material_light						= 2131165373;

	public static final int	highlight_alpha_material_colored					= 2131165398;
	public static final int	highlight_alpha_material_dark						= 2131165399;

	public static final int	highlight_alpha_material_light						= 2131165400;

	/**
	 * Writing final static instead of static final changes nothing, since Java allows the
	 * modifiers in either order.
	 */
	public final static int	icon_size											= 2131165411;

	public static final int	notification_large_icon_height						= 2131165664;

	public static final int	notification_large_icon_width						= 2131165665;
	public static final int	notification_subtext_size							= 2131165672;

	/**
	 * Blank final: declared without a value, so the compiler requires the static block below to
	 * assign it exactly once. Not being a constant expression, reading it is a real field access
	 * that triggers initialization of Dimens on first use, and it cannot be a switch case label.
	 */
	public final static int	icon_full_size;
	public final static int	icon_padding;

	public final static int	jelly_view_offset;
	public final static int	jelly_view_size;

	public final static int	jelly_view_width;

	static {
		// Runs once, when the class is first initialized, and assigns the five blank finals in
		// declaration order; leaving one unassigned or assigning one twice is a compile error.
		icon_full_size = 2131165409;
		icon_padding = 2131165410;
		jelly_view_offset = 2131165420;
		jelly_view_size = 2131165421;
		jelly_view_width = 2131165422;
	}
}
