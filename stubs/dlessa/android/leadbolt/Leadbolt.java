// Stand-in for the maker's library: its API key is the string leadbolt__api_key.
package dlessa.android.leadbolt;

import android.content.Context;

public class Leadbolt {

    public static boolean DEBUG;

    public static boolean isEnabled(Context context) {
        return getApiKey(context) != null;
    }

    public static String getApiKey(Context context) {
        final int id = context.getResources().getIdentifier("leadbolt__api_key", "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
