// Stand-in for the ArcSoft face SDK (com.arcsoft.face), a native engine that no JVM can load and no
// registry serves. Without the native engine it cannot be activated or started: every call
// answers MERR_ASF_NO_ENGINE and leaves the outputs empty (no faces, no ages, score 0).
package com.arcsoft.face;

import android.content.Context;

import java.util.List;

public class FaceEngine {
    public static final long ASF_DETECT_MODE_IMAGE = 0xFFFFFFFFL;
    public static final int ASF_OP_0_ONLY = 0x1;
    public static final int CP_PAF_BGR24 = 0x201;
    public static final int ASF_FACE_DETECT = 0x1;
    public static final int ASF_FACE_RECOGNITION = 0x4;
    public static final int ASF_AGE = 0x8;
    public static final int ASF_GENDER = 0x10;
    public static final int ASF_FACE3DANGLE = 0x20;
    public static final int ASF_LIVENESS = 0x80;

    public int active(Context context, String appId, String sdkKey) {
        return ErrorInfo.MERR_ASF_NO_ENGINE;
    }

    public int init(Context context, long detectMode, int detectFaceOrientPriority, int detectFaceScaleVal,
                    int detectFaceMaxNum, int combinedMask) {
        return ErrorInfo.MERR_ASF_NO_ENGINE;
    }

    public int unInit() {
        return ErrorInfo.MERR_ASF_NO_ENGINE;
    }

    public int detectFaces(byte[] data, int width, int height, int format, List<FaceInfo> faceInfoList) {
        return ErrorInfo.MERR_ASF_NO_ENGINE;
    }

    public int process(byte[] data, int width, int height, int format, List<FaceInfo> faceInfoList, int combinedMask) {
        return ErrorInfo.MERR_ASF_NO_ENGINE;
    }

    public int getAge(List<AgeInfo> ageInfoList) {
        return ErrorInfo.MERR_ASF_NO_ENGINE;
    }

    public int getGender(List<GenderInfo> genderInfoList) {
        return ErrorInfo.MERR_ASF_NO_ENGINE;
    }

    public int extractFaceFeature(byte[] data, int width, int height, int format, FaceInfo faceInfo, FaceFeature feature) {
        return ErrorInfo.MERR_ASF_NO_ENGINE;
    }

    public int compareFaceFeature(FaceFeature feature1, FaceFeature feature2, FaceSimilar faceSimilar) {
        return ErrorInfo.MERR_ASF_NO_ENGINE;
    }
}
