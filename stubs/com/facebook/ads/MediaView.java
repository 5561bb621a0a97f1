// Stands in for Meta Audience Network's MediaView: the view a native ad's video plays in
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class MediaView extends View {

    private MediaViewListener listener;

    public MediaView(Context context) {
        super(context);
    }

    public void setListener(MediaViewListener listener) {
        this.listener = listener;
    }

    MediaViewListener getListener() {
        return listener;
    }
}
