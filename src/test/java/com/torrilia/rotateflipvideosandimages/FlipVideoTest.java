/*
 * Robolectric tests for FlipVideo covering the same pick, edit, export and error flows, with an
 * ffmpeg program on the PATH used both to build the clip and to read back its first frame.
 * redCorner() reduces a video to its frame size and the corner holding the red quarter, so every
 * rotation or flip can be checked as a short string. The ffmpeg() helper fails the test on any
 * nonzero exit.
 */
package com.torrilia.rotateflipvideosandimages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Jobs 8, 9 and 10: pick, edit and export a video. */
@RunWith(RobolectricTestRunner.class)
public class FlipVideoTest {

    private final FlipVideo tool = Robolectric.buildActivity(FlipVideo.class).setup().get();
    private final File exports = new File(Environment.getExternalStorageDirectory(), "Documents/Rotated_media");

    private static void ffmpeg(String... arguments) throws IOException, InterruptedException {
        // Four fixed arguments come first: -loglevel error keeps output quiet, and -y lets
        // frame.png be overwritten on every call.
        String[] command = new String[arguments.length + 4];
        command[0] = "ffmpeg";
        command[1] = "-loglevel";
        command[2] = "error";
        command[3] = "-y";
        System.arraycopy(arguments, 0, command, 4, arguments.length);
        // inheritIO() sends ffmpeg's errors to the test output, and any exit code other than 0
        // fails the assertion.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    /** Five 32x16 frames, blue with the top left quarter red. */
    private File clip() throws IOException, InterruptedException {
        File file = new File(tool.getCacheDir(), "clip.mp4");
        // The lavfi colour source runs for 0.2 s at its default 25 fps, which gives five frames,
        // and drawbox fills the 16x8 top left quarter with red.
        ffmpeg("-f", "lavfi", "-i", "color=c=blue:s=32x16:d=0.2,drawbox=x=0:y=0:w=16:h=8:color=red:t=fill",
                "-pix_fmt", "yuv420p", file.getPath());
        return file;
    }

    /** The first frame's size and the corner that is red: TL, TR, BL or BR. */
    private String redCorner(File video) throws IOException, InterruptedException {
        File frame = new File(tool.getCacheDir(), "frame.png");
        // -frames:v 1 writes only the first frame.
        ffmpeg("-i", video.getPath(), "-frames:v", "1", frame.getPath());
        BufferedImage image = ImageIO.read(frame);
        int w = image.getWidth(), h = image.getHeight();
        String corner = "";
        for (String at : new String[]{"TL", "TR", "BL", "BR"}) {
            // The label's second letter picks the column and its first letter the row, so for
            // 32x16 TL samples (8,4) and BR samples (24,12).
            int rgb = image.getRGB(at.charAt(1) == 'L' ? w / 4 : 3 * w / 4, at.charAt(0) == 'T' ? h / 4 : 3 * h / 4);
            // Red must be high and blue low. The blue background fails this test, so normally one
            // label matches, and none gives an empty corner.
            if ((rgb >> 16 & 0xff) > 128 && (rgb & 0xff) < 128) corner += at;
        }
        return w + "x" + h + " " + corner;
    }

    private File media(String name) {
        return new File(tool.getFilesDir(), "media/" + name);
    }

    private ShadowVideoView player() {
        // Asserts the video view is visible before handing back its shadow.
        VideoView video = tool.findViewById(R.id.video);
        assertEquals(View.VISIBLE, video.getVisibility());
        return shadowOf(video);
    }

    @Test
    public void pickedContentIsCopiedIntoMediaAndPlayed() throws Exception {
        byte[] mp4 = Files.readAllBytes(clip().toPath());
        Uri picked = Uri.parse("content://com.example.documents/document/video%3A42");
        // The content arrives in two halves, as in the image test.
        Jobs.pick(tool, picked, mp4);

        assertArrayEquals(mp4, Files.readAllBytes(media("mediavideo3A42.mp4").toPath()));
        // The player gets the picked URI itself, not the copy, and START shows playback began.
        assertEquals(picked.toString(), player().getVideoURIString());
        assertEquals(ShadowVideoView.START, player().getCurrentVideoState());
        assertEquals(View.GONE, tool.findViewById(R.id.imageView).getVisibility());
        assertTrue(tool.findViewById(R.id.save).isEnabled());
    }

    @Test
    public void editsChainOnThePickedVideo() throws Exception {
        Jobs.pick(tool, Uri.fromFile(clip()));

        // The source is 32x16 with red TL. Left gives 16x32 BL, vertical flips that to TL, right
        // gives 32x16 TR, and horizontal brings it back to the original TL.
        Jobs.edit(tool, R.id.left);
        assertEquals("16x32 BL", redCorner(media("clip0.mp4")));
        Jobs.edit(tool, R.id.vertical);
        assertEquals("16x32 TL", redCorner(media("clip01.mp4")));
        Jobs.edit(tool, R.id.right);
        assertEquals("32x16 TR", redCorner(media("clip012.mp4")));
        Jobs.edit(tool, R.id.horizontal);
        assertEquals("32x16 TL", redCorner(media("clip0123.mp4")));
        // The player switches to the path of the newest output.
        assertEquals(media("clip0123.mp4").getPath(), player().getVideoPath());
    }

    @Test
    public void exportWritesTheChosenContainerAndKeepsOnlyTheCurrentFile() throws Exception {
        Jobs.pick(tool, Uri.fromFile(clip()));
        Jobs.edit(tool, R.id.right);
        Jobs.edit(tool, R.id.horizontal);

        // Index 0 gives the .mkv container here, and the space in the name is dropped, giving
        // clipout.mkv.
        Jobs.export(tool, "clip out", 0);
        Jobs.await(() -> "Success, find the file inside DOCUMENTS/Rotated_media".equals(ShadowToast.getTextOfLatestToast()));

        File exported = new File(exports, "clipout.mkv");
        byte[] matroska = Files.readAllBytes(exported.toPath());
        // Matroska files begin with the EBML magic bytes 1A 45 DF A3.
        assertArrayEquals(new byte[]{0x1a, 0x45, (byte) 0xdf, (byte) 0xa3}, new byte[]{matroska[0], matroska[1], matroska[2], matroska[3]});
        // Right then horizontal turns the 32x16 TL source into 16x32 TL.
        assertEquals("16x32 TL", redCorner(exported));
        // Only the latest output remains; clip0.mp4 is gone.
        assertArrayEquals(new File[]{media("clip01.mp4")}, media("").listFiles());
        Jobs.edit(tool, R.id.vertical);
        // Later edits keep the container chosen at export.
        assertEquals("16x32 BL", redCorner(media("clip012.mkv")));
    }

    @Test
    public void exportAndEditErrorsAreReported() throws Exception {
        Jobs.pick(tool, Uri.fromFile(clip()));
        Jobs.export(tool, "", 1);
        assertEquals("Please enter a valid output filename", ShadowToast.getTextOfLatestToast());

        // Index 1 is the .mp4 choice, so the existing taken.mp4 blocks the export.
        assertTrue(exports.mkdirs() && new File(exports, "taken.mp4").createNewFile());
        Jobs.export(tool, "taken", 1);
        assertEquals("Output file path already exists", ShadowToast.getTextOfLatestToast());

        // A folder in the way of the output makes the edit fail; the next edit reads the clip again.
        assertTrue(media("clip0.mp4").mkdirs());
        Jobs.edit(tool, R.id.left);
        assertEquals("Conversion failed", ShadowToast.getTextOfLatestToast());
        Jobs.edit(tool, R.id.left);
        // The digit still advances past the failed 0, yet the source is the picked clip again, so
        // one left turn yields clip1.mp4 with red BL.
        assertEquals("16x32 BL", redCorner(media("clip1.mp4")));
    }
}
