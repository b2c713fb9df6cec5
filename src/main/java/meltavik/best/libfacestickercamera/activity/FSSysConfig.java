package meltavik.best.libfacestickercamera.activity;

import android.content.Context;

import com.miribex.libbeautycommon.online.NetworkHelper;

/**
 * Network state and the address of the sticker material store.
 */
public class FSSysConfig {

    /**
     * System property that points the material store at another server, e.g.
     * -Dmeltavik.material.url=http://localhost:8080/material_all_func.
     */
    private static final String MATERIAL_URL_PROPERTY = "meltavik.material.url";

    /** The store's own address, used when the property is not set. */
    private static final String DEFAULT_MATERIAL_URL = "http://s1.mediahost.example/material_src/public/material_all_func";

    /**
     * True when a Wi-Fi or mobile network is connected or connecting.
     */
    public static boolean checkNetwork(Context context) {
        return NetworkHelper.isNetworkAvailable(context);
    }

    /**
     * The request that lists every material of one function of one app, e.g. app "lisquaresnap",
     * function "stickercamera".
     */
    public static String getMaterialUrlBase(String appName, String funName, Context context) {
        String base = System.getProperty(MATERIAL_URL_PROPERTY, DEFAULT_MATERIAL_URL);
        return base + "?app_name=" + appName + "&fun_name=" + funName;
    }
}
