/*
 * Declares an empty class with no fields or methods.
 */
package com.music.musicrc.mp3teca;

public class mp3tecaService {
}
