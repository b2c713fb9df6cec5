// Stand-in for the photo-ad SDK, which is not served: there is never an ad (README.md "Stand-ins").
package com.miribex.libadphotoselect.photoselect;

/**
 * Stand-in for the photo-ad SDK's download callback. The stand-in never has an ad: its downloads
 * always end in onFailure.
 */
public interface AdLoadCallback {
    void onSuccess();

    void onFailure();
}
