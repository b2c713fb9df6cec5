/*
 * Drives the eyebrow makeup effect: it finds or builds a brow filter in the shared
 * MakeupFilterGroup, turns a chosen brow shape into landmark arrays for that filter, and pushes
 * color and blend values into it. start must run first; it either reuses a filter already in the
 * group or creates one asynchronously, and until that callback fires browFilter stays null.
 * actionSelect builds two four-point quads around the brows from face points in BeautyData,
 * rebuilds six brow points through MathUtil, writes them back into BeautyData and hands all of it
 * to setLandmarks. moveBrow later shifts the stored quads and repeats that rebuild, and
 * refreshView renders the filter chain through the BlushView.
 */
package com.miribex.libmakeup.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.data.FeatureToggles;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.filter.FilterChain;
import com.miribex.libbeautycommon.listener.ControllerContract;
import com.miribex.libbeautycommon.mask.MaskGenerator;
import com.miribex.libbeautycommon.view.BlushView;
import com.miribex.libmakeup.brow.BrowFilter;
import com.miribex.libmakeup.brow.MakeupEffects;
import com.miribex.libmakeup.brow.MakeupFilterGroup;
import com.miribex.libmakeup.data.BrowOriData;
import com.miribex.libmakeup.data.BrowParam;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.material.BrowMaterialProvider;
import com.miribex.libmakeup.material.FixedColorPalette;
import com.miribex.libmakeup.material.PaletteColors;

import java.util.List;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class BrowMakeupController implements ControllerContract {

    private Context context;
    private BlushView view;
    private BrowMaterialProvider maskProvider;
    private PaletteColors colorProvider;
    private BrowFilter browFilter;
    /**
     * Shared filter group obtained in start; this controller adds its filter to it and removes it
     * by type.
     */
    private MakeupFilterGroup manager;
    /**
     * Chain cached by refreshView on first use and reused by every later call; nothing here resets
     * it.
     */
    private FilterChain filterGroup;
    private BeautyData makeupData;
    /**
     * Last left quad (0 to 3) and right quad (4 to 7) passed to setLandmarks; doChangeBrowPoint
     * shifts these and reads them from the filter's getters when browPoint0 is null.
     */
    private float[] browPoint0,browPoint1,browPoint2,browPoint3,browPoint4,browPoint5,browPoint6,browPoint7;
    /**
     * True once this controller has put the brow filter in the group or found it there; checked
     * before addFilter so the filter is not added twice.
     */
    private boolean active = false;

    public BrowMakeupController(Context ctx, BlushView v,BeautyData data){
        this.context = ctx;
        this.view = v;
        this.makeupData = data;
    }

    /**
     * Copies stored brow state from MakeupStatus into the filter: blur through mapProgress with
     * span maxSize - miniSize = 0.3 plus offset 0, color from the palette at the saved position,
     * and blend with span 1 plus offset 0. It needs browFilter and colorProvider, so start calls
     * it only after both are set.
     */
    private void applyBrowStatus() {
        final float miniSize = 0.0f;
        final float maxSize = 0.3f;
        browFilter.setMixCOEFBlur(MathUtil.mapProgress(MakeupStatus.BrowStatus.sCurBrowBlurProgress, 0, maxSize-miniSize)+miniSize);
        browFilter.setBrowColor(colorProvider.getGPUColor(MakeupStatus.BrowStatus.sCurSelectBrowColorPos));
        browFilter.setMixCOEF(MathUtil.mapProgress(MakeupStatus.BrowStatus.sCurBrowColorProgress, 0, 1f-0f)+0f);
    }

    @Override
    public void start() {
        colorProvider = new FixedColorPalette();
        maskProvider = new BrowMaterialProvider(context);
        manager = MakeupFilterGroup.SingletonHolder.getInstance();

        // A brow filter already in the shared group means the effect is on, so it is reused and
        // marked active instead of a second one being created.
        GPUImageFilter filter = manager.getFilterByType(BrowFilter.class);
        if(filter != null && filter instanceof BrowFilter) {
            browFilter = (BrowFilter)filter;
            active = true;
            view.setEffectActive(true);
            applyBrowStatus();
        } else {
            // Creation is asynchronous: browFilter stays null until onFiltered runs, and the
            // callback does not add the filter to the group, so the first actionSelect with a
            // shape or a color does that.
            view.showLoading();
            MakeupEffects.createBrowEffect(context, new MakeupEffects.FilterCallback<BrowFilter>() {
                @Override
                public void onFiltered(BrowFilter f) {
                    browFilter = f;
                    applyBrowStatus();
                    view.hideLoading();
                }
            });
        }
    }

    /**
     * ids[0] picks a brow shape, -1 removes the effect when FeatureToggles.enabled is set, and -2
     * leaves the shape as it is; optional ids[1] is a palette position, skipped for -1 and -2. ids
     * needs at least one element. With the toggle off, -1 falls into the shape branch, where
     * isBrowValid decides whether anything happens.
     */
    @Override
    public void actionSelect(boolean refresh, final int... ids) {
        // Nothing happens until the asynchronously created filter has arrived.
        if(browFilter == null) {
            return;
        }
        if (ids[0] == -1 && FeatureToggles.enabled) {
            manager.removeFilterByType(BrowFilter.class);
            active = false;
            view.setEffectActive(false);
            if(refresh) {
                // After removal only the filters after the brow filter are rendered; an empty
                // chain renders null.
                FilterChain filterGroup = manager.filtersAfter(browFilter);
                if(filterGroup.isEmpty()) {
                    view.renderFilter(null);
                } else {
                    view.renderFilter(filterGroup);
                }
            }
            return;
        } else if (ids[0] != -2) {
            if(browFilter == null) {
                return;
            }
            // Invalid shape ids return here, before the filter is added or any state changes.
            if (!maskProvider.isBrowValid(ids[0]))
                return;

            if (!active) {
                manager.addFilter(browFilter);
                active = true;
                view.setEffectActive(true);
            }

            // Saved so doChangeBrowPoint can load this shape's parameters again later.
            MakeupStatus.BrowStatus.sCurSelectBrowPos = ids[0];

            // The bitmap is fetched by generateBitmap, not at this call; ids is final so the
            // anonymous generator can capture ids[0].
            browFilter.setBrColorTexture(new MaskGenerator() {
                @Override
                public Bitmap generateBitmap() {
                    return maskProvider.getBitmap(ids[0]);
                }
            });

            // top is point 79 minus point 78 and cen is point 43 minus point 49, both in
            // BeautyData's own coordinates; the quads below are laid out along these two
            // directions.
            float[] top = new float[2];
            top[0] = makeupData.getPoint(79)[0] - makeupData.getPoint(78)[0];
            top[1] = makeupData.getPoint(79)[1] - makeupData.getPoint(78)[1];

            float[] cen = new float[2];
            cen[0] = makeupData.getPoint(43)[0] - makeupData.getPoint(49)[0];
            cen[1] = makeupData.getPoint(43)[1] - makeupData.getPoint(49)[1];

            // 眉毛原始关键点
            float[] origin_pos301 = BrowOriData.origin_pos302;
            float[] origin_pos302 = BrowOriData.origin_pos303;

            // pt1 sits a quarter of top past origin_pos301 and mid a quarter of top back from
            // origin_pos302; with top = (0.04, 0) each moves by 0.01 in x.
            float[] pt1 = new float[2];
            pt1[0] = origin_pos301[0] + 0.25f * top[0];
            pt1[1] = origin_pos301[1] + 0.25f * top[1];

            float[] mid = new float[2];
            mid[0] = origin_pos302[0] - 0.25f * top[0];
            mid[1] = origin_pos302[1] - 0.25f * top[1];

            // -----------------左侧-----------------
            float length1 = 1.2f *
                    MathUtil.pathLength(makeupData.getPoint(37)[0]*BitmapHolder.width, makeupData.getPoint(37)[1]*BitmapHolder.height,
                            makeupData.getPoint(67)[0]*BitmapHolder.width, makeupData.getPoint(67)[1]*BitmapHolder.height,
                            BrowOriData.origin_pos33[0]*BitmapHolder.width, BrowOriData.origin_pos33[1]*BitmapHolder.height);


            // -----------------右侧-----------------
            float length2 = 1.2f *
                    MathUtil.pathLength(makeupData.getPoint(38)[0]*BitmapHolder.width, makeupData.getPoint(38)[1]*BitmapHolder.height,
                            makeupData.getPoint(68)[0]*BitmapHolder.width, makeupData.getPoint(68)[1]*BitmapHolder.height,
                            BrowOriData.origin_pos42[0]*BitmapHolder.width, BrowOriData.origin_pos42[1]*BitmapHolder.height);


            Log.i("browbbb", "brow_length :"+length1);
            // The larger of the two side lengths is taken, so both quads get the same size.
            float length = length2 > length1 ? length2 : length1;

            // length comes from coordinates multiplied by BitmapHolder.width and height, and
            // top_length is measured by scaledDistance with the same width and height, so
            // top_ratio compares the two at the same scale and is then applied to the raw top
            // vector.
            float top_length = MathUtil.scaledDistance(makeupData.getPoint(78), makeupData.getPoint(79),
                    BitmapHolder.width, BitmapHolder.height);

            float top_ratio = length / top_length;

            // pt2_L lies top_ratio times top back from pt1, and pt2_R the same distance past mid;
            // with top_ratio = 3 and top = (0.04, 0), pt2_L.x = pt1.x - 0.12.
            float[] pt2_L = new float[2];
            pt2_L[0] = pt1[0] - top_ratio * top[0];
            pt2_L[1] = pt1[1] - top_ratio * top[1];

            float[] pt2_R = new float[2];
            pt2_R[0] = mid[0] + top_ratio * top[0];
            pt2_R[1] = mid[1] + top_ratio * top[1];

            float cen_length = MathUtil.scaledDistance(makeupData.getPoint(43), makeupData.getPoint(49),
                    BitmapHolder.width, BitmapHolder.height);

            // x = length * 0.75 / cen_length and mov is half of x; length 120 and cen_length 90
            // give x = 1.0 and mov = 0.5, so each point below is pushed half of cen to one side.
            float x = length * 0.75f / cen_length;

            float mov = 0.5f*x;

            float[] pt3_L = new float[2];
            pt3_L[0] = pt2_L[0] + cen[0]*mov;
            pt3_L[1] = pt2_L[1] + cen[1]*mov;

            float[] pt3_R = new float[2];
            pt3_R[0] = pt2_L[0] - cen[0]*mov;
            pt3_R[1] = pt2_L[1] - cen[1]*mov;

            // Each _L point adds cen*mov to its base point and each _R point subtracts it, so
            // every pair straddles pt1, mid or pt2_R by mov times cen on both sides.
            float[] pt12_L = new float[2];
            pt12_L[0] = pt1[0] + cen[0]*mov;
            pt12_L[1] = pt1[1] + cen[1]*mov;

            float[] pt12_R = new float[2];
            pt12_R[0] = pt1[0] - cen[0]*mov;
            pt12_R[1] = pt1[1] - cen[1]*mov;

            float[] pt23_L = new float[2];
            pt23_L[0] = mid[0] + cen[0]*mov;
            pt23_L[1] = mid[1] + cen[1]*mov;

            float[] pt23_R = new float[2];
            pt23_R[0] = mid[0] - cen[0]*mov;
            pt23_R[1] = mid[1] - cen[1]*mov;

            float[] pt31_L = new float[2];
            pt31_L[0] = pt2_R[0] + cen[0]*mov;
            pt31_L[1] = pt2_R[1] + cen[1]*mov;

            float[] pt31_R = new float[2];
            pt31_R[0] = pt2_R[0] - cen[0]*mov;
            pt31_R[1] = pt2_R[1] - cen[1]*mov;


            // 眉毛右侧关键点，左右各取对应值
            BrowParam browParam = JSON.parseObject(maskProvider.getBrowParamText(ids[0]), BrowParam.class);
            // A null parse result returns here, after the mask and sCurSelectBrowPos above are
            // already set but before the landmarks, the color step and the refresh; parse
            // exceptions are not caught in this method.
            if(browParam == null) {
                return;
            }

            // Template positions are divided by 200 in x and 150 in y, so (100, 75) becomes (0.5,
            // 0.5); getPos33 fills browpos301, getPos301 fills browpos302 and getPos302 fills
            // browpos303.
            float[] browpos301 = new float[2];
            browpos301[0] = browParam.getPos33()[0]/200.0f;
            browpos301[1] = browParam.getPos33()[1]/150.0f;

            float[] browpos302 = new float[2];
            browpos302[0] = browParam.getPos301()[0]/200.0f;
            browpos302[1] = browParam.getPos301()[1]/150.0f;

            float[] browpos303 = new float[2];
            browpos303[0] = browParam.getPos302()[0]/200.0f;
            browpos303[1] = browParam.getPos302()[1]/150.0f;

            // The quads are kept in fields so moveBrow can shift them from here instead of
            // recomputing them from face points.
            browPoint0 = pt3_L;
            browPoint1 = pt12_L;
            browPoint2 = pt12_R;
            browPoint3 = pt3_R;

            browPoint4 = pt23_L;
            browPoint5 = pt31_L;
            browPoint6 = pt31_R;
            browPoint7 = pt23_R;

            // rebuildBrowPoints takes the left quad, the right quad, the three template points and
            // the bitmap size; this code reads indices 0 to 5 of the result, the first three for
            // the left brow and the last three for the right.
            List<float[]>  brow_data = MathUtil.rebuildBrowPoints(pt3_L, pt12_L, pt12_R, pt3_R, pt23_L, pt31_L, pt31_R, pt23_R,
                    browpos301, browpos302, browpos303, BitmapHolder.width, BitmapHolder.height);

            // 新的左边值
            float[] pt1_L = brow_data.get(0);
            float[] pt2_L_L = brow_data.get(1);
            float[] pt3_L_L = brow_data.get(2);
            // 新的右边值
            float[] pt1_R = brow_data.get(3);
            float[] pt2_R_L = brow_data.get(4);
            float[] pt3_R_L = brow_data.get(5);

            // The rebuilt points go back into the shared BeautyData under 33, 301, 302, 42, 304
            // and 303; inputpoint and inputpoint2 read them back, so these writes must come first.
            makeupData.setPoint(33, pt1_L);
            makeupData.setPoint(301, pt2_L_L);
            makeupData.setPoint(302, pt3_L_L);
            makeupData.setPoint(42, pt1_R);
            makeupData.setPoint(304, pt2_R_L);
            makeupData.setPoint(303, pt3_R_L);


            // inputpoint holds seven x,y pairs: the left quad's four corners, then points 33, 301
            // and 302; inputpoint2 does the same for the right quad with 42, 304 and 303.
            float[] inputpoint = new float[14];
            inputpoint[0] = pt3_L[0];inputpoint[1] = pt3_L[1];
            inputpoint[2] = pt12_L[0];inputpoint[3] = pt12_L[1];
            inputpoint[4] = pt12_R[0];inputpoint[5] = pt12_R[1];
            inputpoint[6] = pt3_R[0];inputpoint[7] = pt3_R[1];
            inputpoint[8] = makeupData.getPoint(33)[0];inputpoint[9] = makeupData.getPoint(33)[1];
            inputpoint[10] = makeupData.getPoint(301)[0];inputpoint[11] = makeupData.getPoint(301)[1];
            inputpoint[12] = makeupData.getPoint(302)[0];inputpoint[13] = makeupData.getPoint(302)[1];

            float[] inputpoint2 = new float[14];
            inputpoint2[0] = pt23_L[0];inputpoint2[1]=pt23_L[1];
            inputpoint2[2] = pt31_L[0];inputpoint2[3]=pt31_L[1];
            inputpoint2[4] = pt31_R[0];inputpoint2[5]=pt31_R[1];
            inputpoint2[6] = pt23_R[0];inputpoint2[7]=pt23_R[1];
            inputpoint2[8] = makeupData.getPoint(42)[0];inputpoint2[9] = makeupData.getPoint(42)[1];
            inputpoint2[10] = makeupData.getPoint(304)[0];inputpoint2[11] = makeupData.getPoint(304)[1];
            inputpoint2[12] = makeupData.getPoint(303)[0];inputpoint2[13] = makeupData.getPoint(303)[1];

            // Six rebuilt points, left three then right three, in 12 floats.
            float[] inputpoint3 = new float[12];
            inputpoint3[0] = pt1_L[0];inputpoint3[1] = pt1_L[1];
            inputpoint3[2] = pt2_L_L[0];inputpoint3[3] = pt2_L_L[1];
            inputpoint3[4] = pt3_L_L[0];inputpoint3[5] = pt3_L_L[1];
            inputpoint3[6] = pt1_R[0];inputpoint3[7] = pt1_R[1];
            inputpoint3[8] = pt2_R_L[0];inputpoint3[9] = pt2_R_L[1];
            inputpoint3[10] = pt3_R_L[0];inputpoint3[11] = pt3_R_L[1];

            // the right brow template points mirror the left ones horizontally
            float[] inputpoint4 = new float[12];
            inputpoint4[0] = browpos301[0];inputpoint4[1] = browpos301[1];
            inputpoint4[2] = browpos302[0];inputpoint4[3] = browpos302[1];
            inputpoint4[4] = browpos303[0];inputpoint4[5] = browpos303[1];
            inputpoint4[6] = 1.0f - inputpoint4[0];inputpoint4[7] = inputpoint4[1];
            inputpoint4[8] = 1.0f - inputpoint4[2];inputpoint4[9] = inputpoint4[3];
            inputpoint4[10] = 1.0f - inputpoint4[4];inputpoint4[11] = inputpoint4[5];


            // setLandmarks gets the left quad with its brow points, the right quad with its brow
            // points, the rebuilt points and the template points, in that order.
            browFilter.setLandmarks(inputpoint,inputpoint2,inputpoint3,inputpoint4);

        }

        // A color position in ids[1] also turns the effect on, so choosing only a color with
        // ids[0] = -2 still adds the filter.
        if(ids.length > 1 &&ids[1] != -2 && ids[1] != -1) {
            browFilter.setBrowColor(colorProvider.getGPUColor(ids[1]));
            if (!active) {
                active = true;
                manager.addFilter(browFilter);
                view.setEffectActive(true);
            }
        }

        // Rendering runs only when refresh is set; the removal branch rendered its own chain and
        // returned before this point.
        if (refresh)
            refreshView();
    }

    /**
     * ids[0] is blend progress and optional ids[1] is blur progress, each skipped when -2, with
     * the same mapProgress spans as applyBrowStatus: 1 for blend, 0.3 for blur. Nothing is saved
     * back to MakeupStatus here, and browFilter is used without a null check, so this expects
     * start's filter to exist.
     */
    @Override
    public void actionChangeProgress(boolean refresh, int... ids) {
        if (ids[0] != -2) {
            browFilter.setMixCOEF(MathUtil.mapProgress(ids[0], 0, 1f-0f)+0f);
        }

        if (ids.length > 1) {
            if (ids[1] != -2) {
                final float miniSize = 0.0f;
                final float maxSize = 0.3f;
                float process = MathUtil.mapProgress(ids[1], 0, maxSize-miniSize)+miniSize;
                browFilter.setMixCOEFBlur(process);
            }
        }

        if (refresh)
            refreshView();
    }

    /**
     * The chain from filtersFrom(browFilter) is fetched once and kept; when it is empty only the
     * brow filter itself is rendered.
     */
    private void refreshView() {
        if (filterGroup == null) {
            filterGroup = manager.filtersFrom(browFilter);
        }
        if(filterGroup.isEmpty()) {
            view.renderFilter(browFilter);
        } else {
            view.renderFilter(filterGroup);
        }
    }

    /**
     * Directions 0, 1 and 2 are passed on to doChangeBrowPoint; any other value does nothing.
     */
    public void moveBrow(int direction) {
        switch (direction) {
            case 0:
                doChangeBrowPoint(0);
                break;
            case 1:
                doChangeBrowPoint(1);
                break;
            case 2:
                doChangeBrowPoint(2);
                break;
        }
    }

    /**
     * Shifts both quads along cen, redoes the rebuild and setLandmarks steps of actionSelect for
     * the saved shape, then always refreshes. Type 0 moves the points by -2*mov*cen; every other
     * type moves them by +mov*cen.
     */
    private void doChangeBrowPoint(int type){
        if(browFilter == null){
            return;
        }
        float[] cen = new float[2];
        cen[0] = makeupData.getPoint(43)[0] - makeupData.getPoint(49)[0];
        cen[1] = makeupData.getPoint(43)[1] - makeupData.getPoint(49)[1];

        float length1 = 1.2f *
                MathUtil.pathLength(makeupData.getPoint(37)[0]*BitmapHolder.width, makeupData.getPoint(37)[1]*BitmapHolder.height,
                        makeupData.getPoint(67)[0]*BitmapHolder.width, makeupData.getPoint(67)[1]*BitmapHolder.height,
                        BrowOriData.origin_pos33[0]*BitmapHolder.width, BrowOriData.origin_pos33[1]*BitmapHolder.height);
        // -----------------右侧-----------------
        float length2 = 1.2f *
                MathUtil.pathLength(makeupData.getPoint(38)[0]*BitmapHolder.width, makeupData.getPoint(38)[1]*BitmapHolder.height,
                        makeupData.getPoint(68)[0]*BitmapHolder.width, makeupData.getPoint(68)[1]*BitmapHolder.height,
                        BrowOriData.origin_pos42[0]*BitmapHolder.width, BrowOriData.origin_pos42[1]*BitmapHolder.height);
        float length = length1 > length2 ? length1 : length2;


        float cen_length = MathUtil.scaledDistance(makeupData.getPoint(43), makeupData.getPoint(49),
                BitmapHolder.width, BitmapHolder.height);

        float x = length * 0.75f / cen_length;

        // mov is a tenth of actionSelect's value (0.05*x rather than 0.5*x); with x = 1.0 one step
        // moves 0.05 of cen, or 0.1 back for type 0.
        float mov = 0.05f*x;

        // With no quad stored yet, for example when start reused a filter and no shape was chosen,
        // the current quads are read from the filter.
        if(browPoint0 == null){
            browPoint0 = browFilter.getLeftBrowP0();
            browPoint1 = browFilter.getLeftBrowP1();
            browPoint2 = browFilter.getLeftBrowP2();
            browPoint3 = browFilter.getLeftBrowP3();

            browPoint4 = browFilter.getRightBrowP0();
            browPoint5 = browFilter.getRightBrowP1();
            browPoint6 = browFilter.getRightBrowP2();
            browPoint7 = browFilter.getRightBrowP3();
        }
        // If any point is still missing there is nothing to move.
        if(browPoint0 == null || browPoint1 == null || browPoint2 == null || browPoint3 == null ||
                browPoint4 == null || browPoint5 == null || browPoint6 == null || browPoint7 == null){
            return;
        }

        // Each point gets a new array instead of being changed in place, so arrays stored earlier
        // or returned by the filter's getters are left as they were.
        if (type == 2) {
            browPoint0 = new float[]{browPoint0[0] + cen[0] * mov, browPoint0[1] + cen[1] * mov};
            browPoint1 = new float[]{browPoint1[0] + cen[0] * mov, browPoint1[1] + cen[1] * mov};
            browPoint2 = new float[]{browPoint2[0] + cen[0] * mov, browPoint2[1] + cen[1] * mov};
            browPoint3 = new float[]{browPoint3[0] + cen[0] * mov, browPoint3[1] + cen[1] * mov};

            browPoint4 = new float[]{browPoint4[0] + cen[0] * mov, browPoint4[1] + cen[1] * mov};
            browPoint5 = new float[]{browPoint5[0] + cen[0] * mov, browPoint5[1] + cen[1] * mov};
            browPoint6 = new float[]{browPoint6[0] + cen[0] * mov, browPoint6[1] + cen[1] * mov};
            browPoint7 = new float[]{browPoint7[0] + cen[0] * mov, browPoint7[1] + cen[1] * mov};
        } else if (type == 0){
            browPoint0 = new float[]{browPoint0[0] - cen[0] * mov*2, browPoint0[1] - cen[1] * mov*2};
            browPoint1 = new float[]{browPoint1[0] - cen[0] * mov*2, browPoint1[1] - cen[1] * mov*2};
            browPoint2 = new float[]{browPoint2[0] - cen[0] * mov*2, browPoint2[1] - cen[1] * mov*2};
            browPoint3 = new float[]{browPoint3[0] - cen[0] * mov*2, browPoint3[1] - cen[1] * mov*2};

            browPoint4 = new float[]{browPoint4[0] - cen[0] * mov*2, browPoint4[1] - cen[1] * mov*2};
            browPoint5 = new float[]{browPoint5[0] - cen[0] * mov*2, browPoint5[1] - cen[1] * mov*2};
            browPoint6 = new float[]{browPoint6[0] - cen[0] * mov*2, browPoint6[1] - cen[1] * mov*2};
            browPoint7 = new float[]{browPoint7[0] - cen[0] * mov*2, browPoint7[1] - cen[1] * mov*2};

        } else {
            browPoint0 = new float[]{browPoint0[0] + cen[0] * mov, browPoint0[1] + cen[1] * mov};
            browPoint1 = new float[]{browPoint1[0] + cen[0] * mov, browPoint1[1] + cen[1] * mov};
            browPoint2 = new float[]{browPoint2[0] + cen[0] * mov, browPoint2[1] + cen[1] * mov};
            browPoint3 = new float[]{browPoint3[0] + cen[0] * mov, browPoint3[1] + cen[1] * mov};

            browPoint4 = new float[]{browPoint4[0] + cen[0] * mov, browPoint4[1] + cen[1] * mov};
            browPoint5 = new float[]{browPoint5[0] + cen[0] * mov, browPoint5[1] + cen[1] * mov};
            browPoint6 = new float[]{browPoint6[0] + cen[0] * mov, browPoint6[1] + cen[1] * mov};
            browPoint7 = new float[]{browPoint7[0] + cen[0] * mov, browPoint7[1] + cen[1] * mov};
        }

        // The template comes from the shape id that actionSelect saved in MakeupStatus; a parse
        // exception is printed and, like a null result, ends the move before any points are
        // written.
        String str = maskProvider.getBrowParamText(MakeupStatus.BrowStatus.sCurSelectBrowPos);
        BrowParam browParam = null;
        try {
            browParam = JSON.parseObject(str, BrowParam.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(browParam == null) {
            return;
        }
        float[] browpos301 = new float[2];
        browpos301[0] = browParam.getPos33()[0]/200.0f;
        browpos301[1] = browParam.getPos33()[1]/150.0f;

        float[] browpos302 = new float[2];
        browpos302[0] = browParam.getPos301()[0]/200.0f;
        browpos302[1] = browParam.getPos301()[1]/150.0f;

        float[] browpos303 = new float[2];
        browpos303[0] = browParam.getPos302()[0]/200.0f;
        browpos303[1] = browParam.getPos302()[1]/150.0f;

        // Same rebuild as in actionSelect, but from the shifted quads; the template points do not
        // change.
        List<float[]>  brow_data = MathUtil.rebuildBrowPoints(browPoint0, browPoint1, browPoint2, browPoint3, browPoint4, browPoint5, browPoint6, browPoint7,
                browpos301, browpos302, browpos303, BitmapHolder.width, BitmapHolder.height);

        // 新的左边值
        float[] pt1_L = brow_data.get(0);
        float[] pt2_L_L = brow_data.get(1);
        float[] pt3_L_L = brow_data.get(2);

        // 新的右边值
        float[] pt1_R = brow_data.get(3);
        float[] pt2_R_L = brow_data.get(4);
        float[] pt3_R_L = brow_data.get(5);

        // As in actionSelect, these writes must come before inputpoint and inputpoint2, which read
        // them back.
        makeupData.setPoint(33, pt1_L);
        makeupData.setPoint(301, pt2_L_L);
        makeupData.setPoint(302, pt3_L_L);
        makeupData.setPoint(42, pt1_R);
        makeupData.setPoint(304, pt2_R_L);
        makeupData.setPoint(303, pt3_R_L);


        float[] inputpoint = new float[14];
        inputpoint[0] = browPoint0[0];inputpoint[1] = browPoint0[1];
        inputpoint[2] = browPoint1[0];inputpoint[3] = browPoint1[1];
        inputpoint[4] = browPoint2[0];inputpoint[5] = browPoint2[1];
        inputpoint[6] = browPoint3[0];inputpoint[7] = browPoint3[1];
        inputpoint[8] = makeupData.getPoint(33)[0];inputpoint[9] = makeupData.getPoint(33)[1];
        inputpoint[10] = makeupData.getPoint(301)[0];inputpoint[11] = makeupData.getPoint(301)[1];
        inputpoint[12] = makeupData.getPoint(302)[0];inputpoint[13] = makeupData.getPoint(302)[1];

        float[] inputpoint2 = new float[14];
        inputpoint2[0] = browPoint4[0];inputpoint2[1] = browPoint4[1];
        inputpoint2[2] = browPoint5[0];inputpoint2[3] = browPoint5[1];
        inputpoint2[4] = browPoint6[0];inputpoint2[5] = browPoint6[1];
        inputpoint2[6] = browPoint7[0];inputpoint2[7] = browPoint7[1];
        inputpoint2[8] = makeupData.getPoint(42)[0];inputpoint2[9] = makeupData.getPoint(42)[1];
        inputpoint2[10] = makeupData.getPoint(304)[0];inputpoint2[11] = makeupData.getPoint(304)[1];
        inputpoint2[12] = makeupData.getPoint(303)[0];inputpoint2[13] = makeupData.getPoint(303)[1];

        float[] inputpoint3 = new float[12];
        inputpoint3[0] = pt1_L[0];inputpoint3[1] = pt1_L[1];
        inputpoint3[2] = pt2_L_L[0];inputpoint3[3] = pt2_L_L[1];
        inputpoint3[4] = pt3_L_L[0];inputpoint3[5] = pt3_L_L[1];
        inputpoint3[6] = pt1_R[0];inputpoint3[7] = pt1_R[1];
        inputpoint3[8] = pt2_R_L[0];inputpoint3[9] = pt2_R_L[1];
        inputpoint3[10] = pt3_R_L[0];inputpoint3[11] = pt3_R_L[1];

        // The right template points mirror x as 1 - x, so 0.3 becomes 0.7, and keep y.
        float[] inputpoint4 = new float[12];
        inputpoint4[0] = browpos301[0];inputpoint4[1] = browpos301[1];
        inputpoint4[2] = browpos302[0];inputpoint4[3] = browpos302[1];
        inputpoint4[4] = browpos303[0];inputpoint4[5] = browpos303[1];
        inputpoint4[6] = 1.0f - inputpoint4[0];inputpoint4[7] = inputpoint4[1];
        inputpoint4[8] = 1.0f - inputpoint4[2];inputpoint4[9] = inputpoint4[3];
        inputpoint4[10] = 1.0f - inputpoint4[4];inputpoint4[11] = inputpoint4[5];

        browFilter.setLandmarks(inputpoint,inputpoint2,inputpoint3,inputpoint4);

        // Unlike actionSelect, this refresh runs on every completed move.
        refreshView();
    }

    /**
     * destroy releases nothing; the filter stays in the shared group.
     */
    @Override
    public void destroy() {}
}
