/*
 * Turns a callback-style NetUtils call into a blocking one for tests. await hands the call a
 * callback that fills a Result and counts down a latch, then waitFor idles the Robolectric main
 * looper every 20 ms until the latch reaches zero or 20 s pass, so anything posted to that looper,
 * such as the callback, gets run.
 */
package com.telrimex.devhost.server;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telrimex.watchmanager.retrofit.NetUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Runs an asynchronous NetUtils/LoginNetUtils call and waits for its callback (main looper idled meanwhile). */
final class NetTestSupport {
    static final class Result<T> {
        /**
         * Volatile because the callback may write these on another thread than the one that reads
         * them after waiting.
         */
        volatile boolean success;
        volatile T value;
        volatile String error;
    }

    static <T> Result<T> await(Consumer<NetUtils.HttpCallBack<T>> call) {
        Result<T> result = new Result<>();
        CountDownLatch latch = new CountDownLatch(1);
        call.accept(new NetUtils.HttpCallBack<T>() {
            @Override
            public void onSuccess(T t) {
                // On failure success stays false and value null; on success error stays null.
                result.success = true;
                result.value = t;
                latch.countDown();
            }

            @Override
            public void onFail(String error) {
                result.error = error;
                latch.countDown();
            }
        });
        waitFor(() -> latch.getCount() == 0, "callback");
        return result;
    }

    static void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checked right after idling, so a callback run by that idle ends the wait without a
            // further sleep.
            if (condition.getAsBoolean()) return;
            try {
                TimeUnit.MILLISECONDS.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // Throws an AssertionError naming what was awaited.
        fail("timed out waiting for " + what);
    }

    private NetTestSupport() {
    }
}
