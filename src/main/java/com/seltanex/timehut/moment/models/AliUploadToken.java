/*
 * Holds one set of temporary storage credentials and treats them as expired once fewer than twenty
 * minutes (1,200,000 ms) remain before expiration, which is given in seconds.
 */
package com.seltanex.timehut.moment.models;

public class AliUploadToken {
    public String access_key_secret;
    public String access_key_id;
    public String sts_token;
    public long expiration;
    public String bucket;
    public String endpoint;

    public boolean isExpired() {
        return expiration * 1000 - System.currentTimeMillis() < 1200000;
    }
}
