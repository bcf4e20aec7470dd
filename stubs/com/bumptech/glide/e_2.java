// Stands in for kotlin.coroutines.intrinsics.IntrinsicsKt.intercepted (kotlin-stdlib), merged by R8 into a Glide-package holder class.
package com.bumptech.glide;

import kotlinx.coroutines.k_2;

/** Holder of the continuation-intercepting helper. */
public class e_2 {

    /** The continuation as resumed through its dispatcher, or itself when it has none. */
    public static k_2 v(k_2 continuation) {
        if (continuation.dispatcher == null) {
            return continuation;
        }
        return new k_2(null, result -> continuation.dispatcher.execute(() -> continuation.resumeWith(result)));
    }
}
