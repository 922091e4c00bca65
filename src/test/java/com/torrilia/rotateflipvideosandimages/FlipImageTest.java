/*
 * Robolectric tests that drive FlipImage the way a user would, through the Jobs helpers: pick an
 * image, chain edits, export it, and read the error toasts, plus a direct check of getRealFilePath
 * by URI scheme. The source is a 16x8 PNG with one colour per quadrant, and quadrants() reads back
 * the size and four colour letters, so each flip or rotation becomes an exact string. Edit outputs
 * land in filesDir/media with one digit appended per edit, while exports land in
 * Documents/Rotated_media on external storage.
 */
package com.torrilia.rotateflipvideosandimages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

/** Jobs 3, 4 and 5: pick, edit and export an image. */
@RunWith(RobolectricTestRunner.class)
public class FlipImageTest {

    /**
     * JUnit builds a new test instance for every test method, so each test gets a fresh activity
     * that setup() has taken through create, start and resume.
     */
    private final FlipImage tool = Robolectric.buildActivity(FlipImage.class).setup().get();
    private final File exports = new File(Environment.getExternalStorageDirectory(), "Documents/Rotated_media");

    /** A 16x8 image, red top left, green top right, blue bottom left, white bottom right. */
    private File corners() throws IOException {
        BufferedImage image = new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 8; y++) {
                // The top half is y < 4 and the left half is x < 8, so the quadrants read R G over
                // B W, which quadrants() reports as "16x8 RGBW".
                image.setRGB(x, y, y < 4 ? (x < 8 ? 0xff0000 : 0x00ff00) : (x < 8 ? 0x0000ff : 0xffffff));
            }
        }
        // The file sits in the cache dir, outside the media folder the tool writes to, so a media
        // listing never includes the source.
        File file = new File(tool.getCacheDir(), "corners.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The colours at the quadrants' centres, top left, top right, bottom left, bottom right. */
    private static String quadrants(File file) throws IOException {
        BufferedImage image = ImageIO.read(file);
        int w = image.getWidth(), h = image.getHeight();
        StringBuilder colours = new StringBuilder();
        // These are the quadrant centres, for 16x8 the points (4,2), (12,2), (4,6) and (12,6),
        // which keep clear of colour borders where JPEG blurs.
        for (int[] at : new int[][]{{w / 4, h / 4}, {3 * w / 4, h / 4}, {w / 4, 3 * h / 4}, {3 * w / 4, 3 * h / 4}}) {
            int rgb = image.getRGB(at[0], at[1]);
            // Each channel counts as set above 128 so lossy JPEG values still classify; white is
            // tested first because it also has red set, and anything else, such as black, becomes
            // '?'.
            boolean r = (rgb >> 16 & 0xff) > 128, g = (rgb >> 8 & 0xff) > 128, b = (rgb & 0xff) > 128;
            colours.append(r && g && b ? 'W' : r ? 'R' : g ? 'G' : b ? 'B' : '?');
        }
        return w + "x" + h + " " + colours;
    }

    private File media(String name) {
        return new File(tool.getFilesDir(), "media/" + name);
    }

    private ImageView shown() {
        return tool.findViewById(R.id.imageView);
    }

    @Test
    public void pickedContentIsCopiedIntoMediaAndShown() throws IOException {
        byte[] png = Files.readAllBytes(corners().toPath());
        // The expected copy name below keeps the escaped 3A with the '%' dropped.
        Uri picked = Uri.parse("content://com.example.documents/document/image%3A7");
        // This overload serves the bytes in two halves, so only a copy that reads until end of
        // stream matches the original.
        Jobs.pick(tool, picked, png);

        assertArrayEquals(png, Files.readAllBytes(media("mediaimage3A7.png").toPath()));
        assertEquals(View.VISIBLE, shown().getVisibility());
        // Width 16 shows the bitmap on screen is the picked image, not rotated.
        assertEquals(16, ((BitmapDrawable) shown().getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, tool.findViewById(R.id.video).getVisibility());
        assertTrue(tool.findViewById(R.id.save).isEnabled());
    }

    @Test
    public void editsChainOnThePickedFile() throws IOException {
        Jobs.pick(tool, Uri.fromFile(corners()));

        // Each edit reads the previous output and appends its own digit. Vertical turns RG/BW into
        // BW/RG ("BWRG"), horizontal gives WB/GR, and left moves top right to top left on an 8x16
        // image ("BRWG").
        Jobs.edit(tool, R.id.vertical);
        assertEquals("16x8 BWRG", quadrants(media("corners0.png")));
        Jobs.edit(tool, R.id.horizontal);
        assertEquals("16x8 WBGR", quadrants(media("corners01.png")));
        Jobs.edit(tool, R.id.left);
        assertEquals("8x16 BRWG", quadrants(media("corners012.png")));
        // A height of 16 shows the view follows the latest, rotated output.
        assertEquals(16, ((BitmapDrawable) shown().getDrawable()).getBitmap().getHeight());
        Jobs.edit(tool, R.id.right);
        // Right undoes the left turn, so the image is back to 16x8 WBGR.
        assertEquals("16x8 WBGR", quadrants(media("corners0123.png")));
        assertEquals(16, ((BitmapDrawable) shown().getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void exportWritesTheChosenFormatAndKeepsOnlyTheCurrentFile() throws IOException {
        Jobs.pick(tool, Uri.fromFile(corners()));
        Jobs.edit(tool, R.id.vertical);

        // Format index 0 gives a .jpg here, and the '-' in the name is dropped, giving myout.jpg.
        Jobs.export(tool, "my-out", 0);
        TextView warn = tool.findViewById(R.id.warn);
        // The warning is shown while the export runs on a worker thread and is cleared after the
        // success toast.
        assertEquals(tool.getString(R.string.Converting_file_in_background_DO_NOT_CLOSE_THE_APPLICATION), warn.getText().toString());
        Jobs.await(() -> "Success, find the file inside DOCUMENTS/Rotated_media".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", warn.getText().toString());

        File exported = new File(exports, "myout.jpg");
        byte[] jpeg = Files.readAllBytes(exported.toPath());
        // JPEG files start with the bytes FF D8.
        assertTrue(jpeg[0] == (byte) 0xff && jpeg[1] == (byte) 0xd8);
        assertEquals("16x8 BWRG", quadrants(exported));
        // After the export the media folder holds exactly the current edit output.
        assertArrayEquals(new File[]{media("corners0.png")}, media("").listFiles());
        Jobs.edit(tool, R.id.horizontal);
        // The chosen export format carries on to later edits, which now write .jpg.
        assertEquals("16x8 WBGR", quadrants(media("corners01.jpg")));
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        tool.findViewById(R.id.save).performClick();
        // Each Save click builds a new dialog rather than showing the earlier one again.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != first && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void exportRefusesAnEmptyNameAndAnExistingTarget() throws IOException {
        Jobs.pick(tool, Uri.fromFile(corners()));
        // An empty name is refused before anything is written.
        Jobs.export(tool, "", 1);
        assertEquals("Please enter a valid output filename", ShadowToast.getTextOfLatestToast());

        // mkdirs() is true only when it creates the folder, which holds because each test starts
        // with empty storage.
        assertTrue(exports.mkdirs() && new File(exports, "taken.png").createNewFile());
        Jobs.export(tool, "taken", 1);
        assertEquals("Output file path already exists", ShadowToast.getTextOfLatestToast());
        // Length 0 shows the existing file was left untouched, not overwritten.
        assertEquals(0, new File(exports, "taken.png").length());
    }

    @Test
    public void failedConversionIsReported() {
        // Picking a file that does not exist still succeeds; the failure only shows when the edit
        // reads it.
        Jobs.pick(tool, Uri.fromFile(new File(tool.getCacheDir(), "missing.png")));
        Jobs.edit(tool, R.id.right);
        assertEquals("Conversion failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void realFilePathByScheme() {
        // A URI with no scheme gives its path, a file URI its path, and any other non-content
        // scheme gives null.
        assertNull(FlipImage.getRealFilePath(tool, null));
        assertEquals("/sdcard/a.png", FlipImage.getRealFilePath(tool, Uri.parse("/sdcard/a.png")));
        assertEquals("/sdcard/b.png", FlipImage.getRealFilePath(tool, Uri.parse("file:///sdcard/b.png")));
        assertNull(FlipImage.getRealFilePath(tool, Uri.parse("https://example.com/c.png")));

        Uri withoutData = Uri.parse("content://com.example.documents/document/1");
        // A content cursor without a _data column gives null.
        RoboCursor noDataColumn = new RoboCursor();
        noDataColumn.setColumnNames(List.of("_display_name"));
        noDataColumn.setResults(new Object[][]{{"d.png"}});
        shadowOf(tool.getContentResolver()).setCursor(withoutData, noDataColumn);
        assertNull(FlipImage.getRealFilePath(tool, withoutData));

        Uri withData = Uri.parse("content://com.example.documents/document/2");
        // A _data column supplies the path directly.
        RoboCursor dataColumn = new RoboCursor();
        dataColumn.setColumnNames(List.of("_data"));
        dataColumn.setResults(new Object[][]{{"/sdcard/e.png"}});
        shadowOf(tool.getContentResolver()).setCursor(withData, dataColumn);
        assertEquals("/sdcard/e.png", FlipImage.getRealFilePath(tool, withData));
    }
}
