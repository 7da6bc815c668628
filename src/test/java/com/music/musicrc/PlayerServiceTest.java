/*
 * Drives PlayerService directly through Robolectric's ServiceController. The static play list is
 * filled with PlayerService.Companion.loadDataList before each command, and every command intent
 * asks for index 1, so playback always starts at the second entry. The private player field is
 * read by reflection to watch the ExoPlayer state, and song titles come from the last foreground
 * notification. The steps run in order on one service instance: a failing stream is skipped, PAUSE
 * and PLAY toggle playWhenReady, a new list is loaded, and destroy unregisters the volume
 * receiver.
 */
package com.music.musicrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;

import com.google.android.exoplayer2.Player;
import com.music.musicrc.dashboard.models.Event;
import com.music.musicrc.service.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 10: PlayerService plays the list from the index, posts its notification, obeys PLAY and
 * PAUSE, and skips an item that cannot be played.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    /**
     * listType holds the stream address the player loads; artist and picture are the same for
     * every song.
     */
    private static Event song(String title, String uri) {
        Event event = new Event();
        event.setTitle(title);
        event.setArtista("Los Andes");
        event.setImage("https://mp3teca.com/img/portada.png");
        event.setListType(uri);
        return event;
    }

    /**
     * Returns null while no foreground notification has been posted.
     */
    private static String title(PlayerService service) {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        return notification == null ? null : notification.extras.getString(Notification.EXTRA_TITLE);
    }

    private static ServiceController<PlayerService> command(ServiceController<PlayerService> controller, String action) {
        // The action is the package name plus the given suffix, such as .action.PAUSE.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerService.class).setAction(RuntimeEnvironment.getApplication().getPackageName() + action);
        intent.putExtra(PlayerService.LIST_INDEX, 1);
        // startCommand hands the intent to onStartCommand with flags 0 and start id 1.
        return controller.withIntent(intent).startCommand(0, 1);
    }

    @Test
    public void playsFromTheIndexSkipsAnUnplayableItemAndObeysPause() throws Exception {
        ArrayList<Event> list = new ArrayList<>();
        list.add(song("Cielo Andino", "https://mp3teca.com/audio/cielo-andino.mp3"));
        list.add(song("Perdida", "https://mp3teca.com/audio/no-existe.mp3"));
        list.add(song("Sol de Verano", "https://mp3teca.com/audio/sol-de-verano.mp3"));
        PlayerService.Companion.loadDataList(list);

        ServiceController<PlayerService> controller = command(Robolectric.buildService(PlayerService.class).create(), ".action.PLAYLIST");
        PlayerService service = controller.get();
        Field field = PlayerService.class.getDeclaredField("player");
        field.setAccessible(true);
        Player player = (Player) field.get(service);
        // The whole list is loaded into the player, not only the chosen song.
        assertEquals(3, player.getMediaItemCount());
        // Index 1 selects Perdida, whose address fails to load.
        AppFlow.waitFor(() -> "Perdida".equals(title(service)));

        // After that failure the player moves on to index 2, shows the out-of-service toast and is
        // not left idle.
        AppFlow.waitFor(() -> player.getCurrentWindowIndex() == 2);
        assertEquals("Emisora fuera de servicio", ShadowToast.getTextOfLatestToast());
        assertNotEquals(Player.STATE_IDLE, player.getPlaybackState());
        AppFlow.waitFor(() -> "Sol de Verano".equals(title(service)));

        command(controller, ".action.PAUSE");
        assertFalse(player.getPlayWhenReady());
        command(controller, ".action.PLAY");
        assertTrue(player.getPlayWhenReady());

        // An entry without a link keeps its place, so the index still names the chosen song; a
        // song without a picture gets no art.
        list.clear();
        list.add(song("Sin enlace", null));
        list.add(song("Cielo Andino", "https://mp3teca.com/audio/cielo-andino.mp3"));
        list.get(1).setImage(null);
        PlayerService.Companion.loadDataList(list);
        // An exception in the service's coroutines reaches this handler; on a device it ends the app.
        List<Throwable> crashes = new ArrayList<>();
        // The previous handler is saved and put back afterwards, so later code on this thread
        // keeps its usual handler.
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        command(controller, ".action.PLAYLIST");
        AppFlow.waitFor(() -> "Cielo Andino".equals(title(service)));
        Thread.currentThread().setUncaughtExceptionHandler(before);
        assertEquals(new ArrayList<>(), crashes);

        // A sticky restart brings no intent.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 2));
        controller.destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.intentFilter.hasAction("android.media.VOLUME_CHANGED_ACTION")));
    }
}
