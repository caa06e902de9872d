/*
 * Binds and unbinds BaseActivity's menu field for ButterKnife: the constructor finds rltLayoutMenu
 * in source and casts it, and unbind clears both the field and the held activity.
 */
package com.melronex.molwebview;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hlofficial.hoctienganhquacrazyenglish.R;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    target.rltLayoutMenu = Utils.findRequiredViewAsType(source, R.id.rltLayoutMenu, "field 'rltLayoutMenu'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BaseActivity target = this.target;
    // Because target is nulled on the first call, a second unbind throws here instead of passing
    // without effect.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rltLayoutMenu = null;
  }
}
