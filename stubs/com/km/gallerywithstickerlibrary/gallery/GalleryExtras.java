package com.km.gallerywithstickerlibrary.gallery;

/**
 * Stand-in for the maker's image picker's extras, which can't be had here.
 */
public class GalleryExtras {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MULTI_SELECT = "multi_select";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SHOW_STICKERS = "show_stickers";
}
