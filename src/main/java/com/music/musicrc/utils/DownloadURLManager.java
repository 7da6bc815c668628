/*
 * Queues song downloads through the system DownloadManager, letting only one run at a time and
 * holding the rest in an in-memory list until a completion broadcast starts the next. getInstance
 * builds one shared instance, whose constructor registers the completion receiver;
 * registerDownloadContent separately attaches a content observer that reports byte progress to the
 * downloading listeners. On each completion the finished entry leaves the queue, the first waiting
 * entry is enqueued, the single update listener is told, and mp3/m4a files in the download folder
 * are copied into internal storage and deleted. Progress callbacks read the listener list
 * directly, so a listener should be added before registerDownloadContent.
 */
package com.music.musicrc.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.music.musicrc.App;
import com.music.musicrc.R;
import com.music.musicrc.dashboard.models.Event;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class DownloadURLManager {
    //queue for download
    private List<QueueDownload> queueList;
    private static final String TAG = DownloadURLManager.class.getName();
    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
    /**
     * Compared with the number of running downloads: with 1, a new request is enqueued only when
     * nothing is running.
     */
    private static final int QUEUE_DOWNLOAD_LIMIT = 1;
    private List<IDownloadingListener> mDownloadingListeners;
    private DownloadManager downloadManager;
    private DownloadChangeObserver downloadObserver;
    private Context context;
    private DownloadManagerPro downloadManagerPro;
    private Handler handler;
    private static DownloadURLManager instance;


    public interface IDownloadListener {
        void onDownloadUpdated(String id);
    }
    public interface IDownloadingListener {
        void onDownloading(String id, int downloaded, int total);
    }

    private IDownloadListener listener;



    /**
     * The download manager and its wrapper are assigned here, not in the constructor, so an
     * instance built directly with the public constructor has neither set; the first caller's
     * context is kept for the lifetime of the instance.
     */
    public static DownloadURLManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadURLManager(context);
            instance.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            instance.downloadManagerPro = new DownloadManagerPro(instance.downloadManager);
        }
        return instance;
    }

    public DownloadURLManager(Context context) {
        this.context = context;
        queueList = new ArrayList<>();
        // Stays registered until unRegisterDownload is called.
        context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }



    /**
     * Returns the system download id, or 0 when there is no network, the file already exists, or
     * the request was only queued; for example, with one download running, the count 1 is not
     * below the limit, so an entry with id "0" and status "Queue" is stored and 0 is returned.
     */
    public long downloadMusic(Event item, String songName, String mp3URL) {
        long refId = 0;
        if (NewNetworkUtility.isNetworkAvailable(context)) {

            if (existedSongDownload(songName)) {    // song is already downloaded
                AppUtil.showToast(context, context.getString(R.string.msg_music_downloaded));
                return refId;
            }

            checkFolderDownload();
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mp3URL));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setTitle(songName);
            request.setDescription("Downloading...");

            // Display Toast below.
            AppUtil.showToast(context, R.string.downloading);
            // Allow the media file to be indexed so that it can be found by query.
            request.allowScanningByMediaScanner();
            // Same folder and name pattern that existedSongDownload checks, so a finished download
            // blocks the same name later.
            request.setDestinationUri(Uri.withAppendedPath(Uri.fromFile(new File(Utils.getPathDir())), songName +".mp3"));
            DownloadManager.Query runningQuery = new DownloadManager.Query();
            runningQuery.setFilterByStatus(DownloadManager.STATUS_RUNNING);
            // Only downloads in the running state are counted; pending or paused ones do not hold
            // back a new request.
            Cursor downloading = downloadManager.query(runningQuery);
            if (downloading.getCount() < QUEUE_DOWNLOAD_LIMIT) {
                refId = downloadManager.enqueue(request);
                QueueDownload queueDownload = new QueueDownload(refId+"", songName,"Downloading", request);
                queueList.add(queueDownload);
            } else {
                queueList.add(new QueueDownload(0+"", songName, "Queue", request));
            }
            downloading.close();
        } else {
            AppUtil.showToast(context, R.string.msg_connection_network_error);
        }
        return refId;
    }

    private void checkFolderDownload() {
        File pathFolder = new File(Utils.getPathDir());
        if (!pathFolder.exists()) {
            pathFolder.mkdirs();
        }
    }

    /**
     * Looks only in the download folder; a file that moveFile has already moved into internal
     * storage is not found here.
     */
    private boolean existedSongDownload(String name) {
        String pathFile = Utils.getPathDir() + "/" + name + ".mp3";
        File file = new File(pathFile);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    public void registerDownloadContent() {
        // Handler is bound to the calling thread's looper, so observer callbacks run on the thread
        // that called this method.
        handler = new Handler();
        downloadObserver = new DownloadChangeObserver();
        context.getContentResolver().registerContentObserver(
                CONTENT_URI, true, downloadObserver);
    }

    public void unRegisterDownloadContent() {
        context.getContentResolver().unregisterContentObserver(downloadObserver);
    }

    public void unRegisterDownload() {
        context.unregisterReceiver(downloadReceiver);

    }

    class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver() {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Get the download id out of the uri
            String downloadID = uri.toString();
            String result = downloadID.substring(downloadID.lastIndexOf("/") + 1);
            // Element 0 is passed on as the downloaded amount and element 1 as the total.
            int[] dataDownload = downloadManagerPro.getBytesAndStatus(Long.parseLong(result));
            for (IDownloadingListener listener : mDownloadingListeners) {
                listener.onDownloading(result, dataDownload[0], dataDownload[1]);
            }
        }
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 when the broadcast carries no id, which then matches no queue entry.
            long downloadId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            updateCountDownloadSong(context, String.valueOf(downloadId));
            // The finished entry is removed first so the loop below finds only waiting entries or
            // other running ones.
            removeFromQueue(downloadId);
            if (queueList.size() > 0) {
                // break starts just the first waiting entry, keeping one running download per
                // completion without re-checking the limit.
                for (QueueDownload queueDownload : queueList) {
                    if (queueDownload.isQueue()) {
                        queueDownload.setId(downloadManager.enqueue(queueDownload.getRequest()) + "");
                        queueDownload.setStatus("Downloading");
                        break;
                    }
                }
            }
            if (listener != null) {
                listener.onDownloadUpdated(downloadId+"");
            }
            // Sweeps every mp3/m4a in the folder, not only the file that just finished.
            moveFile();
        }
    };


    private void updateCountDownloadSong(Context context, String downloadId) {
    }
    public void moveFile(){

        File folder = new File(Utils.getPathDir());
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for( int i=0; i<files.length; i++ ){
            String path= files[i].getPath();
            String ext = FilenameUtils.getExtension(path);
            // Comparison is case-sensitive, so a file ending in "MP3" is left in place.
            if(ext.equals("m4a") ||ext.equals("mp3") ) {
                try {
                    // The copy keeps the file name in the app's files directory; an existing file
                    // of that name is overwritten because the output stream truncates it.
                    copyFile(files[i], new File(App.Companion.getApp().getFilesDir().getPath() +"/"+  files[i].getName()));
                    Log.e("COPIADO", files[i].getName());
                    // Deletion follows a successful copy only; after an IOException the source
                    // stays and is tried again on the next completion.
                    files[i].delete();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("COPIADO error", files[i].getName());
                }
            }

        }

    }

    private boolean copyFile(File sourceFile, File destinationFile) throws IOException {
        // Copying a file onto itself would truncate it before reading, so identical paths return
        // at once.
        if (sourceFile.getAbsolutePath().equals(destinationFile.getAbsolutePath())) {
            return true;
        }
        try (InputStream fIn = new FileInputStream(sourceFile);
             OutputStream fOut = new FileOutputStream(destinationFile)) {
            byte[] buffer = new byte[1024];
            int size;
            // read returns -1 at end of stream, which ends the loop; the final partial chunk is
            // written with its real size.
            while ((size = fIn.read(buffer)) > 0) {
                fOut.write(buffer, 0, size);
            }
        }
        return true;
    }

    private void removeFromQueue(long id) {
        for (QueueDownload queueDownload : queueList) {
            // Only entries whose isDownloading() is true and whose id matches are removed.
            // break stops iteration right after remove, so the iterator never advances over the
            // modified list.
            if (queueDownload.isDownloading() && queueDownload.getId().equals(id+"")) {
                queueList.remove(queueDownload);
                break;
            }
        }
    }

    public List<IDownloadingListener> getDownloadingListeners() {
        if (mDownloadingListeners == null) {
            mDownloadingListeners = new ArrayList<>();
        }
        return mDownloadingListeners;
    }

    public void addDownloadingListeners(IDownloadingListener listen) {
        getDownloadingListeners().add(listen);
    }

    /**
     * Removes the job from the system manager, drops a matching running entry from the queue
     * (waiting entries carry id "0"), then notifies the update listener.
     */
    public void removeDownload(long id) {
        downloadManagerPro.resumeDownload();
        downloadManager.remove(id);
        removeFromQueue(id);
        listener.onDownloadUpdated(String.valueOf(id));
    }

    public DownloadManagerPro getDownloadManagerPro() {
        return downloadManagerPro;
    }



    /**
     * Returns the live list, so callers see and can change the queue the receiver works on.
     */
    public List<QueueDownload> getQueueList() {
        return queueList;
    }

    public void setQueueList(List<QueueDownload> queueList) {
        this.queueList = queueList;
    }

    public IDownloadListener getListener() {
        return listener;
    }

    public void setListener(IDownloadListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        this.listener = null;
    }



}
