/*
 * Fetches album art as a Bitmap off the main thread and returns null when no image can be had.
 * Paths starting with http are downloaded through Glide, and every other path is read as a media
 * file whose embedded picture is decoded.
 */
package com.music.musicrc.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import com.bumptech.glide.Glide
import java.io.ByteArrayInputStream
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageLoader(val context: Context){
    suspend fun getAlbunArt(path: String): Bitmap? {
        return withContext(Dispatchers.IO){
            // Anything not starting with http, such as a file path, goes through
            // MediaMetadataRetriever; https also matches this prefix, so it takes the Glide
            // branch.
            if(!path.startsWith("http")){
                val mediaMetadataRetriever = MediaMetadataRetriever()
                // A file that cannot be opened has no art; the retriever is freed all the same.
                try { mediaMetadataRetriever.setDataSource(path) } catch (e: Exception) { mediaMetadataRetriever.release(); return@withContext null }
                // The embedded bytes are taken before release() frees the retriever; null means
                // the file carries no picture.
                val inputStream: InputStream? = if(mediaMetadataRetriever.embeddedPicture != null) ByteArrayInputStream(mediaMetadataRetriever.embeddedPicture) else null
                mediaMetadataRetriever.release()

                if(inputStream == null) return@withContext  null
                return@withContext BitmapFactory.decodeStream(inputStream)
            }else{
                try {
                    // submit().get() blocks until Glide finishes, which is why the work runs on
                    // Dispatchers.IO; any load failure becomes null.
                    return@withContext Glide.with(context).asBitmap().load(path).submit().get()
                }catch (e : Exception){
                    return@withContext null
                }
            }
        }

    }


}
