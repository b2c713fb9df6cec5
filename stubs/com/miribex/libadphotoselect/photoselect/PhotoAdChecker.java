// Stand-in for the photo-ad SDK, which is not served: there is never an ad (README.md "Stand-ins").
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;

/**
 * Stand-in for the photo-ad SDK's check before the single selector asks for an ad. The stand-in
 * never has an ad.
 */
public class PhotoAdChecker {

    /** Always false: there is never an ad. */
    public static boolean isAvailable(Context context) {
        return false;
    }
}
