package com.brarara.gallery3d.data;

/**
 * An item of the gallery's media (the community's titled page keeps a field of this type).
 */
public class MediaItem {
}
