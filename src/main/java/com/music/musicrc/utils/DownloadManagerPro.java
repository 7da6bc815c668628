package com.music.musicrc.utils;

import android.app.DownloadManager;
import android.database.Cursor;

/**
 * Reads a download's progress from the system DownloadManager.
 */
public class DownloadManagerPro {
    private final DownloadManager downloadManager;

    public DownloadManagerPro(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * Bytes downloaded so far, total bytes and status of the download; -1 where unknown.
     */
    public int[] getBytesAndStatus(long downloadId) {
        int[] result = new int[]{-1, -1, 0};
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                result[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                result[2] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Resumes the given paused downloads through the platform's hidden resumeDownload.
     */
    public void resumeDownload(long... ids) {
        if (ids.length == 0) {
            return;
        }
        try {
            DownloadManager.class.getMethod("resumeDownload", long[].class).invoke(downloadManager, (Object) ids);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
