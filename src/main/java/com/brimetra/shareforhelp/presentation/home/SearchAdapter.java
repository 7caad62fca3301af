package com.brimetra.shareforhelp.presentation.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.presentation.OnListItemSelectedListener;
import com.brimetra.shareforhelp.remote.models.SearchResultWrapper;
import com.brimetra.shareforhelp.remote.models.Searchable;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Rows of the home screen's search results: challenges, then videos, then users, each with its
 * image, text and kind. A tap hands the item to the listener.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivSearchImage;
        private final TextView tvSearchText;
        private final TextView tvSearchType;

        ViewHolder(View v) {
            super(v);
            ivSearchImage = v.findViewById(R.id.ivSearchImage);
            tvSearchText = v.findViewById(R.id.tvSearchText);
            tvSearchType = v.findViewById(R.id.tvSearchType);
        }
    }

    private final Context context;
    private final OnListItemSelectedListener<Searchable> listener;
    private final CopyOnWriteArrayList<Searchable> mDataset = new CopyOnWriteArrayList<>();

    public SearchAdapter(Context context, OnListItemSelectedListener<Searchable> listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_search, parent, false);
        final ViewHolder vh = new ViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, because a new search can replace the rows
                // after binding.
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
        Searchable item = mDataset.get(position);
        holder.tvSearchText.setText(item.getSearchText());
        holder.tvSearchType.setText(item.getSearchType(context));
        // A null image clears the view, so a recycled row does not keep an earlier picture.
        Glide.with(context)
                .load(item.getSearchImage())
                .into(holder.ivSearchImage);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Replaces the rows with the given search result; null clears the list.
     */
    public void setData(SearchResultWrapper result) {
        mDataset.clear();
        if (result != null) {
            mDataset.addAll(result.getChallenges());
            mDataset.addAll(result.getVideos());
            mDataset.addAll(result.getUsers());
        }
        notifyDataSetChanged();
    }
}
