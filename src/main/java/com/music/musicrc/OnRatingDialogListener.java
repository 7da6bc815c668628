/*
 * Callback interface whose one method, onClick, takes no arguments and returns nothing.
 */
package com.music.musicrc;

public interface OnRatingDialogListener {
    void onClick();
}
