/*
 * Shows one form for two jobs: signing up a new NGO or company account, or editing an existing
 * one, chosen by whether an OfficialUser is passed to getInstance. onCreateView adapts the layout
 * to the mode, then copies the model into the inputs and straight back. On the save click,
 * composeModelFromView collects the inputs and a chain of checks stops at the first failure with a
 * toast. After that, either an update request runs, followed by an image upload when a new picture
 * was picked, or a registration request runs for the chosen type.
 */
package com.brimetra.shareforhelp.presentation.registration;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseFragment;
import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestCallback;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.logic.U;
import com.brimetra.shareforhelp.logic.helpers.ImageCaptureHelper;
import com.brimetra.shareforhelp.presentation.login.LoginFragment;
import com.brimetra.shareforhelp.presentation.view.ActionBar;
import com.brimetra.shareforhelp.presentation.view.Dialog;
import com.brimetra.shareforhelp.remote.models.Contact;
import com.brimetra.shareforhelp.remote.models.MessageWrapper;
import com.brimetra.shareforhelp.remote.models.OfficialUser;
import com.brimetra.shareforhelp.remote.models.ProfileWrapper;
import com.brimetra.shareforhelp.remote.models.TransferData;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class NgoCompanyRegistrationFragment extends BaseFragment {

    /**
     * Account kinds accepted by getInstance; any other value is folded into NGO there.
     */
    public static final int NGO = 0;
    public static final int COMPANY = 1;

    @BindView(R.id.regShortName)
    EditText regShortName;

    @BindView(R.id.regEmail)
    EditText regEmail;

    @BindView(R.id.regPassword)
    EditText regPassword;

    @BindView(R.id.regRePassword)
    EditText regRePassword;

    @BindView(R.id.regWeb)
    EditText regWeb;

    @BindView(R.id.regPhone)
    EditText regPhone;

    @BindView(R.id.regTaxNumber)
    EditText regTaxNumber;

    @BindView(R.id.regIntro)
    EditText regIntro;

    @BindView(R.id.regPaymentName)
    EditText regPaymentName;

    @BindView(R.id.regPaymentAddress)
    EditText regPaymentAddress;

    @BindView(R.id.regPaymentAccount)
    EditText regPaymentAccount;

    @BindView(R.id.regContactName)
    EditText regContactName;

    @BindView(R.id.regContactPhone)
    EditText regContactPhone;

    @BindView(R.id.regContactEmail)
    EditText regContactEmail;

    @BindView(R.id.btnRegistration)
    Button saveButton;

    @BindView(R.id.paymentInfoLabel)
    TextView paymentInfoLabel;

    @BindView(R.id.contactInfoLabel)
    TextView contactInfoLabel;

    @BindView(R.id.regPasswordOld)
    EditText regPasswordOld;

    @BindView(R.id.hintPasswordOld)
    View hintPassOld;

    @BindView(R.id.imageWrapper)
    View imageWrapper;

    @BindView(R.id.ivProfile)
    CircleImageView ivProfile;

    @BindView(R.id.regFullName)
    EditText regFullName;

    /**
     * Created in onViewCreated, so clickProfile and onActivityResult only reach it once the view
     * exists; its ready callback records that a new picture was chosen.
     */
    private ImageCaptureHelper imageCaptureHelper;

    /**
     * Picks the registration endpoint and button label; it is only compared against NGO, so any
     * other value behaves as a company.
     */
    private int type = NGO;

    /**
     * True when no model was given and the form signs up a new account; false means editing the
     * given profile, with email locked and the old-password input shown.
     */
    private boolean isRegistration = true;

    /**
     * Shared by the form helpers: loadModelToView reads it, composeModelFromView overwrites its
     * fields from the inputs, and the save requests send it.
     */
    private OfficialUser model;

    /**
     * Set only when the image helper delivers a bitmap; after a successful profile update it
     * decides whether uploadCoverImage runs before the screen closes.
     */
    private boolean imageUploaded = false;

    public static NgoCompanyRegistrationFragment getInstance(int type) {
        return getInstance(type, null);
    }

    /**
     * Normalizes the type, so passing 5 yields NGO, and derives the mode from the model: a null
     * model means registration.
     */
    public static NgoCompanyRegistrationFragment getInstance(int type, OfficialUser model) {
        NgoCompanyRegistrationFragment fragment = new NgoCompanyRegistrationFragment();
        fragment.type = type;
        if (fragment.type != COMPANY)
            fragment.type = NGO;
        fragment.model = model;
        fragment.isRegistration = fragment.model == null;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ngo_reistration, container, false);
        ButterKnife.bind(this, view);
        // Edit mode shows the picture area, makes the email read-only, loads the stored picture
        // from its URL and labels the button as save.
        if (!isRegistration) {
            imageWrapper.setVisibility(View.VISIBLE);
            regEmail.setEnabled(false);
            Glide.with(getContext()).load(model.getImageUrl()).into(ivProfile);
            saveButton.setText(getString(R.string.save));
        } else {
            imageWrapper.setVisibility(View.GONE);
            // Registration starts from an empty model so loadModelToView and composeModelFromView
            // below have an object to work on.
            model = new OfficialUser();
            saveButton.setVisibility(View.GONE);
            if (type == NGO)
                saveButton.setText(getString(R.string.ngo_registration));
            else
                saveButton.setText(getString(R.string.company_registration));
            regPasswordOld.setVisibility(View.GONE);
            hintPassOld.setVisibility(View.GONE);
            ivProfile.setVisibility(View.GONE);
        }


        // Fill the inputs from the model, then read them back: afterwards every text field of the
        // model, its Contact and its TransferData hold non-null strings.
        loadModelToView();
        composeModelFromView();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener puts the picked or captured bitmap into the avatar view; uploadCoverImage
        // later reads it back from that view's drawable.
        imageCaptureHelper = new ImageCaptureHelper(this, new ImageCaptureHelper.OnImageReadyListener() {
            @Override
            public void onReady(Bitmap image) {
                ivProfile.setImageBitmap(image);
                imageUploaded = true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forward results so the helper can finish picking or capturing; skipped while the helper
        // does not exist yet.
        if (imageCaptureHelper != null)
            imageCaptureHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both the avatar and its edit icon open a dialog offering to pick an existing image or take a
     * new photo through the helper.
     */
    @OnClick({R.id.ivProfile, R.id.ivProfilePicEdit})
    public void clickProfile() {
        Dialog.getAlertDialogBuilder(getActivity())
                .setTitle(R.string.upload_new_profile)
                .setMessage(R.string.create_or_choose)
                .setPositiveButton(R.string.choose, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        imageCaptureHelper.selectImageFromDevice();
                    }
                })
                .setNeutralButton(R.string.create, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        imageCaptureHelper.takePhoto();
                    }
                })
                .show();
    }

    /**
     * Copies every input into the model, creating Contact and TransferData on first use so the
     * nested setters and the later validation never meet a null part.
     */
    private void composeModelFromView() {
        if (model == null) {
            model = new OfficialUser();
        }

        model.setName(regFullName.getText().toString());
        model.setShortName(regShortName.getText().toString());
        model.setEmail(regEmail.getText().toString());
        model.setWebsite(regWeb.getText().toString());
        model.setPhoneNumber(regPhone.getText().toString());
        model.setTaxNumber(regTaxNumber.getText().toString());

        model.setIntroduction(regIntro.getText().toString());

        if (model.getContact() == null) model.setContact(new Contact());
        model.getContact().setName(regContactName.getText().toString());
        model.getContact().setEmail(regContactEmail.getText().toString());
        model.getContact().setPhone(regContactPhone.getText().toString());

        if (model.getTransferData() == null) model.setTransferData(new TransferData());
        model.getTransferData().setName(regPaymentName.getText().toString());
        model.getTransferData().setAddress(regPaymentAddress.getText().toString());
        model.getTransferData().setBankAddressNumber(regPaymentAccount.getText().toString());
    }

    /**
     * Copies the model into the inputs; the contact and payment groups are filled only when
     * present, and nothing happens without a model.
     */
    private void loadModelToView() {
        if (model != null) {
            regFullName.setText(model.getName());
            regShortName.setText(model.getShortName());
            regEmail.setText(model.getEmail());
            regWeb.setText(model.getWebsite());
            regPhone.setText(model.getPhoneNumber());
            regTaxNumber.setText(model.getTaxNumber());
            regIntro.setText(model.getIntroduction());

            if (model.getContact() != null) {
                regContactEmail.setText(model.getContact().getEmail());
                regContactName.setText(model.getContact().getName());
                regContactPhone.setText(model.getContact().getPhone());
            }

            if (model.getTransferData() != null) {
                regPaymentName.setText(model.getTransferData().getName());
                regPaymentAccount.setText(model.getTransferData().getBankAddressNumber());
                regPaymentAddress.setText(model.getTransferData().getAddress());
            }
        }
    }

    @OnClick(R.id.btnRegistration)
    public void onSaveButtonClick() {
        // Checks run in order and stop at the first failure: name longer than two characters ("Ab"
        // fails, "Abc" passes), then email format, then, only when registering, a password of at
        // least six characters that matches the repeat field.
        composeModelFromView();
        if (!(model.getName().length() > 2)) {
            showToast(getString(R.string.wrong_full_name));
            return;
        }

        if (!U.isValidEmail(model.getEmail())) {
            showToast(getString(R.string.wrong_email));
            return;
        }

        if (isRegistration) {
            if (!(regPassword.getText().toString().length() > 5)) {
                showToast(getString(R.string.wrong_password));
                return;
            }

            if (!regPassword.getText().toString().equals(regRePassword.getText().toString())) {
                showToast(getString(R.string.pass_dont_match));
                return;
            }
        }

        // Each of the thirteen model strings needs at least two characters; any short one shows a
        // single fill-all-fields toast and nothing is sent.
        if (model.getName().length() < 2 || model.getIntroduction().length() < 2 ||
                model.getShortName().length() < 2 || model.getTaxNumber().length() < 2 ||
                model.getWebsite().length() < 2 || model.getEmail().length() < 2 ||
                model.getPhoneNumber().length() < 2 || model.getContact().getName().length() < 2
                || model.getContact().getEmail().length() < 2 || model.getContact().getPhone().length() < 2
                || model.getTransferData().getName().length() < 2 || model.getTransferData().getAddress().length() < 2
                || model.getTransferData().getBankAddressNumber().length() < 2) {
            showToast(getString(R.string.fill_all_fields));
        } else {
            // The loading mark stays up until the last request in the chosen chain calls back.
            showLoadingMark();
            if (!isRegistration) {
                // Edit mode sends a password credential only when a new password was typed: Base64
                // of old + ":" + new on one line; otherwise null is passed.
                String encodedPass = null;
                if (regPassword.getText().toString().length() > 0)
                    encodedPass = Base64.encodeToString((regPasswordOld.getText().toString() +
                            ":" + regPassword.getText().toString()).getBytes(), Base64.NO_WRAP);
                new RequestRunner<ProfileWrapper>().sendRequest(
                        new RetrofitMain().get().updateNGOCompany(model, encodedPass),
                        new RequestCallback<ProfileWrapper>() {
                            @Override
                            public void responseReceived(ErrorWrapper error, ProfileWrapper message) {
                                if (error != null) {
                                    hideLoadingMark();
                                    showAlert(error.getMessage());
                                } else {
                                    // Profile first, picture second: with a new image, hiding the
                                    // mark and closing the screen happen only in
                                    // uploadCoverImage's callback.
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
            } else {
                String encoded = Base64.encodeToString((regEmail.getText().toString() +
                        ":" + regPassword.getText().toString()).getBytes(), Base64.NO_WRAP);
                if (type == NGO) {
                    new RequestRunner<MessageWrapper>().sendRequest(
                            new RetrofitMain().get().registerNGO(encoded, model),
                            new RequestCallback<MessageWrapper>() {
                                @Override
                                public void responseReceived(ErrorWrapper error, MessageWrapper message) {
                                    hideLoadingMark();
                                    processRegistrationResponse(error, message);
                                }
                            });
                } else {
                    new RequestRunner<MessageWrapper>().sendRequest(
                            new RetrofitMain().get().registerCompany(encoded, model),
                            new RequestCallback<MessageWrapper>() {
                                @Override
                                public void responseReceived(ErrorWrapper error, MessageWrapper message) {
                                    hideLoadingMark();
                                    processRegistrationResponse(error, message);
                                }
                            });
                }
            }
        }
    }

    /**
     * Any error, whatever its content, is shown as the email-in-use message; on success the
     * alert's button clears the back stack and opens the login screen.
     */
    private void processRegistrationResponse(ErrorWrapper error, MessageWrapper message) {
        if (error != null) {
            showAlert(getString(R.string.email_already_used));
        } else {
            showAlert(getString(R.string.successful_reg), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    resetBackStack();
                    navigateTo(new LoginFragment());
                }
            });
        }
    }

    @Override
    public void setActionBar() {
        // Only edit mode sets a back-arrow bar with the edit-profile title; registration leaves
        // the bar unchanged here.
        if (!isRegistration)
            setActionbar(ActionBar.Mode.BACK, R.string.edit_profile);
    }

    private void uploadCoverImage() {
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("image", "image",
                        RequestBody.create(MediaType.parse("image/*"),
                                U.drawableToByte(ivProfile.getDrawable())));

        new RequestRunner<MessageWrapper>().sendRequest(
                new RetrofitMain().get().uploadProfileImage(body),
                new RequestCallback<MessageWrapper>() {
                    @Override
                    public void responseReceived(ErrorWrapper error, MessageWrapper message) {
                        hideLoadingMark();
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

    /**
     * Each hint icon shows its own explanatory toast, chosen by the clicked view's id; any other
     * id does nothing.
     */
    @OnClick({R.id.hintEmail, R.id.hintPassword, R.id.hintFullName})
    public void onHintClick(View v) {
        switch (v.getId()) {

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

    /**
     * Stores the value as given, without the normalization done in getInstance; it affects later
     * saves and, if called before onCreateView, the button label.
     */
    public void setType(int type) {
        this.type = type;
    }
}
