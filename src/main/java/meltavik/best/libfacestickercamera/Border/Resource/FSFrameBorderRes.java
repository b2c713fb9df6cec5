/*
 * A frame image resource that adds blending, opacity and layout data to WBImageRes and converts
 * itself into a GPU filter resource for rendering. Fields default to full opacity with a minimum
 * of 20, a single rectangle layout and a ratio of 1. They keep those values unless a setter
 * overrides them.
 */
package meltavik.best.libfacestickercamera.Border.Resource;

import android.content.Context;

import meltavik.best.libfacestickercamera.Border.FSBorderInfo;

import org.obvivex.lib.filter.gpu.GPUFilterType;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;

public class FSFrameBorderRes extends WBImageRes {
    private LightMode mode; //灯模式
    private int defaultAlpha = 255; //默认透明度
    private int minAlpha = 20; //最小透明度
    private int maxAlpha = 255; //最大透明度
    private String group;
    /**
     * FSFrameBorderManager sets this layout type explicitly for every entry it loads.
     */
    private FSBorderInfo.BorderType indexType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;

    private float ratio = 1;

    public FSBorderInfo.BorderType getIndexType() {
        return indexType;
    }

    public void setIndexType(FSBorderInfo.BorderType indexType) {
        this.indexType = indexType;
    }

    /**
     * Chosen per resource through setLightMode. Every entry that FSFrameBorderManager loads uses
     * MULTIPLY.
     */
    public enum LightMode {
        MULTIPLY,
        SCREEN,
        OVERLAY, //叠加模式
        LIGHTEN, //变亮
        DARKEN, //变暗
        BLEND_HARD_LIGHT, //强光效果
        BLEND_SOFT_LIGHT, //柔光效果
        LINEAR_BURN,
        COLOR_BURN;
    }


    public LightMode getLightMode() {
        return mode;
    }

    public void setLightMode(LightMode mode) {
        this.mode = mode;
    }

    public int getDefaultAlpha() {
        return defaultAlpha;
    }

    public void setDefaultAlpha(int alpha) {
        this.defaultAlpha = alpha;
    }

    public int getMinAlpha() {
        return minAlpha;
    }

    public void setMinAlpha(int alpha) {
        this.minAlpha = alpha;
    }

    public int getMaxAlpha() {
        return maxAlpha;
    }

    public void setMaxAlpha(int alpha) {
        this.maxAlpha = alpha;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * Copies the name and file names into a new GPUFilterRes and picks the GPU blend filter from
     * the light mode. Both icon and image are marked as assets whatever the source's own location
     * types are. Alpha, group, layout type and ratio are not carried over.
     */
    public static org.obvivex.instafilter.resource.GPUFilterRes toGupFilterRes(Context context, FSFrameBorderRes res) {
        org.obvivex.instafilter.resource.GPUFilterRes result = new org.obvivex.instafilter.resource.GPUFilterRes();
        result.setContext(context);

        result.setName(res.getName());
        result.setIconFileName(res.getIconFileName());
        result.setIconType(WBRes.LocationType.ASSERT);
        result.setImageFileName(res.getImageFileName());
        result.setImageType(WBRes.LocationType.ASSERT);
        if (res.getLightMode() == LightMode.BLEND_HARD_LIGHT) {
            result.setFilterType(GPUFilterType.BLEND_HARD_LIGHT);
        } else if (res.getLightMode() == LightMode.BLEND_SOFT_LIGHT) {
            result.setFilterType(GPUFilterType.BLEND_SOFT_LIGHT);
        } else if (res.getLightMode() == LightMode.MULTIPLY) {
            result.setFilterType(GPUFilterType.BLEND_MULTIPLY);
        } else if (res.getLightMode() == LightMode.SCREEN) {
            result.setFilterType(GPUFilterType.BLEND_SCREEN);
        } else if (res.getLightMode() == LightMode.OVERLAY) {
            result.setFilterType(GPUFilterType.BLEND_NORMAL);
        } else if (res.getLightMode() == LightMode.LINEAR_BURN) {
            result.setFilterType(GPUFilterType.BLEND_LINEAR_BURN);
        } else if (res.getLightMode() == LightMode.COLOR_BURN) {
            // For LIGHTEN, DARKEN or a null mode no branch matches, so no filter type is set on
            // the result here.
            result.setFilterType(GPUFilterType.BLEND_COLOR_BURN);
        }

        return result;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    /**
     * Returns 1 unless setRatio was called. The manager supplies a ratio for every entry it loads.
     */
    public float getRatio() {
        return ratio;
    }


}
