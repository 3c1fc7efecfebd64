// Stand-in for the ArcSoft face SDK (com.arcsoft.face), a native engine that no JVM can load and no
// registry serves. Result codes of the engine calls.
package com.arcsoft.face;

public class ErrorInfo {
    public static final int MOK = 0;
    /** The native engine is not present, so it can be neither activated nor started. */
    public static final int MERR_ASF_NO_ENGINE = 0x16001;
}
