/*
 * Permission name strings under the application's package name: one for C2D messages and one for
 * an internal broadcast.
 */
package app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.gerg.radio.Uganda.permission.C2D_MESSAGE";

        public static final String GI3_E97F0800__FE8AC018_D1FA_4683_98C9_02D777CD118B__INTERNAL_BROADCAST =
                "com.gerg.radio.Uganda.GI3_E97F0800__FE8AC018_D1FA_4683_98C9_02D777CD118B__INTERNAL_BROADCAST";
    }
}
