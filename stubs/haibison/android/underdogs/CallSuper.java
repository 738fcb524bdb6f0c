// Stand-in for the maker's haibison.android.underdogs annotation.
package haibison.android.underdogs;

public @interface CallSuper {
}
