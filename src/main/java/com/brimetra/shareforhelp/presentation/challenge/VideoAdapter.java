/*
 * Shows a list of videos as thumbnail rows in a RecyclerView. The constructor and setVideos fill a
 * copy-on-write list. onCreateViewHolder inflates a row and wires its click to the listener, and
 * onBindViewHolder loads the row's thumbnail with Glide. A click looks up the video by the
 * holder's current layout position, so the listener gets whichever item sits there at click time.
 */
package com.brimetra.shareforhelp.presentation.challenge;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.logic.U;
import com.brimetra.shareforhelp.remote.models.Video;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {


    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivThumbnail;

        ViewHolder(View v, boolean square, Context context) {
            super(v);
            // The thumbnail sits inside the vView1 child, so the lookup goes through that child
            // first.
            ivThumbnail = v.findViewById(R.id.vView1).findViewById(R.id.ivVideoThumbnail);

            // In square mode every row's width is fixed at 177 dp, converted to pixels; otherwise
            // the width from row_video stays.
            if (square) {
                v.getLayoutParams().width = U.dpToPx(context, 177); // magic number ¯\_(ツ)_/¯
            }
        }
    }

    private boolean squareVideos;

    public interface OnVideoClickListener {
        void onClick(Video video);
    }

    private final Context context;
    private final CopyOnWriteArrayList<Video> mDataset;

    private OnVideoClickListener listener;

    public VideoAdapter(Context c, List<Video> list, OnVideoClickListener listener, boolean squareVideos) {
        this.squareVideos = squareVideos;
        this.context = c;
        this.listener = listener;
        // The entries of the given list are copied, so later changes to that list don't reach the
        // adapter; a null list leaves the adapter empty.
        mDataset = new CopyOnWriteArrayList<>();
        if (list != null) {
            mDataset.addAll(list);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public VideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_video, parent, false);

        final ViewHolder vh = new ViewHolder(v, squareVideos, context);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(mDataset.get(vh.getLayoutPosition()));
                }
            }
        });

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Glide
                .with(context)
                .load(mDataset.get(position).getThumbnailUrl())
                .into(holder.ivThumbnail);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public synchronized void setVideos(List<Video> in) {
        // A null list is ignored and the current items stay; an empty list clears them. Every
        // change redraws all rows.
        if (in != null) {
            mDataset.clear();
            mDataset.addAll(in);
            notifyDataSetChanged();
        }
    }
}
