/*
 * Stand-in for the GIF library's native decoder, which cannot load on the JVM: a Robolectric
 * shadow, named in robolectric.properties, whose setResource declines every resource, so that
 * GifImageView shows it as a plain ImageView does.
 */
package com.drarinex.colorscreen.contacts.stubs;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {
    @Implementation
    protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
        return false;
    }
}
