/*
 * Holds the parsed theme parameters as a small tree of beans: the outer object has one field per
 * makeup part, and each static nested class carries only the values that part uses. fastjson
 * builds the tree by reflection, creating each nested bean through its implicit no-argument
 * constructor and filling it through the setters, so the beans hold no logic and no state beyond
 * what one parse writes. The nested classes are static so they can be created without an outer
 * instance. The underscored field and accessor names stay as they are because they spell the JSON
 * keys, so renaming one changes the key it reads.
 */
package com.miribex.libmakeup.data;

/**
 * One theme's theme_params.txt, read by fastjson. Each part the theme applies is an object under
 * its key; a missing key leaves that part null and the theme skips it. color is an RRGGBB hex
 * string, progress a strength of 0 to 100, and *_name a file in the theme's folder.
 */
public class ThemeParam {
    /**
     * The part fields are independent of one another: setting one never touches another, and none
     * of them reads a sibling.
     */
    private EyebrowsBean eyebrows;
    private EyebagBean eyebag;
    private LipcolorBean lipcolor;
    private EyelineBean eyeline;
    private EyeshadowBean eyeshadow;
    private EyelashBean eyelash;
    private FoundationBean foundation;
    private EyecolorBean eyecolor;
    private BlushBean blush;
    private HaircolorBean haircolor;
    private ContourBean contour;
    private NoseshadowBean noseshadow;
    private TeethBean teeth;
    private OilfreeBean oilfree;
    private EyelidBean eyelid;

    public EyebrowsBean getEyebrows() {
        return eyebrows;
    }

    /**
     * Each setter replaces the whole part bean, so a later call overwrites the earlier one rather
     * than merging their values.
     */
    public void setEyebrows(EyebrowsBean eyebrows) {
        this.eyebrows = eyebrows;
    }

    public EyebagBean getEyebag() {
        return eyebag;
    }

    public void setEyebag(EyebagBean eyebag) {
        this.eyebag = eyebag;
    }

    public LipcolorBean getLipcolor() {
        return lipcolor;
    }

    public void setLipcolor(LipcolorBean lipcolor) {
        this.lipcolor = lipcolor;
    }

    public EyelineBean getEyeline() {
        return eyeline;
    }

    public void setEyeline(EyelineBean eyeline) {
        this.eyeline = eyeline;
    }

    public EyeshadowBean getEyeshadow() {
        return eyeshadow;
    }

    public void setEyeshadow(EyeshadowBean eyeshadow) {
        this.eyeshadow = eyeshadow;
    }

    public EyelashBean getEyelash() {
        return eyelash;
    }

    public void setEyelash(EyelashBean eyelash) {
        this.eyelash = eyelash;
    }

    public FoundationBean getFoundation() {
        return foundation;
    }

    public void setFoundation(FoundationBean foundation) {
        this.foundation = foundation;
    }

    public EyecolorBean getEyecolor() {
        return eyecolor;
    }

    public void setEyecolor(EyecolorBean eyecolor) {
        this.eyecolor = eyecolor;
    }

    public BlushBean getBlush() {
        return blush;
    }

    public void setBlush(BlushBean blush) {
        this.blush = blush;
    }

    public HaircolorBean getHaircolor() {
        return haircolor;
    }

    public void setHaircolor(HaircolorBean haircolor) {
        this.haircolor = haircolor;
    }

    public ContourBean getContour() {
        return contour;
    }

    public void setContour(ContourBean contour) {
        this.contour = contour;
    }

    public NoseshadowBean getNoseshadow() {
        return noseshadow;
    }

    public void setNoseshadow(NoseshadowBean noseshadow) {
        this.noseshadow = noseshadow;
    }

    public TeethBean getTeeth() {
        return teeth;
    }

    public void setTeeth(TeethBean teeth) {
        this.teeth = teeth;
    }

    public OilfreeBean getOilfree() {
        return oilfree;
    }

    public void setOilfree(OilfreeBean oilfree) {
        this.oilfree = oilfree;
    }

    public EyelidBean getEyelid() {
        return eyelid;
    }

    public void setEyelid(EyelidBean eyelid) {
        this.eyelid = eyelid;
    }

    /**
     * This is the only part with two separate file names, res_name and params_name, alongside a
     * colour and a strength, and either name is null when its own key is absent.
     */
    public static class EyebrowsBean {
        private String res_name;
        private String color;
        /**
         * An absent progress key leaves the Java default of 0, the bottom of the 0..100 range,
         * rather than causing an error.
         */
        private int progress;
        private String params_name;

        public String getRes_name() {
            return res_name;
        }

        public void setRes_name(String res_name) {
            this.res_name = res_name;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public String getParams_name() {
            return params_name;
        }

        public void setParams_name(String params_name) {
            this.params_name = params_name;
        }
    }

    /**
     * This part carries a strength alone. An empty {} under eyebag still yields a non-null bean
     * whose progress is 0, which is not the same as leaving the key out, where the field stays
     * null.
     */
    public static class EyebagBean {
        private int progress;

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    /**
     * This part has a colour and a strength but no file name, so nothing in the theme's folder is
     * tied to it here.
     */
    public static class LipcolorBean {
        /**
         * The colour is kept as the raw text from the file, and nothing in these beans parses it
         * or checks that it is six hex digits or that progress stays within 0..100.
         */
        private String color;
        private int progress;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    /**
     * EyelineBean has the same three values as EyelashBean and BlushBean: a file, a colour and a
     * strength. They are still separate types, so a change to one shape is not shared by the
     * others.
     */
    public static class EyelineBean {
        private String res_name;
        private String color;
        private int progress;

        public String getRes_name() {
            return res_name;
        }

        public void setRes_name(String res_name) {
            this.res_name = res_name;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    /**
     * This part has a file and a strength only, so a color key under eyeshadow has no field to
     * land in.
     */
    public static class EyeshadowBean {
        private String res_name;
        private int progress;

        public String getRes_name() {
            return res_name;
        }

        public void setRes_name(String res_name) {
            this.res_name = res_name;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    /**
     * EyelashBean has the same shape as EyelineBean, and each of its three values defaults on its
     * own when its key is missing: null for the strings and 0 for progress.
     */
    public static class EyelashBean {
        private String res_name;
        private String color;
        private int progress;

        public String getRes_name() {
            return res_name;
        }

        public void setRes_name(String res_name) {
            this.res_name = res_name;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    /**
     * FoundationBean has a colour and a strength, the same shape as LipcolorBean.
     */
    public static class FoundationBean {
        private String color;
        private int progress;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    /**
     * EyecolorBean has a file and a strength, like EyeshadowBean and EyelidBean.
     */
    public static class EyecolorBean {
        private String res_name;
        private int progress;

        public String getRes_name() {
            return res_name;
        }

        public void setRes_name(String res_name) {
            this.res_name = res_name;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    /**
     * BlushBean has a file, a colour and a strength, like EyelineBean.
     */
    public static class BlushBean {
        private String res_name;
        private String color;
        private int progress;

        public String getRes_name() {
            return res_name;
        }

        public void setRes_name(String res_name) {
            this.res_name = res_name;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    /**
     * This is the only part with no progress field. Only a colour is kept, so a strength written
     * in the file has nowhere to go here.
     */
    public static class HaircolorBean {
        private String color;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }

    /**
     * The two files, contour_name and highlight_name, share a single progress value, and there is
     * no separate strength for each file.
     */
    public static class ContourBean {
        private String contour_name;
        private String highlight_name;
        private int progress;

        public String getContour_name() {
            return contour_name;
        }

        public void setContour_name(String contour_name) {
            this.contour_name = contour_name;
        }

        public String getHighlight_name() {
            return highlight_name;
        }

        public void setHighlight_name(String highlight_name) {
            this.highlight_name = highlight_name;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    /**
     * NoseshadowBean holds a strength only, like EyebagBean, so an empty object gives a bean with
     * progress 0 while an absent key leaves the field null.
     */
    public static class NoseshadowBean {
        private int progress;

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    /**
     * TeethBean holds a strength only, with the same empty-versus-absent rule as EyebagBean.
     */
    public static class TeethBean {
        private int progress;

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    /**
     * OilfreeBean holds a strength only, with the same empty-versus-absent rule as EyebagBean.
     */
    public static class OilfreeBean {
        private int progress;

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    /**
     * EyelidBean has a file and a strength, like EyecolorBean, and either one defaults on its own
     * (null or 0) when its key is missing.
     */
    public static class EyelidBean {
        private String res_name;
        private int progress;

        public String getRes_name() {
            return res_name;
        }

        public void setRes_name(String res_name) {
            this.res_name = res_name;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }
}
