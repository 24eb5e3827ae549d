/*
 * Keeps the running Application in a static field once its onCreate has run, so code without a
 * Context can reach it.
 */
package com.meldaro.kids.journal;

import android.app.Application;

/**
 * The app's Application; instance is set in onCreate for code that has no context at hand.
 */
public class JournalApplication extends Application {

    public static JournalApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
