/*
 * Gives typed access to the image filter screen's root RelativeLayout and fifteen views below it.
 * Among them are five category text views, a top bar and a bottom bar, a RecyclerView, a
 * MagicImageView, a FrameLayout and a LinearLayoutCompat. inflate builds activity_image_filter and
 * always ends in bind, which does all the lookups. A binding therefore exists only when every one
 * of the fifteen views was found with the expected type. Otherwise bind throws a
 * NullPointerException that names the resource of the first id missing in its lookup order. The
 * references are public final fields, so callers reach views directly and they never change after
 * construction.
 */
package com.dormelia.zdysyxj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormelia.zdysyxj.R;
import com.dormelia.zdysyxj.filter.base.MagicImageView;

public final class ActivityImageFilterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout filterCategoryBg;

  @NonNull
  public final TextView filterCategoryFive;

  @NonNull
  public final TextView filterCategoryFour;

  @NonNull
  public final TextView filterCategoryOne;

  @NonNull
  public final TextView filterCategoryThree;

  @NonNull
  public final TextView filterCategoryTwo;

  @NonNull
  public final ImageView filterEditBack;

  @NonNull
  public final RelativeLayout filterEditBottomLayout;

  @NonNull
  public final TextView filterEditSave;

  @NonNull
  public final TextView filterEditTitle;

  @NonNull
  public final RelativeLayout filterEditTop;

  @NonNull
  public final RecyclerView filterRv;

  /**
   * The view found at image_edit_magic_imageview is stored under this type without an explicit
   * check, so the layout must declare a MagicImageView or a subclass there; any other class throws
   * ClassCastException inside bind.
   */
  @NonNull
  public final MagicImageView imageEditMagicImageview;

  @NonNull
  public final FrameLayout imageFilterLayout;

  @NonNull
  public final LinearLayoutCompat progressFilterPb;

  /**
   * Private, so instances come only from bind, which passes non-null views for every argument.
   */
  private ActivityImageFilterBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout filterCategoryBg, @NonNull TextView filterCategoryFive,
      @NonNull TextView filterCategoryFour, @NonNull TextView filterCategoryOne,
      @NonNull TextView filterCategoryThree, @NonNull TextView filterCategoryTwo,
      @NonNull ImageView filterEditBack, @NonNull RelativeLayout filterEditBottomLayout,
      @NonNull TextView filterEditSave, @NonNull TextView filterEditTitle,
      @NonNull RelativeLayout filterEditTop, @NonNull RecyclerView filterRv,
      @NonNull MagicImageView imageEditMagicImageview, @NonNull FrameLayout imageFilterLayout,
      @NonNull LinearLayoutCompat progressFilterPb) {
    this.rootView = rootView;
    this.filterCategoryBg = filterCategoryBg;
    this.filterCategoryFive = filterCategoryFive;
    this.filterCategoryFour = filterCategoryFour;
    this.filterCategoryOne = filterCategoryOne;
    this.filterCategoryThree = filterCategoryThree;
    this.filterCategoryTwo = filterCategoryTwo;
    this.filterEditBack = filterEditBack;
    this.filterEditBottomLayout = filterEditBottomLayout;
    this.filterEditSave = filterEditSave;
    this.filterEditTitle = filterEditTitle;
    this.filterEditTop = filterEditTop;
    this.filterRv = filterRv;
    this.imageEditMagicImageview = imageEditMagicImageview;
    this.imageFilterLayout = imageFilterLayout;
    this.progressFilterPb = progressFilterPb;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attach, so the root gets no
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is deliberately not forwarded to the inflater; the root is added by hand
    // below, so bind always receives the inflated root rather than the parent that an attaching
    // inflate would return.
    View root = inflater.inflate(R.layout.activity_image_filter, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageFilterBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the constructor and landing on
    // the error path with the failing id still in id. The lookups follow the alphabetical order of
    // the field names, fifteen in all.
    missingId: {
      id = R.id.filter_category_bg;
      // findChildViewById searches only beneath rootView, not rootView itself, and returns null
      // when nothing carries the id.
      LinearLayout filterCategoryBg = ViewBindings.findChildViewById(rootView, id);
      if (filterCategoryBg == null) {
        break missingId;
      }

      id = R.id.filter_category_five;
      TextView filterCategoryFive = ViewBindings.findChildViewById(rootView, id);
      if (filterCategoryFive == null) {
        break missingId;
      }

      id = R.id.filter_category_four;
      TextView filterCategoryFour = ViewBindings.findChildViewById(rootView, id);
      if (filterCategoryFour == null) {
        break missingId;
      }

      id = R.id.filter_category_one;
      TextView filterCategoryOne = ViewBindings.findChildViewById(rootView, id);
      if (filterCategoryOne == null) {
        break missingId;
      }

      id = R.id.filter_category_three;
      TextView filterCategoryThree = ViewBindings.findChildViewById(rootView, id);
      if (filterCategoryThree == null) {
        break missingId;
      }

      id = R.id.filter_category_two;
      TextView filterCategoryTwo = ViewBindings.findChildViewById(rootView, id);
      if (filterCategoryTwo == null) {
        break missingId;
      }

      id = R.id.filter_edit_back;
      ImageView filterEditBack = ViewBindings.findChildViewById(rootView, id);
      if (filterEditBack == null) {
        break missingId;
      }

      id = R.id.filter_edit_bottom_layout;
      RelativeLayout filterEditBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterEditBottomLayout == null) {
        break missingId;
      }

      id = R.id.filter_edit_save;
      TextView filterEditSave = ViewBindings.findChildViewById(rootView, id);
      if (filterEditSave == null) {
        break missingId;
      }

      id = R.id.filter_edit_title;
      TextView filterEditTitle = ViewBindings.findChildViewById(rootView, id);
      if (filterEditTitle == null) {
        break missingId;
      }

      id = R.id.filter_edit_top;
      RelativeLayout filterEditTop = ViewBindings.findChildViewById(rootView, id);
      if (filterEditTop == null) {
        break missingId;
      }

      id = R.id.filter_rv;
      RecyclerView filterRv = ViewBindings.findChildViewById(rootView, id);
      if (filterRv == null) {
        break missingId;
      }

      id = R.id.image_edit_magic_imageview;
      MagicImageView imageEditMagicImageview = ViewBindings.findChildViewById(rootView, id);
      if (imageEditMagicImageview == null) {
        break missingId;
      }

      id = R.id.image_filter_layout;
      FrameLayout imageFilterLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageFilterLayout == null) {
        break missingId;
      }

      id = R.id.progress_filter_pb;
      LinearLayoutCompat progressFilterPb = ViewBindings.findChildViewById(rootView, id);
      if (progressFilterPb == null) {
        break missingId;
      }

      // The cast needs the layout's root element to be a RelativeLayout; any other root type
      // throws ClassCastException.
      return new ActivityImageFilterBinding((RelativeLayout) rootView, filterCategoryBg,
          filterCategoryFive, filterCategoryFour, filterCategoryOne, filterCategoryThree,
          filterCategoryTwo, filterEditBack, filterEditBottomLayout, filterEditSave, filterEditTitle,
          filterEditTop, filterRv, imageEditMagicImageview, imageFilterLayout, progressFilterPb);
    }
    // Worked case: if filter_rv and progress_filter_pb were both missing, the search stops at
    // filter_rv, the twelfth lookup, so only that resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is a NullPointerException, so callers that catch it cannot tell it apart from
    // other null errors except by its message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
