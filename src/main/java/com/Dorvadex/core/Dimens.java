/*
 * Holds a fixed table of named int constants, one per dimension entry, with no methods and no
 * state beyond these values. Every field is public static final and set from a literal, so the
 * Java compiler copies each value into any class that reads it; a class compiled against an older
 * copy keeps the old number until it is rebuilt. Fields are listed alphabetically by name, but
 * their values do not follow that order, and no two fields share a value.
 */
package com.Dorvadex.core;

/**
 * Declared final so no subclass can add fields that shadow these names; callers use the fields
 * statically and never need an instance.
 */
public final class Dimens {
    /**
     * The abc_ prefix marks the largest group of names, but its values are scattered rather than
     * ascending: this field is 2131099664 while the next is 2131099649.
     */
    public static final int abc_action_bar_content_inset_material = 2131099664;
    public static final int abc_action_bar_default_height_material = 2131099649;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131099669;
    public static final int abc_action_bar_overflow_padding_end_material = 2131099666;
    public static final int abc_action_bar_overflow_padding_start_material = 2131099670;
    public static final int abc_action_bar_progress_bar_size = 2131099651;
    public static final int abc_action_bar_stacked_max_height = 2131099671;
    public static final int abc_action_bar_stacked_tab_max_width = 2131099672;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131099673;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131099674;
    public static final int abc_action_button_min_height_material = 2131099675;
    public static final int abc_action_button_min_width_material = 2131099676;
    public static final int abc_action_button_min_width_overflow_material = 2131099677;
    /**
     * This holds the smallest value in the class, 2131099648, even though it sits mid-list; the
     * largest, 2131099728, is the last field, so the 79 values fall within an 81-number span that
     * leaves 2131099650 and 2131099665 unassigned.
     */
    public static final int abc_alert_dialog_button_bar_height = 2131099648;
    public static final int abc_button_inset_horizontal_material = 2131099678;
    public static final int abc_button_inset_vertical_material = 2131099679;
    public static final int abc_button_padding_horizontal_material = 2131099680;
    public static final int abc_button_padding_vertical_material = 2131099681;
    public static final int abc_config_prefDialogWidth = 2131099658;
    public static final int abc_control_corner_material = 2131099682;
    public static final int abc_control_inset_material = 2131099683;
    public static final int abc_control_padding_material = 2131099684;
    public static final int abc_dialog_list_padding_vertical_material = 2131099685;
    public static final int abc_dialog_min_width_major = 2131099686;
    public static final int abc_dialog_min_width_minor = 2131099687;
    public static final int abc_dialog_padding_material = 2131099688;
    public static final int abc_dialog_padding_top_material = 2131099689;
    public static final int abc_disabled_alpha_material_dark = 2131099690;
    public static final int abc_disabled_alpha_material_light = 2131099691;
    public static final int abc_dropdownitem_icon_width = 2131099692;
    public static final int abc_dropdownitem_text_padding_left = 2131099693;
    public static final int abc_dropdownitem_text_padding_right = 2131099694;
    public static final int abc_edit_text_inset_bottom_material = 2131099695;
    public static final int abc_edit_text_inset_horizontal_material = 2131099696;
    public static final int abc_edit_text_inset_top_material = 2131099697;
    public static final int abc_floating_window_z = 2131099698;
    public static final int abc_list_item_padding_horizontal_material = 2131099699;
    public static final int abc_panel_menu_list_width = 2131099700;
    public static final int abc_search_view_preferred_width = 2131099701;
    public static final int abc_search_view_text_min_width = 2131099659;
    public static final int abc_switch_padding = 2131099667;
    /**
     * From here through abc_text_size_subhead_material the values run consecutively from
     * 2131099702 to 2131099715, matching name order, while the toolbar-suffixed sizes just after
     * take much lower values and break that run.
     */
    public static final int abc_text_size_body_1_material = 2131099702;
    public static final int abc_text_size_body_2_material = 2131099703;
    public static final int abc_text_size_button_material = 2131099704;
    public static final int abc_text_size_caption_material = 2131099705;
    public static final int abc_text_size_display_1_material = 2131099706;
    public static final int abc_text_size_display_2_material = 2131099707;
    public static final int abc_text_size_display_3_material = 2131099708;
    public static final int abc_text_size_display_4_material = 2131099709;
    public static final int abc_text_size_headline_material = 2131099710;
    public static final int abc_text_size_large_material = 2131099711;
    public static final int abc_text_size_medium_material = 2131099712;
    public static final int abc_text_size_menu_material = 2131099713;
    public static final int abc_text_size_small_material = 2131099714;
    public static final int abc_text_size_subhead_material = 2131099715;
    public static final int abc_text_size_subtitle_material_toolbar = 2131099652;
    public static final int abc_text_size_title_material = 2131099716;
    public static final int abc_text_size_title_material_toolbar = 2131099653;
    /**
     * Names without the abc_ prefix begin here, and their values interleave with the abc_ ones
     * (2131099654 to 2131099657 fall inside that group's span), so a prefix says nothing about a
     * field's numeric range.
     */
    public static final int action_bar_subtitle_bottom_margin = 2131099654;
    public static final int action_bar_subtitle_text_size = 2131099655;
    public static final int action_bar_subtitle_top_margin = 2131099656;
    public static final int action_bar_title_text_size = 2131099657;
    public static final int activity_horizontal_margin = 2131099668;
    public static final int activity_vertical_margin = 2131099717;
    public static final int dialog_fixed_height_major = 2131099660;
    public static final int dialog_fixed_height_minor = 2131099661;
    public static final int dialog_fixed_width_major = 2131099662;
    public static final int dialog_fixed_width_minor = 2131099663;
    public static final int disabled_alpha_material_dark = 2131099718;
    public static final int disabled_alpha_material_light = 2131099719;
    /**
     * From here to the end the values ascend by one per field, 2131099720 through 2131099728. Any
     * field added to this table must take a value not already used, because code comparing against
     * these ints cannot tell two equal fields apart.
     */
    public static final int listPreferredItemHeight = 2131099720;
    public static final int listPreferredItemHeightLarge = 2131099721;
    public static final int listPreferredItemHeightSmall = 2131099722;
    public static final int list_item_translation_z = 2131099723;
    public static final int nav_drawer_width = 2131099724;
    public static final int navigation_drawer_margin_top = 2131099725;
    public static final int notification_large_icon_height = 2131099726;
    public static final int notification_large_icon_width = 2131099727;
    public static final int notification_subtext_size = 2131099728;
}
