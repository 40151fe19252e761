package com.brarara.gallery3d.filtershow;

/**
 * Where a sticker sits on the image, named as in the asset files ("position_up.png" gives up).
 * A name that is none of them gives none.
 */
enum Direction {
    up, right, down, left, center, none;

    static Direction fromName(String name) {
        for (Direction direction : values()) {
            if (direction.name().equals(name)) {
                return direction;
            }
        }
        return none;
    }
}
