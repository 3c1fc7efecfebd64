// Stand-in for SqueezeNcnn (com.tencent.squeezencnn), a classifier on the native NCNN engine that no
// JVM can load and no registry serves. Without the engine Detect gives no result (null).
package com.tencent.squeezencnn;

import android.graphics.Bitmap;

public class SqueezeNcnn {
    public String Detect(Bitmap bitmap) {
        return null;
    }
}
