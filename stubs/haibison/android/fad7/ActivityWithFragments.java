// Stand-in for the maker's haibison.android.fad7 library: an activity with an optional toolbar action bar and a
// permissions handler.
package haibison.android.fad7;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

public class ActivityWithFragments extends FragmentActivity {

    public static final String EXTRA_USE_TOOLBAR_AS_ACTION_BAR = "haibison.android.fad7.USE_TOOLBAR_AS_ACTION_BAR";

    private PermissionsHandler permissionsHandler;

    public interface PermissionsHandler {

        boolean shouldFinishWhenRequestingPermissionsNotApproved();

        String[] getPermissions();

        CharSequence getPermissionsDetailsMessage();

        CharSequence getUserDenialExplainingMessage();

        void onPermissionsApproved();
    }

    public class IntentBuilder {

        public IntentBuilder setUseToolbarAsActionBar() {
            getIntent().putExtra(EXTRA_USE_TOOLBAR_AS_ACTION_BAR, true);
            return this;
        }
    }

    public IntentBuilder assignIntentBuilder() {
        return new IntentBuilder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_USE_TOOLBAR_AS_ACTION_BAR, false)) {
            final Toolbar toolbar = new Toolbar(this);
            addContentView(toolbar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            setActionBar(toolbar);
        }
    }

    public void setPermissionsHandler(PermissionsHandler handler) {
        permissionsHandler = handler;
        final List<String> missing = new ArrayList<>();
        for (final String p : handler.getPermissions())
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        final String[] permissions = missing.toArray(new String[0]);
        final CharSequence details = handler.getPermissionsDetailsMessage();
        if (permissions.length == 0) handler.onPermissionsApproved();
        else if (details == null) ActivityCompat.requestPermissions(this, permissions, 1);
        else new AlertDialog.Builder(this).setMessage(details)
                    .setOnDismissListener(d -> ActivityCompat.requestPermissions(this, permissions, 1)).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 1 || permissionsHandler == null) return;
        for (final int r : grantResults)
            if (r != PackageManager.PERMISSION_GRANTED) {
                final CharSequence message = permissionsHandler.getUserDenialExplainingMessage();
                if (message != null) Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                if (permissionsHandler.shouldFinishWhenRequestingPermissionsNotApproved()) finish();
                return;
            }
        permissionsHandler.onPermissionsApproved();
    }
}
