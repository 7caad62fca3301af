/*
 * Shows one form that either registers a new user or edits an existing profile; which getInstance
 * factory built the fragment fixes the mode. onCreateView binds the views, shows or hides the
 * image, password and button views for that mode, then fills the name, email and phone fields from
 * the user model. On the button click signUpAsUser checks the input. In registration mode it
 * registers and then logs in with the same Base64 email:password credentials; in edit mode it
 * sends the profile update and, when a new picture was picked, uploads that picture afterwards. A
 * picked picture returns through onActivityResult to the ImageCaptureHelper made in onViewCreated,
 * which shows the picture and sets imageUploaded.
 */
package com.brimetra.shareforhelp.presentation.registration;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseFragment;
import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.persistence.UserDataStore;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestCallback;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.logic.U;
import com.brimetra.shareforhelp.logic.helpers.ImageCaptureHelper;
import com.brimetra.shareforhelp.logic.helpers.Remote;
import com.brimetra.shareforhelp.presentation.MainActivity;
import com.brimetra.shareforhelp.presentation.login.LoginFragment;
import com.brimetra.shareforhelp.presentation.view.ActionBar;
import com.brimetra.shareforhelp.presentation.view.Dialog;
import com.brimetra.shareforhelp.remote.models.MessageWrapper;
import com.brimetra.shareforhelp.remote.models.ProfileWrapper;
import com.brimetra.shareforhelp.remote.models.User;
import com.brimetra.shareforhelp.remote.models.UserRegistration;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserRegistrationFragment extends BaseFragment {

    /**
     * Views binding
     */
    @BindView(R.id.regEmail)
    EditText regEmail;
    @BindView(R.id.regFullName)
    EditText regFullName;
    @BindView(R.id.regPassword)
    EditText regPassword;
    @BindView(R.id.regPhone)
    EditText regPhone;
    @BindView(R.id.regPassword2)
    EditText regPassword2;
    @BindView(R.id.regPasswordOld)
    EditText regPasswordOld;
    @BindView(R.id.hintPasswordOld)
    View hintPassOld;
    @BindView(R.id.hintPassword2)
    View hintPass2;
    @BindView(R.id.btnRegistration)
    Button btnRegistration;
    @BindView(R.id.hintPassword)
    View hintPassword;
    @BindView(R.id.ivProfile)
    CircleImageView ivProfile;
    @BindView(R.id.llLegistrationLayout)
    LinearLayout layout;
    @BindView(R.id.imageWrapper)
    View imageWrapper;

    /*ENDOF binding**/

    private boolean isRegistration = true;
    /**
     * Null in registration mode until loadModelToView creates an empty one. In edit mode it
     * is taken from the profile.
     */
    private User user;
    /**
     * Created in onViewCreated, so it is null before the view exists; onActivityResult checks for
     * that.
     */
    private ImageCaptureHelper imageCaptureHelper;
    /**
     * Set when the helper delivers a bitmap; after a successful profile update it makes
     * signUpAsUser go on to uploadCoverImage.
     */
    private boolean imageUploaded = false;
    /**
     * Copied from the ProfileWrapper in edit mode; when false, onCreateView hides all three
     * password fields and their hints. The registration path never reads it.
     */
    private boolean canUpdatePassword;
    /*****
     * Public methods region
     */

    public static UserRegistrationFragment getInstance() {
        // The mode is set on the new instance and user stays null, so loadModelToView later builds
        // an empty User for the form.
        UserRegistrationFragment fragment = new UserRegistrationFragment();
        fragment.isRegistration = true;
        return fragment;
    }

    public static UserRegistrationFragment getInstance(ProfileWrapper model) {
        UserRegistrationFragment fragment = new UserRegistrationFragment();
        // Edit mode keeps the profile's User so the form opens with its name, email, phone and
        // image URL.
        fragment.user = model.getUser();
        fragment.canUpdatePassword = model.isCanUpdatePassword();
        fragment.isRegistration = false;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_registration, container, false);
        // Binding must come first, because every view access below, and in loadModelToView, goes
        // through the bound fields.
        ButterKnife.bind(this, view);
        // In edit mode email is disabled, so it keeps the loaded value, which signUpAsUser still
        // validates.
        if (!isRegistration) {
            imageWrapper.setVisibility(View.VISIBLE);
            regEmail.setEnabled(false);
            btnRegistration.setText(getString(R.string.save));
            Glide.with(getContext()).load(user.getImageUrl()).into(ivProfile);
            // With password change not allowed, the old, new and repeat password fields and their
            // hints are all removed from the layout.
            if (!canUpdatePassword) {
                regPasswordOld.setVisibility(View.GONE);
                hintPassOld.setVisibility(View.GONE);
                regPassword.setVisibility(View.GONE);
                hintPassword.setVisibility(View.GONE);
                regPassword2.setVisibility(View.GONE);
                hintPass2.setVisibility(View.GONE);
            }
        } else {
            // Registration hides the image area, the old-password field and its hint, and the
            // button itself, then centres the remaining fields.
            imageWrapper.setVisibility(View.GONE);
            btnRegistration.setVisibility(View.GONE);
            btnRegistration.setText(getString(R.string.user_registration));
            regPasswordOld.setVisibility(View.GONE);
            hintPassOld.setVisibility(View.GONE);
            ivProfile.setVisibility(View.GONE);
            layout.setGravity(Gravity.CENTER);
        }
        composeModelFromView();
        // Must run after binding, since it writes into the bound EditTexts.
        loadModelToView();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //init image loader
        imageCaptureHelper = new ImageCaptureHelper(this, new ImageCaptureHelper.OnImageReadyListener() {
            @Override
            public void onReady(Bitmap bitmap) {
                // The bitmap is later read back from ivProfile's drawable by uploadCoverImage, so
                // the view itself holds the picture to upload.
                ivProfile.setImageBitmap(bitmap);
                imageUploaded = true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results can arrive only after the helper exists; before onViewCreated they are passed to
        // the superclass alone.
        if (imageCaptureHelper != null) {
            imageCaptureHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /************
     * Private parts
     */
    private void loadModelToView() {
        // Guarantees a non-null model for the getters below when the registration factory left
        // user unset.
        if (user == null)
            user = new User();
        regFullName.setText(user.getName());
        regEmail.setText(user.getEmail());
        regPhone.setText(user.getPhoneNumber());
    }

    private void composeModelFromView() {

    }

    /*****
     * Parents overrides region
     */
    @Override
    public void setActionBar() {
        // Only edit mode sets a back-style action bar; registration leaves the bar as it is.
        if (!isRegistration)
            setActionbar(ActionBar.Mode.BACK, R.string.edit_profile);
    }

    @OnClick({R.id.ivProfile, R.id.ivProfilePicEdit})
    public void clickProfile() {
        // Offers two sources for a new picture; either one ends in onActivityResult and then the
        // helper's onReady callback.
        Dialog.getAlertDialogBuilder(getActivity())
                .setTitle(R.string.upload_new_profile)
                .setMessage(R.string.create_or_choose)
                .setPositiveButton(R.string.choose, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        imageCaptureHelper.selectImageFromDevice();
                    }
                })
                .setNeutralButton(R.string.create_photo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        imageCaptureHelper.takeSelfie();
                    }
                })
                .show();
    }

    @OnClick({R.id.hintEmail, R.id.hintFullName, R.id.hintPassword})
    public void onHintClick(View view) {
        // Only the three hint ids bound to this method reach the switch; each shows its matching
        // hint string as a toast.
        switch (view.getId()) {
            case R.id.hintEmail:
                showToast(getString(R.string.hintEmail));
                break;
            case R.id.hintFullName:
                showToast(getString(R.string.hintFullName));
                break;
            case R.id.hintPassword:
                showToast(getString(R.string.hintPassword));
                break;
        }
    }

    @OnClick(R.id.btnRegistration)
    public void signUpAsUser() {
        // A name needs at least three characters: "Al" is rejected, "Ann" passes.
        if (regFullName.getText().toString().length() < 3) {
            showToast(getString(R.string.wrong_full_name));
            return;
        }
        if (!U.isValidEmail(regEmail.getText().toString())) {
            showToast(getString(R.string.wrong_email));
            return;
        }
        // In edit mode an empty new password skips both password checks, so a profile can be saved
        // without changing the password.
        if (isRegistration || regPassword.getText().toString().length() > 0) {
            //it is registration or start pass change
            if (regPassword.getText().toString().length() < 6) {
                showToast(getString(R.string.wrong_password));
                return;
            }
            if (!regPassword.getText().toString().equals(regPassword2.getText().toString())) {
                showToast(getString(R.string.pass_dont_match));
                return;
            }
        }
        // Every callback path below hides this mark again, in one step when a second request is
        // chained.
        showLoadingMark();
        final String loginPass = Base64.encodeToString((regEmail.getText().toString() + ":" + regPassword.getText().toString()).getBytes(), Base64.NO_WRAP);

        TelephonyManager tManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);

        // The request body carries only name and phone; in registration the email travels inside
        // loginPass.
        final UserRegistration model = new UserRegistration();
        model.setName(regFullName.getText().toString());
        model.setPhoneNumber(regPhone.getText().toString());
        if (isRegistration) {
            /**REGISTRATION **/
            new RequestRunner<ProfileWrapper>().sendRequest(new RetrofitMain().get().registerUser(loginPass, model), new RequestCallback<ProfileWrapper>() {
                @Override
                public void responseReceived(ErrorWrapper error, ProfileWrapper data) {
                    hideLoadingMark();
                    // Any registration error is shown as the email-already-used message, whatever
                    // the server returned.
                    if (error != null) {
                        showAlert(getString(R.string.email_already_used));
                    } else {
                        showLoadingMark();
                        // After registering, the same credentials are used to log in at once.
                        new RequestRunner<ProfileWrapper>().sendRequest(new RetrofitMain().get().loginEmailPass(loginPass), new RequestCallback<ProfileWrapper>() {
                            @Override
                            public void responseReceived(ErrorWrapper error, ProfileWrapper data) {
                                hideLoadingMark();
                                // Registration worked but the automatic login did not, so the user
                                // is told registration succeeded and, after the dialog, the back
                                // stack is cleared and the login screen opens.
                                if (error != null) {
                                    showAlert(getString(R.string.successful_reg), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            resetBackStack();
                                            navigateTo(new LoginFragment());
                                        }
                                    });
                                } else {
                                    // Stores the profile and its token before the push token
                                    // update and the switch to the main screen.
                                    new UserDataStore().login(data, data.getToken());
                                    //update push token
                                    Remote.updatePushTokenOnServer();
                                    loginSucceed();
                                }
                            }
                        });
                    }
                }
            });
        } else {
            /**PROFILE UPDATE **/
            String concatOldPass = null;
            // With a new password typed, old and new are sent as Base64 of "old:new", e.g.
            // "pass123:newpass1"; otherwise updateUser gets null.
            if (regPassword.getText().toString().length() > 0) {
                concatOldPass = Base64.encodeToString((regPasswordOld.getText().toString() + ":" + regPassword.getText().toString()).getBytes(), Base64.NO_WRAP);
            }
            new RequestRunner<ProfileWrapper>().sendRequest(new RetrofitMain().get().updateUser(model, concatOldPass), new RequestCallback<ProfileWrapper>() {
                @Override
                public void responseReceived(ErrorWrapper error, ProfileWrapper data) {
                    if (error != null) {
                        hideLoadingMark();
                        // Profile update errors show the server's own message, unlike the fixed
                        // registration message.
                        showAlert(error.getMessage());
                    } else {
                        // The picture upload is chained only after the profile update succeeds,
                        // and the loading mark stays up until it ends.
                        if (imageUploaded) {
                            uploadCoverImage();
                        } else {
                            hideLoadingMark();
                            showToast(getString(R.string.profile_saved));
                            onBackPressed();
                        }
                    }
                }
            });

        }
    }

    private void uploadCoverImage() {
        // Sends one multipart part named "image", built from the bytes of whatever drawable
        // ivProfile currently shows.
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", "image", RequestBody.create(MediaType.parse("image/*"), U.drawableToByte(ivProfile.getDrawable())));
        new RequestRunner<MessageWrapper>().sendRequest(new RetrofitMain().get().uploadProfileImage(body), new RequestCallback<MessageWrapper>() {
            @Override
            public void responseReceived(ErrorWrapper error, MessageWrapper data) {
                hideLoadingMark();
                // On failure the profile fields are already saved; only the picture failed, and
                // the screen stays open.
                if (error != null) {
                    Logger.e(error);
                    showToast(getString(R.string.error_image_upload));
                } else {
                    showToast(getString(R.string.profile_saved));
                    onBackPressed();
                }
            }
        });
    }

    private void loginSucceed() {
        // The host activity is finished so that going back does not return to the registration
        // form.
        startActivity(new Intent(getContext(), MainActivity.class));
        getActivity().finish();
    }
}
