/*
 * Hands a Runnable either to the engine's thread or to the Java side's thread.
 */
package com.brilano.zensdk;

public interface ZenGameListener {
    void runOnGLThread(Runnable runnable);

    void runOnJavaThread(Runnable runnable);
}
