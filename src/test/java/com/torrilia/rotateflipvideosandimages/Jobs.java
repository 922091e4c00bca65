/*
 * User-level helpers shared by the tool tests. pick clicks Choose and answers the picker request
 * with a URI, and its overload first registers content for a content URI. edit clicks a button and
 * waits for its progress dialog to close, and export fills in and confirms the Save dialog. await
 * idles the main looper until work posted from a worker thread has been handled. Tests pick first,
 * since edit and export act on the picked file.
 */
package com.torrilia.rotateflipvideosandimages;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.util.function.BooleanSupplier;

/** What the tool tests do as a user: pick a file, wait for an edit, fill in the export dialog. */
final class Jobs {

    private Jobs() {
    }

    static void pick(Activity tool, Uri picked) {
        tool.findViewById(R.id.choose).performClick();
        // The result is sent against the intent the activity actually started, so it reaches the
        // matching request code.
        shadowOf(tool).receiveResult(shadowOf(tool).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** Picks a content URI whose provider hands the content on in two parts, as a pipe does. */
    static void pick(Activity tool, Uri picked, byte[] content) {
        // A 10-byte content splits into 0..5 and 5..10, and an 11-byte one into 5 and 6.
        // SequenceInputStream returns bytes from only one part per read, so a single read sees
        // just the first half.
        shadowOf(tool.getContentResolver()).registerInputStream(picked, new SequenceInputStream(
                new ByteArrayInputStream(content, 0, content.length / 2),
                new ByteArrayInputStream(content, content.length / 2, content.length - content.length / 2)));
        pick(tool, picked);
    }

    /** Idles the main looper until the worker thread's result has arrived, for a minute at most. */
    static void await(BooleanSupplier done) {
        // Tests give up after one minute.
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // yield lets the worker thread run, and idle() then runs whatever it posted to the
            // main thread, such as dismissing a dialog or showing a toast.
            Thread.yield();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Clicks an edit button and waits until its progress dialog closes. */
    static void edit(Activity tool, int button) {
        tool.findViewById(button).performClick();
        // The newest dialog right after the click is taken as the edit's progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
    }

    /** Clicks Save, types the name, chooses the format at that index and presses ok. */
    static void export(Activity tool, String name, int format) {
        tool.findViewById(R.id.save).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view is a LinearLayout whose first child is the name field.
        LinearLayout form = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) form.getChildAt(0)).setText(name);
        // clickOnItem picks the format list entry at that index.
        shadowOf(dialog).clickOnItem(format);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the OK click posted, such as the toasts checked by the tests.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
