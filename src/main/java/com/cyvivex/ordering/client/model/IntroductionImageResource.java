package com.cyvivex.ordering.client.model;

/**
 * A simple container to hold one introduction image (does not hold the image itself).
 */
public class IntroductionImageResource {

    /**
     * Both fields are final, so a resource never changes after construction.
     */
    public final int imageDrawableResource;
    public final String imageName;

    public IntroductionImageResource(int imageDrawableResource, String imageName) {
        this.imageDrawableResource = imageDrawableResource;
        this.imageName = imageName;
    }
}
