/*
 * Plays the last stored stream URL in a MediaPlayer that the service owns. Each start command
 * reads that URL from AppSettings. With no URL the service stops itself, and while a player
 * already exists the command does nothing, so repeated starts never open a second stream. The
 * player is prepared asynchronously, starts itself once it is ready, and is released when the
 * service is destroyed.
 */
package app.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import app.App;
import app.utils.AppSettings;

/**
 * Plays radio channel streams.
 */
public class RadioChannelPlayerService extends Service {

    private MediaPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; only start commands drive it.
        return null;
    }

    // The only command resumes the last play.
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String url = AppSettings.getLastPlayedStreamUrl(this);
        if (url == null) stopSelf(startId);
        else if (player == null) play(url);
        // START_NOT_STICKY means the system does not recreate the service with a null intent after
        // its process is killed.
        return START_NOT_STICKY;
    }

    private void play(String streamUrl) {
        AppSettings.setLastPlayedStreamUrl(this, streamUrl);
        player = new MediaPlayer();
        player.setOnPreparedListener(MediaPlayer::start);
        try {
            player.setDataSource(streamUrl);
            // prepareAsync returns at once. The prepared listener set above is what calls start,
            // so it must be set before this call.
            player.prepareAsync();
        } catch (final Exception e) {
            App.newGo("RadioChannelPlayerService").e(e);
        }
    }

    @Override
    public void onDestroy() {
        if (player != null) player.release();
    }

    public static final class IntentBuilder {

        private final Context context;

        private IntentBuilder(Context context) {
            this.context = context;
        }

        public static IntentBuilder newLastPlayResumer(Context context) {
            return new IntentBuilder(context);
        }

        public ComponentName start() {
            return context.startService(new Intent(context, RadioChannelPlayerService.class));
        }
    }
}
