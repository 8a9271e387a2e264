// Stand-in for the xUtils3 library (org.xutils): options for loading an image into a view.
package org.xutils.image;

/**
 * Only loading and failure drawables; xUtils3's version also sets size and crop.
 */
public class ImageOptions {
    private int loadingDrawableId;
    private int failureDrawableId;

    public int getLoadingDrawableId() {
        return loadingDrawableId;
    }

    public int getFailureDrawableId() {
        return failureDrawableId;
    }

    public static class Builder {
        private final ImageOptions options = new ImageOptions();

        public Builder setLoadingDrawableId(int resId) {
            options.loadingDrawableId = resId;
            return this;
        }

        public Builder setFailureDrawableId(int resId) {
            options.failureDrawableId = resId;
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
