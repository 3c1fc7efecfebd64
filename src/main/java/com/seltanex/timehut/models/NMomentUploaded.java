/*
 * Records a file that has already been uploaded, in the table "moments_uploaded", together with
 * its last-modified time and size. Records come from an NMoment, from a local file path, or from a
 * pipe-delimited text line; records read from a line are marked is_sync.
 */
package com.seltanex.timehut.models;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.seltanex.timehut.repository.provider.UserProvider;

import java.io.File;

@DatabaseTable(tableName = "moments_uploaded")
public class NMomentUploaded {
    @DatabaseField(id = true) public String id;
    @DatabaseField(index = true) public long baby_id;
    @DatabaseField public long user_id;
    @DatabaseField public String path;
    @DatabaseField public long lastModified;
    @DatabaseField public boolean is_sync;
    @DatabaseField public long size;

    public NMomentUploaded() {

    }

    /**
     * A null moment leaves every field at its default. File metadata is read only when the file
     * exists, and any exception while reading it, such as one from a null path, is swallowed.
     */
    public NMomentUploaded(NMoment moment) {
        if(moment == null)
            return;

        this.id = moment.id;
        this.baby_id = moment.baby_id;
        this.user_id = moment.user_id;
        this.path = moment.local_res_path;
        try {
            File file = new File(moment.local_res_path);
            if (file.exists()) {
                lastModified = file.lastModified();
                size = file.length();
            }
        }catch (Exception e){

        }
    }

    /**
     * Runs the NMoment constructor first, then replaces its id.
     */
    public NMomentUploaded(String id, NMoment moment){
        this(moment);
        this.id = id;
    }

    /**
     * Fields are filled only when the path is an existing regular file; otherwise every field,
     * including id, keeps its default.
     */
    public NMomentUploaded(long baby_id, String path) {
        if(TextUtils.isEmpty(path))
            return;

        try {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                lastModified = file.lastModified();
                this.baby_id = baby_id;
                this.user_id = UserProvider.getUserId();
                this.path = path;
                size = file.length();
            }
        }catch (Exception e){

        }
    }

    /**
     * Expects id|baby_id|user_id|lastModified|path with an optional |size, for example
     * "m1|3|9|1000|/a.jpg|2048". Non-numeric fields throw NumberFormatException, and fewer than
     * five fields throw an index exception.
     */
    public NMomentUploaded(String line){
        String[] str = line.split("\\|");
        this.id = str[0];
        this.baby_id = Long.valueOf(str[1]);
        this.user_id = Long.valueOf(str[2]);
        this.lastModified = Long.valueOf(str[3]);
        this.path = str[4];
        is_sync = true;
        if(str.length > 5) {
            this.size = Long.valueOf(str[5]);
        }
    }
}
