package com.garralin.base.camera.old.view;

/**
 * Told by CameraView how the focus that follows the opening of the preview ended, and when the
 * preview surface is gone.
 */
public interface InitAutoFocusListener {

    void autoFocusState(boolean success);

    void surfaceDestroyed();
}
