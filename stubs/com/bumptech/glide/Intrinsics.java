// Stands in for kotlin.coroutines.intrinsics.IntrinsicsKt.intercepted (kotlin-stdlib), merged by R8 into a Glide-package holder class.
package com.bumptech.glide;

import kotlinx.coroutines.CancellableContinuationImpl;

/** Holder of the continuation-intercepting helper. */
public class Intrinsics {

    /** The continuation as resumed through its dispatcher, or itself when it has none. */
    public static CancellableContinuationImpl intercepted(CancellableContinuationImpl continuation) {
        if (continuation.dispatcher == null) {
            return continuation;
        }
        return new CancellableContinuationImpl(null, result -> continuation.dispatcher.execute(() -> continuation.resumeWith(result)));
    }
}
