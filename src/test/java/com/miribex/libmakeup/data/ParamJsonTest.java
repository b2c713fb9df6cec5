/*
 * Parses shipped asset text files with fastjson into ThemeParam and BrowParam and checks a few
 * values. The files are read from src/main/assets relative to the working directory, so the tests
 * must run with the module directory as the working directory.
 */
package com.miribex.libmakeup.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class ParamJsonTest {

    private static String asset(String path) throws IOException {
        // Reads the whole file and decodes it as UTF-8.
        return new String(Files.readAllBytes(Paths.get("src/main/assets", path)), StandardCharsets.UTF_8);
    }

    @Test
    public void themeParamsFillThePartsTheThemeNamesAndLeaveTheRestNull() throws IOException {
        // Theme 00; getters for parts the JSON does not name return null, as the eyebrows check
        // shows.
        ThemeParam param = JSON.parseObject(asset("makeup/theme/res/00/theme_params.txt"), ThemeParam.class);

        assertEquals("C8283C", param.getLipcolor().getColor());
        assertEquals(60, param.getLipcolor().getProgress());
        assertEquals("5A3020", param.getHaircolor().getColor());
        assertEquals(40, param.getNoseshadow().getProgress());
        assertNull(param.getEyebrows());
    }

    @Test
    public void browParamReadsItsControlPoints() throws IOException {
        BrowParam param = JSON.parseObject(asset("makeup/brow/param/00.txt"), BrowParam.class);

        // Each control point is two floats, compared exactly.
        assertArrayEquals(new float[] { 20f, 100f }, param.getPos33(), 0f);
        assertArrayEquals(new float[] { 60f, 60f }, param.getPos301(), 0f);
        assertArrayEquals(new float[] { 170f, 70f }, param.getPos302(), 0f);
    }
}
