/*
 * Records a video, previews it, and uploads it with a typed description, either as a draft or into
 * a challenge. Once the view exists the camera opens through VideoCaptureHelper, and its ready
 * callback stores the path in videoUri and makes it the player source. The upload button requires
 * videoUri, shows the activity's motivation and loading texts, and picks the draft or challenge
 * request by whether challengeId is set. On success the draft request goes back, while the
 * challenge request opens a finished, donation or friends screen, chosen from videoReplace,
 * currency and challengeUpload.
 */
package com.brimetra.shareforhelp.presentation.video;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.brimetra.shareforhelp.R;
import com.brimetra.shareforhelp.com.myitsolver.appbase.BaseFragment;
import com.brimetra.shareforhelp.com.myitsolver.appbase.models.ErrorWrapper;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestCallback;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RequestRunner;
import com.brimetra.shareforhelp.com.myitsolver.appbase.remote.RetrofitMain;
import com.brimetra.shareforhelp.logic.Logger;
import com.brimetra.shareforhelp.logic.helpers.VideoCaptureHelper;
import com.brimetra.shareforhelp.presentation.MainActivity;
import com.brimetra.shareforhelp.presentation.challenge.ChallengeUploadFinishedFragment;
import com.brimetra.shareforhelp.presentation.donation.DonationFragment;
import com.brimetra.shareforhelp.presentation.friends.FriendsMainFragment;
import com.brimetra.shareforhelp.presentation.view.ActionBar;
import com.brimetra.shareforhelp.presentation.view.Dialog;
import com.brimetra.shareforhelp.remote.models.VideoFullWrapper;
import com.brimetra.shareforhelp.remote.models.goal.Goal;

import java.io.File;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.commons.io.FileUtils;

public class VideoUploadFragment extends BaseFragment {
	@BindView(R.id.videoPlayer) EasyVideoPlayer videoPlayer;
	@BindView(R.id.etDescriptionVideo)EditText etDescriptionVideo;
	private VideoCaptureHelper videoCaptureHelper;

	/**
	 * Stays null until the capture helper reports a video; uploadVideo checks it before sending
	 * anything.
	 */
	private Uri videoUri = null;
	/**
	 * Null selects the draft upload; any value selects the challenge upload with that id.
	 */
	private Long challengeId = null;
	private boolean videoReplace;
	/**
	 * Ends the ten-second motivation loop. Each response sets it, whether it is an error or a
	 * success.
	 */
	boolean uploaded = false;
	/**
	 * The activity whose waiting texts the upload shows. The answer hides them there, also when
	 * this screen has left it meanwhile.
	 */
	private MainActivity mainActivity;
	/**
	 * Callers should use newInstance or newInstanceReplaceVideo so that the arguments bundle is
	 * filled.
	 */
	@Deprecated
	public VideoUploadFragment() {
		//mandatory empty public Constructor
	}

	/**
	 * challengeId travels in the arguments bundle only when non-null; challengeUpload and
	 * currency travel there too, and all are read back when the view is created.
	 */
	public static VideoUploadFragment newInstance(Long challengeId, boolean challengeUpload, Goal.Currency currency) {
		Bundle args = new Bundle();
		if (challengeId != null) {
			args.putLong("CID", challengeId);
		}
		args.putBoolean("CHALLENGE_UPLOAD", challengeUpload);
		args.putSerializable("CURRENCY", currency);

		VideoUploadFragment fragment = new VideoUploadFragment();
		fragment.setArguments(args);
		// The fields are also set directly, but onCreateView overwrites them from the bundle,
		// which is what survives when the fragment is recreated.
		fragment.challengeUpload = challengeUpload;
		fragment.currency = currency;
		return fragment;
	}

	public static VideoUploadFragment newInstanceReplaceVideo(Long challengeId) {
		Bundle args = new Bundle();
		if (challengeId != null) {
			args.putLong("CID", challengeId);
		}
		// CHALLENGE_UPLOAD and CURRENCY are not put here, so onCreateView reads them as false and
		// null.
		args.putBoolean("REPLACE", true);

		VideoUploadFragment fragment = new VideoUploadFragment();
		fragment.setArguments(args);
		fragment.videoReplace = true;
		return fragment;
	}

	/**
	 * Read only by the success branch of the challenge upload, to choose the next screen.
	 */
	private boolean challengeUpload;
	private Goal.Currency currency;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_video_upload, container, false);
		ButterKnife.bind(this,v);

		if (getArguments() != null) {
			// The containsKey check matters because getLong returns 0 for a missing key, which
			// would turn a draft upload into a challenge upload with id 0.
			if (getArguments().containsKey("CID")) {
				challengeId = getArguments().getLong("CID");
			}
			challengeUpload = getArguments().getBoolean("CHALLENGE_UPLOAD");
			currency = (Goal.Currency) getArguments().getSerializable("CURRENCY");
			videoReplace = getArguments().getBoolean("REPLACE");
		}
		// Every player event is received and ignored, so playback has no effect on the upload
		// flow.
		videoPlayer.setCallback(new EasyVideoCallback() {
			@Override
			public void onStarted(EasyVideoPlayer easyVideoPlayer) {

			}

			@Override
			public void onPaused(EasyVideoPlayer easyVideoPlayer) {

			}

			@Override
			public void onPreparing(EasyVideoPlayer easyVideoPlayer) {

			}

			@Override
			public void onPrepared(EasyVideoPlayer easyVideoPlayer) {

			}

			@Override
			public void onBuffering(int percent) {

			}

			@Override
			public void onError(EasyVideoPlayer easyVideoPlayer, Exception e) {

			}

			@Override
			public void onCompletion(EasyVideoPlayer easyVideoPlayer) {

			}

			@Override
			public void onRetry(EasyVideoPlayer easyVideoPlayer, Uri uri) {

			}

			@Override
			public void onSubmit(EasyVideoPlayer easyVideoPlayer, Uri uri) {

			}
		});


		return v;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The listener runs when the helper gets a finished recording, which arrives through
		// onActivityResult below.
		videoCaptureHelper = new VideoCaptureHelper(getActivity(), new VideoCaptureHelper.VideoReadyListener() {
			@Override
			public void onVideoReady(String videoPath) {
				videoUri = Uri.parse(videoPath);
				videoPlayer.setSource(videoUri);
			}
		});
		// The camera opens at once each time the view is created, so the screen starts in
		// recording.
		videoCaptureHelper.openCamera();
	}

	@Override
	public void setActionBar() {
		setActionbar(ActionBar.Mode.TITLE, getString(R.string.upload_video));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The helper exists only after onViewCreated, so any earlier result is dropped.
		if (videoCaptureHelper != null) {
			videoCaptureHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	@OnClick(R.id.btnUploadVideo) public void uploadVideo() {
		if (videoUri == null) {
			// Without a video, the dialog's only action reopens the camera.
			Dialog.getAlertDialogBuilder(getActivity()).setTitle(R.string.video_needed).setMessage(R.string.no_video_yet).setPositiveButton(R.string.capture_video, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					videoCaptureHelper.openCamera();
				}
			}).show();
		} else {
			showLoadingMark();
			// Kept so the response callbacks can hide the waiting texts on this activity.
			mainActivity = (MainActivity) getActivity();
			final TextView tvMotivation =  ((MainActivity)getActivity()).getTvMotivation();
			tvMotivation.setVisibility(View.VISIBLE);
			Random rand = new Random();
			// nextInt(3) returns 0, 1 or 2, and each has a case, so a text is always set.
			int i = rand.nextInt(3);
			switch (i){
				case 0:
					tvMotivation.setText(R.string.motivation_text);
					break;
				case 1:
					tvMotivation.setText(R.string.motivation_text_2);
					break;
				case 2:
					tvMotivation.setText(R.string.motivation_text_3);
					break;
			}
			showMotivation(tvMotivation);

			((MainActivity)getActivity()).getTvLoading().setVisibility(View.VISIBLE);
			if (challengeId == null) {
				uploadVideoToServerDraft();
			} else {
				uploadVideoToServerChallenge();
			}
		}
	}

	/**
	 * Reposts itself on the main looper every 10000 ms while uploaded is false. For a 35-second
	 * upload the text changes at 10, 20 and 30 seconds, and the run at 40 seconds sees uploaded
	 * and stops.
	 */
	private void showMotivation(final TextView tvMotivation) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!uploaded) {
					Random rand = new Random();
					int i = rand.nextInt(3);
					switch (i) {
						case 0:
							tvMotivation.setText(R.string.motivation_text);
							break;
						case 1:
							tvMotivation.setText(R.string.motivation_text_2);
							break;
						case 2:
							tvMotivation.setText(R.string.motivation_text_3);
							break;
					}
					showMotivation(tvMotivation);
				}
			}
		}, 10000);
	}

	private void uploadVideoToServerDraft() {
		// createBody and the description are both read at the moment the request is sent,
		// including on retry.
		new RequestRunner<VideoFullWrapper>().sendRequest(
				new RetrofitMain().get().uploadVideoAsDraft(createBody(), etDescriptionVideo.getText().toString())
				, new RequestCallback<VideoFullWrapper>() {
					@Override
					public void responseReceived(ErrorWrapper r, VideoFullWrapper o) {
						hideLoadingMark();
						// Set before the error check, so failure and success both stop the
						// motivation loop.
						uploaded = true;
						mainActivity.getTvMotivation().setVisibility(View.GONE);
						mainActivity.getTvLoading().setVisibility(View.GONE);
						// A non-null ErrorWrapper marks failure. Retry resends the draft directly,
						// without showing the waiting texts again.
						if (r != null) {
							Logger.e(r);
							Dialog.getAlertDialogBuilder(getActivity()).setTitle(R.string.error).setMessage(R.string.video_upload_error).setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									uploadVideoToServerDraft();
								}
							}).setNegativeButton(R.string.cancel, null).show();
						} else {
							Logger.d("Challenge uploaded: ", o.getVideo().getVideoUrl());
							// On success the screen is left with a back step.
							onBackPressed();
						}
					}
				});
	}

	private void uploadVideoToServerChallenge() {
		new RequestRunner<VideoFullWrapper>().sendRequest(
				new RetrofitMain().get().uploadVideoInChallenge(createBody(), challengeId, etDescriptionVideo.getText().toString())
				, new RequestCallback<VideoFullWrapper>() {
					@Override
					public void responseReceived(ErrorWrapper r, VideoFullWrapper o) {
						hideLoadingMark();
						uploaded = true;
						mainActivity.getTvMotivation().setVisibility(View.GONE);
						mainActivity.getTvLoading().setVisibility(View.GONE);
						if (r != null) {
							Logger.e(r);
							Dialog.getAlertDialogBuilder(getActivity()).setTitle(R.string.error).setMessage(R.string.video_upload_error).setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									// Retry goes back through uploadVideo, which shows the waiting
									// texts again and chooses the request by challengeId.
									uploadVideo();
								}
							}).setNegativeButton(R.string.cancel, null).show();
						} else {
							// The order decides the screen. Replacing wins, then donation when a
							// currency is set and challengeUpload is false, and friends otherwise.
							// For example, a set currency with challengeUpload true leads to
							// friends.
							if (videoReplace) {
								// The back stack is cleared before the finished screen, so back
								// does not return to the upload.
								resetBackStack();
								loadFragmentNoBackStack(ChallengeUploadFinishedFragment.newInstanceReplaceVideo());
							} else if (currency != null && !challengeUpload) {
								loadFragmentNoBackStack(DonationFragment.newInstance(challengeId, o.getVideo().getId(), challengeUpload, currency));
							} else {
								loadFragmentNoBackStack(FriendsMainFragment.newInstance(challengeId, o.getVideo().getId(), challengeUpload));
							}
						}
					}
				});
	}

	/**
	 * Reads the whole file into memory. If reading fails, the exception is logged and null is
	 * returned as the body.
	 */
	private RequestBody createBody() {
		RequestBody requestFile = null;
		try {
			// Uses only the Uri's path, so it expects the helper to report a local file path.
			byte[] file = FileUtils.readFileToByteArray(new File(videoUri.getPath()));
			requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
		} catch (Exception e) {
			Logger.e(e);
		}
		return requestFile;
	}

}
