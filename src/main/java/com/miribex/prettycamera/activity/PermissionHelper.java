/*
 * Maps each home-screen function to a pair of request codes and builds a fresh
 * PermissionDispatcher for every request and every result, deriving both the permission list and
 * the handler to run from the code alone. A request* call goes through request(), which either
 * runs the listener or calls cancel(). The activity later hands the system's answer to
 * onPermissionResult, which rebuilds an identical dispatcher from the code. No dispatcher is kept
 * between calls, so the code is the only link between a result and its request.
 */
package com.miribex.prettycamera.activity;

import android.Manifest;

import com.calsato.dispatch.PermissionDispatcher;

/**
 * The list home's permission requests. Each function asks for the photos, as media images from
 * API 33 on and as storage before, the camera also for the camera and the microphone, and opens
 * once they are granted: at once when they already are, else from onPermissionResult.
 */
public class PermissionHelper {
    /**
     * MEDIA and STORAGE serve every function except the camera; the CAMERA_ lists add the camera
     * and microphone permissions to the same photo permissions.
     */
    private static final String[] MEDIA = {Manifest.permission.READ_MEDIA_IMAGES};
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] CAMERA_MEDIA = {Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private static final String[] CAMERA_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};

    // request codes: a function's media request, and + 1 its storage request
    private static final int AI_FACE = 20, CAMERA = 22, CHEST = 24, EDIT = 26, HAIR = 28, MAKEUP = 30, STICKER = 32;

    /**
     * No API level check happens here, so the caller chooses between each Media and Storage
     * variant, and the two differ only in the low bit of the code.
     */
    public static void requestAiFaceMedia(MainListHomeActivity activity) {
        request(activity, AI_FACE);
    }

    public static void requestAiFaceStorage(MainListHomeActivity activity) {
        request(activity, AI_FACE + 1);
    }

    public static void requestCameraMedia(MainListHomeActivity activity) {
        request(activity, CAMERA);
    }

    public static void requestCameraStorage(MainListHomeActivity activity) {
        request(activity, CAMERA + 1);
    }

    public static void requestChestMedia(MainListHomeActivity activity) {
        request(activity, CHEST);
    }

    public static void requestChestStorage(MainListHomeActivity activity) {
        request(activity, CHEST + 1);
    }

    public static void requestEditMedia(MainListHomeActivity activity) {
        request(activity, EDIT);
    }

    public static void requestEditStorage(MainListHomeActivity activity) {
        request(activity, EDIT + 1);
    }

    public static void requestHairMedia(MainListHomeActivity activity) {
        request(activity, HAIR);
    }

    public static void requestHairStorage(MainListHomeActivity activity) {
        request(activity, HAIR + 1);
    }

    public static void requestMakeupMedia(MainListHomeActivity activity) {
        request(activity, MAKEUP);
    }

    public static void requestMakeupStorage(MainListHomeActivity activity) {
        request(activity, MAKEUP + 1);
    }

    public static void requestStickerMedia(MainListHomeActivity activity) {
        request(activity, STICKER);
    }

    public static void requestStickerStorage(MainListHomeActivity activity) {
        request(activity, STICKER + 1);
    }

    /**
     * Opens the function on a grant; a refusal gets the dispatcher's denied or settings message.
     */
    public static void onPermissionResult(MainListHomeActivity activity, int requestCode, int[] grantResults) {
        // Codes 20 to 33 belong to this class; any other code, such as 34, returns without
        // building a dispatcher.
        if (requestCode < AI_FACE || requestCode > STICKER + 1) {
            return;
        }
        // Permission names are passed as null, so only the code and grantResults reach the rebuilt
        // dispatcher.
        dispatcher(activity, requestCode).onRequestPermissionsResult(requestCode, null, grantResults);
    }

    private static void request(MainListHomeActivity activity, int requestCode) {
        PermissionDispatcher dispatcher = dispatcher(activity, requestCode);
        // When proceed() is true this calls the listener directly, which is the same path
        // onPermissionResult reaches on a grant.
        if (dispatcher.proceed()) {
            dispatcher.onPermissionGranted();
        } else {
            dispatcher.cancel();
        }
    }

    private static PermissionDispatcher dispatcher(final MainListHomeActivity activity, int requestCode) {
        // Every base code is even, so parity picks the media or storage set, and code minus code %
        // 2 recovers the base. For example, 23 is odd and 23 - 1 = 22 = CAMERA, giving
        // CAMERA_STORAGE, while 29 gives 28, which is not CAMERA, so it gets STORAGE.
        boolean media = requestCode % 2 == 0;
        String[] permissions = requestCode - requestCode % 2 == CAMERA
                ? (media ? CAMERA_MEDIA : CAMERA_STORAGE) : (media ? MEDIA : STORAGE);
        PermissionDispatcher dispatcher = new PermissionDispatcher(activity);
        dispatcher.setRequest(permissions, requestCode);
        // The listener receives a code and passes it on to open(), so the code set here decides
        // which handler runs.
        dispatcher.setListener(code -> open(activity, code));
        return dispatcher;
    }

    private static void open(MainListHomeActivity activity, int requestCode) {
        // Each of the 14 codes has its own case: an even code calls the function's Banner handler,
        // and the odd code after it calls the Fallback handler.
        switch (requestCode) {
            case AI_FACE: activity.onAiFaceBannerClick(); break;
            case AI_FACE + 1: activity.onAiFaceFallbackClick(); break;
            case CAMERA: activity.onCameraBannerClick(); break;
            case CAMERA + 1: activity.onCameraFallbackClick(); break;
            case CHEST: activity.onChestBannerClick(); break;
            case CHEST + 1: activity.onChestFallbackClick(); break;
            case EDIT: activity.onEditBannerClick(); break;
            case EDIT + 1: activity.onEditFallbackClick(); break;
            case HAIR: activity.onHairBannerClick(); break;
            case HAIR + 1: activity.onHairFallbackClick(); break;
            case MAKEUP: activity.onMakeupBannerClick(); break;
            case MAKEUP + 1: activity.onMakeupFallbackClick(); break;
            case STICKER: activity.onStickerBannerClick(); break;
            case STICKER + 1: activity.onStickerFallbackClick(); break;
            default: break;
        }
    }
}
