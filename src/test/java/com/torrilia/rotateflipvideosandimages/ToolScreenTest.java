/*
 * Checks what both tool activities do on opening and on every resume. Each tool fills seven banner
 * slots, hides the action bar, asks for three media read permissions, keeps Save disabled, and
 * makes Choose open a document picker for its MIME type. A promotion dialog appears on each resume
 * in one of two variants told apart by title. Its OK opens the variant's store link and Cancel
 * dismisses it.
 */
package com.torrilia.rotateflipvideosandimages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.unity3d.services.banners.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 2, 6 and 7: what both tool screens do when they open and resume. */
@RunWith(RobolectricTestRunner.class)
public class ToolScreenTest {

    @Test
    public void imageToolOpens() {
        assertToolOpens(FlipImage.class, "image/*");
    }

    @Test
    public void videoToolOpens() {
        assertToolOpens(FlipVideo.class, "video/*");
    }

    private static void assertToolOpens(Class<? extends AppCompatActivity> tool, String type) {
        AppCompatActivity activity = Robolectric.buildActivity(tool).setup().get();

        // Every slot must hold exactly one BannerView; the banner's load() here adds nothing, so
        // the child count stays 1.
        for (int slot : new int[]{R.id.adView1, R.id.adView2, R.id.adView3, R.id.adView4, R.id.adView5, R.id.adView6, R.id.adView7}) {
            ViewGroup container = activity.findViewById(slot);
            assertEquals(1, container.getChildCount());
            assertTrue(container.getChildAt(0) instanceof BannerView);
        }
        assertFalse(activity.getSupportActionBar().isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permission request uses code 101 and the picker uses 100, so their results are told
        // apart.
        assertEquals(101, request.requestCode);
        // assertArrayEquals also checks the order of the permissions.
        assertArrayEquals(new String[]{"android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"}, request.requestedPermissions);
        // Save stays disabled until a file has been picked.
        assertFalse(activity.findViewById(R.id.save).isEnabled());

        activity.findViewById(R.id.choose).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals(type, picker.intent.getType());
        assertEquals(100, picker.requestCode);
    }

    @Test
    public void promotionShowsOnEveryResume() {
        // ShadowAlertDialog keeps the latest dialog globally, so after each setup the latest one
        // is that tool's promotion.
        for (Class<? extends AppCompatActivity> tool : new Class[]{FlipImage.class, FlipVideo.class}) {
            ActivityController<? extends AppCompatActivity> controller = Robolectric.buildActivity(tool).setup();
            AlertDialog promotion = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(promotion.isShowing());
            String title = shadowOf(promotion).getTitle().toString();
            // The two variants differ in title, link and message; "Discover more apps" has an
            // empty message.
            String link = title.equals("Discover more apps")
                    ? "https://play.google.com/store/apps/developer?id=Example+Developer"
                    : "https://play.google.com/store/apps/details?id=com.example.mediaeditor";
            assertEquals(title.equals("Discover more apps") ? "" : "Press OK to purchase premium", shadowOf(promotion).getMessage().toString());

            // Clears earlier starts so that the next started activity is the one the OK button
            // launches.
            shadowOf(controller.get()).clearNextStartedActivities();
            promotion.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the click handler's posted work before the started intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent view = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(link), view.getData());

            // A pause and resume must build a new, showing dialog.
            controller.pause().resume();
            AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(again != promotion && again.isShowing());
            // The negative button dismisses the dialog without opening anything.
            again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(again.isShowing());
        }
    }
}
