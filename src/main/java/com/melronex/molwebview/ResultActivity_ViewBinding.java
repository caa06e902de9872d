/*
 * Assigns ResultActivity's view fields from a root view by id, checking each view's type, and sets
 * them back to null in unbind. The superclass binding runs first in the constructor and last in
 * unbind.
 */
package com.melronex.molwebview;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.hlofficial.hoctienganhquacrazyenglish.R;
import com.melronex.molwebview.util.MaterialPlayPauseButton;

public class ResultActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ResultActivity target;

  @UiThread
  public ResultActivity_ViewBinding(ResultActivity target) {
    // With no root given, the lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResultActivity_ViewBinding(ResultActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type; the
    // quoted field name goes into that message.
    target.webviewHead = Utils.findRequiredViewAsType(source, R.id.webview2, "field 'webviewHead'", ObservableWebView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", Button.class);
    target.adLayoutTop = Utils.findRequiredViewAsType(source, R.id.adLayoutTop, "field 'adLayoutTop'", LinearLayout.class);
    target.scrollAll = Utils.findRequiredViewAsType(source, R.id.scrollAll, "field 'scrollAll'", ScrollView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mSeekBar'", SeekBar.class);
    target.textViewTime = Utils.findRequiredViewAsType(source, R.id.textViewTime, "field 'textViewTime'", TextView.class);
    target.playPauseBtn = Utils.findRequiredViewAsType(source, R.id.playPauseBtn, "field 'playPauseBtn'", MaterialPlayPauseButton.class);
  }

  @Override
  public void unbind() {
    ResultActivity target = this.target;
    // A second unbind throws. target is cleared before the fields, so the binding holds no
    // reference to the activity afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webviewHead = null;
    target.btnBack = null;
    target.adLayoutTop = null;
    target.scrollAll = null;
    target.mSeekBar = null;
    target.textViewTime = null;
    target.playPauseBtn = null;

    // The superclass fields are cleared last, after this class's own.
    super.unbind();
  }
}
