// Stand-in for Picasso 2.71828's com.squareup.picasso.Picasso under its shortened name; hands on to
// the real Picasso singleton and its RequestCreator.
package com.squareup.picasso;

public class q_2 {

    final Picasso real;

    q_2(Picasso real) {
        this.real = real;
    }

    /** Picasso.get() */
    public static q_2 h() {
        return new q_2(Picasso.get());
    }

    /** load(String) */
    public Creator k(String path) {
        return new Creator(real.load(path));
    }

    /** The RequestCreator that load(..) returns, with the shortened members its callers use. */
    public static class Creator {

        final RequestCreator real;

        Creator(RequestCreator real) {
            this.real = real;
        }

        /** placeholder(int) */
        public Creator f(int placeholderResId) {
            real.placeholder(placeholderResId);
            return this;
        }

        /** into(Target) */
        public void e(Target target) {
            real.into(target);
        }
    }

    /** Picasso.LoadedFrom */
    public enum e_2 {
        MEMORY, DISK, NETWORK;

        static e_2 of(Picasso.LoadedFrom from) {
            return from == null ? null : valueOf(from.name());
        }
    }
}
