// Stands in for the picker library's picked-file entity.
package com.brabevel.yychosesdk.models.album.entity;

/**
 * One picked file.
 */
public class Photo {
    public String path;

    public Photo(String path) {
        this.path = path;
    }
}
