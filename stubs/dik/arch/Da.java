// Stand-in for the maker's dik.arch library: its debug flag.
package dik.arch;

public class Da {
    public static boolean DEBUG;
}
