package com.fennotix.iViewApp.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a text through the apps that take it.
 */
public class ShareUtils {

    public static void shareText(Activity activity, String text, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser appears, titled with title, even when a default app for text is set.
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
