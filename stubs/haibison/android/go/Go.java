// Stand-in for the maker's haibison.android.go logger: logs under a tag, with the sub-tag in the message.
package haibison.android.go;

import android.util.Log;

public class Go {

    private final String tag;
    private final String subTag;

    public Go(String tag, String subTag) {
        this.tag = tag;
        this.subTag = subTag;
    }

    public void e(Throwable t) {
        Log.e(tag, subTag + ": " + t, t);
    }
}
