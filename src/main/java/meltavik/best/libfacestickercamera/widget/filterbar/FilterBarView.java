/*
 * Shows a fixed-height horizontal bar of camera filters together with a like button whose image
 * follows a stored preference for the tapped filter. initView inflates the layout, sizes the bar
 * from barHeight, builds a FilterColorManager and hands its resList to a CameraFilterBarAdapter
 * with no item selected. Taps come back through the adapter's listener, which records the filter
 * name and updates the like button, hiding it for the first item.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import meltavik.best.libfacestickercamera.R;

import org.obvivex.instafilter.resource.GPUFilterRes;
import org.obvivex.lib.util.PreferencesUtil;

public class FilterBarView  extends FrameLayout{
    private String select_name;
    private Context context;
    private FilterColorManager filterColorManager;
    private ImageView btn_filter_like;
    /**
     * Height in pixels for the bar's container: 150 unless the glSurfaceHeight constructor
     * supplies another value.
     */
    private int barHeight = 150;
    public interface OnFilterBarTheme2ViewItemClickListener {
       void onClick(View view, int pos, FilterColorManager.CameraGPUFilterRes mFilter);
    }

    private OnFilterBarTheme2ViewItemClickListener onFilterBarTheme2ViewItemClickListener;

    public FilterBarView(Context context) {
        super(context);
        initView(context);
    }
    public FilterBarView(Context context,int glSurfaceHeight) {
        super(context);

        // Set before initView because initView reads barHeight once; the field initializer has
        // already run by this point, so this replaces 150.
        this.barHeight = glSurfaceHeight;
        initView(context);
    }

    public FilterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FilterBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnFilterBarTheme2ViewItemClickListener(OnFilterBarTheme2ViewItemClickListener listener){
        this.onFilterBarTheme2ViewItemClickListener = listener;
    }

    public void dispose(){
        if(filterColorManager != null) {
            filterColorManager = null;
        }
    }

    private void initView(final Context context){
        ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_filter_bar_theme2, this, true);

        this.context = context;
        LinearLayout ly_container = (LinearLayout) findViewById(R.id.ly_container);
        ((FrameLayout.LayoutParams) ly_container.getLayoutParams()).height = barHeight;

        btn_filter_like = (ImageView) findViewById(R.id.btn_filte_like);
        RecyclerView recyclerView =(RecyclerView) findViewById(R.id.recycler_view);
        filterColorManager = new FilterColorManager(context);
        // Passing -1 leaves every item unmarked until the first tap.
        CameraFilterBarAdapter cameraFilterBarAdapter = new CameraFilterBarAdapter(context,filterColorManager.resList,-1,false);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(cameraFilterBarAdapter);


        cameraFilterBarAdapter.setItemClickListener(new CameraFilterBarAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, GPUFilterRes data) {
                // select_name keeps the name of the most recently tapped filter.
                select_name = data.getName();
                // Position 0 hides the button; INVISIBLE keeps its space, so the bar layout does
                // not shift.
                if(pos > 0){
                    // A stored value of exactly "like" shows the selected image; any other value,
                    // null included, shows the plain one. The "" + concatenation turns a null name
                    // into the text "null".
                    String isLike = PreferencesUtil.get(context, "camera_filterbar_icon_like", ""+select_name);
                    if(isLike != null && isLike.equals("like")){
                        btn_filter_like.setImageResource(R.drawable.img_filter_btn_like_select);
                    }else{
                        btn_filter_like.setImageResource(R.drawable.img_filter_btn_like);
                    }

                    btn_filter_like.setVisibility(View.VISIBLE);
                }else{
                    btn_filter_like.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
}
