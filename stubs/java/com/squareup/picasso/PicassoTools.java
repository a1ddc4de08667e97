// Stand-in for the PicassoTools helper: empties a Picasso instance's memory cache.
package com.squareup.picasso;

public final class PicassoTools {

    public static void clearCache(Picasso picasso) {
        picasso.cache.clear();
    }
}
