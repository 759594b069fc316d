/*
 * Runs a themed title-card editor: it previews animated title and description text over a
 * background image with music, then renders the card to a video. The card exists twice. layout1
 * plays view Animations for the on-screen preview, with particles in starLayer1. layout2 runs
 * AnimatorSets that CaptureFramesTask grabs ten frames at a time; SaveFramesTask writes them to
 * the temp folder as anim0.jpg onward, and the animators are paused while it writes. Every text,
 * size, font, colour or shadow edit goes through reloadPreview, which discards the frames and
 * restarts the capture one second later. Once frameIndex reaches 60 and Done has been pressed,
 * prepareOutput saves the logo layer and starts CreateVideoTask. saveVideo then either adds the
 * logo with AddLogoTask or calls encodeVideo, which merges the music in with AddAudioTask.
 */
package com.pelnovel.video.editor.maker.music;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import listeners.DragTouchListener;
import common.AppStrings;

import media.tasks.AddAudioTask;
import media.tasks.AddLogoTask;
import media.tasks.CreateVideoTask;
import ui.adapters.FontAdapter;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelnovel.video.editor.maker.music.bajarangisoft_splash.bajarangisoft_FirstSplashActivity;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

/**
 * Reads the theme name from its intent extra and the card texts from AppStrings. onResume starts
 * the frame capture, and CopyMusicTask starts the first on-screen preview once the music file is
 * copied.
 */
public class bajarngisoft_EditPreviewActivity extends AppCompatActivity 
{
    /**
     * copyStreamToFile sets musicPath after CopyMusicTask copies the bundled track, and
     * prepareMusic and encodeVideo read it. imagePath is the background that startPreview and
     * restartPreview load into the two cards.
     */
    public static String musicPath, imagePath;

    /**
     * Public static, so reachable without an activity instance; topImage sits in the on-screen
     * card and bottomImage in the captured card.
     */
    public static RoundedImageView topImage, bottomImage;
    /**
     * saveDone becomes true when the last capture round finishes and stops onPause and cleanupTemp
     * from deleting the frames. saveRequested records a Done press, so prepareOutput runs as soon
     * as capture completes.
     */
    public static boolean saveDone, saveRequested;
    /**
     * When non-null, saveVideo sends the temp video through AddLogoTask; onActivityResult replaces
     * it with a square copy scaled to the screen.
     */
    public static Bitmap logoBitmap;
    /**
     * Filled by CaptureFramesTask on a background thread and read by SaveFramesTask on another,
     * hence the synchronized wrapper; it holds one round of at most ten bitmaps and is cleared
     * before each round.
     */
    static List<Bitmap> frames = Collections.synchronizedList(new ArrayList<Bitmap>());
    /**
     * View animations for the on-screen texts, picked per theme by startPreview.
     */
    Animation titleAnim, descAnim;
    /**
     * Property animators for the layout2 texts, picked per theme by restartPreview and paused
     * between capture rounds so the timeline does not advance while frames are written.
     */
    AnimatorSet titleAnimator, descAnimator;
    /**
     * mainHandler holds the four-second auto-stop and restartHandler the delayed restart from
     * reloadPreview. starHandler1 drives the particle loops on starLayer1, which stopPreview ends,
     * and starHandler2 those on starLayer2, which cleanupTemp and capture completion end.
     */
    Handler mainHandler = new Handler();
    Handler restartHandler = new Handler();
    Handler starHandler1 = new Handler();
    Handler starHandler2 = new Handler();
    /**
     * One player reused across previews; stopPreview resets it to the idle state so prepareMusic
     * can set a data source again, and onDestroy releases it.
     */
    MediaPlayer mediaPlayer;
    String logoPath;
    Typeface fontTypeface;
    /**
     * File names from the "Font Style" asset folder, indexed by theme in applyTheme; fontFiles
     * below comes from the separate "font_style" folder and is indexed by list position in the
     * font dialog.
     */
    String[] fontStyles;
    ImageLoader imageLoader;
    String[] fontFiles;
    SaveFramesTask saveFramesTask;
    /**
     * colorPreview, and previewText in the next line, are bound each time showShadowDialog opens;
     * showColorDialog in shadow mode writes to them, so that mode needs the shadow dialog open.
     */
    ImageView logoImage, colorPreview;

    TextView headerTitle, titleTab, descTab, sizeText, previewText;
    ImageView backButton, doneButton;
    EditText textInput;

    TextView titleText1,descText1,titleText2,descText2;

    /**
     * Request codes for the three picker screens; onActivityResult acts only on requestLogo.
     */
    final int requestBackground = 111;
    final int requestMusic = 222;
    final int requestLogo = 333;

    ImageView playPauseButton;
    /**
     * layout2 is the card captured into frames, logoLayout the layer captured into logo.png, and
     * starLayer1 and starLayer2 the particle layers of the preview card and the captured card.
     */
    RelativeLayout layout2, logoLayout, starLayer1, starLayer2;

    int screenWidth, screenHeight;

    LinearLayout editLayout, sizeLayout;
    ImageView backgroundButton, textButton, musicButton, logosButton;
    ImageView textColorButton, shadowButton, fontButton;
    /**
     * Working copy of one text's shadow while the shadow dialog is open; it is copied to the title
     * or description fields only when that dialog's OK is pressed.
     */
    int shadowColor, shadowRadius, shadowDx, shadowDy;
    ImageView doneTextButton;
    /**
     * True while the on-screen preview runs; the play/pause button uses it to choose between
     * starting and stopping.
     */
    boolean playing;
    /**
     * 1 means the title is being edited and any other value the description; set by the two tabs
     * and passed to each dialog.
     */
    int selectedText;
    SeekBar sizeSeek;
    ProgressDialog progressDialog;
    CaptureFramesTask captureTask;
    /**
     * Number of the next frame file to write. SaveFramesTask advances it across rounds,
     * restartPreview resets it to 0, and a value of 60 or more marks the capture as complete.
     */
    int frameIndex;
    /**
     * Committed shadow settings for each text. initViews sets defaults, applyTheme overrides them,
     * and OK in the shadow dialog replaces them.
     */
    int titleShadowColor, titleShadowRadius, titleShadowDx, titleShadowDy;
    int descShadowColor, descShadowRadius, descShadowDx, descShadowDy;
    /**
     * Compared with "Theme 1" to "Theme 10" in startPreview, restartPreview and applyTheme; any
     * other name gets no theme styling, animation or particles.
     */
    String theme;
    RelativeLayout layout1;
    private InterstitialAd interstitialAd;
    /**
     * Shown at startup and dismissed after five seconds, or earlier by the interstitial listener.
     */
    private ProgressDialog loadingDialog;

    private AdView bannerAd;

    @Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bajarangisoftteam_activity_edit_preview);
        
        
        // Gives the interstitial up to five seconds; the listener in initInterstitialAd can
        // dismiss the dialog sooner.
        loadingDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
        loadingDialog.setMessage("Loading Ads..");
        loadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        }, 5000);
        initInterstitialAd();

      //Banner ad
        String BANNER_ID = getString(R.string.fb_banner_main);
        // The banner goes into banner_container and starts loading right away.
        bannerAd = new AdView(this, BANNER_ID, AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer =   findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Done shows this dialog and openPlayer or saveFailed dismisses it; setCancelable(false)
        // keeps the back key from closing it during a save.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Creating Video...");
        progressDialog.setCancelable(false);

        // Most sizes below scale from a 1080-pixel-wide and 1920-pixel-tall design, so a value n
        // becomes n * screenWidth / 1080.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // initImageLoader must run first because loadImage uses the shared ImageLoader instance.
        // CopyMusicTask, started in initViews, reaches startPreview only after onCreate returns,
        // so the views are set up by then.
        initImageLoader();
        initViews();
        setListeners();
        applyLayoutParams();
        applyFonts();
    }

    public void initViews() {
        // Matches the title tab, which setListeners selects at start.
        selectedText = 1;
        // Null-checking is not done here; every theme comparison below calls equals on this value.
        theme = getIntent().getStringExtra("theme");

        headerTitle = findViewById(R.id.title);
        backButton = findViewById(R.id.back);
        doneButton = findViewById(R.id.done);
        playPauseButton = findViewById(R.id.play_pause);

        layout1 = findViewById(R.id.save_lay1);
        topImage = findViewById(R.id.bg_img1);
        titleText1 = findViewById(R.id.txt_title1);
        descText1 = findViewById(R.id.txt_dsc1);

        layout2 = findViewById(R.id.save_lay2);
        bottomImage = findViewById(R.id.bg_img2);
        titleText2 = findViewById(R.id.txt_title2);
        descText2 = findViewById(R.id.txt_dsc2);

        titleTab = findViewById(R.id.for_title);
        descTab = findViewById(R.id.for_dsc);

        textColorButton = findViewById(R.id.text_color);
        shadowButton = findViewById(R.id.text_shadow);
        fontButton = findViewById(R.id.text_font);
        sizeText = findViewById(R.id.size_text);
        textInput = findViewById(R.id.current_text);
        sizeSeek = findViewById(R.id.size_seek);
        doneTextButton = findViewById(R.id.done_text);

        backgroundButton = findViewById(R.id.background);
        textButton = findViewById(R.id.text);
        musicButton = findViewById(R.id.music);
        logosButton = findViewById(R.id.logos);

        editLayout = findViewById(R.id.edit_lay);
        sizeLayout = findViewById(R.id.size_lay);

        logoImage = findViewById(R.id.logo);
        logoLayout = findViewById(R.id.logo_lay);
        starLayer1 = findViewById(R.id.star_lay1);
        starLayer2 = findViewById(R.id.star_lay2);

        // These flags are static and outlive earlier instances of this activity, so each new
        // instance starts a fresh capture.
        saveRequested = false;
        saveDone = false;
        // Sizes are in sp; the title starts at 25 and the description at 20, and the tabs read
        // these back to fill the size bar.
        titleText1.setTextSize(25);
        titleText2.setTextSize(25);
        descText1.setTextSize(20);
        descText2.setTextSize(20);

        // fonts
        try {
            fontStyles = getAssets().list("Font Style");
        } catch (Exception e) {
            e.toString();
        }

        // default shadow setting
        titleShadowRadius = 10;
        // Default shadow is a radius of 10 with no offset; applyTheme runs next and may replace
        // radius, offsets and colour.
        descShadowRadius = 10;

        titleShadowDx = 0;
        descShadowDx = 0;

        titleShadowDy = 0;
        descShadowDy = 0;

        // Placed after the defaults so theme values win, and before setShadowLayer so the final
        // values reach all four text views.
        applyTheme();

        titleText1.setShadowLayer(titleShadowRadius, titleShadowDx, titleShadowDy, titleShadowColor);
        titleText2.setShadowLayer(titleShadowRadius, titleShadowDx, titleShadowDy, titleShadowColor);
        descText1.setShadowLayer(descShadowRadius, descShadowDx, descShadowDy, descShadowColor);
        descText2.setShadowLayer(descShadowRadius, descShadowDx, descShadowDy, descShadowColor);

        // init media player
        mediaPlayer = new MediaPlayer();
        // The copy runs off the UI thread; its onPostExecute calls startPreview, so the first
        // preview starts only once musicPath points at the copied file.
        new CopyMusicTask().execute();
    }

    public void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Stops the on-screen preview so the capture card is the only one animating while the
        // video is made.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPreview();
                progressDialog.show();
                saveRequested = true;

                // If all frames already exist, prepareOutput runs after 100 ms; otherwise
                // SaveFramesTask.onPostExecute calls it when the last round finishes.
                if (saveDone) 
				{
                    // The delayed post returns to the message loop first, so the progress dialog
                    // can draw before prepareOutput blocks the UI thread with its file copy and
                    // capture.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            prepareOutput();
                        }
                    }, 100);
                }
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) 
			{
                // stopPreview also resets the icon to play, so only the start branch sets the
                // pause icon.
                if (playing) 
				{
                    stopPreview();
                } else {
                    startPreview();
                    playPauseButton.setImageResource(R.drawable.sc4_pause_click);
                }
            }
        });

        titleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleTab.setTextColor(Color.parseColor("#554f4f"));
                descTab.setTextColor(Color.parseColor("#b6b4b4"));
                selectedText = 1;

                // Titles are limited to 20 characters and descriptions to 50.
                textInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

                textInput.setText(AppStrings.title);
                textInput.setSelection(textInput.length());

                // getTextSize returns pixels while the seek bar works in setTextSize units (sp).
                int size = Math.round(titleText1.getTextSize() / getResources().getDisplayMetrics().scaledDensity);
                // For example, a title at 25 sp on a device with scaledDensity 3 reports 75 px,
                // and 75 / 3 gives 25 again.
                sizeText.setText("Size " + size);

                // The maximum is set before the progress because setProgress clamps to the current
                // maximum: after the description tab has set 40, a title size of 45 would
                // otherwise show as 40.
                sizeSeek.setMax(50);
                sizeSeek.setProgress(size);
            }
        });

        descTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                descTab.setTextColor(Color.parseColor("#554f4f"));
                titleTab.setTextColor(Color.parseColor("#b6b4b4"));
                selectedText = 2;

                textInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

                textInput.setText(AppStrings.description);
                textInput.setSelection(textInput.length());

                int size = Math.round(descText1.getTextSize() / getResources().getDisplayMetrics().scaledDensity);
                sizeText.setText("Size " + size);

                sizeSeek.setMax(40);
                sizeSeek.setProgress(size);
            }
        });

        sizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
		{
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
			{
                // Progress under 10 for the title or under 5 for the description leaves both size
                // and label unchanged, so these act as minimum sizes.
                if (selectedText == 1) 
				{
                    if (progress >= 10) 
					{
                        sizeText.setText("Size " + progress);
                        titleText1.setTextSize(progress);
                        titleText2.setTextSize(progress);
                    }
                } 
				else 
				{
                    if (progress >= 5) 
					{
                        sizeText.setText("Size " + progress);
                        descText1.setTextSize(progress);
                        descText2.setTextSize(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Frames are recaptured once, when the drag ends, rather than on every step of the
                // bar.
                reloadPreview();
            }
        });

        doneTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is rejected with an error on the field. Otherwise the text is stored
                // in AppStrings, the on-screen card updates at once, and the capture card picks
                // the text up in restartPreview.
                String s = textInput.getText().toString();
                if (!TextUtils.isEmpty(s)) {
                    if (selectedText == 1) {
                        AppStrings.title = s;
                    } else {
                        AppStrings.description = s;
                    }

                    titleText1.setText(AppStrings.title);
                    descText1.setText(AppStrings.description);
                    reloadPreview();

                    InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard now that the text is committed.
                    mgr.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                } else {
                    textInput.setError("Invalid Value");
                }
            }
        });

        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFontDialog(selectedText);
            }
        });

        textColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorDialog(selectedText, false);
            }
        });

        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShadowDialog(selectedText);
            }
        });

        // Each picker returns through onActivityResult. onPause and onResume also run around it,
        // which restarts the capture with the current imagePath.
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getApplicationContext(), bajarngisoft_SelBackground.class), requestBackground);
            }
        });

        musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getApplicationContext(), bajarngisoft_MusicListActivity.class), requestMusic);
            }
        });

        logosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getApplicationContext(), bajarngisoft_LogosActivity.class), requestLogo);
            }
        });

        // select the title tab
        titleTab.post(new Runnable() {
            // Posted so it runs after the current setup pass; performClick runs the title tab's
            // listener, which fills the edit box and the size bar.
            @Override
            public void run() {
                titleTab.performClick();
            }
        });
    }

    public void applyLayoutParams() {
        // Both cards are 405/720 of the screen width tall, which is 9:16, matching the 1280x720
        // frames; at 1080 px wide that is 607 px tall, with layout1 inset by 15 px on each side.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (405 * screenWidth) / 720);
        int m = (15 * screenWidth) / 1080;
        lp.setMargins(m, 0, m, 0);
        layout1.setLayoutParams(lp);

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(screenWidth, (405 * screenWidth) / 720);
        layout2.setLayoutParams(lp2);

        // Only the on-screen background gets rounded corners, 20 px at 1080 wide; the captured one
        // stays square-cornered.
        topImage.setCornerRadius((20 * screenWidth) / 1080);
        bottomImage.setCornerRadius(0);

        // The back and done buttons share this one LayoutParams object.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((60 * screenWidth) / 1080, (60 * screenWidth) / 1080);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);

        backButton.setLayoutParams(rlp);
        doneButton.setLayoutParams(rlp);

        // A new object is built rather than editing rlp, because the earlier one still belongs to
        // the back and done buttons and changing it would move them too.
        rlp = new RelativeLayout.LayoutParams((178 * screenWidth) / 1080, (178 * screenWidth) / 1080);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Vertical margins scale with height against 1920, so a 1920-pixel-tall screen gets a 100
        // px top margin.
        rlp.setMargins(0, (100 * screenHeight) / 1920, 0, 0);

        backgroundButton.setLayoutParams(rlp);
        textButton.setLayoutParams(rlp);
        musicButton.setLayoutParams(rlp);
        playPauseButton.setLayoutParams(rlp);
        logosButton.setLayoutParams(rlp);

        // The two tabs share this object: 300 px wide at 1080, with 70 px above and 50 px below at
        // 1920 tall.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams((300 * screenWidth) / 1080, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.setMargins(0, (70 * screenHeight) / 1920, 0, (50 * screenHeight) / 1920);
        titleTab.setLayoutParams(llp);
        descTab.setLayoutParams(llp);

        rlp = new RelativeLayout.LayoutParams((839 * screenWidth) / 1080, (106 * screenWidth) / 1080);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        editLayout.setLayoutParams(rlp);

        llp = new LinearLayout.LayoutParams((70 * screenWidth) / 1080, (70 * screenWidth) / 1080);
        llp.setMargins(0, 0, (20 * screenWidth) / 1080, 0);
        doneTextButton.setLayoutParams(llp);

        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.BELOW, R.id.edit_lay);
        rlp.setMargins(0, (70 * screenHeight) / 1920, 0, 0);
        sizeLayout.setLayoutParams(rlp);

        llp = new LinearLayout.LayoutParams((100 * screenWidth) / 1080, (75 * screenWidth) / 1080);
        m = (50 * screenWidth) / 1080;
        llp.setMargins(m, 0, m, (70 * screenHeight) / 1920);

        textColorButton.setLayoutParams(llp);
        fontButton.setLayoutParams(llp);
        shadowButton.setLayoutParams(llp);

        // resizeBitmap from the splash activity prepares the thumb image for the size bar.
        sizeSeek.setThumb(new BitmapDrawable(getResources(), bajarangisoft_FirstSplashActivity.resizeBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.thumb))));
    }

    /**
     * Starts the on-screen preview. It plays the music, refreshes the background and texts of
     * layout1, and starts the theme's view animations and particles; after four seconds
     * stopPreview runs.
     */
    public void startPreview()
	{
        // initial setup
        prepareMusic();
        playing = true;

        // Reloaded each time, so a changed imagePath or edited text shows in the next preview.
        loadImage(imagePath, topImage);
        titleText1.setText(AppStrings.title);
        descText1.setText(AppStrings.description);

        // Themes 7 and 10 also start particle loops on starLayer1. Theme 9 loads no text animation
        // and only starts the leaf loop.
        if (theme.equals("Theme 1"))
		{
            titleAnim = AnimationUtils.loadAnimation(this, R.anim.theme1_title);
            descAnim = AnimationUtils.loadAnimation(this, R.anim.theme1_dsc);
        }
		else if (theme.equals("Theme 2"))
		{
            titleAnim = AnimationUtils.loadAnimation(this, R.anim.theme2_title);
            descAnim = AnimationUtils.loadAnimation(this, R.anim.theme2_dsc);
        } 
		else if (theme.equals("Theme 3")) 
		{
            titleAnim = AnimationUtils.loadAnimation(this, R.anim.theme3_title);
            descAnim = AnimationUtils.loadAnimation(this, R.anim.theme3_dsc);
        }
		else if (theme.equals("Theme 4"))
		{

            titleAnim = AnimationUtils.loadAnimation(this, R.anim.theme4_title);
            descAnim = AnimationUtils.loadAnimation(this, R.anim.theme4_dsc);
        } 
		else if (theme.equals("Theme 5")) 
		{
            titleAnim = AnimationUtils.loadAnimation(this, R.anim.theme5_title);
            descAnim = AnimationUtils.loadAnimation(this, R.anim.theme5_dsc);
        }
		else if (theme.equals("Theme 6"))
		{
            titleAnim = AnimationUtils.loadAnimation(this, R.anim.theme6_title);
            descAnim = AnimationUtils.loadAnimation(this, R.anim.theme6_dsc);
        } 
		else if (theme.equals("Theme 7")) 
		{
            titleAnim = AnimationUtils.loadAnimation(this, R.anim.theme7_title);
            descAnim = AnimationUtils.loadAnimation(this, R.anim.theme7_dsc);
            spawnStarsTheme7();
		}
		else if (theme.equals("Theme 8")) 
		{
            titleAnim = AnimationUtils.loadAnimation(this, R.anim.theme8_title);
            descAnim = AnimationUtils.loadAnimation(this, R.anim.theme8_dsc);
        }
		else if (theme.equals("Theme 9"))
		{
            spawnLeaves();
        }
		else if (theme.equals("Theme 10")) 
		{
            titleAnim = AnimationUtils.loadAnimation(this, R.anim.theme10);
            descAnim = AnimationUtils.loadAnimation(this, R.anim.theme10);
            spawnStarsTheme10();
        }

        // The texts animate only when both animations are set.
        if (titleAnim != null && descAnim != null) 
		{
            titleText1.startAnimation(titleAnim);
            descText1.startAnimation(descAnim);
        }

        // 4 sec delay
        mainHandler.postDelayed(new Runnable() {
            // The auto-stop also halts the music and particles; stopPreview removes this callback
            // first if the user stops earlier.
            @Override
            public void run() {
                stopPreview();
            }
        }, 4000);
    }

    /**
     * Stops only the on-screen card: the layout2 animators, starHandler2 and the capture tasks
     * keep running.
     */
    public void stopPreview() 
	{
        // remove pending callbacks
        mainHandler.removeCallbacksAndMessages(null);
        // Ends the particle loop; the particles already spawned go away with removeAllViews below.
        starHandler1.removeCallbacksAndMessages(null);

        // Clearing the animations returns the texts to their resting layout.
        playing = false;
        starLayer1.removeAllViews();
        titleText1.clearAnimation();
        descText1.clearAnimation();

        playPauseButton.setImageResource(R.drawable.sc4_play_click);

        if (mediaPlayer != null) 
		{
            // reset returns the player to the idle state, which prepareMusic needs before it can
            // call setDataSource again.
            mediaPlayer.reset();
        }
    }

    @Override
    public void onPause() 
	{
        super.onPause();
        stopPreview();

        // Finished frames are kept so a pending save can continue after returning. Unfinished ones
        // are deleted, and onResume then captures again from frame 0.
        if (!saveDone) {
            cleanupTemp();
        }
    }

    @Override
    public void onResume() 
	{
        super.onResume();
        System.gc();

        // Posting to layout2 runs the restart after layout, so captureView measures a non-zero
        // size for the card.
        layout2.post(new Runnable() 
		{
            @Override
            public void run() {

                if (!saveDone) {
                    restartPreview();
                }
            }
        });
    }

    @Override
    public void onDestroy()
	{
        super.onDestroy();
        // stopPreview skips a released player, which is set to null.
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * Starts a full capture pass on layout2. It copies the current texts and background, resets
     * frameIndex, launches CaptureFramesTask and starts the theme's property animators on the
     * second pair of texts.
     */
    public void restartPreview() 
	{
        titleText2.setText(AppStrings.title);
        descText2.setText(AppStrings.description);
        // Frame files are numbered from anim0.jpg again, and existing files with the same names
        // are replaced one by one.
        frameIndex = 0;

        // Cancels the previous run's animators so two sets never drive the same views; they are
        // cancelled rather than set to null.
        if (titleAnimator != null) {
            titleAnimator.cancel();
        }

        if (descAnimator != null) {
            descAnimator.cancel();
        }

        loadImage(imagePath, bottomImage);

        // Started before the animators load, but its first draw is posted back to this UI thread.
        // That draw runs only after this method returns, so the animators are always running by
        // then.
        captureTask = new CaptureFramesTask();
        captureTask.execute();

        // load theme animators
        if (theme.equals("Theme 1"))
		{
            titleAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.t1_title);
            descAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.t1_dsc);
        }
		else if (theme.equals("Theme 2"))
		{
            titleAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.t2_title);
            descAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.t2_dsc);
        }
		else if (theme.equals("Theme 3"))
		{
            titleAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.t3_title);
            descAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.t3_dsc);
        }
		else if (theme.equals("Theme 4")) 
		{
            titleAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.t4_title);
            descAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.t4_dsc);
        } 
		else if (theme.equals("Theme 5")) 
		{
            titleAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.t5_title);
            descAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.t5_dsc);
        } 
		else if (theme.equals("Theme 6")) 
		{
            titleAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.t6_title);
            descAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.t6_dsc);
        } 
		else if (theme.equals("Theme 7"))
		{
            titleAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.t7_title);
            descAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.t7_dsc);
            // Themes 7, 9 and 10 run their particles on starLayer2, so the particles appear in the
            // captured frames.
            spawnStarsBackLayer();
        } 
		else if (theme.equals("Theme 8")) 
		{
            titleAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.t8_title);
            descAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.t8_dsc);
        }
		else if (theme.equals("Theme 9")) 
		{
            spawnLeavesBackLayer();
        } 
		else if (theme.equals("Theme 10")) 
		{
            spawnStarsBackLayerWhite();
            titleAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.t10);
            descAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.t10);
        }

        // Both animators need a value before either starts.
        if (titleAnimator != null && descAnimator != null) {
            titleAnimator.setTarget(titleText2);
            descAnimator.setTarget(descText2);

            titleAnimator.start();
            descAnimator.start();
        }
    }

    /**
     * Shared by every edit. It discards the current capture and restarts it after one second.
     */
    public void reloadPreview() {

        // cleanupTemp runs while saveDone still holds its old value. If the capture had finished,
        // its files are kept, and the restart overwrites them as numbering begins again at 0.
        cleanupTemp();
        saveDone = false;

        // cleanupTemp clears restartHandler, so a second edit within the second cancels this
        // restart and only one restart happens.
        restartHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                restartPreview();
            }
        }, 1000);
    }

    public void cleanupTemp() {
        System.gc();

        // Drops a pending restart from reloadPreview.
        restartHandler.removeCallbacksAndMessages(null);
        // Ends the capture card's particles; a later restartPreview starts them again for themes
        // 7, 9 and 10.
        starLayer2.removeAllViews();
        starHandler2.removeCallbacksAndMessages(null);

        // Frames and tasks are discarded only while the capture is unfinished.
        if (!saveDone) {
            frames.clear();

            if (captureTask != null) {
                // cancel(true) interrupts the worker thread. A cancelled AsyncTask does not run
                // onPostExecute, so the capture-then-save chain stops here.
                captureTask.cancel(true);
            }

            if (saveFramesTask != null) {
                saveFramesTask.cancel(true);
            }

            // Only the temp subfolder that holds the anim frames is deleted; my_music.mp3 and
            // logo.png sit one level up and stay.
            String mainPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
            String tempFolder = getString(R.string.temp_folder);
            bajarangisoft_FirstSplashActivity.deleteFolder(new File(mainPath + "/" + tempFolder + "/temp"));

            Log.e("SavedImage", "Reset...!");
        }
    }

    /**
     * Grabs a bitmap of a view from any thread. The draw is posted to the UI thread and a latch
     * waits for it, then the result is stretched to 1280x720. Returns null after running out of
     * memory.
     */
    public Bitmap captureView(View v) 
	{
        try 
		{
            // Sized to the view's current pixels, for example 1080x607 for layout2 on a 1080-wide
            // screen; a view that has not been laid out yet has zero size.
            Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);

            final Canvas c = new Canvas(b);
            // Views may only be drawn on the UI thread, so the background thread waits on this
            // latch until the draw has run.
            final CountDownLatch drawn = new CountDownLatch(1);
            runOnUiThread(new Runnable() {
                @Override
                public void run() 
				{
                    try 
					{
                        if (v != null)
                            v.draw(c);
                    } 
					catch (Exception ex) {
                        Log.e("Preview1", ex.toString());
                    }
                    // Counted down outside the try, so the latch opens even when draw throws and
                    // the caller never waits forever.
                    drawn.countDown();
                }
            });

            try 
			{
                // The draw posted above runs asynchronously; the 150 ms sleep paces the frames,
                // and the bitmap is scaled only once the draw has finished.
                Thread.sleep(150);
                // When captureView is called on the UI thread, as prepareOutput does,
                // runOnUiThread has already run the draw, so the latch is open and only the sleep
                // blocks.
                drawn.await();
            } 
			catch (InterruptedException e) {
                e.printStackTrace();
                Log.d("ERRORRRR", e.getMessage());
            }

            try 
			{
                // Stretches to a fixed 1280x720 whatever the view's size; if scaling throws, the
                // unscaled bitmap is returned.
                b = Bitmap.createScaledBitmap(b, 1280, 720, true);
            } 
			catch (Exception e) 
			{
                e.toString();
            }

            return b;
        } 
		catch (OutOfMemoryError ee) 
		{
            // After running out of memory, the capture is wiped and restarted on the UI thread.
            // The null return is skipped by CaptureFramesTask.
            Log.e("Memory", ee.toString());
            System.gc();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cleanupTemp();
                    restartPreview();
                }
            });
            return null;
        }
    }

    public void openPlayer(final String path)
	{
        // After a one-second delay, the finished video path goes to Video_Player as the "path"
        // extra, and this screen closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
			{
                progressDialog.dismiss();

                Intent intent = new Intent(getApplicationContext(), Video_Player.class);
                intent.putExtra("path", path);
                startActivity(intent);

                finish();
            }
        }, 1000);
    }

    public void showFontDialog(final int selected) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.font_popup);

        final LinearLayout mainlay;
        mainlay = (LinearLayout) dialog.findViewById(R.id.mainlay);
        // The panel is 900x1310 at 1080 wide, so on a 720-wide screen it becomes 600x873.
        LinearLayout.LayoutParams mainLayParams = new LinearLayout.LayoutParams((900 * screenWidth) / 1080, (1310 * screenWidth) / 1080);
        mainlay.setLayoutParams(mainLayParams);

        ImageView back = (ImageView) dialog.findViewById(R.id.close);

        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams((80 * screenWidth) / 1080, (80 * screenWidth) / 1080);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.setMargins(0, 0, (40 * screenWidth) / 1080, 0);
        back.setLayoutParams(closeParams);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        ListView listView = (ListView) dialog.findViewById(R.id.list);
        try {
            // The click handler indexes this same array by list position, so the adapter and the
            // lookup share one order.
            fontFiles = getAssets().list("font_style");
            listView.setAdapter(new FontAdapter(this, fontFiles));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The chosen font goes to both copies of the selected text, and reloadPreview
                // recaptures the frames.
                Typeface tf = Typeface.createFromAsset(getAssets(), "font_style/" + fontFiles[position]);

                if (selected == 1) {
                    titleText1.setTypeface(tf);
                    titleText2.setTypeface(tf);
                } else {
                    descText1.setTypeface(tf);
                    descText2.setTypeface(tf);
                }

                reloadPreview();
                dialog.cancel();
            }
        });

        dialog.show();
    }

    public void showColorDialog(final int selected, final boolean forShadow) 
	{
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.color_popup);

        LinearLayout mainLay;
        mainLay = (LinearLayout) dialog.findViewById(R.id.mainLay);
        RelativeLayout.LayoutParams mainLayParams = new RelativeLayout.LayoutParams((900 * screenWidth) / 1080, (1089 * screenWidth) / 1080);

        mainLay.setLayoutParams(mainLayParams);

        ImageView cancel, ok;

        cancel = (ImageView) dialog.findViewById(R.id.cancel);
        ok = (ImageView) dialog.findViewById(R.id.ok);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((310 * screenWidth) / 1080, (100 * screenWidth) / 1080);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        cancel.setLayoutParams(rlp);
        ok.setLayoutParams(rlp);

        // Starts from the working shadow colour in shadow mode, or otherwise from the on-screen
        // text's current colour.
        int current = 0;

        if (forShadow) {
            current = shadowColor;
        } else {
            if (selected == 1) {
                current = titleText1.getCurrentTextColor();
            } else {
                current = descText1.getCurrentTextColor();
            }
        }

        final ColorPicker picker = (ColorPicker) dialog.findViewById(R.id.picker);
        SVBar svBar = (SVBar) dialog.findViewById(R.id.svbar);
        OpacityBar opacityBar = (OpacityBar) dialog.findViewById(R.id.opacitybar);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((500 * screenWidth) / 1080, (500 * screenWidth) / 1080);
        lp.gravity = Gravity.CENTER;
        picker.setLayoutParams(lp);

        picker.addSVBar(svBar);
        picker.addOpacityBar(opacityBar);

        // Both the comparison swatch and the wheel start at the current colour.
        picker.setOldCenterColor(current);
        picker.setColor(current);

        svBar.setColor(current);
        opacityBar.setColor(current);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In shadow mode only the working copy and the shadow dialog's preview change; the
                // text views change when the shadow dialog's OK is pressed.
                int color = picker.getColor();
                if (forShadow) {
                    shadowColor = color;
                    colorPreview.setColorFilter(shadowColor);
                    previewText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                } else {
                    if (selected == 1) {
                        titleText1.setTextColor(color);
                        titleText2.setTextColor(color);
                    } else {
                        descText1.setTextColor(color);
                        descText2.setTextColor(color);
                    }

                    // Text colours apply to both cards at once, and the frames are recaptured.
                    reloadPreview();
                }
                dialog.cancel();
            }
        });

        ImageView back = (ImageView) dialog.findViewById(R.id.close);

        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams((80 * screenWidth) / 1080, (80 * screenWidth) / 1080);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.setMargins(0, 0, (40 * screenWidth) / 1080, 0);
        back.setLayoutParams(closeParams);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    public void showShadowDialog(final int selected) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.shadow_popup);

        LinearLayout mainlay;
        mainlay = (LinearLayout) dialog.findViewById(R.id.mainlay);
        LinearLayout.LayoutParams mainLayParams = new LinearLayout.LayoutParams((900 * screenWidth) / 1080, (1166 * screenWidth) / 1080);
        mainlay.setLayoutParams(mainLayParams);
        // An empty listener makes the panel clickable, so taps on it are consumed by the panel
        // itself.
        mainlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        TextView txtStroke = (TextView) dialog.findViewById(R.id.txt_stroke);
        TextView txtx = (TextView) dialog.findViewById(R.id.txt_x);
        TextView txty = (TextView) dialog.findViewById(R.id.txt_y);
        previewText = (TextView) dialog.findViewById(R.id.preview_text);

        txtStroke.setTypeface(fontTypeface);
        txtx.setTypeface(fontTypeface);
        txty.setTypeface(fontTypeface);
        previewText.setTypeface(fontTypeface);

        colorPreview = (ImageView) dialog.findViewById(R.id.current_color);
        ImageView cancel, ok;

        cancel = (ImageView) dialog.findViewById(R.id.cancel);
        ok = (ImageView) dialog.findViewById(R.id.ok);

        SeekBar strokeSeek = (SeekBar) dialog.findViewById(R.id.stroke_seek);
        SeekBar xSeek = (SeekBar) dialog.findViewById(R.id.x_seek);
        SeekBar ySeek = (SeekBar) dialog.findViewById(R.id.y_seek);

        // The radius bar runs from 0 to 10. The offset bars run from 0 to 20 and stand for offsets
        // of -10 to 10.
        strokeSeek.setMax(10);
        xSeek.setMax(20);
        ySeek.setMax(20);

        // Loads the committed shadow of the selected text into the working copy; cancel or close
        // leaves the committed values untouched.
        if (selected == 1) {
            shadowColor = titleShadowColor;
            shadowRadius = titleShadowRadius;
            shadowDx = titleShadowDx;
            shadowDy = titleShadowDy;
        } else {
            shadowColor = descShadowColor;
            shadowRadius = descShadowRadius;
            shadowDx = descShadowDx;
            shadowDy = descShadowDy;
        }

        colorPreview.setColorFilter(shadowColor);
        strokeSeek.setProgress(shadowRadius);
        // Offsets are stored with 10 added, so Theme 6's dx of 5 puts the bar at 15.
        xSeek.setProgress(shadowDx + 10);
        ySeek.setProgress(shadowDy + 10);

        previewText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((310 * screenWidth) / 1080, (100 * screenWidth) / 1080);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);

        cancel.setLayoutParams(rlp);
        ok.setLayoutParams(rlp);

        // Copies the working shadow to the selected text's fields and both of its views, then
        // recaptures.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
			{
                if (selected == 1) {
                    titleShadowColor = shadowColor;
                    titleShadowRadius = shadowRadius;
                    titleShadowDx = shadowDx;
                    titleShadowDy = shadowDy;

                    titleText1.setShadowLayer(titleShadowRadius, titleShadowDx, titleShadowDy, titleShadowColor);
                    titleText2.setShadowLayer(titleShadowRadius, titleShadowDx, titleShadowDy, titleShadowColor);
                } else {
                    descShadowColor = shadowColor;
                    descShadowRadius = shadowRadius;
                    descShadowDx = shadowDx;
                    descShadowDy = shadowDy;

                    descText1.setShadowLayer(descShadowRadius, descShadowDx, descShadowDy, descShadowColor);
                    descText2.setShadowLayer(descShadowRadius, descShadowDx, descShadowDy, descShadowColor);
                }

                reloadPreview();
                dialog.cancel();
            }
        });

        colorPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) 
			{
                // Opens the picker in shadow mode, where the 1 passed here is not read.
                showColorDialog(1, true);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        strokeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The radius updates only when the drag ends, while the offsets below update on
                // every step.
                shadowRadius = seekBar.getProgress();
                previewText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }
        });

        xSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Bar position 3 gives dx = 3 - 10 = -7.
                shadowDx = progress - 10;
                previewText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) 
			{

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                shadowDy = progress - 10;
                previewText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ImageView back = (ImageView) dialog.findViewById(R.id.close);

        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams((80 * screenWidth) / 1080, (80 * screenWidth) / 1080);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.setMargins(0, 0, (40 * screenWidth) / 1080, 0);
        back.setLayoutParams(closeParams);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // shadow preview
        LinearLayout previewLay = (LinearLayout) dialog.findViewById(R.id.preview_lay);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams((767 * screenWidth) / 1080, (209 * screenWidth) / 1080);
        llp.setMargins(0, (50 * screenWidth) / 1080, 0, 0);
        llp.gravity = Gravity.CENTER_HORIZONTAL;
        previewLay.setLayoutParams(llp);

        llp = new LinearLayout.LayoutParams((128 * screenWidth) / 1080, (128 * screenWidth) / 1080);
        llp.setMargins(0, 0, (50 * screenWidth) / 1080, 0);
        colorPreview.setLayoutParams(llp);

        // One resized bitmap backs the thumbs of all three bars.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.thumb);
        bmp = bajarangisoft_FirstSplashActivity.resizeBitmap(bmp);

        strokeSeek.setThumb(new BitmapDrawable(getResources(), bmp));
        xSeek.setThumb(new BitmapDrawable(getResources(), bmp));
        ySeek.setThumb(new BitmapDrawable(getResources(), bmp));

        dialog.show();
    }

    /**
     * Needs the player in the idle state, which stopPreview's reset provides. Any failure, such as
     * a missing musicPath, is caught, and the preview then runs without music.
     */
    public void prepareMusic()
	{
        try {
            mediaPlayer.setDataSource(musicPath);
            mediaPlayer.prepare();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // Playback begins from the prepared callback.
                    player.start();
                }
            });
        } catch (Exception ee) {

        }
    }

    /**
     * Copies the stream to f and closes both streams; when setAsMusic is true the file becomes the
     * static musicPath used as the preview and output music.
     */
    public static void copyStreamToFile(File f, InputStream ios, boolean setAsMusic) {

        Log.e("tk", "-----writeMp4ToNative---");

        // try-with-resources closes the input stream and the file stream even when a read or write
        // throws.
        try (ios; FileOutputStream os = new FileOutputStream(f)) {

            byte[] buffer = new byte[1024];
            int read;

            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((read = ios.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }

            os.flush();

            if (setAsMusic) 
			{
                musicPath = f.getAbsolutePath();
                Log.e("tk", "-----file.getabsolatedpath---" + musicPath);
            }

        } 
		catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        System.gc();

        // Drops the captured bitmaps and stops the preview before the screen is left.
        frames.clear();
        stopPreview();

        super.onBackPressed();
    }

    /**
     * Chooses the next step for the rendered temp video: it goes through AddLogoTask when a logo
     * image is set, or straight to encodeVideo.
     */
    public void saveVideo(String tempVideo) {
        // Processing logos
        if (logoBitmap == null) {
            encodeVideo(tempVideo);
        } else {
            new AddLogoTask(this, tempVideo, logoPath).execute();
        }
    }

    /**
     * Creates the app folder, names the final file by the current time and reads the temp video's
     * length. It then passes the temp video, the music path, the length in seconds and the output
     * path to AddAudioTask. If the temp video cannot be opened, the save is abandoned through
     * saveFailed.
     */
    public void encodeVideo(final String tempVideo) {
        File mediaDir;

        // check app directory
        String rootFile = String.valueOf(Environment.getExternalStorageDirectory());
        String appName = getResources().getString(R.string.app_name);
        mediaDir = new File(rootFile + "/" + appName);
        mediaDir.mkdirs();

        String mainPath = mediaDir.getAbsolutePath();
        long gmtTime = System.currentTimeMillis();
        // The millisecond timestamp makes each output name unique, for example video_<millis>.mp4
        // in the app folder.
        final String outputPath = new File(mainPath, "video_" + gmtTime + ".mp4").getAbsolutePath();
        Log.e("tk", "----absoulated path----" + outputPath);

        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(tempVideo);
            player.prepare();

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    String audioPath = musicPath;
                    // Milliseconds become whole seconds by integer division, so 4500 ms becomes 4;
                    // AddAudioTask receives it as a string.
                    int videoDuration = player.getDuration() / 1000;
                    // Only the duration was needed, so the player is released before the merge
                    // starts.
                    player.release();

                    // mux video and audio
                    new AddAudioTask(bajarngisoft_EditPreviewActivity.this, tempVideo, "0", audioPath, Integer.toString(videoDuration), outputPath).execute();
                }
            });
        } catch (Exception ee) {
            ee.printStackTrace();
            // The player is released and the user is told the save failed.
            player.release();
            saveFailed();
        }
    }

    /** Ends a save whose video could not be made; the frames stay, so Done can try again. */
    public void saveFailed() {
        // Clearing saveRequested means a later finished capture round will not start prepareOutput
        // by itself.
        progressDialog.dismiss();
        saveRequested = false;
        Toast.makeText(this, "Unable To Save", Toast.LENGTH_SHORT).show();
    }

    public void initImageLoader() {
        // Sets up the shared loader once, so loadImage can go through ImageLoader.getInstance()
        // statically.
        imageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk, and EXIF orientation is applied.
        imageLoader.init(
                new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(
                        new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build()).build());
    }

    public static void loadImage(String uri, ImageView imgview) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().build();
        // The path gets a file-scheme prefix, so uri must be a local file path, not a URI.
        ImageLoader.getInstance().displayImage("file:///" + uri, imgview, options);
    }

    /**
     * Closes the text and theme screens through their static instance fields. It replaces
     * anim0.jpg with a copy of anim59.jpg, then captures logoLayout and hands the bitmap to
     * SaveLogoTask, which starts CreateVideoTask.
     */
    public void prepareOutput() {

        // finish activities
        bajarngisoft_SetTextActivity.instance.finish();
        bajarngisoft_SetThemeActivity.instance.finish();

        // reuse the last frame as the first
        String filepath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + getString(R.string.temp_folder) + "/temp/anim0.jpg";
        // The old first frame is deleted before the copy writes a fresh file under its name.
        new File(filepath).delete();

        String filep = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + getString(R.string.temp_folder) + "/temp/anim59.jpg";

        try (InputStream in = new FileInputStream(filep); OutputStream out = new FileOutputStream(filepath)) {
            byte[] buffer = new byte[1024];
            int read;

            // The copy stops on a read of 0 or -1; if anim59.jpg is missing the exception is
            // logged and anim0.jpg stays deleted.
            while ((read = in.read(buffer)) > 0)
			{
                out.write(buffer, 0, read);
            }
        }
		catch (Exception ee) 
		{
            Log.e("Copy", ee.toString());
        }

        // logos
        logoPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + getString(R.string.temp_folder) + "/logo.png";
        // logo.png sits outside the temp subfolder, so cleanupTemp leaves it. The capture is
        // stretched to 1280x720 like the frames.
        new SaveLogoTask(logoPath, captureView(logoLayout)).execute();
    }

    public void applyFonts() {
        // The app's own UI font for the header, tabs, edit box and size label; the shadow dialog's
        // labels reuse it.
        fontTypeface = Typeface.createFromAsset(getAssets(), "abc.OTF");

        headerTitle.setTypeface(fontTypeface);
        titleTab.setTypeface(fontTypeface);
        descTab.setTypeface(fontTypeface);
        textInput.setTypeface(fontTypeface);
        sizeText.setTypeface(fontTypeface);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case requestLogo:
                if (resultCode == RESULT_OK) {
                    // The logo becomes a square 200/1080 of the screen width, 200 px on a
                    // 1080-wide screen; when RESULT_OK arrives, logoBitmap must already hold the
                    // picked image.
                    int x = (200 * screenWidth) / 1080;
                    logoBitmap = Bitmap.createScaledBitmap(logoBitmap, x, x, true);
                    logoImage.setImageBitmap(logoBitmap);
                    // DragTouchListener is attached to the logo view.
                    logoImage.setOnTouchListener(new DragTouchListener());
                }
                break;
        }
    }

    /**
     * Sets each theme's text colours, shadow colours and fonts on both cards. Themes 1 to 3 use
     * fontStyles entries 0 to 2 for both texts, Themes 4 and 5 use entry 3 for the title and 4 for
     * the description, and Themes 6 to 10 use entries 5 to 9.
     */
    public void applyTheme()
	{
        if (theme.equals("Theme 1"))
		{
            // text color
            titleShadowColor = Color.BLACK;
            // Theme 1 keeps the default 10-pixel radius with no offset.
            descShadowColor = Color.BLACK;
            titleText1.setTextColor(Color.WHITE);
            titleText2.setTextColor(Color.WHITE);
            descText1.setTextColor(Color.WHITE);
            descText2.setTextColor(Color.WHITE);

            // font
            Typeface fontType = Typeface.createFromAsset(getAssets(), "Font Style/" + fontStyles[0]);
            titleText1.setTypeface(fontType);
            titleText2.setTypeface(fontType);
            descText1.setTypeface(fontType);
            descText2.setTypeface(fontType);

        }
		else if (theme.equals("Theme 2")) 
		{
            // text color
            titleShadowColor = Color.parseColor("#3CA4F0");
            descShadowColor = Color.parseColor("#3CA4F0");
            titleText1.setTextColor(Color.WHITE);
            titleText2.setTextColor(Color.WHITE);
            descText1.setTextColor(Color.WHITE);
            descText2.setTextColor(Color.WHITE);

            // font
            Typeface fontType = Typeface.createFromAsset(getAssets(), "Font Style/" + fontStyles[1]);
            titleText1.setTypeface(fontType);
            titleText2.setTypeface(fontType);
            descText1.setTypeface(fontType);
            descText2.setTypeface(fontType);
        }
		else if (theme.equals("Theme 3"))
		{
            // text color
            titleShadowColor = Color.parseColor("#ff0000");
            descShadowColor = Color.parseColor("#ff0000");
            titleText1.setTextColor(Color.parseColor("#ECD344"));
            titleText2.setTextColor(Color.parseColor("#ECD344"));
            descText1.setTextColor(Color.parseColor("#ECD344"));
            descText2.setTextColor(Color.parseColor("#ECD344"));

            // font
            Typeface fontType = Typeface.createFromAsset(getAssets(), "Font Style/" + fontStyles[2]);
            titleText1.setTypeface(fontType);
            titleText2.setTypeface(fontType);
            descText1.setTypeface(fontType);
            descText2.setTypeface(fontType);
        }
		else if (theme.equals("Theme 4"))
		{
            // text color
            titleShadowRadius = 0;
            // A radius of 0 removes the text shadow in Themes 4 and 5, so the shadow colours set
            // here show only if the user raises the radius later.
            descShadowRadius = 0;
            titleShadowColor = Color.BLACK;
            descShadowColor = Color.BLACK;
            titleText1.setTextColor(Color.parseColor("#FCDC1B"));
            titleText2.setTextColor(Color.parseColor("#FCDC1B"));
            descText1.setTextColor(Color.WHITE);
            descText2.setTextColor(Color.WHITE);

            // title font
            Typeface fontType = Typeface.createFromAsset(getAssets(), "Font Style/" + fontStyles[3]);
            titleText1.setTypeface(fontType);
            titleText2.setTypeface(fontType);

            // dsc font
            fontType = Typeface.createFromAsset(getAssets(), "Font Style/" + fontStyles[4]);
            descText1.setTypeface(fontType);
            descText2.setTypeface(fontType);
        }
		else if (theme.equals("Theme 5"))
		{
            // text color
            titleShadowRadius = 0;
            descShadowRadius = 0;
            titleShadowColor = Color.BLACK;
            descShadowColor = Color.BLACK;
            titleText1.setTextColor(Color.WHITE);
            titleText2.setTextColor(Color.WHITE);
            descText1.setTextColor(Color.parseColor("#4BF017"));
            descText2.setTextColor(Color.parseColor("#4BF017"));

            // title font
            Typeface fontType = Typeface.createFromAsset(getAssets(), "Font Style/" + fontStyles[3]);
            titleText1.setTypeface(fontType);
            titleText2.setTypeface(fontType);

            // dsc font
            fontType = Typeface.createFromAsset(getAssets(), "Font Style/" + fontStyles[4]);
            descText1.setTypeface(fontType);
            descText2.setTypeface(fontType);
        }
		else if (theme.equals("Theme 6")) 
		{
            // text color
            titleShadowRadius = 3;
            // Theme 6 gives both texts a tight shadow offset 5 pixels right and down.
            descShadowRadius = 3;
            titleShadowDx = 5;
            titleShadowDy = 5;
            descShadowDx = 5;
            descShadowDy = 5;
            titleShadowColor = Color.parseColor("#4C78E5");
            descShadowColor = Color.parseColor("#4C78E5");
            titleText1.setTextColor(Color.WHITE);
            titleText2.setTextColor(Color.WHITE);
            descText1.setTextColor(Color.parseColor("#1A00FC"));
            descText2.setTextColor(Color.parseColor("#1A00FC"));

            // title font
            Typeface fontType = Typeface.createFromAsset(getAssets(), "Font Style/" + fontStyles[5]);
            titleText1.setTypeface(fontType);
            titleText2.setTypeface(fontType);

            // dsc font
            fontType = Typeface.createFromAsset(getAssets(), "Font Style/" + fontStyles[5]);
            descText1.setTypeface(fontType);
            descText2.setTypeface(fontType);
        }
		else if (theme.equals("Theme 7")) 
		{
            // text color
            titleShadowRadius = 3;
            descShadowRadius = 3;
            titleShadowDx = 5;
            titleShadowDy = 5;
            descShadowDx = 5;
            descShadowDy = 5;
            titleShadowColor = Color.BLACK;
            descShadowColor = Color.BLACK;
            titleText1.setTextColor(Color.WHITE);
            titleText2.setTextColor(Color.WHITE);
            descText1.setTextColor(Color.WHITE);
            descText2.setTextColor(Color.WHITE);

            // title font
            Typeface fontType = Typeface.createFromAsset(getAssets(), "Font Style/" + fontStyles[6]);
            titleText1.setTypeface(fontType);
            titleText2.setTypeface(fontType);

            // dsc font
            fontType = Typeface.createFromAsset(getAssets(), "Font Style/" + fontStyles[6]);
            descText1.setTypeface(fontType);
            descText2.setTypeface(fontType);

        }
		else if (theme.equals("Theme 8"))
		{
            // text color
            titleShadowRadius = 3;
            // Themes 8 and 9 offset the shadow only sideways, keeping the default dy of 0.
            descShadowRadius = 3;
            titleShadowDx = 5;
            descShadowDx = 5;
            titleShadowColor = Color.parseColor("#224886");
            descShadowColor = Color.parseColor("#828487");
            titleText1.setTextColor(Color.parseColor("#0A0E12"));
            titleText2.setTextColor(Color.parseColor("#0A0E12"));
            descText1.setTextColor(Color.parseColor("#F3AA1C"));
            descText2.setTextColor(Color.parseColor("#F3AA1C"));

            // title font
            Typeface fontType = Typeface.createFromAsset(getAssets(), "Font Style/" + fontStyles[7]);
            titleText1.setTypeface(fontType);
            titleText2.setTypeface(fontType);

            // dsc font
            fontType = Typeface.createFromAsset(getAssets(), "Font Style/" + fontStyles[7]);
            descText1.setTypeface(fontType);
            descText2.setTypeface(fontType);

        }
		else if (theme.equals("Theme 9"))
		{
            // text color
            titleShadowRadius = 3;
            descShadowRadius = 3;
            titleShadowDx = 5;
            descShadowDx = 5;
            titleShadowColor = Color.BLACK;
            descShadowColor = Color.BLACK;
            titleText1.setTextColor(Color.WHITE);
            titleText2.setTextColor(Color.WHITE);
            descText1.setTextColor(Color.WHITE);
            descText2.setTextColor(Color.WHITE);

            // title font
            Typeface fontType = Typeface.createFromAsset(getAssets(), "Font Style/" + fontStyles[8]);
            titleText1.setTypeface(fontType);
            titleText2.setTypeface(fontType);

            // dsc font
            fontType = Typeface.createFromAsset(getAssets(), "Font Style/" + fontStyles[8]);
            descText1.setTypeface(fontType);
            descText2.setTypeface(fontType);
        }
		else if (theme.equals("Theme 10")) 
		{
            // text color

            titleShadowColor = Color.BLACK;
            descShadowColor = Color.BLACK;
            titleText1.setTextColor(Color.WHITE);
            titleText2.setTextColor(Color.WHITE);
            descText1.setTextColor(Color.WHITE);
            descText2.setTextColor(Color.WHITE);

            // title font
            Typeface fontType = Typeface.createFromAsset(getAssets(), "Font Style/" + fontStyles[9]);
            titleText1.setTypeface(fontType);
            titleText2.setTypeface(fontType);

            // dsc font
            fontType = Typeface.createFromAsset(getAssets(), "Font Style/" + fontStyles[9]);
            descText1.setTypeface(fontType);
            descText2.setTypeface(fontType);
        }
    }

    // save logos async
    class SaveLogoTask extends AsyncTask<String, Void, String> {
        /**
         * Absolute path of logo.png; an existing file there is deleted first.
         */
        String filePath;
        Bitmap bitmap;

        SaveLogoTask(String f, Bitmap b) {
            bitmap = b;
            filePath = f;
        }

        @Override
        public void onPreExecute() {
            // Both callbacks run on the UI thread; doInBackground does the file write off it.
            Log.e("Save_Logo", "Start");
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(String result) {
            Log.e("Save_Logo", "End");

            // process video
            new CreateVideoTask(bajarngisoft_EditPreviewActivity.this, "15").execute();
            // The video step starts after the write, even if the write failed and was only logged.
            super.onPostExecute(result);
        }

        @Override
        public String doInBackground(String... params) {
            try {
                File file = new File(filePath);

                if (file.exists()) {
                    file.delete();
                }

                try (FileOutputStream out = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality value 70 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 70, out);

                    out.flush();
                }

                // The captured bitmap is used only here, so its pixels are freed right after
                // writing.
                bitmap.recycle();
            } catch (Exception e) 
			{
                Log.e("Error", e.toString());
            }

            return null;
        }
    }

    // frames save task
    class SaveFramesTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            Log.e("SaveAsyc", "Start "+frameIndex);
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(String result) {

            // no bitmaps: the capture starts again from frame 0, in place of the next round
            if (result != null) {
                // A non-null result means the round had no frames, so the capture restarts from
                // frame 0 instead of running another round.
                restartPreview();
            }
            // all frames saved
            else if (frameIndex >= 60) {
                // The check uses greater-or-equal because each round writes all its frames:
                // starting at 55, a full round of ten ends at 65.
                Log.e("SavedImage", "complete");

                // Finishing stops the capture card's particles, and a pending Done request goes
                // straight on to prepareOutput.
                saveDone = true;
                starLayer2.removeAllViews();
                starHandler2.removeCallbacksAndMessages(null);

                if (saveRequested) {
                    prepareOutput();
                }
            } else {
                // Resumes the timeline paused by CaptureFramesTask, so the next round continues
                // where the last one stopped.
                if (titleAnimator != null){
                    titleAnimator.resume();
                }

                if (descAnimator != null){
                    descAnimator.resume();
                }

                // The list is cleared here and again in CaptureFramesTask before it captures.
                frames.clear();
                captureTask = new CaptureFramesTask();
                captureTask.execute();
            }

            super.onPostExecute(result);
        }

        @Override
        public String doInBackground(String... params) {

            if (frames.size() != 0) {
                // save captured frames
                for (int i = 0; i < frames.size(); i++) {
                    // After cancel, the rest of the frames are skipped.
                    if (!isCancelled()) 
					{
                        try 
						{
                            Bitmap frame = frames.get(i);

                            // for save
                            String currentFrame = "anim" + frameIndex + ".jpg";
                            // Each frame is saved as anim<frameIndex>.jpg, so frame 37 becomes
                            // anim37.jpg in the app folder's temp/temp path.
                            String baseImagePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
                            String tempFolder = getString(R.string.temp_folder);
                            String MEDIA_PATH = baseImagePath + File.separator + tempFolder + "/temp";

                            File basePath = new File(MEDIA_PATH);
                            basePath.mkdirs();

                            File pic = new File(basePath, currentFrame);
                            // A file left from an earlier run is replaced.
                            if (pic.exists()) {
                                pic.delete();
                            }

                            try (FileOutputStream out = new FileOutputStream(pic)) {
                                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);

                                out.flush();
                            }

                            frame.recycle();
                            // The counter advances only after a successful write, so a failed
                            // frame's number goes to the next frame.
                            frameIndex++;

                        } catch (Exception e) {
                            Log.e("Save : ", "Failed" + e.toString());
                        }
                    }
                }
            } else {
                // Views may only be touched on the UI thread, so onPostExecute restarts.
                return "restart";
            }

            return null;
        }
    }

    // music copy task
    class CopyMusicTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() 
		{
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(String result) 
		{

            // start preview
            startPreview();
            // Starting the preview here means it begins only after the music file exists and
            // musicPath is set.
            super.onPostExecute(result);
        }

        @Override
        public String doInBackground(String... params) 
		{
            // copy music file
            String rootFile = String.valueOf(Environment.getExternalStorageDirectory());
            // The music goes into the app's temp folder as my_music.mp3 and is rewritten on each
            // start of the screen.
            String appName = getResources().getString(R.string.app_name);
            String tempFolder = getResources().getString(R.string.temp_folder);

            File myDir = new File(rootFile + "/" + appName + "/" + tempFolder);
            myDir.mkdirs();

            String storagePath = String.valueOf(myDir.getAbsoluteFile());
            File newfile = new File(storagePath + "/my_music.mp3");

            try 
			{
                newfile.createNewFile();

                // Copies the bundled asset track; true makes the copy the new musicPath.
                copyStreamToFile(newfile, getAssets().open("tempmusic/KGFBGMGUN.mp3"), true);
            } 
			catch (IOException ioe) 
			{
                ioe.printStackTrace();
            }
            return null;
        }
    }

    // frames Capture Task
    class CaptureFramesTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        public void onPostExecute(String result) 
		{
            // pause
            if (descAnimator != null) {
                // Paused before saving so no animation time passes while files are written;
                // SaveFramesTask resumes them before the next round.
                descAnimator.pause();

            }

            if (titleAnimator != null) {
                titleAnimator.pause();

            }

            //Save frames async
            saveFramesTask = new SaveFramesTask();
            // Each round hands its frames to a new SaveFramesTask, which starts the next capture
            // round when it finishes.
            saveFramesTask.execute();

            super.onPostExecute(result);
        }

        @Override
        public String doInBackground(String... params) {
            frames.clear();

            // Ten captures each wait at least 150 ms, so one round covers at least 1.5 s of
            // animator time; null results are skipped, so a round can hold fewer than ten frames.
            for (int i = 0; i < 10; i++) 
			{
                try {
                    Bitmap b = captureView(layout2);
                    if (b != null)
                        frames.add(b);

                } catch (Exception e) {
                    Log.e("Bitmap :", "Fail " + e.toString());
                }
            }
            return null;
        }
    }

    /**
     * Adds a yellow star at a random spot on starLayer1 every 50 ms and removes each one after 400
     * ms, so about eight are visible at once. The loop runs until starHandler1 is cleared.
     */
    public void spawnStarsTheme7() {
        starLayer1.removeAllViews();

        starHandler1.postDelayed(new Runnable() 
		{
            @Override
            public void run() 
			{
                final ImageView star = new ImageView(bajarngisoft_EditPreviewActivity.this);
                star.setImageResource(R.drawable.star);
                star.setColorFilter(Color.YELLOW);

                starLayer1.addView(star);

                // size
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((50 * screenWidth) / 1080, (50 * screenWidth) / 1080);
                // Stars are 50 px square at 1080 wide.
                star.setLayoutParams(lp);

                // x
                int startOffset = (30 * screenWidth) / 1080;
                int endOffset = (30 * screenWidth) / 1080;
                // x falls in [30, width - 30) px at 1080 wide; for a 1080-px layer that is 30 to
                // 1050.
                star.setX((new Random().nextFloat() * ((starLayer1.getWidth() - endOffset) - startOffset) + startOffset));

                // y
                startOffset = (50 * screenWidth) / 1080;
                endOffset = (50 * screenWidth) / 1080;
                // y falls in [50, height + 50) px, since the two 50 px offsets cancel in the span;
                // for a 607-px layer that is 50 to 657.
                star.setY((new Random().nextFloat() * ((starLayer1.getHeight() + endOffset) - startOffset) + startOffset));

                Animation anim = AnimationUtils.loadAnimation(bajarngisoft_EditPreviewActivity.this, R.anim.theme7);
                star.startAnimation(anim);

                // Each removal has its own Handler, so removal still happens after the spawn loop
                // stops.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        starLayer1.removeView(star);
                    }
                }, 400);

                // Reposts itself so stars keep coming until starHandler1 is cleared.
                starHandler1.postDelayed(this, 50);
            }
        }, 0);
    }

    /**
     * Drops a leaf at a random x on starLayer1 every 100 ms and removes each after 800 ms, so
     * about eight are visible. No y is set, so each starts at the top of the layer.
     */
    public void spawnLeaves() {
        starLayer1.removeAllViews();

        starHandler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                final ImageView leaf = new ImageView(bajarngisoft_EditPreviewActivity.this);
                leaf.setImageResource(R.drawable.leaf);

                starLayer1.addView(leaf);

                // size
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((100 * screenWidth) / 1080, (60 * screenWidth) / 1080);
                leaf.setLayoutParams(lp);

                // x
                int startOffset = (30 * screenWidth) / 1080;
                int endOffset = (30 * screenWidth) / 1080;
                // Same x range as the stars, 30 to width - 30 px at 1080 wide.
                leaf.setX((new Random().nextFloat() * ((starLayer1.getWidth() - endOffset) - startOffset) + startOffset));

                Animation anim = AnimationUtils.loadAnimation(bajarngisoft_EditPreviewActivity.this, R.anim.theme9);
                leaf.startAnimation(anim);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        starLayer1.removeView(leaf);
                    }
                }, 800);

                starHandler1.postDelayed(this, 100);
            }
        }, 0);
    }

    /**
     * Same as the Theme 7 loop but with white stars, again every 50 ms with a 400 ms lifetime.
     */
    public void spawnStarsTheme10() {
        starLayer1.removeAllViews();

        starHandler1.postDelayed(new Runnable() 
		{
            @Override
            public void run() 
			{
                final ImageView star = new ImageView(bajarngisoft_EditPreviewActivity.this);
                star.setImageResource(R.drawable.star);
                star.setColorFilter(Color.WHITE);

                starLayer1.addView(star);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((50 * screenWidth) / 1080, (50 * screenWidth) / 1080);
                star.setLayoutParams(lp);

                // x
                int startOffset = (30 * screenWidth) / 1080;
                int endOffset = (30 * screenWidth) / 1080;
                star.setX((new Random().nextFloat() * ((starLayer1.getWidth() - endOffset) - startOffset) + startOffset));

                // y
                startOffset = (50 * screenWidth) / 1080;
                endOffset = (50 * screenWidth) / 1080;
                star.setY((new Random().nextFloat() * ((starLayer1.getHeight() + endOffset) - startOffset) + startOffset));

                Animation anim = AnimationUtils.loadAnimation(bajarngisoft_EditPreviewActivity.this, R.anim.theme7);
                star.startAnimation(anim);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        starLayer1.removeView(star);
                    }
                }, 400);

                starHandler1.postDelayed(this, 50);
            }
        }, 0);
    }

    /**
     * Yellow-star loop for the captured card. It uses starLayer2 and starHandler2, so stopPreview
     * leaves it running and cleanupTemp or capture completion ends it.
     */
    public void spawnStarsBackLayer() {
        starLayer2.removeAllViews();

        starHandler2.postDelayed(new Runnable() {
            @Override
            public void run()
			{
                final ImageView star = new ImageView(bajarngisoft_EditPreviewActivity.this);
                star.setImageResource(R.drawable.star);
                star.setColorFilter(Color.YELLOW);

                starLayer2.addView(star);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((50 * screenWidth) / 1080, (50 * screenWidth) / 1080);
                star.setLayoutParams(lp);

                // x
                int startOffset = 0;
                int endOffset = 0;
                // The offsets are zero, so x covers the whole layer width, 0 to 1080 px on a
                // 1080-wide layer.
                star.setX(new Random().nextFloat() * ((starLayer2.getWidth() + endOffset) - startOffset) + startOffset);

                // y
                startOffset = 0;
                endOffset = 0;
                star.setY(new Random().nextFloat() * ((starLayer2.getHeight() + endOffset) - startOffset) + startOffset);

                Animation anim = AnimationUtils.loadAnimation(bajarngisoft_EditPreviewActivity.this, R.anim.theme7);
                star.startAnimation(anim);

                new Handler().postDelayed(new Runnable()
				{
                    @Override
                    public void run() {
                        starLayer2.removeView(star);
                    }
                }, 400);

                starHandler2.postDelayed(this, 50);
            }
        }, 0);
    }

    /**
     * Leaf loop for the captured card: one leaf every 200 ms, each removed after 1500 ms, so about
     * seven or eight are visible; it uses the theme9_save animation.
     */
    public void spawnLeavesBackLayer()
	{
        starLayer2.removeAllViews();

        starHandler2.postDelayed(new Runnable()
		{
            @Override
            public void run()
			{
                final ImageView leaf = new ImageView(bajarngisoft_EditPreviewActivity.this);
                leaf.setImageResource(R.drawable.leaf);

                starLayer2.addView(leaf);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((100 * screenWidth) / 1080, (60 * screenWidth) / 1080);
                leaf.setLayoutParams(lp);

                int startOffset = 0;
                int endOffset = 0;
                // x covers the full width of starLayer2; y stays at the top of the layer.
                leaf.setX(new Random().nextFloat() * ((starLayer2.getWidth() + endOffset) - startOffset) + startOffset);

                Animation anim = AnimationUtils.loadAnimation(bajarngisoft_EditPreviewActivity.this, R.anim.theme9_save);
                leaf.startAnimation(anim);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        starLayer2.removeView(leaf);
                    }
                }, 1500);

                starHandler2.postDelayed(this, 200);
            }
        }, 0);
    }

    /**
     * White-star loop for the captured card in Theme 10, every 50 ms with a 400 ms lifetime,
     * anywhere on starLayer2.
     */
    public void spawnStarsBackLayerWhite() {
        starLayer2.removeAllViews();

        starHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                final ImageView star = new ImageView(bajarngisoft_EditPreviewActivity.this);
                star.setImageResource(R.drawable.star);
                star.setColorFilter(Color.WHITE);

                starLayer2.addView(star);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((50 * screenWidth) / 1080, (50 * screenWidth) / 1080);
                star.setLayoutParams(lp);

                // x
                int startOffset = 0;
                int endOffset = 0;
                star.setX(new Random().nextFloat() * ((starLayer2.getWidth() + endOffset) - startOffset) + startOffset);

                // y
                startOffset = 0;
                endOffset = 0;
                star.setY(new Random().nextFloat() * ((starLayer2.getHeight() + endOffset) - startOffset) + startOffset);

                Animation anim = AnimationUtils.loadAnimation(bajarngisoft_EditPreviewActivity.this, R.anim.theme7);
                star.startAnimation(anim);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        starLayer2.removeView(star);
                    }
                }, 400);

                starHandler2.postDelayed(this, 50);
            }
        }, 0);
    }

    /**
     * Loads the interstitial at startup. A loaded ad is shown at once; on an error, StartAppAd is
     * shown two seconds later; either path closes the loading dialog.
     */
    private void initInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial_main));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("tk", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        StartAppAd.showAd(bajarngisoft_EditPreviewActivity.this);

                    }
                }, 2000);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // If the ad is not ready after all, StartAppAd is shown instead and the loading
                // dialog is left to its five-second timer.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    loadingDialog.dismiss();
                    interstitialAd.show();

                } else {
                    StartAppAd.showAd(bajarngisoft_EditPreviewActivity.this);
                }

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

}
