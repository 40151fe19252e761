package com.brarara.gallery3d.filtershow.filters;

import android.graphics.Bitmap;

/**
 * One step of an edit: it draws its change into a bitmap. The parameter is the strength slider's
 * value (0 to 600); the identity tells filters of the same kind apart.
 */
public abstract class FilterBase implements Cloneable {
    private String name = "";
    protected int parameter;
    protected int identity;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getIdentity() {
        return identity;
    }

    public void setParameter(int parameter) {
        this.parameter = parameter;
    }

    public int getParameter() {
        return parameter;
    }

    /** The kind that a newer filter of the same kind replaces in a preset; null stacks. */
    public String getKind() {
        return null;
    }

    /**
     * Returns the filtered image: the given bitmap changed in place when it is mutable, or a new
     * one.
     */
    public abstract Bitmap apply(Bitmap bitmap);

    public FilterBase copy() {
        try {
            return (FilterBase) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean same(FilterBase other) {
        return other != null && other.getClass() == getClass() && other.identity == identity
                && other.parameter == parameter && name.equals(other.name);
    }

    static Bitmap mutable(Bitmap bitmap) {
        return bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
