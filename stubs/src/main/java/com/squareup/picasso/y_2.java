// Stand-in for Picasso 2.71828's com.squareup.picasso.Target under its shortened name; the real
// callbacks hand on to the shortened ones its implementations override.
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface y_2 extends Target {

    /** onBitmapLoaded(Bitmap, LoadedFrom) */
    void c(Bitmap bitmap, q_2.e_2 from);

    /** onBitmapFailed(Exception, Drawable) */
    void a(Exception e, Drawable errorDrawable);

    /** onPrepareLoad(Drawable) */
    void b(Drawable placeHolderDrawable);

    @Override
    default void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        c(bitmap, q_2.e_2.of(from));
    }

    @Override
    default void onBitmapFailed(Exception e, Drawable errorDrawable) {
        a(e, errorDrawable);
    }

    @Override
    default void onPrepareLoad(Drawable placeHolderDrawable) {
        b(placeHolderDrawable);
    }
}
