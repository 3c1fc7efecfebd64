/*
 * Holds one photo row read from a media cursor and works out how many faces it shows for a given
 * baby. The constructor copies cursor position, count, path, size, orientation and taken time, and
 * process must run afterwards because it reads path and taken_time. process either scans with the
 * THAI scanner and marks isChoice when a detected face's age and gender fit the baby, or reuses a
 * face count cached by path in the DAO, scanning only on a cache miss. Either way, any count it
 * computes is stored back under the path.
 */
package com.seltanex.timehut.views.baby.circle.facedetection;

import android.database.Cursor;

import com.j256.ormlite.dao.Dao;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.repository.db.models.FaceDetectionDTO;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.tencent.mmkv.MMKV;
import com.belvitro.THAI;
import com.belvitro.db.entities.THAI_ScanFile;
import com.belvitro.scan.THAI_ScanType;
import com.timehut.thcommon.SharedPreferenceProvider;

import java.sql.SQLException;
import java.util.List;

public class FaceDetectionBean {

    public int index;
    public int totalCount;

    public String path;
    public int width;
    public int height;
    public int orientation;
    public long taken_time;
    public int faceInIt;
    public long babyId;
    public boolean isSelected = true;
    public boolean isChoice = false;
    public boolean isUseOurselvesAI = false;

    public FaceDetectionBean(Cursor cursor) {
        this.index = cursor.getPosition();
        this.totalCount = cursor.getCount();

        this.path = cursor.getString(1);
        this.width = cursor.getInt(2);
        this.height = cursor.getInt(3);
        this.orientation = cursor.getInt(4);
        // Column 5 is read as seconds and scaled to milliseconds, for example 2 becomes 2000, so
        // it can be compared with babyBirthday in process.
        this.taken_time = cursor.getLong(5) * 1000;
    }

    public FaceDetectionBean process(long babyId, Long babyBirthday, Dao<FaceDetectionDTO, String> dao) throws SQLException {
        this.babyId = babyId;
        // The comparison uses milliseconds on both sides; keep both
        // sides in step if either unit changes.
        isUseOurselvesAI = this.taken_time < babyBirthday;

        // Paths outside the scan core directory return here with faceInIt at 0 and isChoice false,
        // and nothing is written to the DAO.
        if(!THAI.Companion.isScanCoreDir(path))return this;

        if(Global.canUseArcsoftAI()) {
            Baby baby = BabyProvider.getInstance().getBabyById(babyId);
            Integer age = baby != null ? baby.getAge() : null;
            String gender = baby != null ? baby.getGender() : null;
            // Maps "boy" and "girl", in any letter case, to the words the scanner's face gender is
            // compared with; any other value passes through unchanged.
            if ("boy".equalsIgnoreCase(gender))
                gender = "male";

            else if ("girl".equalsIgnoreCase(gender))
                gender = "female";


            // Only a known baby with an age takes this scanning branch; every other case falls
            // through to the cache lookup below.
            if (baby != null && age != null) {
                List<THAI_ScanFile> scanFileList = THAI.Companion.getFaceInfo(path, DeviceUtils.getAIScanType());
                if (scanFileList != null && scanFileList.size()>0){
                    for (THAI_ScanFile th : scanFileList){
                        if (th.getFace_count()>0){
                            // faceInIt counts scan entries that hold at least one face, not faces:
                            // two entries with 3 and 1 faces give 2.
                            faceInIt +=1;
                            if (gender != null && th.getFace_age() != null)
                                //年龄小于5岁的结果也被采纳，不判断年别
                                if ((age < 5 || gender.equalsIgnoreCase(th.getFace_gender())) && Math.abs(th.getFace_age() - age) < 5){
                                    isChoice = true;
                                }
                        }
                    }
                }
                // This branch always writes its count, even 0 for an empty scan, and returns
                // without reading the cache, so it overwrites any earlier entry.
                dao.createOrUpdate(new FaceDetectionDTO(path, faceInIt));
                return this;
            }
        }
        // A cached row for this path reuses its count, so the scanner runs at most once per path
        // on this branch.
        FaceDetectionDTO dto = dao.queryForId(path);

        if(dto != null){
            this.faceInIt = dto.faceCount;
        }
        else {
            // With this flag set, a row holding the current count is written before scanning, so
            // if the scan ends the process, the next call finds a cached entry and skips the scan.
            if (SharedPreferenceProvider.getInstance().getAppSPBoolean("GOOGLE_API_WILL_CRASH", false)) {
                dao.createOrUpdate(new FaceDetectionDTO(path, faceInIt));
            }

            // Photos taken before the birthday always use NCNN.
            if(isUseOurselvesAI)
                this.faceInIt = THAI.Companion.getFaceCount(path, THAI_ScanType.NCNN);
            else
                try {
                    this.faceInIt = THAI.Companion.getFaceCount(path, DeviceUtils.getAIScanType());
                }catch (Throwable throwable){
                    // fall back to NCNN and disable the other engine
                    MMKV.mmkvWithID("TH_AI").putBoolean("SEETA_ENABLE",false);
                    this.faceInIt = THAI.Companion.getFaceCount(path, THAI_ScanType.NCNN);
                }

            // Replaces any placeholder row written above with the scanned count.
            dao.createOrUpdate(new FaceDetectionDTO(path, faceInIt));
        }

        return this;
    }
}
