/*
 * Loads a paged list one page at a time and hands each page to a DataChangeListener. A scroll
 * listener on the RecyclerView requests the next page once the last item is visible;
 * loadNextElements sends the request built by the subclass through RequestRunner and advances the
 * page counter only on success. mIsLoading keeps one request in flight, and end stops further
 * loads once the server's page count is reached. The constructor sends no request, so the first
 * page comes from an explicit loadNextElements call or a scroll.
 */
package com.brimetra.shareforhelp.com.myitsolver.appbase.logic.paging;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestCallback;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.remote.models.ListWrapper;

import retrofit2.Call;

/**
 * Pagerdownloader for manual RecyclerViews.
 * This version will work only from the first page.
 */
public abstract class PagerDownloader<T> {

    protected int pageSize = 10;
    protected int page = 1;

    private boolean end = false;
    private boolean mIsLoading;
    private boolean first = true;

    private DataChangeListener<T> listener;
    private RecyclerView recyclerView;


    public PagerDownloader(int pageSize, RecyclerView recyclerView) {
        this.pageSize = pageSize;
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView a_recyclerView, int a_deltaX, int a_deltaY) {
                if (!mIsLoading) {
                    int visibleItemCount = a_recyclerView.getLayoutManager().getChildCount();
                    int totalItemCount = a_recyclerView.getLayoutManager().getItemCount();
                    int pastVisibleItems = 0;
                    if (a_recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        pastVisibleItems = ((LinearLayoutManager) a_recyclerView.getLayoutManager())
                                .findFirstVisibleItemPosition();
                    }
                    if (a_recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                        pastVisibleItems = ((GridLayoutManager) a_recyclerView.getLayoutManager())
                                .findFirstVisibleItemPosition();
                    }

                    // With the first visible item at 5, 5 items visible and 10 in total, 5 + 5 >=
                    // 10 and the next page is requested.
                    if (pastVisibleItems + visibleItemCount >= totalItemCount) {
                        loadNextElements();
                    }
                }
            }
        });
    }

    public void loadNextElements() {
        if (!mIsLoading && !end) {
            mIsLoading = true;

            new RequestRunner<T>().sendRequest(getParametrizedRequest(page), new RequestCallback<T>() {
                @Override
                public void responseReceived(ErrorWrapper error, T data) {
                    // Cleared before the result is checked, so after an error the same page is
                    // retried on the next scroll.
                    mIsLoading = false;

                    if (error != null) {
                        Logger.e(error);
                    } else {
                        if (listener != null) {
                            listener.onDataChanged(error, data, first);
                        }
                        if (data instanceof ListWrapper) {
                            // With a page count of 3, the callback for page 3 sets end; results
                            // that are not ListWrapper never set it.
                            if (((ListWrapper) data).getMeta().getPageCount() <= page) {
                                end = true;
                            }
                        }
                        first = false;
                        page++;
                    }
                }
            });
        }
    }

    public void setListener(DataChangeListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Builds the request for a 1-based page number; pageSize is available to subclasses for the
     * size.
     */
    protected abstract Call<T> getParametrizedRequest(int page);
}
