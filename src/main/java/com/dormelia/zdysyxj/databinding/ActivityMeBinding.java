/*
 * Gives typed access to the "me" screen's root LinearLayoutCompat, a back image and six buttons.
 * Both inflate methods build activity_me and route the root through bind. bind resolves the seven
 * children in the alphabetical order of the field names. It returns a binding only when all seven
 * exist, and otherwise throws a NullPointerException that carries the resource name of the first
 * missing id. Every field is final, so one binding refers to one inflated view tree.
 */
package com.dormelia.zdysyxj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormelia.zdysyxj.R;

public final class ActivityMeBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final AppCompatButton cleanCachBtn;

  @NonNull
  public final AppCompatButton contactBtn;

  @NonNull
  public final AppCompatButton exitBtn;

  @NonNull
  public final AppCompatButton feedbackBtn;

  @NonNull
  public final AppCompatButton loginBtn;

  @NonNull
  public final AppCompatButton privacyBtn;

  /**
   * Private, so instances come only from bind, after all seven lookups have returned non-null
   * views.
   */
  private ActivityMeBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView backIv,
      @NonNull AppCompatButton cleanCachBtn, @NonNull AppCompatButton contactBtn,
      @NonNull AppCompatButton exitBtn, @NonNull AppCompatButton feedbackBtn,
      @NonNull AppCompatButton loginBtn, @NonNull AppCompatButton privacyBtn) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.cleanCachBtn = cleanCachBtn;
    this.contactBtn = contactBtn;
    this.exitBtn = exitBtn;
    this.feedbackBtn = feedbackBtn;
    this.loginBtn = loginBtn;
    this.privacyBtn = privacyBtn;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root receives no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; root therefore stays the layout's own top
    // view, and any attach happens on the next line, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // A missed lookup breaks out of this block to the error path with its id still in id, skipping
    // the constructor.
    missingId: {
      // R.id.back_iv is the same constant the feedback binding uses, but each bind searches only
      // beneath its own root, so the two screens' back views never get mixed.
      id = R.id.back_iv;
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.clean_cach_btn;
      AppCompatButton cleanCachBtn = ViewBindings.findChildViewById(rootView, id);
      if (cleanCachBtn == null) {
        break missingId;
      }

      id = R.id.contact_btn;
      AppCompatButton contactBtn = ViewBindings.findChildViewById(rootView, id);
      if (contactBtn == null) {
        break missingId;
      }

      id = R.id.exit_btn;
      AppCompatButton exitBtn = ViewBindings.findChildViewById(rootView, id);
      if (exitBtn == null) {
        break missingId;
      }

      id = R.id.feedback_btn;
      AppCompatButton feedbackBtn = ViewBindings.findChildViewById(rootView, id);
      if (feedbackBtn == null) {
        break missingId;
      }

      id = R.id.login_btn;
      AppCompatButton loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.privacy_btn;
      AppCompatButton privacyBtn = ViewBindings.findChildViewById(rootView, id);
      if (privacyBtn == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayoutCompat, or
      // ClassCastException is thrown.
      return new ActivityMeBinding((LinearLayoutCompat) rootView, backIv, cleanCachBtn, contactBtn,
          exitBtn, feedbackBtn, loginBtn, privacyBtn);
    }
    // Worked case: if clean_cach_btn and privacy_btn were both missing, the search halts at
    // clean_cach_btn, the second lookup, so the message names only that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
