package com.miribex.libbeautycommon.filter;

import android.graphics.Bitmap;
import android.opengl.GLES30;

import org.obvivex.lib.filter.gpu.util.OpenGlUtils;

/**
 * A colour filter of the camera's colour slot that maps each pixel through a colour table: the
 * table is a bitmap on unit 3, sampled as inputImageTexture2, and the shader blends the mapped
 * colour with the original by mixturePercent (setMix).
 */
public class ColorFilter extends BaseFilter {

    private int mTableUniform;
    private int mTableTexture = OpenGlUtils.NO_TEXTURE;
    private Bitmap mTable;

    public ColorFilter(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        mTableUniform = GLES30.glGetUniformLocation(mGLProgId, "inputImageTexture2");
        if (mTable != null && !mTable.isRecycled()) {
            setBitmap(mTable);
        }
    }

    /**
     * Keeps the table and uploads it at the next draw, replacing the earlier one.
     */
    public void setBitmap(final Bitmap table) {
        if (table == null || table.isRecycled()) {
            return;
        }
        mTable = table;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (table.isRecycled()) {
                    return;
                }
                if (mTableTexture != OpenGlUtils.NO_TEXTURE) {
                    GLES30.glDeleteTextures(1, new int[]{mTableTexture}, 0);
                }
                GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
                mTableTexture = OpenGlUtils.loadTexture(table, OpenGlUtils.NO_TEXTURE, false);
            }
        });
    }

    @Override
    protected void onDrawArraysPre() {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, mTableTexture);
        GLES30.glUniform1i(mTableUniform, 3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTableTexture != OpenGlUtils.NO_TEXTURE) {
            GLES30.glDeleteTextures(1, new int[]{mTableTexture}, 0);
            mTableTexture = OpenGlUtils.NO_TEXTURE;
        }
    }

    /**
     * Fragment shader of a lookup image of tilesPerRow x tilesPerRow square tiles, imageSize
     * pixels wide: blue picks the tile (two neighbouring tiles, blended), red and green the pixel
     * in it.
     */
    static String lookupShader(int tilesPerRow, int imageSize) {
        int levels = tilesPerRow * tilesPerRow;
        String tile = (1.0f / tilesPerRow) + "";
        String halfTexel = (0.5f / imageSize) + "";
        String span = (1.0f / tilesPerRow - 1.0f / imageSize) + "";
        return "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform lowp float mixturePercent;\n" +
                "void main()\n" +
                "{\n" +
                "    highp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    highp float blue = color.b * " + (levels - 1) + ".0;\n" +
                "    highp vec2 quad1;\n" +
                "    quad1.y = floor(floor(blue) / " + tilesPerRow + ".0);\n" +
                "    quad1.x = floor(blue) - quad1.y * " + tilesPerRow + ".0;\n" +
                "    highp vec2 quad2;\n" +
                "    quad2.y = floor(ceil(blue) / " + tilesPerRow + ".0);\n" +
                "    quad2.x = ceil(blue) - quad2.y * " + tilesPerRow + ".0;\n" +
                "    highp vec2 pos1 = quad1 * " + tile + " + " + halfTexel + " + " + span + " * color.rg;\n" +
                "    highp vec2 pos2 = quad2 * " + tile + " + " + halfTexel + " + " + span + " * color.rg;\n" +
                "    lowp vec4 mapped = mix(texture2D(inputImageTexture2, pos1), texture2D(inputImageTexture2, pos2), fract(blue));\n" +
                "    gl_FragColor = vec4(mix(color.rgb, mapped.rgb, mixturePercent), color.a);\n" +
                "}";
    }
}
