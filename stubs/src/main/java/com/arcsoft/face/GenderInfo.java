// Stand-in for the ArcSoft face SDK (com.arcsoft.face), a native engine that no JVM can load and no
// registry serves. The estimated gender of one face (0 male, 1 female).
package com.arcsoft.face;

public class GenderInfo {
    private int gender = -1;

    public int getGender() {
        return gender;
    }
}
