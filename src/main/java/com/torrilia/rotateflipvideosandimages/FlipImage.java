/*
 * Lets the user pick an image, show it, apply repeated flips and quarter turns with FFmpegKit, and
 * export the result to Documents/Rotated_media under a chosen name and extension. onCreate lays
 * out the screen, starts the Unity Ads SDK, requests media permissions and wires the chooser,
 * whose result arrives in onActivityResult. onActivityResult turns the picked Uri into a readable
 * file path, copying the bytes into files/media when no path can be resolved. It then attaches the
 * edit and export handlers, which share three one-element arrays: the current working file, a name
 * counter and the output extension. Each resume shows a promotional dialog.
 */
package com.torrilia.rotateflipvideosandimages;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * The activity itself keeps only two views and the ad listeners as fields. The state for each
 * picked image lives in locals that the handlers built in onActivityResult capture.
 */
public class FlipImage extends AppCompatActivity {

    /**
     * Status line that shows a do-not-close warning while an export runs and is cleared when the
     * export ends.
     */
    TextView warnText;
    /**
     * Starts disabled. It is enabled and given its click handler only after onActivityResult has a
     * readable path for a picked image.
     */
    Button exportButton;

    /**
     * Shows the rewarded ad as soon as it loads. The placement ID must match the one passed to
     * UnityAds.load when an export starts.
     */
    private final IUnityAdsLoadListener loadListenerReward = new IUnityAdsLoadListener() {
        // The placement shown is a fixed string, not the placementId argument.
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            UnityAds.show(FlipImage.this, "Rewarded_Android", new UnityAdsShowOptions(), null);
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            // A failed load is only logged. The export goes on whether or not an ad appears.
            Log.e("UnityAdsExample", "Unity Ads failed to load ad for " + placementId + " with error: [" + error + "] " + message);
        }
    };

    /**
     * Registered in the SDK initialization callback in onCreate, so the interstitial loads once
     * per activity creation and shows as soon as it is ready.
     */
    private final IUnityAdsLoadListener loadListenerInter = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            UnityAds.show(FlipImage.this, "Interstitial_Android", new UnityAdsShowOptions(), null);
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            // As with the rewarded listener, a failure is only logged and nothing is retried.
            Log.e("UnityAdsExample", "Unity Ads failed to load ad for " + placementId + " with error: [" + error + "] " + message);
        }
    };

    /**
     * Builds the screen, then starts ad initialization, checks permissions and sets up the image
     * chooser. The export and edit handlers are not attached here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityMainBinding binding = ActivityMainBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        // Initialization is asynchronous. The interstitial and banners load only in the completion
        // callback, so none appear if initialization fails. The third argument turns test mode
        // off.
        UnityAds.initialize(getApplicationContext(), "YOUR_UNITY_GAME_ID", false, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                UnityAds.load("Interstitial_Android", loadListenerInter);
                // Seven banner containers from the layout, each filled in the loop below.
                int adViews[] = {R.id.adView1, R.id.adView2, R.id.adView3, R.id.adView4, R.id.adView5, R.id.adView6, R.id.adView7};
                for (int i = 0; i < adViews.length; i++) {
                    // A fresh BannerView is created for each container, because one view cannot be
                    // added to more than one parent.
                    final BannerView bottomBanner = new BannerView(FlipImage.this, "Banner_Android", new UnityBannerSize(300, 50));
                    bottomBanner.load();
                    ((LinearLayout) findViewById(adViews[i])).addView(bottomBanner);
                }
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                // Only printed. No ads are loaded on this path.
                System.out.println(error.toString() + "  " + message);
            }


        });
        // requireNonNull throws if the activity's theme supplies no action bar, so the theme must
        // keep one.
        Objects.requireNonNull(getSupportActionBar()).hide();
        warnText = findViewById(R.id.warn);
        // On API 33 and above the READ_MEDIA_* permissions are requested. From R through 32,
        // READ_EXTERNAL_STORAGE is requested. Below R, WRITE_EXTERNAL_STORAGE is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The empty branch runs only when none of the three READ_MEDIA permissions is denied.
            // All requests in onCreate use request code 101.
            if (!(ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_AUDIO") == PackageManager.PERMISSION_DENIED || ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_VIDEO") == PackageManager.PERMISSION_DENIED || ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_DENIED)) {

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"}, 101);
                } else {
                    if (!(ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED)) {
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 101);
                    }
                }


            }
        } else {
            // Below R, only write access is checked and requested.
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 101);
            }


        }

        exportButton = findViewById(R.id.save);
        // Stays disabled until an image has been chosen and the edit handlers are attached in
        // onActivityResult.
        exportButton.setEnabled(false);

        // Opens the system document picker, limited to openable image types. Request code 100 is
        // what onActivityResult checks for.
        findViewById(R.id.choose).setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(i, 100);

        });




    }

    /**
     * Resolves the picked image to a file path, displays it, and attaches fresh edit and export
     * handlers bound to that image. Each successful pick replaces the earlier listeners, so the
     * working file, counter and extension start over for the new image.
     */
    @Override
    public void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        // Request code 100 matches the picker started by the choose button.
        if ((res == RESULT_OK) && (req == 100) && (data != null)) {
            String mediaPath = null;
            Uri u = data.getData();
            // Returns null when the Uri has an unknown scheme or the provider gives no DATA value.
            // In that case the bytes are copied into app storage below.
            mediaPath = getRealFilePath(FlipImage.this, u);
            if (mediaPath == null) {
                try (InputStream inputStream = getContentResolver().openInputStream(u)) {
                    // Reads until the end of the stream, since a provider may hand the data on in
                    // several parts.
                    ByteArrayOutputStream all = new ByteArrayOutputStream();
                    byte[] part = new byte[8192];
                    for (int n; (n = inputStream.read(part)) != -1; ) all.write(part, 0, n);
                    byte[] inputData = all.toByteArray();
                    // mkdirs returns false when the folder already exists. The result is only
                    // printed.
                    System.out.println(new File(getFilesDir().getPath() + File.separator + "media").mkdirs());
                    // The copy is named after the last separator-split segment of the Uri string.
                    // For example, the segment "image%3A42" with ".png" appended becomes
                    // "mediaimage3A42.png" after preprocess strips the '%'.
                    int lastIndex = u.toString().split(File.separator).length - 1;

                    mediaPath = getFilesDir().getPath() + File.separator + "media" + File.separator + preprocess(u.toString().split(File.separator)[lastIndex]);
                    // The copy always gets a .png name. The bytes are written unchanged, whatever
                    // the source format.
                    final String fileExtension = ".png";
                    try (FileOutputStream fos =
                            new FileOutputStream(getFilesDir().getPath() + File.separator + "media" + File.separator + preprocess(u.toString().split(File.separator)[lastIndex] + fileExtension))) {
                        fos.write(inputData);
                    }
                    // Must match the path written above.
                    mediaPath = getFilesDir().getPath() + File.separator + "media" + File.separator + preprocess(u.toString().split(File.separator)[lastIndex] + fileExtension);
                } catch (IOException e) {
                    e.printStackTrace();
                    // The copy is incomplete, so nothing is opened.
                    mediaPath = null;
                }
            }
            if (mediaPath != null) {
                // Holds the filename field and the progress bar. The same layout is placed into
                // every export dialog built for this image.
                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                EditText input = new EditText(this);
                input.setPadding(0, 0, 0, 0);
                input.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                input.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                input.setHint("Enter output filename");
                // The alphanumeric filter is put first so it runs before any filters the EditText
                // already has.
                ArrayList<InputFilter> filters = new ArrayList<>(Arrays.asList(input.getFilters()));
                filters.add(0, new AlphaNumericInputFilter());
                input.setFilters(filters.toArray(new InputFilter[filters.size()]));
                layout.addView(input);
                // One-element array so the dialog's choice listener and the edit threads can all
                // change the extension.
                CharSequence fileExtension[] = new CharSequence[1];
                fileExtension[0] = ".png";
                // Index 1 (".png") is preselected in the export dialog to match fileExtension[0].
                // Picking another item also changes the extension used by later edits.
                CharSequence items[] = new CharSequence[]{".jpg", ".png", ".jpeg"};
                // Swaps the video view out and shows the decoded image at the resolved path.
                findViewById(R.id.video).setVisibility(View.GONE);
                ((ImageView) findViewById(R.id.imageView)).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.imageView)).setImageBitmap(BitmapFactory.decodeFile(mediaPath));
                // Stays hidden until an export starts and is hidden again when it ends.
                ProgressBar progressBar = new ProgressBar(FlipImage.this);
                progressBar.setIndeterminate(true);
                layout.addView(progressBar);
                progressBar.setVisibility(View.GONE);
                // Current working file. Each successful edit moves it to the newly written file,
                // and export reads from it.
                String mediaPathf[] = new String[1];
                mediaPathf[0] = mediaPath;
                // Each edit reads the current file and writes a new one named from its base name
                // (text before the first dot), then next[0], then fileExtension[0]. That new file
                // becomes the source for the next edit. For example, "mediaphoto1.png" becomes
                // "mediaphoto10.png" and then "mediaphoto101.png". One-element arrays let the
                // click lambdas update these values.
                int next[] = new int[1];
                next[0] = 0;

                // Vertical flip. A non-cancelable progress dialog blocks further taps until the
                // worker posts its result and dismisses it.
                findViewById(R.id.vertical).setOnClickListener((v) -> {
                    ProgressDialog dialog =
                            ProgressDialog.show(FlipImage.this, "", "Loading. Please wait...", true);
                    dialog.setCancelable(false);
                    new Thread(() -> {
                        // Creates files/media again if needed, since a resolved path may point
                        // elsewhere and the folder may not exist yet.
                        System.out.println(new File(getFilesDir().getPath() + File.separator + "media").mkdirs());
                        // Each argument is handed on as it is, so a path may hold quotes and
                        // spaces. -y lets ffmpeg overwrite an existing target with the same
                        // name.
                        FFmpegSession session = FFmpegKit.executeWithArguments(new String[]{
                                "-y", "-i", mediaPathf[0], "-vf",
                                        "vflip", getFilesDir().getPath() + File.separator + "media" + File.separator
                                        + new File(mediaPathf[0]).getName().split("\\.")[0] + next[0] +
                                        fileExtension[0]}
                        );
                        // After a successful run, the next edit reads from the file named here. The
                        // name is built the same way as the output path in the command above.
                        if (ReturnCode.isSuccess(session.getReturnCode())) mediaPathf[0] = getFilesDir() + File.separator + "media" + File.separator
                                + new File(mediaPathf[0]).getName().split("\\.")[0] + next[0] +
                                fileExtension[0];
                        // Incremented whether or not the run succeeded, so the next attempt writes
                        // to a new suffix.
                        next[0]++;

                        // FFmpegKit.executeWithArguments blocks until the command finishes, so it
                        // runs on the worker thread. The view and Toast updates are posted back to
                        // the UI thread.
                        runOnUiThread(() -> {
                            // Only success changes the image shown. On cancel or failure the
                            // working file stays the same and a Toast reports it.
                            if (ReturnCode.isSuccess(session.getReturnCode())) {
                                findViewById(R.id.video).setVisibility(View.GONE);
                                FlipImage.this.findViewById(R.id.imageView).setVisibility(View.VISIBLE);
                                ((ImageView) findViewById(R.id.imageView)).setImageBitmap(BitmapFactory.decodeFile(mediaPathf[0]));
                            } else if (ReturnCode.isCancel(session.getReturnCode())) {
                                Toast.makeText(FlipImage.this, "Conversion canceled", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(FlipImage.this, "Conversion failed", Toast.LENGTH_LONG).show();
                            }
                            dialog.dismiss();
                        });

                    }).start();

                });
                // Turns the image a quarter counterclockwise. oh=iw and ow=ih swap the output
                // size, for example 1920x1080 becomes 1080x1920, and bilinear=0 turns
                // interpolation off.
                findViewById(R.id.left).setOnClickListener((v) -> {
                    ProgressDialog dialog =
                            ProgressDialog.show(FlipImage.this, "", "Loading. Please wait...", true);
                    dialog.setCancelable(false);
                    new Thread(() -> {
                        System.out.println(new File(getFilesDir().getPath() + File.separator + "media").mkdirs());
                        FFmpegSession session = FFmpegKit.executeWithArguments(new String[]{
                                "-y", "-i", mediaPathf[0], "-vf",
                                        "rotate=(-PI/2):oh=iw:ow=ih:bilinear=0", getFilesDir().getPath() + File.separator + "media" + File.separator
                                        + new File(mediaPathf[0]).getName().split("\\.")[0] + next[0] +
                                        fileExtension[0]}
                        );
                        // Uses the same path as the output argument above, so the next edit and
                        // the export read the rotated file.
                        if (ReturnCode.isSuccess(session.getReturnCode())) mediaPathf[0] = getFilesDir() + File.separator + "media" + File.separator
                                + new File(mediaPathf[0]).getName().split("\\.")[0] + next[0] +
                                fileExtension[0];
                        next[0]++;

                        runOnUiThread(() -> {
                            if (ReturnCode.isSuccess(session.getReturnCode())) {
                                findViewById(R.id.video).setVisibility(View.GONE);
                                FlipImage.this.findViewById(R.id.imageView).setVisibility(View.VISIBLE);
                                ((ImageView) findViewById(R.id.imageView)).setImageBitmap(BitmapFactory.decodeFile(mediaPathf[0]));
                            } else if (ReturnCode.isCancel(session.getReturnCode())) {
                                Toast.makeText(FlipImage.this, "Conversion canceled", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(FlipImage.this, "Conversion failed", Toast.LENGTH_LONG).show();
                            }
                            dialog.dismiss();
                        });

                    }).start();

                });
                // Same flow as the left turn, with a positive angle for a quarter turn clockwise.
                findViewById(R.id.right).setOnClickListener((v) -> {
                    ProgressDialog dialog =
                            ProgressDialog.show(FlipImage.this, "", "Loading. Please wait...", true);
                    dialog.setCancelable(false);
                    new Thread(() -> {
                        System.out.println(new File(getFilesDir().getPath() + File.separator + "media").mkdirs());
                        FFmpegSession session = FFmpegKit.executeWithArguments(new String[]{
                                "-y", "-i", mediaPathf[0], "-vf",
                                        "rotate=(PI/2):oh=iw:ow=ih:bilinear=0", getFilesDir().getPath() + File.separator + "media" + File.separator
                                        + new File(mediaPathf[0]).getName().split("\\.")[0] + next[0] +
                                        fileExtension[0]}
                        );
                        // On success, points the working file at the rotated output.
                        if (ReturnCode.isSuccess(session.getReturnCode())) mediaPathf[0] = getFilesDir() + File.separator + "media" + File.separator
                                + new File(mediaPathf[0]).getName().split("\\.")[0] + next[0] +
                                fileExtension[0];
                        next[0]++;

                        runOnUiThread(() -> {
                            if (ReturnCode.isSuccess(session.getReturnCode())) {
                                findViewById(R.id.video).setVisibility(View.GONE);
                                FlipImage.this.findViewById(R.id.imageView).setVisibility(View.VISIBLE);
                                ((ImageView) findViewById(R.id.imageView)).setImageBitmap(BitmapFactory.decodeFile(mediaPathf[0]));
                            } else if (ReturnCode.isCancel(session.getReturnCode())) {
                                Toast.makeText(FlipImage.this, "Conversion canceled", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(FlipImage.this, "Conversion failed", Toast.LENGTH_LONG).show();
                            }
                            dialog.dismiss();
                        });

                    }).start();

                });
                // Horizontal mirror. It shares the counter, working file and extension with the
                // other three edits.
                findViewById(R.id.horizontal).setOnClickListener((v) -> {
                    ProgressDialog dialog =
                            ProgressDialog.show(FlipImage.this, "", "Loading. Please wait...", true);
                    dialog.setCancelable(false);
                    new Thread(() -> {
                        System.out.println(new File(getFilesDir().getPath() + File.separator + "media").mkdirs());
                        FFmpegSession session = FFmpegKit.executeWithArguments(new String[]{
                                "-y", "-i", mediaPathf[0], "-vf",
                                        "hflip", getFilesDir().getPath() + File.separator + "media" + File.separator
                                        + new File(mediaPathf[0]).getName().split("\\.")[0] + next[0] +
                                        fileExtension[0]}
                        );
                        if (ReturnCode.isSuccess(session.getReturnCode())) mediaPathf[0] = getFilesDir() + File.separator + "media" + File.separator
                                + new File(mediaPathf[0]).getName().split("\\.")[0] + next[0] +
                                fileExtension[0];
                        next[0]++;

                        runOnUiThread(() -> {
                            if (ReturnCode.isSuccess(session.getReturnCode())) {
                                findViewById(R.id.video).setVisibility(View.GONE);
                                FlipImage.this.findViewById(R.id.imageView).setVisibility(View.VISIBLE);
                                ((ImageView) findViewById(R.id.imageView)).setImageBitmap(BitmapFactory.decodeFile(mediaPathf[0]));
                            } else if (ReturnCode.isCancel(session.getReturnCode())) {
                                Toast.makeText(FlipImage.this, "Conversion canceled", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(FlipImage.this, "Conversion failed", Toast.LENGTH_LONG).show();
                            }
                            dialog.dismiss();
                        });

                    }).start();

                });
                // Reached only with a non-null path, so an export always has a source file.
                exportButton.setEnabled(true);
                exportButton.setOnClickListener((c) -> {
                    // A new dialog is built on each click, but it reuses layout, input and
                    // progressBar from this pick.
                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setTitle("Enter output filename")
                            .setView(layout)
                            .setSingleChoiceItems(items, 1, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    fileExtension[0] = items[i];
                                }
                            })
                            .setCancelable(false)
                            .setPositiveButton(
                                    "ok",
                                    (dialog, id) -> {

                                        // An empty name is rejected and the dialog stays usable.
                                        // The input filter already limits typed characters to
                                        // letters and digits.
                                        if (input.getText().toString().equals("")) {
                                            Toast.makeText(FlipImage.this, "Please enter a valid output filename", Toast.LENGTH_LONG).show();
                                        } else {
                                            // Target is Documents/Rotated_media/<name><extension>,
                                            // taking the text after the last separator and before
                                            // the first dot. For example, "holiday" with ".jpg"
                                            // selected gives Rotated_media/holiday.jpg. If that
                                            // file exists, nothing is written.
                                            if ((!(new File(Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DOCUMENTS + File.separator + "Rotated_media" + File.separator + input.getText().toString().split(File.separator)[input.getText().toString().split(File.separator).length - 1].split("\\.")[0] + fileExtension[0])).exists())) {
                                                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                                                // Loads the rewarded ad while the conversion runs.
                                                // loadListenerReward shows it once loaded.
                                                UnityAds.load("Rewarded_Android", loadListenerReward);
                                                // Creates the export folder if missing. The result
                                                // is only printed.
                                                System.out.println(new File(Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DOCUMENTS + File.separator + "Rotated_media").mkdirs());

                                                // Progress and warning are shown on the UI thread
                                                // before the worker starts. Both are reset in the UI
                                                // callback below.
                                                progressBar.setVisibility(View.VISIBLE);
                                                warnText.setText(R.string.Converting_file_in_background_DO_NOT_CLOSE_THE_APPLICATION);
                                                new Thread(() -> {
                                                    // No filter and no -y. ffmpeg picks the output
                                                    // format from the file extension, and the existence
                                                    // check above keeps it from meeting an existing
                                                    // target.
                                                    FFmpegSession session = FFmpegKit.executeWithArguments(new String[]{
                                                            "-i", mediaPathf[0], Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DOCUMENTS + File.separator + "Rotated_media" + File.separator + input.getText().toString().split(File.separator)[input.getText().toString().split(File.separator).length - 1].split("\\.")[0] + fileExtension[0]}
                                                    );
                                                    // Toasts and view resets must run on the UI thread,
                                                    // so the result is posted back here.
                                                    runOnUiThread(() -> {
                                                        if (ReturnCode.isSuccess(session.getReturnCode())) {
                                                            Toast.makeText(FlipImage.this, "Success, find the file inside DOCUMENTS/Rotated_media", Toast.LENGTH_LONG).show();
                                                        } else if (ReturnCode.isCancel(session.getReturnCode())) {
                                                            Toast.makeText(FlipImage.this, "Conversion canceled", Toast.LENGTH_LONG).show();
                                                        } else {
                                                            Toast.makeText(FlipImage.this, "Conversion failed", Toast.LENGTH_LONG).show();
                                                        }
                                                        progressBar.setVisibility(View.GONE);
                                                        warnText.setText("");
                                                        // After an export, every working file under
                                                        // files/media but the current one is deleted,
                                                        // so later edits and exports still have their
                                                        // source. listFiles() can return null, so it is
                                                        // checked first.
                                                        if (new File(getFilesDir().getPath() + File.separator + "media").exists() && new File(getFilesDir().getPath() + File.separator + "media").listFiles() != null) {
                                                            for (File item : Objects.requireNonNull(new File(getFilesDir().getPath() + File.separator + "media").listFiles())) {
                                                                // File.equals compares paths, so the working file is
                                                                // kept only if its path is written the same way as
                                                                // in mediaPathf[0].
                                                                if (!item.equals(new File(mediaPathf[0])))
                                                                    System.out.println(item.delete());
                                                            }
                                                        }
                                                        ((AlertDialog) dialog).dismiss();
                                                    });

                                                }).start();
                                            } else {
                                                Toast.makeText(FlipImage.this, "Output file path already exists", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                            ).show();
                    // Detaches the shared layout when the dialog closes. A view can have only one
                    // parent, so without this the next export click could not attach layout to a
                    // new dialog.
                    alertDialog.setOnDismissListener((dialog) ->
                            ((ViewGroup) layout.getParent()).removeView(layout));

                });
            }
        }
    }


    /**
     * Prefixes "media" and removes every character other than ASCII letters, digits and '.'.
     * split("") gives one-character strings, and replace drops every occurrence of a rejected one.
     * For example, "a b%.png" becomes "mediaab.png".
     */
    private String preprocess(String text) {
        String filename = "media" + text;
        // The allowed characters as one-character strings, so contains compares them with the
        // pieces of the split filename.
        ArrayList<String> allowed = new ArrayList<>(Arrays.asList(("qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM" +
                "1234567890.").split("")));
        for (String character : filename.split(""))
            if (!(allowed.contains(character)))
                filename = filename.replace(character, "");
        return filename;
    }


    /**
     * Runs on every resume. A random index of 0 or 1 selects the title, the message and the link
     * together, so titles, messages and urls must stay the same length and aligned.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A new Random on each resume, so each time either dialog may appear.
        Random random = new Random();
        String[] titles = new String[2];
        titles[0] = "Enjoy ad-free experience and support the developers";
        titles[1] = "Discover more apps";
        String[] messages = new String[2];
        messages[0] = "Press OK to purchase premium";
        messages[1] = "";
        // nextInt(2) returns 0 or 1, a valid index into all three arrays.
        int rand = random.nextInt(2);
        String[] urls = new String[2];
        urls[0] = "https://play.google.com/store/apps/details?id=com.example.mediaeditor";
        urls[1] = "https://play.google.com/store/apps/developer?id=Example+Developer";
        // Shown on every resume, which also covers returning from the image picker or from the
        // page opened by OK.
        new AlertDialog.Builder(FlipImage.this)
                .setTitle(titles[rand])
                .setMessage(messages[rand])
                .setNegativeButton("Cancel", (dialog, which) ->
                        dialog.dismiss())
                .setPositiveButton("OK", (dialog, which) -> {
                    // ACTION_VIEW hands the chosen link to whatever app handles it.
                    startActivity(
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(urls[rand])
                            )
                    );
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Returns a file path for a Uri, or null. A Uri with no scheme or a file scheme gives its
     * path. A content Uri gives the provider's DATA column, and any other scheme gives null.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Asks only for the DATA column. The provider may return no cursor, no rows or no such
            // column, and each of these leaves data null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    // getColumnIndex returns -1 when the column is absent, so the read is skipped.
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        System.out.println(data);
        return data;
    }

    /**
     * Passed to the filename field so typed or pasted text keeps only letters and digits.
     */
    public static class AlphaNumericInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // only keep characters that are alphanumeric
            StringBuilder builder = new StringBuilder();
            // Character.isLetterOrDigit also accepts non-ASCII letters and digits. Dots,
            // separators and spaces are dropped, so pasting "my photo.v2" inserts "myphotov2".
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.isLetterOrDigit(c)) {
                    builder.append(c);
                }
            }
            // if all characters are valid, return null, otherwise only return the filtered characters
            boolean allCharactersValid = (builder.length() == end - start);
            // Returning null tells the EditText to accept the source unchanged. Returning the
            // filtered text replaces the inserted range with it.
            return allCharactersValid ? null : builder.toString();
        }
    }
}
