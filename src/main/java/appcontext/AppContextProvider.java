package appcontext;

import android.content.Context;

import com.miribex.prettycamera.app.PrettyCameraApplication;

/**
 * The application context, for code that holds no context of its own.
 */
public class AppContextProvider {

    public static Context getContext() {
        return PrettyCameraApplication.getAppContext();
    }
}
