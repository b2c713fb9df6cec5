/*
 * Checks, under Robolectric, that the shader resource ids in EffectResources.ShaderResources
 * resolve to raw resources with matching names and non-empty text. It also checks that each params
 * JSON lists as many point indices as its shader declares location uniforms. Both tests read the
 * text through TextResourceReader2.readRawResource with the application context.
 */
package com.miribex.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.res.Resources;

import com.alibaba.fastjson.JSON;
import com.miribex.libbeautycommon.data.FacePointsIndexParam;
import com.miribex.libbeautycommon.facebeauty.TextResourceReader2;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EffectResourcesTest {

    /**
     * Resources of the Robolectric application, used to map ids back to their entry and type
     * names.
     */
    private final Resources resources = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void everyShaderIdNamesItsOwnReadableRawResource() throws Exception {
        // getFields returns public fields only, and each is read as a static int through
        // getInt(null), so a public non-static or non-int field would make the test throw.
        for (Field field : EffectResources.ShaderResources.class.getFields()) {
            int id = field.getInt(null);
            // The field's own name must equal the resource entry name, so renaming either side
            // alone fails here.
            assertEquals(field.getName(), resources.getResourceEntryName(id));
            assertEquals("raw", resources.getResourceTypeName(id));
            assertFalse(field.getName(), TextResourceReader2.readRawResource(
                    RuntimeEnvironment.getApplication(), id).isEmpty());
        }
    }

    @Test
    public void paramsGiveOnePointPerLocationUniformOfTheirShader() {
        assertPointsMatch(EffectResources.ShaderResources.slimface_params,
                EffectResources.ShaderResources.slimface_fragment_shader);
        assertPointsMatch(EffectResources.ShaderResources.enlarge_eyes_params,
                EffectResources.ShaderResources.enlarge_eyes);
        assertPointsMatch(EffectResources.ShaderResources.fill_hair_color_params,
                EffectResources.ShaderResources.fill_hair_color);
    }

    private void assertPointsMatch(int paramsId, int shaderId) {
        String params = TextResourceReader2.readRawResource(RuntimeEnvironment.getApplication(), paramsId);
        String shader = TextResourceReader2.readRawResource(RuntimeEnvironment.getApplication(), shaderId);
        int uniforms = 0;
        // Counts only declarations written exactly as "uniform vec2 location<N>;" with single
        // spaces; e.g. a shader declaring location0 to location3 gives 4, so its params file must
        // list 4 indices.
        Matcher matcher = Pattern.compile("uniform vec2 location\\d+;").matcher(shader);
        while (matcher.find()) {
            uniforms++;
        }
        // The params text is parsed into FacePointsIndexParam, and its point index array length
        // must equal the uniform count.
        assertEquals(uniforms, JSON.parseObject(params, FacePointsIndexParam.class).getPointindexarray().length);
    }
}
