// Written by hand in the form the view-binding generator gives, since this build has no
// view-binding step. Binds layout/layout_word_guess_level.xml: every view with an id, <include>s as
// nested bindings.
package com.dorrofen.shenbi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.dorrofen.shenbi.R;
import com.poc.idiomx.func.wordguess.WordGuessGameLayout;
import com.poc.idiomx.view.StrokeTextView;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

public final class LayoutWordGuessLevelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTopLayout;

  @NonNull
  public final ImageView ivLevelBack;

  @NonNull
  public final WordGuessGameLayout layoutWordGuessGame;

  @NonNull
  public final StrokeTextView stvLevelCollectionWord;

  @NonNull
  public final StrokeTextView stvWordGuessGameCountDown;

  @NonNull
  public final StrokeTextView stvWordGuessGameHitCount;

  @NonNull
  public final StrokeTextView stvWordGuessGameHitTarget;

  private LayoutWordGuessLevelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTopLayout,
      @NonNull ImageView ivLevelBack,
      @NonNull WordGuessGameLayout layoutWordGuessGame,
      @NonNull StrokeTextView stvLevelCollectionWord,
      @NonNull StrokeTextView stvWordGuessGameCountDown,
      @NonNull StrokeTextView stvWordGuessGameHitCount,
      @NonNull StrokeTextView stvWordGuessGameHitTarget) {
    this.rootView = rootView;
    this.clTopLayout = clTopLayout;
    this.ivLevelBack = ivLevelBack;
    this.layoutWordGuessGame = layoutWordGuessGame;
    this.stvLevelCollectionWord = stvLevelCollectionWord;
    this.stvWordGuessGameCountDown = stvWordGuessGameCountDown;
    this.stvWordGuessGameHitCount = stvWordGuessGameHitCount;
    this.stvWordGuessGameHitTarget = stvWordGuessGameHitTarget;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWordGuessLevelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWordGuessLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_word_guess_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWordGuessLevelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cl_top_layout;
      ConstraintLayout clTopLayout = rootView.findViewById(id);
      if (clTopLayout == null) {
        break missingId;
      }

      id = R.id.iv_level_back;
      ImageView ivLevelBack = rootView.findViewById(id);
      if (ivLevelBack == null) {
        break missingId;
      }

      id = R.id.layout_word_guess_game;
      WordGuessGameLayout layoutWordGuessGame = rootView.findViewById(id);
      if (layoutWordGuessGame == null) {
        break missingId;
      }

      id = R.id.stv_level_collection_word;
      StrokeTextView stvLevelCollectionWord = rootView.findViewById(id);
      if (stvLevelCollectionWord == null) {
        break missingId;
      }

      id = R.id.stv_word_guess_game_count_down;
      StrokeTextView stvWordGuessGameCountDown = rootView.findViewById(id);
      if (stvWordGuessGameCountDown == null) {
        break missingId;
      }

      id = R.id.stv_word_guess_game_hit_count;
      StrokeTextView stvWordGuessGameHitCount = rootView.findViewById(id);
      if (stvWordGuessGameHitCount == null) {
        break missingId;
      }

      id = R.id.stv_word_guess_game_hit_target;
      StrokeTextView stvWordGuessGameHitTarget = rootView.findViewById(id);
      if (stvWordGuessGameHitTarget == null) {
        break missingId;
      }

      return new LayoutWordGuessLevelBinding((ConstraintLayout) rootView, clTopLayout, ivLevelBack, layoutWordGuessGame, stvLevelCollectionWord, stvWordGuessGameCountDown, stvWordGuessGameHitCount, stvWordGuessGameHitTarget);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
