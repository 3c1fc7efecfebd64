/*
 * Folds upload speed samples into one smoothed value. postSpeed logs that value to the server and
 * then resets it to zero, so the next sample starts fresh.
 */
package com.seltanex.timehut.uploader.helpers;

import com.seltanex.timehut.app.LogForServer;
import com.seltanex.timehut.helper.StringHelper;

public class THUploadSpeedMonitor {
    private static final class HolderClass{
        private static final THUploadSpeedMonitor INSTANCE = new THUploadSpeedMonitor();
    }

    private long mSpeed = 0;

    public static THUploadSpeedMonitor getInstance() {
        return HolderClass.INSTANCE;
    }

    /**
     * Each sample after the first is averaged with the current value: samples 100, 300 and 400
     * give 100, 200 and then 300.
     */
    public void insertSpeed(long speed){
        long tmp = mSpeed;
        mSpeed += speed;

        //取平均
        if(tmp != 0) {
            mSpeed = mSpeed / 2;
        }
    }

    public void postSpeed() {
        if (mSpeed < 1024) {
            LogForServer.e("上传速度","UPLOAD_SPEED:"+mSpeed+"byte/s");
        } else {
            LogForServer.e("上传速度","UPLOAD_SPEED:"+ StringHelper.formatFileSize(mSpeed)+"/s");
        }

        mSpeed = 0;
    }

}
