/*
 * RecyclerView adapter that lists users by name and picture in one of two modes, fixed by the
 * constructor. In selection mode a tap toggles the user in a SelectFriendManager and a check mark
 * shows on selected rows. In listener mode a tap is passed to OnUserClickedListener. The rows live
 * in a copy-on-write list that setUsers replaces and removeUser shrinks, and each of them redraws
 * the whole list. setUsers also shows or hides the optional empty view.
 */
package com.brimetra.shareforhelp.presentation.friends;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.remote.models.PublicUserWrapper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.ViewHolder> {
    /**
     * Reads from binding and clicks take no lock, while setUsers and removeUser, which are
     * synchronized with each other, change the contents.
     */
    private final CopyOnWriteArrayList<PublicUserWrapper> mDataset;
    private final Context context;
    /**
     * True only from the selection constructor; selectionManager is null otherwise, and every use
     * of it is guarded by this flag.
     */
    private final boolean selectionMode;
    private final SelectFriendManager<PublicUserWrapper> selectionManager;
    private OnUserClickedListener listener;
    private View emptyView;

    public FriendsAdapter(Context context, List<PublicUserWrapper> users, SelectFriendManager<PublicUserWrapper> selectionManager, View emptyView) {
        this.context = context;
        this.emptyView = emptyView;
        this.mDataset = new CopyOnWriteArrayList<>();
        if (users != null) {
            this.mDataset.addAll(users);
        }
        // This constructor leaves listener null, so taps here only toggle selection.
        this.selectionMode = true;
        this.selectionManager = selectionManager;

    }

    public FriendsAdapter(Context context, List<PublicUserWrapper> users, OnUserClickedListener listener) {
        this.context = context;
        this.listener = listener;
        this.mDataset = new CopyOnWriteArrayList<>();
        if (users != null) {
            this.mDataset.addAll(users);
        }
        this.selectionMode = false;
        this.selectionManager = null;
    }

    @Override
    public FriendsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_friend, parent, false);
        final ViewHolder viewHolder = new ViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read from the holder at click time rather than captured here,
                // because a holder is reused for different rows as the list scrolls.
                final PublicUserWrapper pu = mDataset.get(viewHolder.getLayoutPosition());
                // The whole list is redrawn only when toggleSelected returns true, so every row's
                // check mark is rebound. The listener, if set, is called in both modes.
                if (selectionMode && selectionManager.toggleSelected(pu)) {
                    notifyDataSetChanged();
                }
                if (listener != null) {
                    listener.onClicked(pu);
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PublicUserWrapper u = mDataset.get(position);
        holder.name.setText(u.getName());
        Glide.with(context).load(u.getImageUrl()).into(holder.profilePicture);
        // Visibility is set on every branch because a recycled row may still carry the mark from
        // its previous user.
        if (!selectionMode) {
            holder.checked.setVisibility(View.GONE);
        } else if (selectionManager.contains(u)) {
            holder.checked.setVisibility(View.VISIBLE);
        } else {
            holder.checked.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public synchronized void setUsers(List<PublicUserWrapper> users) {
        // A null list is ignored, leaving rows and empty view as they were. A non-null empty list
        // clears the rows and shows the empty view.
        if (users != null) {
            mDataset.clear();
            mDataset.addAll(users);
            notifyDataSetChanged();
            if (emptyView != null && !users.isEmpty()) {
                emptyView.setVisibility(View.GONE);
            } else if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The view that setUsers shows for an empty list and hides otherwise.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public synchronized void removeUser(PublicUserWrapper pu) {
        if (pu != null) {
            // Removal matches by equals and drops only the first matching entry; the empty view is
            // not updated here.
            mDataset.remove(pu);
            this.notifyDataSetChanged();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView profilePicture;
        TextView name;
        TextView email;
        View checked;

        ViewHolder(View v) {
            super(v);
            this.profilePicture = v.findViewById(R.id.friendImage);
            this.name = v.findViewById(R.id.name);
            this.email = v.findViewById(R.id.email);
            this.checked = v.findViewById(R.id.checked);
        }
    }

    public interface OnUserClickedListener {
        void onClicked(PublicUserWrapper user);
    }
}
