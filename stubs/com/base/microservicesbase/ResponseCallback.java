// Stand-in for the maker's micro-services base library com.base.microservicesbase (not served by
// any registry), written from its caller VersionController: the result of a service call.
package com.base.microservicesbase;

public interface ResponseCallback<T> {
    void onSuccess(T result);

    void onError(Exception e);
}
