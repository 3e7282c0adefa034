/*
 * Robolectric tests of the MBoni code picker, MBoniAPIActivity: lookUp opens it and searches a
 * code, then each test works with what the search showed. The first test covers an unknown code,
 * then a found one with its coordinates, description, photo slider, enlarged map, map download,
 * audio playback and the returned result. The second shows the map download asking for the storage
 * permission and being refused. Media and permissions are set up through Robolectric shadows
 * before the lookup that needs them.
 */
package com.torsara.ecom;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.torsara.mboni.api.ui.MBoniAPIActivity;
import com.torsara.mboni.api.utils.CodeMBoniResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MBoniTest extends AppTest {

    /**
     * Returns once the search has settled either way: an error on the field for a code that is not
     * found, or the confirm button once a result shows. The caller checks which.
     */
    private static MBoniAPIActivity lookUp(final String code) throws Exception {
        final MBoniAPIActivity picker = Robolectric.buildActivity(MBoniAPIActivity.class).setup().get();
        final EditText field = picker.findViewById(R.id.mboni_code_editText);
        field.setText(code);
        picker.findViewById(R.id.mboni_search_button).performClick();
        waitFor(() -> field.getError() != null || picker.findViewById(R.id.comfirm_code_button) != null);
        return picker;
    }

    @Test
    public void aCodeIsShownWithItsMapPhotosAndAudioThenReturned() throws Exception {
        MBoniAPIActivity unknown = lookUp("MB-0000");
        assertEquals("Ce code MBoni n'existe pas", ((EditText) unknown.findViewById(R.id.mboni_code_editText)).getError().toString());

        // Every media source reports a 3000 ms duration and no preparation delay, so the audio is
        // ready as soon as it loads.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The permission is granted before the lookup so the download further down saves the map
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final MBoniAPIActivity picker = lookUp("mb-1234");
        // The code typed as "mb-1234" is shown as "MB-1234".
        assertEquals("MB-1234", text(picker, R.id.code_unique_textView));
        assertEquals("6.3702,2.4339", text(picker, R.id.geo_code_textView));
        assertTrue(text(picker, R.id.description_textView).startsWith("Maison bleue"));
        // The slider's first child holds one view per photo, two for this code.
        assertEquals(2, ((ViewGroup) ((ViewGroup) picker.findViewById(R.id.sib_the_most_comlex_usage)).getChildAt(0)).getChildCount());

        picker.findViewById(R.id.enlargeStaticImg_imgview).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The map is expected in the public Pictures folder, named mboni_ plus the code.
        final File map = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "mboni_MB-1234.png");
        picker.findViewById(R.id.download_imageView).performClick();
        waitFor(() -> "Carte enregistrée".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(map.length() > 0);

        // The audio loads, plays, and the seek bar and time follow it.
        View progress = picker.findViewById(R.id.player_audio_download_progressBar);
        picker.findViewById(R.id.player_control_imageView).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        // This advances the main looper by 1.1 s: loading ends and playback runs past one second,
        // shown as 0:01 of the 3000 ms track, which shows as 0:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.GONE, progress.getVisibility());
        SeekBar seekBar = picker.findViewById(R.id.player_seekBar);
        assertEquals(3000, seekBar.getMax());
        assertEquals("0:01 / 0:03", text(picker, R.id.audio_time_textView));
        // A second tap pauses playback, so after another second of looper time the seek bar has
        // not moved.
        picker.findViewById(R.id.player_control_imageView).performClick();
        int paused = seekBar.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(paused, seekBar.getProgress());

        picker.findViewById(R.id.comfirm_code_button).performClick();
        // Confirming finishes with RESULT_OK and a CodeMBoniResult under
        // mboni_code_selection_result that holds the code.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        CodeMBoniResult result = shadowOf(picker).getResultIntent().getParcelableExtra("mboni_code_selection_result");
        assertEquals("MB-1234", result.getUniqueCode());
    }

    @Test
    public void theMapIsNotSavedWithoutTheStoragePermission() throws Exception {
        MBoniAPIActivity picker = lookUp("MB-5678");
        picker.findViewById(R.id.download_imageView).performClick();
        // No permission was granted in this test, so the tap asks for the storage permission
        // instead of saving.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(picker).getLastRequestedPermission().requestedPermissions[0]);

        Fragment fragment = picker.getSupportFragmentManager().findFragmentById(R.id.mboni_fragment_container);
        // This plays the user refusing by calling the fragment's handler directly with request
        // code 1 and a denied result; a toast then says the permission is needed.
        fragment.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(picker.getString(R.string.mboni_permission_requise), ShadowToast.getTextOfLatestToast());
    }
}
