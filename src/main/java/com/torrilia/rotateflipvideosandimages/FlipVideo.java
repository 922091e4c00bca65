/*
 * Lets the user pick a video, flip it or turn it a quarter turn any number of times with
 * FFmpegKit, and export the result into Documents/Rotated_media, while Unity banners, an
 * interstitial, a rewarded ad and a promotion dialog are shown along the way. onCreate sets up the
 * ads, asks for storage permissions and wires the picker button. onActivityResult turns the picked
 * URI into a readable path, either through getRealFilePath or by copying the stream into the app's
 * private media folder under a name built by preprocess, and then binds the four edit buttons and
 * the export button. Those handlers share the current source path, an edit counter and the chosen
 * extension through one-element arrays, so each edit reads the previous edit's output. FFmpeg runs
 * on worker threads, and results return to the UI through runOnUiThread.
 */
package com.torrilia.rotateflipvideosandimages;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.ReturnCode;
import com.torrilia.rotateflipvideosandimages.databinding.ActivityMainBinding;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.Random;

public class FlipVideo extends AppCompatActivity {

    /**
     * Status line that shows the background conversion warning while an export runs; it is cleared
     * when the export finishes.
     */
    TextView warn;
    /**
     * Export button; onCreate disables it and onActivityResult enables it only once there is a
     * usable path, so an export cannot start without a source video.
     */
    Button export;
    /**
     * Load callback for the rewarded ad requested when an export starts; it shows the ad as soon
     * as it loads, and a failed load is only logged, so the export goes on either way.
     */
    private final IUnityAdsLoadListener loadListenerReward = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            UnityAds.show(FlipVideo.this, "Rewarded_Android", new UnityAdsShowOptions(), null);
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            Log.e("UnityAdsExample", "Unity Ads failed to load ad for " + placementId + " with error: [" + error + "] " + message);
        }
    };
    /**
     * Load callback for the interstitial requested right after SDK initialization; like the
     * rewarded one, it shows the ad as soon as it loads and passes no show listener.
     */
    private final IUnityAdsLoadListener loadListenerInter = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            UnityAds.show(FlipVideo.this, "Interstitial_Android", new UnityAdsShowOptions(), null);
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            Log.e("UnityAdsExample", "Unity Ads failed to load ad for " + placementId + " with error: [" + error + "] " + message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ActivityMainBinding binding = ActivityMainBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        // Initialization is asynchronous; the interstitial load and the banners are created only
        // in the completion callback, so they start once the SDK reports it is ready.
        UnityAds.initialize(getApplicationContext(), "UNITY_GAME_ID", false, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                UnityAds.load("Interstitial_Android", loadListenerInter);
                // fill every banner slot with a Unity banner
                int[] adViews = {R.id.adView1, R.id.adView2, R.id.adView3, R.id.adView4, R.id.adView5,
                        R.id.adView6, R.id.adView7};
                // Each of the seven layout slots gets its own 300x50 banner instance, because a
                // view can be attached to only one parent.
                for (int item : adViews) {
                    final BannerView bottomBanner = new BannerView(FlipVideo.this, "Banner_Android", new UnityBannerSize(300, 50));
                    bottomBanner.load();
                    ((LinearLayout) findViewById(item)).addView(bottomBanner);
                }
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                System.out.println(error.toString() + "  " + message);
            }
        });

        // requireNonNull makes a missing action bar fail immediately instead of silently skipping
        // the hide.
        Objects.requireNonNull(getSupportActionBar()).hide();

        warn = findViewById(R.id.warn);

        // check api version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){

            // check for permissions from api 30
            if (ContextCompat.checkSelfPermission(FlipVideo.this, "android.permission.READ_MEDIA_AUDIO")
                    == PackageManager.PERMISSION_DENIED ||
                    ContextCompat.checkSelfPermission(FlipVideo.this, "android.permission.READ_MEDIA_VIDEO")
                            == PackageManager.PERMISSION_DENIED ||
                    ContextCompat.checkSelfPermission(FlipVideo.this, "android.permission.READ_MEDIA_IMAGES")
                            == PackageManager.PERMISSION_DENIED) {
                // Android 13 and up request the per-media read permissions; below that, the legacy
                // read permission is requested only if it is still denied. Every branch uses
                // request code 101, and nothing waits for the answer, so the picker button is
                // wired either way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // permission for api level 33 and higher
                    ActivityCompat.requestPermissions(FlipVideo.this,
                            new String[]{"android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"},
                            101);
                } else {
                    // permission for apis between 30 and 33
                    if (ContextCompat.checkSelfPermission(FlipVideo.this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED) {
                        ActivityCompat.requestPermissions(FlipVideo.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                                101);
                    }
                }
            }
        } else {
            // permission for apis below 30
            if (ContextCompat.checkSelfPermission(FlipVideo.this, "android.permission.WRITE_EXTERNAL_STORAGE")
                    == PackageManager.PERMISSION_DENIED) {

                // Before Android 11 the write permission is requested, because export writes into
                // the shared Documents folder.
                ActivityCompat.requestPermissions(FlipVideo.this, new String[]{
                                "android.permission.WRITE_EXTERNAL_STORAGE"},
                        101);
            }
        }
        export = findViewById(R.id.save);
        // Export stays disabled until a video has been loaded; onActivityResult enables it and
        // attaches its listener.
        export.setEnabled(false);

        Button addMedia = findViewById(R.id.choose);
        addMedia.setOnClickListener(view1 -> {

            // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE returns a URI that can be opened as a
            // stream, which the copy fallback in onActivityResult relies on.
            Intent chooseFile = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            chooseFile.addCategory(Intent.CATEGORY_OPENABLE);

            // only show video files
            chooseFile.setType("video/*");
            // Request code 100 is the one onActivityResult checks; other codes and cancelled picks
            // are ignored there.
            startActivityForResult(chooseFile, 100);

        });
    }

    /**
     * Handles the picked video: it resolves a path, shows the preview and binds the edit and
     * export buttons to a fresh editing state. Picking another video runs this again, and
     * setOnClickListener replaces the earlier listeners, so the edit chain restarts from the new
     * file with the counter at 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {

        super.onActivityResult(requestCode, resultCode, resultIntent);

        if (resultCode == RESULT_OK && requestCode == 100) {

            if (resultIntent != null) {

                Uri uri = resultIntent.getData();
                // A direct file path is tried first; null means there is no file scheme and no
                // DATA column, and the stream copy below is used instead.
                String path = getRealFilePath(FlipVideo.this, uri);

                if (path == null) {
                    //third party file pickers
                    try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
                        // The whole copy passes through one in-memory buffer, filled until the end
                        // of the stream since a provider may hand the data on in several parts.
                        ByteArrayOutputStream all = new ByteArrayOutputStream();
                        byte[] part = new byte[8192];
                        for (int n; (n = inputStream.read(part)) != -1; ) all.write(part, 0, n);
                        byte[] inputData = all.toByteArray();
                        // Creates the private media folder if needed; mkdirs returns false when
                        // the folder already exists, and that result is only printed.
                        System.out.println(new File(getFilesDir().getPath() + File.separator + "media").mkdirs());
                        // The copy's name comes from the text after the URI's last slash. For
                        // example, the segment video%3A123 becomes mediavideo3A123.mp4 after
                        // preprocess drops the % and adds the media prefix.
                        String[] segments = uri.toString().split(File.separator);
                        String lastSegment = segments[segments.length - 1];
                        final String fileExtension = ".mp4";
                        path = getFilesDir().getPath() + File.separator + "media" + File.separator + preprocess(lastSegment);
                        try (FileOutputStream fos = new FileOutputStream(getFilesDir().getPath() + File.separator + "media" + File.separator + preprocess(lastSegment + fileExtension))) {
                            fos.write(inputData);
                        }
                        // path now names the file just written, so every edit and export below
                        // reads the private copy.
                        path = getFilesDir().getPath() + File.separator + "media" + File.separator + preprocess(lastSegment + fileExtension);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The copy is incomplete, so nothing is opened.
                        path = null;
                    }
                }

                // Null here means neither resolution nor copy worked; nothing is shown and the
                // buttons stay as they were.
                if (path != null) {

                    // This layout holds the filename field and the progress spinner. It is created
                    // once per picked video and reused as the export dialog's content each time
                    // export is pressed.
                    final LinearLayout layout = new LinearLayout(FlipVideo.this);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));

                    EditText editText = new EditText(FlipVideo.this);
                    editText.setPadding(0, 0, 0, 0);
                    editText.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                    editText.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
                    editText.setHint("Enter output filename");
                    ArrayList<InputFilter> arrayList = new ArrayList<InputFilter>(Arrays.asList(editText.getFilters()));
                    arrayList.add(0, new AlphaNumericInputFilter());
                    // Existing filters are kept and the alphanumeric filter is placed first, so it
                    // runs before them on every change. It strips dots and slashes, which the
                    // export path logic later splits on.
                    editText.setFilters(arrayList.toArray(new InputFilter[arrayList.size()]));
                    layout.addView(editText);

                    // A one-element array lets the dialog's choice callback change the extension
                    // from inside a lambda. The edit buttons read it too, so once an extension is
                    // chosen in the export dialog, later intermediate files use that container.
                    final CharSequence[] fileExtension = {
                            ".mp4",
                    };

                    // Index 1 (".mp4") is preselected in the export dialog, matching the initial
                    // value of fileExtension[0].
                    final CharSequence[] select = {
                            ".mkv",
                            ".mp4",
                            ".webm",
                            ".mov",
                    };

                    View imageView = findViewById(R.id.imageView);
                    imageView.setVisibility(View.GONE);

                    final VideoView videoView = findViewById(R.id.video);
                    videoView.setVisibility(View.VISIBLE);
                    // The first preview plays the picked URI itself; after an edit, the preview
                    // switches to the output file's path.
                    videoView.setVideoURI(uri);
                    videoView.start();
                    // Once the player is prepared, playback controls are attached and the video is
                    // set to loop.
                    videoView.setOnPreparedListener(mp -> {
                        //create a media controller
                        MediaController mediaController = new MediaController(FlipVideo.this);
                        videoView.setMediaController(mediaController);
                        // loop playback
                        mp.setLooping(true);
                    });

                    final ProgressBar progressBar = new ProgressBar(FlipVideo.this);
                    progressBar.setIndeterminate(true);
                    layout.addView(progressBar);
                    // The spinner sits in the dialog layout and stays hidden until an export
                    // starts.
                    progressBar.setVisibility(View.GONE);
                    // file[0] is the current source for every edit and for export; each successful
                    // edit replaces it with its output, so edits stack.
                    final String[] file = {path};
                    // Edit counter appended to each output name so consecutive outputs get
                    // different names; it grows after every attempt, whether the attempt succeeds
                    // or not.
                    final int[] position = {0};


                    ImageButton vertical = findViewById(R.id.vertical);
                    // Vertical flip. The modal, non-cancelable progress dialog covers the UI while
                    // FFmpeg runs on a worker thread, because executeWithArguments returns only
                    // when the session ends.
                    vertical.setOnClickListener(view -> {

                        final ProgressDialog progressDialog = ProgressDialog.show(FlipVideo.this, "", "Loading. Please wait...", true);
                        progressDialog.setCancelable(false);
                        new Thread(() -> {
                            System.out.println(new File(getFilesDir().getPath() + File.separator + "media").mkdirs());
                            // Output name example: source mediavideo3A123.mp4, counter 0 and
                            // extension .mp4 give mediavideo3A1230.mp4, and the next edit on that
                            // file gives mediavideo3A12301.mp4. Only the part of the name before
                            // its first dot is kept. -y lets FFmpeg overwrite an existing file of
                            // that name.
                            FFmpegSession session = FFmpegKit.executeWithArguments(new String[]{"-y", "-i", file[0], "-vf", "vflip", getFilesDir().getPath() + File.separator + "media" + File.separator + new File(file[0]).getName().split("\\.")[0] + position[0] + fileExtension[0]});
                            // On failure file[0] stays unchanged, so the next edit still starts
                            // from the last good result.
                            if (ReturnCode.isSuccess(session.getReturnCode())) file[0] = getFilesDir().getPath() + File.separator + "media" + File.separator + new File(file[0]).getName().split("\\.")[0] + position[0] + fileExtension[0];
                            position[0]++;
                            // View updates and toasts go back to the UI thread; the dialog is
                            // dismissed after every branch, so it never stays up.
                            runOnUiThread(() -> {
                                if (ReturnCode.isSuccess(session.getReturnCode())) {

                                    View imageView1 = findViewById(R.id.imageView);
                                    imageView1.setVisibility(View.GONE);

                                    final VideoView videoView1 = findViewById(R.id.video);
                                    videoView1.setVisibility(View.VISIBLE);
                                    videoView1.setVideoPath(file[0]);
                                    videoView1.start();
                                    videoView1.setOnPreparedListener(mp -> {
                                        //create a media controller
                                        MediaController mediaController = new MediaController(FlipVideo.this);
                                        videoView1.setMediaController(mediaController);
                                        // loop playback
                                        mp.setLooping(true);
                                    });
                                } else if (ReturnCode.isCancel(session.getReturnCode())) {
                                    Toast.makeText(FlipVideo.this, "Conversion canceled", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(FlipVideo.this, "Conversion failed", Toast.LENGTH_LONG).show();
                                }
                                progressDialog.dismiss();
                            });
                        }).start();

                    });

                    ImageButton leftRotate = findViewById(R.id.left);
                    leftRotate.setOnClickListener(view -> {

                        final ProgressDialog progressDialog = ProgressDialog.show(FlipVideo.this, "", "Loading. Please wait...", true);
                        progressDialog.setCancelable(false);
                        new Thread(() -> {
                            System.out.println(new File(getFilesDir().getPath() + File.separator + "media").mkdirs());
                            // rotate=(-PI/2) turns the frame a quarter turn counterclockwise,
                            // since FFmpeg's rotate takes positive angles as clockwise.
                            // oh=iw:ow=ih swaps the output size so nothing is cropped, and
                            // bilinear=0 turns off interpolation. Naming and result handling match
                            // the vertical flip.
                            FFmpegSession session = FFmpegKit.executeWithArguments(new String[]{"-y", "-i", file[0], "-vf", "rotate=(-PI/2):oh=iw:ow=ih:bilinear=0", getFilesDir().getPath() + File.separator + "media" + File.separator + new File(file[0]).getName().split("\\.")[0] + position[0] + fileExtension[0]});
                            if (ReturnCode.isSuccess(session.getReturnCode())) file[0] = getFilesDir().getPath() + File.separator + "media" + File.separator + new File(file[0]).getName().split("\\.")[0] + position[0] + fileExtension[0];
                            position[0]++;
                            runOnUiThread(() -> {
                                if (ReturnCode.isSuccess(session.getReturnCode())) {

                                    View imageView1 = findViewById(R.id.imageView);
                                    imageView1.setVisibility(View.GONE);

                                    final VideoView videoView1 = findViewById(R.id.video);
                                    videoView1.setVisibility(View.VISIBLE);
                                    videoView1.setVideoPath(file[0]);
                                    videoView1.start();
                                    videoView1.setOnPreparedListener(mp -> {
                                        //create a media controller
                                        MediaController mediaController = new MediaController(FlipVideo.this);
                                        videoView1.setMediaController(mediaController);
                                        // loop playback
                                        mp.setLooping(true);
                                    });
                                } else if (ReturnCode.isCancel(session.getReturnCode())) {
                                    Toast.makeText(FlipVideo.this, "Conversion canceled", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(FlipVideo.this, "Conversion failed", Toast.LENGTH_LONG).show();
                                }
                                progressDialog.dismiss();
                            });
                        }).start();

                    });

                    ImageButton rightRotate = findViewById(R.id.right);
                    rightRotate.setOnClickListener(view -> {

                        final ProgressDialog progressDialog = ProgressDialog.show(FlipVideo.this, "", "Loading. Please wait...", true);
                        progressDialog.setCancelable(false);
                        new Thread(() -> {
                            System.out.println(new File(getFilesDir().getPath() + File.separator + "media").mkdirs());
                            // Same as the left rotation but with +PI/2, a quarter turn clockwise.
                            FFmpegSession session = FFmpegKit.executeWithArguments(new String[]{"-y", "-i", file[0], "-vf", "rotate=(PI/2):oh=iw:ow=ih:bilinear=0", getFilesDir().getPath() + File.separator + "media" + File.separator + new File(file[0]).getName().split("\\.")[0] + position[0] + fileExtension[0]});
                            if (ReturnCode.isSuccess(session.getReturnCode())) file[0] = getFilesDir().getPath() + File.separator + "media" + File.separator + new File(file[0]).getName().split("\\.")[0] + position[0] + fileExtension[0];
                            position[0]++;
                            runOnUiThread(() -> {
                                if (ReturnCode.isSuccess(session.getReturnCode())) {

                                    View imageView1 = findViewById(R.id.imageView);
                                    imageView1.setVisibility(View.GONE);

                                    final VideoView videoView1 = findViewById(R.id.video);
                                    videoView1.setVisibility(View.VISIBLE);
                                    videoView1.setVideoPath(file[0]);
                                    videoView1.start();
                                    videoView1.setOnPreparedListener(mp -> {
                                        //create a media controller
                                        MediaController mediaController = new MediaController(FlipVideo.this);
                                        videoView1.setMediaController(mediaController);
                                        // loop playback
                                        mp.setLooping(true);
                                    });


                                } else if (ReturnCode.isCancel(session.getReturnCode())) {
                                    Toast.makeText(FlipVideo.this, "Conversion canceled", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(FlipVideo.this, "Conversion failed", Toast.LENGTH_LONG).show();
                                }
                                progressDialog.dismiss();
                            });
                        }).start();

                    });

                    ImageButton horizontalFlip = findViewById(R.id.horizontal);
                    horizontalFlip.setOnClickListener(view -> {
                        final ProgressDialog progressDialog = ProgressDialog.show(FlipVideo.this, "", "Loading. Please wait...", true);
                        progressDialog.setCancelable(false);
                        new Thread(() -> {
                            System.out.println(new File(getFilesDir().getPath() + File.separator + "media").mkdirs());
                            // hflip mirrors left to right; the rest matches the other edit
                            // handlers.
                            FFmpegSession session = FFmpegKit.executeWithArguments(new String[]{"-y", "-i", file[0], "-vf", "hflip", getFilesDir().getPath() + File.separator + "media" + File.separator + new File(file[0]).getName().split("\\.")[0] + position[0] + fileExtension[0]});
                            if (ReturnCode.isSuccess(session.getReturnCode())) file[0] = getFilesDir().getPath() + File.separator + "media" + File.separator + new File(file[0]).getName().split("\\.")[0] + position[0] + fileExtension[0];
                            position[0]++;
                            runOnUiThread(() -> {
                                if (ReturnCode.isSuccess(session.getReturnCode())) {

                                    View imageView1 = findViewById(R.id.imageView);
                                    imageView1.setVisibility(View.GONE);

                                    final VideoView videoView1 = findViewById(R.id.video);
                                    videoView1.setVisibility(View.VISIBLE);
                                    videoView1.setVideoPath(file[0]);
                                    videoView1.start();
                                    videoView1.setOnPreparedListener(mp -> {
                                        //create a media controller
                                        MediaController mediaController = new MediaController(FlipVideo.this);
                                        videoView1.setMediaController(mediaController);
                                        // loop playback
                                        mp.setLooping(true);
                                    });
                                } else if (ReturnCode.isCancel(session.getReturnCode())) {
                                    Toast.makeText(FlipVideo.this, "Conversion canceled", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(FlipVideo.this, "Conversion failed", Toast.LENGTH_LONG).show();
                                }
                                progressDialog.dismiss();
                            });
                        }).start();

                    });

                    export.setEnabled(true);
                    // The export listener reads the same file and extension arrays as the edit
                    // buttons, so it always exports the latest successful edit.
                    export.setOnClickListener(onclick -> {

                        // A new dialog is built on each press but takes the same layout, which is
                        // why the dismiss listener below detaches it.
                        AlertDialog alertDialog = new AlertDialog.Builder(FlipVideo.this)
                                .setTitle("Enter output filename")
                                .setView(layout)
                                .setSingleChoiceItems(select, 1, (dialog, item) -> fileExtension[0] = select[item])
                                .setCancelable(false)
                                .setPositiveButton("ok", (dialog, which) -> {

                                    // An empty name is rejected with a toast, and no export
                                    // starts.
                                    if (editText.getText().toString().equals("")) {

                                        Toast.makeText(FlipVideo.this, "Please enter a valid output filename", Toast.LENGTH_LONG).show();

                                    } else if (new File(Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DOCUMENTS + File.separator + "Rotated_media" + File.separator + (editText.getText().toString().split(File.separator))[(editText.getText().toString().split(File.separator)).length - 1].split("\\.")[0] + fileExtension[0]).exists()) {
                                        //filename already exists
                                        Toast.makeText(FlipVideo.this, "Output file path already exists", Toast.LENGTH_LONG).show();
                                    } else {

                                        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                        // The OK button was disabled just above, so the same
                                        // export cannot be started twice while this one runs. The
                                        // rewarded ad is shown by its load listener while the
                                        // export goes on.
                                        UnityAds.load("Rewarded_Android", loadListenerReward);

                                        // Creates Documents/Rotated_media in shared storage if it
                                        // is missing.
                                        System.out.println(new File(Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DOCUMENTS + File.separator + "Rotated_media").mkdirs());
                                        progressBar.setVisibility(View.VISIBLE);
                                        warn.setText(R.string.Converting_file_in_background_DO_NOT_CLOSE_THE_APPLICATION);
                                        new Thread(() -> {
                                            // Export target: the typed name after its last
                                            // separator, cut at the first dot, plus the chosen
                                            // extension. For example, clip with .webm gives
                                            // Documents/Rotated_media/clip.webm, the same path the
                                            // existence check above tested. No codec options are
                                            // passed, so FFmpeg uses its defaults for the
                                            // container implied by the extension.
                                            FFmpegSession session = FFmpegKit.executeWithArguments(new String[]{"-i", file[0], Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DOCUMENTS + File.separator + "Rotated_media" + File.separator + (editText.getText().toString().split(File.separator))[(editText.getText().toString().split(File.separator)).length - 1].split("\\.")[0] + fileExtension[0]});
                                            runOnUiThread(() -> {
                                                if (ReturnCode.isSuccess(session.getReturnCode())) {
                                                    Toast.makeText(FlipVideo.this, "Success, find the file inside DOCUMENTS/Rotated_media", Toast.LENGTH_LONG).show();
                                                } else if (ReturnCode.isCancel(session.getReturnCode())) {
                                                    Toast.makeText(FlipVideo.this, "Conversion canceled", Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(FlipVideo.this, "Conversion failed", Toast.LENGTH_LONG).show();
                                                }
                                                progressBar.setVisibility(View.GONE);
                                                warn.setText("");

                                                // Deletes every file in media but the current
                                                // source after the export, so later edits and
                                                // exports can still read it.
                                                if (new File(getFilesDir().getPath() + File.separator + "media").exists()) {
                                                    // listFiles can return null on an I/O error, hence
                                                    // the check before iterating. File.equals compares
                                                    // paths, so when file[0] is an external path outside
                                                    // media, every file in media is removed.
                                                    if (new File(getFilesDir().getPath() + File.separator + "media").listFiles() != null) {
                                                        for (File item : Objects.requireNonNull(new File(getFilesDir().getPath() + File.separator + "media").listFiles())) {
                                                            if (!item.equals(new File(file[0])))
                                                                System.out.println(item.delete());
                                                        }
                                                    }
                                                }

                                                // Closing the dialog fires the dismiss listener,
                                                // which detaches the layout for the next export.
                                                dialog.dismiss();
                                            });
                                        }).start();
                                    }

                                }).show();

                        alertDialog.setOnDismissListener(dialogInterface -> {

                            ViewGroup viewGroup = (ViewGroup) layout.getParent();

                            // A view can have only one parent; without this removal,
                            // setView(layout) on the next export dialog would throw
                            // IllegalStateException.
                            viewGroup.removeView(layout);

                        });

                    });

                }

            }

        }
    }

    /**
     * Builds a file name by adding the media prefix and removing every character that is not an
     * ASCII letter, digit or dot. Each bad character is removed together with all its repeats in
     * one replace call. Example: video%3A123.mp4 becomes mediavideo3A123.mp4.
     */
    private String preprocess(String text) {
        // keep only letters, digits and dots
        String filename = "media" + text;
        // split("") yields one-character strings, so each can be looked up in the allowed set
        // below.
        ArrayList<String> chars = new ArrayList<>(Arrays.asList(filename.split("")));
        for (String character : chars) {
            if (!Arrays.asList("qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM1234567890.".split("")).contains(character)) {
                filename = filename.replace(character, "");
            }
        }
        return filename;
    }

    /**
     * This runs on every resume, including the return from the file picker or from another app, so
     * the promotion dialog appears each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //**********show promotions**********
        String[] titles = new String[]{
                "Enjoy ad-free experience and support the developers",
                "Discover more apps"
        };
        String[] messages = new String[]{
                "Press OK to purchase premium",
                ""
        };
        final Random random = new Random();
        // One random index, 0 or 1, picks the title, message and link together, so the three
        // arrays must stay the same length and aligned.
        int rand = random.nextInt(2);
        String[] urls = new String[]{
                "https://play.google.com/store/apps/details?id=com.example.mediaeditor",
                "https://play.google.com/store/apps/developer?id=Example+Developer"
        };
        new AlertDialog.Builder(FlipVideo.this)
                .setTitle(titles[rand])
                .setMessage(messages[rand])
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("OK", (dialog, which) -> {
                    // Opens the chosen link with ACTION_VIEW in whatever app handles it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls[rand])));
                    dialog.dismiss();
                }).show();
    }

    /**
     * Returns a filesystem path for a URI, or null. A null or file scheme gives the URI's path
     * directly. A content URI is queried for the MediaStore DATA column, and the first row's value
     * is used. Any other scheme, an empty cursor or a missing column gives null.
     */
    public static String getRealFilePath(final Context context, final Uri uri) {

        if (null == uri) {
            return null;
        }

        final String scheme = uri.getScheme();

        String data = null;

        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            @SuppressLint("Recycle") Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Files.FileColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    final int index = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                    // getColumnIndex returns -1 when the provider has no DATA column.
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        System.out.println(data);
        return data;
    }

    /**
     * Keeps only characters for which Character.isLetterOrDigit holds, which includes non-ASCII
     * letters. Returning null lets Android accept the change as typed; otherwise the returned text
     * replaces the inserted range. Example: pasting my-clip.v2 inserts myclipv2.
     */
    public static class AlphaNumericInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder filtered = new StringBuilder();
            for (int i = start; i < end; i++) {
                char character = source.charAt(i);
                if (Character.isLetterOrDigit(character)) {
                    filtered.append(character);
                }
            }
            // If all characters are valid, return null, otherwise only return the filtered characters
            boolean allCharactersValid = (filtered.length() == end - start);
            return allCharactersValid ? null : filtered.toString();
        }
    }

}
