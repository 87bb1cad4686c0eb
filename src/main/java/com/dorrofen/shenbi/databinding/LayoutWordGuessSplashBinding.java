// Written by hand in the form the view-binding generator gives, since this build has no
// view-binding step. Binds layout/layout_word_guess_splash.xml: every view with an id, <include>s as
// nested bindings.
package com.dorrofen.shenbi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.dorrofen.shenbi.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

public final class LayoutWordGuessSplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivFlower1;

  @NonNull
  public final ImageView ivFlower2;

  @NonNull
  public final ImageView ivFlower3;

  @NonNull
  public final ImageView ivFlower4;

  @NonNull
  public final ImageView ivFlower5;

  @NonNull
  public final ImageView ivRule;

  @NonNull
  public final LottieAnimationView lavAction;

  @NonNull
  public final LinearLayout llTopLayout;

  private LayoutWordGuessSplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack,
      @NonNull ImageView ivFlower1,
      @NonNull ImageView ivFlower2,
      @NonNull ImageView ivFlower3,
      @NonNull ImageView ivFlower4,
      @NonNull ImageView ivFlower5,
      @NonNull ImageView ivRule,
      @NonNull LottieAnimationView lavAction,
      @NonNull LinearLayout llTopLayout) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivFlower1 = ivFlower1;
    this.ivFlower2 = ivFlower2;
    this.ivFlower3 = ivFlower3;
    this.ivFlower4 = ivFlower4;
    this.ivFlower5 = ivFlower5;
    this.ivRule = ivRule;
    this.lavAction = lavAction;
    this.llTopLayout = llTopLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWordGuessSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWordGuessSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_word_guess_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWordGuessSplashBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_flower1;
      ImageView ivFlower1 = rootView.findViewById(id);
      if (ivFlower1 == null) {
        break missingId;
      }

      id = R.id.iv_flower2;
      ImageView ivFlower2 = rootView.findViewById(id);
      if (ivFlower2 == null) {
        break missingId;
      }

      id = R.id.iv_flower3;
      ImageView ivFlower3 = rootView.findViewById(id);
      if (ivFlower3 == null) {
        break missingId;
      }

      id = R.id.iv_flower4;
      ImageView ivFlower4 = rootView.findViewById(id);
      if (ivFlower4 == null) {
        break missingId;
      }

      id = R.id.iv_flower5;
      ImageView ivFlower5 = rootView.findViewById(id);
      if (ivFlower5 == null) {
        break missingId;
      }

      id = R.id.iv_rule;
      ImageView ivRule = rootView.findViewById(id);
      if (ivRule == null) {
        break missingId;
      }

      id = R.id.lav_action;
      LottieAnimationView lavAction = rootView.findViewById(id);
      if (lavAction == null) {
        break missingId;
      }

      id = R.id.ll_top_layout;
      LinearLayout llTopLayout = rootView.findViewById(id);
      if (llTopLayout == null) {
        break missingId;
      }

      return new LayoutWordGuessSplashBinding((ConstraintLayout) rootView, ivBack, ivFlower1, ivFlower2, ivFlower3, ivFlower4, ivFlower5, ivRule, lavAction, llTopLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
