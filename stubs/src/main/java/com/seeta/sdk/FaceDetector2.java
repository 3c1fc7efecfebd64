// Stand-in for the Seeta face SDK (com.seeta.sdk), a native engine that no JVM can load and no
// registry serves. Without the native engine the model is not loaded and Detect finds no faces.
package com.seeta.sdk;

public class FaceDetector2 {
    public FaceDetector2(String modelPath) {
    }

    public SeetaRect[] Detect(SeetaImageData image) {
        return new SeetaRect[0];
    }
}
