/*
 * Tests the DownloadURLManager queue against Robolectric's shadow DownloadManager. The first test
 * requests two songs, sends the completion broadcast for the running one, and then checks the
 * queue, the system request count and the moved file. It goes on to drive the progress listeners
 * through a content change and removes the last download. The second test checks that an existing
 * file and a missing network each stop a request with a toast and leave the queue empty.
 */
package com.music.musicrc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.music.musicrc.dashboard.models.Event;
import com.music.musicrc.utils.DownloadURLManager;
import com.music.musicrc.utils.QueueDownload;
import com.music.musicrc.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 11: one download at a time, the rest queued; the completion broadcast starts the next and
 * moves finished songs into the app's files folder.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {

    /**
     * Wraps a name into an Event and returns the id from downloadMusic; the asserts show 0 when
     * the song is only queued or refused.
     */
    private static long download(DownloadURLManager manager, String name) {
        Event event = new Event();
        event.setTitle(name);
        return manager.downloadMusic(event, name, "https://mp3teca.com/audio/" + name + ".mp3");
    }

    @Test
    public void oneDownloadRunsTheNextWaitsAndCompletionStartsItAndMovesTheSong() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppFlow.newDownloadManager();
        DownloadURLManager manager = DownloadURLManager.getInstance(app);
        download(manager, "cielo-andino");
        // The second request just joins the queue, so its id is 0 and the system still has only
        // one request.
        assertEquals(0, download(manager, "luna-llena"));
        List<QueueDownload> queue = manager.getQueueList();
        assertEquals(2, queue.size());
        assertFalse(queue.get(0).isQueue());
        assertTrue(queue.get(1).isQueue());
        // Queue ids are strings; the running one is parsed back to the long that the completion
        // broadcast carries.
        long first = Long.parseLong(queue.get(0).getId());
        DownloadManager system = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(system).getRequestCount());

        // Puts a three-byte file where the finished download lands, so the move into filesDir can
        // be checked by its length of 3.
        File finished = new File(Utils.getPathDir(), "cielo-andino.mp3");
        Files.write(finished.toPath(), new byte[]{7, 7, 7});
        // The broadcast for the first id takes it off the queue and starts the waiting song: one
        // entry left, no longer queued, with a real id, and a second system request.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, first));
        AppFlow.waitFor(() -> true);

        assertEquals(1, queue.size());
        assertFalse(queue.get(0).isQueue());
        assertNotEquals("0", queue.get(0).getId());
        assertEquals(2, shadowOf(system).getRequestCount());
        assertFalse(finished.exists());
        assertEquals(3, new File(app.getFilesDir(), "cielo-andino.mp3").length());

        // Progress of the system's downloads reaches the listeners; removing one cancels it.
        List<String> progress = new ArrayList<>();
        // Collects the id reported with each progress change.
        manager.addDownloadingListeners((id, downloaded, total) -> progress.add(id));
        manager.registerDownloadContent();
        // Notifying a change on the my_downloads URI of the running id is what the registered
        // content observer reacts to.
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/" + queue.get(0).getId()), null);
        AppFlow.waitFor(() -> true);
        assertEquals(List.of(queue.get(0).getId()), progress);
        manager.setListener(id -> { });
        // The system request count drops from 2 to 1 and the queue empties.
        manager.removeDownload(Long.parseLong(queue.get(0).getId()));
        assertEquals(1, shadowOf(system).getRequestCount());
        assertTrue(queue.isEmpty());
    }

    @Test
    public void alreadyDownloadedAndNoNetworkGiveTheirMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppFlow.newDownloadManager();
        DownloadURLManager manager = DownloadURLManager.getInstance(app);
        // The folder may not exist yet, and Files.write does not create parent directories.
        new File(Utils.getPathDir()).mkdirs();
        Files.write(new File(Utils.getPathDir(), "eclipse.mp3").toPath(), new byte[]{1});
        assertEquals(0, download(manager, "eclipse"));
        assertEquals(app.getString(R.string.msg_music_downloaded), ShadowToast.getTextOfLatestToast());

        // With no active network the request is refused before anything is queued.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(0, download(manager, "mar-adentro"));
        assertEquals(app.getString(R.string.msg_connection_network_error), ShadowToast.getTextOfLatestToast());
        assertTrue(manager.getQueueList().isEmpty());
    }
}
