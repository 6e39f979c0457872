/*
 * Holds one image folder for the folder list: its display name, cover path, MediaStore bucket id
 * and image count.
 */
package com.velrovex.pickpic;

/**
 * 图片文件夹（MediaStore bucket）
 */
public class BucketItem {
    public String name;
    /** Path of the bucket's first image, shown as its cover. */
    public String path;
    public int id;
    /** Number of images; the caller counts up from the first one. */
    public int images;

    public BucketItem(String name, String path, int id) {
        this.name = name;
        this.path = path;
        this.id = id;
        this.images = 1;
    }
}
