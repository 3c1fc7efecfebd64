package com.seltanex.timehut.repository.server.model;

import java.util.Date;

/**
 * A baby's VIP term and storage use (babies/{id}/vip). Times are as the server sends them;
 * vip_expiration is in seconds, 0 when the baby never had a VIP.
 */
public class BabyVideoQuotaModel {
    public long vip_expiration;
    public Date vip_start_at;
    public Date vip_end_at;
    public long space_used;
    public long total_space;
    public boolean space_overflow;
}
