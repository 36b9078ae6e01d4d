package com.norvavik.kidzify.models;

public class Image {

    public String path;
    public String tag;

    /**
     * The tag comes first; the second argument, named imageBitmap, is stored as path.
     */
    public Image(String imageTag, String imageBitmap) {
        tag = imageTag;
        path = imageBitmap;
    }
}
