package com.cyvivex.ordering.client.model;

import java.util.List;

/**
 * A simple container to hold the introduction resources and the key version.
 */
public class IntroductionResourcesContainer {

    /**
     * Identifier for a set of introduction images.
     */
    private String keyVersion;

    private List<IntroductionImageResource> imageResourceVector;

    public IntroductionResourcesContainer(String key, List<IntroductionImageResource> resources) {
        keyVersion = key;
        // The list is kept by reference, so later changes by the caller show through.
        imageResourceVector = resources;
    }

    public IntroductionResourcesContainer(List<IntroductionImageResource> resources) {
        // Without a key, the key version is an empty string.
        this("", resources);
    }

    public String getKeyVersion() {
        return keyVersion;
    }

    public List<IntroductionImageResource> getImageResources() {
        return imageResourceVector;
    }
}
