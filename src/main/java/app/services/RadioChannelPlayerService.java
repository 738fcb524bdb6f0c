package app.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import app.App;
import app.utils.AppSettings;

import haibison.android.go.Go;

/**
 * Plays radio channel streams.
 */
public class RadioChannelPlayerService extends Service {

    private static final String ACTION_RESUME_LAST_PLAY = "app.services.RadioChannelPlayerService.RESUME_LAST_PLAY";

    private final Go go = App.newGo("RadioChannelPlayerService");
    private MediaPlayer player;

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        final String url = AppSettings.getLastPlayedStreamUrl(this);
        if (ACTION_RESUME_LAST_PLAY.equals(intent.getAction()) && url != null) play(url);
        else if (player == null) stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void play(final String streamUrl) {
        AppSettings.setLastPlayedStreamUrl(this, streamUrl);
        if (player != null) player.release();
        player = new MediaPlayer();
        player.setOnPreparedListener(MediaPlayer::start);
        try {
            player.setDataSource(streamUrl);
            player.prepareAsync();
        } catch (final Exception e) {
            go.e(e);
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        if (player != null) player.release();
        super.onDestroy();
    }

    public static final class IntentBuilder {

        private final Context context;
        private final Intent intent;

        private IntentBuilder(final Context context, final String action) {
            this.context = context;
            intent = new Intent(action, null, context, RadioChannelPlayerService.class);
        }

        public static IntentBuilder newLastPlayResumer(final Context context) {
            return new IntentBuilder(context, ACTION_RESUME_LAST_PLAY);
        }

        public ComponentName start() {
            return context.startService(intent);
        }
    }
}
