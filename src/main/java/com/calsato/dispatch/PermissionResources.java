/*
 * Holds named int constants in the nested StringResources class. Five of them, button_allow,
 * button_deny, permission__never_askagain, permission_denied and permission_rationale, are passed
 * by PermissionDispatcher to AlertDialog, Toast and getString as string resource ids for its
 * dialogs and denied toast.
 */
package com.calsato.dispatch;

public final class PermissionResources
{

    public static final class StringResources
    {
        /**
         * These are initialized inline, so they are compile-time constants that Java copies into
         * any class reading them; changing a value means recompiling those readers.
         */
        public static final int abc_action_bar_home_description = 2131230720;
        public static final int abc_action_bar_up_description = 2131230721;
        public static final int abc_action_menu_overflow_description = 2131230722;
        public static final int abc_action_mode_done = 2131230723;
        public static final int abc_activity_chooser_view_see_all = 2131230724;
        public static final int abc_activitychooserview_choose_application = 2131230725;
        public static final int abc_capital_off = 2131230726;
        public static final int abc_capital_on = 2131230727;
        public static final int abc_font_family_body_1_material = 2131231319;
        public static final int abc_font_family_body_2_material = 2131231320;
        public static final int abc_font_family_button_material = 2131231321;
        public static final int abc_font_family_caption_material = 2131231322;
        public static final int abc_font_family_display_1_material = 2131231323;
        public static final int abc_font_family_display_2_material = 2131231324;
        public static final int abc_font_family_display_3_material = 2131231325;
        public static final int abc_font_family_display_4_material = 2131231326;
        public static final int abc_font_family_headline_material = 2131231327;
        public static final int abc_font_family_menu_material = 2131231328;
        public static final int abc_font_family_subhead_material = 2131231329;
        public static final int abc_font_family_title_material = 2131231330;
        public static final int abc_search_hint = 2131230738;
        public static final int abc_searchview_description_clear = 2131230739;
        public static final int abc_searchview_description_query = 2131230740;
        public static final int abc_searchview_description_search = 2131230741;
        public static final int abc_searchview_description_submit = 2131230742;
        public static final int abc_searchview_description_voice = 2131230743;
        public static final int abc_shareactionprovider_share_with = 2131230744;
        public static final int abc_shareactionprovider_share_with_application = 2131230745;
        public static final int abc_toolbar_collapse_description = 2131230746;
        /**
         * These five are blank finals set in the static block, so they are not compile-time
         * constants. Readers load them from this class at run time, and they cannot serve as
         * switch case labels.
         */
        public static final int button_allow;
        public static final int button_deny;
        public static final int permission__never_askagain;
        public static final int permission_denied;
        public static final int permission_rationale;
        public static final int search_menu_title = 2131230747;
        public static final int status_bar_notification_info_overflow = 2131230748;

        static
        {
            // Each id must match the string resource built for that name, or the dialogs show the
            // wrong text or the lookup fails.
            button_allow = 2131230850;
            button_deny = 2131230851;
            permission__never_askagain = 2131231155;
            permission_denied = 2131231160;
            permission_rationale = 2131231162;
        }

        /**
         * Every member is static, so instances made by this public constructor carry no state of
         * their own.
         */
        public StringResources()
        {
        }
    }
}
