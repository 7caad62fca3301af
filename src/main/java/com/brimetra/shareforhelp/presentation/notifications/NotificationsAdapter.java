package com.brimetra.shareforhelp.presentation.notifications;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.logic.U;
import com.brimetra.shareforhelp.logic.helpers.Texts;
import com.brimetra.shareforhelp.presentation.OnListItemSelectedListener;
import com.brimetra.shareforhelp.remote.models.notification.Notification;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Rows of the notification list: each shows the notification's text (HTML, names in bold) and
 * reports a tap to the listener.
 */
public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvNotificationText;

        ViewHolder(View v) {
            super(v);
            tvNotificationText = v.findViewById(R.id.tvNotificationText);
        }
    }

    private final Context context;
    private final OnListItemSelectedListener<Notification> listener;
    private final CopyOnWriteArrayList<Notification> mDataset = new CopyOnWriteArrayList<>();

    public NotificationsAdapter(Context context, OnListItemSelectedListener<Notification> listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_notification, parent, false);
        final ViewHolder vh = new ViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so a page appended after binding does not
                // shift the tapped item.
                int position = vh.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION && position < mDataset.size()) {
                    listener.onListItemSelected(mDataset.get(position));
                }
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvNotificationText.setText(U.fromHtml(Texts.getNotificationContent(context, mDataset.get(position))));
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Replaces the rows; a null list clears them.
     */
    public void setData(List<Notification> data) {
        mDataset.clear();
        if (data != null) {
            mDataset.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a further page after the current rows; a null list changes nothing.
     */
    public void addData(List<Notification> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        int start = mDataset.size();
        mDataset.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }
}
