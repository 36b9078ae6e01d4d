package com.norvavik.kidzify.models;

public class Image {

    public String path;
    public String tag;

    /**
     * The tag comes first, then the path.
     */
    public Image(String imageTag, String imagePath) {
        tag = imageTag;
        path = imagePath;
    }
}
