// Stand-in for the maker's library.
package haibison.android.underdogs;

public @interface CallSuper {
}
