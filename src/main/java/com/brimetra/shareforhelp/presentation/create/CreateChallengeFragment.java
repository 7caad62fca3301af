/*
 * Runs the create-challenge form. The user fills in a title, a description, a category, languages,
 * a goal from one of two tab pages, a deadline and a cover photo, then picks whether the first
 * video comes from the app's library or the device. composeModel reads the form into a Challenge
 * and throws MyInvalidInputException carrying a user-facing message for the first rule broken.
 * After a confirmation dialog, uploadChallengeFinal posts the challenge, keeps the returned id,
 * then uploads the cover as multipart. Only a successful cover upload moves on to the library
 * picker or the video upload screen, with no back-stack entry. A draft-video check started in
 * onViewCreated enables the library option.
 */
package com.brimetra.shareforhelp.presentation.create;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseFragment;
import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.HttpInterface;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestCallback;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.logic.U;
import com.brimetra.shareforhelp.logic.exceptions.MyInvalidInputException;
import com.brimetra.shareforhelp.logic.helpers.CategoriesStore;
import com.brimetra.shareforhelp.logic.helpers.ChallengeCreateProgressHelper;
import com.brimetra.shareforhelp.logic.helpers.ImageCaptureHelper;
import com.brimetra.shareforhelp.logic.helpers.MyTimeAgoForFutureDays;
import com.brimetra.shareforhelp.presentation.library.LibraryPageFragment;
import com.brimetra.shareforhelp.presentation.splash.IntroActivity;
import com.brimetra.shareforhelp.presentation.video.VideoUploadFragment;
import com.brimetra.shareforhelp.presentation.view.ActionBar;
import com.brimetra.shareforhelp.presentation.view.Dialog;
import com.brimetra.shareforhelp.remote.models.Category;
import com.brimetra.shareforhelp.remote.models.Language;
import com.brimetra.shareforhelp.remote.models.ListWrapper;
import com.brimetra.shareforhelp.remote.models.Location;
import com.brimetra.shareforhelp.remote.models.MessageWrapper;
import com.brimetra.shareforhelp.remote.models.Video;
import com.brimetra.shareforhelp.remote.models.challenge.Challenge;
import com.brimetra.shareforhelp.remote.models.challenge.ChallengeFullWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CreateChallengeFragment extends BaseFragment {

    private static final int PICK_IMAGE = 0x76;
    private static final int CAMERA_REQUEST = 0x293;

    @BindView(R.id.title)
    EditText title;

    @BindView(R.id.description)
    EditText description;

    @BindView(R.id.coverPhoto)
    ImageView coverPhoto;

    @BindView(R.id.tvUploadCover)
    TextView tvUploadCover;

    @BindView(R.id.selectDeadline)
    TextView tvDeadline;

    @BindView(R.id.selectCategory)
    TextView tvCategory;

    @BindView(R.id.selectLanguage)
    TextView tvLanguage;

    @BindView(R.id.selectFromLibrary)
    Button btnSelectFromLib;

    @BindView(R.id.categoryPager)
    ViewPager categoryPager;

    @BindView(R.id.typeTabLayout)
    TabLayout tabLayout;

    /**
     * Null until the user picks one in selectCategory; composeModel rejects a null category.
     */
    private Category category;
    /**
     * The deadline being edited. onCreateView starts it 30 days ahead, and the pickers then
     * overwrite its fields in place.
     */
    private Calendar dateDeadline;
    DatePickerDialog datePickerDialog;
    TimePickerDialog timePickerDialog;
    /**
     * Only the date picker sets this to true. uploadChallengeFinal refuses to send until it is
     * true, even though dateDeadline already holds a default.
     */
    private boolean deadlineSelected = false;
    /**
     * Languages chosen in the multi-choice dialog, changed in place by add and remove.
     */
    private List<Language> language = new ArrayList<>();
    private TypePagerAdapter typePagerAdapter;
    private ImageCaptureHelper imageCaptureHelper;
    /**
     * Set only by the image-ready callback. composeModel requires it, because the cover bytes are
     * read back from coverPhoto's drawable at upload time.
     */
    private boolean coverImageSelected = false;
    /**
     * Decides the screen opened after a successful cover upload: true opens the library draft
     * picker, false opens the device video upload.
     */
    boolean selectFromLib = false;
    private Challenge challenge = null;
    /**
     * Starts false and becomes true only when the draft-video request returns a non-empty list.
     * While it is false, the library button shows a toast instead.
     */
    private boolean canSelectFromLibrary = false;
    /**
     * Set once the server has made the challenge, so sending again after a failed cover upload
     * sends only the cover.
     */
    private Long createdChallengeId = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper delivers the chosen or captured bitmap here. If coverPhoto is not bound, the
        // update is skipped and coverImageSelected stays false.
        imageCaptureHelper = new ImageCaptureHelper(this, new ImageCaptureHelper.OnImageReadyListener() {
            @Override
            public void onReady(Bitmap bitmap) {
                if(coverPhoto != null) {
                    coverPhoto.setImageBitmap(bitmap);
                    tvUploadCover.setVisibility(View.GONE);
                    coverImageSelected = true;
                }
            }
        });

        // Marks a challenge creation as in progress as soon as the fragment is created.
        ChallengeCreateProgressHelper.setCreateInProgress(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create, container, false);
        ButterKnife.bind(this, view);

        typePagerAdapter = new TypePagerAdapter(getChildFragmentManager());
        categoryPager.setAdapter(typePagerAdapter);
        tabLayout.setupWithViewPager(categoryPager);
        // Icons are set on tabs 0 and 1, so the adapter must supply at least two pages.
        // composeModel maps tab 0 to QUANTITY and tab 1 to VIDEO_NUMBER.
        tabLayout.getTabAt(0).setIcon(R.drawable.cat_quantity);
        tabLayout.getTabAt(1).setIcon(R.drawable.cat_video_number);

        // Example: opened on 10 March at 14:00, the default deadline is 9 April at 14:00. The date
        // dialog built below opens on that date.
        dateDeadline = Calendar.getInstance();
        dateDeadline.add(Calendar.DAY_OF_MONTH, 30);//default to 30 days

        //set listener
        datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            // A picked date keeps the chosen day but forces the time to 23:59:59, so the deadline
            // covers the whole day.
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                dateDeadline.set(Calendar.YEAR, year);
                dateDeadline.set(Calendar.MONTH, monthOfYear);
                dateDeadline.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                dateDeadline.set(Calendar.HOUR_OF_DAY, 23);
                dateDeadline.set(Calendar.MINUTE, 59);
                dateDeadline.set(Calendar.SECOND, 59);
                updateDeadlineText();
                deadlineSelected = true;
            }
        }, dateDeadline.get(Calendar.YEAR), dateDeadline.get(Calendar.MONTH), dateDeadline.get(Calendar.DAY_OF_MONTH));


        //set listener
        timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                // Replaces only hour and minute, leaving seconds as they were, and does not set
                // deadlineSelected.
                dateDeadline.set(Calendar.HOUR_OF_DAY, hour);
                dateDeadline.set(Calendar.MINUTE, minute);
                updateDeadlineText();
            }
        }, dateDeadline.get(Calendar.HOUR_OF_DAY), dateDeadline.get(Calendar.MINUTE), true);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The draft lookup starts once the view exists, because its callback recolors
        // btnSelectFromLib.
        checkIfUserHasVideoInDrafts();
    }

    private void updateDeadlineText() {
        tvDeadline.setText(MyTimeAgoForFutureDays.getDeadLineText(getContext(), dateDeadline.getTime()));
    }

    @OnClick(R.id.selectDeadline)
    public void onDeadlineClick() {
        // Only the date dialog opens here; deadlineSelected becomes true when a date is set in it.
        datePickerDialog.show();
    }

    /**
     * Reads the current form into a new Challenge, then validates it. The first failed rule throws
     * with that rule's message, checked in this order: name, description, category, languages,
     * cover, deadline.
     */
    public Challenge composeModel() throws MyInvalidInputException {
        Challenge challengeToCreate = new Challenge();


        // A selected position other than 0 or 1 leaves the goal type unset, since the switch has
        // no default branch.
        int tabPosition = tabLayout.getSelectedTabPosition();
        //get goal type
        switch (tabPosition) {
            //quantity
            case 0:
                challengeToCreate.setGoalType(Challenge.GoalType.QUANTITY);
                break;
            case 1:
                challengeToCreate.setGoalType(Challenge.GoalType.VIDEO_NUMBER);
                break;

        }

        challengeToCreate.setName(title.getText().toString());
        challengeToCreate.setCategory(category);
        challengeToCreate.setDescription(description.getText().toString());

        // The goal comes from the pager's current page, which setupWithViewPager keeps in step
        // with the selected tab.
        challengeToCreate.setGoal(typePagerAdapter.getGoal(categoryPager.getCurrentItem()));

        challengeToCreate.setLanguages(language);
        challengeToCreate.setDeadline(dateDeadline.getTime());

        //set temp location
        Location l = new Location();
        // Every challenge gets this same fixed address and these coordinates; no form field feeds
        // the location.
        l.setAddress("Temp address");
        l.setLat(10.0);
        l.setLng(11.0);
        challengeToCreate.setLocation(l);


        //Check validity
        if (challengeToCreate.getName().length() < 2 || challengeToCreate.getName().length() > 50) {
            throw new MyInvalidInputException(getString(R.string.name_length_wrong));
        }

        // Example: 9 characters fail and 10 pass; there is no upper limit on the description.
        if (challengeToCreate.getDescription().length() < 10) {
            throw new MyInvalidInputException(getString(R.string.desc_length_wrong));
        }

        if (challengeToCreate.getCategory() == null) {
            throw new MyInvalidInputException(getString(R.string.select_cat));
        }

        if (challengeToCreate.getLanguages() == null || challengeToCreate.getLanguages().isEmpty()) {
            throw new MyInvalidInputException(getString(R.string.select_lang));
        }

        if (!coverImageSelected) {
            throw new MyInvalidInputException(getString(R.string.upload_cover_image));
        }

        // Compares against the current time. A date picked as today still passes until 23:59:59
        // that day, because the date picker sets that time.
        if(challengeToCreate.getDeadline().getTime() < System.currentTimeMillis()) {
            throw new MyInvalidInputException(getString(R.string.deadline_future));
        }

        return challengeToCreate;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the helper, which decides which results belong to it
        // and then calls the bitmap listener.
        imageCaptureHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the labels from the stored category and languages whenever the fragment
        // resumes.
        updateCategoryText();
        updateLanguageText();

        // The help icon is shown here and hidden again in onPause, so it appears only while this
        // screen is in front.
        getActionBar().getIvHelpRight().setVisibility(View.VISIBLE);
        getActionBar().getIvHelpRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntroActivity.showHelp(getContext());
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        getActionBar().getIvHelpRight().setVisibility(View.GONE);

    }

    @OnClick(R.id.selectLanguage)
    public void selectLanguage() {
        // Each tap fetches the language list again. An error is shown as a toast, yet the dialog
        // still opens if a list came back.
        showLoadingMark();
        new RequestRunner<ListWrapper<Language>>().sendRequest(new RetrofitMain().get().getLanguages(), new RequestCallback<ListWrapper<Language>>() {
            @Override
            public void responseReceived(ErrorWrapper error, final ListWrapper<Language> response) {
                hideLoadingMark();
                if (error != null) {
                    showToast(error.getMessage());
                }
                if (response != null && response.getList() != null) {
                    CharSequence[] styles = U.getListAsCharObject(response.getList());
                    AlertDialog.Builder alertbox = Dialog.getAlertDialogBuilder(getActivity());
                    // Pre-checks the languages already chosen. This, like contains and remove,
                    // relies on Language equality.
                    alertbox.setMultiChoiceItems(styles, getSelectedLanguages(response.getList()), new DialogInterface.OnMultiChoiceClickListener() {
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            // Each toggle updates the chosen list and its label at once.
                            if (isChecked) {
                                CreateChallengeFragment.this.language.add(response.getList().get(which));
                            } else {
                                CreateChallengeFragment.this.language.remove(response.getList().get(which));
                            }
                            updateLanguageText();
                        }
                    });
                    alertbox.setTitle(R.string.select_languages);
                    alertbox.show();
                }
            }
        });
    }

    /**
     * Builds the checked-item array, index for index with the fetched list; an empty list gives an
     * empty array.
     */
    private boolean[] getSelectedLanguages(List<Language> languageList) {
        boolean[] selected = new boolean[languageList.size()];
        for(int i = 0; i < languageList.size(); i++) {
            selected[i] = language.contains(languageList.get(i));
        }
        return selected;
    }

    @OnClick(R.id.selectCategory)
    public void selectCategory() {
        showLoadingMark();
        // The categories arrive through a CategoriesStore callback. Choosing an item replaces the
        // single stored category and refreshes its label.
        CategoriesStore.get(new CategoriesStore.CategoryListener() {
            @Override
            public void onReady(final List<Category> categories) {
                hideLoadingMark();
                CharSequence[] styles = U.getListAsCharObject(categories);
                AlertDialog.Builder alertbox = Dialog.getAlertDialogBuilder(getActivity());
                alertbox.setItems(styles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        category = categories.get(which);
                        updateCategoryText();
                    }
                });
                alertbox.setTitle(R.string.select_category);
                alertbox.show();
            }
        });
    }

    private void updateCategoryText() {
        tvCategory.setText(U.getSelectedPlaceHolder(category, getString(R.string.category)));
    }

    private void updateLanguageText() {
        tvLanguage.setText(U.getSelectedPlaceHolder(language, getString(R.string.language)));
    }

    @Override
    public void setActionBar() {
        setActionbar(ActionBar.Mode.TITLE, getString(R.string.create_challenge));
    }

    //image selected from photo
    @OnClick(R.id.coverPhoto)
    public void selectCoverFromDevice() {
        imageCaptureHelper.selectImageFromDevice();
    }

    @OnClick(R.id.take_photo)
    public void takePhoto() {
        imageCaptureHelper.takePhoto();
    }

    @OnClick(R.id.selectFromLibrary)
    public void selectVideoFromLibrary() {
        // While no drafts were found, or the draft request has not answered yet, the button only
        // shows a toast. Otherwise the user confirms the notice and the flow continues with
        // selectFromLib set to true.
        if(!canSelectFromLibrary) {
            showToast(getString(R.string.no_videos_draft));
        } else
        showAlert(getString(R.string.sfh_library_not_phone_library), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                selectFromLib = true;
                uploadChallenge();
            }
        });
    }

    @OnClick(R.id.selectFromDevice)
    public void uploadVideoFromDevice() {
        // The device route clears selectFromLib before the shared confirmation, since an earlier
        // library attempt may have set it.
        selectFromLib = false;
        uploadChallenge();
    }

    /**
     * Only the positive button starts uploadChallengeFinal; the negative one has a null listener
     * and just closes the dialog.
     */
    private void uploadChallenge() {
        Dialog.getAlertDialogBuilder(getActivity())
                .setTitle(R.string.create_challenge_conf_dialog_title)
                .setMessage(R.string.challenge_create_conf_desc)
                .setPositiveButton(getString(R.string.create_noew), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        uploadChallengeFinal();
                    }
                })
                .setNegativeButton(getString(R.string.review_once_again), null)
                .show();
    }

    /**
     * The loading mark is hidden on every exit: on invalid input, when creation fails, or after
     * the cover upload answers. A failed creation or cover upload is shown to the user.
     */
    private void uploadChallengeFinal() {
        showLoadingMark();

        //compose model
        try {
            // The model is composed again on each try, so edits made after a failed validation are
            // picked up. The result is kept in challenge so the goal currency can be read after
            // the cover upload.
            challenge = composeModel();

            //check if deadline is selected
            if (!deadlineSelected) {
                throw new MyInvalidInputException(getString(R.string.must_select_deadline));
            }

            // If an earlier try created the challenge but its cover upload failed, only the cover
            // is sent again to that id. Form edits made since then do not reach the server.
            if (createdChallengeId != null) {
                uploadCoverImage(createdChallengeId);
                return;
            }

            new RequestRunner<ChallengeFullWrapper>()
                    .sendRequest(new RetrofitMain().get().createChallenge(challenge), new RequestCallback<ChallengeFullWrapper>() {
                        @Override
                        public void responseReceived(ErrorWrapper error, ChallengeFullWrapper response) {
                            // On error the loading mark is hidden here, since no cover upload
                            // follows. On success it stays up until the cover upload answers.
                            if (error != null) {
                                Logger.e(error);
                                hideLoadingMark();
                                showToast(error.getMessage());
                            } else {
                                //upload image now
                                createdChallengeId = response.getChallenge().getId();
                                Logger.d("Challenge uploaded: ", response);
                                uploadCoverImage(createdChallengeId);

                            }
                        }
                    });

        } catch (MyInvalidInputException e) {
            //catch the exception from the input
            //hide loading mark
            hideLoadingMark();
            // Invalid input is shown in a dialog carrying the thrown message.
            Dialog.getAlertDialogBuilder(getActivity())
                    .setTitle(R.string.invalid_input)
                    .setMessage(e.getMessage())
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }

    private void uploadCoverImage(final long id) {
        //upload cover image
        MultipartBody.Part filePart =
                MultipartBody.Part.createFormData("image", "image",
                        RequestBody.create(MediaType.parse("image/*"), U.drawableToByte(coverPhoto.getDrawable())));

        new RequestRunner<MessageWrapper>().sendRequest(new RetrofitMain().get().uploadCoverImage(filePart, id), new RequestCallback<MessageWrapper>() {
            @Override
            public void responseReceived(ErrorWrapper error, MessageWrapper response) {
                // The loading mark is hidden whatever the result. Only success navigates, passing
                // the id and the goal's currency, or null, to the next screen.
                hideLoadingMark();
                if (error != null) {
                    Logger.e(error);
                    showToast(error.getMessage());
                } else {
                    Logger.d("Challenge uploaded: ", response.getMessage());

                    if(selectFromLib) {
                        loadFragmentNoBackStack(LibraryPageFragment.newInstance(LibraryPageFragment.PICK_DRAFT_FOR_CHALLENGE, id,
                                true, challenge.getGoal().getCurrencyOrNull()));
                    } else {
                        loadFragmentNoBackStack(VideoUploadFragment.newInstance(id, true, challenge.getGoal().getCurrencyOrNull()));
                    }
                }
            }
        });
    }


    /**
     * The button starts grey and turns the primary color only when the user has at least one draft
     * video. On error it stays grey and canSelectFromLibrary stays false.
     */
    private void checkIfUserHasVideoInDrafts() {
        //check if user has videos in draft folder
        btnSelectFromLib.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.plainTextColor));
        new RequestRunner<ListWrapper<Video>>().sendRequest(new RetrofitMain().get().getMyVideos(HttpInterface.GET_MY_VIDEOS_SCOPE_DRAFT), new RequestCallback<ListWrapper<Video>>() {
            @Override
            public void responseReceived(ErrorWrapper error, ListWrapper<Video> response) {
                if (error != null) {
                    Logger.e(error);
                } else {
                    canSelectFromLibrary = !response.getList().isEmpty();
                    if (canSelectFromLibrary) {
                        btnSelectFromLib.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                    }
                }
            }
        });
    }


}
