/* Stand-in for React Native's Promise: the interface through which a native method answers JavaScript. */
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(Throwable throwable);
}
