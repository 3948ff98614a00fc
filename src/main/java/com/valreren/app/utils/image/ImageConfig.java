package com.valreren.app.utils.image;

/**
 * How an image is shown: target size in px (centre-cropped), round or not, and the drawable
 * shown while loading or when there is no image. Made by the PhotoManager presets.
 */
public class ImageConfig {

    public final int width;
    public final int height;
    public final boolean round;
    public final int placeholder;

    public ImageConfig(int width, int height, boolean round, int placeholder) {
        this.width = width;
        this.height = height;
        this.round = round;
        this.placeholder = placeholder;
    }

    /**
     * Part of the image-cache key: the same image in another preset is cached apart.
     */
    public String getHash() {
        return "_" + width + "x" + height + (round ? "_round" : "");
    }
}
