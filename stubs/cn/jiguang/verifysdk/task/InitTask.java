/*
 * Stand-in for the JiGuang verification (one-tap login) SDK, which no registry serves: its
 * background init work, which talks to its servers and is not rebuilt.
 */
package cn.jiguang.verifysdk.task;

public class InitTask {

    /** A task that does nothing. */
    public Runnable build() {
        return new Runnable() {
            @Override
            public void run() {
            }
        };
    }
}
