/*
 * Shows a list of Video items as RecyclerView rows, each with a thumbnail, description, like and
 * view counts, and a challenge block, an owner block or both, depending on Type.
 * onCreateViewHolder inflates each row and attaches its click listeners once; onBindViewHolder
 * fills the views from mDataset. setData replaces the list and addData appends to it, and both
 * refresh every row. Tapping the thumbnail starts VideoPlayerActivity and reports a view to the
 * server. Tapping elsewhere on the row passes the video to the listener.
 */
package com.brimetra.shareforhelp.presentation.video;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestCallback;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.presentation.OnListItemSelectedListener;
import com.brimetra.shareforhelp.presentation.view.SmallVideoView;
import com.brimetra.shareforhelp.remote.models.MessageWrapper;
import com.brimetra.shareforhelp.remote.models.Video;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoDetailedAdapter extends RecyclerView.Adapter<VideoDetailedAdapter.ViewHolder> {

    /**
     * A copy-on-write list lets getItemCount and onBindViewHolder read a consistent array while
     * setData or addData write; each write copies the whole array.
     */
    private final CopyOnWriteArrayList<Video> mDataset;
    private OnListItemSelectedListener<Video> listener;
    private final Context context;
    /**
     * Set once in the constructor; onBindViewHolder uses it to choose which optional blocks to
     * show.
     */
    private Type type;

    public VideoDetailedAdapter(Context context, OnListItemSelectedListener<Video> listener, Type type) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.mDataset = new CopyOnWriteArrayList<>();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.smallVideoView)
        SmallVideoView smallVideoView;
        @BindView(R.id.tvDescription)
        TextView tvDescription;
        @BindView(R.id.tvViewsNumber)
        TextView tvViewsNumber;
        @BindView(R.id.tvLikeNumber)
        TextView tvLikeNumber;
        @BindView(R.id.tvOwnerName)
        TextView tvOwnerName;
        @BindView(R.id.ivOwnerImage)
        CircleImageView ivOwnerImage;
        @BindView(R.id.tvChallengeName)
        TextView tvChallengeName;
        @BindView(R.id.ivChallengeImage)
        ImageView ivChallengeImage;
        @BindView(R.id.layoutChallenge)
        View layoutChallenge;
        @BindView(R.id.layoutUser)
        View layoutUser;

        ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

    }
    // Create new views (invoked by the layout manager)
    @Override
    public VideoDetailedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_video_detailed, parent, false);

        // Listeners are attached once per holder, not on every bind. Each one looks up its video
        // at click time through getLayoutPosition, so a recycled row acts on the video it
        // currently shows.
        final ViewHolder vh = new ViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, row clicks do nothing; the thumbnail click below works either
                // way.
                if (listener != null) {
                    listener.onListItemSelected(mDataset.get(vh.getLayoutPosition()));
                }
            }
        });
        vh.smallVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Video video = mDataset.get(vh.getLayoutPosition());
                VideoPlayerActivity.show(context,video.getVideoUrl());
                // The view report does not affect playback: the player is already started, and a
                // failed request is only logged.
                new RequestRunner<MessageWrapper>().sendRequest(new RetrofitMain().get().seenVideo(video.getId()), new RequestCallback<MessageWrapper>() {
                    @Override
                    public void responseReceived(ErrorWrapper r, MessageWrapper o) {
                        if (r != null) {
                            Logger.e(r);
                        }
                    }
                });
            }
        });
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Video video = mDataset.get(position);
        // The thumbnail request uses the SmallVideoView's context, while the challenge and owner
        // images below use the adapter's context.
        Glide.with(holder.smallVideoView.getContext()).load(video.getThumbnailUrl()).into(holder.smallVideoView.getThumbnailView());
        holder.tvDescription.setText(video.getDescription());
        // Both blocks are hidden first and then only the ones Type allows are shown. For
        // SHOW_USER, layoutChallenge stays GONE and layoutUser becomes VISIBLE.
        holder.layoutChallenge.setVisibility(View.GONE);
        holder.layoutUser.setVisibility(View.GONE);
        if(type == Type.SHOW_BOTH || type == Type.SHOW_CHALLENGE) {
            holder.layoutChallenge.setVisibility(View.VISIBLE);
            if (video.getChallengeMini() != null) {
                holder.tvChallengeName.setText(video.getChallengeMini().getName());
                Glide.with(context).load(video.getChallengeMini().getCoverUrl()).into(holder.ivChallengeImage);
            }
        }
        if(type == Type.SHOW_BOTH || type == Type.SHOW_USER) {
            holder.layoutUser.setVisibility(View.VISIBLE);
            // A null owner empties the name and shows the placeholder, so a reused row keeps
            // nothing of the previous owner.
            if (video.getOwner() != null) {
                holder.tvOwnerName.setText(video.getOwner().getName());
                Glide.with(context).load(video.getOwner().getImageUrl()).into(holder.ivOwnerImage);
            } else {
                holder.tvOwnerName.setText("");
                Glide.with(context).clear(holder.ivOwnerImage);
                holder.ivOwnerImage.setImageResource(R.drawable.ic_profilepic_placeholer_gray);
            }
        }
        // Appending "" turns the count into a String, so setText shows the number itself rather
        // than going through an int overload that treats its argument as a resource id.
        holder.tvLikeNumber.setText(video.getLikes()+"");
        holder.tvViewsNumber.setText(video.getViewers()+"");
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Click handlers and onBindViewHolder index into the same list, so positions stay within
        // this size.
        return mDataset.size();
    }

    /**
     * A null argument is ignored and leaves the current rows in place; an empty list clears them.
     * Being synchronized with addData keeps a clear-and-fill from interleaving with an append. For
     * example, setData([a,b]) followed by addData([c]) gives [a,b,c].
     */
    public synchronized void setData(List<Video> data) {
        if (data != null) {
            this.mDataset.clear();
            this.mDataset.addAll(data);
            notifyDataSetChanged();
        }
    }
    /**
     * Appends to the end and still calls notifyDataSetChanged, so every visible row is rebound,
     * not only the new ones.
     */
    public synchronized void addData(List<Video> data) {
        if (data != null) {
            this.mDataset.addAll(data);
            notifyDataSetChanged();
        }
    }
    /**
     * SHOW_BOTH shows both blocks, SHOW_CHALLENGE only the challenge block, and SHOW_USER only the
     * owner block.
     */
    public enum Type{
        SHOW_CHALLENGE,
        SHOW_USER,
        SHOW_BOTH
    }
}
