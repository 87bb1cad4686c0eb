// Stand-in for the maker's ad SDK utilities com.cs.bd.utils (not served by any registry), written
// from their callers in com.cs.bd and the app: collection helpers.
package com.cs.bd.utils;

import java.util.Collection;
import java.util.List;

public class CollectionUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <T> T getFirst(List<T> list) {
        return isEmpty(list) ? null : list.get(0);
    }
}
