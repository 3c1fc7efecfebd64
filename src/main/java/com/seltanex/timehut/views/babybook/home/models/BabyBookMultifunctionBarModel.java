package com.seltanex.timehut.views.babybook.home.models;

import java.util.List;

/**
 * The card at the head of a member's timeline that offers photos of the member found on the phone.
 */
public class BabyBookMultifunctionBarModel {
    public String memberId;
    public RecommendPhotos recommendPhotos;

    public BabyBookMultifunctionBarModel(String memberId, RecommendPhotos recommendPhotos) {
        this.memberId = memberId;
        this.recommendPhotos = recommendPhotos;
    }

    /** The photos recommended for upload, as paths on the phone. */
    public static class RecommendPhotos {
        private final List<String> dataPath;

        public RecommendPhotos(List<String> dataPath) {
            this.dataPath = dataPath;
        }

        public List<String> getDataPath() {
            return dataPath;
        }
    }
}
