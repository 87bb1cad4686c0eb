// Written by hand in the form the view-binding generator gives, since this build has no
// view-binding step. Binds layout/fragment_word_guess.xml: every view with an id, <include>s as
// nested bindings.
package com.dorrofen.shenbi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dorrofen.shenbi.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

public final class FragmentWordGuessBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LayoutWordGuessLevelBinding layoutWordGuessLevel;

  @NonNull
  public final LayoutWordGuessSplashBinding layoutWordGuessSplash;

  @NonNull
  public final LayoutWordGuessTransitionBinding layoutWordGuessTransition;

  private FragmentWordGuessBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutWordGuessLevelBinding layoutWordGuessLevel,
      @NonNull LayoutWordGuessSplashBinding layoutWordGuessSplash,
      @NonNull LayoutWordGuessTransitionBinding layoutWordGuessTransition) {
    this.rootView = rootView;
    this.layoutWordGuessLevel = layoutWordGuessLevel;
    this.layoutWordGuessSplash = layoutWordGuessSplash;
    this.layoutWordGuessTransition = layoutWordGuessTransition;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWordGuessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWordGuessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_word_guess, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWordGuessBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_word_guess_level;
      View layoutWordGuessLevel = rootView.findViewById(id);
      if (layoutWordGuessLevel == null) {
        break missingId;
      }
      LayoutWordGuessLevelBinding binding_layoutWordGuessLevel = LayoutWordGuessLevelBinding.bind(layoutWordGuessLevel);

      id = R.id.layout_word_guess_splash;
      View layoutWordGuessSplash = rootView.findViewById(id);
      if (layoutWordGuessSplash == null) {
        break missingId;
      }
      LayoutWordGuessSplashBinding binding_layoutWordGuessSplash = LayoutWordGuessSplashBinding.bind(layoutWordGuessSplash);

      id = R.id.layout_word_guess_transition;
      View layoutWordGuessTransition = rootView.findViewById(id);
      if (layoutWordGuessTransition == null) {
        break missingId;
      }
      LayoutWordGuessTransitionBinding binding_layoutWordGuessTransition = LayoutWordGuessTransitionBinding.bind(layoutWordGuessTransition);

      return new FragmentWordGuessBinding((FrameLayout) rootView, binding_layoutWordGuessLevel, binding_layoutWordGuessSplash, binding_layoutWordGuessTransition);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
