/*
 * Whether a media item is a still image or a video.
 */
package com.alvaza.models;

public enum MediaType {
    MEDIA_IMAGE_TYPE,
    MEDIA_VIDEO_TYPE
}
