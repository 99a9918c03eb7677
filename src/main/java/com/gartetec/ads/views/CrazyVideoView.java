/*
 * Builds an ad view that slides in from the top or bottom, shows a preview image, and in video
 * mode plays a muted video with sound and full-screen toggles. The host calls setVideoURL,
 * optionally setDuration and setJson, then loadVideoPreviewImage, whose image-loaded callback
 * starts playback, the slide-in and any close timer. Three triggers all funnel into
 * onVideoFinished, which the finished flag lets run once: video completion, the duration timer,
 * and the view reappearing after having been hidden. In video mode onVideoFinished may post a
 * tracking request and a broadcast; in every mode it ends with the slide-out, whose end finishes a
 * WSAdActivity host. destroy releases the captured MediaPlayer.
 */
package com.gartetec.ads.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.gartetec.ads.activities.WSAdActivity;
import com.gartetec.ads.adutils.AdConfig;
import com.gartetec.ads.adutils.WSLog;
import com.gartetec.ads.adutils.ImageLoadTask;
import com.gartetec.ads.model.ScreenInfo;
import com.gartetec.ads.images.AdImageProvider;
import com.gartetec.utils.DisplayUtils;
import com.gartetec.utils.http.HttpClient;
import com.gartetec.utils.http.RequestParams;
import com.gartetec.utils.http.ResponseHandler;

/**
 * A RelativeLayout that stacks, in a black container, a preview image, then in VIDEO_MODE a
 * VideoView, spinner, sound and full-screen buttons, and in every mode a thin track line; mode and
 * gravity are fixed at construction and decide which children exist and which edge the view slides
 * from.
 */
public class CrazyVideoView extends RelativeLayout {
   public static final int VIDEO_MODE = 1;
   public static final int IMAGE_MODE = 2;
   public static final int AUDIO_OFF = 0;
   public static final int AUDIO_ON = 1;
   /**
    * Duration in milliseconds of both the slide-in and the slide-out animation.
    */
   public static final int TRANSLATE_ANIMATION_TIME = 1000;

   private ImageView fullScreenButton;
   private ImageView previewImage;
   private ProgressBar loadingSpinner;
   private RelativeLayout controlsLayout;
   private RelativeLayout videoContainer;
   private ImageView soundButton;
   private MediaPlayer player;
   private FrameLayout progress;
   private VideoView videoView;
   private Context context;
   private MediaController mediaController;
   private TranslateAnimation transInAnimation;
   private TranslateAnimation transOutAnimation;
   // check whether muted or not
   private boolean muted = true;
   private int gravity;
   private int mode = VIDEO_MODE;
   /**
    * Inline video size in pixels, a 4:3 box whose width comes from the screen; entering full
    * screen replaces it and leaving full screen recomputes it with the inline rule.
    */
   private int videoWidth;
   private int videoHeight;
   /**
    * Size hosts should give this view: video height plus 60dp of room for controls when inline,
    * MATCH_PARENT in full screen; the slide distance reads the height once, at construction.
    */
   private int expandoHeight;
   private int expandoWidth;
   private boolean controllerShown;
   /**
    * visibleNow and hiddenAfterShown together detect the view coming back after it had been shown
    * and then hidden, which closes the ad.
    */
   private boolean visibleNow;
   private boolean hiddenAfterShown;
   /**
    * Set by the first call of onVideoFinished so every later trigger returns at once.
    */
   private boolean finished;
   private int duration = 0; // 0 is forever
   private ScreenInfo screenInfo;
   private boolean isFullScreen;
   private AdImageProvider imageProvider;
   private HttpClient httpClient;
   /**
    * Orientation seen on entering full screen, restored on leaving it.
    */
   private boolean isLandscape = false;
   /**
    * Tracking payload, encoded with AdConfig.encode and posted when the video ends.
    */
   private String jsonData;
   /**
    * Endpoint that receives the completion tracking post.
    */
   private String serverUrl = "http://203.0.113.10:80/kernel/v2/cpv/recorder";
   private FullScreenButtonClickListener fullscreenButtonClickListener;

   /**
    * Runs once the VideoView has prepared its media, which happens after setVideoURL and before
    * frames play.
    */
   private MediaPlayer.OnPreparedListener onPrepare = new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mp) {
         // The 300 ms delay keeps the preview bitmap, set as the video background, in place
         // briefly; then the background goes transparent and the preview and spinner hide.
         Handler handler = new Handler();
         handler.postDelayed(new Runnable() {
            @SuppressWarnings("deprecation")
            @Override
            public void run() {
               videoView.setBackgroundColor(Color.TRANSPARENT);
               previewImage.setVisibility(GONE);
               loadingSpinner.setVisibility(GONE);
            }
         }, 300);
         // Keeping the player lets the sound button and destroy act on it; each prepare mutes
         // again and resets the icon, so playback always starts silent.
         player = mp;
         muted = true;
         player.setVolume(0f, 0f); // off sound by default
         soundButton.setImageDrawable(imageProvider.getDrawable(context,
               AdImageProvider.AdImageType.EXPANDO_SOUND_BUTTON_DISABLE));
      }
   };

   // shows the media controller on the first touch
   private View.OnTouchListener touchListener = new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
         boolean handled = true;
         if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!controllerShown) {
               videoView.setMediaController(mediaController);
               mediaController.show();
               controllerShown = true;
            } else {
               // Later touches reach the video view, which shows and hides its controller.
               handled = false;
            }
         } else {
            handled = false;
         }
         return handled;
      }
   };

   /**
    * Uses VIDEO_MODE and bottom gravity, so the view slides up from below.
    */
   public CrazyVideoView(Context context) {
      super(context);
      this.context = context;
      this.gravity = Gravity.BOTTOM;
      init();
   }

   /**
    * Gravity BOTTOM slides the view up from below and puts the track at the top edge; any other
    * value slides it down from above. IMAGE_MODE builds no video, spinner or buttons.
    */
   public CrazyVideoView(Context context, int gravity, int mode) {
      super(context);
      this.context = context;
      this.gravity = gravity;
      this.mode = mode;
      init();
   }

   /**
    * Initialize layout params and animation
    */
   private void init() {
      this.imageProvider = AdImageProvider.getInstance();
      // initScreenInfo must run before buildLayout: the preview and video params read videoWidth
      // and videoHeight, and initAnimations reads expandoHeight.
      initScreenInfo();
      buildLayout();
   }

   /**
    * Flips muted and sets the volume to 0 or 1 on both channels with the matching icon; callers
    * must first check that player is non-null, as the sound button does.
    */
   private void toggleSound(ImageView img) {
      muted = !muted;
      if (muted) {
         player.setVolume(0f, 0f);
         img.setImageDrawable(imageProvider.getDrawable(context,
               AdImageProvider.AdImageType.EXPANDO_SOUND_BUTTON_DISABLE));
      } else {
         player.setVolume(1f, 1f);
         img.setImageDrawable(imageProvider.getDrawable(context,
               AdImageProvider.AdImageType.EXPANDO_SOUND_BUTTON));
      }
   }

   /**
    * Builds main layout and all animations
    */
   private void buildLayout() {
      // Hidden until the slide-in starts or the preview loads, so nothing appears at its resting
      // spot first.
      setVisibility(INVISIBLE);
      setBackgroundColor(Color.BLACK);
      videoContainer = new RelativeLayout(context);
      videoContainer.setBackgroundColor(Color.BLACK);

      // Fills the container and holds the buttons drawn above the video.
      controlsLayout = new RelativeLayout(context);
      videoContainer.addView(controlsLayout, LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT);

      // Added before the video so the video is drawn over it; on finish the video goes GONE and
      // this image shows again.
      createPreviewImage();

      if (mode == VIDEO_MODE) {
         createVideoView();
         createLoadingSpinner();
         createSoundButton();
         createFullScreenButton();
      }
      // The track line and both animations are built in every mode.
      createProgressTrack();
      initAnimations();
      addView(videoContainer, LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT);
   }

   /**
    * Create video view
    */
   private void createVideoView() {
      videoView = new VideoView(context);
      // Id 102 lets the full-screen controls layout sit RIGHT_OF the video.
      videoView.setId(102);
      videoView.setBackgroundColor(Color.BLACK);
      videoView.requestFocus();
      videoView.setOnPreparedListener(onPrepare);

      // Completion goes through onVideoFinished, the same path used by the duration and
      // reappearance triggers.
      videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
         @Override
         public void onCompletion(MediaPlayer mp) {
            onVideoFinished();
         }
      });

      mediaController = new MediaController(context);

      // Uses the inline size from initScreenInfo; the 32dp top and 27dp bottom margins match the
      // preview's, so both cover the same rectangle.
      LayoutParams videoLayoutParams = new LayoutParams(
      // width
            videoWidth,
            // height
            videoHeight);
      videoLayoutParams.setMargins(0, (int) DisplayUtils.dpToPx(32, context), 0,
            (int) DisplayUtils.dpToPx(27, context));
      videoLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
      videoLayoutParams.addRule(CENTER_HORIZONTAL);
      videoView.setLayoutParams(videoLayoutParams);
      videoContainer.addView(videoView);
   }

   /**
    * Create preview image, shown before video starts playing
    */
   private void createPreviewImage() {
      previewImage = new ImageView(context);
      // FIT_XY stretches the image to the 4:3 box so it lines up with the video.
      previewImage.setScaleType(ImageView.ScaleType.FIT_XY);

      LayoutParams previewImageParams = new LayoutParams(
      // width
            videoWidth,
            // height
            videoHeight);
      previewImageParams.setMargins(0, (int) DisplayUtils.dpToPx(32, context), 0,
            (int) DisplayUtils.dpToPx(27, context));
      previewImageParams.addRule(ALIGN_PARENT_BOTTOM);
      previewImageParams.addRule(CENTER_HORIZONTAL);
      previewImage.setLayoutParams(previewImageParams);

      videoContainer.addView(previewImage);
   }

   private void createLoadingSpinner() {
      loadingSpinner = new ProgressBar(context);
      // Stays visible until onPrepare hides it 300 ms after the media is prepared.
      loadingSpinner.setVisibility(VISIBLE);
      LayoutParams params = new LayoutParams(
            (int) DisplayUtils.dpToPx(20, context), (int) DisplayUtils.dpToPx(20, context));
      params.addRule(CENTER_IN_PARENT);

      videoContainer.addView(loadingSpinner, params);
   }

   private void createSoundButton() {
      soundButton = new ImageView(context);
      // Id 101 anchors the full-screen button RIGHT_OF this button.
      soundButton.setId(101);
      // Starts with the muted icon, matching muted being true.
      soundButton.setImageDrawable(imageProvider.getDrawable(context,
            AdImageProvider.AdImageType.EXPANDO_SOUND_BUTTON_DISABLE));

      LayoutParams params = new LayoutParams(
            (int) DisplayUtils.dpToPx(27, context), (int) DisplayUtils.dpToPx(27,
                  context));
      params.setMargins((int) DisplayUtils.dpToPx(10, context),
            (int) DisplayUtils.dpToPx(4, context), 0, 0);
      params.addRule(ALIGN_PARENT_TOP);
      params.addRule(ALIGN_PARENT_LEFT);
      soundButton.setLayoutParams(params);

      soundButton.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            // player stays null until the media is prepared, so taps before that do nothing.
            if (player != null) {
               toggleSound(soundButton);
            }
         }
      });
      controlsLayout.addView(soundButton);
   }

   private void createFullScreenButton() {

      fullScreenButton = new ImageView(context);
      fullScreenButton
            .setImageDrawable(imageProvider
                  .getDrawable(context,
                        AdImageProvider.AdImageType.INTERSTITIAL_VIDEO_FULLSCREEN_BUTTON));

      LayoutParams params = new LayoutParams(
            (int) DisplayUtils.dpToPx(27, context), (int) DisplayUtils.dpToPx(22,
                  context));
      params.setMargins((int) DisplayUtils.dpToPx(10, context),
            (int) DisplayUtils.dpToPx(7, context),
            (int) DisplayUtils.dpToPx(10, context), 0);
      params.addRule(ALIGN_PARENT_TOP);
      // Places it to the right of the sound button along the top edge.
      params.addRule(RIGHT_OF, 101);
      fullScreenButton.setLayoutParams(params);

      fullScreenButton.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            toggleFullScreen();
         }
      });
      controlsLayout.addView(fullScreenButton);

   }

   /**
    * Flips isFullScreen, relays the container and controls, notifies the listener, then resizes
    * the video; applyFullScreenLayout must run first because it recomputes videoWidth and
    * videoHeight, which both video layout methods read.
    */
   private void toggleFullScreen() {
      isFullScreen = !isFullScreen;
      applyFullScreenLayout();

      if (fullscreenButtonClickListener != null) {
         fullscreenButtonClickListener.onFullScreenButtonClick();
      }

      if (isFullScreen) {
         applyFullScreenVideoLayout();
      } else {
         applyInlineVideoLayout();
      }
   }

   /**
    * In full screen, records the current orientation, forces landscape, and sizes the video 4:3 on
    * the screen's short side: a portrait 1080x1920 screen gives videoHeight 1080 and videoWidth
    * 1080*4/3 = 1440. Leaving restores the orientation and the inline size.
    */
   private void applyFullScreenLayout() {
      if (isFullScreen) {
         updateOrientation();
         ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
         expandoWidth = LayoutParams.MATCH_PARENT;
         expandoHeight = LayoutParams.MATCH_PARENT;
         // screenInfo is read once at init, so this branch follows the orientation at
         // construction, not the landscape just requested.
         if (screenInfo.isPortrait()) {
            videoHeight = screenInfo.getWidth();
            videoWidth = videoHeight * 4 / 3;
         } else {
            videoHeight = screenInfo.getHeight();
            videoWidth = videoHeight * 4 / 3;
         }

         RelativeLayout.LayoutParams controlsLayoutParams = new RelativeLayout.LayoutParams(
               LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
         videoContainer.updateViewLayout(controlsLayout, controlsLayoutParams);

         LayoutParams videoContainerLayoutParams = new RelativeLayout.LayoutParams(
               LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
         videoContainerLayoutParams.addRule(CENTER_IN_PARENT);

         GradientDrawable shape = new GradientDrawable();
         shape.setColor(0xff201d1c);
         videoContainer.setBackgroundDrawable(shape);
         videoContainer.setPadding(0, 0, 0, 0);

         updateViewLayout(videoContainer, videoContainerLayoutParams);

         LayoutParams vLayoutParam = new RelativeLayout.LayoutParams(
               LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
         // Controls then span the area right of the video (id 102), replacing the params set just
         // above.
         vLayoutParam.addRule(RIGHT_OF, 102);
         videoContainer.updateViewLayout(controlsLayout, vLayoutParam);

         // In full screen the sound button moves to bottom centre 60dp up and the full-screen
         // button sits below it, 23dp up.
         LayoutParams soundbuttonParams = new RelativeLayout.LayoutParams(
               (int) DisplayUtils.dpToPx(27, context), (int) DisplayUtils.dpToPx(27,
                     context));
         soundbuttonParams.setMargins(0, 0, 0,
               (int) DisplayUtils.dpToPx(60, context));
         soundbuttonParams.addRule(ALIGN_PARENT_BOTTOM);
         soundbuttonParams.addRule(CENTER_HORIZONTAL);
         controlsLayout.updateViewLayout(soundButton, soundbuttonParams);

         fullScreenButton
               .setImageDrawable(imageProvider
                     .getDrawable(context,
                           AdImageProvider.AdImageType.INTERSTITIAL_VIDEO_FULLSCREEN_DISABLE_BUTTON));
         LayoutParams param = new RelativeLayout.LayoutParams(
               (int) DisplayUtils.dpToPx(27, context), (int) DisplayUtils.dpToPx(22,
                     context));
         param.setMargins(0, 0, 0, (int) DisplayUtils.dpToPx(23, context));
         param.addRule(ALIGN_PARENT_BOTTOM);
         param.addRule(CENTER_HORIZONTAL);
         controlsLayout.updateViewLayout(fullScreenButton, param);

         // The track line is hidden in full screen and shown again on exit.
         progress.setVisibility(GONE);
      } else { // exit full screen mode
         applyRequestedOrientation();
         if (screenInfo.isPortrait()) {
            videoWidth = screenInfo.getWidth();
         } else {
            videoWidth = screenInfo.getHeight();
         }
         // For example a width of 1080 gives a height of 810.
         videoHeight = (int) (videoWidth * 0.75);

         expandoWidth = videoWidth;
         // Same rule as initScreenInfo, so exiting returns the expando size to its inline value.
         expandoHeight = videoHeight + (int) DisplayUtils.dpToPx(60, context);

         RelativeLayout.LayoutParams controlsLayoutParams = new RelativeLayout.LayoutParams(
               LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
         videoContainer.updateViewLayout(controlsLayout, controlsLayoutParams);

         LayoutParams soundParam = new RelativeLayout.LayoutParams(
               (int) DisplayUtils.dpToPx(27, context), (int) DisplayUtils.dpToPx(27,
                     context));
         soundParam.setMargins((int) DisplayUtils.dpToPx(10, context),
               (int) DisplayUtils.dpToPx(4, context), 0, 0);
         soundParam.addRule(ALIGN_PARENT_TOP);
         soundParam.addRule(ALIGN_PARENT_LEFT);
         controlsLayout.updateViewLayout(soundButton, soundParam);

         fullScreenButton
               .setImageDrawable(imageProvider
                     .getDrawable(context,
                           AdImageProvider.AdImageType.INTERSTITIAL_VIDEO_FULLSCREEN_BUTTON));

         LayoutParams params = new LayoutParams((int) DisplayUtils.dpToPx(27,
               context), (int) DisplayUtils.dpToPx(22, context));
         params.setMargins((int) DisplayUtils.dpToPx(10, context),
               (int) DisplayUtils.dpToPx(7, context),
               (int) DisplayUtils.dpToPx(10, context), 0);
         params.addRule(ALIGN_PARENT_TOP);
         params.addRule(RIGHT_OF, 101);
         controlsLayout.updateViewLayout(fullScreenButton, params);

         // Shows the track line again now that the view is inline.
         progress.setVisibility(VISIBLE);
      }
   }

   /**
    * Restores the inline margins around the video; the full-screen layout uses none.
    */
   private void applyInlineVideoLayout() {
      LayoutParams videoLayoutParams = new LayoutParams(videoWidth,
            videoHeight);
      videoLayoutParams.setMargins(0, (int) DisplayUtils.dpToPx(32, context), 0,
            (int) DisplayUtils.dpToPx(27, context));
      videoLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
      videoLayoutParams.addRule(CENTER_HORIZONTAL);
      videoContainer.updateViewLayout(videoView, videoLayoutParams);
   }

   private void applyFullScreenVideoLayout() {

      LayoutParams videoLayoutParams = new LayoutParams(videoWidth,
            videoHeight);
      videoLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
      videoLayoutParams.addRule(CENTER_HORIZONTAL);
      videoContainer.updateViewLayout(videoView, videoLayoutParams);
   }

   /**
    * Only portrait counts as not landscape; any other configuration value counts as landscape.
    */
   private void updateOrientation() {
      int currentOrientation = this.getResources().getConfiguration().orientation;
      if (currentOrientation == Configuration.ORIENTATION_PORTRAIT)
         isLandscape = false;
      else
         isLandscape = true;
   }

   /**
    * Uses the isLandscape value saved on entering full screen.
    */
   private void applyRequestedOrientation() {
      if (isLandscape)
         DisplayUtils.setOrientation((Activity) context, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      else
         DisplayUtils.setOrientation((Activity) context, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
   }

   /**
    * Create thin line along the top or bottom edge of the view
    */
   private void createProgressTrack() {
      progress = new FrameLayout(context);
      progress.setBackgroundColor(Color.GRAY);
      RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, (int) DisplayUtils.dpToPx(2, context));
      // Puts the track on the edge opposite the gravity.
      if (gravity == Gravity.BOTTOM) {
         progressParams.addRule(ALIGN_PARENT_TOP);
      } else {
         progressParams.addRule(ALIGN_PARENT_BOTTOM);
      }
      progress.setLayoutParams(progressParams);
      videoContainer.addView(progress);
   }

   /**
    * Initialize slide in/out animation
    */
   private void initAnimations() {
      // Uses expandoHeight from initScreenInfo, so the slide distance stays the inline height even
      // after full screen changes it; with gravity BOTTOM the slide-in runs from that many pixels
      // below up to 0 and the slide-out back down.
      int animationHeight = expandoHeight;
      // slide from the bottom or from the top
      if (gravity == Gravity.BOTTOM) {
         // create slide in animation
         transInAnimation = new TranslateAnimation(0, 0, animationHeight, 0);
         // create slide out animation
         transOutAnimation = new TranslateAnimation(0, 0, 0, animationHeight);
      } else {
         // slide out animation
         transOutAnimation = new TranslateAnimation(0, 0, 0, animationHeight
               * -1);
         // slide in animation
         transInAnimation = new TranslateAnimation(0, 0, animationHeight * -1,
               0);
      }
      setupSlideInAnimation();
      setupSlideOutAnimation();
   }

   /**
    * Set up slide in animation
    */
   private void setupSlideInAnimation() {
      transInAnimation.setAnimationListener(new Animation.AnimationListener() {

         @Override
         public void onAnimationStart(Animation animation) {
            // The view starts INVISIBLE; this shows it as the slide begins, while it is still off
            // its resting position.
            setVisibility(VISIBLE);
         }

         @Override
         public void onAnimationRepeat(Animation animation) {
         }

         @Override
         public void onAnimationEnd(Animation animation) {
         }
      });
      // Fill-after keeps the end position; without it the view would snap back once the animation
      // ends.
      transInAnimation.setFillEnabled(true);
      transInAnimation.setFillAfter(true);
      transInAnimation.setDuration(TRANSLATE_ANIMATION_TIME);
   }

   /**
    * Set up slide out animation
    */
   private void setupSlideOutAnimation() {
      transOutAnimation.setAnimationListener(new Animation.AnimationListener() {

         @Override
         public void onAnimationStart(Animation animation) {

         }

         @Override
         public void onAnimationRepeat(Animation animation) {
         }

         // Finishes the host only when it is a WSAdActivity; other hosts keep the view off-screen
         // through fill-after.
         @Override
         public void onAnimationEnd(Animation animation) {
            // finish Ad activity
            if (context instanceof WSAdActivity) {
               ((Activity) context).finish();
            }
         }
      });
      transOutAnimation.setFillAfter(true);
      transOutAnimation.setFillEnabled(true);
      transOutAnimation.setDuration(TRANSLATE_ANIMATION_TIME);
   }

   /**
    * Initialize size of video view based on width, height of devices
    */
   private void initScreenInfo() {
      // videoWidth takes the screen's width in portrait and its height in landscape, and the
      // height is three quarters of it: a 720x1280 portrait screen gives 720x540, and
      // expandoHeight is 540 plus 60dp in pixels.
      screenInfo = DisplayUtils.getScreenInfo(context);

      // check orientation of device
      if (screenInfo.isPortrait()) {
         videoWidth = screenInfo.getWidth();
      } else {
         videoWidth = screenInfo.getHeight();
      }
      videoHeight = (int) (videoWidth * 0.75);

      expandoWidth = videoWidth;
      expandoHeight = videoHeight + (int) DisplayUtils.dpToPx(60, context);
   }

   /**
    * Close view after short delay
    */
   private void closeAfterDelay() {
      // Gives a 400 ms pause before finishing after the view reappears.
      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
         @Override
         public void run() {
            onVideoFinished();
         }
      }, 400);
   }

   /**
    * delay is in milliseconds; the close is skipped if the view was hidden after showing, since
    * reappearance then handles closing.
    */
   private void setDurationToClose(int delay) {
      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
         @Override
         public void run() {
            if (!hiddenAfterShown) {
               onVideoFinished();
            }
         }
      }, delay);
   }

   /**
    * Start play video, loaded
    */
   private void startPlayback() {
      // In IMAGE_MODE there is no video, so only the slide-in runs.
      if (videoView != null) {
         videoView.start();
      }
      startAnimation(transInAnimation);
   }

   /**
    * Stop playing, slide out
    */
   private void onVideoFinished() {
      // Completion, the close duration and reappearing can each end the video; only the first
      // does.
      if (finished) {
         return;
      }
      finished = true;
      // Only VIDEO_MODE shows the preview again, tracks and broadcasts; IMAGE_MODE just slides
      // out.
      if (videoView != null) {
         previewImage.setVisibility(VISIBLE);
         videoView.setVisibility(GONE);
         // In full screen it first returns to the inline layout and orientation, slides out after
         // 500 ms, and returns before the tracking post and the broadcast.
         if (isFullScreen) {
            toggleFullScreen();
            new Handler().postDelayed(new Runnable() {

               @Override
               public void run() {
                  startAnimation(transOutAnimation);
               }
            }, 500);
            return;
         }

         // Send JSON to track event.
         httpClient = new HttpClient();

         // The payload is whatever setJson stored, encoded; the response handler overrides no
         // callbacks.
         RequestParams params = new RequestParams();
         params.put("wsinfo", AdConfig.encode(getJson()));
         httpClient.post(serverUrl, params, new ResponseHandler() {
         });

         // Broadcasts this action with a finish extra so other components learn that playback
         // ended.
         Intent intent = new Intent("Gartetec.Video.Finish");
         intent.putExtra("GartetecVideo", "finish");

         context.sendBroadcast(intent);
      }
      // The slide-out runs in every mode; its end finishes a WSAdActivity host.
      startAnimation(transOutAnimation);
   }

   @Override
   protected void onVisibilityChanged(View changedView, int visibility) {

      // Also runs when an ancestor's visibility changes, so hiding the host counts as a hide here.
      super.onVisibilityChanged(changedView, visibility);
      // track visibility
      if (visibility == View.VISIBLE) {
         visibleNow = true;
         // A return to VISIBLE after a hide closes the ad 400 ms later.
         if (hiddenAfterShown) {
            closeAfterDelay();
         }
      } else {
         // Only a hide that follows a shown state counts, so the initial INVISIBLE set in
         // buildLayout does not.
         if (visibleNow) {
            hiddenAfterShown = true;
         }
         visibleNow = false;
      }
   }

   @Override
   public boolean dispatchKeyEvent(KeyEvent event) {
      // Consumes both the press and the release of Back, so it never reaches the children; other
      // keys are dispatched normally.
      return event.getKeyCode() == KeyEvent.KEYCODE_BACK ? true : super
            .dispatchKeyEvent(event);
   }

   /**
    * Release the media player
    */
   public void destroy() {
      // player is set only after prepare, so before that this does nothing.
      if (player != null) {
         player.release();
      }
   }

   /**
    * Hosts read these to size the view; in full screen both are MATCH_PARENT.
    */
   public int getExpandoHeight() {
      return expandoHeight;
   }

   public int getExpandoWidth() {
      return expandoWidth;
   }

   public String getJson() {
      return jsonData;
   }

   /**
    * Load video preview image with given url
    * 
    * @param url image url
    */
   public void loadVideoPreviewImage(String url) {
      // Loads the image into previewImage; the load callback is what starts playback and the close
      // timer.
      final ImageLoadTask task = new ImageLoadTask(previewImage);
      task.setListener(new ImageLoadTask.ImageLoadListener() {
         @Override
         public void onImageLoaded() {
            Handler handler = new Handler();
            // Shows the view 100 ms after the image arrives.
            handler.postDelayed(new Runnable() {
               @Override
               public void run() {
                  setVisibility(View.VISIBLE);
               }
            }, 100);

            // The bitmap becomes the video background so the box shows the preview until onPrepare
            // clears it.
            if (mode == VIDEO_MODE) {
               videoView.setBackgroundDrawable(DisplayUtils
                     .toDrawable(context, task.getBitmap()));
            }

            // Starts the video, which plays once prepared, and starts the slide-in.
            startPlayback();
            // Only a duration set before this callback takes effect; 0 keeps the view until
            // completion.
            if (duration != 0) {
               setDurationToClose(duration);
            }
         }
      });
      task.execute(url);
   }

   /**
    * Milliseconds until auto-close, read when the preview loads.
    */
   public void setDuration(int duration) {
      this.duration = duration;
   }

   public void setJson(String json) {
      jsonData = json;
   }

   public void setOnFullScreenButtonClickListener(
         FullScreenButtonClickListener listener) {
      fullscreenButtonClickListener = listener;
   }

   /**
    * Set video url for this view
    * 
    * @param url video url
    */
   public void setVideoURL(String url) {
      // Valid only in VIDEO_MODE, where videoView exists; a null url is logged and ignored.
      if (url != null) {
         videoView.setVideoURI(Uri.parse(url));
      } else {
         WSLog.w("Null video URL");
      }
   }

   /**
    * Called on each full-screen tap, after the container and controls are relaid but before the
    * video is resized.
    */
   public interface FullScreenButtonClickListener {
      public void onFullScreenButtonClick();
   }

}
