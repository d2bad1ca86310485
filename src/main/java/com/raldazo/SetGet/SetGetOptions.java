package com.raldazo.SetGet;

import android.graphics.drawable.Drawable;

/**
 * Userdefine class for one card of the pager: its picture and its name
 */

public class SetGetOptions {
    Drawable drawable;
    String name = "";

    public SetGetOptions(Drawable drawable, String name) {
        this.drawable = drawable;
        this.name = name;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getName() {
        return name;
    }
}
