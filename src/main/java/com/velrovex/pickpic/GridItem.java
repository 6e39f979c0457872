/*
 * Holds one grid image's display name and file path, as read from MediaStore.
 */
package com.velrovex.pickpic;

/**
 * 图片网格中的一项
 */
public class GridItem {
    public String name;
    /** The image file's absolute path. */
    public String path;

    public GridItem(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
