/*
 * Connects the views of a LocationDetailFragment's layout to its fields and later releases them,
 * in the form ButterKnife's Unbinder expects. The constructor looks up each view by id under
 * source and assigns it to the matching field. unbind sets every one of those fields back to null
 * and drops the target, so the fragment holds no views once its layout is gone. The constructor
 * must run first, and unbind may run only once for each binding.
 */
package com.torsara.mboni.api.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torsara.mboni.api.utils.SimpleImageBanner;
import com.torsara.mboniapi.R;

/**
 * The type parameter lets the same binding serve subclasses of LocationDetailFragment, since only
 * the fields LocationDetailFragment declares are touched.
 */
public class LocationDetailFragment_ViewBinding<T extends LocationDetailFragment> implements Unbinder {
  protected T target;

  /**
   * Must run on the main thread, after the layout holding these ids has been inflated into source.
   */
  @UiThread
  public LocationDetailFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Utils here is ButterKnife's internal helper, not the app's widget Utils;
    // findRequiredViewAsType throws an exception naming the quoted field if the id is absent from
    // source or the view has another type.
    target.simpleImageBanner = Utils.findRequiredViewAsType(source, R.id.sib_the_most_comlex_usage, "field 'simpleImageBanner'", SimpleImageBanner.class);
    target.codeUniqueTextView = Utils.findRequiredViewAsType(source, R.id.code_unique_textView, "field 'codeUniqueTextView'", TextView.class);
    target.codeUniqueCardV = Utils.findRequiredViewAsType(source, R.id.codeUniqueCardV, "field 'codeUniqueCardV'", CardView.class);
    target.playerControlImageView = Utils.findRequiredViewAsType(source, R.id.player_control_imageView, "field 'playerControlImageView'", ImageView.class);
    target.playerSeekBar = Utils.findRequiredViewAsType(source, R.id.player_seekBar, "field 'playerSeekBar'", SeekBar.class);
    target.playerAudioDownloadProgressBar = Utils.findRequiredViewAsType(source, R.id.player_audio_download_progressBar, "field 'playerAudioDownloadProgressBar'", ProgressBar.class);
    target.audioCardV = Utils.findRequiredViewAsType(source, R.id.audioCardV, "field 'audioCardV'", CardView.class);
    target.goeCodeTextView = Utils.findRequiredViewAsType(source, R.id.geo_code_textView, "field 'goeCodeTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description_textView, "field 'descriptionTextView'", TextView.class);
    target.descriptionCardV = Utils.findRequiredViewAsType(source, R.id.descriptionCardV, "field 'descriptionCardV'", CardView.class);
    target.staticImgV = Utils.findRequiredViewAsType(source, R.id.staticImgV, "field 'staticImgV'", SimpleDraweeView.class);
    target.staticImgVCardV = Utils.findRequiredViewAsType(source, R.id.staticImgVCardV, "field 'staticImgVCardV'", CardView.class);
    target.enlargeStaticImgImgview = Utils.findRequiredViewAsType(source, R.id.enlargeStaticImg_imgview, "field 'enlargeStaticImgImgview'", ImageView.class);
    target.downloadImageView = Utils.findRequiredViewAsType(source, R.id.download_imageView, "field 'downloadImageView'", ImageView.class);
    target.audioTimeTextView = Utils.findRequiredViewAsType(source, R.id.audio_time_textView, "field 'audioTimeTextView'", TextView.class);
    target.comfirmCodeButton = Utils.findRequiredViewAsType(source, R.id.comfirm_code_button, "field 'comfirmCodeButton'", Button.class);
  }

  /**
   * Subclasses that override unbind must call super because of CallSuper.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so each binding is unbound at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.simpleImageBanner = null;
    target.codeUniqueTextView = null;
    target.codeUniqueCardV = null;
    target.playerControlImageView = null;
    target.playerSeekBar = null;
    target.playerAudioDownloadProgressBar = null;
    target.audioCardV = null;
    target.goeCodeTextView = null;
    target.descriptionTextView = null;
    target.descriptionCardV = null;
    target.staticImgV = null;
    target.staticImgVCardV = null;
    target.enlargeStaticImgImgview = null;
    target.downloadImageView = null;
    target.audioTimeTextView = null;
    target.comfirmCodeButton = null;

    this.target = null;
  }
}
