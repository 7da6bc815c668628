package com.music.musicrc.tasks;

/**
 * Shared callback for all tasks; the caller must cast the response to the type that task produces.
 */
public interface OnTaskListener{
    //Interface to override
    void onTaskCompleted(Object response);
}
