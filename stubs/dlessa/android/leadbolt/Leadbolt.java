// Stand-in for the maker's dlessa.android.leadbolt library: the API key is the app's string leadbolt__api_key.
package dlessa.android.leadbolt;

import android.content.Context;
import android.text.TextUtils;

public class Leadbolt {

    public static boolean DEBUG;

    public static boolean isEnabled(Context context) {
        return !TextUtils.isEmpty(getApiKey(context));
    }

    public static String getApiKey(Context context) {
        final int id = context.getResources().getIdentifier("leadbolt__api_key", "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
