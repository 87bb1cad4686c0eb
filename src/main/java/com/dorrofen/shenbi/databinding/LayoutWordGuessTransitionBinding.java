// Written by hand in the form the view-binding generator gives, since this build has no
// view-binding step. Binds layout/layout_word_guess_transition.xml: every view with an id, <include>s as
// nested bindings.
package com.dorrofen.shenbi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.dorrofen.shenbi.R;
import com.poc.idiomx.view.StrokeTextView;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

public final class LayoutWordGuessTransitionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView lavWordGuessTransitionCountDown;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final StrokeTextView stvCollectionCount;

  @NonNull
  public final StrokeTextView stvCollectionWord;

  @NonNull
  public final StrokeTextView stvStart;

  private LayoutWordGuessTransitionBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView lavWordGuessTransitionCountDown,
      @NonNull LinearLayout llContainer,
      @NonNull StrokeTextView stvCollectionCount,
      @NonNull StrokeTextView stvCollectionWord,
      @NonNull StrokeTextView stvStart) {
    this.rootView = rootView;
    this.lavWordGuessTransitionCountDown = lavWordGuessTransitionCountDown;
    this.llContainer = llContainer;
    this.stvCollectionCount = stvCollectionCount;
    this.stvCollectionWord = stvCollectionWord;
    this.stvStart = stvStart;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWordGuessTransitionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWordGuessTransitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_word_guess_transition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWordGuessTransitionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.lav_word_guess_transition_count_down;
      LottieAnimationView lavWordGuessTransitionCountDown = rootView.findViewById(id);
      if (lavWordGuessTransitionCountDown == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout llContainer = rootView.findViewById(id);
      if (llContainer == null) {
        break missingId;
      }

      id = R.id.stv_collection_count;
      StrokeTextView stvCollectionCount = rootView.findViewById(id);
      if (stvCollectionCount == null) {
        break missingId;
      }

      id = R.id.stv_collection_word;
      StrokeTextView stvCollectionWord = rootView.findViewById(id);
      if (stvCollectionWord == null) {
        break missingId;
      }

      id = R.id.stv_start;
      StrokeTextView stvStart = rootView.findViewById(id);
      if (stvStart == null) {
        break missingId;
      }

      return new LayoutWordGuessTransitionBinding((ConstraintLayout) rootView, lavWordGuessTransitionCountDown, llContainer, stvCollectionCount, stvCollectionWord, stvStart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
