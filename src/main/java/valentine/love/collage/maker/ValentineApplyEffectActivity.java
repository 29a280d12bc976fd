/*
 * Hosts a square collage editor. onCreate decodes the source images from numbered JPEG files under
 * the cachePath extra and lays them into the cells of the frame data from FrameHelper. It also
 * wires three horizontal galleries, for per-cell effects, frame overlays and stickers, plus text,
 * painting and color tools. Button clicks route to onClick, which mostly swaps tab icons and
 * toggles panels, while gallery clicks call applyEffect, setFrame and setWaterMark directly. The
 * bitmaps list and the imageViews list share their indices with the frame cells. Saving hides the
 * panels, captures the myview container and passes the bitmap to SaveTask, which writes a numbered
 * PNG off the main thread and then opens the share screen.
 */
package valentine.love.collage.maker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import valentine.love.collage.maker.adapter.FontListAdapter;
import valentine.love.collage.maker.adapter.ThumbnailAdapter;
import valentine.love.collage.maker.gestures.StickerView;
import valentine.love.collage.maker.utils.ScreenUtils;
import valentine.love.collage.maker.utils.ViewCapture;
import valentine.love.collage.maker.views.FrameCell;
import valentine.love.collage.maker.views.FrameImageItem;
import valentine.love.collage.maker.views.ValentineMySeekBar;
import valentine.love.collage.maker.views.ValentineMyView;
import valentine.love.collage.maker.views.ValentinePaintingView;
import valentine.love.collage.maker.views.ValentineSelectionView;

/**
 * Serves as the click listener for its own toolbar, tab and undo buttons. The bottom bars,
 * galleries and overlays are views looked up by id and shown or hidden in place, so the activity's
 * state is mostly those visibilities plus the fields below.
 */
public class ValentineApplyEffectActivity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * Set to DOODLE each time the paint tab is opened; it is public and static, so it keeps its
     * value across instances in the same process.
     */
    public static PaintMode paintMode;
    /**
     * Context for the collage
     **/
    Context context;
    /**
     * Holds the value returned by colorPickerView.getColor() in updateColorFromPicker, and the
     * same value is pushed to the color chooser swatch.
     */
    public static int pickedColorIndex;
    /**
     * Filled in onCreate from the resources' display metrics.
     */
    public static int densityDpi;
    public static int lastValue;
    /**
     * Inset in pixels that layoutImageViews and layoutPaintView apply on every side of their
     * containers; onCreate derives it from the screen width.
     */
    public static int marginPx;
    public static int screenHeight;
    /**
     * Side length of the square canvas in pixels. setupCanvas sets it from ScreenUtils, then
     * onCreate overwrites it with the display width before any cell or paint layout reads it.
     */
    public static int screenSize;
    /**
     * Kept within 0.3 to 1.0 by applyAdjustment type 0; onCreate and setFrameData put it back to
     * 1.0.
     */
    static float brightnessScale = 1.0f;
    /**
     * Written by applyAdjustment type 1 as the adjust value times 1.3; reset to 0 in onCreate and
     * setFrameData.
     */
    static int colorOffset = 0;
    /**
     * Number of cells in the current frame data, set by setupImageViews before it builds one image
     * view per cell.
     */
    static int frameCount;
    /**
     * Width of the screen
     **/
    static int screenWidth;
    /**
     * Written by applyAdjustment type 2 as the adjust value times 0.2; the starting 20 equals an
     * adjust value of 100.
     */
    public static float opacityValue = 20f;
    /**
     * Default color
     * **/
    static int defaultColor = 0xffff0000;
    static int resetFlag = 0;
    /**
     * Count of cached images to decode, taken from the "total" extra with a default of 1.
     */
    int totalImages;
    /**
     * Overlay image of the selected frame
     **/
    ImageView frameImage;
    /**
     * The frame view
     **/
    ValentineFrameView frameView;
    /**
     * List of image views inside current frame
     **/
    ArrayList<FrameImageItem> imageViews;

    /**
     * Created in setupColorViews but attached to the canvas only on the first applyEffect call;
     * its selectedIndex picks which bitmap and cell an effect goes to.
     */
    ValentineSelectionView selectionView;
    /**
     * Square container that is captured into the saved image; paintContainer refers to the same
     * layout view.
     */
    RelativeLayout myView;
    /**
     * Set when the user confirms the delete dialog raised by deleteTimer.
     */
    boolean stickerDeleted;
    /**
     * The current frame data
     * **/
    FrameData frameData;
    /**
     * Absolute path of the PNG most recently written by saveBitmapToSd on the background thread;
     * onPostExecute reads it on the main thread to pass to the share screen.
     */
    private String savedPath;
    boolean isBusy = false;
    ImageView[] frameImages = new ImageView[5];
    /**
     * Color picker
     **/
    private ValentineColorPickerView colorPickerView;
    boolean flagX = false;
    boolean flagY = false;

    /**
     * Color chooser
     **/
    private ValentineColorChooserView colorChooserView;
    /**
     * Same layout view as myView; setFrame adds and removes the frame overlay here, so the overlay
     * is inside the captured area.
     */
    public RelativeLayout paintContainer;
    /**
     * The paint view
     **/
    ValentinePaintingView paintingView;
    /**
     * Shared by the save flow and applyEffect. Each flow dismisses whichever dialog the field
     * refers to at that moment.
     */
    ProgressDialog progressDialog;
    private ProgressDialog saveDialog;
    final int requestCode = 102;
    final int altRequestCode = 103;
    /**
     * Gates the confirmation dialog in deleteTimer.onFinish; while it is true, the dialog is
     * shown.
     */
    private boolean deleteConfirm = true;

    private StickerView stickerView;
    /**
     * Holds the last bitmap decoded by the loading loop in onCreate.
     */
    private Bitmap currentBitmap;
    /**
     * Receives the id of stickerTarget when a deletion is confirmed.
     */
    private int stickerId;
    private Toolbar toolbar;

    // Sticker resource ids.
    public int[] stickerResIds = {R.drawable.appd_sticker1,
            R.drawable.appd_sticker2,
            R.drawable.appd_sticker3,
            R.drawable.appd_sticker4,
            R.drawable.appd_sticker5,
            R.drawable.appd_sticker6,
            R.drawable.appd_sticker7,
            R.drawable.appd_sticker8,
            R.drawable.appd_sticker9,
            R.drawable.appd_sticker10,
            R.drawable.appd_sticker11,
            R.drawable.appd_sticker12,
            R.drawable.appd_sticker13,
            R.drawable.appd_sticker14,
            R.drawable.appd_sticker15,
            R.drawable.appd_sticker16,
            R.drawable.appd_sticker17,
            R.drawable.appd_sticker18,
            R.drawable.appd_sticker19,
            R.drawable.appd_sticker20,
            R.drawable.appd_sticker21,
            R.drawable.appd_sticker22,
            R.drawable.appd_sticker23,
            R.drawable.appd_sticker24,
            R.drawable.appd_sticker25,
            R.drawable.appd_sticker26,
            R.drawable.appd_sticker27,
            R.drawable.appd_sticker28,
            R.drawable.appd_sticker29,
            R.drawable.appd_sticker30,
            R.drawable.appd_sticker31,
            R.drawable.appd_sticker32,
            R.drawable.appd_sticker33,
            R.drawable.appd_sticker34,
            R.drawable.appd_sticker35,
            R.drawable.appd_sticker36,
            R.drawable.appd_sticker37,
            R.drawable.appd_sticker38,
            R.drawable.appd_sticker39,
            R.drawable.appd_sticker40,
            R.drawable.appd_sticker41,
            R.drawable.appd_sticker42,
            R.drawable.appd_sticker43,
            R.drawable.appd_sticker44,
            R.drawable.appd_sticker45,
            R.drawable.appd_sticker46,
            R.drawable.appd_sticker47,
            R.drawable.appd_sticker48,
            R.drawable.appd_sticker49,
            R.drawable.appd_sticker50,
            R.drawable.appd_sticker51,
            R.drawable.appd_sticker52,
            R.drawable.appd_sticker53,
            R.drawable.appd_sticker54,
            R.drawable.appd_sticker55,
            R.drawable.appd_sticker56,
            R.drawable.appd_sticker57,
            R.drawable.appd_sticker58,
            R.drawable.appd_sticker59,
            R.drawable.appd_sticker60,
            R.drawable.appd_sticker61,
            R.drawable.appd_sticker62,
            R.drawable.appd_sticker63,
            R.drawable.appd_sticker64,
            R.drawable.appd_sticker65

    };

    /**
     * setFrame indexes this array by the frame gallery position and treats position 0 as removing
     * the overlay, so the first entry is never drawn by setFrame.
     */
    public int[] frameResIds = {
            R.drawable.val_no_frame,
            R.drawable.val_frame1,
            R.drawable.val_frame2,
            R.drawable.val_frame3,
            R.drawable.val_frame4,
            R.drawable.val_frame5,
            R.drawable.val_frame6,
            R.drawable.val_frame7,
            R.drawable.val_frame8,
            R.drawable.val_frame9,
            R.drawable.val_frame10,
            R.drawable.val_frame11,
            R.drawable.val_frame12,
            R.drawable.val_frame13,
            R.drawable.val_frame14,
            R.drawable.val_frame15,
            R.drawable.val_frame16,
            R.drawable.val_frame17,
            R.drawable.val_frame18,
            R.drawable.val_frame19,
            R.drawable.val_frame20,
            R.drawable.val_frame21,
            R.drawable.val_frame22,
            R.drawable.val_frame23,
            R.drawable.val_frame24,
            R.drawable.val_frame25,
            R.drawable.val_frame26,
            R.drawable.val_frame27,
            R.drawable.val_frame28,
            R.drawable.val_frame29,
            R.drawable.val_frame30

    };
    Vector<Integer> intListS = new Vector<Integer>();
    Vector<Integer> intListT = new Vector<Integer>();
    Vector<Integer> intListU = new Vector<Integer>();
    /**
     * Asset file names loaded by Typeface.createFromAsset. The array is indexed by the font list
     * position, so it must stay parallel to fontNames, entry for entry.
     */
    String[] fontFiles = {"ARLRDBD.ttf", "Always In My Heart.ttf", "JOURNAL.ttf", "Anjelika Rose Hollow.ttf", "James_Fajardo.ttf", "Anjelika Rose Thin.ttf", "Joshe.ttf", "Anjelika Rose.ttf", "KGWaystoSayGoodbye.ttf", "Artbrush.ttf", "LearningCurve.ttf", "BRLNSB.ttf", "LearningCurveDashed.ttf", "BRLNSDB.ttf", "MyLuckyPenny.ttf", "BRLNSR.ttf", "Nighty Nights.ttf", "BurstMyBubble.ttf", "Quite Chocolatey.ttf", "CalendaryHands.ttf", "Sketch Nice.ttf",
            "Stephens Heavy Writing.ttf", "TalkingToTheMoon.ttf", "ThrowMyHandsUpintheAir.ttf", "Cheese Cake.ttf", "ThrowMyHandsUpintheAirBold.ttf", "Cursive standard Bold.ttf", "always forever.ttf", "Cursive standard.ttf", "girlnextdoor.ttf", "handsean.ttf", "GaelleingFont.ttf", "seriously.ttf", "Georgia Belle Hollow.ttf", "sixteen.ttf"};
    String[] fontSizes = {"20", "22", "24", "24", "26", "28", "30", "32", "34", "36", "38", "40"};
    /**
     * Display names passed to FontListAdapter together with fontFiles; a list position indexes
     * both arrays, so their order must match.
     */
    String[] fontNames = {"ARLRDBD", "Always In My Heart", "JOURNAL", "Anjelika Rose Hollow", "James_Fajardo", "Anjelika Rose Thin", "Joshe", "Anjelika Rose", "KGWaystoSayGoodbye", "Artbrush", "LearningCurve", "BRLNSB", "LearningCurveDashed", "BRLNSDB", "MyLuckyPenny", "BRLNSR", "Nighty Nights", "BurstMyBubble", "Quite Chocolatey", "CalendaryHands", "Sketch Nice",
            "Stephens Heavy Writing", "TalkingToTheMoon", "ThrowMyHandsUpintheAir", "CheeseCake", "ThrowMyHandsUpintheAirBold", "Cursive standard Bold", "always forever", "Cursive standard", "girlnextdoor", "handsean", "GaelleingFont", "seriously", "Georgia Belle Hollow", "sixteen"};
    /**
     * Highlighted thumbnails, parallel to effectIds. applyEffect indexes both arrays with the
     * effect gallery position, so both must have at least as many entries as that gallery.
     */
    int[] effectHoverIds = {R.drawable.val_effect_original_hover,
            R.drawable.val_effect_galaxy_hover,
            R.drawable.val_effect_horizon_hover,
            R.drawable.val_effect_starry_hover,
            R.drawable.val_effect_universe_hover,
            R.drawable.val_effect_sunset_hover,
            R.drawable.val_effect_momentous_hover,
            R.drawable.val_effect_oldphoto_hover,
            R.drawable.val_effect_dusk_hover,
            R.drawable.val_effect_dazzling_hover,
            R.drawable.val_effect_attractive_hover,
            R.drawable.val_effect_antique_hover,
            R.drawable.val_effect_adorable_hover};
    /**
     * Normal thumbnails; applyEffect uses this array to restore the previously highlighted effect
     * before it highlights the new one.
     */
    public int[] effectIds = {R.drawable.val_effect_original,
            R.drawable.val_effect_galaxy,
            R.drawable.val_effect_horizon,
            R.drawable.val_effect_starry,
            R.drawable.val_effect_universe,
            R.drawable.val_effect_sunset,
            R.drawable.val_effect_momentous,
            R.drawable.val_effect_oldphoto,
            R.drawable.val_effect_dusk,
            R.drawable.val_effect_dazzling,
            R.drawable.val_effect_attractive,
            R.drawable.val_effect_antique,
            R.drawable.val_effect_adorable};
    /**
     * The bitmaps of selected image resources
     **/
    private ArrayList<Bitmap> bitmaps;
    /**
     * Path prefix of the cached source images
     **/
    private String cachePath;
    /**
     * Looked up again in every onBackPressed call; its visibility decides whether back returns to
     * the main bar or asks to leave.
     */
    private LinearLayout bottomLinearBack;
    private TextView textView;
    /**
     * applyEffect(index, bitmap) on this helper produces the effected bitmap stored for a cell.
     */
    private EffectHelper effectHelper;
    /**
     * Built in onCreate from the screen width, the layout id extra and the computed padding; its
     * frame data defines the cells.
     */
    private FrameHelper frameHelper;
    /**
     * Text size starting at 30; showTextSizeDialog maps seek progress 0 to 35 onto sizes 20 to 55
     * and stores the result here.
     */
    private int textSize = 30;
    private int stepSize = 1;
    /** Layout (template) id. **/
    int layoutId;
    final String collageFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Collage Creator New/";
    /**
     * Guards the one-time initPainting call made on the first click of the paint tab.
     */
    private boolean firstFrameSelect = true;
    /**
     * Makes applyEffect add selectionView to the canvas only once.
     */
    private boolean firstSelection = true;
    /**
     * On the first tap of the text tab, the text editor opens; later taps show the text toolbar
     * instead.
     */
    private boolean firstText = true;
    /** Whether or not we need effects, true by default. **/
    private boolean effectsEnabled = true;
    /** Current applying effect view. **/
    View currentEffectView = null;

    /** Current applying effect. **/
    int currentEffect = 0;
    int lastIndex = 0;
    /**
     * Timer for delete sticker
     */
    final CountDownTimer deleteTimer = new CountDownTimer(1000, 1000) {
        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            // The confirmation is built fresh on each finish, so repeated holds each raise their
            // own dialog.
            if (deleteConfirm) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ValentineApplyEffectActivity.this);
                builder.setMessage("Delete this sticker?")
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    // The cast needs stickerTarget, set to stickerView in
                                    // setupCanvas, to be an ImageView; clearing its bitmap removes
                                    // the sticker from view.
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        ((ImageView) stickerTarget).setImageBitmap(null);
                                        stickerDeleted = true;
                                        stickerId = stickerTarget.getId();

                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.cancel();

                                    }
                                });
                builder.create().show();
            } else {
                cancel();
            }
        }
    };
    /**
     * Ad view loaded in onCreate and resumed, paused and destroyed with the activity lifecycle.
     */
    private AdView adView;
    String tempPath = null;
    private View stickerTarget;

    /**
     * Inflates the save action into the menu, using a MenuInflater built on the application
     * context.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(getApplication());
        inflater.inflate(R.menu.activity_fourth_collage_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The save action runs the same steps as the action_ok click in onClick: show a cancelable
     * dialog, hide the tool panels, capture myView and start SaveTask; Up (home) finishes the
     * activity.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                progressDialog = ProgressDialog.show(ValentineApplyEffectActivity.this, "",
                        "Saving Collage..", true, true);
                progressDialog.show();
                // Hides the galleries, text toolbar and selection view and turns selection off
                // before the capture, so that overlay is not drawn into the saved image.
                hideToolbars();
                // Called from the main thread, runOnUiThread runs the runnable immediately rather
                // than queuing it.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The capture happens on the main thread; only the file writing moves to
                        // SaveTask.
                        Bitmap bitmap = ViewCapture.capture(myView);
                        new SaveTask(bitmap).execute();
                    }
                });
                return true;

            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Resets the effect and style icons and hides every panel that can cover the canvas. bitmaps
     * is the list built in onCreate, and the toast branch only runs when it is null.
     */
    private void hideToolbars() {
        if (bitmaps != null) {

            ((ImageView) findViewById(R.id.effects)).setImageResource(R.drawable.val_effects);
            ((ImageView) findViewById(R.id.style)).setImageResource(R.drawable.val_styles);
            findViewById(R.id.textItem_linarView).setVisibility(View.GONE);
            findViewById(R.id.frame_gallery).setVisibility(View.GONE);
            findViewById(R.id.sticker_gallery).setVisibility(View.GONE);
            findViewById(R.id.gallery).setVisibility(View.GONE);
            selectionView.setVisibility(View.GONE);
            selectionView.active = false;
            ValentineMyView.selectionEnabled = false;
            // Re-reads the same R.id.myview container that setupCanvas stored in myView.
            myView = (RelativeLayout) findViewById(R.id.myview);
        } else {
            Toast.makeText(ValentineApplyEffectActivity.this, "please select the images first", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used only on API levels up to HONEYCOMB_MR2. It replaces the bar's content with a custom
     * layout whose action_ok and image views route their clicks to onClick.
     */
    private void setupActionBar() {
        ActionBar bar;
        LayoutInflater inflater;
        View actionbar;
        inflater = (LayoutInflater)
                getSupportActionBar().getThemedContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        actionbar = inflater.inflate(R.layout.nine_my_actionbar_editi, null);
        actionbar.findViewById(R.id.title);
        actionbar.findViewById(R.id.action_ok).setOnClickListener(this);
        actionbar.findViewById(R.id.image).setOnClickListener(this);
        bar = getSupportActionBar();
        // The mask covers custom, home and title, and only the custom flag is set, so the title
        // and home icon are turned off while the custom view is shown.
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        bar.setCustomView(actionbar,
                new ActionBar.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Installs the layout toolbar as the support action bar with Up enabled; Up arrives as
     * android.R.id.home in onOptionsItemSelected.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Order matters. setupCanvas sizes the square container first; the bitmaps must be decoded
     * before setupImageViews; and setFrameData must run before setupColorViews, because the
     * selection view is built from frameData.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.nine_activity_fourth);

        /* Display the ActionBar */
        setupToolbar();
        // HONEYCOMB_MR2 is API level 13; newer devices use only the toolbar.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
            setupActionBar();
        }
        // Sizes myview and hooks the sticker hold timer before any content is added to the canvas.
        setupCanvas();

        adView = ((AdView) this.findViewById(R.id.adView));
        adView.loadAd(new AdRequest.Builder().build());
        effectHelper = new EffectHelper(this);
        // get the width of device screen
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        densityDpi = this.getResources().getDisplayMetrics().densityDpi;
        context = this;
        // Static fields keep their values from earlier instances in the same process, so the
        // adjustment values are reset here for each new editor.
        colorOffset = 0;
        resetFlag = 0;
        brightnessScale = 1.0f;


        bindClickListeners();
        // The overlay text starts black at size 30, matching the textSize field.
        textView = (TextView) findViewById(R.id.text_view);
        textView.setTextSize(textSize);
        textView.setTextColor(Color.BLACK);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // screenSize becomes the display width, replacing the value from setupCanvas; everything
        // laid out below uses this width.
        screenSize = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        // Example: a width of 1080 gives (1080 + 260) * 1.2 / 180 = 8.93, truncated to 8 px; a
        // width of 720 gives 6 px.
        int padding = (int) ((screenSize + 260) * 1.2f / 180);

        marginPx = padding;
        ImageView mHeaderView = (ImageView) findViewById(R.id.header_view);
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        // The image view is made a square of screenSize on each side.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenSize, screenSize);
        imageView.setLayoutParams(params);
        final TextAnimator textAnimator = new TextAnimator(textView, 50, imageView);
        textAnimator.start();
        Intent intent = getIntent();
        // Both extras have defaults: layout 0 and one image.
        layoutId = intent.getIntExtra("layout_id", 0);
        totalImages = intent.getIntExtra("total", 1);

        // Each file is read as cachePath + index + ".jpg", so with a total of 3 the loop reads the
        // names ending in 0.jpg, 1.jpg and 2.jpg. BitmapFactory.decodeFile returns null for a
        // missing or unreadable file, and that null is added to the list as is.
        cachePath = intent.getStringExtra("cachePath");
        bitmaps = new ArrayList<Bitmap>();
        for (int i = 0; i < totalImages; i++) {
            Log.i("check", "cachepath" + cachePath);
            currentBitmap = BitmapFactory.decodeFile(cachePath + i + ".jpg");
            bitmaps.add(currentBitmap);
        }

        // The padding passed here is the same value stored in marginPx, so the cell rectangles and
        // the inset containers agree.
        frameHelper = new FrameHelper(screenWidth, layoutId, padding);
        // Builds the frame view for this frame data and resets the adjustment statics.
        setFrameData(frameHelper.getFrameData());
        frameData = frameHelper.getFrameData();
        setupExtras();

        // Effect gallery
        ValentineMyGallery gallery = (ValentineMyGallery) findViewById(R.id.gallery);
        // Adapter mode 2 fills the effect gallery; mode 0 and mode 1 below fill the frame and
        // sticker galleries.
        gallery.setAdapter(new ThumbnailAdapter(this, 2));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery
                .getLayoutParams();
        // Example: a width of 1080 gives a left margin of -(540 + 180) = -720 px, which pulls the
        // gallery's left edge off screen.
        mlp.setMargins(-(displayMetrics.widthPixels / 2 + screenSize / 6),
                mlp.topMargin, mlp.rightMargin,
                mlp.bottomMargin);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The gallery position is the effect index used for the effectIds and
                // effectHoverIds lookups and for EffectHelper.
                applyEffect(position, view);
            }
        });
        // setupColorViews needs frameData and screenSize, setupImageViews needs frameView and the
        // decoded bitmaps, and setupPaintView needs screenSize and marginPx, so these calls come
        // after all of them are set.
        setupColorViews();
        setupImageViews();
        setupPaintView();
        // The editor opens with the effect gallery showing and the effects icon highlighted.
        if (bitmaps != null) {
            findViewById(R.id.gallery).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.effects)).setImageResource(R.drawable.val_effects_hover);

            Gallery frameGallery = (Gallery) findViewById(R.id.frame_gallery);
            frameGallery.setAdapter(new ThumbnailAdapter(this, 0));
            ((ViewGroup.MarginLayoutParams) frameGallery.getLayoutParams())
                    .setMargins(-(displayMetrics.widthPixels / 2 + screenWidth / 6),
                    mlp.topMargin, mlp.rightMargin,
                    mlp.bottomMargin);
            frameGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The position maps straight to frameResIds, so position 0 leaves the canvas
                    // with no overlay.
                    setFrame(position);
                }
            });

            Gallery stickerGallery = (Gallery) findViewById(R.id.sticker_gallery);
            stickerGallery.setAdapter(new ThumbnailAdapter(this, 1));
            mlp = (ViewGroup.MarginLayoutParams) stickerGallery.getLayoutParams();
            mlp.setMargins(-(displayMetrics.widthPixels / 2 + screenWidth / 6),
                    mlp.topMargin, mlp.rightMargin,
                    mlp.bottomMargin);
            stickerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The position indexes stickerResIds, so the sticker gallery must not offer
                    // more items than that array holds.
                    setWaterMark(stickerResIds[position]);
                }
            });
        }
    }

    private void setupExtras() {
    }

    /**
     * Binds click listeners to views
     */
    private void bindClickListeners() {
        // Each of these views routes its click to onClick, which tells them apart by id.
        findViewById(R.id.effects).setOnClickListener(this);
        findViewById(R.id.style).setOnClickListener(this);
        findViewById(R.id.newpic).setOnClickListener(this);
        findViewById(R.id.paint).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.text).setOnClickListener(this);
        findViewById(R.id.frame).setOnClickListener(this);
        findViewById(R.id.sticker).setOnClickListener(this);
        findViewById(R.id.close_btn).setOnClickListener(this);
        // paintContainer gets the same myview container that setupCanvas stores in myView.
        paintContainer = (RelativeLayout) findViewById(R.id.myview);

    }

    /**
     * Makes the collage container a square of the screen size and links the sticker view to the
     * delete timer.
     */
    private void setupCanvas() {
        myView = (RelativeLayout) findViewById(R.id.myview);
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        // Holding the sticker still for deleteTimer's second asks to delete it.
        stickerView.holdTimer = deleteTimer;
        // The delete dialog in deleteTimer acts on this target.
        stickerTarget = stickerView;

        // This local variable shadows the field but refers to the same view.
        RelativeLayout myView = (RelativeLayout) findViewById(R.id.myview);
        ViewGroup.LayoutParams params = myView.getLayoutParams();
        screenSize = ScreenUtils.getScreenSize(this);
        params.width = screenSize;
        params.height = screenSize;
        myView.setLayoutParams(params);
    }

    /**
     * Decodes the sticker drawable at its resource size and passes it to the sticker view with
     * null as the second argument.
     */
    private void setWaterMark(int resId) {

        Bitmap waterMark = BitmapFactory
                .decodeResource(this.getResources(), resId);
        stickerView.setWaterMark(waterMark, null);
    }

    /*
	 * Apply effect to a single image in the collage
	 */
    void applyEffect(int effectIndex, View targetEffectView) {
        // The effect always starts from a fresh decode of the cell's cached JPEG, not from the
        // bitmap already on screen, so effects do not stack. For example, choosing effect 3 and
        // then effect 5 leaves the cell with only effect 5 applied to the source image.
        Bitmap srcImage;

        // Attach the selection view on first use
        if (firstSelection) {
            // Set the initial size
            selectionView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            ((RelativeLayout) findViewById(R.id.myview)).addView(selectionView);

            selectionView.setVisibility(View.VISIBLE);
            selectionView.active = true;

            firstSelection = false;
        }

        Log.d("check", "selceted image : " + selectionView.selectedIndex);

        // Reset origin effect
        if (currentEffectView != null) {
            ((ImageView) currentEffectView).setImageResource(effectIds[currentEffect]);
            currentEffectView.invalidate();
        }

        // Highlight the selected effect
        ((ImageView) targetEffectView).setImageResource(effectHoverIds[effectIndex]);

        targetEffectView.invalidate();

        // Set the curent effect view.
        currentEffectView = targetEffectView;
        currentEffect = effectIndex;

        // Index 0 is the original look and gets no progress dialog. The dialog is shown from its
        // own thread, which needs a Looper before a dialog can be created there. The latch opens
        // once this call's dialog exists, so the dismiss below finds it.
        final CountDownLatch dialogShown = new CountDownLatch(effectIndex != 0 ? 1 : 0);
        if (effectIndex != 0) {
            new Thread() {
                public void run() {
                    Looper.prepare();
                    try {
                        progressDialog = ProgressDialog.show(
                                ValentineApplyEffectActivity.this, "",
                                "applying effect..", true,
                                true); // cancel-able
                        // The loop, and with it the thread, ends once the dialog is gone.
                        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface dialog) {
                                Looper.myLooper().quit();
                            }
                        });
                    } finally {
                        // Counting down in finally releases the main thread below even if creating
                        // the dialog throws.
                        dialogShown.countDown();
                    }
                    // Keeps this thread's message loop running so its dialog can draw and respond,
                    // until the dismiss listener quits the loop.
                    Looper.loop();
                }

            }.start();
        }


        // The current bitmap is recycled before its slot is refilled. selectedIndex must lie
        // within 0 to totalImages - 1 for both this list and imageViews.
        bitmaps.get(selectionView.selectedIndex).recycle();
        bitmaps.set(selectionView.selectedIndex, BitmapFactory
                .decodeFile(cachePath + selectionView.selectedIndex + ".jpg"));


        // remapBitmap recycles the freshly decoded bitmap and returns its copy, so only srcImage
        // may be used from here on.
        srcImage = remapBitmap(bitmaps.get(selectionView.selectedIndex));

        bitmaps.set(selectionView
                .selectedIndex, effectHelper.applyEffect(effectIndex, srcImage));


        // imageViews and bitmaps were filled by the same loop index in setupImageViews, so the
        // same selectedIndex addresses the matching cell.
        imageViews.get(selectionView.selectedIndex).setBitmap(bitmaps.get(selectionView.selectedIndex));
        try {
            // With effect 0 the latch starts at zero and await returns at once. Otherwise the main
            // thread waits until the helper thread has assigned its dialog to progressDialog, so
            // this dismiss sees that dialog.
            dialogShown.await();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {

        }

        // Redraws the container of the cell image views so the new bitmap appears.
        findViewById(R.id.curImageViews).invalidate();
        Log.i("check", "aagya");
    }


    /**
     * Every call removes the previous overlay and creates a new ImageView. For index 0 the new
     * view is not attached, so the canvas is left without a frame.
     */
    void setFrame(int frameIndex) {
        if (frameImage != null) {
            paintContainer.removeView(frameImage);
            paintContainer.invalidate();
        }
        frameImage = new ImageView(context);
        if (frameIndex != 0) {
            RelativeLayout.LayoutParams ruleLp = new RelativeLayout.LayoutParams(
                    screenSize, screenSize);
            frameImage.setImageResource(frameResIds[frameIndex]);
            ruleLp.addRule(RelativeLayout.ALIGN_LEFT);
            // The overlay is added last to the captured container, so it is drawn above the views
            // added to that container before it.
            paintContainer.addView(frameImage, ruleLp);
        }

    }





    @Override
    protected void onResume() {


        super.onResume();
        // Keeps the ad view in step with the activity's resume and pause.
        adView.resume();
    }

    @Override
    protected void onPause() {

        super.onPause();
        adView.pause();
    }

    /**
     * The switch handles home and action_ok, then the if-chain handles the other ids. Both run on
     * every click, but no id appears in both, so at most one of them acts.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_ok:

                // Same save steps as the save menu item in onOptionsItemSelected.
                progressDialog = ProgressDialog.show(ValentineApplyEffectActivity.this, "",
                        "Saving Collage..", true, true);
                progressDialog.show();
                hideToolbars();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Bitmap bitmap = ViewCapture.capture(myView);
                        new SaveTask(bitmap).execute();
                    }
                });
                break;
            default:
                break;
        }
        // Read on every click but needed only by the sticker branch, which uses the "first_time"
        // flag.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // New picture: highlights its icon, closes the effect, text and paint panels, and asks for
        // confirmation before finishing the activity.
        if (v.getId() == R.id.newpic) {
            ((ImageView) findViewById(R.id.newpic)).setImageResource(R.drawable.val_new_pic_hover);
            ((ImageView) findViewById(R.id.effects)).setImageResource(R.drawable.val_effects);
            ((ImageView) findViewById(R.id.style)).setImageResource(R.drawable.val_styles);
            ((ImageView) findViewById(R.id.paint)).setImageResource(R.drawable.val_paint);

            findViewById(R.id.gallery).setVisibility(View.GONE);
            findViewById(R.id.textItem_linarView).setVisibility(View.GONE);
            findViewById(R.id.colorpicker).setVisibility(View.GONE);
            findViewById(R.id.doodleItems).setVisibility(View.GONE);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("All changes will be lost, do u want to continue ?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            ValentineApplyEffectActivity.this.finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                        }
                    });
            builder.create().show();
        } else if (v.getId() == R.id.effects) {
            ((ImageView) findViewById(R.id.newpic)).setImageResource(R.drawable.val_new_pic);
            ((ImageView) findViewById(R.id.effects)).setImageResource(R.drawable.val_effects_hover);
            ((ImageView) findViewById(R.id.style)).setImageResource(R.drawable.val_styles);
            ((ImageView) findViewById(R.id.paint)).setImageResource(R.drawable.val_paint);

            // The toast appears once the style or paint tab has cleared this flag.
            if (effectsEnabled) {
                if (bitmaps != null) {
                    findViewById(R.id.gallery).setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(ValentineApplyEffectActivity.this, "please select the images first", Toast.LENGTH_SHORT).show();
                }
                // Hide color picker views
                findViewById(R.id.colorpicker).setVisibility(View.GONE);
                // Hide drawing views
                findViewById(R.id.doodleItems).setVisibility(View.GONE);
            } else {
                Toast.makeText(ValentineApplyEffectActivity.this, "You can't apply Effect now", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.style) {
            ((ImageView) findViewById(R.id.newpic)).setImageResource(R.drawable.val_new_pic);
            ((ImageView) findViewById(R.id.effects)).setImageResource(R.drawable.val_effects);
            ((ImageView) findViewById(R.id.style)).setImageResource(R.drawable.val_styles_hover);
            ((ImageView) findViewById(R.id.paint)).setImageResource(R.drawable.val_paint);
            // The style tab turns off selection and effects and swaps the main bottom bar for the
            // back bar, which the back button or onBackPressed later reverse.
            if (bitmaps != null) {

                selectionView.setVisibility(View.GONE);
                selectionView.active = false;
                ValentineMyView.selectionEnabled = false;

                effectsEnabled = false;
                findViewById(R.id.bottom_linear).setVisibility(View.GONE);
                findViewById(R.id.bottom_linear_back).setVisibility(View.VISIBLE);
                findViewById(R.id.gallery).setVisibility(View.GONE);
            } else {
                ((ImageView) findViewById(R.id.style)).setImageResource(R.drawable.val_styles);
                Toast.makeText(ValentineApplyEffectActivity.this, "please select the images first", Toast.LENGTH_SHORT).show();
            }
            // These panels are hidden whether or not the images exist.
            findViewById(R.id.frame_gallery).setVisibility(View.GONE);
            findViewById(R.id.sticker_gallery).setVisibility(View.GONE);
            findViewById(R.id.gallery).setVisibility(View.GONE);
            findViewById(R.id.colorpicker).setVisibility(View.GONE);
            findViewById(R.id.doodleItems).setVisibility(View.GONE);
        } else if (v.getId() == R.id.paint) {
            ((ImageView) findViewById(R.id.newpic)).setImageResource(R.drawable.val_new_pic);
            ((ImageView) findViewById(R.id.effects)).setImageResource(R.drawable.val_effects);
            ((ImageView) findViewById(R.id.style)).setImageResource(R.drawable.val_styles);
            ((ImageView) findViewById(R.id.paint)).setImageResource(R.drawable.val_paint_hover);
            // Raising the paint view above the images lets the strokes be drawn over the cells.
            findViewById(R.id.paintview).bringToFront();

            if (bitmaps != null) {
                effectsEnabled = false;
                selectionView.setVisibility(View.GONE);
                selectionView.active = false;

                // initPainting runs only on the first paint tab click; later clicks only show the
                // color and doodle panels again.
                if (firstFrameSelect) {
                    initPainting();
                    firstFrameSelect = false;
                }

                findViewById(R.id.colorpicker).setVisibility(View.VISIBLE);
                findViewById(R.id.doodleItems).setVisibility(View.VISIBLE);

                // Reset paint mode
                paintMode = PaintMode.DOODLE;

                // Moves the color wheel marker to the coordinates held by the frame view.
                syncColorPicker();
            } else {
                ((ImageView) findViewById(R.id.paint)).setImageResource(R.drawable.val_paint);
                Toast.makeText(ValentineApplyEffectActivity.this, "please select the images first", Toast.LENGTH_SHORT).show();
            }
            findViewById(R.id.frame_gallery).setVisibility(View.GONE);
            findViewById(R.id.sticker_gallery).setVisibility(View.GONE);
            findViewById(R.id.gallery).setVisibility(View.GONE);
        } else if (v.getId() == R.id.undo) {
            // The undo button is wired in setupColorViews, not in bindClickListeners.
            paintingView.undo();
        } else if (v.getId() == R.id.back) {
            ((ImageView) findViewById(R.id.style)).setImageResource(R.drawable.val_styles);
            findViewById(R.id.bottom_linear).setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_linear_back).setVisibility(View.GONE);
            findViewById(R.id.gallery).setVisibility(View.GONE);
            findViewById(R.id.frame_gallery).setVisibility(View.GONE);
            findViewById(R.id.sticker_gallery).setVisibility(View.GONE);
            findViewById(R.id.textItem_linarView).setVisibility(View.GONE);
        } else if (v.getId() == R.id.text) {
            ((ImageView) findViewById(R.id.text)).setImageResource(R.drawable.val_text_button_hover);
            ((ImageView) findViewById(R.id.frame)).setImageResource(R.drawable.val_frames_button);
            findViewById(R.id.frame_gallery).setVisibility(View.GONE);
            findViewById(R.id.sticker_gallery).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.sticker)).setImageResource(R.drawable.val_stickers_button);
            textView.bringToFront();
            // The first tap shows the editor with black text at size 32; the typed text reaches
            // textView only when done_btn is handled in smilyBarClick.
            if (firstText) {
                findViewById(R.id.done_btn).setBackgroundResource(R.drawable.val_ok_button);
                findViewById(R.id.text_smily_inner_layout).setVisibility(View.VISIBLE);
                EditText editText = (EditText) findViewById(R.id.edit_text);
                editText.setVisibility(View.VISIBLE);
                editText.invalidate();
                editText.setTextColor(Color.BLACK);
                editText.setTextSize(32);
                firstText = false;
            } else {
                findViewById(R.id.textItem_linarView).setVisibility(View.VISIBLE);
            }


        } else if (v.getId() == R.id.frame) {
            ((ImageView) findViewById(R.id.frame)).setImageResource(R.drawable.val_frames_button_hover);
            ((ImageView) findViewById(R.id.text)).setImageResource(R.drawable.val_text_button);
            ((ImageView) findViewById(R.id.sticker)).setImageResource(R.drawable.val_stickers_button);
            findViewById(R.id.textItem_linarView).setVisibility(View.GONE);
            findViewById(R.id.frame_gallery).setVisibility(View.VISIBLE);
            findViewById(R.id.sticker_gallery).setVisibility(View.GONE);
        } else if (v.getId() == R.id.sticker) {
            // "first_time" reads false until the first sticker tap writes true. That first tap
            // shows the tutorial and hides the ad instead of the gallery; later taps, or
            // close_btn, open the sticker gallery.
            if (preferences.getBoolean("first_time", false)) {
                ((ImageView) findViewById(R.id.sticker)).setImageResource(R.drawable.val_stickers_button_hover);
                ((ImageView) findViewById(R.id.frame)).setImageResource(R.drawable.val_frames_button);
                ((ImageView) findViewById(R.id.text)).setImageResource(R.drawable.val_text_button);
                findViewById(R.id.textItem_linarView).setVisibility(View.GONE);
                findViewById(R.id.frame_gallery).setVisibility(View.GONE);
                findViewById(R.id.sticker_gallery).setVisibility(View.VISIBLE);
                stickerView.bringToFront();
            } else {

                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    editor.putBoolean("first_time", true);
                }
                // commit writes the flag synchronously, so the next tap sees true.
                editor.commit();
                findViewById(R.id.sticker_tutorial).setVisibility(View.VISIBLE);
                adView.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.close_btn) {
            // Closing the tutorial goes straight to the sticker gallery with the sticker icon
            // highlighted.
            findViewById(R.id.sticker_tutorial).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.sticker)).setImageResource(R.drawable.val_stickers_button_hover);
            ((ImageView) findViewById(R.id.frame)).setImageResource(R.drawable.val_frames_button);
            ((ImageView) findViewById(R.id.text)).setImageResource(R.drawable.val_text_button);
            findViewById(R.id.textItem_linarView).setVisibility(View.GONE);
            findViewById(R.id.frame_gallery).setVisibility(View.GONE);
            findViewById(R.id.sticker_gallery).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns true only if the PNG file exists after writing. Any exception is printed and leaves
     * the result as it stood when it was thrown.
     */
    private boolean saveBitmapToSd(Bitmap bitmap) {
        boolean ret = false;
        try {
            boolean ext_media_available = android.os.Environment
                    .getExternalStorageState().equals(
                            android.os.Environment.MEDIA_MOUNTED);
            if (ext_media_available) {
                // Writes into a folder named PhotoCollage at the root of external storage,
                // creating it if needed.
                File root = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "PhotoCollage");
                if (!root.exists()) {
                    root.mkdir();
                }

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ValentineApplyEffectActivity.this);
                // The stored counter names the file and is advanced before writing. For example, a
                // stored 0 gives PhotoCollage0.png and stores 1, so a failed write still uses up
                // that number.
                int fno = preferences.getInt("fno", 0);

                String fname = "PhotoCollage" + fno + ".png";

                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("fno", ++fno);
                editor.commit();

                File imgdir = new File(root.toString(), fname);
                // Set before the write, so onPostExecute can read the path once doInBackground
                // returns.
                savedPath = imgdir.getAbsolutePath();
                FileOutputStream outf = new FileOutputStream(imgdir);
                // The finally block closes the stream even if writing throws; the exception then
                // reaches the outer catch and the method returns false.
                try {
                    outf.write(stream.toByteArray());
                    outf.flush();
                } finally {
                    outf.close();
                }

                if (imgdir.exists()) {
                    ret = true;
                }
                // Scanning happens after ret is set, so a failure in the broadcast still reports
                // success.
                scanMediaFile(savedPath);

            } else {
                // saveBitmapToSd runs in SaveTask's background thread: toast on the main one
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ValentineApplyEffectActivity.this,
                                "You Dont have SD card!!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with a file URI so the media store indexes the new
     * image.
     */
    private void scanMediaFile(String path) {
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(path);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }








    /**
     * Builds the color wheel and the selection view, which must exist before applyEffect,
     * hideToolbars or the tab clicks touch them. It also fills the doodle bar with a swatch, a
     * seek bar and the undo button, all hidden until the paint tab opens.
     */
    public void setupColorViews() {
        // Color picker and paint options
        colorPickerView = new ValentineColorPickerView(context, this);
        selectionView = new ValentineSelectionView(context, screenSize, screenSize, frameData);

        ((LinearLayout) findViewById(R.id.colorpicker)).addView(colorPickerView);
        findViewById(R.id.colorpicker).setVisibility(View.GONE);

        // Example: a screenSize of 1080 gives 216, so the swatch and undo button are 216 by 108 px
        // and the seek bar is 648 by 108 px.
        int chiHeight = screenSize / 5;
        LinearLayout parent = (LinearLayout) findViewById(R.id.doodleItems);
        colorChooserView = new ValentineColorChooserView(context, this, chiHeight, chiHeight / 2);
        // The explicit indices 0 and 1 put the swatch and seek bar ahead of the undo button
        // already inside the layout.
        parent.addView(colorChooserView, 0);
        parent.addView(new ValentineMySeekBar(context, this, chiHeight * 3, chiHeight / 2, 2), 1);
        ImageView undoButton = (ImageView) findViewById(R.id.undo);
        undoButton.setLayoutParams(new LinearLayout.LayoutParams(chiHeight, chiHeight / 2));
        undoButton.setOnClickListener(this);
        parent.setVisibility(View.GONE);
    }

    void initPainting() {
        // Painting is switched on and initialised once, from the first paint tab click.
        paintingView.paintEnabled = true;
        paintingView.initPaint();
    }

    /* Sync the color wheel with the current frame view */
    void syncColorPicker() {
        // Reads the picker position that the frame view holds and marks the wheel active so it
        // responds.
        colorPickerView.setCoordinates(frameView.pickerX, frameView.pickerY);
        Log.i("nik color", "x" + frameView.pickerX + frameView.pickerY);
        colorPickerView.active = true;
    }

    /**
     * Sets the current frame data
     *
     */
    public void setFrameData(FrameData frameData) {

        // Replaces the frame data, resets brightness and color offset, and rebuilds the frame
        // view. The container is cleared first so only one frame view is ever attached.
        this.frameData = frameData;
        colorOffset = 0;
        brightnessScale = 1.0f;

        frameView = new ValentineFrameView(screenWidth, this, this.frameData);

        RelativeLayout canvas = (RelativeLayout) findViewById(R.id.frameView);
        canvas.removeAllViews();
        frameView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        canvas.addView(frameView);
    }

    /**
     * Sets up the image views for the current frame
     */
    public void setupImageViews() {
        // Marks the frame view for redraw, then builds one item per cell with its index. Each cell
        // i takes bitmaps.get(i), so the decoded list must hold at least as many entries as the
        // frame has cells, or get throws IndexOutOfBoundsException.
        frameView.needsRedraw = true;
        frameView.invalidate();
        imageViews = new ArrayList<FrameImageItem>();
        frameCount = frameData.cells.size();

        // Add new views to list
        for (int i = 0; i < frameCount; i++) {
            FrameCell frameCell = frameData.cells.get(i);
            imageViews.add(new FrameImageItem(new ImageView(this), frameCell, i));
        }
        // Set layout configurations
        layoutImageViews(imageViews, frameData);

        // Set Images
        for (int i = 0; i < frameCount; i++) {
            imageViews.get(i).setBitmap(bitmaps.get(i));
        }

    }

    /**
     * Set up the paint view
     */
    public void setupPaintView() {
        // Creates the painting view with no attribute set and style 0, then attaches it to the
        // paint layer.
        paintingView = new ValentinePaintingView(context, null, 0);
        layoutPaintView(null);
    }

    /**
     * Set up the paint view for the current frame
     */
    public void layoutPaintView(
            ArrayList<ValentinePaintingView> paintingViews) {
        // Insets the paint layer by marginPx on every side; with 1080 and 8 it becomes a 1064 px
        // square at offset 8. The painting view inside it is still sized to the full screenSize.
        RelativeLayout canvas = (RelativeLayout) findViewById(R.id.paintview);
        canvas.removeAllViews();
        int margin = (screenSize - marginPx * 2);
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(margin, margin);
        l.setMargins(marginPx, marginPx, marginPx, marginPx);
        canvas.setLayoutParams(l);
        paintingView.setLayoutParams(new RelativeLayout.LayoutParams(screenSize, screenSize));
        canvas.addView(paintingView);
    }

    /**
     * Set up the image view for the current frame
     */
    void layoutImageViews(ArrayList<FrameImageItem> frameImageItems, FrameData data) {
        // Uses the same inset as the paint layer. Each cell is placed by top and left margins
        // taken from its rectangle, so cell coordinates are relative to the inset container. A
        // cell with left 0, top 532 and size 1064 by 532 fills its lower half.
        RelativeLayout canvas = (RelativeLayout) findViewById(R.id.curImageViews);
        canvas.removeAllViews();

        int margin = (screenSize - marginPx * 2);
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(margin, margin);
        l.setMargins(marginPx, marginPx, marginPx, marginPx);
        canvas.setLayoutParams(l);

        for (FrameImageItem item : frameImageItems) {
            FrameCell frame = item.cell;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    frame.getWidth(), frame.getHeight());
            lp.setMargins((int) (frame.rect.left), (int) (frame.rect.top), 0, 0);
            item.imageView.setLayoutParams(lp);

            canvas.addView(item.imageView);

        }
    }

    /**
     * Dispatches the text toolbar buttons by id: edit reopens the editor, and color, font and size
     * each open a dialog.
     */
    public void textClick(View view) {
        if (view.getId() == R.id.edit_btn) {
            findViewById(R.id.done_btn).setBackgroundResource(R.drawable.val_ok_button);

            findViewById(R.id.text_smily_inner_layout).setVisibility(View.VISIBLE);
            EditText editText = (EditText) findViewById(R.id.edit_text);
            editText.setVisibility(View.VISIBLE);
            editText.setTextColor(Color.BLACK);
            editText.setTextSize(32);
            textView.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.color_btn) {
            // Any exception from building the color dialog is logged and the toolbar stays usable.
            try {
                showColorDialog();
            } catch (Exception e) {
                Log.i("check", "textClick " + e);
            }
        } else if (view.getId() == R.id.font_btn) {
            showFontDialog();
        } else if (view.getId() == R.id.size_btn) {
            showTextSizeDialog();
        }
    }

    /**
     * Linking the SV and opacity bars to the picker makes getColor include saturation, value and
     * alpha. OK applies that color to the overlay text; cancel leaves it unchanged.
     */
    private void showColorDialog() {
        final AppCompatDialog dialog = new AppCompatDialog(this,
                R.style.AppCompatAlertDialogStyle);
        dialog.setContentView(R.layout.choose_color_dialog);
        dialog.setTitle("Choose Color");

        final ColorPicker picker = (ColorPicker) dialog
                .findViewById(R.id.picker);
        final SVBar svBar = (SVBar) dialog.findViewById(R.id.svbar);
        final OpacityBar opacityBar = (OpacityBar) dialog
                .findViewById(R.id.opacitybar);
        final Button cancelButton = (Button) dialog
                .findViewById(R.id.cancel_dialog_button);
        Button okButton = (Button) dialog.findViewById(R.id.ok_dialog_button);
        picker.addSVBar(svBar);
        picker.addOpacityBar(opacityBar);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                textView.setTextColor(picker.getColor());
                picker.setOldCenterColor(picker.getColor());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens a fullscreen translucent dialog listing fontNames. A chosen position loads the
     * matching fontFiles asset; Typeface.createFromAsset throws RuntimeException if that asset
     * cannot be loaded.
     */
    void showFontDialog() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.nine_fourth_font_list, null, false);
        ListView listView = (ListView) layout.findViewById(R.id.id_list_view);
        listView.setAdapter(new FontListAdapter(this, fontFiles, fontNames));
        listView.setTextFilterEnabled(true);
        listView.setCacheColorHint(0);
        listView.requestFocus(0);
        final Dialog dialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setTitle("Select Font");
        dialog.setContentView(layout);
        dialog.setCancelable(true);
        WindowManager.LayoutParams wmlp = dialog.getWindow()
                .getAttributes();
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        dialog.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> view, View v, int position,
                                    long id) {

                Typeface face = Typeface.createFromAsset(getAssets(), fontFiles[position]);
                textView.invalidate();
                // Both branches apply the typeface; the hidden case also makes the text visible.
                if (textView.isShown()) {
                    textView.setTypeface(face);
                } else {
                    textView.setTypeface(face);
                    textView.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }

        });
    }

    /**
     * Done hides the editor, shows the text toolbar, hides the keyboard and copies the typed text
     * into the overlay.
     */
    public void smilyBarClick(View view) {

        if (view.getId() == R.id.done_btn) {
            findViewById(R.id.done_btn).setBackgroundResource(R.drawable.val_ok_button);
            findViewById(R.id.text_smily_inner_layout).setVisibility(View.GONE);
            findViewById(R.id.textItem_linarView).setVisibility(View.VISIBLE);
            hideKeyboard(view);
            textView.setText(((EditText) findViewById(R.id.edit_text)).getText());
            textView.invalidate();
            textView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The seek range 0 to 35 is offset by 20, so the stored size of 30 opens at progress 10, and
     * progress 35 gives size 55. Each change is applied to the text at once.
     */
    private void showTextSizeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Adjust Text Size");
        SeekBar seekBar = new SeekBar(this);
        seekBar.setMax(35);
        seekBar.setProgress(textSize - 20);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int size;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                TextView textView = (TextView) findViewById(R.id.text_view);
                // The size is kept in textSize, so the dialog reopens where it was left.
                size = 20 + progress;
                textSize = size;
                // TextView.setTextSize with one argument uses scaled pixels.
                textView.setTextSize(size);
                textView.invalidate();
            }
        });
        builder.setView(seekBar);
        builder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Hides the soft keyboard using the window token of the view that was clicked.
     */
    private void hideKeyboard(View view) {
        if (view != null && ValentineApplyEffectActivity.this != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }



    /**
     * Apply adjustment
     */
    public void applyAdjustment(int adjustType, float adjustValue) {

        // Only stores static values and redraws nothing itself. Type 0 with 50 gives 0.5, with 150
        // clamps to 1.0 and with 20 clamps to 0.3; type 1 with 40 gives 52; type 2 with 100 gives
        // 20. Other types change nothing.
        switch (adjustType) {
            case 0:
                // Clamp to the range 0.3 - 1.0
                brightnessScale = adjustValue / 100;
                if (brightnessScale > 1.0f) {
                    brightnessScale = 1.0f;
                } else if (brightnessScale < 0.3f) {
                    brightnessScale = 0.3f;
                }
                break;
            case 1:
                colorOffset = (int) (adjustValue * 1.3f);
                break;
            case 2:
                opacityValue = adjustValue * 0.2f;
                break;
        }
    }

    /**
     * When pick the color wheel, update the selected color swatch
     */
    public void updateColorFromPicker() {
        // Copies the wheel's color into the shared static field and onto the swatch.
        pickedColorIndex = colorPickerView.getColor();
        colorChooserView.setColor(pickedColorIndex);
    }

    /**
     * Back never finishes the activity directly because super is not called. It hides the sticker
     * tutorial if it is showing, leaves the back bar for the main bar if that bar is up, and
     * otherwise asks before finishing.
     */
    public void onBackPressed() {
        if (findViewById(R.id.sticker_tutorial).getVisibility() == View.VISIBLE) {
            // The tutorial is made invisible, which still keeps its space in the layout, unlike
            // GONE.
            findViewById(R.id.sticker_tutorial).setVisibility(View.INVISIBLE);
        }
        bottomLinearBack = (LinearLayout) findViewById(R.id.bottom_linear_back);
        if (bottomLinearBack.getVisibility() == View.VISIBLE) {
            findViewById(R.id.bottom_linear).setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_linear_back).setVisibility(View.GONE);
            findViewById(R.id.bottom_linear_back).setVisibility(View.GONE);
            findViewById(R.id.gallery).setVisibility(View.GONE);
            findViewById(R.id.frame_gallery).setVisibility(View.GONE);
            findViewById(R.id.sticker_gallery).setVisibility(View.GONE);
            findViewById(R.id.textItem_linarView).setVisibility(View.GONE);
            findViewById(R.id.text_smily_inner_layout).setVisibility(View.GONE);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("All changes will be lost, do u want to continue ?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            ValentineApplyEffectActivity.this.finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                        }
                    });
            builder.create().show();
        }
    }

    @Override
    protected void onDestroy() {
        // The cached source images are deleted when the editor is destroyed. File's constructor
        // throws NullPointerException if the cachePath extra was missing.
        deleteTempFiles();
        adView.destroy();
        super.onDestroy();
        // Only a hint to the runtime; collection is not guaranteed.
        System.gc();
    }

    public void deleteTempFiles() {
        File file = new File(cachePath);
        deleteRecursive(file);
    }

    /**
     * Deletes children before their directory, since File.delete does not remove a directory that
     * still has content.
     */
    static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }


    /**
     * DOODLE is the only value assigned in this class, set when the paint tab opens.
     */
    public static enum PaintMode {
        CHANGEIMAGE, DOODLE, CANCEL
    }

    /**
     * Copies the bitmap's pixels through a memory-mapped temp file into a new
     * bitmap and recycles the original one.
     */
    public static Bitmap remapBitmap(Bitmap bitmap) {
        // Uses a file named temp.tmp at the external storage root and maps rowBytes * height bytes
        // of it. For example, 1000 by 800 ARGB_8888 has 4000 row bytes, which maps 3,200,000
        // bytes. The input bitmap is recycled, so callers must use only the returned copy.
        try {
            // Read bitmap pixels to buffer
            File f = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "temp.tmp");
            RandomAccessFile file = new RandomAccessFile(f, "rw");
            try {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                Bitmap.Config config = bitmap.getConfig();

                FileChannel channel = file.getChannel();
                MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, bitmap.getRowBytes() * h);
                // Copying advances the buffer's position, which is why position(0) is set again
                // before the pixels are read back.
                bitmap.copyPixelsToBuffer(buffer);
                bitmap.recycle();
                System.gc();

                // Write the pixels from buffer to new bitmap
                bitmap = Bitmap.createBitmap(w, h, config);
                buffer.position(0);
                bitmap.copyPixelsFromBuffer(buffer);

                channel.close();
            } finally {
                // Closing the file closes its channel too; the temp file goes on any outcome.
                file.close();
                f.delete();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If opening or mapping the file throws, the input was not yet recycled and comes back
        // unchanged.
        return bitmap;
    }



    /**
     * Writes the captured bitmap on a background thread, then, on the main thread, dismisses the
     * shared progress dialog. On success it opens ValentineShareActivity with the saved path; on
     * failure the user stays in the editor.
     */
    private class SaveTask extends AsyncTask<Void, Integer, Boolean> {

        private Bitmap bitmap;

        public SaveTask(Bitmap image) {
            bitmap = image;
        }


        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean succeeded = false;
            try {
                // Exceptions are caught both here and inside saveBitmapToSd, so doInBackground
                // returns false rather than failing the task.
                succeeded = saveBitmapToSd(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return succeeded;
        }

        @Override
        protected void onPostExecute(Boolean succeeded) {
            super.onPostExecute(succeeded);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The result is boxed from a primitive, so unboxing it cannot meet null.
                if (succeeded) {
                    Intent intent = new Intent(ValentineApplyEffectActivity.this, ValentineShareActivity.class);
                    intent.putExtra("imagePath", savedPath);
                    startActivity(intent);
                    // Finishing takes the editor off the back stack, so leaving the share screen
                    // does not return here.
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
