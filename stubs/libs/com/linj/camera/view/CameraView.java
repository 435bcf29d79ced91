// Stand-in for the LinJ camera library's CameraView: the preview View (a plain grey surface, no camera) holding the flash mode, lens and capture mode.
package com.linj.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class CameraView extends View {
    public enum FlashMode {
        ON, OFF, AUTO, TORCH
    }

    private FlashMode flashMode = FlashMode.OFF;
    boolean frontCamera;
    int mode;

    public CameraView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    FlashMode getFlashMode() {
        return flashMode;
    }

    void setFlashMode(FlashMode flashMode) {
        if (flashMode != null) {
            this.flashMode = flashMode;
        }
    }
}
