// Stand-in for the ArcSoft face SDK (com.arcsoft.face), a native engine that no JVM can load and no
// registry serves. The feature bytes of one face, as extracted by the engine.
package com.arcsoft.face;

public class FaceFeature {
    private byte[] featureData;

    public FaceFeature() {
    }

    public FaceFeature(byte[] data) {
        featureData = data;
    }

    public byte[] getFeatureData() {
        return featureData;
    }
}
