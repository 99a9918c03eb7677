/*
 * Shows a video interstitial ad: a VideoView with a preview image, a loading spinner, sound and
 * full-screen buttons, and a banner web view, all placed inside the inherited content layout. init
 * picks the size ratios, margins and anchor rules for the mode and, in the big video mode, for the
 * placement in extraData, before it delegates to super.init. buildLayout then creates the views,
 * which find each other through the fixed ids 102 and 103. Playback starts muted once the player
 * is prepared. Full-screen toggling requests an orientation, notifies the listener and switches
 * between applyFullScreenLayout and restoreWindowedLayout, and rotation in the big video mode
 * applies the same two layouts.
 */
package com.gartetec.ads.views;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.gartetec.ads.WSAdInterstitial;
import com.gartetec.ads.activities.WSAdActivity;
import com.gartetec.ads.adutils.ImageLoadTask;
import com.gartetec.ads.adutils.WSLog;
import com.gartetec.ads.images.AdImageProvider;
import com.gartetec.ads.types.InterstitialAd;
import com.gartetec.utils.DisplayUtils;

public class InterstitialVideoView extends InterstitialAd
{
    public static final int AUDIO_OFF = 0;
    public static final int AUDIO_ON = 1;
    public static final int IMAGE_MODE = 2;
    /**
     * init, initVideoView and restoreWindowedLayout compare the inherited mode against this value.
     */
    public static final int VIDEO_MODE = 1;

    /**
     * These ratios are static, so every instance shares them and the latest init call overwrites
     * them for all instances.
     */
    public static double Banner_Ratio;
    public static double Height_Ratio;
    public static double Width_Ratio;

    /**
     * A RelativeLayout verb such as BELOW or ABOVE that layoutWebView applies against the video
     * view id 102, in the big video mode only.
     */
    private int bannerAnchorRule;
    private int bannerTopMargin;
    private int bottomMargin;
    /**
     * The rule that centerContent gives the content layout: CENTER_IN_PARENT in VIDEO_MODE and
     * ALIGN_PARENT_BOTTOM in the big video mode.
     */
    private int containerRule;
    private MediaController mediaController;
    /**
     * Stays null until onPrepared stores the prepared player, so the sound button does nothing
     * before then.
     */
    private MediaPlayer mediaPlayer;
    private FullScreenButtonListener fullScreenListener;

    /**
     * Only set in the big video mode, where the windowed video height is derived from it as
     * fullScreenWidth/4*3.
     */
    private int fullScreenWidth;
    private int iconBottomMargin;
    private boolean isActive = false;
    private boolean isCompleted = false;

    private boolean isFullScreen = false;
    /**
     * Starts true to match the muted icon and the zero volume that onPrepared applies.
     */
    private boolean isMuted = true;
    /**
     * Records the orientation seen when full screen was entered, so that leaving full screen can
     * lock back to it.
     */
    private boolean isLandscape = false;
    private int videoAnchorRule;
    private int screenHeight;
    private int progressBottomMargin;
    private RelativeLayout buttonLayout;
    private ImageView fullScreenButton;

    private ImageView previewImage;
    private ProgressBar progressBar;
    private int sideInset;
    private ImageView soundButton;
    private int soundLeftMargin;
    private int topMargin;
    private VideoView videoView;
    private AdImageProvider imageProvider;
    private ImageView videoIcon;

    /**
     * Returning false leaves each touch to the VideoView's own handling, so the attached
     * MediaController still reacts.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(final View v, final MotionEvent event)
        {
            return false;
        }
    };

    public InterstitialVideoView(Context context)
    {
        super(context);
    }

    public InterstitialVideoView(Context context, ProgressBarWebView adWebView, int countdown, int mode)
    {
        super(context, adWebView, countdown, mode);
    }

    public InterstitialVideoView(Context context, ProgressBarWebView adWebView, int countdown, int mode, String extraData)
    {
        super(context, adWebView, countdown, mode, extraData);
    }

    /**
     * Flips the flag first and then sets the volume and the icon from the new value; callers must
     * make sure mediaPlayer is non-null.
     */
    private void toggleSound(ImageView button) {
        isMuted = !isMuted;
        if (isMuted) {
            mediaPlayer.setVolume(0.0f, 0.0f);
            button.setImageDrawable(imageProvider.getDrawable(this.context,
                    AdImageProvider.AdImageType.INTERSTITIAL_SOUND_DISABLE_BUTTON));
        } else {
            this.mediaPlayer.setVolume(1.0f, 1.0f);
            button.setImageDrawable(imageProvider.getDrawable(this.context, AdImageProvider.AdImageType.INTERSTITIAL_SOUND_BUTTON));
        }
    }

    private void initVideoView()
    {
        // Id 102 is the anchor that the preview image, the loading bar and the banner use for
        // their ALIGN_BOTTOM, ABOVE or BELOW rules.
        videoView =new VideoView(context);
        videoView.setId(102);
        videoView.setBackgroundColor(Color.BLACK);
        videoView.requestFocus();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Leaving full screen at the end of playback brings back the banner, the
                    // buttons' windowed positions and the close button.
                    if (isFullScreen) {
                        toggleFullScreen();
                    }
                }
            });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // The 300 ms delay keeps the preview image and spinner on screen
                            // briefly; the capture and muting below run at once, before this
                            // runnable.
                            new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        videoView.setBackgroundDrawable(null);
                                        previewImage.setVisibility(INVISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        startPlayback();
                                    }
                                },
                                300L);
                            // This is the only place mediaPlayer is assigned, which is why the
                            // sound click handler checks it for null.
                            InterstitialVideoView.this.mediaPlayer = mp;
                            InterstitialVideoView.this.isMuted = true;
                            InterstitialVideoView.this.mediaPlayer.setVolume(0.0f, 0.0f);
                            soundButton.setImageDrawable(imageProvider.getDrawable(context,
                                    AdImageProvider.AdImageType.INTERSTITIAL_SOUND_DISABLE_BUTTON));
                        }
        });
        videoView.setOnTouchListener(this.touchListener);
        mediaController = new MediaController(this.context);
        videoView.setMediaController(mediaController);
        
        //add videoView layout
        RelativeLayout.LayoutParams videoViewparams = new RelativeLayout.LayoutParams
            ( DisplayUtils.getWidthRatio(context, Width_Ratio)-(int)DisplayUtils.dpToPx(sideInset, context), 
            DisplayUtils.getHeightRatio(context, Height_Ratio)-10 );
        
        // The big video mode replaces the ratio-based size with a full-width 4:3 box; the division
        // truncates first, so a width of 1082 gives 1082/4 = 270, times 3 = 810.
        if (mode == WSAdInterstitial.BIG_VIDEO_MODE) {

            videoViewparams = new RelativeLayout.LayoutParams( fullScreenWidth, fullScreenWidth/4*3 );

            videoViewparams.addRule(videoAnchorRule);
            videoViewparams.setMargins(0, topMargin, 0, bottomMargin);

        } else {
            // The windowed modes place the video above the view with id 101 and center it
            // horizontally.
            videoViewparams.addRule(RelativeLayout.ABOVE, 101);
            videoViewparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            videoViewparams.setMargins(0, 0, 0, bottomMargin);
        }

        videoView.setLayoutParams(videoViewparams);
        
        //add video icon layout
        videoIcon = new ImageView(context);
        videoIcon.setImageDrawable(imageProvider.getDrawable(this.context, AdImageProvider.AdImageType.INTERSTITIAL_VIDEO_ICON));
        videoIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        
        // The icon is a 10 dp square in the bottom-right corner, offset 15 px from the right and
        // 10 px from the bottom.
        RelativeLayout.LayoutParams videoIconParams = new RelativeLayout.LayoutParams(
            (int) DisplayUtils.dpToPx(10, context), (int) DisplayUtils.dpToPx(10, context));
        videoIconParams.addRule(videoAnchorRule);
        videoIconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        videoIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoIconParams.setMargins(0, iconBottomMargin, 15, 10);
        videoIcon.setLayoutParams(videoIconParams);
        
        //hide the video icon in mode 1
        if (mode == VIDEO_MODE) {
            videoIcon.setVisibility(View.GONE);
        }

        // Views added later draw on top, so the preview image and loading bar, which are added
        // after this, cover the video until onPrepared hides them.
        contentLayout.addView(videoView);
        contentLayout.addView(videoIcon);
    }

    private void initPreviewImage()
    {
        // The preview image takes the video view's size and bottom edge, so it covers the video
        // while it is black or until the loaded image arrives.
        previewImage = new ImageView(this.context);
        previewImage.setScaleType(ImageView.ScaleType.FIT_XY);

        RelativeLayout.LayoutParams previewViewparams = new RelativeLayout.LayoutParams
            (DisplayUtils.getWidthRatio(context, Width_Ratio)-(int)DisplayUtils.dpToPx(sideInset, context),
                DisplayUtils.getHeightRatio(context, Height_Ratio)-10 );

        // In the big video mode the image has the 4:3 full-width size and the top margin, but no
        // videoAnchorRule.
        if (mode == WSAdInterstitial.BIG_VIDEO_MODE) {
            previewViewparams = new RelativeLayout.LayoutParams( fullScreenWidth, fullScreenWidth/4*3 );

            previewViewparams.setMargins(0, topMargin, 0, 0);

        }

        // The image relies on the video view's id 102, so the video view must exist in
        // contentLayout when this runs, which buildLayout's call order ensures.
        previewViewparams.addRule(RelativeLayout.ALIGN_BOTTOM, 102);
        previewViewparams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        previewImage.setLayoutParams(previewViewparams);
        previewImage.setBackgroundColor(Color.BLACK);

        contentLayout.addView(previewImage);
    }

    private void initLoadingBar()
    {
    	//add loading bar aligned to the bottom of the video view
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.VISIBLE);
        
        RelativeLayout.LayoutParams progressBarParams =new RelativeLayout.LayoutParams(
            (int)DisplayUtils.dpToPx(20, context), (int)DisplayUtils.dpToPx(20, context));
        // The spinner sits on the video's bottom edge and is raised by progressBottomMargin; in
        // the big video mode, with a width of 1080, that is 405 px, half of the 810 px video
        // height.
        progressBarParams.setMargins(0, 0, 0, progressBottomMargin);
        progressBarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progressBarParams.addRule(RelativeLayout.ALIGN_BOTTOM, 102);
        contentLayout.addView(progressBar, progressBarParams);
    }
    
    private void initSoundButton()
    {    	
        soundButton = new ImageView(this.context);
        // Id 103 lets the full-screen button anchor itself with RIGHT_OF.
        soundButton.setId(103);
        // The muted icon matches isMuted starting true.
        soundButton.setImageDrawable(imageProvider.getDrawable(this.context, AdImageProvider.AdImageType.INTERSTITIAL_SOUND_DISABLE_BUTTON));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
            ((int) DisplayUtils.dpToPx(24, this.context), (int) DisplayUtils.dpToPx(20, this.context));
        params.setMargins((int) DisplayUtils.dpToPx(soundLeftMargin, this.context),
            (int) DisplayUtils.dpToPx(2, this.context), 0, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        soundButton.setLayoutParams(params);

        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the player is prepared are ignored because mediaPlayer is still
                // null.
                if (InterstitialVideoView.this.mediaPlayer != null) {
                    toggleSound(soundButton);
                }
            }
        });

        buttonLayout.addView(soundButton);
    }

    private void initFullScreenButton() {
        fullScreenButton = new ImageView(this.context);
        fullScreenButton.setImageDrawable(imageProvider.getDrawable(this.context,
                AdImageProvider.AdImageType.INTERSTITIAL_VIDEO_FULLSCREEN_BUTTON));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) DisplayUtils.dpToPx(24.0f, this.context), 
        		(int) DisplayUtils.dpToPx(20.0f, this.context));
        // The left margin is soundLeftMargin + 8 dp, measured from the right edge of the sound
        // button.
        params.setMargins((int) DisplayUtils.dpToPx(this.soundLeftMargin + 8, this.context),
            (int) DisplayUtils.dpToPx(2.0f, this.context), 0, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.RIGHT_OF,103);
        this.fullScreenButton.setLayoutParams(params);
        this.fullScreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	toggleFullScreen();
                }
            });
        this.buttonLayout.addView(this.fullScreenButton);
    }

    private void startPlayback() {
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    protected void init() {
        // Sets the ratio, margin and anchor fields that buildLayout, centerContent and
        // layoutWebView read, and does so before delegating to super.init.
        this.imageProvider = AdImageProvider.getInstance();

        if (this.mode == VIDEO_MODE)
        {
            Width_Ratio = 0.89d;
            Height_Ratio = 0.4375d;
            Banner_Ratio = 0.081d;
            bottomMargin = 5;
            sideInset = 10;
            iconBottomMargin = 0;
            containerRule = RelativeLayout.CENTER_IN_PARENT;
            soundLeftMargin = 1;

            // In VIDEO_MODE the spinner's lift is a height ratio of 0.165625 minus 10 dp.
            progressBottomMargin = DisplayUtils.getHeightRatio(context, 0.165625d)
                - (int)DisplayUtils.dpToPx(10, context);
        }
        else if (this.mode == WSAdInterstitial.BIG_VIDEO_MODE)
        {
            // Both getHeightRatio and getWidthRatio are called with a ratio of 1.0, and their
            // results feed the 4:3 video box and the banner ratio below.
            screenHeight = DisplayUtils.getHeightRatio(context, 1.0d);
            fullScreenWidth = DisplayUtils.getWidthRatio(context, 1.0d);

            Width_Ratio = 1.0d;
            Height_Ratio = 1.0d;


            soundLeftMargin = 6;
            iconBottomMargin = 0;
            // The banner gets the height left over after the 4:3 video; for 1080 x 1920, the video
            // is 1080*3/4 = 810, so the ratio is (1920 - 810)/1920 ≈ 0.578, with the integer
            // difference cast before dividing.
            Banner_Ratio = (double)(screenHeight - fullScreenWidth * 3/4)/screenHeight;
            bottomMargin = 0;
            sideInset = 0;
            containerRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
            progressBottomMargin = fullScreenWidth * 3/8;

            // extraData must be non-null in this mode, because equals is called on it; any value
            // other than "top" or "middle" takes the bottom placement.
            if (extraData.equals("top")) {
                bannerAnchorRule = RelativeLayout.BELOW;
                videoAnchorRule = RelativeLayout.ALIGN_PARENT_TOP;

                bannerTopMargin = 0;
                // These margins are passed to setMargins in raw pixels and are not converted from
                // dp.
                topMargin = 90;
            } else if (extraData.equals("middle")) {
                bannerAnchorRule = RelativeLayout.BELOW;
                // The "middle" placement hides the close button here, while restoreWindowedLayout
                // shows it again.
                closeButton.setVisibility(View.GONE);
                videoAnchorRule = RelativeLayout.ALIGN_PARENT_TOP;
                bannerTopMargin = 0;
                topMargin = 180;
                iconBottomMargin = 180;
            } else {
                bannerAnchorRule = RelativeLayout.ABOVE;
                videoAnchorRule = RelativeLayout.ALIGN_PARENT_BOTTOM;

                bannerTopMargin = 90;
                topMargin = 0;
            }
        }

        super.init();
    }

    @Override
    protected void buildLayout()
    {
        // The whole view stays invisible until loadVideoPreviewImage makes it visible after the
        // preview loads.
        setVisibility(View.INVISIBLE);
        super.buildLayout();
        
        // buttonLayout must exist before initSoundButton and initFullScreenButton, which add into
        // it, and imageProvider must already be set by init.
        buttonLayout = new RelativeLayout(context);
        contentLayout.addView(buttonLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        initVideoView();
        initPreviewImage();
        initLoadingBar();
        initSoundButton();
        initFullScreenButton();
    }

    @Override
    protected void centerContent()
    {
        // Sizes the container from the ratios chosen in init and positions it with containerRule.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
            (DisplayUtils.getWidthRatio(context, Width_Ratio), DisplayUtils.getHeightRatio(context, Height_Ratio));
        layoutParams.addRule(containerRule);
        contentLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void destroy()
    {
        super.destroy();
        if (mediaPlayer != null)
        {
            // This only drops the reference to the player.
            mediaPlayer = null;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed while the countdown is above zero, so the ad cannot be
        // dismissed with it before then.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && countdown > 0) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void layoutWebView() {
        // The banner height is Banner_Ratio through getHeightRatio, and its width matches the
        // windowed video width, minus sideInset.
        RelativeLayout.LayoutParams aParams = new RelativeLayout.LayoutParams
            (DisplayUtils.getWidthRatio(context, Width_Ratio)-(int)DisplayUtils.dpToPx(sideInset, context),
                DisplayUtils.getHeightRatio(context, Banner_Ratio));

        if (mode == WSAdInterstitial.BIG_VIDEO_MODE) {

            // The banner is placed BELOW or ABOVE the video view, as chosen for the placement in
            // init.
            aParams.addRule(bannerAnchorRule, 102);

        } else {
            aParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            aParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        }

        // bannerTopMargin is 0 except in the bottom placement, where it is 90 px.
        aParams.setMargins(0, bannerTopMargin, 0,0);
        this.webView.setLayoutParams(aParams);
    }

    @Override
    protected void closeAd()
    {
        // Nothing happens if the video view was never built.
        if (this.videoView != null) {
            if (isFullScreen) {
                // Full screen is left first, and finishing waits 500 ms so the orientation request
                // and windowed layout are issued before the activity ends.
                toggleFullScreen();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The activity is finished only when the context is a WSAdActivity.
                        if (InterstitialVideoView.this.context instanceof WSAdActivity) {
                            ((Activity)InterstitialVideoView.this.context).finish();
                        }
                    }
                }, 500L);
            } else {
                if (this.context instanceof WSAdActivity) {
                    ((Activity)this.context).finish();
                }
            }
        }
    }

    /**
     * The flag is flipped before the orientation request and the layout choice, because both read
     * the new value; the listener is told on every toggle.
     */
    void toggleFullScreen(){
    	
        isFullScreen =!isFullScreen;
        
        toggleFullScreenOrientation();
        
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenButtonClick();
        }


        if (isFullScreen) {
            applyFullScreenLayout();

        } else {
            restoreWindowedLayout();
        }
    }

    public void loadVideoPreviewImage(String url) {
        // The task loads into previewImage, and the listener below also uses the same bitmap.
        final ImageLoadTask loadTask = new ImageLoadTask(this.previewImage);
        loadTask.setListener(new ImageLoadTask.ImageLoadListener() {
            @Override
            public void onImageLoaded() {
                // The whole interstitial becomes visible 100 ms after the preview loads.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(VISIBLE);
                    }
                },100L);


                // The bitmap also becomes the video background, so it stays behind the video until
                // onPrepared clears it.
                videoView.setBackgroundDrawable(DisplayUtils.toDrawable(context, loadTask.getBitmap()));

            }
        });
        loadTask.execute(url);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        if (mode == WSAdInterstitial.BIG_VIDEO_MODE)
        {
            // Rotating in mode 4 syncs full-screen state and layout without notifying the listener
            // or requesting an orientation.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                isFullScreen = true;
                applyFullScreenLayout();
            }
            else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                isFullScreen = false;
                restoreWindowedLayout();
            }
        }

        // The layouts are synced first and then the configuration change is passed up.
        super.onConfigurationChanged(newConfig);
    }

    public void setOnFullScreenButtonClickListener(FullScreenButtonListener listener)
    {
        this.fullScreenListener = listener;
    }

    /**
     * This must be called after buildLayout, because videoView is created there; a null URL is
     * only logged.
     */
    public void setVideoURL(String videoURL)
    {
        if (videoURL != null) {
            videoView.setVideoURI(Uri.parse(videoURL));
        } else {
            WSLog.w("Null video URL");
        }
    }

    private void toggleFullScreenOrientation()
    {
    	// Entering full screen records the current orientation and then forces landscape, while
    	// leaving locks back to the recorded orientation.
    	if (isFullScreen) {
        	updateOrientationFlag();
        	((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
        	applyOrientationLock();
        }
    }
    
    private void updateOrientationFlag()
    {
    	// Any orientation other than portrait counts as landscape.
    	if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
    		isLandscape = false;
    	} else {
    		isLandscape = true;
    	}
    }
    
    private void applyOrientationLock()
    {
    	if (isLandscape)
    	{
    		DisplayUtils.setOrientation((Activity) context, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	}
    	else
    	{
    		DisplayUtils.setOrientation((Activity) context, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}
    }
    
    /**
     * Rebuilds the windowed layout with the same sizing as initVideoView; the preview image, which
     * applyFullScreenLayout set to GONE, is not shown again here.
     */
    private void restoreWindowedLayout()
    {
    	// The banner is shown again only when extraData is non-null.
    	if (extraData != null) {
			webView.setVisibility(View.VISIBLE);
		}
    	
    	// Mode 1 keeps the icon hidden, as initVideoView left it.
    	if (mode != VIDEO_MODE) {
    		videoIcon.setVisibility(View.VISIBLE);
    	}
       	
    	//update video view layout
        RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams
            (DisplayUtils.getWidthRatio(context, Width_Ratio)-(int)DisplayUtils.dpToPx(sideInset, context), 
            DisplayUtils.getHeightRatio(context, Height_Ratio)-10);
        
        if (mode == WSAdInterstitial.BIG_VIDEO_MODE) {

            videoViewParams =new RelativeLayout.LayoutParams( fullScreenWidth, fullScreenWidth/4*3 );

            videoViewParams.addRule(videoAnchorRule);
            videoViewParams.setMargins(0, topMargin, 0, bottomMargin);

        } else {
            videoViewParams.addRule(RelativeLayout.ABOVE, 101);
            videoViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            videoViewParams.setMargins(0, 0, 0, bottomMargin);
        }

        contentLayout.updateViewLayout(videoView, videoViewParams);
        
        //update contentLayout layout
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            DisplayUtils.getWidthRatio(context, Width_Ratio), DisplayUtils.getHeightRatio(context, Height_Ratio));
        // The container is always centered here, whatever containerRule init chose.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        GradientDrawable background = new GradientDrawable();

        // VIDEO_MODE gets a rounded dark card, while other modes get a translucent black fill with
        // alpha 0xE6.
        if (mode == VIDEO_MODE) {
            background.setCornerRadius(8);
            background.setColor(0xFF201D1C);
        } else {
            background.setColor(0xE6000000);
        }
        
        contentLayout.setBackgroundDrawable(background);
        // The padding is bottomMargin in dp: 5 in VIDEO_MODE and 0 in the big video mode.
        int p = (int)DisplayUtils.dpToPx(bottomMargin, context);
        contentLayout.setPadding(p, p, p, p);
        updateViewLayout(contentLayout, params);
        
        //update button container layout
        RelativeLayout.LayoutParams aParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayout.updateViewLayout(buttonLayout, aParams);
        
        RelativeLayout.LayoutParams soundButtonParams = new RelativeLayout.LayoutParams
            ((int)DisplayUtils.dpToPx(24, context), (int)DisplayUtils.dpToPx(20, context));
        soundButtonParams.setMargins((int)DisplayUtils.dpToPx(soundLeftMargin, context),
            (int)DisplayUtils.dpToPx(2, context), 0, 0);
        soundButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        soundButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        buttonLayout.updateViewLayout(soundButton, soundButtonParams);
        
        // This restores the enter icon that applyFullScreenLayout swapped for the exit icon.
        fullScreenButton.setImageDrawable(imageProvider.getDrawable(this.context,
                AdImageProvider.AdImageType.INTERSTITIAL_VIDEO_FULLSCREEN_BUTTON));

        RelativeLayout.LayoutParams fullScreenParams = new RelativeLayout.LayoutParams
            ((int)DisplayUtils.dpToPx(24, context), (int)DisplayUtils.dpToPx(20, context));
        fullScreenParams.setMargins((int)DisplayUtils.dpToPx(soundLeftMargin + 8, context),
            (int)DisplayUtils.dpToPx(2, context), 0, 0);
        fullScreenParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        fullScreenParams.addRule(RelativeLayout.RIGHT_OF, 103);
        buttonLayout.updateViewLayout(fullScreenButton, fullScreenParams);
        
        // The close button is shown even for the "middle" placement, which init had hidden it for.
        closeButton.setVisibility(View.VISIBLE);

    }
	
    private void applyFullScreenLayout()
    {
    	// Full screen hides the banner, preview image and icon, so only the video and the buttons
    	// remain.
    	webView.setVisibility(View.GONE);
        previewImage.setVisibility(View.GONE);
        videoIcon.setVisibility(View.GONE);

        //update videoview layout
        RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(fullScreenWidth/3*4, fullScreenWidth);

        videoViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoViewParams.setMargins(0, 0, 0, 0);
        contentLayout.updateViewLayout(videoView, videoViewParams);

        //update contentlayout
        RelativeLayout.LayoutParams aParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        aParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        GradientDrawable background = new GradientDrawable();
        background.setColor(0xF2000000);
        contentLayout.setBackgroundDrawable(background);

        contentLayout.setPadding(0, 0, 0, 0);

        updateViewLayout(contentLayout, aParams);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The buttons move to the strip to the right of the video, stacked at its bottom center:
        // the sound button 60 dp up and the full-screen button 23 dp up.
        params.addRule(RelativeLayout.RIGHT_OF, 102);

        contentLayout.updateViewLayout(buttonLayout, params);

        // update SoundButton
        RelativeLayout.LayoutParams soundButtonParams = new RelativeLayout.LayoutParams
                ((int) DisplayUtils.dpToPx(27, context), (int) DisplayUtils.dpToPx(22, context));
        soundButtonParams.setMargins(0,0, 0, (int) DisplayUtils.dpToPx(60, context));
        soundButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        soundButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        buttonLayout.updateViewLayout(soundButton, soundButtonParams);

        fullScreenButton.setImageDrawable(imageProvider.getDrawable(this.context,
                AdImageProvider.AdImageType.INTERSTITIAL_VIDEO_FULLSCREEN_DISABLE_BUTTON));

        RelativeLayout.LayoutParams fullScreenParams = new RelativeLayout.LayoutParams
                ((int)DisplayUtils.dpToPx(27, context), (int)DisplayUtils.dpToPx(22, context));
        fullScreenParams.setMargins(0,0, 0, (int) DisplayUtils.dpToPx(23, context));
        fullScreenParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        fullScreenParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        buttonLayout.updateViewLayout(fullScreenButton, fullScreenParams);

        // The close button is hidden during full screen and shown again by restoreWindowedLayout.
        closeButton.setVisibility(View.GONE);
    }

    /**
     * Called on every full-screen toggle, before the new layout is applied.
     */
    public interface FullScreenButtonListener
    {
        void onFullScreenButtonClick();
    }
}
