/*
 * Returns an explicit intent for AboutActivity built from the given activity; the caller must
 * start it.
 */
package com.evrerio.exam.utils;

import android.app.Activity;
import android.content.Intent;

import com.evrerio.exam.activity.AboutActivity;

/**
 * Builds the intent behind the anti-fake entry.
 */
public class InvokeIntentAct {

    public Intent execIntentToFake(Activity activity) {
        return new Intent(activity, AboutActivity.class);
    }
}
