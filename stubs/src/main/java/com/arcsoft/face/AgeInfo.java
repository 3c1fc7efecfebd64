// Stand-in for the ArcSoft face SDK (com.arcsoft.face), a native engine that no JVM can load and no
// registry serves. The estimated age of one face.
package com.arcsoft.face;

public class AgeInfo {
    private int age;

    public int getAge() {
        return age;
    }
}
