/*
 * Builds a height and weight record by writing the inherited fields of one instance that the
 * Builder holds, then returning that same instance from build.
 */
package com.seltanex.timehut.views.ImageTag.tagInstance;

import com.seltanex.timehut.views.baby.HeightAndWeight.HeightAndWeightBean;

/**
 * A height and weight record read from a tag, built step by step.
 */
public class NewHeightAndWeightBean extends HeightAndWeightBean {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Each setter writes straight into this single object, so calling build twice returns the
         * same instance, and later setter calls still change it.
         */
        private final NewHeightAndWeightBean bean = new NewHeightAndWeightBean();

        private Builder() {
        }

        public Builder baby_id(long val) {
            bean.baby_id = val;
            return this;
        }

        public Builder height(float val) {
            bean.height = val;
            return this;
        }

        public Builder weight(float val) {
            bean.weight = val;
            return this;
        }

        public Builder taken_at_gmt(long val) {
            bean.taken_at_gmt = val;
            return this;
        }

        public NewHeightAndWeightBean build() {
            return bean;
        }
    }
}
