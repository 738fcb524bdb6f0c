// Stand-in for the maker's library.
package haibison.android.fad7;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;
import android.widget.Toolbar;

import java.util.Arrays;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class ActivityWithFragments extends FragmentActivity {

    public static final String EXTRA_USE_TOOLBAR_AS_ACTION_BAR = "use_toolbar_as_action_bar";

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
            addContentView(toolbar, new Toolbar.LayoutParams(-1, -2));
            setActionBar(toolbar);
        }
    }

    public void setPermissionsHandler(PermissionsHandler handler) {
        permissionsHandler = handler;
        final String[] permissions = Arrays.stream(handler.getPermissions())
                .filter(p -> ContextCompat.checkSelfPermission(this, p) != PERMISSION_GRANTED).toArray(String[]::new);
        if (permissions.length == 0) {
            handler.onPermissionsApproved();
            return;
        }
        toast(handler.getPermissionsDetailsMessage());
        ActivityCompat.requestPermissions(this, permissions, 1);
    }

    private void toast(CharSequence message) {
        if (message != null) Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 1) return;
        for (int result : grantResults)
            if (result != PERMISSION_GRANTED) {
                toast(permissionsHandler.getUserDenialExplainingMessage());
                if (permissionsHandler.shouldFinishWhenRequestingPermissionsNotApproved()) finish();
                return;
            }
        permissionsHandler.onPermissionsApproved();
    }
}
