// Stand-in for the Seeta face SDK (com.seeta.sdk), a native engine that no JVM can load and no
// registry serves. One detected face box.
package com.seeta.sdk;

public class SeetaRect {
    public int x;
    public int y;
    public int width;
    public int height;
}
