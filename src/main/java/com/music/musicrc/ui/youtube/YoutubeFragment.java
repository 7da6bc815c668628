/*
 * Inflates a view holding one thumbnail image that Picasso loads from the URL passed to setPoster,
 * with a placeholder drawable shown meanwhile; the URL is read only in onCreateView, so setPoster
 * must be called before the view is created.
 */
package com.music.musicrc.ui.youtube;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.music.musicrc.R;
import com.squareup.picasso.Picasso;

public class YoutubeFragment extends Fragment {

    private String videoPosterThumbnail;
    ImageView thumbnailImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_youtube, container, false);
        thumbnailImageView = rootView.findViewById(R.id.iv_thumbnail);
        Picasso.with(getActivity()).load(videoPosterThumbnail)
                .placeholder(R.drawable.xmen_placeholder)
                .into(thumbnailImageView);
        return rootView;
    }

    /**
     * Only stores the URL; a call after the view exists does not reload the image.
     */
    public void setPoster(String videoPosterThumbnail) {
        this.videoPosterThumbnail = videoPosterThumbnail;
    }
}
