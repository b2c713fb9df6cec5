/*
 * Static helpers and two data holders for placing sticker parts. StickerPoints pairs an index pos
 * with x,y coordinates. The helpers sort such lists by x, look up a point by pos, or deep-copy a
 * list. StickerPart holds one sticker bitmap or, after setTexId, a texture id, together with its
 * region, layout bit flags, a reference point index and percentage offsets.
 */
package meltavik.best.libfacestickercamera.filter.normal;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class StickerFilterHelper {
    /**
     * Sorts in place in ascending x order, because the comparator returns 1 when the first
     * argument's x is larger. Collections.sort is stable, so points with equal x keep their order.
     * A null list is ignored.
     */
    public static void sortListByX(ArrayList<StickerFilterHelper.StickerPoints> pointLists) {
        if(pointLists==null) return;
        Collections.sort(pointLists, new Comparator<StickerFilterHelper.StickerPoints>() {
            @Override
            public int compare(StickerFilterHelper.StickerPoints points, StickerFilterHelper.StickerPoints t1) {
                if(t1.x<points.x){
                    return 1;
                }else if(t1.x==points.x){
                    return 0;
                }else {
                    return -1;
                }
            }
        });
    }

    /**
     * Scans linearly and returns the first point whose pos matches. It returns null when nothing
     * matches or the list is null, so later duplicates of a pos are never returned.
     */
    public static StickerFilterHelper.StickerPoints getPointByPos(List<StickerFilterHelper.StickerPoints> points,int pos){
        if(points==null) return null;
        Iterator<StickerFilterHelper.StickerPoints> iterator=points.iterator();
        StickerFilterHelper.StickerPoints one;
        while (iterator.hasNext()){
            one=iterator.next();
            if(one.pos==pos){
                return one;
            }
        }
        return null;
    }

    public static class StickerPoints {
        public int pos;
        public float x;
        public float y;

        public StickerPoints(int pos, float x, float y) {
            this.pos = pos;
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return "StickerPoints{" +
                    "pos=" + pos +
                    ", x=" + x +
                    ", y=" + y +
                    '}';
        }

        /**
         * Builds a new instance from the three primitive fields, so changing the copy leaves the
         * original unchanged.
         */
        public StickerPoints copy(){
            StickerPoints newOne=new StickerPoints(pos,x,y);
            return newOne;
        }
    }

    /**
     * Calls copy() on each element, so editing points in the result never touches the input. An
     * empty input gives a new empty ArrayList; null gives null.
     */
    public static List<StickerPoints> copyPointsList(List<StickerPoints> lists){
        if(lists==null) return null;
        List<StickerPoints> newList=new ArrayList<>();
        Iterator<StickerPoints> iterator=lists.iterator();
        StickerPoints one;
        while (iterator.hasNext()){
            one=iterator.next();
            newList.add(one.copy());
        }
        return newList;
    }

    public static class StickerPart{
        @Retention(RetentionPolicy.SOURCE)
        public @interface SPType {
        }
        /**
         * The two flags are separate bits (2 and 4), so addFlag can combine them. A layoutFlag of
         * 0 means neither is set.
         */
        public static final int TYPE_WIDTH_FIRST=1<<1;
        public static final int TYPE_RELATIVE_POINT=1<<2;

        public Bitmap part;
        public RectF partRegion;

        public int layoutFlag;

        public String dirName;

        /**
         * -1 means no reference point; isRelative reports false until this holds another value.
         */
        public int relativePIdx=-1;


        public float dxPercent;
        public float dyPercent;

        private int texId=-1;

        public StickerPart() {
        }

        public StickerPart(Bitmap part, RectF partRegion) {
            this.part = part;
            this.partRegion = partRegion;
        }

        public void addFlag(@SPType int flag){
            this.layoutFlag|=flag;
        }

        public boolean isWidthFirst(){
            return (layoutFlag& TYPE_WIDTH_FIRST)!=0;
        }

        public boolean isRelative(){
            // Both conditions are required. For example, layoutFlag 4 with relativePIdx -1 gives
            // false, and layoutFlag 4 with relativePIdx 3 gives true.
            return ((layoutFlag&TYPE_RELATIVE_POINT) !=0)&&relativePIdx!=-1;
        }

        public int getRelativePIdx() {
            return relativePIdx;
        }

        public void setRelativePIdx(int relativePIdx) {
            this.relativePIdx = relativePIdx;
        }

        /**
         * Setting a texture id drops the bitmap reference, so afterwards part is null and callers
         * must use getTexId. Before any call, texId stays -1.
         */
        public void setTexId(int texId){
            this.texId=texId;
            this.part=null;
        }

        public int getTexId(){
            return texId;
        }

        public float getDxPercent() {
            return dxPercent;
        }

        public void setDxPercent(float dxPercent) {
            this.dxPercent = dxPercent;
        }

        public float getDyPercent() {
            return dyPercent;
        }

        public void setDyPercent(float dyPercent) {
            this.dyPercent = dyPercent;
        }
    }
}
