// Stand-in for the picture selector's FunctionOptions: the settings of one pick, built with the
// nested Builder. Only images are picked, one at a time; select mode SELECT_SINGLE reports through
// the single-item callback, any other mode through the list callback.
package com.luck.picture.lib.model;

public class FunctionOptions {
    public static final int TYPE_IMAGE = 1;
    public static final int SELECT_MULTIPLE = 1;
    public static final int SELECT_SINGLE = 2;

    private final int type;
    private final boolean compress;
    private final int grade;
    private final int maxSelectNum;
    private final int cropMode;
    private final int selectMode;
    private final boolean showCamera;
    private final boolean enableCrop;
    private final boolean circularCut;
    private final boolean immersive;
    private final boolean numComplete;
    private final int statusBar;

    private FunctionOptions(Builder b) {
        type = b.type;
        compress = b.compress;
        grade = b.grade;
        maxSelectNum = b.maxSelectNum;
        cropMode = b.cropMode;
        selectMode = b.selectMode;
        showCamera = b.showCamera;
        enableCrop = b.enableCrop;
        circularCut = b.circularCut;
        immersive = b.immersive;
        numComplete = b.numComplete;
        statusBar = b.statusBar;
    }

    public int getType() {
        return type;
    }

    public boolean isCompress() {
        return compress;
    }

    /** Compression grade: 1, 2 or 3 (values outside are clamped). */
    public int getGrade() {
        return grade;
    }

    /** JPEG quality for the grade: 1 gives 60, 2 gives 80, 3 gives 100. */
    public int getCompressQuality() {
        int g = Math.max(1, Math.min(3, grade));
        return 40 + 20 * g;
    }

    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    public int getCropMode() {
        return cropMode;
    }

    public int getSelectMode() {
        return selectMode;
    }

    public boolean isSingleSelect() {
        return selectMode == SELECT_SINGLE;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public boolean isEnableCrop() {
        return enableCrop;
    }

    public boolean isCircularCut() {
        return circularCut;
    }

    public boolean isImmersive() {
        return immersive;
    }

    public boolean isNumComplete() {
        return numComplete;
    }

    /** Colour resource id for the status bar; 0 when not set. */
    public int getStatusBar() {
        return statusBar;
    }

    /**
     * Of the Builder's settings, the stub's picking screen reads only enableCrop, compress, grade
     * (through getCompressQuality) and selectMode (through isSingleSelect). Type, maxSelectNum,
     * cropMode, showCamera, circularCut, immersive, numComplete and statusBar are only stored,
     * while the library's album screen uses them.
     */
    public static class Builder {
        private int type = TYPE_IMAGE;
        private boolean compress;
        private int grade = 2;
        private int maxSelectNum = 9;
        private int cropMode;
        private int selectMode = SELECT_MULTIPLE;
        private boolean showCamera;
        private boolean enableCrop;
        private boolean circularCut;
        private boolean immersive;
        private boolean numComplete;
        private int statusBar;

        public Builder() {
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setCompress(boolean compress) {
            this.compress = compress;
            return this;
        }

        public Builder setGrade(int grade) {
            this.grade = grade;
            return this;
        }

        public Builder setMaxSelectNum(int maxSelectNum) {
            this.maxSelectNum = maxSelectNum;
            return this;
        }

        public Builder setCropMode(int cropMode) {
            this.cropMode = cropMode;
            return this;
        }

        public Builder setSelectMode(int selectMode) {
            this.selectMode = selectMode;
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public Builder setEnableCrop(boolean enableCrop) {
            this.enableCrop = enableCrop;
            return this;
        }

        public Builder setCircularCut(boolean circularCut) {
            this.circularCut = circularCut;
            return this;
        }

        public Builder setImmersive(boolean immersive) {
            this.immersive = immersive;
            return this;
        }

        public Builder setNumComplete(boolean numComplete) {
            this.numComplete = numComplete;
            return this;
        }

        public Builder setStatusBar(int colorResId) {
            this.statusBar = colorResId;
            return this;
        }

        public FunctionOptions create() {
            return new FunctionOptions(this);
        }
    }
}
