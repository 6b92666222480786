package com.belrorio.HiwearPlus.function.camera.cfg;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered screens what became of a picture that the remote camera took.
 */
public class CameraSateHelper {
    /** The camera could not be opened. */
    public static final int ERROR_OPEN = 1;
    /** The picture could not be saved. */
    public static final int ERROR_SAVE = 2;

    private static final CameraSateHelper instance = new CameraSateHelper();
    private final List<CameraCallback> callbacks = new CopyOnWriteArrayList<>();

    public static CameraSateHelper getInstance() {
        return instance;
    }

    public void addCameraCallback(CameraCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCameraCallback(CameraCallback callback) {
        callbacks.remove(callback);
    }

    public void takePhotoSuccess(String filePath) {
        for (CameraCallback callback : callbacks) {
            callback.onTakePhotoSuccess(filePath);
        }
    }

    public void takePhotoFailure(int errorCode) {
        for (CameraCallback callback : callbacks) {
            callback.onTakePhotoFailure(errorCode);
        }
    }

    public interface CameraCallback {
        void onTakePhotoFailure(int errorCode);

        void onTakePhotoSuccess(String filePath);
    }
}
