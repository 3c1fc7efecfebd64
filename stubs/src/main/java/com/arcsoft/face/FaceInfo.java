// Stand-in for the ArcSoft face SDK (com.arcsoft.face), a native engine that no JVM can load and no
// registry serves. One detected face: where it is in the image.
package com.arcsoft.face;

import android.graphics.Rect;

public class FaceInfo {
    private final Rect rect = new Rect();

    public Rect getRect() {
        return rect;
    }
}
