/*
 * Shows the details of one looked-up code and lets the user confirm it. newInstance stores the
 * parcelable result in the arguments. onCreateView binds the views, fills the text, photo banner
 * and static map, and wires the enlarge, download and confirm buttons; confirm hands the result
 * back to MBoniAPIActivity. Audio, when present, streams through one MediaPlayer that is created
 * on the first tap and tracked by the prepared flag, while a Handler runnable refreshes the seek
 * bar and time during playback. onDestroyView stops the runnable and releases the player.
 */
package com.torsara.mboni.api.ui.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torsara.mboni.api.ui.MBoniAPIActivity;
import com.torsara.mboni.api.ui.fragments.runtime_permissions.PermissionUtil;
import com.torsara.mboni.api.utils.CodeMBoniResult;
import com.torsara.mboni.api.utils.SimpleImageBanner;
import com.torsara.mboni.api.webservice.Webservice;
import com.torsara.mboniapi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Details of one MBoni code: photos, description, audio, static map, and the confirm button.
 */
public class LocationDetailFragment extends Fragment {

    /**
     * Argument key for the result; arguments survive fragment recreation, so onCreateView reads
     * the result back from them.
     */
    private static final String ARG_RESULT = "code_mboni_result";
    /**
     * Request code matched in onRequestPermissionsResult to resume the map download.
     */
    private static final int REQUEST_STORAGE = 1;

    // Assigned by LocationDetailFragment_ViewBinding
    SimpleImageBanner simpleImageBanner;
    TextView codeUniqueTextView;
    CardView codeUniqueCardV;
    ImageView playerControlImageView;
    SeekBar playerSeekBar;
    ProgressBar playerAudioDownloadProgressBar;
    CardView audioCardV;
    TextView goeCodeTextView;
    TextView descriptionTextView;
    CardView descriptionCardV;
    SimpleDraweeView staticImgV;
    CardView staticImgVCardV;
    ImageView enlargeStaticImgImgview;
    ImageView downloadImageView;
    TextView audioTimeTextView;
    Button comfirmCodeButton;

    private Unbinder unbinder;
    private CodeMBoniResult result;
    private String staticMapUrl;
    private MediaPlayer mediaPlayer;
    /**
     * True only between onPrepared and onDestroyView; taps and seeks before preparation finishes
     * are ignored.
     */
    private boolean prepared;
    private final Handler handler = new Handler();

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every 500 ms only while playing, so the chain ends on its own once
            // playback stops.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                showProgress();
                handler.postDelayed(this, 500);
            }
        }
    };

    public static LocationDetailFragment newInstance(CodeMBoniResult result) {
        LocationDetailFragment fragment = new LocationDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_RESULT, result);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location_detail, container, false);
        // Binding must come before any view field is used below; the unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        result = getArguments().getParcelable(ARG_RESULT);
        // The map URL is the service's static map base plus the code, and it is reused for the
        // preview, the enlarged dialog and the download.
        staticMapUrl = Webservice.BASE_URL_STATIC_MAP_IMG + "UniqueCode=" + result.getUniqueCode();

        codeUniqueTextView.setText(result.getUniqueCode());
        goeCodeTextView.setText(result.getGeoCode());
        descriptionTextView.setText(result.getDescription());
        simpleImageBanner.setSource(result.getPhotos());
        staticImgV.setImageURI(staticMapUrl);

        enlargeStaticImgImgview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLargeMap();
            }
        });
        downloadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the storage permission already held, the download starts at once; otherwise
                // it resumes from onRequestPermissionsResult.
                if (PermissionUtil.hasSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    downloadMap();
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
                }
            }
        });
        // Assumes the host is MBoniAPIActivity; the cast fails under any other activity.
        comfirmCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MBoniAPIActivity) getActivity()).returnCodeResult(result);
            }
        });

        // A null or empty audio link hides the whole audio card, so the player controls are never
        // wired.
        if (result.getAudio() == null || result.getAudio().isEmpty()) {
            audioCardV.setVisibility(View.GONE);
        } else {
            setUpAudio();
        }
        return view;
    }

    private void showLargeMap() {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        SimpleDraweeView largeMap = new SimpleDraweeView(getActivity());
        // 400 dp converted to pixels, for example 800 px at density 2.0.
        int height = (int) (400 * getResources().getDisplayMetrics().density);
        dialog.setContentView(largeMap, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        largeMap.setImageURI(staticMapUrl);
        dialog.show();
        // Applied after show, so the dialog window spans the screen width and wraps the map's
        // height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_STORAGE) return;
        if (PermissionUtil.verifyPermissions(grantResults)) {
            downloadMap();
        } else {
            Toast.makeText(getActivity(), R.string.mboni_permission_requise, Toast.LENGTH_LONG).show();
        }
    }

    // Saves the static map to Pictures/mboni_<code>.png
    private void downloadMap() {
        // The application context outlives the fragment, so the toasts still work if the view is
        // gone before the download ends.
        final Context context = getActivity().getApplicationContext();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result of mkdirs is not checked; an existing directory is fine, and a failure to
        // open the file reaches the IOException toast below.
        dir.mkdirs();
        // For example, code AB12 saves as mboni_AB12.png, and a later download of the same code
        // overwrites it.
        final File file = new File(dir, "mboni_" + result.getUniqueCode() + ".png");
        Request request = new Request.Builder().url(staticMapUrl).build();
        // OkHttp runs both callbacks on a background thread, so the toasts go through
        // toastOnMainThread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                toastOnMainThread(context, R.string.mboni_carte_echec);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // An error status is turned into an IOException so it reaches the same failure
                    // toast as a write error.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(response.body().bytes());
                    } finally {
                        out.close();
                    }
                    toastOnMainThread(context, R.string.mboni_carte_enregistree);
                } catch (IOException e) {
                    toastOnMainThread(context, R.string.mboni_carte_echec);
                } finally {
                    // Closing the response in every case frees its connection, even when the
                    // status check or the write failed.
                    response.close();
                }
            }
        });
    }

    /**
     * Static and given the application context, so the posted runnable keeps no fragment
     * reference.
     */
    private static void toastOnMainThread(final Context context, final int message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setUpAudio() {
        playerControlImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap moves through the player's states: the first creates and prepares it,
                // taps while loading do nothing, and later taps toggle pause and play.
                if (mediaPlayer == null) {
                    startAudio();
                } else if (!prepared) {
                    return; // still loading
                } else if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    // Stops the refresh while paused; play posts it again.
                    handler.removeCallbacks(progressUpdater);
                    playerControlImageView.setImageResource(R.drawable.ic_play);
                } else {
                    play();
                }
            }
        });
        playerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out the setProgress calls made by showProgress, so updating the
                // bar never loops back into seekTo.
                if (fromUser && prepared) {
                    mediaPlayer.seekTo(progress);
                    showProgress();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void startAudio() {
        // The spinner stays until onPrepared or a data source error hides it.
        playerAudioDownloadProgressBar.setVisibility(View.VISIBLE);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(result.getAudio());
        } catch (IOException e) {
            // Releasing and clearing the player lets the next tap try again from scratch.
            mediaPlayer.release();
            mediaPlayer = null;
            playerAudioDownloadProgressBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(), R.string.mboni_audio_echec, Toast.LENGTH_SHORT).show();
            return;
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                playerAudioDownloadProgressBar.setVisibility(View.GONE);
                // Duration and seek positions are both in milliseconds, so the bar's range matches
                // showProgress and seekTo.
                playerSeekBar.setMax(mp.getDuration());
                play();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion also ends the refresh; prepared stays true, so the next tap calls
                // play and starts again from the beginning.
                handler.removeCallbacks(progressUpdater);
                playerControlImageView.setImageResource(R.drawable.ic_play);
                playerSeekBar.setProgress(0);
            }
        });
        // Prepares without blocking the main thread while the audio loads from its link;
        // onPrepared then starts playback.
        mediaPlayer.prepareAsync();
    }

    private void play() {
        mediaPlayer.start();
        playerControlImageView.setImageResource(R.drawable.ic_pause);
        // Removing first keeps a single refresh chain, even if play is called while one is
        // pending.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    private void showProgress() {
        int position = mediaPlayer.getCurrentPosition();
        playerSeekBar.setProgress(position);
        // For example, 75300 ms of 180000 shows "1:15 / 3:00".
        audioTimeTextView.setText(formatTime(position) + " / " + formatTime(mediaPlayer.getDuration()));
    }

    // m:ss
    private static String formatTime(int millis) {
        // Integer division drops the milliseconds: 75300 gives 75 s, printed as 1:15.
        int seconds = millis / 1000;
        return String.format(Locale.FRANCE, "%d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the refresh first keeps it from reading a released player.
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            // Resetting prepared makes a recreated view begin from the first-tap state.
            prepared = false;
        }
        unbinder.unbind();
    }
}
