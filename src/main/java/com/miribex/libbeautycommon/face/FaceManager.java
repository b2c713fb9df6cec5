/*
 * Singleton registry of the current faces and their landmark lists, whose listeners are told
 * whenever the face array is replaced. setFaces stores the array, takes its first entry as the
 * primary face and notifies listeners. setLandmarks only stores the list and notifies no one.
 */
package com.miribex.libbeautycommon.face;

import java.util.ArrayList;
import java.util.List;

public class FaceManager {
    private FaceInfo[] faces;
    private List<float[]> landmarks;
    private FaceInfo primaryFace;
    private ArrayList<FaceListener> listeners;
    private static volatile FaceManager instance;

    public interface FaceListener {
        void notifySGFaceChanged(FaceManager faceManager);
    }

    private FaceManager() {
    }

    public static FaceManager getInstance() {
        if (instance == null) {
            synchronized (FaceManager.class) {
                if (instance == null) {
                    instance = new FaceManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null or empty array clears the primary face; listeners are notified either way.
     */
    public void setFaces(FaceInfo[] faceInfoArray) {
        this.faces = faceInfoArray;
        if (this.faces != null && faceInfoArray.length > 0) {
            this.primaryFace = faceInfoArray[0];
        } else {
            this.primaryFace = null;
        }
        notifyListeners(this);
    }

    public FaceInfo[] getFaces() {
        return this.faces;
    }

    public void setLandmarks(List<float[]> list) {
        this.landmarks = list;
    }

    public List<float[]> getLandmarks() {
        return this.landmarks;
    }

    public FaceInfo getPrimaryFace() {
        return this.primaryFace;
    }

    public boolean hasFaces() {
        return this.faces != null && this.faces.length > 0;
    }

    /**
     * Listeners registered on the discarded instance are dropped with it.
     */
    public static void resetInstance() {
        instance = null;
    }

    /**
     * The list is created on first use; a listener added twice is notified twice.
     */
    public void addListener(FaceListener faceListener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList();
        }
        this.listeners.add(faceListener);
    }

    public void removeListener(FaceListener faceListener) {
        if (this.listeners != null) {
            this.listeners.remove(faceListener);
        }
    }

    public void notifyListeners(FaceManager faceManager) {
        if (this.listeners == null || this.listeners.size() <= 0) {
            return;
        }
        // Iterating over a copy lets a listener add or remove listeners during its callback
        // without disturbing this loop; such changes take effect from the next notification.
        ArrayList<FaceListener> snapshot = new ArrayList<>(this.listeners);
        for (int i = 0; i < snapshot.size(); i++) {
            snapshot.get(i).notifySGFaceChanged(faceManager);
        }
    }
}
