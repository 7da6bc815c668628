/*
 * Reads every audio row from the device's shared MediaStore and turns each track longer than ten
 * seconds into a local Event, all on Dispatchers.Default. The query returns rows newest first, and
 * the list is then re-sorted by title with LocalMusicComparator. If the query gives a null cursor
 * or no rows, an empty list comes back.
 */
package com.music.musicrc.tasks

import android.content.ContentResolver
import android.provider.MediaStore
import com.music.musicrc.App
import com.music.musicrc.dashboard.models.Event
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LocalTracksTask {

    /**
     * Must be called from a coroutine. The returned value is the ArrayList built below.
     */
    suspend fun getData() = withContext(Dispatchers.Default) {
        val tracks = ArrayList<Event>()
        val contentResolver: ContentResolver = App.app.contentResolver
        val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val selection: String? = null
        val selectionArg: Array<String>? = null

        val sortOrder = "date_added DESC"
        // A null projection fetches all columns, and a null selection matches every audio row.
        val cursor = contentResolver.query(uri, null, selection, selectionArg, sortOrder)
        if (cursor != null && cursor.moveToFirst()) {
            val titleColumn = cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE)
            val idColumn = cursor.getColumnIndex(android.provider.MediaStore.Audio.Media._ID)
            val artistColumn = cursor.getColumnIndex(
                android.provider.MediaStore.Audio.Media.ARTIST
            )
            val albumColumn = cursor
                .getColumnIndex(android.provider.MediaStore.Audio.Media.ALBUM)
            val dataColumn =
                cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.DATA)
            val durationColumn =
                cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION)
            do {
                val id = cursor.getLong(idColumn)
                val title = cursor.getString(titleColumn)
                val artist =
                    cursor.getString(artistColumn)
                val album =
                    cursor.getString(albumColumn)
                val data = cursor.getString(dataColumn)
                // DURATION is in milliseconds, so a 10001 ms track is kept and a clip of exactly
                // 10000 ms is dropped.
                val duration = cursor.getLong(durationColumn)
                // only tracks longer than 10 seconds
                if (duration > 10000) {
                    val item = Event()
                    // Both listType and image receive the file path taken from the DATA column.
                    item.listType = data
                    item.image = data
                    item.title = title
                    // A null or empty artist is shown as "Unknown".
                    item.artista = if (artist != null && !artist.isEmpty()) artist else "Unknown"
                    item.isLocal = true
                    tracks.add(item)
                }
            } while (cursor.moveToNext())
            // This sets a process-wide system property, and it stays set for all later code in the
            // app.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true")
            try {
                if (tracks.size > 0)
                    // Collections.sort is stable, so tracks with equal titles keep the
                    // newest-first order from the query.
                    Collections.sort(tracks, LocalMusicComparator())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // This also closes a cursor that had no rows. The safe call skips a null cursor.
        cursor?.close()
        tracks
    }
}
