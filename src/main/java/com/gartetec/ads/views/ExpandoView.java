/*
 * Shows an ad panel that slides in from the bottom edge, or from the top for any other gravity. It
 * always holds a preview image and a close button. In video mode it also adds a VideoView, a
 * loading spinner, a sound toggle and a full-screen toggle. Sizes come from the screen info before
 * any view is built, and the slide distance comes from the resulting panel height.
 * loadVideoPreviewImage drives the whole flow: once the image loads, the panel appears, playback
 * and the show animation start, and an optional auto-close timer is scheduled. Closing leaves full
 * screen first, then runs the hide animation, which finishes the host activity when that activity
 * is a WSAdActivity.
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
import android.view.Gravity;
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
import com.gartetec.ads.adutils.WSLog;
import com.gartetec.ads.adutils.ImageLoadTask;
import com.gartetec.ads.model.ScreenInfo;
import com.gartetec.ads.images.AdImageProvider;
import com.gartetec.ads.images.AdImageProvider.AdImageType;
import com.gartetec.utils.DisplayUtils;

public class ExpandoView extends RelativeLayout {
	
	/**
	 * Created only in VIDEO_MODE, so it is null in image mode.
	 */
	private VideoView videoView;
	/**
	 * Size in pixels of the video and preview area; recomputed whenever full screen is entered or
	 * left.
	 */
	private int width;
	private int height;
	/**
	 * Size of the whole panel as reported by the getters; both hold the FILL_PARENT constant while
	 * in full screen.
	 */
	private int expandoWidth;
	private int expandoHeight;
	private RelativeLayout rootLayout;

	private Context context;
	private int gravity = Gravity.BOTTOM;
	private TranslateAnimation showAnimation;
	private TranslateAnimation hideAnimation;
	private FrameLayout divider;
	public static final int TRANSLATE_ANIMATION_TIME = 1000;
	/**
	 * VIDEO_MODE builds the video controls; any other value builds only the preview image, close
	 * button and divider.
	 */
	private int mode = 1;
	public static final int VIDEO_MODE = 1;
	public static final int IMAGE_MODE = 2;
	
	private AdImageProvider imageProvider;
	
	/**
	 * Zero means no auto-close timer is scheduled once the preview loads.
	 */
	private int autoCloseSeconds = 0;

	private ScreenInfo screenInfo;
	
	/**
	 * Set on the first touch of the video, after which the media controller stays attached.
	 */
	private boolean controllerShown = false;
	
	/**
	 * Stays null until the video is prepared; the sound button and destroy() check for that.
	 */
	private MediaPlayer mediaPlayer;
	
	public static final int AUDIO_ON = 1;
	public static final int AUDIO_OFF = 0;
	
	private ProgressBar loadingIndicator;
	
	private MediaController mediaController;
	
	private boolean audioMuted = true;
	
	private ImageView previewImage;
	
	private RelativeLayout contentLayout;
	private ImageView closeButton;
	private ImageView fullScreenButton;
	private ImageView soundButton;
	
	/**
	 * Set when the view goes from visible to hidden, so the panel closes once it is shown again
	 * instead of resuming.
	 */
	private boolean pendingClose = false;
	private boolean visible = false;
	
	private boolean fullScreen = false;
	private FullScreenListener fullScreenListener;
	
	/**
	 * Orientation recorded on entering full screen, so applyOrientation can restore it on leaving.
	 */
	private boolean landscape = false;
	
	public ExpandoView(Context context){
		super(context);
		this.context = context;
		gravity = Gravity.BOTTOM;
		init();
	}

	public ExpandoView(Context context, int gravity, int mode){
		super(context);
		this.context = context;
		this.gravity = gravity;
		this.mode = mode;
		init();
	}
	
	/**
	 * The screen info must be read before buildViews, because every create method sizes its view
	 * from width and height, and createAnimations uses expandoHeight.
	 */
	private void init(){
		imageProvider = AdImageProvider.getInstance();
		initScreenInfo();
		buildViews();
	}
	
	/**
	 * Requires a prepared mediaPlayer; the sound button's click handler checks this before
	 * calling.
	 */
	private void toggleAudio(ImageView soundButton){
		audioMuted = !audioMuted;
		if(audioMuted){
			mediaPlayer.setVolume(0, 0);
			soundButton.setImageDrawable(imageProvider.getDrawable(context, AdImageType.EXPANDO_SOUND_BUTTON_DISABLE));
		}else{
			mediaPlayer.setVolume(1, 1);
			soundButton.setImageDrawable(imageProvider.getDrawable(context, AdImageType.EXPANDO_SOUND_BUTTON));
		}
	}
	
	/**
	 * The panel starts INVISIBLE, and the show animation's start callback reveals it. The preview
	 * is added before the video so the video is drawn above it. contentLayout fills rootLayout and
	 * carries the sound and full-screen buttons, while the close button and divider sit directly
	 * in rootLayout.
	 */
	private void buildViews(){
		setVisibility(View.INVISIBLE);
		setBackgroundColor(Color.BLACK);
		
		rootLayout = new RelativeLayout(context);
		rootLayout.setBackgroundColor(Color.BLACK);
		
		contentLayout = new RelativeLayout(context);
		rootLayout.addView(contentLayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		createPreviewImage();
		
		if(mode == VIDEO_MODE){
			createVideoView();
			createLoadingIndicator();
			createSoundButton();
			createFullScreenButton();
		}
		
		createCloseButton();
		
		createDivider();
		createAnimations();
		
		addView(rootLayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}

	private void createVideoView() {
		videoView = new VideoView(context);
		// The full-screen layout places contentLayout RIGHT_OF this id, so the controls sit beside
		// the video.
		videoView.setId(102);
		videoView.setBackgroundColor(Color.BLACK);
		videoView.requestFocus();
		videoView.setOnPreparedListener(preparedListener);
		videoView.setOnTouchListener(touchListener);
		// Reaching the end of the video closes the panel the same way the close button does.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

			public void onCompletion(MediaPlayer mp){
				closeView();
			}});
		
		mediaController = new MediaController(context);
		RelativeLayout.LayoutParams layoutParams = new LayoutParams(width, height);
		// The 32dp top and 27dp bottom margins keep the video clear of the button row and the
		// bottom edge; expandoHeight adds 60dp to the video height to make room for them.
		layoutParams.setMargins(0, (int) DisplayUtils.dpToPx(32, context), 0, (int) DisplayUtils.dpToPx(27, context));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		videoView.setLayoutParams(layoutParams);
		rootLayout.addView(videoView);
	}
	
	private void createPreviewImage() {
		previewImage = new ImageView(context);
		previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams layoutParams = new LayoutParams(width, height);
		layoutParams.setMargins(0, (int) DisplayUtils.dpToPx(32, context), 0, (int) DisplayUtils.dpToPx(27, context));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		previewImage.setLayoutParams(layoutParams);
		rootLayout.addView(previewImage);
	}
	
	private void createLoadingIndicator() {
		loadingIndicator = new ProgressBar(context);
		loadingIndicator.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams layoutParams = new LayoutParams((int) DisplayUtils.dpToPx(20, context), (int) DisplayUtils.dpToPx(20, context));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		rootLayout.addView(loadingIndicator, layoutParams);
	}
	
	private void createCloseButton(){
		closeButton = new ImageView(context);
		closeButton.setImageDrawable(imageProvider.getDrawable(context, AdImageType.GENERIC_CLOSE_BUTTON));
		RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams((int) DisplayUtils.dpToPx(27, context), (int) DisplayUtils.dpToPx(27, context));
		closeLayoutParams.setMargins(0, (int) DisplayUtils.dpToPx(4, context), (int) DisplayUtils.dpToPx(10, context), 0);
		closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButton.setLayoutParams(closeLayoutParams);
		closeButton.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				closeView();
			}});
		rootLayout.addView(closeButton);
	}

	private void createSoundButton() {
		soundButton = new ImageView(context);
		// The full-screen button is laid out RIGHT_OF this id, which puts the two buttons side by
		// side at the top left.
		soundButton.setId(101);
		soundButton.setImageDrawable(imageProvider.getDrawable(context, AdImageType.EXPANDO_SOUND_BUTTON_DISABLE));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) DisplayUtils.dpToPx(27, context), (int) DisplayUtils.dpToPx(27, context));
		layoutParams.setMargins((int) DisplayUtils.dpToPx(10, context), (int) DisplayUtils.dpToPx(4, context), 0, 0);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		soundButton.setLayoutParams(layoutParams);
		soundButton.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				// Taps before onPrepared are ignored, because there is no player to set the volume
				// on yet.
				if(mediaPlayer != null){
					toggleAudio(soundButton);
				}
			}});
		
		contentLayout.addView(soundButton);
	}

	private void createFullScreenButton() {
		fullScreenButton = new ImageView(context);
		fullScreenButton.setImageDrawable(imageProvider.getDrawable(context, AdImageType.INTERSTITIAL_VIDEO_FULLSCREEN_BUTTON));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) DisplayUtils.dpToPx(27, context), (int) DisplayUtils.dpToPx(22, context));
		layoutParams.setMargins((int) DisplayUtils.dpToPx(10, context), (int) DisplayUtils.dpToPx(7, context), (int) DisplayUtils.dpToPx(10, context), 0);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, 101);
		fullScreenButton.setLayoutParams(layoutParams);
		fullScreenButton.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				toggleFullScreen();
			}});
		
		contentLayout.addView(fullScreenButton);
	}
	
	/**
	 * The video view is resized only after updateLayoutForMode, because it reads the width and
	 * height that method just recomputed. The listener runs after the controls move but before the
	 * video is resized.
	 */
	private void toggleFullScreen() {
		fullScreen = !fullScreen;
		updateLayoutForMode();
		
		if(fullScreenListener != null)
			fullScreenListener.onFullScreenToggled();
		
		if(fullScreen){
			setVideoFullScreenLayout();
		}else{
			resetVideoLayout();
		}
	}
	
	/**
	 * Entering full screen first records the current orientation and then forces landscape. The
	 * video fills the screen's shorter side at a 4:3 aspect. For example, a 1080×1920 portrait
	 * screen gives height 1080 and width 1440. isPortrait reflects the orientation captured when
	 * the view was built.
	 */
	private void updateLayoutForMode(){
		if(fullScreen){
			updateOrientationState();
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			
            expandoWidth = RelativeLayout.LayoutParams.FILL_PARENT;
			expandoHeight = RelativeLayout.LayoutParams.FILL_PARENT;
			//Set size based on device screen info
			if(screenInfo.isPortrait()){
				//Portrait
				height = screenInfo.getWidth();
				width = height * 4/3;
			}else{
				//Landscape
				height = screenInfo.getHeight();
				width = height * 4/3;
			}
			
			rootLayout.updateViewLayout(contentLayout, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			// rootLayout is made to fill this view, and its background becomes a solid dark colour
			// with no padding.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setColor(0xFF201D1C);
			rootLayout.setBackgroundDrawable(gradientDrawable);
			rootLayout.setPadding(0, 0, 0, 0);
			updateViewLayout(rootLayout, layoutParams);
			
			layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			// contentLayout now starts to the right of the video, so the controls fill the strip
			// beside it.
			layoutParams.addRule(RelativeLayout.RIGHT_OF, 102);
			rootLayout.updateViewLayout(contentLayout, layoutParams);
			
			//Adjust bottom aligned controls
			layoutParams = new RelativeLayout.LayoutParams((int) DisplayUtils.dpToPx(27, context), (int) DisplayUtils.dpToPx(27, context));
			// In full screen both buttons are centred near the bottom of that strip: the sound
			// button 60dp up and the full-screen button 23dp up below it.
			layoutParams.setMargins(0, 0, 0, (int) DisplayUtils.dpToPx(60, context));
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			contentLayout.updateViewLayout(soundButton, layoutParams);
			
			fullScreenButton.setImageDrawable(imageProvider.getDrawable(context, AdImageType.INTERSTITIAL_VIDEO_FULLSCREEN_DISABLE_BUTTON));
			layoutParams = new RelativeLayout.LayoutParams((int) DisplayUtils.dpToPx(27, context), (int) DisplayUtils.dpToPx(22, context));
			layoutParams.setMargins(0, 0, 0, (int) DisplayUtils.dpToPx(23, context));
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			contentLayout.updateViewLayout(fullScreenButton, layoutParams);
			
			// With the close button hidden in full screen, the panel can only be closed by leaving
			// full screen or by the video ending.
			closeButton.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}else{
			// Leaving full screen restores the recorded orientation and the same sizes
			// initScreenInfo computed. For example, width 1080 gives height 810 and a panel height
			// of 810px plus 60dp.
			applyOrientation();
			
			//Set width based on device screen info
			if(screenInfo.isPortrait()){
				//Portrait
				width = screenInfo.getWidth();
			}else{
				//Landscape
				width = screenInfo.getHeight();
			}

			height = (int) (width * 0.75);
			expandoWidth = width;
			expandoHeight = height  + (int) DisplayUtils.dpToPx(60, context);

			rootLayout.updateViewLayout(contentLayout, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

			//Restore top aligned controls
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) DisplayUtils.dpToPx(27, context), (int) DisplayUtils.dpToPx(27, context));
			layoutParams.setMargins((int) DisplayUtils.dpToPx(10, context), (int) DisplayUtils.dpToPx(4, context), 0, 0);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			contentLayout.updateViewLayout(soundButton, layoutParams);
			
			fullScreenButton.setImageDrawable(imageProvider.getDrawable(context, AdImageType.INTERSTITIAL_VIDEO_FULLSCREEN_BUTTON));
			layoutParams = new RelativeLayout.LayoutParams((int) DisplayUtils.dpToPx(27, context), (int) DisplayUtils.dpToPx(22, context));
			layoutParams.setMargins((int) DisplayUtils.dpToPx(10, context), (int) DisplayUtils.dpToPx(7, context), (int) DisplayUtils.dpToPx(10, context), 0);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.RIGHT_OF, 101);
			contentLayout.updateViewLayout(fullScreenButton, layoutParams);
			
			closeButton.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Restores the margins that createVideoView used, so the video sits back between the top
	 * buttons and the bottom edge.
	 */
	private void resetVideoLayout(){
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		layoutParams.setMargins(0, (int) DisplayUtils.dpToPx(32, context), 0, (int) DisplayUtils.dpToPx(27, context));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		rootLayout.updateViewLayout(videoView, layoutParams);
	}
	
	/**
	 * Full-screen placement drops the margins and uses the 4:3 size computed in
	 * updateLayoutForMode.
	 */
	private void setVideoFullScreenLayout(){
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		rootLayout.updateViewLayout(videoView, layoutParams);
	}
	
	/**
	 * Any configuration that is not portrait counts as landscape.
	 */
	private void updateOrientationState(){
		final int orientation = getResources().getConfiguration().orientation;
		
		if(orientation == Configuration.ORIENTATION_PORTRAIT){
			landscape = false;
		}else{
			landscape = true;
		}
	}
	
	private void applyOrientation(){
		if(landscape){
			DisplayUtils.setOrientation((Activity)context, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			DisplayUtils.setOrientation((Activity)context, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	private void createDivider() {
		divider = new FrameLayout(context);
		divider.setBackgroundColor(Color.GRAY);
		
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) DisplayUtils.dpToPx(2, context));
		
		// The 2dp divider goes on the edge that faces the screen content: the top edge for a
		// bottom panel, the bottom edge otherwise.
		if(gravity == Gravity.BOTTOM)
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		else
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		
		divider.setLayoutParams(params);
		
		rootLayout.addView(divider);
	}

	/**
	 * Slide offsets are relative to the view's own position. A bottom panel moves in from
	 * expandoHeight pixels below, and any other gravity moves in from above. For example, an
	 * expandoHeight of 990 gives a show animation running from 990 to 0.
	 */
	private void createAnimations() {
		int y = expandoHeight;
		
		if(gravity == Gravity.BOTTOM){
			showAnimation = new TranslateAnimation(0, 0, y, 0);
			hideAnimation = new TranslateAnimation(0, 0, 0, y);
		}else{
			hideAnimation = new TranslateAnimation(0, 0, 0, y * -1);
			showAnimation = new TranslateAnimation(0, 0, y * -1, 0);
		}
		
		setupShowAnimation();
		setupHideAnimation();
	}

	private void setupShowAnimation() {
		showAnimation.setAnimationListener(new Animation.AnimationListener(){
			public void onAnimationEnd(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationStart(Animation animation) {
				setVisibility(View.VISIBLE);
			}
		});
		
		// Fill-after keeps the view at the animation's end position; without it the view would
		// snap back when the animation ends.
		showAnimation.setFillEnabled(true);
		showAnimation.setFillAfter(true);
		showAnimation.setDuration(TRANSLATE_ANIMATION_TIME);
	}
	
	private void setupHideAnimation(){
		hideAnimation.setAnimationListener(new Animation.AnimationListener(){
			// Outside a WSAdActivity nothing is finished, and fill-after leaves the view parked
			// off-screen at the hide offset.
			public void onAnimationEnd(Animation animation) {
				if(context instanceof WSAdActivity){
					((Activity)context).finish();
				}
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationStart(Animation animation) {}});
		
		hideAnimation.setFillAfter(true);
		hideAnimation.setFillEnabled(true);
		hideAnimation.setDuration(TRANSLATE_ANIMATION_TIME);
	}
	
	private void initScreenInfo(){
		screenInfo = DisplayUtils.getScreenInfo(context);
		
		//Set width based on device screen info
		if(screenInfo.isPortrait()){
			//Portrait
			width = screenInfo.getWidth();
		}else{
			//Landscape
			width = screenInfo.getHeight();
		}
		
		// A 4:3 video area: a width of 1080 gives a height of 810.
		height = (int) (width * 0.75);
		expandoWidth = width;
		expandoHeight = height  + (int) DisplayUtils.dpToPx(60, context);
	}
	
	/**
	 * The player is released only if onPrepared has run; before that there is nothing to release.
	 */
	public void destroy(){
		if(mediaPlayer != null){
			mediaPlayer.release();
		}
	}
	
	/**
	 * Must be called before the preview image finishes loading, because the value is read in the
	 * image load callback.
	 */
	public void setDuration(int seconds){
		autoCloseSeconds  = seconds;
	}
	
	/**
	 * Valid only in VIDEO_MODE, since videoView is created only there.
	 */
	public void setVideoURL(String url){
		if(url != null){
			videoView.setVideoURI(Uri.parse(url));
		}else{
			WSLog.w("Null video URL");
		}
		
	}
	
	/**
	 * The timer does nothing if pendingClose is already set, because onVisibilityChanged will
	 * close the panel when it reappears.
	 */
	private void setDurationToClose(int seconds){
		new Handler().postDelayed(new Runnable(){

			public void run() {
				if(!pendingClose)
					closeView();
				}}, seconds);
	}
	
	private void closeAfterDelay(){
		new Handler().postDelayed(new Runnable(){

			public void run() {
				closeView();
			}}, 400);
	}
	
	/**
	 * Playback and the slide-in start together, so the video is already running as the panel moves
	 * into view.
	 */
	private void showVideo(){
		if(videoView != null)
			videoView.start();
		startAnimation(showAnimation);
	}
	
	/**
	 * The preview image covers the area again as the video is hidden. In full screen the panel
	 * first leaves full screen, then waits 500ms for the layout and orientation change before
	 * sliding out.
	 */
	private void closeView(){
		if(videoView != null){
			previewImage.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.GONE);
			if(fullScreen){
				toggleFullScreen();
				new Handler().postDelayed(new Runnable(){

					public void run() {
						startAnimation(hideAnimation);
					}}, 500);
				return;
			}
		}
		startAnimation(hideAnimation);
	}

	/**
	 * Nothing is shown until this load succeeds; the listener is the only path that starts the
	 * video, the show animation and the auto-close timer.
	 */
	public void loadVideoPreviewImage(String url){
		final ImageLoadTask loader = new ImageLoadTask(previewImage);
		loader.setListener(new ImageLoadTask.ImageLoadListener(){

			public void onImageLoaded() {
				new Handler().postDelayed(new Runnable(){

					public void run() {
						setVisibility(View.VISIBLE);
					}}, 100);
				
				// The preview bitmap serves as the video's background, so there is no black frame
				// before playback starts; onPrepared clears it later.
				if(mode == VIDEO_MODE)
					videoView.setBackgroundDrawable(DisplayUtils.toDrawable(context, loader.getBitmap()));
					
				showVideo();
				if(autoCloseSeconds != 0)
					setDurationToClose(autoCloseSeconds);
				}});
		
		loader.execute(url);
	}
	
	/**
	 * The view starts INVISIBLE with visible false, so the initial state never sets pendingClose.
	 * Only a change from visible to hidden does, and the next VISIBLE then closes the panel after
	 * 400ms.
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if(visibility == View.VISIBLE){
			visible = true;
			
			if(pendingClose){
				closeAfterDelay();
			}
			
		}else{
			if(visible){
				pendingClose = true;
			}
			visible = false;
		}
	}

	/**
	 * Each prepare mutes the audio and resets the sound icon. The preview and spinner are removed
	 * 300ms later, which gives the first frames time to render.
	 */
	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener(){

		public void onPrepared(MediaPlayer mp) {
			new Handler().postDelayed(new Runnable(){

				public void run() {
					videoView.setBackgroundColor(Color.TRANSPARENT);
					previewImage.setVisibility(View.GONE);
					loadingIndicator.setVisibility(View.GONE);
				}}, 300);
			
			mediaPlayer = mp;
			audioMuted = true;
			mediaPlayer.setVolume(0, 0);
			soundButton.setImageDrawable(imageProvider.getDrawable(context, AdImageType.EXPANDO_SOUND_BUTTON_DISABLE));
		}};
		
	private OnTouchListener touchListener = new OnTouchListener(){

		// The media controller is attached on the first touch only, whose ACTION_DOWN is consumed so
		// the rest of that gesture stays with this listener. Later touches reach the video view,
		// which shows and hides its controller.
		public boolean onTouch(View v, MotionEvent event) {
			boolean consumed = false;
			
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				if(!controllerShown){
					videoView.setMediaController(mediaController);
					mediaController.show();
					controllerShown = true;
					consumed = true;
				}
			}
			return consumed;
		}};
		
	/**
	 * Hosts can use this to size the panel's container; in full screen it returns the FILL_PARENT
	 * constant rather than a pixel count.
	 */
	public int getExpandoHeight() {
		return expandoHeight;
	}

	public int getExpandoWidth() {
		return expandoWidth;
	}

	public void setOnFullScreenButtonClickListener(FullScreenListener fullScreenListener) {
		this.fullScreenListener = fullScreenListener;
	}
	
	/**
	 * Called on every full-screen toggle, including the automatic one when the panel closes while
	 * in full screen.
	 */
	public static interface FullScreenListener{
		
		public void onFullScreenToggled();
	}
	
}
