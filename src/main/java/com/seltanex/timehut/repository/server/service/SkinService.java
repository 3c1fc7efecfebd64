package com.seltanex.timehut.repository.server.service;

/**
 * Skin (theme) requests. No code calls one at present; ServerServiceFactory hands the service
 * out.
 */
public interface SkinService {
}
