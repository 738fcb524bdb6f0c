// Stand-in for the maker's haibison.android.fad7 library: a fragment that may handle the back press.
package haibison.android.fad7;

import android.support.v4.app.Fragment;

public class Fad7 extends Fragment {

    public boolean onBackPressed() {
        return false;
    }
}
