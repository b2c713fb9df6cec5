/*
 * Holds one shared set of beauty-filter switches and a smoothing level, and turns them into a new
 * GPUImageFilterGroup each time one of them changes. Every setter stores its value and then calls
 * buildFilterChain, which returns the new group for the caller to apply; the previous group in
 * filterGroup is simply replaced. The whitening and darkening switches exclude each other through
 * their setters, and whichever one is on has its shader filter appended last. reset drops the
 * shared instance, so the next getInstance starts again from the default settings.
 */
package com.miribex.prettycamera.activity.beauty;

import android.text.TextUtils;

import com.miribex.effects.filter.SmoothFilter;
import com.miribex.prettycamera.filter.EyeEnlargeFilter;
import com.miribex.prettycamera.filter.EyeSkinFilter;
import com.miribex.prettycamera.filter.LightenDarkenFilter;
import com.miribex.prettycamera.filter.LipFilter;
import com.miribex.prettycamera.filter.LocationVectorDebugFilter;
import com.miribex.prettycamera.filter.LocationVectorFilter;
import com.miribex.prettycamera.filter.RemoveAcneFilter;
import com.miribex.prettycamera.utils.StringU;

import java.util.ArrayList;

import org.obvivex.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilterGroup;
import org.obvivex.lib.filter.gpu.newfilter.GPUImageGaussianBlurNewFilter;

/**
 * 美颜滤镜管理，每次组合都会新建一个filterGroup
 */

public class BeautyFilterManager {
    /**
     * Created lazily by getInstance and cleared by reset, after which every setting goes back to
     * its default.
     */
    private static BeautyFilterManager instance;
    /**
     * Group from the latest build; each build creates a new group rather than editing this one.
     */
    private GPUImageFilterGroup filterGroup;


    // 磨皮
    private SmoothFilter beautyFilter;
    // 美白或美黑着色器滤镜
    private LightenDarkenFilter shaderFilter;
    // 美白着色器源码
    private String whiteShaderSource;
    // 美黑着色器源码
    private String blackShaderSource;
    /**
     * Added only when beautyFilter is null, so the two never appear together in one chain.
     */
    private GPUImageGaussianBlurNewFilter lookupFilter;

    /**
     * Each of these optional filters joins the chain only when it is non-null and its matching
     * enabled flag below is true; the flags pair with the field names, not with the filter types.
     */
    private RemoveAcneFilter smoothFilter;
    private LocationVectorFilter sharpenFilter;
    private EyeEnlargeFilter toneFilter;
    private EyeSkinFilter contrastFilter;
    private LocationVectorDebugFilter whitenFilter;
    private LipFilter vignetteFilter;

    // 默认配置
    private int level = 2;
    /**
     * Whitening and darkening start as white-only, and their setters keep both from being true at
     * once.
     */
    private boolean whiteEnabled = true;
    private boolean blackEnabled = false;
    private boolean smoothEnabled = true;
    private boolean sharpenEnabled = true;
    private boolean toneEnabled = true;
    private boolean contrastEnabled = true;
    private boolean whitenEnabled = true;
    private boolean vignetteEnabled = true;

    private BeautyFilterManager() {
    }

    /**
     * Double-checked creation: the outer check skips locking once an instance exists, and the
     * inner check stops two threads that passed the outer check together from each creating one.
     */
    public static BeautyFilterManager getInstance() {
        if (instance == null) {
            synchronized (BeautyFilterManager.class) {
                if (instance == null) {
                    instance = new BeautyFilterManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the static reference is cleared; a caller still holding the old instance keeps its
     * state.
     */
    public void reset() {
        instance = null;
    }


    public GPUImageFilter setSmoothEnabled(boolean enabled) {
        this.smoothEnabled = enabled;
        return buildFilterChain();
    }

    public boolean isSmoothEnabled() {
        return this.smoothEnabled;
    }

    public GPUImageFilter setSharpenEnabled(boolean enabled) {
        this.sharpenEnabled = enabled;
        return buildFilterChain();
    }

    public boolean isSharpenEnabled() {
        return this.sharpenEnabled;
    }

    public GPUImageFilter setToneEnabled(boolean enabled) {
        this.toneEnabled = enabled;
        return buildFilterChain();
    }

    public boolean isToneEnabled() {
        return this.toneEnabled;
    }

    // 开启美黑时关闭美白
    public GPUImageFilter setBlackEnabled(boolean enabled) {
        // Turning darkening off does not turn whitening back on, so both shaders can end up
        // disabled and no shader filter is appended.
        this.blackEnabled = enabled;
        if (enabled) this.whiteEnabled = false;
        return buildFilterChain();
    }

    public boolean isBlackEnabled() {
        return this.blackEnabled;
    }

    public GPUImageFilter setContrastEnabled(boolean enabled) {
        this.contrastEnabled = enabled;
        return buildFilterChain();
    }

    public boolean isContrastEnabled() {
        return this.contrastEnabled;
    }

    // 开启美白时关闭美黑
    public GPUImageFilter setWhiteEnabled(boolean enabled) {
        this.whiteEnabled = enabled;
        if (enabled) this.blackEnabled = false;
        return buildFilterChain();
    }

    public boolean isWhiteEnabled() {
        return this.whiteEnabled;
    }

    public GPUImageFilter setVignetteEnabled(boolean enabled) {
        this.vignetteEnabled = enabled;
        return buildFilterChain();
    }

    public boolean isVignetteEnabled() {
        return this.vignetteEnabled;
    }

    public GPUImageFilter setWhitenEnabled(boolean enabled) {
        this.whitenEnabled = enabled;
        return buildFilterChain();
    }

    public boolean isWhitenEnabled() {
        return this.whitenEnabled;
    }


    /**
     * 设置磨皮等级
     */
    public GPUImageFilter setLevel(int level) {
        // Any int is accepted; buildFilterChain maps 0, 1 and 2 to fixed strengths and every other
        // value, negatives included, to the strongest one.
        this.level = level;
        return buildFilterChain();
    }

    public int getLevel() {
        return this.level;
    }


    /**
     * 组合滤镜
     */
    private GPUImageFilter buildFilterChain() {
        // Each call builds a new LightenDarkenFilter into shaderFilter. With both flags off,
        // shaderFilter keeps its last instance, but it is not added below.
        if (whiteEnabled) createWhiteShader();
        if (blackEnabled) createBlackShader();
        // The group starts from an empty list, and filters are appended in a fixed order:
        // smoothing, then lookup or beauty with brightness and saturation, then whiten, tone,
        // sharpen, vignette, contrast, and the shader last.
        ArrayList<GPUImageFilter> filterList = new ArrayList<>();
        filterGroup = new GPUImageFilterGroup(filterList);
        if (smoothFilter != null && smoothEnabled){
            filterGroup.addFilter(smoothFilter);
        }
        if (lookupFilter != null && beautyFilter == null) {
            filterGroup.addFilter(lookupFilter);
        }
        if (beautyFilter != null) {
            float mixCoef = 0.3f;
            // Example: level 1 gives 0.1 and level 2, the default, gives 0.3, while 3, 7 or -1 all
            // give 0.6; the initial 0.3 above is always overwritten.
            if (level == 0) {
                mixCoef = 0f;
            } else if (level == 1) {
                mixCoef = 0.1f;
            } else if (level == 2) {
                mixCoef = 0.3f;
            } else {
                mixCoef = 0.6f;
            }
            beautyFilter.setSmoothLevel(mixCoef);
            filterGroup.addFilter(beautyFilter);
            // New brightness (+0.025) and saturation (1.025) filters are created on every build
            // and follow the beauty filter, so they take part only when beautyFilter exists.
            GPUImageBrightnessFilter brightnessFilter = new GPUImageBrightnessFilter();
            brightnessFilter.setBrightness(0.025f);
            GPUImageSaturationFilter saturationFilter = new
                    GPUImageSaturationFilter();
            saturationFilter.setSaturation(1.025f);

            filterGroup.addFilter(brightnessFilter);
            filterGroup.addFilter(saturationFilter);

        }
        if (whitenFilter != null && whitenEnabled) {
            filterGroup.addFilter(whitenFilter);
        }
        if (toneFilter != null && toneEnabled) {
            filterGroup.addFilter(toneFilter);
        }
        if (sharpenFilter != null && sharpenEnabled) {
            filterGroup.addFilter(sharpenFilter);
        }
        if (vignetteFilter != null && vignetteEnabled) {
            filterGroup.addFilter(vignetteFilter);
        }
        if (contrastFilter != null && contrastEnabled) {
            filterGroup.addFilter(contrastFilter);
        }

        if (whiteEnabled || blackEnabled) {
            // 美白或美黑着色器滤镜放在最后
            if (shaderFilter != null)
                filterGroup.addFilter(shaderFilter);
        }
        return filterGroup;
    }


    /**
     * 美白
     */
    private void createWhiteShader() {
        // The shader source is loaded once and cached; only the filter object is rebuilt on later
        // calls.
        if (TextUtils.isEmpty(whiteShaderSource))
            whiteShaderSource = StringU.beautywhiteshader();
        shaderFilter = new LightenDarkenFilter(whiteShaderSource);
    }

    /**
     * 美黑
     */
    private void createBlackShader() {
        if (TextUtils.isEmpty(blackShaderSource))
            blackShaderSource = StringU.beautyblackshader();
        shaderFilter = new LightenDarkenFilter(blackShaderSource);
    }

}
