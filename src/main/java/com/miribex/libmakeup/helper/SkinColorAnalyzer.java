/*
 * Estimates an average skin color by sampling grids of pixels around a point and averaging their
 * RGB channels; some methods then refine the mean or substitute a default. The int-array methods
 * return channels in 0..255, and sampleNormalizedColor returns 0..1 floats read from the shared
 * mask bitmap. classifyBrightness sorts an RGB triple into one of three luminance classes.
 * isValidPixel guards every pixel read, so sample points outside the bitmap are skipped rather
 * than throwing.
 */
package com.miribex.libmakeup.helper;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;

import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.facebeauty.MathUtil;

import java.util.ArrayList;

/**
 * <br> ClassName: SkinColorAnalyzer
 * <br> Description: 肤色计算（均值）
 */
public class SkinColorAnalyzer {


    /**
     * 平均肤色获取
     */
    public static int[] averageSkinColor(Bitmap bitmap, int[] point) {
        // Samples a 6×6 grid two pixels apart at offsets -6, -4, -2, 0, 2, 4, so the grid sits
        // slightly up and left of point. The first mean is refined by keeping only samples whose
        // blue is under 70% of the mean blue. Example: blues 100, 100 and 40 give a mean of 80 and
        // a cutoff of 56, so only the third sample is kept. If none pass, the first mean is
        // returned; with no valid samples, that is {0, 0, 0}.
        int rTotal = 0, gTotal = 0, bTotal = 0, count=0;
        ArrayList<int[]> mColors = new ArrayList<int[]>();
        for (int x = 0; x < 6; ++x) {
            for (int y = 0; y < 6; ++y) {
                int sx = point[0] + (x - 3) * 2;
                int sy = point[1] + (y - 3) * 2;
                if (!SkinColorAnalyzer.isValidPixel(sx, sy, bitmap)) {//当超出图片区域范围，忽略
                    continue;
                }
                int skinColor = bitmap.getPixel(sx, sy);
                int r = Color.red(skinColor);
                int g = Color.green(skinColor);
                int b = Color.blue(skinColor);
                mColors.add(new int[]{r, g, b});
                rTotal += r;
                gTotal += g;
                bTotal += b;
                count++;
            }
        }

        int r = 0, g = 0, b = 0;
        if(count > 0){
            r = rTotal / count;
            g = gTotal / count;
            b = bTotal / count;
        }

        rTotal = 0;
        gTotal = 0;
        bTotal = 0;
        count = 0;
        for (int i = 0; i < mColors.size(); ++i) {
            int[] color = mColors.get(i);
            if (color[2] < b * 0.7) {
                rTotal += color[0];
                gTotal += color[1];
                bTotal += color[2];
                count++;
            }
        }

        if (count == 0)
            return new int[]{r, g, b};
        else
            return new int[]{rTotal / count, gTotal / count, bTotal / count};
    }

    public static int[] averageSkinColorOrDefault(Bitmap bitmap, int[] point) {
		// Same two-pass averaging as averageSkinColor, except that when no grid point lands inside
		// the bitmap it returns {255, 255, 0} rather than black.
		int rTotal = 0, gTotal = 0, bTotal = 0, count=0;
		ArrayList<int[]> mColors = new ArrayList<int[]>();
        int[] defaultColor = new int[]{255, 255, 0};//没有可采样的像素时返回黄色
        for (int x = 0; x < 6; ++x) {
			for (int y = 0; y < 6; ++y) {
				int sx = point[0] + (x - 3) * 2;
				int sy = point[1] + (y - 3) * 2;
				if (!SkinColorAnalyzer.isValidPixel(sx, sy, bitmap)) {//当超出图片区域范围，忽略
					continue;
				}
				int skinColor = bitmap.getPixel(sx, sy);
				int r = Color.red(skinColor);
				int g = Color.green(skinColor);
				int b = Color.blue(skinColor);
				mColors.add(new int[]{r, g, b});
                rTotal += r;
                gTotal += g;
                bTotal += b;
                count++;
			}
		}

        int r = 0, g = 0, b = 0;
        if(count > 0){
            r = rTotal / count;
            g = gTotal / count;
            b = bTotal / count;
        }

        if(mColors.size() == 0){
            return defaultColor;
        }

		rTotal = 0;
		gTotal = 0;
		bTotal = 0;
		count = 0;
        for (int i = 0; i < mColors.size(); ++i) {
			int[] color = mColors.get(i);
			if (color[2] < b * 0.7) {
				rTotal += color[0];
				gTotal += color[1];
				bTotal += color[2];
				count++;
			}
		}

        if (count == 0)
            return new int[]{r, g, b};
		else
            return new int[]{rTotal / count, gTotal / count, bTotal / count};
	}

    /**
     * Reads a 10×10 grid seven pixels apart, at offsets -35 to +28, from BitmapHolder.maskBitmap
     * and returns the plain mean as 0..1 floats with alpha fixed at 1. With no valid sample,
     * including a null or recycled mask, the result is {0, 0, 0, 1}.
     */
    public static float[] sampleNormalizedColor(int x, int y) {
        int r = 0, g = 0, b = 0, count = 0;
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                int sampleX = x + ((i - 5) * 7);
                int sampleY = y + ((j - 5) * 7);

                if (SkinColorAnalyzer.isValidPixel(sampleX, sampleY, BitmapHolder.maskBitmap)) {
                    count++;
                    int color = BitmapHolder.maskBitmap.getPixel(sampleX, sampleY);
                    r += Color.red(color);
                    g += Color.green(color);
                    b += Color.blue(color);
                }
            }
        }
        float[] result = new float[4];
        result[3] = 1f;
        if (count > 0) {
            result[0] = 1f * r / count / 255f; // 0 <= r <= 1
            result[1] = 1f * g / count / 255f; // 0 <= g <= 1
            result[2] = 1f * b / count / 255f; // 0 <= b <= 1
        }
        return result;
    }

    public static boolean isValidPixel(int x, int y, Bitmap bitmap) {
        // Returns false for a null or recycled bitmap, so callers need no separate check before
        // getPixel.
        return bitmap != null && !bitmap.isRecycled() && x < bitmap.getWidth() && x >= 0 && y < bitmap.getHeight() && y >= 0;
    }

    public static boolean isInsideBounds(int x, int y) {
        // Checks against the stored BitmapHolder width and height, not any bitmap's own size.
        return x < BitmapHolder.width && x >= 0 && y < BitmapHolder.height && y >= 0;
    }




    /**
     * 采样计算肤色的RGB值：点和点连线（长的那一条连线）中间区域
     *
     * @param bitmap       图片
     * @param leftTopPx    左上角
     * @param rightTopPx   右上角
     * @param leftBottomPx 左下角
     * @param rightBottomPx 右下角
     * @return 肤色的RGB值
     */
    public static int[] sampleColorBetweenPoints(Bitmap bitmap, float[] leftTopPx, float[] rightTopPx, float[] leftBottomPx, float[] rightBottomPx) {
        // The corner points are normalized to 0..1 and are scaled to pixels by the bitmap size.
        // The top pair is used when its MathUtil.scaledDistance is larger; otherwise, ties
        // included, the bottom pair is used.
        float[] firstTemp, secondTemp;
        //两条连线中取较长的一条
        if(MathUtil.scaledDistance(leftTopPx, rightTopPx, bitmap.getWidth(), bitmap.getHeight())
                > MathUtil.scaledDistance(leftBottomPx, rightBottomPx, bitmap.getWidth(), bitmap.getHeight())) {
            firstTemp = new float[]{leftTopPx[0] * bitmap.getWidth(), leftTopPx[1] * bitmap.getHeight()};
            secondTemp = new float[]{rightTopPx[0] * bitmap.getWidth(), rightTopPx[1] * bitmap.getHeight()};
        }else{
            firstTemp = new float[]{leftBottomPx[0] * bitmap.getWidth(), leftBottomPx[1] * bitmap.getHeight()};
            secondTemp = new float[]{rightBottomPx[0] * bitmap.getWidth(), rightBottomPx[1] * bitmap.getHeight()};
        }
        float length_range = MathUtil.distance(new PointF(firstTemp[0], firstTemp[1]), new PointF(secondTemp[0], secondTemp[1]));
        Log.i("lucaskin", "length_range  :" + length_range);
        // The grid step is 70% of the pair's pixel distance split into six. Example: points 120 px
        // apart give (int)(120 × 0.7 / 6) = 14, so samples fall from -42 to +28 px around the
        // midpoint. Below about 8.6 px the step truncates to 0, and all 36 samples read the
        // midpoint pixel.
        int item_length = (int)(length_range * 0.7f / 6f);//在连线长度*0.7的范围中采样像素
        Log.i("lucaskin", "item_length  :" + item_length);
        float[] center_point = MathUtil.midpoint(firstTemp, secondTemp);//两点连线的中点坐标
        Log.i("lucaskin", "center  x:" + center_point[0] + " y:" + center_point[1]);

        int[] point = new int[]{(int)center_point[0], (int)center_point[1]};
        int rTotal = 0, gTotal = 0, bTotal = 0, count=0;
        ArrayList<int[]> mColors = new ArrayList<int[]>();
        for (int x = 0; x < 6; ++x) {
            for (int y = 0; y < 6; ++y) {
                int sx = point[0] + (x - 3) * item_length;
                int sy = point[1] + (y - 3) * item_length;
                if (!SkinColorAnalyzer.isValidPixel(sx, sy, bitmap)) {//当超出图片区域范围，忽略
                    continue;
                }
                int skinColor = bitmap.getPixel(sx, sy);
                int r = Color.red(skinColor);
                int g = Color.green(skinColor);
                int b = Color.blue(skinColor);
                mColors.add(new int[]{r, g, b});
                rTotal += r;
                gTotal += g;
                bTotal += b;
                count++;
            }
        }

        int r = 0, g = 0, b = 0;
        if(count > 0){
            r = rTotal / count;
            g = gTotal / count;
            b = bTotal / count;
        }

        int[] defaultColor = new int[]{255, 255, 0};//没有可采样的像素时返回黄色
        if(mColors.size() == 0){
            return defaultColor;
        }

        // Unlike averageSkinColor, no blue-based filtering is applied; the plain mean of the valid
        // samples is returned.
        return new int[]{r, g, b};
    }

    //ITU-R BT709 亮度，分三档
    public static int classifyBrightness(int[] rgbColor) {
        Log.i("lucaskin", "rgbColor  r:" + rgbColor[0] + "  g:" + rgbColor[1] + "   b:" + rgbColor[2]);
        // Channels are scaled to 0..1 and weighted 0.2125, 0.7154 and 0.0721, which sum to 1, so y
        // stays within 0..1. Example: a mid grey of 128, 128, 128 gives y ≈ 0.502 and class 3,
        // while pure white gives 1.0 and class 1. Higher class numbers mean darker input.
        float y = rgbColor[0] / 255f * 0.2125f + rgbColor[1] / 255f * 0.7154f + rgbColor[2] / 255f * 0.0721f;
        Log.i("lucaskin", "luminance:" + y);//0~1
        if(y > 0.7176471f){
            return 1;
        } else if(y > 0.54901963f){
            return 2;
        } else{
            return 3;
        }
    }


}// class SkinColorAnalyzer
