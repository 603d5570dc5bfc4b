/*
 * Options keep only the photo-mode flag; the scan kit's Creator also chooses code formats through
 * setHmsScanTypes.
 */
package com.huawei.hms.ml.scan;

/**
 * Stand-in for the maker's scan kit options (com.huawei.hms.ml.scan.HmsScanAnalyzerOptions).
 */
public class HmsScanAnalyzerOptions {
    private final boolean photoMode;

    private HmsScanAnalyzerOptions(boolean photoMode) {
        this.photoMode = photoMode;
    }

    public boolean isPhotoMode() {
        return photoMode;
    }

    public static class Creator {
        private boolean photoMode;

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(photoMode);
        }
    }
}
