package android.support.transition;

public final class R {
  public static final class id {
    public static final int action_container = 2131624747;
    
    public static final int action_divider = 2131624754;
    
    public static final int action_image = 2131624748;
    
    public static final int action_text = 2131624749;
    
    public static final int actions = 2131624763;
    
    public static final int async = 2131624011;
    
    public static final int blocking = 2131624012;
    
    public static final int chronometer = 2131624759;
    
    public static final int forever = 2131624013;
    
    public static final int ghost_view = 2131623940;
    
    public static final int icon = 2131624043;
    
    public static final int icon_group = 2131624764;
    
    public static final int info = 2131624760;
    
    public static final int italic = 2131624014;
    
    public static final int line1 = 2131623944;
    
    public static final int line3 = 2131623945;
    
    public static final int normal = 2131623986;
    
    public static final int notification_background = 2131624761;
    
    public static final int notification_main_column = 2131624756;
    
    public static final int notification_main_column_container = 2131624755;
    
    public static final int parent_matrix = 2131623946;
    
    public static final int right_icon = 2131624762;
    
    public static final int right_side = 2131624757;
    
    public static final int save_image_matrix = 2131623949;
    
    public static final int save_non_transition_alpha = 2131623950;
    
    public static final int save_scale_type = 2131623951;
    
    public static final int tag_transition_group = 2131623953;
    
    public static final int tag_unhandled_key_event_manager = 2131623954;
    
    public static final int tag_unhandled_key_listeners = 2131623955;
    
    public static final int text = 2131623956;
    
    public static final int text2 = 2131623957;
    
    public static final int time = 2131624758;
    
    public static final int title = 2131623958;
    
    public static final int transition_current_scene = 2131623959;
    
    public static final int transition_layout_save = 2131623960;
    
    public static final int transition_position = 2131623961;
    
    public static final int transition_scene_layoutid_cache = 2131623962;
    
    public static final int transition_transform = 2131623963;
  }
}
