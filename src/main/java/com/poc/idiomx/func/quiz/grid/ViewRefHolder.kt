package com.poc.idiomx.func.quiz.grid

import com.poc.idiomx.func.quiz.view.GridItemView
import java.lang.ref.WeakReference

// Holds a weak reference to a GridItemView
class ViewRefHolder(val viewRef: WeakReference<GridItemView>)
