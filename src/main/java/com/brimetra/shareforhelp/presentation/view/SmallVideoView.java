/*
 * A small video tile that inflates its layout into itself and binds a thumbnail ImageView. Callers
 * reach that ImageView through getThumbnailView to put an image into it.
 */
package com.brimetra.shareforhelp.presentation.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimetra.shareforhelp.R;

public class SmallVideoView extends LinearLayout {

    @BindView(R.id.ivVideoThumbnail)
    ImageView imageView;

    public SmallVideoView(Context context) {
        super(context);
        init();
    }

    public SmallVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmallVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Returns the bound ImageView. The field is null only before init binds it or after its
     * binding is unbound.
     */
    public ImageView getThumbnailView(){
        return imageView;
    }

    private void init(){
        inflate(getContext(), R.layout.small_video_view, this);
        ButterKnife.bind(this);

    }
}
