/*
 * Plain holder of string arrays, one per CDN key. ServerUrls carries it in its cdns field.
 */
package com.seltanex.timehut.repository.server.model;

public class CDNUrls {
    public String[] qiniu;
    public String[] s3;
    public String[] aliyun_cn;
    public String[] aliyun_hk;
    public String[] aliyun_sg;
    public String[] aliyun_au;
    public String[] aliyun_jp;
    public String[] aliyun_sv;
    public String[] upyun;
}
