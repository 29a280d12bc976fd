/*
 * Lets the user fill a collage frame's image slots from the gallery, the camera or a URL, then
 * writes the filled slots as JPEG files to a temporary folder and opens
 * ValentineApplyEffectActivity. onCreate builds the frame from the "layout_id" extra through
 * CollageFrameFactory, and setFrame creates one ValentineMyView per cut and lays them out inside a
 * square. A tap on a slot goes through onImageViewClick and showImageSourceDialog to
 * pickFromGallery or captureFromCamera. These start activities with the slot index as the request
 * code, so onActivityResult knows which cut gets the image URI. DecodeImageTask or UrlImageTask
 * then produces the bitmap off the main thread and refreshes the frame view. Shared editing state
 * such as zoom, the active index, mode, screen width, frame count, margin and density lives in
 * static fields, which onCreate and setFrame reset.
 */
package valentine.love.collage.maker;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import valentine.love.collage.maker.views.CutInfo;
import valentine.love.collage.maker.views.EditImageHolder;
import valentine.love.collage.maker.views.ValentineMyView;

public class ValentineEditCollageActivity extends AppCompatActivity implements
        View.OnClickListener {
    /**
     * Shared zoom factor. onCreate and setFrame set it back to 1 so a new frame starts unzoomed.
     */
    public static float zoom = 1;
    /**
     * Index of the active slot. onCreate and setFrame set it back to 0.
     */
    public static int activeIndex = 0;
    public static int selectedIndex;
    /**
     * When true, onActivityResult reads the result as a URL string in the "bitmap" extra and loads
     * it with UrlImageTask instead of decoding a picked or captured file. Reading the result
     * clears it.
     */
    public static boolean pickingFromUrl = false;
    private Toolbar toolbar;
    static int highlightColor = -0x10000;
    /**
     * Editing mode shared through a static field. When it is CHANGEIMAGE, a click on an empty slot
     * asks for confirmation first, and the pick and capture methods redraw the other filled slots
     * before leaving the activity.
     */
    static EditMode mode;
    static int screenWidth;//actual screen width
    /**
     * Number of cuts in the current frame. populateImages and refreshEditViews set it, and
     * saveCollage lowers it as it drops empty slots. onActivityResult treats request codes below
     * it as slot indices.
     */
    static int frameCount;//no. of images
    /**
     * Stays null until saveCollage creates the list. Once it is non-null, the save checks pass
     * even when some slots have no bitmap.
     */
    private ArrayList<Bitmap> bitmaps;
    private ProgressDialog progressDialog;
    ValentineFrameView frameView;
    /**
     * One view per cut, in cut order, so list position, cut index and the request code used for
     * picking all match until saveCollage removes entries.
     */
    ArrayList<ValentineMyView> imageViews;
    /**
     * Plain ImageView holders rebuilt by refreshEditViews and laid out in the curImageViews
     * container.
     */
    ArrayList<EditImageHolder> currentImageViews;
    CollageFrame frameInfo;
    private ValentineCreator creator;
    private CollageFrameFactory frameFactory;
    private Intent intent;
    /**
     * Index of the last clicked slot. It is saved as "rvId" so it survives recreation of the
     * activity.
     */
    private int viewIndex;
    private Uri imageUri;
    /**
     * Default shared preferences that hold the interstitial flags. onCreate later replaces it with
     * the private "add" preferences.
     */
    private SharedPreferences prefs;
    /**
     * Slot count sent to the effect screen as the "total" extra.
     */
    private int total;
    private StartAppAd startAppAd = new StartAppAd(this);
    Context context;
    int layoutId;
    /**
     * Temporary folder for the slot JPEGs. saveCollage empties it before writing, and its path is
     * passed to the next activity. It ends with a separator because file names are appended to it
     * directly.
     */
    final String cachePath =
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/CollageCreatorNew_temp/";
    String tempFileName = null;
    /**
     * Fixed target file for camera captures, so each capture overwrites the previous one. The
     * camera gets a FileProvider URI for it, and onActivityResult reads it back with Uri.fromFile
     * on the same path.
     */
    private final String outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
            "/Collage Creator New/collage_creator_new.png";
    private AdView adView;
    /**
     * True from a successful camera launch until its result arrives. It tells onActivityResult to
     * read the photo from outputPath instead of from the returned intent's data, and it is kept in
     * saved state because the activity can be recreated while the camera app is in front.
     */
    boolean cameraPending = false;
    boolean saved = false;
    final int galleryRequestCode = 102;
    final int cameraRequestCode = 103;
    /**
     * Screen density read in onCreate. A value of 320 makes decoding target the exact cut rect and
     * scale the result to cover it.
     */
    public static int densityDpi;
    /**
     * Gap around the outer square, worked out from the screen width in onCreate.
     */
    public static int margin;
    boolean firstRun = true;
    boolean visible = true;
    View selectedView = null;
    int selectedPos = 0;
    int lastIndex = 0;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        new MenuInflater(getApplication())
                .inflate(R.menu.activity_edit_collage_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity without asking. Cancel asks first, and save hands off to the
        // effect screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_cancel:

                final AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                builder2.setMessage("All changes will be lost, do u want to continue ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {

                                finish();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });
                final AlertDialog alert2 = builder2.create();
                alert2.show();
                break;

            case R.id.action_save:

                // Saving goes ahead only when every slot has a bitmap, or when the bitmaps list
                // exists from an earlier saveCollage.
                if ((allImagesSelected() || (bitmaps != null))) {
                    // The count is taken before saveCollage runs, so it is the number of slot
                    // views at this moment.
                    total = imageViews.size();

                    progressDialog =
                            ProgressDialog.show(this, "", "Creating Collage..", true, true);
                    // Any exception while saving is only logged, and control still moves on to the
                    // effect screen.
                    try {
                        saveCollage();
                        for (int i = 0; i < bitmaps.size(); i++) {
                            bitmaps.get(i).recycle();
                        }
                    } catch (Exception e) {
                        Log.e("tag", e.getMessage());
                    }

                    // The effect screen gets the layout id, the slot count and the folder holding
                    // the k.jpg files. This activity then finishes, so back does not return to it.
                    final Intent next = new Intent(ValentineEditCollageActivity.this,
                            ValentineApplyEffectActivity.class);
                    next.putExtra("layout_id", layoutId);
                    next.putExtra("total", total);
                    next.putExtra("cachePath", cachePath);

                    startActivity(next);
                    finish();
                } else {
                    try {
                        Toast.makeText(ValentineEditCollageActivity.this, "please select the images first",
                                Toast.LENGTH_SHORT).show();
                    } catch (final Exception e) {
                    }
                }


                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }






    @Override
    protected void onResume() {
        super.onResume();
        // The banner and StartApp ads follow the activity lifecycle: resumed here and paused in
        // onPause.
        adView.resume();
        startAppAd.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();
        adView.pause();
        startAppAd.onPause();


    }



    private void setupCustomActionBar() {
        // Uses the action bar's themed context, so the custom view matches the bar's theme. It is
        // only called on API level 13 and lower.
        final LayoutInflater li = (LayoutInflater) getSupportActionBar()
                .getThemedContext()
                .getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
        final View customNav = li.inflate(R.layout.nine_custom_actionbar, null);
        customNav.findViewById(R.id.title);

        // These three buttons are handled by this activity's onClick: tweetter saves, cancel asks
        // to discard, and image has no case there.
        customNav.findViewById(R.id.tweetter).setOnClickListener(this);
        customNav.findViewById(R.id.cancel).setOnClickListener(this);
        customNav.findViewById(R.id.image).setOnClickListener(this);
        final ActionBar actionBar = getSupportActionBar();
        // display options: custom view; mask: custom view, title and home
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setCustomView(customNav, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nine_activity_third);
        // Only on API level 13 and lower does the custom action bar get set up before the toolbar.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
            setupCustomActionBar();
        }
        setupToolbar();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The interstitial logic runs while "startAppAdShown" is false, and the block ends by
        // writing false again.
        if (!prefs.getBoolean("startAppAdShown", false)) {
            // "show_intersitial" flips on each pass, so visits alternate. One branch clears it and
            // tries only InterstitialHelper. The other sets it and tries AppLovin, then
            // InterstitialHelper, then StartApp, and shows the first that is ready.
            if (prefs.getBoolean("show_intersitial", false)) {
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("show_intersitial", false);
                editor.commit();

                if (InterstitialHelper.isLoaded()) {
                    InterstitialHelper.prepare();
                    InterstitialHelper.show(this);

                }
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("show_intersitial", true);
                editor.commit();
                if (AppLovinInterstitialAd.isAdReadyToDisplay(this)) {
                    AppLovinInterstitialAd.show(this);

                } else if (InterstitialHelper.isLoaded()) {
                    InterstitialHelper.prepare();
                    InterstitialHelper.show(this);

                } else if (startAppAd.isReady()) {
                    startAppAd.loadAd();
                    startAppAd.showAd();
                }
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("startAppAdShown", false);
            editor.commit();
        }
        AppLovinSdk.initializeSdk(this);

        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        // From here on prefs points to the private "add" preferences, not the default ones used
        // for the ad flags.
        prefs = getSharedPreferences("add", Context.MODE_PRIVATE);
        initLayout();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int displayWidth = displaymetrics.widthPixels;
        ((ValentineCreator) getApplication()).setScreenWidth(displayWidth);

        Log.i("sdcard", Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) +
                "");
        // With no mounted external storage, both dialog buttons finish the activity. onCreate
        // still goes on to build the frame behind the dialog.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("SD Card Not Found !!").setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {

                            dialog.cancel();
                            finish();
                        }
                    })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,
                                                    final int id) {
                                    dialog.cancel();
                                    finish();
                                }
                            });
            final AlertDialog alert = builder.create();
            alert.show();
        }

        densityDpi = this.getResources().getDisplayMetrics().densityDpi;
        intent = getIntent();
        context = this;
        // These fields are static, so values from an earlier instance in the same process would
        // remain unless reset here.
        activeIndex = 0;
        selectedIndex = 0;
        zoom = 1;
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        creator = (ValentineCreator) getApplication();
        // Margin scales with width. For example, a 1080 px screen gives (1080 + 260) * 1.2 / 180 =
        // 8.93, truncated to 8, so the outer square is 1080 - 16 = 1064 px.
        margin = (int) ((screenWidth + 260) * 1.2f / 180f);
        // A missing extra falls back to layout 0.
        layoutId = getIntent().getIntExtra("layout_id", 0);
        frameFactory = new CollageFrameFactory(screenWidth, layoutId, margin);
        setFrame(frameFactory.createFrame());
        Toast.makeText(getApplicationContext(),"Click Over Empty Area To Add An Image",Toast.LENGTH_SHORT).show();



    }

    private void setupToolbar() {
        // The toolbar becomes the support action bar, and the home arrow is shown.
        // onOptionsItemSelected handles it by finishing.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

    private void initLayout() {

    }


    @Override
    protected void onDestroy() {
        // A progress dialog still showing when the activity is destroyed would leak its window, so
        // it is dismissed first and any error is ignored.
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
        }
        adView.destroy();
        super.onDestroy();
        // The "relate" tree is released after super.onDestroy so drawables stop referring to the
        // views; System.gc is only a hint.
        releaseViewTree(findViewById(R.id.relate));
        System.gc();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The slot index, the last image URI and a pending camera capture are kept across
        // recreation of the activity.
        outState.putInt("rvId", viewIndex);
        outState.putParcelable("imageUri", imageUri);
        outState.putBoolean("cameraPending", cameraPending);
        super.onSaveInstanceState(outState);
        Log.i("check", "onSaveInstanceState ");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the slot index, last image URI and pending-capture flag, so a camera result
        // delivered after recreation is still read from outputPath.
        Log.i("check", "onRestoreInstanceState ");
        super.onRestoreInstanceState(savedInstanceState);
        viewIndex = savedInstanceState.getInt("rvId");
        imageUri = savedInstanceState.getParcelable("imageUri");
        cameraPending = savedInstanceState.getBoolean("cameraPending");
    }

    /**
     * Depth-first walk. Children are visited before removeAllViews detaches them, and each
     * background drawable loses its callback so it no longer refers to its view.
     */
    private void releaseViewTree(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                releaseViewTree(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    public void clearTempFolder() {
        deleteRecursive(new File(cachePath));
    }

    /**
     * Children are deleted before their directory because File.delete fails on a non-empty
     * directory. Failures are not reported.
     */
    static void deleteRecursive(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File child : files) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to path + fname, so path must end with a separator.
     * It returns true only when storage is mounted, the stream opens and compress succeeds; any
     * exception yields false.
     */
    boolean saveBitmap(String path, String fname, Bitmap bitmap) {
        boolean isSaved = false;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(path);
            if (!dir.exists()) {
                // mkdir creates only the last directory level; a missing parent makes it fail
                // silently and the open then throws.
                dir.mkdir();
            }


            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(path + fname);
                try {
                    isSaved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } finally {
                    // The stream is closed in finally, so a failed compress or flush still
                    // releases the file.
                    fos.close();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                isSaved = false;
            } catch (IOException e) {
                e.printStackTrace();
                isSaved = false;
            } catch (Exception e) {
                e.printStackTrace();
                isSaved = false;
            }


        }
        return isSaved;

    }

    /**
     * True when no slot view lacks a bitmap, which includes an empty list.
     */
    private boolean allImagesSelected() {
        for (ValentineMyView vmv : imageViews) {
            if (vmv.bitmap == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the given frame and creates its image views.
     *
     * @param frame frame to show.
     */
    public void setFrame(CollageFrame frame) {
        // Replaces any earlier frame view in the frameView container, resets the active index and
        // zoom, then creates the slot views for the new frame.
        frameInfo = frame;
        activeIndex = 0;
        zoom = 1;
        frameView = new ValentineFrameView(screenWidth, this, frameInfo);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.frameView);
        layout.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout
                .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        frameView.setLayoutParams(params);
        layout.addView(frameView);
        populateImages(frameInfo);
    }



    /**
     * Builds one ValentineMyView per cut with its position i. That index later serves as the
     * request code in pickFromGallery and captureFromCamera.
     */
    public void populateImages(CollageFrame frame) {
        frameInfo = frame;
        imageViews = new ArrayList<ValentineMyView>();
        frameCount = frameInfo.cuts.size();
        for (int i = 0; i < frameCount; i++) {
            CutInfo cutInfo = frameInfo.cuts.get(i);
            imageViews.add(new ValentineMyView(getApplicationContext(), this, cutInfo, i));
        }
        layoutImageViews(imageViews);
    }

    /**
     * Empties the temp folder, creates the bitmaps list, then walks the slots.
     */
    void saveCollage() {
        clearTempFolder();
        bitmaps = new ArrayList<Bitmap>();
        for (int i = 0; i < frameCount; i++) {
            // An empty slot loses both its cut and its view. Stepping i back and lowering
            // frameCount makes the element that moved into position i get checked next; for slots
            // [A, empty, B], B moves to 1 and is checked on the next pass.
            if (imageViews.get(i).bitmap == null) {
                // drop empty slots from the frame
                ValentineMyView vmv = imageViews.get(i);
                vmv.isEditing = false;
                frameInfo.cuts.remove(i);
                imageViews.remove(i);
                i--;
                frameCount--;
            } else {
                // For each filled slot the inner loop writes every filled view under its current
                // list position k as k.jpg. The edited bitmap from getEditedBitmap is written, not
                // the raw slot bitmap.
                for (int k = 0; k < imageViews.size(); k++) {
                    ValentineMyView vmv = imageViews.get(k);
                    tempFileName = k+ ".jpg";

                    if (vmv.bitmap != null) {
                        saved = saveBitmap(cachePath, tempFileName, imageViews.get(k).getEditedBitmap());
                    }

                }
            }
        }
    }

    /**
     *  Creates a new list of image views for the frame and lays them out.
     */
    public void refreshEditViews() {
        // The flags make the frame view redraw itself with empty slot outlines before the holders
        // are rebuilt.
        frameView.refreshFrame = true;
        frameView.drawEmptySlots = true;
        frameView.invalidate();
        currentImageViews = new ArrayList<EditImageHolder>();
        frameCount = frameInfo.cuts.size();
        // One holder per cut, each wrapping a fresh ImageView, placed in the curImageViews
        // container rather than the slot container.
        for (int i = 0; i < frameCount; i++) {
            CutInfo cutInfo = frameInfo.cuts.get(i);
            currentImageViews.add(new EditImageHolder(new ImageView
                    (this), cutInfo, i));
        }
        layoutCurrentImageViews(currentImageViews, frameInfo);
        layoutCurrentImageViews(currentImageViews, frameInfo);
    }

    public void layoutImageViews(ArrayList<ValentineMyView> views) {
        RelativeLayout outerViewGroup = (RelativeLayout)
                findViewById(R.id.outer);
        outerViewGroup.removeAllViews();
        // The slot views live in a square of side screenWidth - 2 * margin, set back by margin on
        // all sides. With 1080 and 8 the square is 1064 px, and a cut whose rect ends at 532 gets
        // a right margin of 1064 - 532 = 532.
        int size = screenWidth - margin * 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (size, size);
        params.setMargins(margin, margin, margin, margin);
        outerViewGroup.setLayoutParams(params);
        for (ValentineMyView view : views) {
            CutInfo cutInfo = view.cutInfo;
            // Each view takes its cut's own width and height.
            params = new RelativeLayout.LayoutParams(cutInfo.getWidth(),
                    cutInfo.getHeight());
            // Each cut is placed by its rect within the outer square. The right and bottom margins
            // are measured from the square's side.
            params.setMargins((int) (cutInfo.rect.left),
                    (int) (cutInfo.rect.top),
                    (int) (size - cutInfo.rect.right),
                    (int) (size - cutInfo.rect.bottom));
            view.setLayoutParams(params);
            outerViewGroup.addView(view);
        }
    }



    void layoutCurrentImageViews(final ArrayList<EditImageHolder> imageViews,
                                 final CollageFrame frame) {
        RelativeLayout outerViewGroup = (RelativeLayout)
                findViewById(R.id.curImageViews);
        outerViewGroup.removeAllViews();
        // Same outer square as layoutImageViews, but each holder is placed only by its left and
        // top offsets.
        int size = screenWidth - margin * 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (size, size);
        params.setMargins(margin, margin, margin, margin);
        outerViewGroup.setLayoutParams(params);
        for (EditImageHolder view : imageViews) {
            CutInfo cutInfo = view.cutInfo;
            params = new RelativeLayout.LayoutParams(cutInfo.getWidth(),
                    cutInfo.getHeight());
            params.setMargins((int) (cutInfo.rect.left),
                    (int) (cutInfo.rect.top),
                    0,
                    0);
            view.imageView.setLayoutParams(params);
            outerViewGroup.addView(view.imageView);
        }
    }

    public synchronized void onImageViewClick(final ValentineMyView view) {
        // The index is taken once, so both dialog callbacks look the view up again at that
        // position.
        final int index = imageViews.indexOf(view);
        viewIndex = index;

        // An empty slot opens the source dialog directly. Filled slots, and all slots in
        // CHANGEIMAGE mode, must confirm first.
        if (view.bitmap == null && mode != EditMode.CHANGEIMAGE) {
            // empty slot: ask directly for the image source
            showImageSourceDialog(ValentineEditCollageActivity.this, view);
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Do you Really Want to change the image?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            // Confirming recycles and drops the current bitmap before the new
                            // source is chosen, so the slot is empty even if the pick is then
                            // cancelled.
                            ValentineMyView clickedView = imageViews.get(index);
                            if (clickedView.bitmap != null) {
                                clickedView.bitmap.recycle();
                                if(clickedView.bitmap.isRecycled()){
                                    Log.d("check","space emptied");
                                }
                                clickedView.bitmap = null;
                            }
                            showImageSourceDialog(ValentineEditCollageActivity.this, clickedView);
                            dialog.cancel();
                        }

                    })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,
                                                    final int id) {
                                    ValentineMyView clickedView = imageViews.get(index);
                                    // Declining only deselects the slot and leaves its image in
                                    // place.
                                    clickedView.selected = false;
                                    dialog.cancel();
                                }
                            });
            final AlertDialog alert = builder.create();
            alert.show();

        }
    }

    void pickFromGallery(final ValentineMyView view) {
        // In CHANGEIMAGE mode every other filled slot draws itself into its entry in bitmaps at
        // the same index and is deselected before leaving the activity.
        if (mode == EditMode.CHANGEIMAGE) {
            for (int i = 0; i < frameCount; i++) {
                ValentineMyView vmv = imageViews.get(i);
                if (vmv == view) continue;
                if (vmv.bitmap != null) {
                    Bitmap bmp = bitmaps.get(i);
                    vmv.drawOn(new Canvas(bmp));
                    vmv.selected = false;
                }
            }
        }
        // The slot index is the request code, which is how onActivityResult finds the target view.
        startActivityForResult(new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                view.index);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result deselects its slot if the code is a slot index, and leaves
        // pickingFromUrl unchanged.
        if (resultCode != RESULT_OK) {
            Log.i("check", "inside on activity for result gallary");
            if (requestCode < frameCount) {

                ValentineMyView clickedView = imageViews.get(requestCode);
                clickedView.selected = false;
            }
            // a cancelled capture is no longer pending, so the next result is read as its own
            cameraPending = false;
            return;
        }

        // Codes at or above frameCount are not slot indices and are ignored.
        if (requestCode < frameCount) {
            if(pickingFromUrl){
                pickingFromUrl = false;
                if(data!=null){
                    ValentineMyView clickedView = imageViews.get(requestCode);
                    URL url = null;
                    try {
                        // The URL arrives as a String in the "bitmap" extra. A malformed value
                        // leaves url null, and the task then fails in the background and shows its
                        // toast.
                        url = new URL((String)data.getExtras().get("bitmap"));
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    new UrlImageTask(url,clickedView).execute();
                }
            }else{
                Log.i("check", "inside on activity");
                // With EXTRA_OUTPUT the camera writes to outputPath, so a capture is read back
                // from that file rather than from the returned intent.
                Uri photoUri = Uri.fromFile(new File(outputPath));

                ValentineMyView clickedView = imageViews.get(requestCode);

                if (cameraPending) {
                    if (photoUri != null) {
                        imageUri = photoUri;
                        clickedView.cutInfo.setImageUri(photoUri);
                    }
                    else {
                        Toast.makeText(this,"SD card Not Mounted",  Toast.LENGTH_SHORT).show();
                    }

                    cameraPending = false;
                }
                else {
                    try{
                        // A gallery pick carries the chosen image URI as the intent's data. Any
                        // exception is logged, and decoding still runs with whatever URI the cut
                        // already holds.
                        if((data).getData()!=null) {
                            imageUri = (data).getData();
                            clickedView.cutInfo.setImageUri((data).getData());

                        }
                        else {
                            Toast.makeText(this, "SD card Not Mounted", Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        Log.i("check","camera:"+e);
                    }


                }
                // Decoding, rotation and view refresh happen in DecodeImageTask.
                loadImageAsync(clickedView);
            }

        }
    }

    private void captureFromCamera(ValentineMyView view) {
        // Same CHANGEIMAGE redraw of the other filled slots as in pickFromGallery.
        if (mode == EditMode.CHANGEIMAGE) {
            for (int i = 0; i < frameCount; i++) {
                ValentineMyView vmv = imageViews.get(i);
                if (vmv == view) continue;
                if (vmv.bitmap != null) {
                    Bitmap bmp = bitmaps.get(i);
                    vmv.drawOn(new Canvas(bmp));
                    vmv.selected = false;
                }
            }
        }
        // The target folder must exist before the camera app tries to write to outputPath.
        ensureOutputDir();
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File photoFile = new File(outputPath);
            // The URI authority is the package name plus ".provider"; it must match a declared
            // FileProvider, or getUriForFile throws and the camera is not started.
            Uri fileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider",
                    new File(photoFile.getPath()));

            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(intent, view.index);
            // Set only after the launch succeeds. If an exception is caught, the flag stays false
            // and no result for this capture is expected.
            cameraPending = true;
            Log.d("check", "fileUri : " + fileUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ensureOutputDir() {
        // Parent folder of outputPath. It is created only when storage is mounted, and mkdir makes
        // only the last level.
        String outputDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/Collage Creator New/";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(outputDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
        }
    }

    public synchronized void loadImageAsync(ValentineMyView imageView) {
        // Each call starts its own task. Decoding runs in the background and onImageDecoded
        // applies the result on the main thread.
        new DecodeImageTask().execute(imageView);
    }

    /**
     * Loads an image from a URL in the background.
     */
    class UrlImageTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * URL to fetch and the slot that receives the bitmap. The dialog is shown before the fetch
         * and dismissed in onUrlImageLoaded.
         */
        URL url;
        ProgressDialog progressDialog;
        private ValentineMyView target = null;

        UrlImageTask(URL urlSupplied, ValentineMyView targetSupplied) {
            this.url = urlSupplied;
            this.target = targetSupplied;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(ValentineEditCollageActivity.this, "", "Please Wait fb...");
        }

        @Override
        protected Bitmap doInBackground(Void... param) {
            return decodeUrlImage(param);
        }

        /**
         * Decodes the whole stream at full size with no sampling. Any exception, including a null
         * url, yields null.
         */
        protected Bitmap decodeUrlImage(Void... param) {
            Bitmap bitmap = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                InputStream in = url.openConnection().getInputStream();
                bitmap = BitmapFactory.decodeStream(in, null, options);
                in.close();
            } catch (Exception e) {

            }
            return bitmap;

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            onUrlImageLoaded(bitmap);
        }

        protected void onUrlImageLoaded(Bitmap bitmap) {
            // A null bitmap skips the refresh and reports the failure with a toast after closing
            // the dialog.
            if (bitmap != null) {
                try {
                    target.bitmap = bitmap;
                    target.setImageBitmap();
                } catch (Throwable t) {
                    Log.e("AsyncTask", "onPostExecute: finalizing: error: " + t.toString());
                }

                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                // Rebuilds the holders, gives the frame view the slot rects, and stops drawing
                // empty outlines once allImagesSelected passes or bitmaps exists.
                refreshEditViews();
                frameView.setRect(imageViews);
                if ((allImagesSelected() || (bitmaps != null))) {
                    frameView.drawEmptySlots = false;
                    frameView.invalidate();
                }
            }else{
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(ValentineEditCollageActivity.this, "This Album has no Photo", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Decodes the image URI of a slot's cut off the main thread, sized to the cut, rotated
     * upright, then set on the slot.
     */
    public class DecodeImageTask extends AsyncTask<ValentineMyView, Void, Bitmap> {
        private ProgressDialog progressDialog;
        /**
         * Set in the background pass and read in onPostExecute, which runs after it on the main
         * thread.
         */
        ValentineMyView target = null;


        @Override
        protected Bitmap doInBackground(ValentineMyView... param) {
            return decodeImage(param);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            onImageDecoded(bitmap);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(ValentineEditCollageActivity.this, "", "PLease Wait..");
        }

        protected Bitmap decodeImage(ValentineMyView... param) {
            Bitmap bitmap = null;
            if (param.length != 0) {
                for (ValentineMyView view : param) {
                    if (view != null) {
                        target = view;
                        // The longer side of the cut is used for both dimensions. For a 400 x 300
                        // rect, other densities request 400 x 400, while 320 dpi requests 400 x
                        // 300.
                        int targetWidth =(int) Math.max(view.cutInfo.rect.height(),view.cutInfo.rect
                                .width());
                        if(densityDpi==320){
                            bitmap = decodeSampledBitmap(view.cutInfo.imageUri, (int)view.cutInfo.rect.width(),
                                    (int)view.cutInfo.rect.height());
                        }else {
                            bitmap = decodeSampledBitmap(view.cutInfo.imageUri, targetWidth, targetWidth);
                        }
                        // Only the first non-null view is handled. A failed decode deselects it
                        // and returns null.
                        if (bitmap != null) return rotateBitmap(bitmap, view.cutInfo.imageUri);
                        else{
                            view.selected = false;
                        }
                        break;
                    }
                }
            }
            return bitmap;
        }

        protected void onImageDecoded(Bitmap bitmap) {

            try {

                // The bitmap is applied only on success, but the dialog is dismissed and the views
                // refreshed either way.
                if (bitmap != null) {
                    target.bitmap = bitmap;
                    target.setImageBitmap();
                }
                finalize();
                Log.d("AsyncTask", "onPostExecute: finalized");
            } catch (Throwable t) {
                Log.e("AsyncTask", "onPostExecute: finalizing: error: " + t.toString());
            }
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            refreshEditViews();
            frameView.setRect(imageViews);
            // Once allImagesSelected passes or bitmaps exists, the frame stops drawing empty slot
            // outlines.
            if ((allImagesSelected() || (bitmaps != null))) {
                frameView.drawEmptySlots = false;
                frameView.invalidate();
            }

        }

    }

    public Bitmap rotateBitmap(final Bitmap bitmap,final Uri uri) {
        // A null or recycled input gives null, which onImageDecoded treats as a failed decode.
        if (bitmap ==null || (bitmap!=null && bitmap.isRecycled())) return null;
        Bitmap rotatedBitmap=bitmap;
        float rotation = getImageRotation(this, uri);
        // With a non-zero angle a rotated copy replaces the input, which is then recycled. At 90
        // degrees a 400 x 300 bitmap becomes 300 x 400; at 0 the input is returned unchanged.
        if (rotation!=0) {
            Matrix matrix = new Matrix();
            matrix.preRotate(rotation);
            rotatedBitmap =
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                            matrix, true);
            if(bitmap!=null){
                bitmap.recycle();System.gc();
            }
            if(rotatedBitmap.isRecycled()){
                rotatedBitmap = null;

            }

        }
        return rotatedBitmap;
    }


    public static float getImageRotation(final Context context, final Uri selectedImage) {
        // A content URI takes the MediaStore orientation column, already in degrees. A file URI
        // takes the EXIF tag converted to degrees. Other schemes, an empty cursor or an EXIF read
        // error give 0.
        String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
        if(selectedImage.getScheme().equals("content")) {

            Cursor cur = context.getContentResolver().query(selectedImage, orientationColumn,
                    null, null, null);
            try {
                if (cur.moveToFirst()) {
                    return cur.getInt(0);
                }
            } finally {
                cur.close();
            }
        }else if(selectedImage.getScheme().equals("file")){
            try {
                return (int)orientationToDegrees(new ExifInterface(selectedImage.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1));
            } catch (IOException e) {
                Log.e("check", "Error checking exif", e);
            }
        }
        return 0;
    }
    private static float orientationToDegrees(int exifOrientation) {
        // Only the three pure rotation tags map to an angle, for example ROTATE_90 gives 90.
        // Mirrored and unknown values, and the default of 1, give 0.
        float rotation;
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotation = 90;

        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotation = 180;

        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotation = 270;
        }else{
            rotation = 0;
        }
        return rotation;
    }
    


    /**
     * Decodes a downsampled bitmap from the given URI.
     */

    public final Bitmap decodeSampledBitmap(Uri data, int width,
                                            int height) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the image size into options. The stream is then reopened because
        // the first decode has consumed it.
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        try {
            InputStream in = getContentResolver().openInputStream(data);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            // Calculate inSampleSize

            options.inSampleSize = calculateInSampleSize(options, width, height);
            // Second pass decodes the pixels at the sample size derived from the first pass.
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            in = getContentResolver().openInputStream(data);
            Bitmap bm = BitmapFactory.decodeStream(in, null, options);
            in.close();
            /* on 320 dpi screens a downsampled bitmap is scaled to cover the target size */
            if (densityDpi == 320) {
                // Cover scaling keeps the aspect ratio and fills the target on both sides. For a
                // 400 x 300 target (1.33) and a sampled 1000 x 500 bitmap (2.0), the result is 600
                // x 300. With a sample size of 1 no scaling happens.
                float targetRatio = (float) width / height;
                float bitmapRatio = (float) bm.getWidth() / bm.getHeight();

                if (options.inSampleSize > 1) {
                    if (bitmapRatio == targetRatio) {
                        return Bitmap.createScaledBitmap(bm, width, height, false);
                    } else if (bitmapRatio > targetRatio) {
                        bm = Bitmap.createScaledBitmap(bm, (int) (height * bitmapRatio), height,
                                false);
                    } else if (bitmapRatio < targetRatio) {
                        bm = Bitmap.createScaledBitmap(bm, width, (int) (width / bitmapRatio),
                                false);
                    }
                }
            }
            return bm;

        } catch (FileNotFoundException e) {
            // This runs in DecodeImageTask's background thread: toast on the main one
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(),
                            "The file doesnot exist on phone." +
                                    " Please download it and then try",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){
            // Any other failure is only printed and the method returns null.
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Computes the sample size for decoding an image at the requested size.
     */

    public static final int calculateInSampleSize(final BitmapFactory.Options options,
                                                  final int reqWidth, final int reqHeight) {

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Samples only when either raw side exceeds the request, using the shorter raw side. For
        // 4000 x 3000 against 400 x 400, width is larger, so round(3000 / 400) = round(7.5) = 8.
        // BitmapFactory rounds a sample size down to a power of two and treats values below 1 as
        // 1.
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            if (width > height) {
                inSampleSize = Math.round((float) height
                        / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }

        }
        return inSampleSize;

    }


    /**
     * State modes.
     **/
    enum EditMode {
        /**
         * CHANGEIMAGE is the value this class compares against.
         */
        CHANGEIMAGE, DOODLE, CANCEL
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation, and setCancelable(false) leaves only the two buttons to
        // close the dialog.
        final AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        builder2.setMessage("All changes will be lost, do u want to continue ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert2 = builder2.create();
        alert2.show();
    }

    private void showImageSourceDialog(final Context context, final ValentineMyView fromImageView) {
        final LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup customView = (ViewGroup)
                inflater.inflate(R.layout.nine_third_activity_dialog, null);
        // The dialog is themed with the translucent style and sized to the val_img_bg bitmap, so
        // the window matches that background.
        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
                ValentineEditCollageActivity.this, R.style.Theme_Dialog_Translucent));
        final AlertDialog sourceDialog;
        builder.setView(customView);
        sourceDialog = builder.create();
        final BitmapDrawable bd =
                (BitmapDrawable) getResources().getDrawable(R.drawable.val_img_bg);
        final int height = bd.getBitmap().getHeight();
        sourceDialog.getWindow().setLayout(bd.getBitmap().getWidth(), height);
        sourceDialog.setCanceledOnTouchOutside(true);
        sourceDialog.show();
        // Making the dialog non-cancelable after show also stops outside touches and back from
        // closing it, so one of the three buttons must be used.
        sourceDialog.setCancelable(false);
        final ImageView fromCamera = (ImageView) customView.findViewById(R.id.from_camera);
        final ImageView fromGallery =
                (ImageView) customView.findViewById(R.id.from_gallary);
        final ImageView cancel = (ImageView) customView.findViewById(R.id.cancel_purchase);
        fromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Pick and capture each launch their activity before the dialog is dismissed.
                pickFromGallery(fromImageView);
                sourceDialog.dismiss();
            }
        });

        fromCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                captureFromCamera(fromImageView);
                sourceDialog.dismiss();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                sourceDialog.dismiss();
                // Cancel deselects the slot so it no longer shows as chosen.
                fromImageView.selected = false;
            }
        });

    }








    @Override
    public void onClick(final View v) {
        // Handles the custom action bar buttons set up on API level 13 and lower.
        switch (v.getId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.tweetter:
                // Same save and hand-off flow as the menu's save action.
                if ((allImagesSelected() || (bitmaps != null))) {
                    total = imageViews.size();
                    progressDialog =
                            ProgressDialog.show(this, "", "Creating Collage..", true, true);
                    try {
                        saveCollage();


                        for (int i = 0; i < bitmaps.size(); i++) {
                            bitmaps.get(i).recycle();
                        }
                    } catch (Exception e) {
                        Log.e("tag", e.getMessage());
                    }

                    final Intent next = new Intent(ValentineEditCollageActivity.this,
                            ValentineApplyEffectActivity.class);
                    next.putExtra("layout_id", layoutId);
                    next.putExtra("total", total);
                    next.putExtra("cachePath", cachePath);
                    startActivity(next);
                    finish();
                } else {

                    try {
                        Toast.makeText(ValentineEditCollageActivity.this, "please select the images first",
                                Toast.LENGTH_SHORT).show();
                    } catch (final Exception e) {
                    }
                }

                break;
            case R.id.cancel:
                // Same discard confirmation as the menu's cancel action.
                final AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                builder2.setMessage("All changes will be lost, do u want to continue ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                finish();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });
                final AlertDialog alert2 = builder2.create();
                alert2.show();

                break;


        }

    }

}
