// Stand-in for the ArcSoft face SDK (com.arcsoft.face), a native engine that no JVM can load and no
// registry serves. The similarity score of two compared features.
package com.arcsoft.face;

public class FaceSimilar {
    private float score;

    public float getScore() {
        return score;
    }
}
