/*
 * Gathers the library's resource ids into nested holder classes, one or two for each resource
 * kind, so callers can name an id by its kind. Every field is a static final int taken from the R
 * field of the same name. Its value therefore follows whatever R holds, and a renamed or deleted
 * resource stops this class from compiling. Several kinds have two holders whose names differ only
 * in letter case: Layout and layout, Id and id, Drawable and drawable, Raw and raw, Style and
 * style. Callers pick one by name, and the holders share no state. Each holder lists its fields in
 * alphabetical order, and nothing here is computed or mutable.
 */
package com.miribex.libmakeup;

import com.miribex.libmakeup.R;

/**
 * Resource ids of the makeup library, by kind. Each field equals the generated R field of the same
 * name.
 */
public final class MakeupResources {

    /** Layouts of the panels, list items and dialogs. */
    public static final class Layout {
        /**
         * These values are R.layout ids, meant for inflating a layout. An Id value passed here, or
         * a layout id passed where a view id is expected, still compiles because both are plain
         * ints, but it finds nothing.
         */
        public static final int dialog_change_theme_hint = R.layout.dialog_change_theme_hint;
        public static final int dialog_no_net = R.layout.dialog_no_net;
        public static final int dialog_version_unsupported = R.layout.dialog_version_unsupported;
        public static final int gesture_help_layout = R.layout.gesture_help_layout;
        public static final int item_circle_thumb_list = R.layout.item_circle_thumb_list;
        public static final int item_color_list = R.layout.item_color_list;
        /**
         * Six item_download_ layouts start here. Three of them are circle variants: the plain one,
         * _eyelid and _eyeliner.
         */
        public static final int item_download_acolor_thumb_list = R.layout.item_download_acolor_thumb_list;
        public static final int item_download_circle_thumb_list = R.layout.item_download_circle_thumb_list;
        public static final int item_download_circle_thumb_list_eyelid = R.layout.item_download_circle_thumb_list_eyelid;
        public static final int item_download_circle_thumb_list_eyeliner = R.layout.item_download_circle_thumb_list_eyeliner;
        public static final int item_download_rectangle_thumb_list = R.layout.item_download_rectangle_thumb_list;
        public static final int item_download_square_thumb_list = R.layout.item_download_square_thumb_list;
        public static final int item_theme_thumb_list = R.layout.item_theme_thumb_list;
        /**
         * Twelve view_change_ layouts run from here down to view_change_wig: blush, brow,
         * eyecontact, eyelash, eyelid, eyeline, eyeshadow, haircolor, progress, test, theme and
         * wig.
         */
        public static final int view_change_blush = R.layout.view_change_blush;
        public static final int view_change_brow = R.layout.view_change_brow;
        public static final int view_change_eyecontact = R.layout.view_change_eyecontact;
        public static final int view_change_eyelash = R.layout.view_change_eyelash;
        public static final int view_change_eyelid = R.layout.view_change_eyelid;
        public static final int view_change_eyeline = R.layout.view_change_eyeline;
        public static final int view_change_eyeshadow = R.layout.view_change_eyeshadow;
        public static final int view_change_haircolor = R.layout.view_change_haircolor;
        public static final int view_change_progress = R.layout.view_change_progress;
        public static final int view_change_test = R.layout.view_change_test;
        public static final int view_change_theme = R.layout.view_change_theme;
        public static final int view_change_wig = R.layout.view_change_wig;
        public static final int view_makeup_bottom_bar = R.layout.view_makeup_bottom_bar;
        public static final int view_message_hint = R.layout.view_message_hint;
        public static final int view_one_key_fair = R.layout.view_one_key_fair;
        public static final int view_seekbar_progress_hint = R.layout.view_seekbar_progress_hint;
        public static final int view_select_sticker = R.layout.view_select_sticker;
        /**
         * There are two smear layouts, one for foundation and one for lipstick. The foundation
         * list item they may show sits in layout, not here.
         */
        public static final int view_smear_foundation = R.layout.view_smear_foundation;
        public static final int view_smear_lipstick = R.layout.view_smear_lipstick;
        public static final int view_stereo_face = R.layout.view_stereo_face;
        /**
         * Three trim layouts share the view_trim prefix: view_trim, view_trim_point and
         * view_trim_sticker.
         */
        public static final int view_trim = R.layout.view_trim;
        public static final int view_trim_point = R.layout.view_trim_point;
        public static final int view_trim_sticker = R.layout.view_trim_sticker;
    }

    /** Layouts of the list items that the foundation and rectangle adapters inflate. */
    public static final class layout {
        /**
         * This lower-case holder is also R.layout and holds only these two ids, and neither of
         * them appears in Layout. item_rectangle_thumb_list sits here, while
         * item_download_rectangle_thumb_list sits in Layout.
         */
        public static final int item_foundation_list = R.layout.item_foundation_list;
        public static final int item_rectangle_thumb_list = R.layout.item_rectangle_thumb_list;
    }

    /** View ids looked up in the layouts. */
    public static final class Id {
        /**
         * These values come from R.id, the ids findViewById expects. An id resolves only inside a
         * view tree whose layout declares it.
         */
        public static final int bottom_makeup_items_container = R.id.bottom_makeup_items_container;
        public static final int btn_alpha = R.id.btn_alpha;
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_confirm = R.id.btn_confirm;
        public static final int btn_eraser = R.id.btn_eraser;
        public static final int btn_flip = R.id.btn_flip;
        public static final int btn_help = R.id.btn_help;
        public static final int btn_later = R.id.btn_later;
        public static final int btn_no_net_confirm = R.id.btn_no_net_confirm;
        public static final int btn_redo = R.id.btn_redo;
        public static final int btn_reset = R.id.btn_reset;
        public static final int btn_rotate = R.id.btn_rotate;
        public static final int btn_trim_face = R.id.btn_trim_face;
        public static final int btn_trim_lefteye = R.id.btn_trim_lefteye;
        public static final int btn_trim_mouth = R.id.btn_trim_mouth;
        /**
         * There are five paint buttons, numbered 1 through 5 with no gap. They sit between
         * btn_trim_mouth and btn_trim_righteye only because of alphabetical order.
         */
        public static final int btn_trim_paint1 = R.id.btn_trim_paint1;
        public static final int btn_trim_paint2 = R.id.btn_trim_paint2;
        public static final int btn_trim_paint3 = R.id.btn_trim_paint3;
        public static final int btn_trim_paint4 = R.id.btn_trim_paint4;
        public static final int btn_trim_paint5 = R.id.btn_trim_paint5;
        public static final int btn_trim_righteye = R.id.btn_trim_righteye;
        public static final int btn_undo = R.id.btn_undo;
        public static final int btn_update_now = R.id.btn_update_now;
        public static final int btn_zoom_in = R.id.btn_zoom_in;
        public static final int btn_zoom_out = R.id.btn_zoom_out;
        public static final int cancel = R.id.cancel;
        public static final int confirm = R.id.confirm;
        public static final int gif_sticker_hint = R.id.gif_sticker_hint;
        public static final int hint_brow = R.id.hint_brow;
        public static final int hint_brow_txt = R.id.hint_brow_txt;
        public static final int hint_container = R.id.hint_container;
        public static final int hint_img = R.id.hint_img;
        public static final int hint_point_txt = R.id.hint_point_txt;
        public static final int hint_text = R.id.hint_text;
        /**
         * Seven hlv_ style bars follow, one each for blush, brow, eyecontact, eyelash, eyelid,
         * eyeline and eyeshadow. No other field uses this prefix.
         */
        public static final int hlv_blush_style_bar = R.id.hlv_blush_style_bar;
        public static final int hlv_brow_style_bar = R.id.hlv_brow_style_bar;
        public static final int hlv_eyecontact_style_bar = R.id.hlv_eyecontact_style_bar;
        public static final int hlv_eyelash_style_bar = R.id.hlv_eyelash_style_bar;
        public static final int hlv_eyelid_style_bar = R.id.hlv_eyelid_style_bar;
        public static final int hlv_eyeline_style_bar = R.id.hlv_eyeline_style_bar;
        public static final int hlv_eyeshadow_style_bar = R.id.hlv_eyeshadow_style_bar;
        public static final int indicator_zoom_preview = R.id.indicator_zoom_preview;
        public static final int iv_bottom_cancel = R.id.iv_bottom_cancel;
        public static final int iv_bottom_ok = R.id.iv_bottom_ok;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_model_preview = R.id.iv_model_preview;
        /**
         * This has the same value as id.iv_thumb_list_item, since both read
         * R.id.iv_thumb_list_item, so either name finds the same view.
         */
        public static final int iv_thumb_list_item = R.id.iv_thumb_list_item;
        public static final int iv_zoom_preview = R.id.iv_zoom_preview;
        /**
         * Eleven list_ ids follow. Wig has two of them, one for colour and one for thumbs.
         */
        public static final int list_blush_color = R.id.list_blush_color;
        public static final int list_brow_color = R.id.list_brow_color;
        public static final int list_eyelash_color = R.id.list_eyelash_color;
        public static final int list_eyeline_color = R.id.list_eyeline_color;
        public static final int list_hair_color_thumb = R.id.list_hair_color_thumb;
        public static final int list_lipstick_color = R.id.list_lipstick_color;
        public static final int list_stereo_face = R.id.list_stereo_face;
        public static final int list_sticker = R.id.list_sticker;
        public static final int list_theme = R.id.list_theme;
        public static final int list_wig_color = R.id.list_wig_color;
        public static final int list_wig_thumb = R.id.list_wig_thumb;
        public static final int loadingview = R.id.loadingview;
        public static final int ly_bg = R.id.ly_bg;
        public static final int ly_helpimg = R.id.ly_helpimg;
        public static final int ly_hint_brow = R.id.ly_hint_brow;
        public static final int model_preview_container = R.id.model_preview_container;
        /**
         * Twenty-one seekbar ids of the adjust group follow, and seekbar_trim_sticker makes
         * twenty-two. This first name must match the R.id field exactly, so its spelling changes
         * only together with the layout that declares it.
         */
        public static final int seekbar_adjsut_fair_ratio = R.id.seekbar_adjsut_fair_ratio;
        public static final int seekbar_adjust_blush_ratio = R.id.seekbar_adjust_blush_ratio;
        public static final int seekbar_adjust_brow_blur_ratio = R.id.seekbar_adjust_brow_blur_ratio;
        public static final int seekbar_adjust_brow_color_ratio = R.id.seekbar_adjust_brow_color_ratio;
        public static final int seekbar_adjust_contact_color_ratio = R.id.seekbar_adjust_contact_color_ratio;
        public static final int seekbar_adjust_contact_size_ratio = R.id.seekbar_adjust_contact_size_ratio;
        public static final int seekbar_adjust_eyelash_ratio = R.id.seekbar_adjust_eyelash_ratio;
        public static final int seekbar_adjust_eyelid_ratio = R.id.seekbar_adjust_eyelid_ratio;
        public static final int seekbar_adjust_eyeline_ratio = R.id.seekbar_adjust_eyeline_ratio;
        public static final int seekbar_adjust_eyeshadow_ratio = R.id.seekbar_adjust_eyeshadow_ratio;
        public static final int seekbar_adjust_foundation_ratio = R.id.seekbar_adjust_foundation_ratio;
        public static final int seekbar_adjust_hair_brightness_ratio = R.id.seekbar_adjust_hair_brightness_ratio;
        public static final int seekbar_adjust_hair_color_ratio = R.id.seekbar_adjust_hair_color_ratio;
        public static final int seekbar_adjust_lipstick_ratio = R.id.seekbar_adjust_lipstick_ratio;
        public static final int seekbar_adjust_progress = R.id.seekbar_adjust_progress;
        public static final int seekbar_adjust_stereo_face_ratio = R.id.seekbar_adjust_stereo_face_ratio;
        public static final int seekbar_adjust_sticker_ratio = R.id.seekbar_adjust_sticker_ratio;
        public static final int seekbar_adjust_test_ratio = R.id.seekbar_adjust_test_ratio;
        public static final int seekbar_adjust_theme_ratio = R.id.seekbar_adjust_theme_ratio;
        public static final int seekbar_adjust_wig_color_ratio = R.id.seekbar_adjust_wig_color_ratio;
        public static final int seekbar_adjust_wig_ratio = R.id.seekbar_adjust_wig_ratio;
        public static final int seekbar_trim_sticker = R.id.seekbar_trim_sticker;
        /**
         * The switch_ and txt_ ids that follow are separate ids from R.id. Any pairing between a
         * switch and a label is made by the layouts, not here.
         */
        public static final int switch_beauty_white_black = R.id.switch_beauty_white_black;
        public static final int switch_open_mouth = R.id.switch_open_mouth;
        public static final int title = R.id.title;
        public static final int touch_mask_view = R.id.touch_mask_view;
        public static final int trim_paint_container = R.id.trim_paint_container;
        public static final int txt_beauty_white_black = R.id.txt_beauty_white_black;
        public static final int txt_color_index = R.id.txt_color_index;
        public static final int txt_open_close_mouth = R.id.txt_open_close_mouth;
        public static final int txt_seekbar_progress = R.id.txt_seekbar_progress;
        public static final int txt_thumb_name = R.id.txt_thumb_name;
        public static final int view_color_list_item = R.id.view_color_list_item;
        public static final int view_download_flag = R.id.view_download_flag;
        public static final int view_redo = R.id.view_redo;
        /**
         * view_selected_flag and view_selected_top are also in id, with the same R.id values.
         */
        public static final int view_selected_flag = R.id.view_selected_flag;
        public static final int view_selected_top = R.id.view_selected_top;
        public static final int view_undo = R.id.view_undo;
        public static final int zoom_preview_container = R.id.zoom_preview_container;
    }

    /** View ids looked up by the foundation and rectangle adapters. */
    public static final class id {
        /**
         * These are four R.id values under a lower-case name. Three of them (iv_thumb_list_item,
         * view_selected_flag and view_selected_top) equal fields of Id. Only
         * iv_foundation_list_item is found here alone.
         */
        public static final int iv_foundation_list_item = R.id.iv_foundation_list_item;
        public static final int iv_thumb_list_item = R.id.iv_thumb_list_item;
        public static final int view_selected_flag = R.id.view_selected_flag;
        public static final int view_selected_top = R.id.view_selected_top;
    }

    /** Titles, hints and labels. */
    public static final class StringRes {
        /**
         * These are R.string ids: resolve them with getString or setText(int). The field holds the
         * id, never the text.
         */
        public static final int makeup_beauty_black = R.string.makeup_beauty_black;
        public static final int makeup_beauty_white = R.string.makeup_beauty_white;
        /**
         * Thirteen makeup_bottom_ labels follow, from blush to wig in alphabetical order.
         */
        public static final int makeup_bottom_blush = R.string.makeup_bottom_blush;
        public static final int makeup_bottom_contour = R.string.makeup_bottom_contour;
        public static final int makeup_bottom_eye_liner = R.string.makeup_bottom_eye_liner;
        public static final int makeup_bottom_eye_shadow = R.string.makeup_bottom_eye_shadow;
        public static final int makeup_bottom_eyebrows = R.string.makeup_bottom_eyebrows;
        public static final int makeup_bottom_eyecontact = R.string.makeup_bottom_eyecontact;
        public static final int makeup_bottom_eyelashes = R.string.makeup_bottom_eyelashes;
        public static final int makeup_bottom_eyelids = R.string.makeup_bottom_eyelids;
        public static final int makeup_bottom_foundation = R.string.makeup_bottom_foundation;
        public static final int makeup_bottom_hair_color = R.string.makeup_bottom_hair_color;
        public static final int makeup_bottom_lip_color = R.string.makeup_bottom_lip_color;
        public static final int makeup_bottom_theme = R.string.makeup_bottom_theme;
        public static final int makeup_bottom_wig = R.string.makeup_bottom_wig;
        /**
         * Three brow height labels follow: high, low and middle. Drawable holds hint_brow_high,
         * hint_brow_low and hint_brow_center, and any pairing between the two sets is made by
         * callers.
         */
        public static final int makeup_brow_height_high = R.string.makeup_brow_height_high;
        public static final int makeup_brow_height_low = R.string.makeup_brow_height_low;
        public static final int makeup_brow_height_middle = R.string.makeup_brow_height_middle;
        public static final int makeup_help_drag_hint = R.string.makeup_help_drag_hint;
        public static final int makeup_help_smear_hint = R.string.makeup_help_smear_hint;
        public static final int makeup_trim_point_bottom_mouth_close = R.string.makeup_trim_point_bottom_mouth_close;
        public static final int makeup_trim_point_bottom_mouth_open = R.string.makeup_trim_point_bottom_mouth_open;
        /**
         * Four theme thumb names follow, numbered 1 through 4.
         */
        public static final int theme_thumb_name1 = R.string.theme_thumb_name1;
        public static final int theme_thumb_name2 = R.string.theme_thumb_name2;
        public static final int theme_thumb_name3 = R.string.theme_thumb_name3;
        public static final int theme_thumb_name4 = R.string.theme_thumb_name4;
    }

    /** Raw shader texts of the brow filter. */
    public static final class Strings {
        /**
         * Despite the holder's name, both values are R.raw ids, not R.string ids. Read them as raw
         * resources, for example through Resources.openRawResource; a string lookup on them finds
         * no string.
         */
        public static final int change_brow_vertex = R.raw.change_brow_vertex;
        public static final int changebrow_fragment_shader = R.raw.changebrow_fragment_shader;
    }

    /** Hint images and selection backgrounds. */
    public static final class Drawable {
        /**
         * These are R.drawable ids for setImageResource or setBackgroundResource. Hint images and
         * selection backgrounds sit together here.
         */
        public static final int foundation_smear_hint = R.drawable.foundation_smear_hint;
        public static final int hint_brow_center = R.drawable.hint_brow_center;
        public static final int hint_brow_high = R.drawable.hint_brow_high;
        public static final int hint_brow_low = R.drawable.hint_brow_low;
        /**
         * The two manual hint images are separate drawables with different suffixes. Nothing here
         * chooses between them.
         */
        public static final int img_manual_hint_ch = R.drawable.img_manual_hint_ch;
        public static final int img_manual_hint_en = R.drawable.img_manual_hint_en;
        public static final int item_brow_select_bg = R.drawable.item_brow_select_bg;
        public static final int rectangle_list_item_selected = R.drawable.rectangle_list_item_selected;
        public static final int wig_drag_help = R.drawable.wig_drag_help;
    }

    /** The "none" icon of the foundation list. */
    public static final class drawable {
        /**
         * This lower-case holder holds one R.drawable id, and that id is not repeated in Drawable.
         */
        public static final int ic_list_item_selected_none = R.drawable.ic_list_item_selected_none;
    }

    /** Drag-hint GIFs of the sticker and wig panels. */
    public static final class Raw {
        /**
         * These are R.raw ids, as in raw and Strings. There are five drag hints: earring, eyewear,
         * hat, necklace and wig.
         */
        public static final int earring_drag_hint = R.raw.earring_drag_hint;
        public static final int eyewear_drag_hint = R.raw.eyewear_drag_hint;
        public static final int hat_drag_hint = R.raw.hat_drag_hint;
        public static final int necklace_drag_hint = R.raw.necklace_drag_hint;
        public static final int wig_drag_hint = R.raw.wig_drag_hint;
    }

    /** Raw shader sources and their point-index params. */
    public static final class raw {
        /**
         * Fifteen R.raw ids follow. adjust_wig_params is a raw resource of its own, listed next to
         * adjust_wig in alphabetical order.
         */
        public static final int adjust_wig = R.raw.adjust_wig;
        public static final int adjust_wig_params = R.raw.adjust_wig_params;
        public static final int blurbrow_fragment_shader = R.raw.blurbrow_fragment_shader;
        public static final int blush_fragment_shader = R.raw.blush_fragment_shader;
        public static final int change_eyecontact_vertex = R.raw.change_eyecontact_vertex;
        public static final int change_eyeshadow_vertex = R.raw.change_eyeshadow_vertex;
        public static final int change_wig_color = R.raw.change_wig_color;
        public static final int eyecontact_fragment_shader = R.raw.eyecontact_fragment_shader;
        public static final int eyelash_fragment_shader = R.raw.eyelash_fragment_shader;
        public static final int eyeline_fragment_shader = R.raw.eyeline_fragment_shader;
        public static final int eyeshadownew_fragment_shader = R.raw.eyeshadownew_fragment_shader;
        public static final int removebrow_fragment_shader = R.raw.removebrow_fragment_shader;
        public static final int smoothskin_fragment_shader = R.raw.smoothskin_fragment_shader;
        public static final int stereo_face_vertex_shader = R.raw.stereo_face_vertex_shader;
        public static final int stereoface_fragment_shader = R.raw.stereoface_fragment_shader;
    }

    /** Name label colours of the download list. */
    public static final class Color {
        /**
         * Two pairs of R.color ids follow, background and text, each with a selected and an
         * unselected value. Resolve them with getColor, because each field holds the id, not an
         * ARGB value.
         */
        public static final int thumb_name_bg_selected_color = R.color.thumb_name_bg_selected_color;
        public static final int thumb_name_bg_unselected_color = R.color.thumb_name_bg_unselected_color;
        public static final int thumb_name_txt_selected_color = R.color.thumb_name_txt_selected_color;
        public static final int thumb_name_txt_unselected_color = R.color.thumb_name_txt_unselected_color;
    }

    /** Dialog styles. */
    public static final class Style {
        /**
         * Style holds CustomHintDialog and style holds CustomDialog. These are different ids, so
         * the two holders are not interchangeable.
         */
        public static final int CustomHintDialog = R.style.CustomHintDialog;
    }

    /** Dialog styles. */
    public static final class style {
        public static final int CustomDialog = R.style.CustomDialog;
    }
}
