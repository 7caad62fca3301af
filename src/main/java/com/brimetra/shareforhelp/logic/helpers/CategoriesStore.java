/*
 * Caches the category list in process-wide static state and fetches it from the server the first
 * time it is needed. get answers at once from a non-empty cache. Otherwise it stores the caller's
 * listener and starts a request, unless the updating flag shows one is already running. When the
 * response arrives, the cache is replaced, the flag is cleared and the stored listener gets a copy
 * of the list.
 */
package com.brimetra.shareforhelp.logic.helpers;

import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestCallback;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.remote.models.Category;
import com.brimetra.shareforhelp.remote.models.ListWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class CategoriesStore {
    private static List<Category> categories = new CopyOnWriteArrayList<>();
    /**
     * Only one listener can be pending, so a second get during a fetch overwrites the first, and
     * the first never hears back.
     */
    private static CategoryListener listener;
    private static boolean updating = false;

    private static void getCategories() {
        updating = true;

        // Falls back to "en" when the default locale reports no language.
        String lang = "en";
        if (Locale.getDefault().getLanguage() != null) {
            lang = Locale.getDefault().getLanguage();
        }

        new RequestRunner<ListWrapper<Category>>().sendRequest(new RetrofitMain().get().getCategories(lang), new RequestCallback<ListWrapper<Category>>() {
                    @Override
                    public void responseReceived(ErrorWrapper error, ListWrapper<Category> response) {
                        // On error the old contents stay, so the listener still receives a copy,
                        // which is empty if nothing was ever loaded.
                        if (error != null) {
                            Logger.e(error);
                        } else {
                            CategoriesStore.categories.clear();
                            CategoriesStore.categories.addAll(response.getList());
                        }
                        updating = false;
                        // Let go of the listener, and the screen it holds, once it is called.
                        CategoryListener ready = listener;
                        listener = null;
                        if (ready != null) {
                            ready.onReady(new ArrayList<>(categories));
                        }
                    }
                }
        );
    }

    public static void get(CategoryListener listener) {
        // If the server returns an empty list, the cache stays empty and every later get sends a
        // fresh request.
        if (!categories.isEmpty()) {
            listener.onReady(new ArrayList<>(categories));
        } else {
            CategoriesStore.listener = listener;
            if (!updating) {
                getCategories();
            }
        }
    }

    public interface CategoryListener{
        void onReady(List<Category> categories);
    }
}
