/*
 * Binds the wheel_img view from a source view into SpinFragment.spinImage and clears that field
 * again on unbind.
 */
package com.telvivik.fitiset.fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvivik.fitiset.R;

public class SpinFragment_ViewBinding implements Unbinder {
  private SpinFragment target;

  @UiThread
  public SpinFragment_ViewBinding(SpinFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the source has no wheel_img ImageView.
    target.spinImage = Utils.findRequiredViewAsType(source, R.id.wheel_img, "field 'spinImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpinFragment target = this.target;
    // The first unbind sets target to null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinImage = null;
  }
}
