// Stand-in for androidx.viewbinding.ViewBinding, which is served only by Google's Maven
// repository and not by Maven Central: the one member the view-binding classes implement.
package androidx.viewbinding;

import android.view.View;
import androidx.annotation.NonNull;

public interface ViewBinding {
    /** The outermost view of the bound layout. */
    @NonNull
    View getRoot();
}
