/*
 * Gives typed access to the main screen's root RelativeLayout and nineteen views below it. These
 * include a TextureView preview, a FocusView, a WatermarkView, a FragmentContainerView and several
 * buttons, image views and text labels. Both inflate methods build activity_main and hand the root
 * to bind. bind runs the nineteen id lookups in the alphabetical order of the field names. It
 * constructs the binding only after every lookup succeeds, and otherwise throws at the first miss.
 * Callers use the public final fields directly, and each keeps the static type declared here.
 */
package com.dormelia.zdysyxj.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormelia.zdysyxj.R;
import com.dormelia.zdysyxj.widget.FocusView;
import com.dormelia.zdysyxj.widget.WatermarkView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton albumBtn;

  @NonNull
  public final AppCompatButton captureBtn;

  @NonNull
  public final FragmentContainerView containerFcv;

  @NonNull
  public final ImageView fingerImg;

  @NonNull
  public final RelativeLayout firstFingerBg;

  @NonNull
  public final TextView focusLockText;

  /**
   * Declared as the project's FocusView, so the layout must place that class or a subclass at
   * focus_view, or bind throws ClassCastException.
   */
  @NonNull
  public final FocusView focusView;

  @NonNull
  public final AppCompatButton locationBtn;

  /**
   * A TextureView, not a SurfaceView; the layout must declare exactly that type, or a subclass of
   * it, at the preview id.
   */
  @NonNull
  public final TextureView preview;

  @NonNull
  public final AppCompatButton ptIv;

  @NonNull
  public final ImageView settingIv;

  @NonNull
  public final AppCompatButton snapFingerBtn;

  @NonNull
  public final ImageView switchIv;

  @NonNull
  public final ImageView torchIv;

  @NonNull
  public final AppCompatButton watermarkBtn;

  /**
   * Declared as the project's WatermarkView; the same type rule as focusView applies to
   * watermark_view.
   */
  @NonNull
  public final WatermarkView watermarkView;

  @NonNull
  public final FrameLayout xcpzFl;

  @NonNull
  public final ImageView xcpzIv;

  @NonNull
  public final TextView zoomText;

  /**
   * Private, so instances come only from bind, after all nineteen lookups have returned non-null
   * views.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton albumBtn, @NonNull AppCompatButton captureBtn,
      @NonNull FragmentContainerView containerFcv, @NonNull ImageView fingerImg,
      @NonNull RelativeLayout firstFingerBg, @NonNull TextView focusLockText,
      @NonNull FocusView focusView, @NonNull AppCompatButton locationBtn,
      @NonNull TextureView preview, @NonNull AppCompatButton ptIv, @NonNull ImageView settingIv,
      @NonNull AppCompatButton snapFingerBtn, @NonNull ImageView switchIv,
      @NonNull ImageView torchIv, @NonNull AppCompatButton watermarkBtn,
      @NonNull WatermarkView watermarkView, @NonNull FrameLayout xcpzFl, @NonNull ImageView xcpzIv,
      @NonNull TextView zoomText) {
    this.rootView = rootView;
    this.albumBtn = albumBtn;
    this.captureBtn = captureBtn;
    this.containerFcv = containerFcv;
    this.fingerImg = fingerImg;
    this.firstFingerBg = firstFingerBg;
    this.focusLockText = focusLockText;
    this.focusView = focusView;
    this.locationBtn = locationBtn;
    this.preview = preview;
    this.ptIv = ptIv;
    this.settingIv = settingIv;
    this.snapFingerBtn = snapFingerBtn;
    this.switchIv = switchIv;
    this.torchIv = torchIv;
    this.watermarkBtn = watermarkBtn;
    this.watermarkView = watermarkView;
    this.xcpzFl = xcpzFl;
    this.xcpzIv = xcpzIv;
    this.zoomText = zoomText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false for attach, so root is the layout's own top view and can go
    // straight to bind; parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Calling with attachToParent true and a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // A failed lookup breaks out of this block with its id left in id, so the constructor call
    // below runs only when all nineteen views were found.
    missingId: {
      id = R.id.album_btn;
      // findChildViewById searches only beneath rootView and returns null when no view has the id.
      AppCompatButton albumBtn = ViewBindings.findChildViewById(rootView, id);
      if (albumBtn == null) {
        break missingId;
      }

      id = R.id.capture_btn;
      AppCompatButton captureBtn = ViewBindings.findChildViewById(rootView, id);
      if (captureBtn == null) {
        break missingId;
      }

      id = R.id.container_fcv;
      FragmentContainerView containerFcv = ViewBindings.findChildViewById(rootView, id);
      if (containerFcv == null) {
        break missingId;
      }

      id = R.id.finger_img;
      ImageView fingerImg = ViewBindings.findChildViewById(rootView, id);
      if (fingerImg == null) {
        break missingId;
      }

      id = R.id.first_finger_bg;
      RelativeLayout firstFingerBg = ViewBindings.findChildViewById(rootView, id);
      if (firstFingerBg == null) {
        break missingId;
      }

      id = R.id.focus_lock_text;
      TextView focusLockText = ViewBindings.findChildViewById(rootView, id);
      if (focusLockText == null) {
        break missingId;
      }

      id = R.id.focus_view;
      FocusView focusView = ViewBindings.findChildViewById(rootView, id);
      if (focusView == null) {
        break missingId;
      }

      id = R.id.location_btn;
      AppCompatButton locationBtn = ViewBindings.findChildViewById(rootView, id);
      if (locationBtn == null) {
        break missingId;
      }

      id = R.id.preview;
      // id names match field names in snake case, so R.id.preview is the lookup for the preview
      // field.
      TextureView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.pt_iv;
      AppCompatButton ptIv = ViewBindings.findChildViewById(rootView, id);
      if (ptIv == null) {
        break missingId;
      }

      id = R.id.setting_iv;
      ImageView settingIv = ViewBindings.findChildViewById(rootView, id);
      if (settingIv == null) {
        break missingId;
      }

      id = R.id.snap_finger_btn;
      AppCompatButton snapFingerBtn = ViewBindings.findChildViewById(rootView, id);
      if (snapFingerBtn == null) {
        break missingId;
      }

      id = R.id.switch_iv;
      ImageView switchIv = ViewBindings.findChildViewById(rootView, id);
      if (switchIv == null) {
        break missingId;
      }

      id = R.id.torch_iv;
      ImageView torchIv = ViewBindings.findChildViewById(rootView, id);
      if (torchIv == null) {
        break missingId;
      }

      id = R.id.watermark_btn;
      AppCompatButton watermarkBtn = ViewBindings.findChildViewById(rootView, id);
      if (watermarkBtn == null) {
        break missingId;
      }

      id = R.id.watermark_view;
      WatermarkView watermarkView = ViewBindings.findChildViewById(rootView, id);
      if (watermarkView == null) {
        break missingId;
      }

      id = R.id.xcpz_fl;
      FrameLayout xcpzFl = ViewBindings.findChildViewById(rootView, id);
      if (xcpzFl == null) {
        break missingId;
      }

      id = R.id.xcpz_iv;
      ImageView xcpzIv = ViewBindings.findChildViewById(rootView, id);
      if (xcpzIv == null) {
        break missingId;
      }

      id = R.id.zoom_text;
      TextView zoomText = ViewBindings.findChildViewById(rootView, id);
      if (zoomText == null) {
        break missingId;
      }

      // The cast needs the layout's root element to be a RelativeLayout; any other root type
      // throws ClassCastException.
      return new ActivityMainBinding((RelativeLayout) rootView, albumBtn, captureBtn, containerFcv,
          fingerImg, firstFingerBg, focusLockText, focusView, locationBtn, preview, ptIv, settingIv,
          snapFingerBtn, switchIv, torchIv, watermarkBtn, watermarkView, xcpzFl, xcpzIv, zoomText);
    }
    // Worked case: if both pt_iv and zoom_text were absent, the search stops at pt_iv, the tenth
    // lookup, and only that name is reported; zoom_text is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
