/*
 * Callbacks LockApp uses to report passcode outcomes to its host.
 */
package com.zalvabex.lockapp.lockfree.custom;

public interface PassResult {
    void onDone();
    void onOver();
    void onCancel();
    void onForgot();
}
