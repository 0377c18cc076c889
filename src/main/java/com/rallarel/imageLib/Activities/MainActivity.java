/*
 * Builds a picture editor on one screen: a frame or background bitmap in foregroundImage, movable
 * pictures as TouchView children of topLayout, text as CustomTextView children, and a finger-paint
 * layer kept above them. The public View-taking handlers open pickers, grids, the camera preview
 * and dialogs, and onActivityResult routes each returned result by request code into addSticker,
 * addGreetingText or the frame image. Effects, crop and share act on the static selectedSticker,
 * which the stamp gallery sets; effects run on a worker thread guarded by effectInProgress.
 * saveCard encodes every layer into a CardData stored in CardDatabase, and loadCard, reached
 * through onNewIntent, rebuilds the layers from it. Confirmations pass through showConfirmDialog,
 * which dispatches on an action code from 0 to 4.
 */
package com.rallarel.imageLib.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.facebook.ads.AdError;
import com.rallarel.ColorPickerDialog;
import com.rallarel.ColorPickerDialog.ColorPickerListener;
import com.rallarel.gesture.transform.TouchState;
import com.rallarel.gesture.transform.TransformInfo;
import com.rallarel.imageLib.R;
import com.rallarel.imageLib.Main.ShareIntentLauncher;
import com.rallarel.imageLib.Main.MessageHelper;
import com.rallarel.imageLib.Main.EffectProcessor;
import com.rallarel.imageLib.Main.NetworkChecker;
import com.rallarel.imageLib.Main.CameraHelper;
import com.rallarel.imageLib.Main.LayoutCapturer;
import com.rallarel.imageLib.Main.PhotoSaver;
import com.rallarel.imageLib.Main.WallpaperTask;
import com.rallarel.imageLib.Main.ShareImageTask;
import com.rallarel.imageLib.Main.ShareTextTask;
import com.rallarel.imageLib.Main.ShareCardTask;
import com.rallarel.imageLib.Main.AnimationHelper;
import com.rallarel.imageLib.Main.FingerPaintController;
import com.rallarel.imageLib.Main.FilterProcessor;
import com.rallarel.imageLib.Main.EffectApplier;
import com.rallarel.imageLib.Main.UpdateDialog;
import com.rallarel.imageLib.Main.ImageFileLoader;
import com.rallarel.imageLib.Quotes.QuotesActivity;
import com.rallarel.imageLib.adapter.EffectsListAdapter;
import com.rallarel.imageLib.adapter.ShareAdapter;
import com.rallarel.imageLib.adapter.StampAdapter;
import com.rallarel.imageLib.ads.InterstitialManager;
import com.rallarel.imageLib.camera.CameraButtonController;
import com.rallarel.imageLib.customTextView.CustomTextView;
import com.rallarel.imageLib.database.CardDatabase;
import com.rallarel.imageLib.model.BitmapItem;
import com.rallarel.imageLib.model.CardData;
import com.rallarel.imageLib.model.StickerData;
import com.rallarel.imageLib.model.TextItem;
import com.rallarel.imageLib.paint.FingerPaintView;
import com.rallarel.multitouch.StickerItem;
import com.rallarel.multitouch.TouchView;
import com.rallarel.util.BitmapLoader;
import com.rallarel.util.DeviceUtils;
import com.rallarel.velosyscrop.CropActivity;
import com.rallarel.velosyscrop.CropHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;

public class MainActivity extends CropActivity
{

    /**
     * Loads the native "ImageFilters" library once, when the class is first initialized; if
     * loading fails, class initialization fails and no instance can be created.
     */
    static
    {
        System.loadLibrary("ImageFilters");
    }

    /**
     * Static pointer assigned in onCreate, so with several instances it names the most recently
     * created one.
     */
    public static Activity currentActivity;

    /**
     * Used only to measure the drawing area: the pre-draw listener in onCreate copies its measured
     * size into screenWidth and screenHeight.
     */
    private FrameLayout foregroundLayout;
    /**
     * refers to the List of Effects ListView
     */
    public ListView effectsList;
    /***
     * refers to scrollable Gallery of Share button
     */
    private Gallery shareGallery;
    /**
     * refers to scrollable Gallery of stamps
     */
    private Gallery stampGallery;
    /**
     * refers to Camera preview
     */
    public SurfaceView cameraPreview = null;

    /**
     * refers to the frame image shown above the layout
     ***/
    public ImageView foregroundImage;
    /***
     * refers to the main background image
     */
    public ImageView backgroundImage;

    /**
     * Slid in and out to the right by hideAndShowScrollViewButtonsAnimationButtonClickListener,
     * and made visible again on every window focus change.
     */
    public ScrollView buttonsScrollView;

    /**
     * Positioned beside the open list by attachToggleButton; its tag, "hide" or "show", records
     * which slide the next click performs.
     */
    public Button toggleListButton;

    public Button effectsButton;

    public Button framesButton;

    public Button objectsButton;

    public Button setBackgroundButton;

    public Button greetingsTextButton;

    public Button toggleButtonsButton;

    /**
     * Opaque red in ARGB form (alpha 0xFF, red 0xFF); replaced by the color picker in
     * colorChangeButtonClickHandler. Static, so a later instance starts with the last picked
     * color.
     */
    public static int currentColor = 0xFFFF0000;

    /**
     * Position of the last clicked effect in effectsList, or -1 for none; reset to -1 whenever a
     * gallery image arrives or the effects list is reopened.
     */
    public static int selectedEffect = -1;

    /**
     * Gates logging and stack traces; with it false, nearly every catch block in this class stays
     * silent. toMd5, loadCard and viewSavedPicturesButtonClickHandler print stack traces
     * regardless of it.
     */
    public static boolean debugMode = false;

    /**
     * When true, onCreate creates no ad objects, and showInterstitialAd and the frames and
     * stickers buttons skip showing ads.
     */
    public static boolean adsRemoved = false;

    public static boolean stateFlag = false;

    /**
     * Preview of the selected picture, built in effectsButtonClickListener and handed to
     * EffectProcessor; recycled before each rebuild and when a gallery image is picked.
     */
    public Bitmap effectBitmap;

    /**
     * Copy of the asset frame currently shown in foregroundImage, set by loadDefaultFrame and by a
     * frame-grid result (request code 99).
     */
    private Bitmap frameBitmap;

    /**
     * Spinner shown by the effects list while applyEffect works; the worker's UI-thread step
     * dismisses it and sets it back to null.
     */
    private ProgressDialog progressDialog;

    /**
     * interstitial ad manager
     */
    public static InterstitialManager interstitialManager = null;

    /**
     * Counts interstitials actually shown. The frames and stickers buttons only try to show one
     * while it is below 20, so after the twentieth show they open the grid with no ad; the call
     * from onCreate has no such cap.
     */
    public static int interstitialCount = 0;

    /**
     * Read from the is_frame string resource at the end of onCreate. When true, camera, gallery
     * and cutout pictures are added with the foreground flag, which raises the frame image and the
     * stickers over them.
     */
    public static boolean isFrame = false;
    /**
     * True when the show_facebook_ad resource reads "yes" in any case; decides whether onCreate
     * creates the Facebook interstitial and which ad path stickersButtonClickListener takes.
     */
    public static boolean showFacebookAd = false;

    /**
     * Created in onCreate only when ads are not removed and showFacebookAd is set; otherwise it
     * stays null. onDestroy releases it.
     */
    private com.facebook.ads.InterstitialAd facebookInterstitial;

    /**
     * Number of entries under assets/fonts, counted in onCreate; 60 is kept when listing fails.
     */
    public static int fontCount = 60;

    /**
     * Static so it carries across activity instances. Set by the onAdLoaded callback, cleared when stickersButtonClickListener uses the ad.
     */
    private static boolean facebookAdLoaded = false;

    /**
     * Null until the finger-paint button is first pressed. From then on, addSticker and a consumed
     * gallery pick raise it, so drawings stay above newly added pictures.
     */
    private FrameLayout fingerPaintLayout;

    /**
     * Created at most once, when the paint layout is still empty; the undo and redo handlers act
     * on it.
     */
    private FingerPaintView fingerPaintView;

    /**
     * Shows and hides the paint, undo and redo controls, and is handed to each new
     * FingerPaintView.
     */
    private FingerPaintController fingerPaintController;

    /**
     * Supplies the effect previews to EffectsListAdapter; released and replaced each time the
     * effects list is opened, so only one exists at a time.
     */
    private EffectProcessor effectProcessor;

    /**
     * Guards applyEffect: set by an effects-list click and cleared on the UI thread after the
     * effect finishes or fails; clicks in between only show a toast.
     */
    private boolean effectInProgress = false;

    /**
     * Set when the gallery result carries a file path; onWindowFocusChanged consumes it once,
     * after the picker has closed, to add the picture.
     */
    private boolean pendingImagePick = false;

    /**
     * File path from the MediaStore DATA column of the picked image, read when the pending pick is
     * consumed.
     */
    private String imagePath = "";

    /**
     * Set true when a gallery pick is handled, with or without a usable path.
     */
    public boolean backgroundSet;

    /**
     * Immutable copy of topLayout's drawing made by applyCurrentChanges and then shown as the new
     * foreground image.
     */
    public Bitmap snapshotBitmap;

    /**
     * Set after a frame bitmap is placed in foregroundImage.
     */
    private boolean frameLoaded = false;

    /**
     * True while painting is on; each press of the finger-paint button flips it.
     */
    private boolean fingerPaintMode = false;

    /**
     * Measured width of foregroundLayout, 0 until the first pre-draw; used with screenHeight to
     * scale picked gallery images.
     */
    private int screenWidth = 0;

    /**
     * Measured height of foregroundLayout; it also decides where addGreetingText places new text,
     * so text added before measuring lands at 0,0.
     */
    public int screenHeight = 0;

    /**
     * Runs the slide animations for the list toggle and the button-bar toggle.
     */
    private AnimationHelper viewAnimator;

    /**
     * Builds the popup that cameraButtonClickListener shows.
     */
    private CameraButtonController cameraButtonController;

    /**
     * Makes the preview bitmap that effectsButtonClickListener hands to EffectProcessor.
     */
    private FilterProcessor imageFilter = new FilterProcessor();

    /***
     * refers the currently selected touch view
     */
    public static StickerItem selectedSticker;

    /**
     * The share gallery picks its task from which of this and selectedSticker are non-null.
     */
    public TextView selectedText;

    public boolean cropInProgress;

    /**
     * touch overlay
     */
    ArrayList<TouchView> touchViews = null;

    Handler mainHandler = new Handler();

    /**
     * Empty shutter callback; the three camera callbacks are always passed together to
     * takePicture.
     */
    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback()
    {
        public void onShutter()
        {

        }
    };

    /**
     * Receives the raw picture data and ignores it; only the JPEG callback below adds the picture.
     */
    Camera.PictureCallback emptyPictureCallback = new Camera.PictureCallback()
    {
        public void onPictureTaken(byte[] _data, Camera _camera)
        {

        }
    };

    /**
     * this is called when the camera preview has got a picture.
     */

    Camera.PictureCallback pictureTakenCallback = new Camera.PictureCallback()
    {

        // Gets the JPEG bytes, decodes them to a bitmap and adds it as a new layer with
        // bringToFront false, then hides the preview and re-enables the effects and objects
        // buttons.
        public void onPictureTaken(byte[] _data, Camera _camera)
        {
            try
            {
                /* we have a picture from the camera, add it! */
                if (isFrame)
                {
                    // The two branches differ only in the foreground flag, which follows isFrame:
                    // true raises the frame image and stickers above the new picture.
                    addSticker(BitmapFactory.decodeByteArray(_data, 0, _data.length), true, false);
                }
                else
                {
                    addSticker(BitmapFactory.decodeByteArray(_data, 0, _data.length), false, false);
                }

                /* hide the camera preview */
                cameraPreview.setVisibility(View.GONE);

                effectsButton.setEnabled(true);

                objectsButton.setEnabled(true);
            }
            catch (Exception e)
            {
                if (MainActivity.debugMode)
                    e.printStackTrace();
            }
        }
    };

    /**
     * Created in setupCamera; its camera field may be null, so every takePicture call checks it
     * first.
     */
    public CameraHelper cameraHelper;

    /**
     * ***************************************** Activity Lifecycle starts *
     * *************************************
     */

    /**
     * Called when the activity is first launched in life cycle
     * <p/>
     * Sets the layout and wires up the views
     **/
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Everything up to the default frame runs inside one try; a failure anywhere here skips
        // the remaining setup, while isFrame and the default frame below are still handled.
        try
        {
            // Logs the MD5 of the ANDROID_ID setting as 32 upper-case hex digits.
            Log.i("device id=", toMd5(Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID)).toUpperCase());

            setContentView(R.layout.main);

            currentActivity = this;

            String showFbAd = getResources().getString(R.string.show_facebook_ad);

            // Any case of "yes" counts, e.g. "YES" or "Yes"; anything else turns that ad path off.
            if (showFbAd.equalsIgnoreCase("yes"))
            {
                showFacebookAd = true;
            }
            else
            {
                showFacebookAd = false;
            }

            if (!adsRemoved)
            {
                // The manager is static, so only the first instance creates and initializes it;
                // later instances reuse it and try to show an interstitial right away.
                if (interstitialManager == null)
                {
                    interstitialManager = new InterstitialManager(this);

                    interstitialManager.init(true);
                }
                else
                {
                    showInterstitialAd();
                }

                if (showFacebookAd)
                {
                    String facebookUnit = getResources().getString(R.string.facebook_app_unit);
                    // A new interstitial is made per instance, while the loaded flag it sets is
                    // static.
                    facebookInterstitial = new com.facebook.ads.InterstitialAd(this, facebookUnit);

                    // Of these callbacks, only onError (a toast in debug mode) and onAdLoaded (sets
                    // facebookAdLoaded) do anything.
                    facebookInterstitial.setAdListener(new com.facebook.ads.InterstitialAdListener()
                    {

                        public void onInterstitialDisplayed(com.facebook.ads.Ad ad)
                        {
                        }

                        public void onInterstitialDismissed(com.facebook.ads.Ad ad)
                        {
                        }

                        public void onError(com.facebook.ads.Ad ad, AdError error)
                        {
                            if (MainActivity.debugMode)
                                Toast.makeText(MainActivity.this,
                                        "Error: " + error.getErrorMessage(), Toast.LENGTH_LONG)
                                        .show();
                        }

                        public void onAdLoaded(com.facebook.ads.Ad ad)
                        {
                            facebookAdLoaded = true;
                        }

                        public void onAdClicked(com.facebook.ads.Ad ad)
                        {
                        }

                    });

                    // Starts the first load; onAdLoaded sets facebookAdLoaded when it completes.
                    facebookInterstitial.loadAd();
                }
            }

            try
            {
                // The array length becomes fontCount, e.g. 45 font files give 45; a null listing
                // or any failure leaves 60.
                String[] files = this.getAssets().list("fonts");

                fontCount = files.length;
            }
            catch (Exception e)
            {
                fontCount = 60;
            }

            // The flag is cleared as soon as it is seen, so the dialog appears once each time the
            // preference is set to true.
            if (isUpdateAvailable())
            {
                if (MainActivity.debugMode)
                    Log.e("", "APPLICATION UPDATE IS AVAILABLE.");

                clearUpdateFlag();

                // Stays null when the lookup fails or no installer is recorded; either way the
                // longer message is used.
                String installerPackage = null;

                try
                {
                    installerPackage = getPackageManager().getInstallerPackageName(getPackageName());
                }
                catch (Exception e)
                {
                    if (MainActivity.debugMode)
                        e.printStackTrace();
                }

                String installerMessage = "New version of App is available in Google Play Store, please update. To update it, please uninstall first and download from Google play store.";

                // Only the two store installer package names get the short message; the literals
                // come first so a null installer compares false instead of throwing.
                if ("com.android.vending".equals(installerPackage) || "com.google.android.feedback".equals(installerPackage))
                {
                    installerMessage = "New version is available in Google Play Store, please update.";
                }

                UpdateDialog updateDialog = new UpdateDialog();
                updateDialog.show(this, installerMessage);
            }
            else
            {
                if (MainActivity.debugMode)
                    Log.i("", "This is the latest version of the application.");
            }

            // Created before the views are looked up; every FingerPaintView later receives this
            // same controller.
            fingerPaintController = new FingerPaintController(this);

            foregroundLayout = findViewById(R.id.frameLayoutForeground);
            ViewTreeObserver vtPreview = foregroundLayout.getViewTreeObserver();

            // Runs before every draw of the layout but measures only while both sizes are still 0.
            // Each positive measurement is stored; once either size is nonzero the check fails, so
            // later size changes are not picked up. Returning true lets each draw proceed.
            vtPreview.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
            {
                @SuppressWarnings("deprecation")
                @Override
                public boolean onPreDraw()
                {
                    try
                    {

	                    /* Setting the width and height */

                        if ((screenWidth == 0) && (screenHeight == 0))
                        {
                            int height = foregroundLayout.getMeasuredHeight();
                            int width = foregroundLayout.getMeasuredWidth();

                            if (height > 0)
                            {
                                screenHeight = height;
                            }

                            if (width > 0)
                            {
                                screenWidth = width;
                            }

                            if (MainActivity.debugMode)
                                Log.e("length", "Height: " + screenHeight + " Width: " + screenWidth);
                        }
                    }
                    catch (Exception e)
                    {
                        if (MainActivity.debugMode)
                            e.printStackTrace();
                    }

                    return true;
                }
            });

            foregroundImage = findViewById(R.id.imageViewFrames);

            effectsList = findViewById(R.id.listViewEffects);

            // An effect needs a selected picture and no effect already running. The spinner cannot
            // be cancelled, so the user waits for applyEffect's worker thread to dismiss it.
            effectsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id)
                {
                    try
                    {
                        if (selectedSticker == null)
                        {
                            new MessageHelper().showMessage(MainActivity.this,
                                    "Please select image and try again.");
                        }
                        else if (!effectInProgress)
                        {
                            effectInProgress = true;

                            selectedEffect = position;

                            progressDialog = new ProgressDialog(MainActivity.this);
                            progressDialog.setCancelable(false);
                            progressDialog.setCanceledOnTouchOutside(false);

                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.setMessage("Please wait...\nEffect is getting applied");

                            progressDialog.show();

                            // applyEffect returns at once; the effect and the dialog dismissal
                            // finish on its worker thread and then the UI thread.
                            applyEffect(position);

                            backgroundImage.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(),
                                    "Effect is already getting applied. Please wait",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception e)
                    {
                        if (MainActivity.debugMode)
                            e.printStackTrace();
                    }
                }
            });

            effectsButton = findViewById(R.id.buttonEffects);
            framesButton = findViewById(R.id.buttonFrames);
            objectsButton = findViewById(R.id.buttonObjects);

            setBackgroundButton = findViewById(R.id.buttonSetBackground);

            setBackgroundButton.setEnabled(true);

            greetingsTextButton = findViewById(R.id.buttonGreetingsText);

            toggleListButton = findViewById(R.id.buttonHideAndShowListViewAnimation);
            buttonsScrollView = findViewById(R.id.scrollViewButtons);
            toggleButtonsButton = findViewById(R.id.buttonHideAndShowScrollViewButtonsAnimation);

            viewAnimator = new AnimationHelper(getApplicationContext());

            cameraButtonController = new CameraButtonController(this);

            topLayout = findViewById(R.id.relativeLayoutTop);

            stampGallery = findViewById(R.id.galleryStamp);

            // Selecting a stamp first clears selectedSticker and redraws every sticker view, so
            // the old selection redraws with nothing selected, then selects and raises the clicked
            // item.
            stampGallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id)
                {
                    try
                    {
                        selectedSticker = null;

                        invalidateStickers();

                        selectedSticker = stampAdapter.items.get(position);

                        // A sticker is simply raised. A cutout is raised, then the frame image and
                        // every sticker are raised after it, so the cutout ends above other
                        // cutouts but under the frame and the stickers.
                        if (selectedSticker.isSticker)
                        {
                            selectedSticker.view.bringToFront();

                        }
                        else
                        {

                            selectedSticker.view.bringToFront();
                            foregroundImage.bringToFront();
                            bringStickersToFront();

                        }

                        selectedSticker.view.invalidate();
                    }
                    catch (Exception e)
                    {
                        if (MainActivity.debugMode)
                            e.printStackTrace();
                    }
                }
            });

            stampAdapter = new StampAdapter(getApplicationContext());
            stampGallery.setAdapter(stampAdapter);

            shareGallery = findViewById(R.id.galleryShare);

            // Four cases: only a picture selected shares it with ShareImageTask, only text with
            // ShareTextTask, neither shows a prompt, and both selected goes to
            // ShareIntentLauncher. position is the tapped entry of shareGallery.
            shareGallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id)
                {
                    try
                    {
                        if (selectedSticker != null && selectedText == null)
                        {
                            new ShareImageTask(MainActivity.this, position)
                                    .execute();
                        }
                        else if (selectedText != null && selectedSticker == null)
                        {
                            new ShareTextTask(MainActivity.this, position).execute();
                        }
                        else if (selectedText == null && selectedSticker == null)
                        {
                            new MessageHelper().showMessage(
                                    MainActivity.this,
                                    "Please select image / sticker / text you want to share and try again.");
                        }
                        else
                        {
                            new ShareIntentLauncher(
                                    MainActivity.this, position).launch();
                        }
                    }
                    catch (Exception e)
                    {
                        if (MainActivity.debugMode)
                            e.printStackTrace();
                    }
                }
            });

            shareAdapter = new ShareAdapter(getApplicationContext());
            shareGallery.setAdapter(shareAdapter);

            // Looked up only if nothing has assigned it yet.
            if (backgroundImage == null)
            {
                backgroundImage = findViewById(R.id.imageViewBackground);

                backgroundImage.setVisibility(View.VISIBLE);
            }

            // Wires the preview click to takePicture and creates cameraHelper.
            setupCamera();

            b.a.a.a_2 builder = new b.a.a.a_2(this);
            builder.a(1);
            builder.b(5);

            alertDialog = builder.a();
        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }

        // Outside the try above, so isFrame is set and the default frame loaded even when the
        // setup failed part way.
        String frame = getResources().getString(R.string.is_frame);

        if (frame.equalsIgnoreCase("yes"))
        {
            isFrame = true;
        }
        else
        {
            isFrame = false;
        }

        // Clears both images and shows entry 1 of the frames listing.
        loadDefaultFrame();

    }

    /**
     * Called when the activity is ending
     **/

    @Override
    protected void onDestroy()
    {
        // Non-null only when onCreate created the interstitial.
        if (facebookInterstitial != null)
            facebookInterstitial.destroy();
        super.onDestroy();
    }

    /**
     * to convert string into md5
     *
     * @param s
     * @return
     */
    public String toMd5(String s)
    {
        // Returns "" when MD5 is unavailable; otherwise 32 lower-case hex digits, two per digest
        // byte. The input is encoded with the platform default charset.
        String digest = "";

        try
        {
            MessageDigest digester = MessageDigest.getInstance("MD5");

            digester.update(s.getBytes());

            byte[] messageDigest = digester.digest();

            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < messageDigest.length; i++)
            {
                // Masking turns the signed byte into 0 to 255 before formatting, e.g. byte -1
                // becomes 255 and prints "ff"; %02x pads 10 to "0a".
                hexString.append(String.format("%02x", 0xFF & messageDigest[i]));

            }

            digest = hexString.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }

        return digest;

    }

    /**
     * A new intent reaching this running activity may carry CARD_NUMBER; a missing extra gives 0,
     * which loadCard ignores.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        long cardNumber = intent.getLongExtra("CARD_NUMBER", 0);
        loadCard(cardNumber);
    }

    private void loadCard(long cardNo)
    {
        // Card number 0 means none, so nothing is cleared or loaded; a card that is not found also
        // leaves the current layers untouched.
        if (cardNo != 0)
        {
            try
            {

                // Reads with the same 1 that saveCard passes to CardDatabase.saveCard.
                CardData cardToEdit = CardDatabase.getInstance(getApplicationContext()).getCard(cardNo, 1);
                if (cardToEdit != null)
                {
                    // Existing text and pictures are removed first, so the card replaces the
                    // current layers instead of adding to them.
                    removeTextViews();
                    clearStickers();

	    	    /* get component counts */

                    int textsCount = cardToEdit.textItems != null ? cardToEdit.textItems.size() : 0;
                    // A null list counts as 0 items, so the loops below skip it.
                    int placedStickerCount = cardToEdit.stickers != null ? cardToEdit.stickers.size() : 0;
                    int cutoutCount = cardToEdit.cutouts != null ? cardToEdit.cutouts.size() : 0;

                        /* load background */

                    foregroundImage.setImageBitmap(null);

                    // The saved background is the encoded foreground bitmap that saveCard stored,
                    // so it goes back into foregroundImage.
                    Bitmap bitmap = BitmapLoader.decode(cardToEdit.background);

                    foregroundImage.setImageBitmap(bitmap);

                        /* load text elements */

                    for (int i = 0; i < textsCount; i++)
                    {
                        TextItem textItem = cardToEdit.textItems.get(i);
                        // Empty text entries are skipped on load, as the text dialog adds none.
                        if (textItem.text.length() > 0) /* sanity check */ {
                            addText(textItem.text, textItem.left, textItem.top, textItem.color, textItem.size, textItem.fontName);
                        }
                    }

                        /* load placed stickers */
                    StickerData placedItem;
                    for (int i = 0; i < placedStickerCount; i++)
                    {
                        placedItem = cardToEdit.stickers.get(i);
                        // Saved stickers come back with bringToFront true, which sets the sticker
                        // flag again, so a later save puts them back in stickers.
                        addPlacedSticker(BitmapLoader.decode(placedItem.image), placedItem.transform, false, true);
                    }

                        /* load cutouts */

                    BitmapItem cutoutItem;
                    for (int i = 0; i < cutoutCount; i++)
                    {
                        cutoutItem = cardToEdit.cutouts.get(i);

                        Bitmap cutoutBitmap = BitmapLoader.decode(cutoutItem.image);

                        // Saved cutouts come back with bringToFront false; the foreground choice
                        // follows isFrame, as for camera and gallery pictures.
                        if (isFrame)
                        {
                            addSticker(cutoutBitmap, cutoutItem.transform, true, false);
                        }
                        else
                        {
                            addSticker(cutoutBitmap, cutoutItem.transform, false, false);
                        }
                    }

                    // Forces a fresh layout and redraw after all children are added.
                    topLayout.invalidate();
                    topLayout.requestLayout();
                }
            }
            catch (Exception exp)
            {
                exp.printStackTrace();
            }
        }

    }

    /**
     * overring the back key press event
     **/

    @Override
    public void onBackPressed()
    {
        // Confirming runs action 2, which opens MoreApps and finishes this activity; declining
        // just closes the dialog.
        try
        {
            showConfirmDialog("Sure to Exit from App?", 2);
        }
        catch (Exception e)
        {
            try
            {
                if (MainActivity.debugMode)
                    e.printStackTrace();

            }
            catch (Exception e1)
            {
                if (MainActivity.debugMode)
                    e1.printStackTrace();

            }
        }

    }

    /**
     * sharing the image to a specific package
     *
     * @param packageName
     */
    @SuppressLint("NewApi")
    public void shareToPackage(String packageName)
    {

        try
        {
            // temp1.png in the app's private files directory is exposed through a FileProvider
            // whose authority is the package name plus ".fileprovider"; that authority has to
            // match the provider declared for the app.
            Uri imageFileUri = FileProvider.getUriForFile(this,
                    getPackageName() + ".fileprovider", getFileStreamPath("temp1.png"));

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(android.content.Intent.EXTRA_TEXT, "Hello");
            share.putExtra(Intent.EXTRA_STREAM, imageFileUri);
            share.setType("image/png");
            // The read grant lets the receiving app open the content URI without its own storage
            // permission.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Limits the send to one package; if no activity accepts it, the
            // ActivityNotFoundException shows a toast.
            share.setPackage(packageName);

            try
            {
                startActivity(Intent.createChooser(share, "Share sticker"));
            }
            catch (ActivityNotFoundException exp)
            {
                Toast.makeText(getApplicationContext(),
                        "Whatsapp is not installed.", Toast.LENGTH_SHORT)
                        .show();
            }

        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }

    }

    /**
     * called when windows focus is changed
     **/
    public void onWindowFocusChanged(boolean hasFocus)
    {

        super.onWindowFocusChanged(hasFocus);

        try
        {
            // Runs on every focus change, gained or lost. A pending gallery pick is consumed once:
            // the file goes through ImageFileLoader.loadScaled with the measured size and is added
            // as a layer with bringToFront false.
            if (pendingImagePick == true)
            {
                pendingImagePick = false;

                /* a image from the gallery, add it! */
                if (isFrame)
                {
                    addSticker(ImageFileLoader.loadScaled(imagePath, screenWidth,
                            screenHeight), true, false);
                }
                else
                {
                    addSticker(ImageFileLoader.loadScaled(imagePath, screenWidth,
                            screenHeight), false, false);
                }

                // Keeps drawings above the newly added picture.
                if (fingerPaintLayout != null)
                    fingerPaintLayout.bringToFront();

                effectsButton.setEnabled(true);

                backgroundSet = true;

                // A new picture starts with no effect chosen.
                selectedEffect = -1;

                if (cameraPreview != null)
                    cameraPreview.setVisibility(View.GONE);

                cameraUnavailable = false;

                setBackgroundButton.setEnabled(true);
            }

            // Restored on every focus change, pending pick or not, and text views are raised over
            // the layers.
            buttonsScrollView.setVisibility(View.VISIBLE);
            bringTextViewsToFront();
            bringTextViewsToFront();
            topLayout.invalidate();
        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }

    }

    /**
     * ***************************************** Activity Lifecycle ends *
     * ************************************
     */

    public StampAdapter stampAdapter;
    /**
     * Fills shareGallery; its positions are passed to the share tasks.
     */
    public ShareAdapter shareAdapter;
    /**
     * The list last passed to attachToggleButton; the list toggle slides this view.
     */
    public ListView animatedListView;

	/* Layout related */

    /**
     * overhead layout
     **/
    public RelativeLayout topLayout;

    /* check the status of camera preview */
    public boolean cameraUnavailable = false;
    /**
     * Built fresh in saveCard and filled by captureThumbnail and the layer loops; set back to null
     * after saving, so it is non-null only during saveCard.
     */
    CardData cardData = null;

    /**
     * Set by the share and final-picture handlers; onResume clears it and deletes temp.jpg.
     */
    private boolean tempFileCreated = false;

    /**
     * brings all stickers to the front
     */
    public void bringStickersToFront()
    {
        // Walks stampAdapter.items in list order and raises each sticker, so the last sticker in
        // the list ends on top; cutouts keep their place.
        try
        {
            for (int i = 0; i < stampAdapter.items.size(); i++)
            {
                StickerItem item = stampAdapter.items.get(i);

                if (item.isSticker)
                {

                    item.view.bringToFront();

                }
            }
        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }

    }

    /**
     * shows the TextViews in its order created
     */

    public void bringTextViewsToFront()
    {
        // Raises each CustomTextView child so text draws over pictures and the frame. Failures are
        // swallowed even in debug mode.
        try
        {
            for (int i = 0; i < topLayout.getChildCount(); i++)
            {
                View view = topLayout.getChildAt(i);

                if (view != null)
                    if (view instanceof CustomTextView)
                        view.bringToFront();

            }

            topLayout.invalidate();
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Redraws every item in stampAdapter so a selection change shows on all of them.
     */
    public void invalidateStickers()
    {
        try
        {

            for (int i = 0; i < stampAdapter.items.size(); i++)
            {
                StickerItem item = stampAdapter.items.get(i);

                item.view.invalidate();
            }
        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }

    }

    /**
     * Loads entry position of the assets/frames listing. An index outside the listing, or a
     * failed open, returns null. The stream is closed in finally, and a close failure surfaces as
     * the declared IOException.
     */
    private WeakReference<Bitmap> loadFrame(int position, int width, int height)
            throws IOException
    {

        // position indexes the array returned by list("frames"), e.g. 1 opens its second entry.
        // Callers call get() on the result immediately.
        InputStream ims = null;
        try
        {
            String[] array = this.getAssets().list("frames");

            String file = "frames" + File.separator + array[position];
            ims = this.getAssets().open(file);
            return new WeakReference<Bitmap>(BitmapFactory.decodeStream(ims));
        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }
        finally
        {
            // free resources
            if (ims != null)
            {
                ims.close();
                ims = null;
            }
        }
        return null;

    }

    /**
     * Same lookup in assets/objects, e.g. position 0 opens the first entry; returns null on any
     * failure, which makes the caller's get() throw into its catch.
     */
    private WeakReference<Bitmap> loadObject(int position, int width, int height)
    {
        WeakReference<Bitmap> weakRefBitmap = null;

        try
        {
            String[] array = this.getAssets().list("objects");
            String file = "objects" + File.separator + array[position];
            InputStream ims = this.getAssets().open(file);
            weakRefBitmap = new WeakReference<Bitmap>(
                    BitmapFactory.decodeStream(ims));
            ims.close();
        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }

        return weakRefBitmap;
    }

    /**
     * Makes the four tempView_ views visible; called after a frame is shown or after a gallery
     * result without a path.
     */
    private void showTempViews()
    {
        try
        {
            findViewById(R.id.tempView_left).setVisibility(View.VISIBLE);
            findViewById(R.id.tempView_Right).setVisibility(View.VISIBLE);
            findViewById(R.id.tempView_Above).setVisibility(View.VISIBLE);
            findViewById(R.id.tempView_Below).setVisibility(View.VISIBLE);

        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }

    }

    /**
     * applies the effect for the image at the given index in another thread
     *
     * @param index
     */
    public void applyEffect(final int index)
    {
        // The worker thread reads the static selectedSticker when it runs, not when applyEffect
        // was called. The old effect bitmap is recycled, then a new one is built from
        // originalBitmap, so effects never stack: choosing effect 3 then effect 5 yields effect 5
        // on the original picture.
        try
        {
            new Thread(new Runnable()
            {

                public void run()
                {
                    try
                    {
                        EffectApplier aEffectApplier = new EffectApplier();

                        if ((selectedSticker.effectBitmap != null)
                                && !selectedSticker.effectBitmap.isRecycled())
                        {
                            selectedSticker.effectBitmap.recycle();
                            selectedSticker.effectBitmap = null;
                        }

                        try
                        {
                            // Throwable is caught so that even an OutOfMemoryError still reaches
                            // the UI step below.
                            selectedSticker.effectBitmap = aEffectApplier
                                    .apply(getApplicationContext(),
                                            selectedSticker.originalBitmap, index);
                        }
                        catch (Throwable e)
                        {
                            // A failed effect leaves the picture as it was; the dialog still
                            // closes and the flag is cleared below.
                            if (MainActivity.debugMode)
                                e.printStackTrace();
                        }

                        // Views and the dialog must be touched on the UI thread, so the finishing
                        // steps are posted there.
                        runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                try
                                {
                                    // Redraws the picture so its new effect bitmap shows.
                                    selectedSticker.view.invalidate();

                                    if (cameraPreview != null)
                                        cameraPreview.setVisibility(View.GONE);

                                    if ((progressDialog != null)
                                            && progressDialog.isShowing())
                                    {
                                        progressDialog.dismiss();
                                        progressDialog = null;
                                    }

                                    // Requests a collection after the old bitmap was dropped; the
                                    // flag is cleared last, so a new effect can start only after
                                    // the dialog is gone.
                                    System.gc();
                                    effectInProgress = false;
                                }
                                catch (Exception e)
                                {
                                    if (MainActivity.debugMode)
                                        e.printStackTrace();
                                }
                            }
                        });
                    }
                    catch (Exception e)
                    {
                        if (MainActivity.debugMode)
                            e.printStackTrace();
                    }
                }
            }).start();
        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }
    }

    /**
     * ***************************************** button handlers starts *
     * *******************************
     */

    /**
     * Loads the Image from the Gallery of device , called when you click Image
     * button
     **/

    public void galleryImageLoaderButtonClickListener(View v)
    {
        try
        {
            // Request code 0 routes the chosen image back through onActivityResult.
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(photoPickerIntent, 0);
        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }
    }

    /**
     * gets the image selected from the gallery/ text selected from quotes
     * activity
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        try
        {
            // Each branch needs RESULT_OK and data; the request codes are 0 gallery, 90 quotes, 1
            // nothing, 99 frame grid and 98 object grid.
            if ((requestCode == 0) && (resultCode == Activity.RESULT_OK)
                    && (data != null))
            {
                String imagePath = null;
                Uri imageUri = data.getData();

                // Maps the content URI to a file path through the MediaStore DATA column; the
                // cursor is closed in finally even when reading fails.
                String[] filePath = { MediaStore.Images.Media.DATA };
                Cursor cursor = this.getContentResolver().query(imageUri,
                        filePath, null, null, null);
                try
                {
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePath[0]);

                    imagePath = cursor.getString(columnIndex);
                }
                finally
                {
                    if ((cursor != null) && !cursor.isClosed())
                        cursor.close();
                }

                // The preview was built from the previous picture, so it is freed now.
                if ((effectBitmap != null) && !effectBitmap.isRecycled())
                {
                    effectBitmap.recycle();
                    effectBitmap = null;
                }

                if (MainActivity.debugMode)
                    Log.v("", "m_imageViewForeground screen width = "
                            + screenWidth + " height = " + screenHeight);

                selectedEffect = -1;

                if (cameraPreview != null)
                    cameraPreview.setVisibility(View.GONE);

                cameraUnavailable = false;

                // With a path, adding waits for onWindowFocusChanged; without one no picture is
                // added, but the effects button is enabled and the temp views are shown.
                if (imagePath != null)
                {
                    pendingImagePick = true;
                    this.imagePath = imagePath;

                }
                else
                {
                    effectsButton.setEnabled(true);

                    backgroundSet = true;
                    showTempViews();
                }
            }
            else if ((requestCode == 90) && (resultCode == Activity.RESULT_OK)
                    && (data != null))
            {
                // The quotes screen returns its text in "greetings_text", which becomes a new text
                // layer.
                Bundle bundle = data.getExtras();
                String quotesText = bundle.getString("greetings_text");

                addGreetingText(quotesText);
            }

            else if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)
                    && (data != null))
            {

            }
            else if ((requestCode == 99) && (resultCode == Activity.RESULT_OK)
                    && (data != null))
            {
                // Both images are cleared before the index check, so an id of 0 leaves both empty.
                foregroundImage.setImageBitmap(null);
                backgroundImage.setImageBitmap(null);

                Bundle bundle = data.getExtras();
                int resIndex = bundle.getInt("id");

                // Index 0 is never loaded as a frame from this result. Objects (code 98) accept
                // index 0.
                if (resIndex != 0)
                {

                    // If loading failed, the null result throws here and the outer catch ends
                    // handling.
                    frameBitmap = Bitmap.createBitmap(loadFrame(resIndex,
                            foregroundImage.getWidth(),
                            foregroundImage.getHeight()).get());

                    try
                    {
                        foregroundImage.setImageBitmap(frameBitmap);
                        frameLoaded = true;
                        showTempViews();
                    }
                    catch (Exception e)
                    {

                    }

                }

            }
            else if ((requestCode == 98) && (resultCode == Activity.RESULT_OK)
                    && (data != null))
            {

                Bundle bundle = data.getExtras();
                int resIndex = bundle.getInt("id");

                // Any non-negative id adds the object as a picture with the sticker flag; a failed
                // load is swallowed.
                if (resIndex >= 0)
                {
                    try
                    {
                        addSticker(
                                loadObject(resIndex,
                                        foregroundImage.getWidth(),
                                        foregroundImage.getHeight()).get(),
                                false, true);
                    }
                    catch (Exception e)
                    {

                    }
                }

            }
        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();

        }

    }

    /**
     * Greeting-text dialog; set back to null when either of its buttons dismisses it.
     */
    private Dialog textDialog;

    /**
     * Assigned at the end of the try block in onCreate.
     */
    private AlertDialog alertDialog;

    /**
     * Index into the frames listing used by loadDefaultFrame; 1 means its second entry.
     */
    final int initialFrameId = 1;

    private void loadDefaultFrame()
    {
        // Clears both images, then shows the default frame; any failure leaves them empty.
        foregroundImage.setImageBitmap(null);
        backgroundImage.setImageBitmap(null);

        try
        {

            frameBitmap = Bitmap.createBitmap(loadFrame(initialFrameId,
                    foregroundImage.getWidth(), foregroundImage.getHeight())
                    .get());

            foregroundImage.setImageBitmap(frameBitmap);
            frameLoaded = true;

            showTempViews();
        }
        catch (Exception e)
        {

        }
    }

    public void effectsButtonClickListener(View v)
    {

        try
        {
            // Needs a selected picture. Otherwise enables the frame and object buttons, shows the
            // effects list with its toggle button, resets selectedEffect and rebuilds the preview
            // from the picture's original bitmap.
            if (selectedSticker == null)
            {

                new MessageHelper().showMessage(MainActivity.this,
                        "Please choose an image and try again.");

            }
            else
            {
                framesButton.setEnabled(true);

                objectsButton.setEnabled(true);

                effectsList.setVisibility(View.VISIBLE);
                attachToggleButton(effectsList);

                selectedEffect = -1;

                if ((effectBitmap != null) && !effectBitmap.isRecycled())
                {
                    effectBitmap.recycle();
                    effectBitmap = null;
                }

                effectBitmap = imageFilter
                        .createPreview(selectedSticker.originalBitmap);

                // Only one EffectProcessor lives at a time; the old one is released before the new
                // preview gets its own.
                if (effectProcessor != null)
                {
                    effectProcessor.release();
                    effectProcessor = null;
                }

                effectProcessor = new EffectProcessor(
                        getApplicationContext(), effectBitmap);

                // The adapter draws the list entries from the processor built on the preview.
                EffectsListAdapter effectsListViewAdapter = new EffectsListAdapter(
                        getApplicationContext(), effectProcessor);

                effectsList.setAdapter(effectsListViewAdapter);
            }

        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }

    }

    public void framesButtonClickListener(View v)
    {
        try
        {

            // Opens the grid with 99 both as the "code" extra and as the request code, so the
            // choice returns to the frame branch of onActivityResult; an interstitial may show
            // first while under the cap of 20.
            Intent intent = new Intent(getApplicationContext(),
                    ImageGridLayoutActivity.class);

            intent.putExtra("code", 99);

            if (!adsRemoved && interstitialCount < 20)
                showInterstitialAd();

            startActivityForResult(intent, 99);

        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }

    }

    public void blurFramesButtonClickListener(View v)
    {
        try
        {
            // Confirming runs action 4, which blurs whatever bitmap foregroundImage holds; the
            // wording only reflects isFrame.
            String message = isFrame ? "Sure to blur Frame?" : "Sure to blur Background?";
            showConfirmDialog(message, 4);
        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }
    }

    /**
     * Blurs the bitmap passed to execute on a background thread and shows the result in
     * foregroundImage on the UI thread, with its own progress dialog in between.
     */
    @SuppressLint("NewApi")
    private class BlurTask extends AsyncTask<Bitmap, Void, Bitmap>
    {
        /**
         * Belongs to the task and is separate from the activity's field of the same name.
         */
        private ProgressDialog progressDialog;

        private Bitmap blurredBitmap;

        /**
         * Runs off the UI thread; only the first argument is used.
         */
        @Override
        protected Bitmap doInBackground(Bitmap... s)
        {
            return blurBitmap(s);
        }

        @Override
        protected void onPostExecute(Bitmap result)
        {
            showBlurResult(result);
        }

        /**
         * Runs on the UI thread before doInBackground.
         */
        @Override
        protected void onPreExecute()
        {
            try
            {
                progressDialog = new ProgressDialog(MainActivity.this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage("Applying Blur... Please Wait");
                progressDialog.show();
            }
            catch (Exception e)
            {
                if (MainActivity.debugMode)
                    e.printStackTrace();
            }
        }

        /**
         * Runs on the UI thread; a null result from a failed blur clears the foreground image.
         */
        protected void showBlurResult(Bitmap result)
        {
            try
            {
                foregroundImage.setImageBitmap(null);
                foregroundImage.setImageBitmap(result);

                if ((blurredBitmap != null) && !blurredBitmap.isRecycled())
                {
                    blurredBitmap.recycle();
                    blurredBitmap = null;
                }

                if ((this.progressDialog != null)
                        && this.progressDialog.isShowing())
                {
                    this.progressDialog.dismiss();
                    this.progressDialog = null;
                }
            }
            catch (Exception e)
            {
                if (MainActivity.debugMode)
                    e.printStackTrace();
            }
        }

        protected Bitmap blurBitmap(Bitmap... bitmap)
        {
            // Stays null when BitmapLoader.blur throws, and that null is what the task returns.
            Bitmap blurredBitmap = null;

            try
            {
                blurredBitmap = BitmapLoader.blur(
                        bitmap[0], 1.0F, 35);
            }
            catch (Exception e)
            {
                if (MainActivity.debugMode)
                    e.printStackTrace();
            }

            return blurredBitmap;
        }

    }

    public void hideAndShowListViewAnimationButtonClickListener(View v)
    {
        // Tag "hide" means the list is shown: list and button slide out and the tag becomes
        // "show"; the next click slides both back in and restores "hide".
        try
        {
            if (toggleListButton.getTag().equals("hide"))
            {
                toggleListButton.setTag("show");
                viewAnimator.slideOutLeft(animatedListView);
                viewAnimator.slideOutLeft(toggleListButton);
            }
            else
            {
                toggleListButton.setTag("hide");
                viewAnimator.slideInLeft(toggleListButton);
                viewAnimator.slideInLeft(animatedListView);
            }
        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();

        }

    }

    public void attachToggleButton(ListView listView)
    {
        RelativeLayout.LayoutParams layoutParams;
        try
        {
            // Remembers the list for the toggle handler and places the toggle button at the
            // bottom, right of the list, wrapped to its content.
            animatedListView = listView;

            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, listView.getId());
            toggleListButton.setLayoutParams(layoutParams);
            toggleListButton.setVisibility(View.VISIBLE);

        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }

    }

    public void hideAndShowScrollViewButtonsAnimationButtonClickListener(View v)
    {
        try
        {
            // Same scheme with the tags the other way round: "show" means the buttons are visible,
            // so the click slides them out to the right and sets "hide".
            if (toggleButtonsButton.getTag().equals("show"))
            {
                toggleButtonsButton.setTag("hide");
                viewAnimator.slideOutRight(buttonsScrollView);
                viewAnimator.slideOutRight(toggleButtonsButton);
            }
            else
            {
                toggleButtonsButton.setTag("show");
                viewAnimator.slideInRight(toggleButtonsButton);
                viewAnimator.slideInRight(buttonsScrollView);
            }
        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();

        }

    }

    public void stickersButtonClickListener(View v)
    {
        try
        {
            // On the Facebook path an ad that is not loaded starts loading on each press. If one
            // is loaded and the cap of 20 is not reached, it is shown, the flag cleared and the
            // next ad requested; otherwise no ad appears. The other path uses showInterstitialAd.
            // The grid then opens with code 98.
            if (showFacebookAd && !facebookAdLoaded) facebookInterstitial.loadAd();

            Intent intent = new Intent(getApplicationContext(),
                    ImageGridLayoutActivity.class);

            intent.putExtra("code", 98);

            if (!adsRemoved && interstitialCount < 20)
            {
                if (showFacebookAd)
                {
                    if (facebookAdLoaded)
                    {
                        facebookAdLoaded = false;
                        facebookInterstitial.show();
                        facebookInterstitial.loadAd();
                    }
                }
                else
                {
                    showInterstitialAd();
                }

            }

            startActivityForResult(intent, 98);

        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();

        }

    }

    private void setupCamera()
    {
        try
        {
            // The preview surface acts as the shutter: a click takes a picture when cameraHelper
            // holds a camera, otherwise it sets cameraUnavailable and shows a message. Either way
            // the background image is shown and the background, frame and object buttons are
            // enabled.
            cameraPreview = findViewById(R.id.surfaceView);
            cameraPreview.setOnClickListener(new View.OnClickListener()
            {

                public void onClick(View v)
                {
                    try
                    {
                        cameraUnavailable = false;

                        if (cameraHelper != null && cameraHelper.camera != null)
                        {
                            cameraHelper.camera.takePicture(shutterCallback,
                                    emptyPictureCallback, pictureTakenCallback);
                        }
                        else
                        {
                            cameraUnavailable = true;
                            new MessageHelper().showMessage(MainActivity.this,
                                    "Camera is not available. Please restart.");
                        }

                        backgroundImage.setVisibility(View.VISIBLE);

                        setBackgroundButton.setEnabled(true);
                        framesButton.setEnabled(true);
                        objectsButton.setEnabled(true);

                    }

                    catch (Exception e)
                    {
                        if (MainActivity.debugMode)
                            e.printStackTrace();
                    }
                }
            });

            // Created after the click listener is set on the same preview.
            cameraHelper = new CameraHelper(this, cameraPreview);
            cameraHelper.getTypeOfCamerasAvailable();
        }

        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }
    }

    public void cameraButtonClickListener(View v)
    {
        try
        {
            // A new popup is built on each press and anchored to the pressed view.
            cameraButtonController.createPopup();
            cameraButtonController.popup.show(v);
        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }
    }

    private void addText(String text, int top, int left, int color, float size, String fontName)
    {
        try
        {
            // Builds a text layer from saved values with a fresh view id, then adds it to
            // topLayout.
            CustomTextView textView = new CustomTextView(this);

            // View.generateViewId exists from API 17; older devices get an id from
            // DeviceUtils.generateId.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            { /* View.generateViewId() needs API 17 */
                textView.setId(DeviceUtils.generateId());
            }
            else
            {
                textView.setId(View.generateViewId());
            }

            textView.setMainActivity(this);
            textView.setControlPosition(left, top);
            textView.setTextColor(color);
            textView.setTextSize(size);
            textView.setFontName(fontName);
            textView.setText(text);

            topLayout.addView(textView);
            topLayout.invalidate();
            topLayout.requestLayout();
        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }

    }

    /**
     * add a new sticker
     *
     * @param bitmap     : image
     * @param foreground : true if the image is in foreground
     */
    @SuppressLint("InlinedApi")
    public void addSticker(Bitmap bitmap, boolean foreground, boolean bringToFront)
    {
        // Each picture gets its own TouchView filling topLayout, appended to touchViews in add
        // order, which is the order saveCard saves in. With foreground true, the frame image and
        // stickers are raised over the new view and its sticker flag is left as TouchView set it;
        // otherwise bringToFront decides the flag. The paint layer is raised last.
        try
        {
            TouchView touchView = new TouchView(this);

            if (touchViews == null)
                touchViews = new ArrayList<TouchView>(0);

            RelativeLayout.LayoutParams sourceTouchViewParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            touchView.setImage(bitmap);

            touchViews.add(touchView);
            topLayout.addView(touchView, sourceTouchViewParams);

            if (foreground)
            {
                foregroundImage.bringToFront();
                bringStickersToFront();
            }
            else if (bringToFront)
            {
                touchView.item.isSticker = true;
            }
            else
            {
                touchView.item.isSticker = false;
            }

            if (fingerPaintLayout != null)
                fingerPaintLayout.bringToFront();

            topLayout.invalidate();
            topLayout.requestLayout();
        }

        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }

    }

    /**
     * add a new sticker
     *
     * @param bitmap     : image
     * @param foreground : true if the image is in foreground
     */
    @SuppressLint("InlinedApi")
    public void addSticker(Bitmap bitmap, TransformInfo info, boolean foreground, boolean bringToFront)
    {
        // Same as the other addSticker, except the saved TransformInfo is applied through an
        // active TouchState before the view is added, restoring the saved transform.
        try
        {
            TouchView touchView = new TouchView(this);

            if (touchViews == null)
                touchViews = new ArrayList<TouchView>(0);

            RelativeLayout.LayoutParams sourceTouchViewParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            touchView.setImage(bitmap);
            TouchState pointState = new TouchState();
            pointState.isActive = true;
            touchView.applyTransform(touchView.item, info, pointState);

            touchViews.add(touchView);
            topLayout.addView(touchView, sourceTouchViewParams);

            if (foreground)
            {
                foregroundImage.bringToFront();
                bringStickersToFront();
            }
            else if (bringToFront)
            {
                touchView.item.isSticker = true;
            }
            else
            {
                touchView.item.isSticker = false;
            }

            if (fingerPaintLayout != null)
                fingerPaintLayout.bringToFront();

            topLayout.invalidate();
            topLayout.requestLayout();
        }

        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }

    }

    /**
     * adds a sticker restored from a saved card
     */
    private void addPlacedSticker(Bitmap bitmap, TransformInfo info, boolean foreground, boolean bringToFront)
    {
        // Saved stickers go through the transform-taking addSticker.
        addSticker(bitmap, info, foreground, bringToFront);
    }

    private void removeTextViews()
    {
        // Removes every CustomTextView child of topLayout; errors are swallowed.
        try
        {
            // Backwards, so a removal does not shift the next child past the index.
            for (int i = topLayout.getChildCount() - 1; i >= 0; i--)
            {
                View view = topLayout.getChildAt(i);

                if (view != null)
                    if (view instanceof CustomTextView)
                        topLayout.removeView(view);

            }
        }
        catch (Exception e)
        {

        }
    }

    private void clearStickers()
    {
        // Removes every TouchView from topLayout, empties touchViews and stampAdapter, and frees
        // the selected picture's effect bitmap; errors are swallowed.
        try
        {
            if (touchViews != null)
                for (int i = 0; i < touchViews.size(); i++)
                {
                    TouchView sourceView = touchViews.get(i);
                    topLayout.removeView(sourceView);
                }

            if (touchViews != null)
                for (int i = 0; i < touchViews.size(); i++)
                {
                    TouchView sourceView = touchViews.get(i);
                    topLayout.removeView(sourceView);
                }

            touchViews.clear();
            stampAdapter.clearItems();
            stampAdapter.clearItems();
            stampAdapter.notifyDataSetChanged();

            if ((selectedSticker != null) && (selectedSticker.effectBitmap != null)
                    && !selectedSticker.effectBitmap.isRecycled())
            {
                selectedSticker.effectBitmap.recycle();
                selectedSticker.effectBitmap = null;
            }
        }
        catch (Exception e)
        {

        }
    }

    public void applyChangesButtonClickListener(View v)
    {
        // Confirming runs action 0, which flattens all layers into one image through
        // applyCurrentChanges.
        showConfirmDialog("Changes will be lost.\n\nSave Template first!!\nStill want to apply changes?", 0);
    }

    public void saveCard()
    {

        // Saves every layer as one CardData: thumbnail first, then each TouchView in add order,
        // then each text view in child order, then the foreground bitmap as background, with the
        // current time as timestamp.
        try
        {
            cardData = new CardData();

            if (cardData != null)
            {
                // Runs after cardData is created, since captureThumbnail writes into it.
                captureThumbnail();

                if (touchViews != null)
                {
                    cardData.stickers.clear();

                    for (int i = 0; i < touchViews.size(); i++)
                    {
                        TouchView sourceView = touchViews.get(i);

                        TransformInfo info = new TransformInfo();
                        // Reads the current transform and bitmap; loadCard applies the same
                        // transform when it restores the layer.
                        sourceView.readTransform(sourceView.item, info);
                        Bitmap bitmap = sourceView.item.getCurrentBitmap();

                        StickerData stickerData = new StickerData();
                        BitmapItem cutoutData = new BitmapItem();

                        try
                        {
                            // The sticker flag splits pictures: flagged ones go to stickers, the
                            // rest to cutouts, matching how loadCard restores each list.
                            if (sourceView.item.isSticker) // sticker
                            {
                                stickerData.image = BitmapLoader.encode(bitmap);
                                stickerData.transform = info;
                                cardData.stickers.add(stickerData);

                            }
                            else // cutout
                            {
                                cutoutData.image = BitmapLoader.encode(bitmap);
                                cutoutData.transform = info;
                                cardData.cutouts.add(cutoutData);
                            }

                        }
                        catch (Exception e)
                        {
                            if (MainActivity.debugMode)
                                e.printStackTrace();

                        }

                    }
                }

                // Every CustomTextView child becomes a TextItem with its text, font, bounds, color
                // and size.
                for (int i = 0; i < topLayout.getChildCount(); i++)
                {
                    View view = topLayout.getChildAt(i);

                    if (view != null)
                    {
                        if (view instanceof CustomTextView)
                        {
                            TextItem textData = new TextItem();

                            textData.text = ((CustomTextView) view).getText();
                            textData.fontName = ((CustomTextView) view).getFontName();

                            textData.left = ((CustomTextView) view).getControlLeft();
                            textData.top = ((CustomTextView) view).getControlTop();
                            textData.height = ((CustomTextView) view).getControlHeight();
                            textData.width = ((CustomTextView) view).getControlWidth();
                            textData.color = ((CustomTextView) view).getTextColor();
                            textData.size = ((CustomTextView) view).getTextSize();

                            cardData.textItems.add(textData);

                        }
                    }
                }

                // The foreground must hold a BitmapDrawable; anything else throws into the outer
                // catch and no card is saved.
                BitmapDrawable foregroundDrawable = (BitmapDrawable) foregroundImage.getDrawable();
                Bitmap foregroundBitmap = foregroundDrawable.getBitmap();

                cardData.background = BitmapLoader.encode(foregroundBitmap);
                Calendar calendar = Calendar.getInstance();
                cardData.setTimestamp(calendar.getTimeInMillis());

                // Stored with 1, the same value loadCard reads with.
                CardDatabase cDatabase = CardDatabase.getInstance(getApplicationContext());
                cDatabase.saveCard(1, cardData);

                /* clear the object for next save */
                cardData = null;
            }
        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }

    }

    public void applyCurrentChanges()
    {

        final LayoutCapturer screenCapture;
        Bitmap snapshot;

        // Flattens all layers: hideTextControls runs, topLayout is captured, every picture and
        // text view and the frame are removed, and the capture becomes the new foreground, so the
        // earlier layers can no longer be moved on their own.
        backgroundImage.setVisibility(View.VISIBLE);

        hideTextControls();

        backgroundImage.refreshDrawableState();
        screenCapture = new LayoutCapturer(this);
        screenCapture.prepare();

        topLayout.setDrawingCacheEnabled(true);
        snapshot = topLayout.getDrawingCache();
        // Copied before the drawing cache is disabled, since disabling lets the view drop its
        // cache bitmap; the copy lives on as snapshotBitmap.
        snapshotBitmap = snapshot.copy(
                Bitmap.Config.ARGB_8888, false);

        topLayout.invalidate();

        topLayout.setDrawingCacheEnabled(false);

        if (touchViews != null)
            for (int idx = 0; idx < touchViews.size(); idx++)
            {
                TouchView sourceView = touchViews.get(idx);
                topLayout.removeView(sourceView);
            }

        try
        {
            if (foregroundImage != null)
            {
                foregroundImage.setImageBitmap(null);
            }
        }
        catch (Exception e)
        {

        }

        try
        {
            // Backwards, so a removal does not shift the next child past the index.
            for (int idx = topLayout.getChildCount() - 1; idx >= 0; idx--)
            {
                View view = topLayout.getChildAt(idx);

                if (view != null)
                    if (view instanceof CustomTextView)
                        topLayout.removeView(view);

            }
        }
        catch (Exception e)
        {

        }

        System.gc();

        Toast.makeText(this.getApplicationContext(),
                "Current changes applied.", Toast.LENGTH_SHORT).show();

        // Paired with the prepare call made before the capture.
        screenCapture.restore();

        // Empties the adapter of picture items; their views were removed above.
        stampAdapter.clearItems();
        stampAdapter.clearItems();
        stampAdapter.notifyDataSetChanged();

        try
        {
            if (foregroundImage != null)
            {
                foregroundImage.setImageBitmap(snapshotBitmap);
            }
        }
        catch (Exception e)
        {

        }

        if ((snapshot != null) && (!snapshot.isRecycled()))
            snapshot.recycle();

    }

    public void savePicturebuttonClickListener(View v)
    {
        // Confirming runs action 3, which calls savePicture.
        showConfirmDialog("Sure to save Creation?", 3);
    }

    public void savePicture()
    {
        // takePicture only starts an asynchronous capture, so the card and photo saved below are
        // made before that picture arrives. The card goes to the database, then PhotoSaver saves
        // the photo.
        try
        {
            hideTextControls();

            // Retried only when an earlier preview click found no camera and one is now present.
            if (cameraUnavailable && cameraHelper != null && cameraHelper.camera != null)
            {
                cameraUnavailable = false;

                cameraHelper.camera.takePicture(shutterCallback,
                        emptyPictureCallback, pictureTakenCallback);
            }
            else if (MainActivity.debugMode)
            {
                Log.i("",
                        "camera preview not running in savePicturebuttonClickListener()");
            }

            saveCard();

            PhotoSaver saver = new PhotoSaver(this);
            saver.savePhoto();

        }

        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }

    }

    public void setWallpaperButtonClickListener(View v)
    {
        try
        {
            // Confirming runs action 1, which starts WallpaperTask.
            showConfirmDialog("Sure to set Current Card as Wallpaper?", 1);
        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();

        }
    }

    /**
     * Stores a quarter-size thumbnail of topLayout, encoded by BitmapLoader, in cardData; e.g. a
     * 1080x1920 layout gives 270x480. cardData must be non-null. The scaled
     * bitmap is recycled after encoding.
     */
    public void captureThumbnail()
    {
        // Text is put in its hideTextControls state first so the thumbnail matches the other
        // captures. Integer division rounds down, e.g. a 1081x1921 layout gives 270x480.
        hideTextControls();

        LayoutCapturer screenCapture = new LayoutCapturer(this);
        screenCapture.prepare();
        topLayout.requestLayout();
        topLayout.invalidate();
        topLayout.setDrawingCacheEnabled(true);
        final Bitmap snapshot = topLayout.getDrawingCache();

        Bitmap thumbnail = BitmapLoader.scale(snapshot, snapshot.getWidth() / 4,
                snapshot.getHeight() / 4);

        cardData.thumbnail = BitmapLoader.encode(thumbnail);

        if ((thumbnail != null) && !thumbnail.isRecycled())
        {
            thumbnail.recycle();
        }
    }

    public void sharePicturebuttonClickListener(View v)
    {
        try
        {
            hideTextControls();

            // Sharing needs NetworkChecker to report a connection. tempFileCreated is set so
            // onResume deletes temp.jpg when the user comes back, and ShareCardTask does the rest.
            if (new NetworkChecker().isConnected(getApplicationContext(), 0))
            {
                if (cameraUnavailable && cameraHelper != null && cameraHelper.camera != null)
                {
                    cameraUnavailable = false;

                    cameraHelper.camera.takePicture(shutterCallback,
                            emptyPictureCallback, pictureTakenCallback);
                }
                else if (MainActivity.debugMode)
                {
                    Log.i("",
                            "camera preview not running in sharePicturebuttonClickListener()");
                }

                tempFileCreated = true;
                new ShareCardTask(this).execute();
            }
            else
            {
                if (MainActivity.debugMode)
                {
                    Log.w("", "Internet is not present.");
                }
                new MessageHelper().showMessage(MainActivity.this,
                        "INTERNET may not present, please try again.");
            }

        }

        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }
    }

    public void hideTextControls()
    {
        // Called before each capture (apply, thumbnail, save, share and final picture), so text
        // views are drawn in the same state each time.
        try
        {
            for (int i = 0; i < topLayout.getChildCount(); i++)
            {
                View view = topLayout.getChildAt(i);

                if (view != null) if (view instanceof CustomTextView)
                    ((CustomTextView) view).setEditMode(true);
            }
        }
        catch (Exception e)
        {

        }
    }

    public void finalPicturebuttonClickListener(View v)
    {
        try
        {
            // Writes the current composition to private temp.jpg and opens FinalCardActivity with
            // its file URI in the "imagePath" extra.
            if (cameraUnavailable && cameraHelper != null && cameraHelper.camera != null)
            {
                cameraUnavailable = false;

                cameraHelper.camera.takePicture(shutterCallback,
                        emptyPictureCallback, pictureTakenCallback);
            }
            else if (MainActivity.debugMode)
            {
                Log.i("",
                        "camera preview not running in sharePicturebuttonClickListener()");
            }

            // Set before the file exists, so onResume deletes temp.jpg after the user returns from
            // FinalCardActivity.
            tempFileCreated = true;

            hideTextControls();
            Bitmap snapshot;

            RelativeLayout layout;

            try
            {
                layout = findViewById(R.id.relativeLayoutTop);
                final LayoutCapturer screenCapture = new LayoutCapturer(
                        this);

                screenCapture.prepare();
                // Turning the cache off then on discards any old cache, so getDrawingCache builds
                // one from the current state.
                layout.setDrawingCacheEnabled(false);
                layout.setDrawingCacheEnabled(true);
                snapshot = layout.getDrawingCache();
                try
                {
                    FileOutputStream stream = openFileOutput("temp.jpg",
                            Context.MODE_PRIVATE);
                    // JPEG at quality 100; JPEG has no alpha channel, so transparent areas are
                    // stored opaque.
                    snapshot.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    stream.flush();
                    stream.close();
                }
                catch (Exception e)
                {
                    if (MainActivity.debugMode)
                        e.printStackTrace();
                }

		  	    /* release resources */

                try
                {

                    layout.setDrawingCacheEnabled(false);
                    screenCapture.restore();

                    if ((snapshot != null) && !snapshot.isRecycled())
                    {
                        snapshot.recycle();
                    }

                    // A file URI is used because the receiving activity belongs to this app.
                    Uri imageFileUri = Uri.fromFile(getFileStreamPath("temp.jpg"));

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.putExtra("imagePath", imageFileUri);
                    intent.setClass(getApplicationContext(),
                            FinalCardActivity.class);

                    startActivity(intent);
                }
                catch (Exception e)
                {
                    if (MainActivity.debugMode)
                        e.printStackTrace();
                }

            }
            catch (Exception e)
            {
                if (MainActivity.debugMode)
                    e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }

    }

    public void cropImage(Bitmap sourceBitmap)
    {

        try
        {
            // Only one crop at a time: the flag is set here and a second call only shows a toast.
            // The crop layout is shown and CropHandler gets a mutable copy of the bitmap.
            if (!cropInProgress)
            {
                cropInProgress = true;
                ViewGroup mainLayout = findViewById(R.id.crop_layout);
                mainLayout.setVisibility(View.VISIBLE);
                new CropHandler(this, this, sourceBitmap.copy(sourceBitmap.getConfig(), true));
            }
            else
            {
                Toast.makeText(getApplicationContext(), "Work in progress", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }

    }

    /**
     * shows the dialog for enter greetings text
     *
     * @param v
     */
    public void textButtonClickListener(View v)
    {
        try
        {

            // Builds a fresh dialog on each press; back and outside touches do not close it, only
            // its two buttons.
            textDialog = new Dialog(this);

            textDialog.setCancelable(false);
            textDialog.setCanceledOnTouchOutside(false);

            // Must come before setContentView, as the platform requires for window features.
            textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            textDialog.setContentView(R.layout.enter_text_dialog);

            final AutoCompleteTextView textInput = textDialog.findViewById(R.id.textview_auto_text);

            // Suggestions come from the auto_text_suggestions array resource.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.single_textview,
                    getResources().getStringArray(R.array.auto_text_suggestions));

            textInput.setAdapter(adapter);

            // Every touch opens the suggestion list; returning false lets normal touch handling
            // continue, so the field still takes focus and places the cursor.
            textInput.setOnTouchListener(new View.OnTouchListener()
            {
                public boolean onTouch(View v, MotionEvent event)
                {
                    try
                    {
                        textInput.showDropDown();
                    }
                    catch (Exception e)
                    {
                        if (MainActivity.debugMode)
                            e.printStackTrace();
                    }
                    return false;
                }
            });

            // Picking a suggestion closes the list; the field itself fills in the choice.
            textInput.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> parent, View v, int position, long i)
                {
                    try
                    {
                        textInput.dismissDropDown();
                    }
                    catch (Exception e)
                    {
                        if (MainActivity.debugMode)
                            e.printStackTrace();
                    }
                }
            });

            Button okButton = textDialog.findViewById(R.id.ok_but);
            okButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // Empty input adds nothing, but the dialog still closes.
                        if (textInput.getText().length() != 0)
                        {

                            addGreetingText(textInput.getText().toString());
                        }

                        if ((textDialog != null) && textDialog.isShowing())
                        {
                            textDialog.dismiss();
                            textDialog = null;
                        }
                    }
                    catch (Exception e)
                    {
                        if (MainActivity.debugMode)
                            e.printStackTrace();
                    }
                }
            });
            Button cancelButton = textDialog.findViewById(R.id.cancel_but);
            cancelButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    try
                    {
                        if ((textDialog != null) && textDialog.isShowing())
                        {
                            textDialog.dismiss();
                            textDialog = null;
                        }
                    }
                    catch (Exception e)
                    {
                        if (MainActivity.debugMode)
                            e.printStackTrace();
                    }
                }
            });

            textDialog.show();
        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }

    }

    /**
     * crop listener
     **/
    public void cropButtonClickListener(View v)
    {
        // Crops the effect bitmap when one exists and is not recycled, else the original; either
        // way an ARGB_8888 copy is passed on.
        try
        {
            if (selectedSticker == null)
            {
                new MessageHelper().showMessage(MainActivity.this,
                        "Please select image and try again.");
            }
            else
            {
                if ((selectedSticker.effectBitmap != null)
                        && !selectedSticker.effectBitmap.isRecycled())
                {
                    cropImage(selectedSticker.effectBitmap.copy(Bitmap.Config.ARGB_8888, false));

                }
                else
                {
                    cropImage(selectedSticker.originalBitmap.copy(Bitmap.Config.ARGB_8888, false));
                }

            }
        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }

    }

    /**
     * ***************************************** button handlers ends *
     * *********************************
     */

    private void addGreetingText(String text)
    {
        // Both coordinates come from screenHeight, e.g. a height of 1600 gives left 400 and top
        // 320; the text is red, size 20, in fonts/font10.ttf. Unlike addText it sets no view id.
        try
        {
            CustomTextView textView = new CustomTextView(this);
            textView.setMainActivity(this);
            textView.setControlPosition(screenHeight / 4, screenHeight / 5);
            textView.setTextColor(Color.RED);
            textView.setTextSize(20);
            textView.setFontName("fonts/font10.ttf");
            textView.setText(text);
            topLayout.addView(textView);
        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }

    }

    /**
     * shows the quotes screen
     **/
    public void greetingsTextButtonClickListener(View v)
    {

        try
        {
            // Request code 90 brings the chosen text back through onActivityResult.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClass(getApplicationContext(), QuotesActivity.class);
            startActivityForResult(intent, 90);

        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }

    }


    /**
     * finger drawing
     *
     * @param v
     */
    public void fingerPaintButtonClickListener(View v)
    {
        try
        {
            // The first press turns painting on: the paint view is created once, when its layout
            // is empty, then enabled, and the undo or redo button appears only when its history
            // list is non-empty. The next press disables painting and hides the controls, hiding
            // undo and redo only when shown.
            if (fingerPaintMode == false)
            {
                fingerPaintMode = true;
                fingerPaintLayout = findViewById(
                        R.id.frameLayoutFingerPaint);

                if (fingerPaintLayout.getChildCount() == 0)
                {
                    fingerPaintView = new FingerPaintView(
                            getApplicationContext(), fingerPaintController);
                    fingerPaintLayout.addView(fingerPaintView);
                }

                fingerPaintView.paintEnabled = true;

                fingerPaintController.showPaintControls();

                if (fingerPaintView.paths.size() != 0)
                {
                    fingerPaintController.showUndoButton();
                }

                if (fingerPaintView.undonePaths.size() != 0)
                {
                    fingerPaintController.showRedoButton();
                }

            }
            else
            {
                fingerPaintMode = false;

                fingerPaintView.paintEnabled = false;

                fingerPaintController.hidePaintControls();

                if (fingerPaintController.undoButtonShown == true)
                {
                    fingerPaintController.hideUndoButton();
                }

                if (fingerPaintController.redoButtonShown == true)
                {
                    fingerPaintController.hideRedoButton();
                }

            }

            // Raised in both cases so the paint layer stays above the other layers.
            if (fingerPaintLayout != null)
                fingerPaintLayout.bringToFront();
        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }

    }

    public void undoCanvasButtonClickHandler(View v)
    {
        // Before painting is first turned on the view is null, and the call fails silently in the
        // catch.
        try
        {
            fingerPaintView.undo();
        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }

    }

    public void redoCanvasButtonClickHandler(View v)
    {
        // Redo counterpart of the undo handler, with the same null case.
        try
        {
            fingerPaintView.redo();
        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }

    }

    public void colorChangeButtonClickHandler(View v)
    {
        try
        {
            // The picker opens at currentColor; a pick replaces it and a cancel leaves it as it
            // was.
            ColorPickerDialog cpd = new ColorPickerDialog(this, currentColor,
                    new ColorPickerListener() {

                        @Override
                        public void onColorPicked(ColorPickerDialog dialog,
                                             int color) {
                            currentColor = color;
                        }

                        @Override
                        public void onCancel(ColorPickerDialog dialog) {

                        }
                    });

            cpd.show();
        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }

    }

    /**
     * return true if the 'isApplicationUpdateAvailable' flag is set at shared
     * preference.
     *
     * @return
     */
    private boolean isUpdateAvailable()
    {
        // Reads IS_APPLICATION_UPDATE_AVAILABLE from the WISH_GREETING_CARD_PREF preferences; a
        // missing key or any failure gives false.
        boolean updateAvailable = false;

        try
        {
            SharedPreferences preferences = getApplicationContext()
                    .getSharedPreferences(
                            "WISH_GREETING_CARD_PREF",
                            Context.MODE_PRIVATE);
            updateAvailable = preferences.getBoolean("IS_APPLICATION_UPDATE_AVAILABLE", false);
        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }

        return updateAvailable;
    }

    /**
     * remove the 'isApplicationUpdateAvailable' flag from shared preference.
     */
    private void clearUpdateFlag()
    {
        // Writes false rather than removing the key, which reads the same through
        // isUpdateAvailable; commit writes synchronously, so the flag is stored before onCreate
        // goes on.
        try
        {
            SharedPreferences sharedPreferences = getSharedPreferences(

                    "WISH_GREETING_CARD_PREF",
                    Context.MODE_PRIVATE);

            SharedPreferences.Editor aEditor = sharedPreferences.edit();

			/* change it to false. */
            aEditor.putBoolean("IS_APPLICATION_UPDATE_AVAILABLE", false);

			/* save changes. */
            aEditor.commit();

        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();

        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        try
        {
            // Runs when returning from the share or final screen; deletes temp.jpg once per
            // flagged creation, so the file does not outlast the visit.
            if (tempFileCreated)
            {
                tempFileCreated = false;

                File possibleFile = getFileStreamPath("temp.jpg");

                if (possibleFile != null)
                {
                    if (possibleFile.exists())
                    {
                        possibleFile.delete();
                    }
                }
            }

        }
        catch (Exception e)
        {
            if (MainActivity.debugMode) e.printStackTrace();
        }

    }

    /**
     * Show interstitial ad
     **/

    public void showInterstitialAd()
    {
        // Shows only an interstitial that has finished loading; the counter rises only on an
        // actual show, so calls with nothing loaded do not count toward the cap of 20.
        try
        {
            if (!adsRemoved && interstitialManager != null && interstitialManager.adHolder != null)
            {

                if (interstitialManager.adHolder.interstitial.isLoaded())
                {
                    interstitialManager.adHolder.interstitial.show();
                    interstitialCount++;
                }
            }

        }
        catch (Exception e)
        {
            if (MainActivity.debugMode)
                e.printStackTrace();
        }

    }

    /**
     * starts the SavedCardsActivity class
     **/

    public void viewSavedPicturesButtonClickHandler(View v)
    {
        try
        {
            // Opens the saved-cards screen without expecting a result.
            Intent intent = new Intent(getApplicationContext(),
                    SavedCardsActivity.class);

            startActivity(intent);

        }
        catch (Exception e)
        {
            try
            {
                e.printStackTrace();
            }
            catch (Exception e1)
            {
                if (MainActivity.debugMode)
                    e1.printStackTrace();
            }
        }

    }

    void showConfirmDialog(String msg, final int actionCode)
    {
        // One dialog serves every confirmation. The positive area dismisses it and runs the action
        // for actionCode: 0 flattens layers, 1 sets the wallpaper, 2 opens MoreApps and finishes,
        // 3 saves, 4 blurs the foreground bitmap. The negative area cancels with no action.
        final Dialog dialog = new Dialog(this);
        // Must precede setContentView, as for the text dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alert);

        TextView alertText = dialog.findViewById(R.id.dialog_alert);
        TextView alertMessage = dialog.findViewById(R.id.alert_message);

        Typeface appFont = Typeface.createFromAsset(getAssets(), "fonts/font21.ttf");
        alertText.setTextSize(20);
        alertText.setTypeface(appFont, Typeface.BOLD);
        alertText.setText(getResources().getString(R.string.alert));

        alertMessage.setTypeface(appFont);
        alertMessage.setText(msg);

        LinearLayout positiveLayout = dialog.findViewById(R.id.alert_positive);

        positiveLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                v.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoom));
                dialog.dismiss();
                if (actionCode == 0)
                    applyCurrentChanges();
                else if (actionCode == 1) new WallpaperTask(MainActivity.this).execute();
                else if (actionCode == 2)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(getApplicationContext(), MoreApps.class);
                    startActivity(intent);
                    finish();
                }
                else if (actionCode == 3) savePicture();
                else if (actionCode == 4)
                {
                    // Blurs the bitmap currently shown, whether the frame or a flattened snapshot.
                    Bitmap blurImage = ((BitmapDrawable) foregroundImage.getDrawable()).getBitmap();

                    BlurTask blurTask = new BlurTask();

                    blurTask.execute(blurImage);
                }
            }
        });
        LinearLayout negativeLayout = dialog.findViewById(R.id.alert_negative);
        negativeLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(final View v)
            {
                dialog.cancel();
            }
        });

        // Sized from the screen: pixels[0] is the width and pixels[1] the height. The dialog is
        // three quarters wide, e.g. 1080 gives 810; codes 1 to 4 take a third of the height, e.g.
        // 1920 gives 640, while code 0 gets four fifths of the width, e.g. 864.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());

        int widthPixels = 0;
        int[] pixels;
        DeviceUtils deviceUtils = new DeviceUtils();
        pixels = deviceUtils.getScreenSize(this);
        widthPixels = pixels[0];
        lp.width = widthPixels - widthPixels / 4;
        if (actionCode == 1 || actionCode == 2 || actionCode == 3 || actionCode == 4)
        {
            lp.height = pixels[1] / 3;
        }
        else
        {
            lp.height = widthPixels - widthPixels / 5;
        }

        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white_semi_transparent_color)));
        dialog.getWindow().setAttributes(lp);
    }

}
