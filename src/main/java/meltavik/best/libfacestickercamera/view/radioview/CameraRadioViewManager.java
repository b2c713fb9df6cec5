/*
 * Builds the fixed, ordered list of icon resources shown by the radio strip: three ratio entries,
 * one divider named layout_line, then eleven layout entries, each loaded from an app asset path.
 * Entries can be looked up by index or by exact name.
 */
package meltavik.best.libfacestickercamera.view.radioview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;

public class CameraRadioViewManager {
    private Context mContext;
    List<WBImageRes> resList = new ArrayList<>();

    public CameraRadioViewManager(Context context) {
        // Must be set before the init calls below, since each resource stores this context.
        mContext = context;
        resList.add(init("radio_16_9", "radio/radio_16_9.png"));
        resList.add(init("radio_4_3", "radio/radio_4_3.png"));
        resList.add(init("radio_1_1", "radio/radio_1_1.png"));
        resList.add(init("layout_line", "radio/adjsut_line.png"));
        resList.add(init("layout1", "radio/border1.png"));
        resList.add(init("layout2", "radio/border2.png"));
        resList.add(init("layout3", "radio/border3.png"));
        resList.add(init("layout4", "radio/border4.png"));
        resList.add(init("layout5", "radio/border5.png"));
        resList.add(init("layout6", "radio/border6.png"));
        resList.add(init("layout7", "radio/border7.png"));
        resList.add(init("layout8", "radio/border8.png"));
        resList.add(init("layout9", "radio/border9.png"));
        resList.add(init("layout10", "radio/border10.png"));
        resList.add(init("layout11", "radio/border11.png"));

    }

    /**
     * Returns the manager's own list rather than a copy, so adapter positions match this insertion
     * order.
     */
    public List<WBImageRes> getResList() {
        return resList;
    }

    public int getCount() {
        return resList.size();
    }

    public WBImageRes getRes(int index) {
        return resList.get(index);
    }

    public boolean isRes(String name) {
        return false;
    }

    /**
     * Linear scan with an exact, case-sensitive comparison; returns the first match, or null when
     * no name matches.
     */
    public WBRes getRes(String name) {
        for (int i = 0; i < resList.size(); i++) {
            WBRes res = resList.get(i);
            if (res.getName().compareTo(name) == 0) {
                return res;
            }
        }
        return null;
    }

    private WBImageRes init(String name, String iconFileName) {
        WBImageRes r = new WBImageRes();
        r.setContext(mContext);
        r.setName(name);
        // ASSERT marks the icon file name as a path inside the app's assets.
        r.setIconType(WBRes.LocationType.ASSERT);
        r.setIconFileName(iconFileName);
        return r;
    }
}
