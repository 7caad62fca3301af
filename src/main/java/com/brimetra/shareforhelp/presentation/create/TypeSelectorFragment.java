/*
 * Shows one challenge goal type and turns its inputs into a Goal. getInstance picks the type and
 * stores it in the arguments, and onCreate reads it back from there. onCreateView inflates the
 * layout, binds the views and shows or hides the count, subject, amount and currency inputs for
 * that type. getGoal later reads the same views, validates them and builds a QuantityGoal,
 * DonationGoal or VideoNumberGoal. It throws MyInvalidInputException with a localized message on
 * the first bad input. The currency it uses can only be chosen through the dialog opened from the
 * currency row.
 */
package com.brimetra.shareforhelp.presentation.create;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseFragment;
import com.brimetra.shareforhelp.logic.U;
import com.brimetra.shareforhelp.logic.exceptions.MyInvalidInputException;
import com.brimetra.shareforhelp.presentation.view.Dialog;
import com.brimetra.shareforhelp.remote.models.goal.DonationGoal;
import com.brimetra.shareforhelp.remote.models.goal.Goal;
import com.brimetra.shareforhelp.remote.models.goal.QuantityGoal;
import com.brimetra.shareforhelp.remote.models.goal.VideoNumberGoal;

public class TypeSelectorFragment extends BaseFragment {

  @BindView(R.id.typeTitle)
  TextView typeTitle;
  @BindView(R.id.typeSubTitle)
  TextView typeSubTitle;
  @BindView(R.id.typeDescription)
  TextView typeDescription;
  @BindView(R.id.videoCount)
  TextView videoCount;
  @BindView(R.id.videoUploadMeaning)
  TextView videoUploadMeaning;
  @BindView(R.id.donation)
  EditText donation;
  @BindView(R.id.currency)
  TextView currency;
  @BindView(R.id.currencyWrapper)
  View currencyWrapper;

  /**
   * The switches in onCreateView and getGoal test the literal values 0, 1 and 2, the values these
   * constants hold.
   */
  public static int TYPE_QUANTITY = 0;
  public static int TYPE_DONATION = 1;
  public static int TYPE_VIDEO_NUMBER = 2;
  /**
   * Stays TYPE_QUANTITY when the fragment has no arguments.
   */
  private int type = TYPE_QUANTITY;

  /**
   * Null until the user picks a currency in the dialog. getGoal rejects donation and video-number
   * goals while it is still null.
   */
  private Goal.Currency selectedCurrency;

  public static TypeSelectorFragment getInstance(int type) {
    TypeSelectorFragment fragment = new TypeSelectorFragment();
    Bundle args = new Bundle();
    args.putInt("TYPE", type);
    fragment.setArguments(args);
    // The field is set directly so the type is right even before onCreate runs. The argument copy
    // is what restores it after the system recreates the fragment.
    fragment.type = type;
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The type comes back from the arguments when the system recreates this fragment.
    if (getArguments() != null) type = getArguments().getInt("TYPE", TYPE_QUANTITY);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_type_selector, container, false);
    ButterKnife.bind(this, view);
    // The subtitle is cleared for every type.
    typeSubTitle.setText("");

    // A type other than 0, 1 or 2 matches no case and leaves every view as inflated.
    switch (type) {
      case 0:
        videoCount.setVisibility(View.VISIBLE);
        videoUploadMeaning.setVisibility(View.VISIBLE);
        donation.setVisibility(View.GONE);
        currencyWrapper.setVisibility(View.GONE);
        typeTitle.setText(R.string.cat_video_num);
        typeDescription.setText(R.string.mondey_desc);
        break;
      case 1:
        videoCount.setVisibility(View.GONE);
        videoUploadMeaning.setVisibility(View.GONE);
        donation.setVisibility(View.VISIBLE);
        currencyWrapper.setVisibility(View.VISIBLE);
        // The layoutBarion row is made visible only in the donation case.
        view.findViewById(R.id.layoutBarion).setVisibility(View.VISIBLE);
        typeTitle.setText(R.string.cat_donation);
        typeDescription.setText(R.string.donation_desc);
        break;
      case 2:
        videoCount.setVisibility(View.VISIBLE);
        videoUploadMeaning.setVisibility(View.GONE);
        donation.setVisibility(View.VISIBLE);
        currencyWrapper.setVisibility(View.VISIBLE);
        typeTitle.setText(R.string.cat_quantity);
        typeDescription.setText(R.string.video_goal_desc);

        // The video-number type reuses the count field for the number of videos and the donation
        // field for the win amount, so their hints and the currency label are replaced.
        videoCount.setHint(R.string.type_3_video_number_hint);
        donation.setHint(R.string.type_3_donation_hint);
        currency.setText(R.string.type_3_currency_hint);
        break;
    }

    return view;
  }

  @Override
  public void setActionBar() {}

  /**
   * Needs the views bound by onCreateView. It returns null for a type outside 0 to 2, because no
   * case assigns goal.
   */
  public Goal getGoal() throws MyInvalidInputException {
    Goal goal = null;

    switch (type) {
      case 0:
        goal = new QuantityGoal();
        // A parse failure and an amount below 1 both end in the catch. So "", "abc" and "0" all
        // give the same message, while "3" passes.
        try {
          goal.setAmount(Integer.parseInt(videoCount.getText().toString()));
          if (goal.getAmount() < 1)
            throw new Exception();
        } catch (Exception e) {
          throw new MyInvalidInputException(getString(R.string.video_count_validation));
        }
        ((QuantityGoal) goal).setSubject(videoUploadMeaning.getText().toString());
        // The subject must be 1 to 15 characters long. An empty text and a 16-character text are
        // both rejected.
        if (((QuantityGoal) goal).getSubject().equals("") || ((QuantityGoal) goal).getSubject().length() > 15) {
          throw new MyInvalidInputException(getString(R.string.subject_validation));
        }
        break;
      case 1:
        goal = new DonationGoal();
        try {
          goal.setAmount(Integer.parseInt(donation.getText().toString()));
          if (goal.getAmount() < 1)
            throw new Exception();
        } catch (Exception e) {
          throw new MyInvalidInputException(getString(R.string.donation_number_validation));
        }
        ((DonationGoal) goal).setCurrency(selectedCurrency);
        if (((DonationGoal) goal).getCurrency() == null) {
          throw new MyInvalidInputException(getString(R.string.currency_validation));
        }
        break;
      case 2:
        goal = new VideoNumberGoal();
        try {
          goal.setAmount(Integer.parseInt(videoCount.getText().toString()));
          if (goal.getAmount() < 1)
            throw new Exception();
        } catch (Exception e) {
          throw new MyInvalidInputException(getString(R.string.vide_number_validation));
        }
        ((VideoNumberGoal) goal).setCurrency(selectedCurrency);
        if (((VideoNumberGoal) goal).getCurrency() == null) {
          throw new MyInvalidInputException(getString(R.string.currency_validation));
        }
        // The win amount is checked last, after the count and the currency. Only the first failing
        // field's message reaches the user.
        try {
          ((VideoNumberGoal) goal).setWinAmount(Integer.parseInt(donation.getText().toString()));
          if (((VideoNumberGoal) goal).getWinAmount() < 1)
            throw new Exception();
        } catch (Exception e) {
          throw new MyInvalidInputException(getString(R.string.video_win_amount_validation));
        }
        break;
    }

    return goal;
  }


  @OnClick(R.id.currencyWrapper)
  public void showCurrencyDialog() {
    // The items are built from Goal.Currency.values(), so the tapped index maps back to the
    // constant at the same position. For example, tapping the second item selects values()[1].
    Dialog.getAlertDialogBuilder(getActivity())
        .setItems(U.getListAsCharObject(Goal.Currency.values()), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            selectedCurrency = Goal.Currency.values()[which];
            // The label is refreshed from the chosen value, so the row shows the current
            // selection.
            currency.setText(U.getSelectedPlaceHolder(selectedCurrency, getString(R.string.currency)));
          }
        })
        .setTitle(R.string.select_currency)
        .show();
  }

  @OnClick(R.id.layoutBarion)
  public void barionClick() {
    // Opens a fixed web page through whatever app handles ACTION_VIEW. startActivity throws if no
    // app can handle it.
    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.barion.com"));
    startActivity(browserIntent);
  }


}
