/*
 * Runs the home screen's action bar, which has two modes: a normal mode with the logo, a language
 * label and a search icon, and a search mode with a text field and a list of results. updateViews
 * binds the views inside the given ActionBar and must run before any click or lifecycle method,
 * because those methods read the bound views, actionBar and rvSearch. Each edit of the text starts
 * a remote search, and tapping a result opens a video, a challenge or a user profile. Picking a
 * language saves it, reports it through ActionBarHelperListener and redraws the bar.
 */
package com.brimetra.shareforhelp.presentation.home;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.persistence.UserDataStore;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestCallback;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.logic.U;
import com.brimetra.shareforhelp.presentation.OnListItemSelectedListener;
import com.brimetra.shareforhelp.presentation.challenge.ChallengeDetailedFragment;
import com.brimetra.shareforhelp.presentation.me.MeFragment;
import com.brimetra.shareforhelp.presentation.video.VideoDetailedFragment;
import com.brimetra.shareforhelp.presentation.view.ActionBar;
import com.brimetra.shareforhelp.presentation.view.Dialog;
import com.brimetra.shareforhelp.remote.models.Language;
import com.brimetra.shareforhelp.remote.models.ListWrapper;
import com.brimetra.shareforhelp.remote.models.PublicUserWrapper;
import com.brimetra.shareforhelp.remote.models.SearchResultWrapper;
import com.brimetra.shareforhelp.remote.models.Searchable;
import com.brimetra.shareforhelp.remote.models.Video;
import com.brimetra.shareforhelp.remote.models.challenge.ChallengeFullWrapper;

public class HomeActionBarHelper {
    private HomeFragment fragment;
    private ActionBarHelperListener listener;
    private SearchAdapter searchAdapter;
    private ActionBar actionBar;
    private RecyclerView rvSearch;
    /**
     * True from the moment search mode opens until the close icon is tapped. Pausing does not
     * reset it, so onResume can reopen search mode.
     */
    private boolean isSearching = false;
    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.ivSearch)
    ImageView ivSearch;
    @BindView(R.id.tvLang)
    TextView tvLang;
    /**
     * Read once, when the helper is created. Null means all languages and shows the "all" label.
     * After that, only language picks change it.
     */
    private Language currentLang = new UserDataStore().getCurrentLanguage();
    /**
     * Held in a field so that updateViews can remove this same instance before adding it.
     * Otherwise, rebinding the views would attach a second watcher, and every keystroke would send
     * duplicate searches.
     */
    private TextWatcher textWatcher;

    public HomeActionBarHelper(final HomeFragment fragment,
                               ActionBarHelperListener listener) {
        this.fragment = fragment;
        this.listener = listener;
        // Picks the screen to open from the result's runtime type. A video or a user is fetched
        // again by id through a remote call. A challenge result is passed on as it is. Any other
        // Searchable type does nothing.
        this.searchAdapter = new SearchAdapter(fragment.getContext(), new OnListItemSelectedListener<Searchable>() {
            @Override
            public void onListItemSelected(Searchable item) {
                if (item instanceof Video) {
                    VideoDetailedFragment.loadNewInstance(new RetrofitMain().get()
                            .getVideoById(((Video) item).getId()), new VideoDetailedFragment(), fragment, false);
                } else if (item instanceof ChallengeFullWrapper) {
                    ChallengeDetailedFragment.loadNewInstance((ChallengeFullWrapper) item, new ChallengeDetailedFragment(), fragment);
                } else if (item instanceof PublicUserWrapper) {
                    MeFragment.loadNewInstance(new RetrofitMain().get()
                            .getUserProfile(((PublicUserWrapper) item).getId()), new MeFragment(), fragment, false);
                }
            }
        });

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each change passes the whole current text, not only the edited part.
                HomeActionBarHelper.this.search(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

    }

    /**
     * Called from each onCreateView, so it may run many times with new views. It rebinds, resets
     * the bar to normal mode, attaches the watcher and attaches the shared adapter to the new
     * list.
     */
    public void updateViews(ActionBar actionBar, RecyclerView rvSearch) {
        this.actionBar = actionBar;
        this.rvSearch = rvSearch;
        ButterKnife.bind(this, actionBar);
        init();
        etSearch.removeTextChangedListener(textWatcher);
        etSearch.addTextChangedListener(textWatcher);
        rvSearch.setLayoutManager(new LinearLayoutManager(fragment.getContext(), LinearLayoutManager.VERTICAL, false));
        rvSearch.setAdapter(searchAdapter);
    }

    /**
     * Resets to normal mode. The listener goes first so the host can redraw its base bar before
     * this helper sets its own views. It does not clear isSearching or the field; callers do that.
     * A language code such as "en" shows as "EN".
     */
    private void init() {
        if (listener != null) {
            listener.shouldRefreshActionBar();
        }
        ivSearch.setImageResource(R.drawable.search_icon);
        ivSearch.setVisibility(View.VISIBLE);
        tvLang.setVisibility(View.VISIBLE);
        etSearch.setVisibility(View.GONE);
        actionBar.setS4hLogoVisible(true);
        if (currentLang == null) {
            tvLang.setText(R.string.all);
        } else {
            tvLang.setText(currentLang.getCode().toUpperCase());
        }
        rvSearch.setVisibility(View.GONE);
    }

    /**
     * Hides only the three views this helper owns. HomeFragment.onPause turns off the logo on its
     * own.
     */
    private void hide() {
        ivSearch.setVisibility(View.GONE);
        tvLang.setVisibility(View.GONE);
        etSearch.setVisibility(View.GONE);
    }

    /**
     * The icon is a toggle. The first tap opens search mode. The next tap, on the close icon,
     * leaves search mode.
     */
    @OnClick(R.id.ivSearch)
    void searchClick() {
        if (!isSearching) {
            initSearchView();
            // Simulate a tap on the search field so the soft keyboard opens
            etSearch.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
            etSearch.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        } else {
            // Clearing the text fires the watcher, so search("") runs and empties the result list.
            etSearch.setText("");
            fragment.hideSoftKeyboard();
            isSearching = false;
            init();
        }
    }

    /**
     * Every view from the list returned for actionBar is hidden first. Then only the field and the
     * icon are shown again. Reversing that order would hide them as well.
     */
    private void initSearchView() {
        isSearching = true;
        for (View view : U.getAllChildren(actionBar)) {
            view.setVisibility(View.GONE);
        }
        etSearch.setVisibility(View.VISIBLE);
        ivSearch.setVisibility(View.VISIBLE);
        actionBar.setBottomLineVisibility(View.VISIBLE);
        // The same icon now closes search, which matches the isSearching branch in searchClick.
        ivSearch.setImageResource(R.drawable.ic_close_black_24px);
        etSearch.requestFocus();
        rvSearch.setVisibility(View.VISIBLE);
    }

    /**
     * The language list is fetched on every tap, and the loading mark stays up until a response or
     * an error arrives. If the list is null, no dialog opens.
     */
    @OnClick(R.id.tvLang)
    void langClick() {
        fragment.showLoadingMark();
        new RequestRunner<ListWrapper<Language>>().sendRequest(new RetrofitMain().get()
                .getLanguages(), new RequestCallback<ListWrapper<Language>>() {
            @Override
            public void responseReceived(ErrorWrapper error, final ListWrapper<Language> response) {
                fragment.hideLoadingMark();
                if (error != null) {
                    Logger.e(error);
                }
                if (response != null && response.getList() != null) {
                    // First entry stands for "all languages"
                    Language all = new Language();
                    all.setOwnName(fragment.getString(R.string.all_small));
                    response.getList().add(0, all);
                    CharSequence[] styles = U.getListAsCharObject(response.getList());
                    AlertDialog.Builder alertbox = Dialog.getAlertDialogBuilder(fragment.getActivity());
                    alertbox.setItems(styles, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Language language = null;
                            // Index 0 leaves language as null. That null is what gets saved,
                            // passed to the listener and shown as "all".
                            if (i != 0) {
                                language = response.getList().get(i);
                            }

                            new UserDataStore().saveCurrentLanguage(language);

                            if (listener != null) {
                                listener.onLangChanged(language);
                            }

                            // Updated before init so that the label shows the new choice.
                            currentLang = language;
                            init();
                        }
                    });

                    alertbox.setTitle(R.string.lang_of_challenges);
                    alertbox.show();
                }
            }
        });
    }

    /**
     * Text shorter than two characters clears the results and sends nothing. For example, "a"
     * clears the list and "ab" sends a request. Each longer change sends its own request, so
     * responses can arrive out of order.
     */
    private void search(String text) {
        if (searchAdapter != null && text != null && text.length() >= 2) {
            new RequestRunner<SearchResultWrapper>().sendRequest(new RetrofitMain().get()
                    .search(text), new RequestCallback<SearchResultWrapper>() {
                @Override
                public void responseReceived(ErrorWrapper error, SearchResultWrapper response) {
                    // On an error the list keeps whatever it showed before.
                    if (error != null) {
                        Logger.e(error);
                    } else {
                        // An answer for text that is no longer in the field is dropped.
                        if (searchAdapter != null && text.equals(etSearch.getText().toString())) {
                            searchAdapter.setData(response);
                        }
                    }
                }
            });
        } else {
            if (searchAdapter != null) {
                searchAdapter.setData(null);
            }
        }
    }

    /**
     * shouldRefreshActionBar runs at the start of every init. onLangChanged receives null when all
     * languages is chosen.
     */
    public interface ActionBarHelperListener {
        void shouldRefreshActionBar();

        void onLangChanged(Language language);
    }

    /**
     * Hides this helper's views and switches the window to resize for the keyboard while another
     * screen is in front. isSearching is kept as it is.
     */
    public void onPause() {
        hide();
        fragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Rebuilds normal mode, then reopens search mode if it was active. While home is shown, the
     * window does not resize for the keyboard.
     */
    public void onResume() {
        init();
        if (isSearching) {
            initSearchView();
        }
        fragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }
}
