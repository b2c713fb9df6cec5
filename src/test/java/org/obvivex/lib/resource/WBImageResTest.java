package org.obvivex.lib.resource;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class WBImageResTest {

    @Test
    public void assertIconIsReadFromTheAssets() {
        WBImageRes res = new WBImageRes();
        res.setContext(RuntimeEnvironment.getApplication());
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName("editor_filters/cute/item.png");
        assertNotNull(res.getIconBitmap());
        res.setIconFileName("editor_filters/none.png");
        assertNull(res.getIconBitmap());
    }

    @Test
    public void onlineIconIsReadFromItsFile() throws Exception {
        File file = File.createTempFile("icon", ".png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        WBImageRes res = new WBImageRes();
        res.setContext(RuntimeEnvironment.getApplication());
        res.setIconType(WBRes.LocationType.ONLINE);
        res.setIconFileName(file.getAbsolutePath());
        assertEquals(7, res.getIconBitmap().getWidth());
    }
}
