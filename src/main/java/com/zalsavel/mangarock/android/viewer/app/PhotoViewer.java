/*
 * Runs a full-screen manga page viewer. It takes a queued reader item from the launch intent or
 * from saved state and waits until the shared loader is idle. It then asks the loader to open the
 * chapter and rebuilds a page adapter that feeds the GL page renderer from the chapter data the
 * loader sends back. Nearly all UI work is posted through one handler keyed by message codes: the
 * control auto-hide timer, debounced page refreshes, chapter navigation, local banner rotation and
 * webtoon detection. Download broadcasts update per-chapter status and progress, and
 * settings-panel callbacks change direction, reading mode, brightness and zoom lock, saving user
 * choices to app settings.
 */
package com.zalsavel.mangarock.android.viewer.app;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.TypedValue;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.downloads.DownloadReceiver;
import com.zalsavel.mangarock.android.lib.model.MangaChapter;
import com.zalsavel.mangarock.android.lib.viewer.MDPhotoViewerDiscoveryPage;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.viewer.ui.GLRootView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AdSettings;
import unnamed.AlertDialogHelper;
import unnamed.AppComponents;
import unnamed.ApiClient2;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.ChapterData;
import unnamed.DownloadStatus;
import unnamed.ErrorViewController;
import unnamed.GLRoot;
import unnamed.GLRootHandler;
import unnamed.GLView;
import unnamed.ImageKey;
import unnamed.LocalPhotoImage;
import unnamed.Logger;
import unnamed.MangaQueueItem;
import unnamed.MangaViewerLoader;
import unnamed.NetworkChecker;
import unnamed.NotificationOverlay;
import unnamed.OrientationManager;
import unnamed.PhotoDataAdapter;
import unnamed.PhotoViewerInterstitialHandler;
import unnamed.PhotoViewerLocalBannerAd;
import unnamed.PhotoViewerNativeAdManager;
import unnamed.PhotoviewerAdPhoto;
import unnamed.ReadingMode;
import unnamed.RemovedMangaDialogs;
import unnamed.SchedulerTransformers;
import unnamed.ScreenMetrics;
import unnamed.ViewItem;
import unnamed.ViewRenderer;
import unnamed.RecentFlowHandler;
import unnamed.TaskPool;
import com.bumptech.glide.Glide;

/**
 * Every callback interface ends up in this activity. Most reactions are posted to mHandler instead
 * of being run inline, so they run on the handler's thread after the current callback returns.
 */
@SuppressLint("NewApi")
public class PhotoViewer extends BaseActivity implements
		DialogInterface.OnCancelListener,
		MangaViewerLoader.ViewerCallback,
		ViewRenderer.Listener, 
		DownloadReceiver.ProgressListener,
		DownloadReceiver.DownloadListener,
		DownloadReceiver.StatusListener,
		MDPhotoViewerActionBar.ActionBarListener,
		MDPhotoViewerBottomControls.BottomControlsListener,
		MDPhotoViewerSetting.SettingListener {
	
	static final Logger log = Logger.builder().tag("PhotoViewer").build();
	
	/**
	 * Converts the resource colour into the float-array form that setContentPane hands to
	 * GLView.setBackgroundColor.
	 */
	protected float[] getBackgroundColor() {
        return ScreenMetrics.toColorArray(getResources().getColor(R.color.photoviewer_background));
    }
	
	/**
	 * Returns the same view as getGlRootView, typed by its GLRoot interface; it is null until the
	 * overridden setContentView has run.
	 */
	public GLRoot getGlRoot() {
        return mGlRootView;
    }
	
	public GLRootView getGlRootView() {
		return mGlRootView;
	}
	
	/**
	 * Looks up the platform status bar dimension by name. When the lookup returns id 0 (not
	 * found), it falls back to 25 dp converted to pixels.
	 */
	public int getStatusBarHeight() {
		int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? getResources().getDimensionPixelSize(id) : ScreenMetrics.dpToPixels(25);
	}
	
	/**
	 * Uses the theme's actionBarSize when it resolves. Otherwise it falls back to the measured top
	 * controls height, which getActionBarHeight reports as 0 before onCreate has built the action
	 * bar.
	 */
	public int getToolbarHeight() {
		TypedValue value = new TypedValue();
		if (getTheme().resolveAttribute(R.attr.actionBarSize, value, true)) {
			return TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
		}
		return getActionBarHeight();
	}
	
	/**
	 * Needs mGlRootView, so it can only run after setContentView. resumeViewer calls it with
	 * layoutPane each time the viewer resumes.
	 */
	protected void setContentPane(GLView content) {
        mContentPane = content;
        mContentPane.setBackgroundColor(getBackgroundColor());
        getGlRoot().setContentPane(mContentPane);
    }
	
	/**
	 * Controls count as visible only while a local page is current. Ad and discovery pages report
	 * false even while the bars are shown.
	 */
	@Override
	public boolean isControlsVisible() {		
		return mControlsShown && mCurrentPhoto instanceof LocalPhotoImage;
	}
		
	/**
	 * Creates the adapter for the first chapter and reuses it through reload for later ones, so
	 * the listener and renderer keep talking to one object. It then points the renderer at it and
	 * applies the saved direction and current page. Example: index 0 marks the first page, and
	 * index 19 of 20 marks the last. A one-page chapter only gets markFirstPage because of the
	 * else-if.
	 */
	private void reloadPages(List<String> imageUrlList, List<String> cimageUrlList, int index) {
		if (pageAdapter == null)
		{
			pageAdapter = new PhotoDataAdapter(this, pagerController, mChapterId, imageUrlList, cimageUrlList, index, mAppComponents, nativeAdEnabled, photoListener);
		}
		else {
			pageAdapter.reload(imageUrlList, cimageUrlList, index, mChapterId);
		}
		pageAdapter.setListener(photoListener);
		viewerPresenter = pageAdapter;
		pagerController.setModel(viewerPresenter);
		// The filmstrip requested by the launch intent is honoured only when the presenter is not
		// in smart reading.
		pagerController.setFilmMode(startInFilmstrip && !viewerPresenter.isSmartReading());
		// Direction is pushed to the adapter only when it differs from the viewer's current
		// direction.
		if (pageAdapter.isForward() != this.leftToRight)
		{
			pageAdapter.setForward(this.leftToRight);
		}
		// setCurrentPhoto leads to a bottom-controls refresh, which is debounced by 250 ms while
		// the renderer is in film mode.
		setCurrentPhoto(pageAdapter.getItem(index));
		if (index == 0)
		{
			pagerController.markFirstPage();
		}
		else if (index == viewerPresenter.getCount() - 1)
		{
			pagerController.markLastPage();
		}
	}
	
	/**
	 * Extends the renderer callback with the lifecycle hooks onPause and resumeViewer call, plus
	 * the smart-reading flag that reloadPages and the adapter listener check.
	 */
	public static interface PhotoViewerControls extends ViewRenderer.Callback {
        void resume();
        void pause();
        boolean isSmartReading();
    }
	
	/**
	 * Describes what to open. onSaveInstanceState writes the recent chapter and page into it, and
	 * onCreate reads it back on recreation.
	 */
	private MangaQueueItem myReaderInfo;
	/**
	 * Id of the chapter on screen. Download callbacks compare against it to decide whether
	 * page-level updates apply.
	 */
	private long mChapterId;
	/**
	 * Chapter position and total chapter count, which drive hasNextChapter and the first-chapter
	 * check in loadPrevChapter.
	 */
	private int mChapterIndex;
	private int mChapterCount;
	/**
	 * Recent chapter id that onStop and finishWithResult save to the loader and put into the
	 * result intent.
	 */
	private int mRecentChapterId;
	private AppComponents mAppComponents;
	private MangaViewerLoader mLoader;
	
	/**
	 * Message codes for UiHandler. More codes are declared further down, and every code must stay
	 * unique across both groups because one switch handles them all.
	 */
	private static final int MSG_HIDE_CONTROLS = 1;
    private static final int MSG_ON_FULL_SCREEN_CHANGED = 4;
    private static final int MSG_HIDE_SYSTEM_UI = 5;
    private static final int MSG_REFRESH_BOTTOM_CONTROLS = 8;
    private static final int MSG_CHAPTER_LOADED = 16;
    private static final int MSG_EXIT_RECHECK = 15;
    private static final int MSG_LOAD_PREV_CHAPTER = 21;
    private static final int MSG_LOAD_NEXT_CHAPTER = 20;
    private static final int MSG_REFRESH_SELF_BANNER = 22;
    private static final int MSG_CHECK_READER_READY = 23;
    private static final int MSG_RUN_OBJECT = 24;
    private static final int MSG_SHOW_WEB_TOON_TOAST = 25;
    
    /**
     * Milliseconds after the last interaction before controls hide outside film mode.
     */
    private static final int HIDE_CONTROLS_TIMEOUT = 3500;
    
    /**
     * Bound to the GL root view. The default branch throws AssertionError, so any new message code
     * needs its own case here.
     */
    private class UiHandler extends GLRootHandler {
    	
    	UiHandler(GLRoot root) {
    		super(root);
		}

    	@Override
    	public void handleMessage(Message message) {
    		switch (message.what) {
    		case MSG_HIDE_CONTROLS:
    			hideControls();
    			break;
    		case MSG_ON_FULL_SCREEN_CHANGED:
    		// Full-screen change messages and code 150 are consumed without action.
    		case 150:
    			break;
    		case MSG_REFRESH_BOTTOM_CONTROLS:
    			// The message carries the page current when it was posted. If the page changed
    			// before delivery, the stale refresh is dropped.
    			if (mCurrentPhoto == message.obj && mBottomControls != null) {
    				mBottomControls.update();
    			}
    			break;
    		case MSG_UPDATE_PHOTO_UI: 
    		{
    			// mCurrentPhoto is cleared first because setCurrentPhoto returns early for the
    			// same object. Clearing it forces a refresh of the current page.
    			ViewItem photo = mCurrentPhoto;
    			mCurrentPhoto = null;
    			setCurrentPhoto(photo);
    			break;
    		}
    		case MSG_HIDE_SYSTEM_UI:
		    	hideControlsIfNotAllowed();
		    	break;
    		case MSG_UPDATE_IMAGE_CACHE:
    			mGlRootView.unfreeze();
    			break;
    		case MSG_REFRESH_IMAGE:
    			refreshIfPhotoLoaded();
    			break;
    		case MSG_TOGGLE_CONTROLS:
    			toggleControls();
    			break;
    		case MSG_IMAGE_REFRESH_DEFER:
    		{
    			// Debounce step. scheduleRefresh moves refreshDeadline without re-posting, so an
    			// early delivery re-posts for the time left. Example: posted at 1000 with deadline
    			// 1250, then a call at 1100 moves the deadline to 1350. Delivery at 1250 computes
    			// 100 and re-posts, and at 1350 the refresh runs and pendingRefresh clears.
    			long l2 = refreshDeadline - SystemClock.uptimeMillis();
    			 if (l2 <= 0L)
    			 {
    				 pendingRefresh = false;
    				 refreshIfPhotoLoaded();
    				 break;
    			 }
    			 mHandler.sendEmptyMessageDelayed(MSG_IMAGE_REFRESH_DEFER, l2);
    			 break;	
    		}
    		case MSG_EXIT_RECHECK:
    			// Ends the double-back window 2 seconds after the first back press.
    			backPressCount = 0;
    			break;
    		case MSG_CHAPTER_LOADED:
    		{
    			log.info("Handle new chapter opened");
    			dismissProgress();
                // The message object must be a ChapterData.
                ChapterData chapter = (ChapterData) message.obj;
        		reloadChapter(chapter.getChapterId(), chapter.getTitle(), chapter.getUrl(), chapter.getPages(),
        				chapter.getImages(), chapter.getPageCount(), chapter.getTimestamp(), chapter.getPageOffset(), chapter.getSourceId(), chapter.isDownloaded(), chapter.getReaderMode());
    			break;
    		}
    		case MSG_LOAD_PREV_CHAPTER:
    		{
    			// Unboxes the Boolean that requestChapterLoad packed into the message and passes
    			// it to the loader's previousChapter call.
    			Boolean backward = (Boolean) message.obj;
    			loadPrevChapter(backward);
				break;
    		}
    		case MSG_LOAD_NEXT_CHAPTER:
    			loadNextChapter();
    			break;
    		case MSG_REFRESH_SELF_BANNER:
    			// Picks a new local banner every 30 seconds, but only while the remote banner has
    			// failed and ads are on. Once a remote banner loads, adLoadFailed turns false and
    			// the chain stops at the next delivery.
    			if (adLoadFailed && adEnabled)
    			{
					localBannerAd = PhotoViewerLocalBannerAd.pickRandomBanner();
					if (localBannerAd != null) 	{
						log.info("MSG_REFRESH_SELF_BANNER " + localBannerAd.getName());
	                    Glide.with(PhotoViewer.this).load(localBannerAd.getName()).into(adPlaceholderButton);
	                }
					scheduleBannerRefresh();
    			}
    			break;
    		case MSG_CHECK_READER_READY:
    			checkReaderReady();
    			break;
    		case MSG_RUN_OBJECT:
    			// Detection runs on the handler's thread. When it detects a webtoon it posts
    			// MSG_SHOW_WEB_TOON_TOAST back to this handler, so the mode switch and the toast
    			// run on the handler's thread.
    			tryEnableSmartReading();
    			break;
    		case MSG_SHOW_WEB_TOON_TOAST:
    			showWebtoonToast();
    			break;
    		default:
    			throw new AssertionError(message.what);
    		}
    	}
    }
    
    /**
     * The loader is a shared instance. While it reports an active viewer, this polls every 100 ms;
     * once it is idle, it attaches this activity as listener and starts reading if reader info
     * exists.
     */
    final void checkReaderReady()
    {
    	 if (mLoader.isViewerActive()) {
             mHandler.sendEmptyMessageDelayed(MSG_CHECK_READER_READY, 100);
         } else {
        	 mLoader.setListener(this);
        	 if (myReaderInfo != null)
				startReader(myReaderInfo);
         }
    }
    
    /**
     * Created in initHandler during onCreate and null before that. Every path that posts messages
     * runs after that point.
     */
    Handler mHandler;    
    private static final int MSG_IMAGE_REFRESH_DEFER = 14;
    private static final int MSG_UPDATE_IMAGE_CACHE = 6;
    private static final int MSG_REFRESH_IMAGE = 12;
    private static final int MSG_TOGGLE_CONTROLS = 7;
    private static final int MSG_UPDATE_PHOTO_UI = 11;
    
    /**
     * After the first reloadPages this is the same object as pageAdapter. Until then it is null,
     * which is why resumeViewer, onPause and updateAdVisibility check it.
     */
    private PhotoViewerControls viewerPresenter;
	/**
	 * Starts true, so controls are up on launch and the first hide comes from the timer or a tap.
	 */
	private boolean mControlsShown = true;
	private boolean mControlsLocked;
	private boolean rotationLocked = false;
	
	GLRootView mGlRootView;
	private ViewRenderer pagerController;
	private GLView mContentPane;
	
	/**
	 * Marks a reading-mode change started by code. onReadingModeSwitched then neither saves it as
	 * the user's mode nor marks smart reading as overridden, and it clears the flag after each
	 * switch.
	 */
	private boolean selfSetReadingMode = false;
	
	/**
	 * leftToRight is the direction in use. savedLeftToRight is the user's chosen direction, which
	 * stream mode overrides with left-to-right and restores on leaving.
	 */
	private boolean leftToRight = true;
	private boolean savedLeftToRight = leftToRight;
	
	private NotificationOverlay lifecycleHelper;
	private MDPhotoViewerActionBar actionBar;
	MDPhotoViewerBottomControls mBottomControls;
	private MDPhotoViewerSetting mSetting;
	private RelativeLayout galleryRoot;
	
	private float brightness;
	
	/**
	 * Read from the launch intent's start-in-filmstrip extra.
	 */
	private boolean startInFilmstrip;
	/**
	 * True from resumeViewer until onPause.
	 */
	private boolean resumed;
	
	ViewItem mCurrentPhoto = null;
	private PhotoDataAdapter pageAdapter;
	private PhotoDataAdapter.AdapterListener photoListener;
	
	/**
	 * Set by setReadingDirection when the applied direction differs from the saved one.
	 * setLeftToRight then skips saving it, and it is cleared after each setLeftToRight call.
	 */
	private boolean directionChanged = false;
	
	private boolean pendingSmartSwitch = false;
	/**
	 * pendingChapterIds holds chapters whose download started but has not finished.
	 * mChapterStatuses keeps the last finished status per chapter, which reloadChapter reads with
	 * -1 as default.
	 */
	private Set<Long> pendingChapterIds = new HashSet<>();
	private LongSparseArray<Integer> mChapterStatuses = new LongSparseArray<>();
	/**
	 * True only while onCreate runs. It stops setLeftToRight and onReadingModeSwitched from saving
	 * settings applied during startup.
	 */
	private boolean creating = true;
	/**
	 * True after detection switched to webtoon mode on its own. While the renderer stays in
	 * webtoon mode, it blocks further detection runs.
	 */
	private boolean webtoonToastShown = false;
	
	/**
	 * Ad flags are computed in onCreate from premium status and ad settings, and the debug extra
	 * turns all three off.
	 */
	private boolean nativeAdEnabled;
	private PhotoViewerNativeAdManager nativeAdManager;
	boolean adEnabled;
	private ViewGroup footer;
	private boolean interstitialEnabled;
	private PhotoViewerInterstitialHandler interstitialAd;

	/**
	 * Root GL pane that sizes the renderer to its whole area in local coordinates. Example: bounds
	 * 0,100,1080,2000 give the renderer 1080 by 1900 at the origin.
	 */
	private final GLView layoutPane = new GLView() {
		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			pagerController.layout(0, 0, right - left, bottom - top);
		}
	};
	
	/**
	 * The handler is bound to mGlRootView, so this must run after setContentView has assigned it.
	 */
	@SuppressLint("HandlerLeak")
	private void initHandler() {
		mHandler = new UiHandler(mGlRootView);
	}
	
	public boolean isViewerResumed() {
		return resumed;
	}
	
	/**
	 * Returns true only on KitKat or later when the platform's config_showNavigationBar resource
	 * exists and is true. The bar height and hardware key checks are only logged, and the result
	 * is looked up again on every call.
	 */
	private boolean hasNavigationBar()
    {
        int smartBarHeight = 0;
        int smartBarHeightId = getResources().getIdentifier(
                "navigation_bar_height", "dimen", "android");
        if (smartBarHeightId > 0) {
            smartBarHeight = getResources().getDimensionPixelSize(
                    smartBarHeightId);
        }
        
        int hasNavBarId = getResources().getIdentifier(
        		"config_showNavigationBar", "bool", "android");
        
        boolean hasNavBar = hasNavBarId > 0 && getResources().getBoolean(hasNavBarId);
        
        boolean hasBackButton = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasMenuButton = ViewConfiguration.get(this).hasPermanentMenuKey();

        log.info("canUseImmersiveMode " + smartBarHeight + " hasMenuKey=" + hasMenuButton + " hasBackKey="
                + hasBackButton + " hasNavBar=" + hasNavBar);
        
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasNavBar;
    }
	
	/**
	 * Starts true, so the local placeholder banner logic applies until the remote banner reports a
	 * load.
	 */
	boolean adLoadFailed = true;
	MoPubView.BannerAdListener bannerAdListener;
	PhotoViewerLocalBannerAd.BannerEntry localBannerAd = null;
	
	/**
	 * Built only when banner ads are on. It runs before the debug extra is read, but in debug mode
	 * the banner view is never set up, so the listener goes unused.
	 */
	private void initAdListener(){
		if (adEnabled)
		{
			bannerAdListener = new MoPubView.BannerAdListener() {

					@Override
					public void onBannerLoaded(MoPubView banner) {
						// The placeholder hides as soon as a remote banner is loaded.
						if (adPlaceholderButton != null)
						{
							adPlaceholderButton.setVisibility(View.GONE);
						}
			    		log.info("mAdListener onAdLoaded");
			    		adLoadFailed = false;
					}

					@Override
					public void onBannerFailed(MoPubView banner,
							MoPubErrorCode errorCode) {
						// The placeholder returns only when the current page is not an ad page and
						// native ads are enabled.
						if (adPlaceholderButton != null && !(getCurrentPhoto() instanceof PhotoviewerAdPhoto) && nativeAdEnabled)
						{
							adPlaceholderButton.setVisibility(View.VISIBLE);
						}
						log.warn("mAdListener onAdFailedToLoad " + errorCode.name() + " " + errorCode.ordinal());
						adLoadFailed = true;
						// Starts the 30-second local banner rotation that MSG_REFRESH_SELF_BANNER
						// keeps going.
						scheduleBannerRefresh();
					}

					@Override
					public void onBannerExpanded(MoPubView banner) {
						log.info("mAdListener onBannerExpanded");
					}

					@Override
					public void onBannerCollapsed(MoPubView banner) {
						log.info("mAdListener onBannerExpanded");
					}

					@Override
					public void onBannerClicked(MoPubView banner) {
						log.info("mAdListener onBannerClicked");
					}
        	
        	};
        }
	}
	
	/**
	 * Adapter callbacks that keep current page, controls, ads and webtoon detection in step with
	 * what the renderer shows.
	 */
	private void initPhotoListener() {
		photoListener = new PhotoDataAdapter.AdapterListener() {
			
			@Override
			public void onPageChanged(int index, ImageKey imageKey) {
				// The old index tells a real page turn apart from a repeat report. Outside film
				// mode a turn hides the controls, while film mode always brings them back.
				int oldIndex = mCurrentIndex;
				mCurrentIndex = index;
				log.verbose("onPhotoChanged");
				if (!skipPageUpdate)
    			{
    				if (imageKey != null) {
    					ViewItem page = viewerPresenter.getItemAtOffset(0);
    					if (page != null) 
    					{
    						setCurrentPhoto(page);
    					}
    				}
    				if (!mControlsShown && pagerController.isFilmMode())
		    		{
		    			showControls();
		    		}
		    		
		    		if (mControlsShown && oldIndex != mCurrentIndex && !pagerController.isFilmMode())
		    		{
		    			log.verbose("oldIndex " + oldIndex + " new Index" + index);
						hideControls();
					}
    				
    				hideControlsIfNotAllowed();
    			}

				// Runs after every page report, even when skipPageUpdate is set: ad visibility, a
				// bottom-controls refresh and a fresh hide timer.
				updateAdVisibility();
				
				onViewReady();

				resetHideTimer();
			}
			
			@Override
			public void setControlsVisible(boolean finished) {
				log.info("onLoadingFinished " + hasNextChapter());
				
				// The license check runs against the manga id each time loading finishes.
				if (myReaderInfo != null)
				RemovedMangaDialogs.checkMangaLicense(PhotoViewer.this, myReaderInfo.getMangaId());
				
				// Appends the discovery page only on the last chapter, when getNetworkStatus(true,
				// true) returns 1 and the discovery setting is on.
				if (myReaderInfo != null && !hasNextChapter() && NetworkChecker.getNetworkStatus(true, true) == 1 && AppSettings.isViewerDiscovery()) {
					pageAdapter.addItem(createDiscoveryPage());
				}
				
				// In smart reading the current page is left as it was. Otherwise the page at
				// offset 0 becomes current.
				if (!viewerPresenter.isSmartReading())
				{
					ViewItem page = viewerPresenter.getItemAtOffset(0);
					if (page != null) 
					{
						setCurrentPhoto(page);
					}
				}
				else if (resumed)
				{
				}
				// Schedules the webtoon detection run through the debounced MSG_RUN_OBJECT path.
				scheduleAdRefresh();
			}
			
			@Override
			public void onImageRequestsUpdated() {

			}
			
			@Override
			public void reset() {

			}

			@Override
			public void onTileLoaded() {
				// Each loaded tile restarts the debounce, so detection runs 100 ms after the last
				// tile in a burst.
				scheduleAdRefresh();
			}
		};
	}
	
    /**
     * Removes any pending MSG_RUN_OBJECT first, so repeated calls collapse into one detection run
     * 100 ms after the last call (synchronized: analysed tiles report from several pool threads).
     * Nothing is scheduled once the webtoon toast has switched to webtoon mode, or when smart
     * reading or detection is off, or when the user has overridden it.
     */
    private synchronized void scheduleAdRefresh() {
    	mHandler.removeMessages(MSG_RUN_OBJECT);
    	if (!webtoonToastShown || !pagerController.isWebtoonMode())
    	{
    		if (AppSettings.isViewerSmartReading() && AppSettings.isViewerWebtoonDetection() && !smartReadingOverridden)
	    	{
	    		mHandler.sendEmptyMessageDelayed(MSG_RUN_OBJECT, 100);
	    	}
    	}
    }

	/**
	 * Records whether slide mode was on before switching, so the Undo action can return to it. The
	 * switch itself is marked self-set, so it is not saved as a user choice.
	 */
	final void showWebtoonToast()
    {
    	boolean isFilmMode = pagerController.isSlideMode();
		selfSetReadingMode = true;
		pagerController.setWebtoonMode(true);
		setViewerFilmMode(false);
		pagerController.relayout();
    	
    	webtoonToastShown = true;
    	
		showSnackbarByIdWithListener(R.string.viewer_Webtoon_detected_toast, R.string.common_UNDO, v -> disableSmartReading(isFilmMode, v));
    }
    
    private boolean smartReadingOverridden = false;
    
    /**
     * Undo action for the auto switch. It marks smart reading as overridden, so detection stays
     * off until onSettingsApplied clears the override while detection is enabled.
     */
    private void disableSmartReading(boolean film, View v)
    {
    	smartReadingOverridden = true;
    	webtoonToastShown = false;
    	pagerController.setWebtoonMode(false);
    	setViewerFilmMode(film);
    	
    	// Relayout happens only if the renderer still reports webtoon mode after being told to
    	// leave it.
    	if (pagerController.isWebtoonMode())
		{
    		pagerController.relayout();
		}
    	
    }
    
    /**
     * Returns true only when the adapter's checkAspectRatios(1.52f, 0.2f) passes, and the switch
     * is then posted rather than done inline. With no adapter yet, it reschedules itself 100 ms
     * later, so detection keeps retrying until the first chapter arrives.
     */
    final boolean tryEnableSmartReading() {
		boolean result = false;
		if (webtoonToastShown && pagerController.isWebtoonMode()) {
			return result;
		}
		if (AppSettings.isViewerSmartReading()
				&& AppSettings.isViewerWebtoonDetection()
				&& !smartReadingOverridden) {

			if (pageAdapter == null) {
				scheduleAdRefresh();
			} else if (pageAdapter != null
					&& pageAdapter.checkAspectRatios(1.52f, 0.2f)) {
				mHandler.sendEmptyMessage(MSG_SHOW_WEB_TOON_TOAST);
				result = true;
			}
		}
		return result;
	}
    
	/**
	 * The discovery page uses a fixed path key and shares the current page adapter.
	 */
	private MDPhotoViewerDiscoveryPage createDiscoveryPage() {
		return new MDPhotoViewerDiscoveryPage(
				ImageKey.fromPath("/tmp/discovery.jpg"), myReaderInfo, pageAdapter);
	}
	
	private OrientationManager orientationLock;
	private ErrorViewController errorView;
	private boolean firstLoad = true;
	
	/**
	 * Order matters here. The window feature must precede super.onCreate, and setContentView must
	 * set mGlRootView before setOrientationSource and initHandler. The handler must exist before
	 * tryEnableSmartReading posts to it, and mSetting must exist before the brightness, direction
	 * and mode setters, which do nothing without it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		creating = true;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
		
		// A window feature can only be requested before content is set; the platform throws if it
		// comes later.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);
		nativeAdEnabled = !AppSettings.isPremiumVersion() && AdSettings.isViewerNativeAdEnabled();
		adEnabled = !AppSettings.isPremiumVersion() && AdSettings.isBannerAdEnabled();
		interstitialEnabled = !AppSettings.isPremiumVersion() && AdSettings.isInterAdEnabled();
		setContentView(R.layout.photoviewer_main);
		
		// The ad container is inflated only when banner ads are on, and the later lookups of the
		// banner and placeholder views depend on it.
		if (adEnabled)
		{
			ViewStub adStub = (ViewStub) findViewById(R.id.stub_bottom_ad_container);
			adStub.inflate();
		}
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ScreenMetrics.setup(this);
		
		Intent intent = getIntent();
		
		mAppComponents = new AppComponents(getApplication());
		orientationLock = new OrientationManager(this);
		
		pagerController = new ViewRenderer(this);
		
		pagerController.setListener(this);
		
		layoutPane.addComponent(pagerController);
		mGlRootView.setOrientationSource(orientationLock);
		// The layout flags let content draw under the system bars, so hiding or showing them later
		// does not resize the GL view.
		if (hasNavigationBar()) {
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}

		initHandler();
		initPhotoListener();
        initAdListener();
		
		DownloadReceiver.register((DownloadReceiver.ProgressListener) this);
		DownloadReceiver.register((DownloadReceiver.DownloadListener) this);
		DownloadReceiver.register((DownloadReceiver.StatusListener) this);
		
		// Read after the listeners are built. Debug mode turns all ads off, and loadNextChapter
		// and loadPrevChapter return early while it is set.
		if (intent.getBooleanExtra("is_debug", false))
		{
			nativeAdEnabled = false;
			adEnabled = false;
			interstitialEnabled = false;
			debugMode = true;
		}
		
		mLoader = MangaViewerLoader.getInstance();
		
		startInFilmstrip = intent.getBooleanExtra("start-in-filmstrip", false);
		
		RelativeLayout frameLayout = (RelativeLayout) this.findViewById(R.id.gl_root_layout);
		// Control objects, brightness, direction and initial reading mode are all set up only when
		// the layout has this container.
		if (frameLayout != null){
			if (hasNavigationBar())
			{
				// With a navigation bar the bottom controls attach to the gallery root; without
				// one they attach to this container.
				mBottomControls = new MDPhotoViewerBottomControls(this, this, galleryRoot, adEnabled, true);
			}
			else {
				mBottomControls = new MDPhotoViewerBottomControls(this, this, frameLayout, adEnabled, false);	
			}
			mSetting = new MDPhotoViewerSetting(this, this);
			
			actionBar = new MDPhotoViewerActionBar(this, this, frameLayout);
			
			lifecycleHelper = new NotificationOverlay(this);
			
			if (hasNavigationBar())
			{
				actionBar.adjustRightMargin(getResources().getConfiguration().orientation, hasNavigationBar());
				mBottomControls.updateLayoutForInset(getResources().getConfiguration().orientation);
			}
			
			brightness = AppSettings.getViewerBrightness();
			log.info("mBrightness " + brightness);
			// A stored brightness of 0 is replaced by the system value scaled from 0..255 to 0..1
			// and capped at 0.7. Example: 128 gives 0.502 and 255 gives 0.7. If the system setting
			// is missing, 0.7 is used.
			if (brightness == 0)
			{
				try {
					brightness = Math.min(0.7f, Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS)/255.0f);
				} catch (Settings.SettingNotFoundException ex) {
					brightness = 0.7f;
				}
				
			}
			log.info("mBrightness " + brightness);
			// The fraction is converted to percent. Example: 0.502 rounds to 50, which
			// onBrightnessChanged applies as 0.5 and saves.
			setBrightnessValue(Math.round(brightness * 100));
			onBrightnessChanged(Math.round(brightness * 100));
			// The saved direction is loaded first, so setReadingDirection compares against it and
			// directionChanged stays false when they match.
			savedLeftToRight = AppSettings.isViewerReadingDirection();
			log.info("On Create " + savedLeftToRight);
			setReadingDirection(savedLeftToRight);
			Configuration config = getResources().getConfiguration();
			
			// Picks the initial mode. With smart reading on and not overridden, portrait runs
			// detection and falls back to slide mode, while landscape or a previous auto switch
			// gives stream mode. Otherwise the saved mode applies. With no adapter yet, detection
			// reschedules itself and returns false, so portrait starts in slide mode.
			if (AppSettings.isViewerSmartReading() && !smartReadingOverridden)
	    	{
				if (config.orientation != Configuration.ORIENTATION_LANDSCAPE && !webtoonToastShown)
		    	{
		    		if (!tryEnableSmartReading()) {
						setViewerFilmMode(true);
					}
		    	}
		    	else
		    	{
		    		setViewerFilmMode(false);
		    	}
	    	}
		    else
		    {
		    	setViewerFilmMode(AppSettings.isViewerReadingMode());
		    }
			
			// The direction selector is shown only in slide mode, and stream mode forces
			// left-to-right.
			updateReadingModeVisibility(pagerController.isSlideMode());
			updateNotificationIcon();
			
			footer = (ViewGroup)findViewById(R.id.footer);
			// Loads the remote banner and also a random local banner into the placeholder, ready
			// for when the remote one fails. No adapter exists yet, so getCurrentPhoto is null and
			// the placeholder is not made visible here.
			if (adEnabled)
			{		         
		        adView = (MoPubView) findViewById(R.id.photoviewer_adViewBottom);
		        adView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
		        adView.loadAd();
		        adView.setBannerAdListener(bannerAdListener);
			    
			    adPlaceholderButton = (ImageButton) findViewById(R.id.photoviewer_adViewBottom_placeholder);
			    adPlaceholderButton.setOnClickListener(this::onLocalAdClick);
			    
			    localBannerAd = PhotoViewerLocalBannerAd.pickRandomBanner();
			    if (localBannerAd != null)
				{
					log.info("Oncreate mLocalBannerAd " + localBannerAd.getName());
					Glide.with(this).load(localBannerAd.getName()).into(adPlaceholderButton);
					if (getCurrentPhoto() != null && !(getCurrentPhoto() instanceof PhotoviewerAdPhoto))
					{
						log.info("Oncreate mLocalBannerAd show");
						adPlaceholderButton.setVisibility(View.VISIBLE);
					}
				}
			}
			
			if (nativeAdEnabled)
			{
				nativeAdManager = PhotoViewerNativeAdManager.getInstance(this);
			}
			
			if (interstitialEnabled)
			{
				interstitialAd = new PhotoViewerInterstitialHandler(this);
			}
			
			updateAdVisibility();
			AppUtils.trackEvent("Feature", "Reduce Data Usage", AppSettings.isSystemDataReduction() ? "On" : "Off", 1);
		}
		
		// Uses the intent on first launch and the saved bundle on recreation, where
		// onSaveInstanceState stored the latest chapter and page.
		if (savedInstanceState == null) {
			myReaderInfo = (MangaQueueItem) intent.getSerializableExtra("reader_info");
		} else {
			myReaderInfo = (MangaQueueItem) savedInstanceState.getSerializable("reader_info");
		}
		
		// Without reader info nothing is loaded, and the viewer stays empty.
		if (myReaderInfo != null)
		{
			showProgress("", getString(R.string.common_Loading), true);
			checkReaderReady();
		}
		
		// Both banner slide animations take 200 ms.
		slideInAnimation.setDuration(200);
		slideOutAnimation.setDuration(200);
		
		// The listener is attached only when system UI handling is enabled in ScreenMetrics.
		if (!ScreenMetrics.isSystemUiDisabled())
        {
            final View decorView = getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(this::onSystemUiChanged);
        }
        // Cleared last, so every setting applied during startup counts as non-user.
        creating = false;
	}

	public boolean debugMode = false;

    /**
     * Opens the link of the local banner currently loaded into the placeholder, if any.
     */
    private void onLocalAdClick(View localButton) {
		if (localBannerAd != null)
    	{
    		localBannerAd
			.openLink(PhotoViewer.this);
    	}
	}
    
    /**
     * Visibility 0 means no system UI flags are set, so bars that come back on their own also
     * bring back the viewer controls.
     */
    private void onSystemUiChanged(int visibility) {
        log.info("onSystemUiVisibilityChange " + visibility);
        if (visibility == 0
                && !mControlsShown) {
            showControls();
        }
    }
	
	/**
	 * Stores the recent chapter as position and the current page as end page, which startReader
	 * passes to the loader after recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (myReaderInfo != null) {
			myReaderInfo.setPosition(mRecentChapterId);
			myReaderInfo.setEndPage(mCurrentIndex);
		}
		outState.putSerializable("reader_info",
				myReaderInfo);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Sets readerStarting, which blocks onRefreshClicked until a download finishes, the chapter
	 * errors, or a downloaded chapter is shown. It opens by manga object when present, otherwise
	 * by manga id.
	 */
	private void startReader(MangaQueueItem readerInfo2) {
		readerStarting = true;
		log.info("startReader " + readerInfo2.getEndPage());
		if (readerInfo2.getManga() != null) {	
			mLoader.openManga(readerInfo2.getPosition(), readerInfo2.getManga(), readerInfo2.getStartPage(),
					readerInfo2.getEndPage(), nativeAdEnabled);
		}
		else {
			mLoader.startSession(
					readerInfo2.getPosition(), readerInfo2.getMangaId(), readerInfo2.getStartPage(),
					readerInfo2.getEndPage(), nativeAdEnabled);
		}
	}

	/**
	 * Posted instead of called, so the chapter change runs on the handler's thread after the
	 * current callback returns.
	 */
	public void requestChapterLoad(boolean b) {
		if (interstitialAd != null && interstitialAd.isReady())
    	{
            
    	}
        mHandler.sendMessage(mHandler.obtainMessage(MSG_LOAD_PREV_CHAPTER, Boolean.valueOf(b)));
    }

    public void requestNextChapter() {
    	if (interstitialAd != null && interstitialAd.isReady())
    	{
            
    	}
    	mHandler.sendEmptyMessage(MSG_LOAD_NEXT_CHAPTER);
    }
    
    /**
     * Example: index 3 of 5 chapters has a next chapter, index 4 does not, and a count of 0 never
     * does.
     */
    private Boolean hasNextChapter()
    {
    	return mChapterIndex < mChapterCount - 1;
    }
    
    /**
     * Slides a view up from one own height below into place; slideOutAnimation below does the
     * reverse.
     */
    private Animation slideInAnimation = new TranslateAnimation(
            Animation.ABSOLUTE, // fromXType
            0, // fromXValue
            Animation.ABSOLUTE, // toXType
            0, // toXValue
            Animation.RELATIVE_TO_SELF, // fromYType
            1.0f, // fromYValue
            Animation.RELATIVE_TO_SELF, // toYType
            0 // toYValue
    );
    
    private Animation slideOutAnimation = new TranslateAnimation(
            Animation.ABSOLUTE, // fromXType
            0, // fromXValue
            Animation.ABSOLUTE, // toXType
            0, // toXValue
            Animation.RELATIVE_TO_SELF, // fromYType
            0.0f, // fromYValue
            Animation.RELATIVE_TO_SELF, // toYType
            1f // toYValue
    );
    
    private void updateAdVisibility()
    {
    	if (adView == null || viewerPresenter == null)
    	{
    		return;
    	}
    	if (footer != null && !errorShown)
    	{
    		footer.setVisibility(View.VISIBLE);
    	}
    	ViewItem page = viewerPresenter.getItemAtOffset(0);
    	if (page != null)
		{
			if (page instanceof PhotoviewerAdPhoto)
			{
				if (placeholderView == null)
				{
					placeholderView = new TextView(this);
					placeholderView.setWidth(adView.getWidth());
					placeholderView.setHeight(adView.getHeight());
					placeholderView.setBackgroundColor(Color.TRANSPARENT);
					placeholderView.setVisibility(View.VISIBLE);
				}
				if (footer.indexOfChild(placeholderView) == -1)
				{
					footer.addView(placeholderView);
				}
				slideOutAnimation.reset();
				// When the remote ad has failed, the local placeholder is the one slid out;
				// otherwise the remote banner is.
				if (adLoadFailed && (adPlaceholderButton.isShown() || adPlaceholderButton.getVisibility() == View.VISIBLE ))
				{
					adPlaceholderButton.clearAnimation();
					adPlaceholderButton.startAnimation(slideOutAnimation);
					adPlaceholderButton.setVisibility(View.INVISIBLE);
				}
				else if (adView.isShown() || adView.getVisibility() == View.VISIBLE){
					adView.clearAnimation();
					adView.startAnimation(slideOutAnimation);
					adView.setVisibility(View.INVISIBLE);
				}
			}
			else if (adEnabled)
			{
				if (!adView.isShown() && !adPlaceholderButton.isShown())
				{
					footer.removeView(placeholderView);
					slideInAnimation.reset();
					if (adLoadFailed)
					{ 
						adPlaceholderButton.clearAnimation();
						adPlaceholderButton.startAnimation(slideInAnimation);
						adPlaceholderButton.setVisibility(View.VISIBLE);
					}
					else {
						adView.clearAnimation();
						adView.startAnimation(slideInAnimation);
						adView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
    }
    
    /**
     * On the last chapter it offers a dialog to close the viewer. Otherwise it shows progress and
     * asks the loader for the next chapter, whose result arrives in onChapterLoaded or
     * onChapterError.
     */
    final void loadNextChapter()
    {
    	if (debugMode)
    		return;
    	if (!hasNextChapter())
    	{
    		AlertDialogHelper.createBuilder(this).setTitle(R.string.photoviewer_last_chapter_dialog_title).setMessage(R.string.photoviewer_last_chapter_dialog_message)
    		.setPositiveButton(R.string.photoviewer_last_chapter_dialog_Close_viewer, (dialog, which) -> onExitConfirmed(dialog, which))
    		.setNegativeButton(R.string.common_Cancel, null).create().show();
    	}
    	else {
    		showProgress("", getString(R.string.photoviewer_loading_next_chapter), false);
    		mLoader.nextChapter();
		}
    }
    
    private void onExitConfirmed(DialogInterface dialog, int which)
	{
		finish();
	}
    
	/**
	 * At chapter index 0 it only shows a toast. Otherwise the flag is passed through to the
	 * loader's previousChapter.
	 */
	private void loadPrevChapter(boolean b)
	{
		if (debugMode)
    		return;
		if (mChapterIndex <= 0)
    	{
    		Toast.makeText(getApplicationContext(), getString(R.string.photoviewer_no_prev_chapter), Toast.LENGTH_SHORT).show();
    	}
    	else {
    		showProgress("", getString(R.string.photoviewer_loading_prev_chapter), false);
    		mLoader.previousChapter(b);
    	}
	}

	/**
	 * Caches the GL root and gallery root views right after inflation; onCreate uses them before
	 * any other lookups.
	 */
	@Override
	public void setContentView(int resourceId) {
		super.setContentView(resourceId);
		mGlRootView = (GLRootView) findViewById(R.id.gl_root_view);
		galleryRoot = (RelativeLayout) findViewById(R.id.gallery_root);
	}
	
	private boolean errorShown = false;
	private MoPubView adView;
	ImageButton adPlaceholderButton;
	private TextView placeholderView;
	    
	/**
	 * Debounce state for bottom-controls refresh. pendingRefresh ensures only one deferred message
	 * is in the queue at a time.
	 */
	long refreshDeadline = Long.MAX_VALUE;
	boolean pendingRefresh = false;
	
	private boolean skipPageUpdate = false;
	
	private static final int THRESHOLD_REFRESH_DELAY = 250;
	
	/**
	 * Each call moves the deadline to now plus 250 ms, but only the first call since the last
	 * refresh posts a message.
	 */
	private void scheduleRefresh() {
        refreshDeadline = SystemClock.uptimeMillis()
                + THRESHOLD_REFRESH_DELAY;
        if (!pendingRefresh) {
            pendingRefresh = true;
            mHandler.sendEmptyMessageDelayed(MSG_IMAGE_REFRESH_DEFER, THRESHOLD_REFRESH_DELAY);
        }
    }
	
	/**
	 * Refreshes only when a page is current.
	 */
	final void refreshIfPhotoLoaded() {
		if (mCurrentPhoto != null) {
			onViewReady();
		}
	}

	public boolean isFilmMode()
	{
		return pagerController.isFilmMode();
	}
	
     /**
      * Uses an identity check. In film mode the refresh is debounced, so quick scrolling does not
      * refresh for each page passed.
      */
     private void setCurrentPhoto(ViewItem newPhoto) {
        if (mCurrentPhoto == newPhoto)
            return;
        mCurrentPhoto = newPhoto;
        
        if (pagerController.isFilmMode()) {
            scheduleRefresh();
        } else {
            refreshIfPhotoLoaded();
        }
    }
	
	/**
	 * Shows the action bar and system bars, refreshes the bottom controls and restarts the hide
	 * timer. With a navigation bar the footer is made invisible while controls are up and visible
	 * again when they hide.
	 */
	private void showControls() {
		if (mControlsShown) {
            return;
        }
		mControlsShown = true;
		actionBar.show();
		
		restoreSystemUi();
		
		mHandler.obtainMessage(MSG_REFRESH_BOTTOM_CONTROLS, 0, 0, mCurrentPhoto).sendToTarget();
		
		getGlRoot().setLightsOutMode(false);
		
		if (footer != null && hasNavigationBar()){
			footer.setVisibility(View.INVISIBLE);
		}
		resetHideTimer();
		 
		onViewReady();
	}

	/**
	 * Keeps only the layout flags, so the bars reappear while content stays laid out full screen.
	 * It does nothing before Jelly Bean or when system UI handling is disabled.
	 */
	private void restoreSystemUi() {
		if (hasNavigationBar() && !ScreenMetrics.isSystemUiDisabled() )
    	{
    		getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    	}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !ScreenMetrics.isSystemUiDisabled())
		{
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
	}
	
	/**
	 * Uses immersive mode when a navigation bar exists; otherwise, on Jelly Bean or later, it uses
	 * low-profile full screen.
	 */
	private void hideSystemBars() {
		log.info(this.getClass().getSimpleName(), "hideSystemBar " + Build.VERSION.SDK_INT);
		if (hasNavigationBar() && !ScreenMetrics.isSystemUiDisabled())
    	{
    		getWindow().getDecorView().setSystemUiVisibility(
    					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION 
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION	
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
    	}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !ScreenMetrics.isSystemUiDisabled())
		{
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	                | View.SYSTEM_UI_FLAG_LOW_PROFILE
	                | View.SYSTEM_UI_FLAG_FULLSCREEN);				
		}
	}
	
	/**
	 * Does nothing while the settings panel is open or an error is shown, so the error view keeps
	 * its action bar. It also cancels any pending hide message.
	 */
	final void hideControls() {
		if (!mControlsShown || mSetting.isShowing() || errorShown)
        {
            return;
        }
        mControlsShown = false;
        actionBar.hide();
        hideSystemBars();
        mHandler.obtainMessage(MSG_REFRESH_BOTTOM_CONTROLS, 0, 0, mCurrentPhoto).sendToTarget();
        getGlRoot().setLightsOutMode(true);
        mHandler.removeMessages(MSG_HIDE_CONTROLS);
        
        if (footer != null && hasNavigationBar()){
			footer.setVisibility(View.VISIBLE);
		}
        
        onViewReady();
	}

	/**
	 * Restarts the 3.5-second hide countdown. No countdown runs while controls are locked or in
	 * film mode.
	 */
	private void resetHideTimer() {
		mHandler.removeMessages(MSG_HIDE_CONTROLS);
        if (!mControlsLocked && !pagerController.isFilmMode()) {
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS,
                    HIDE_CONTROLS_TIMEOUT);
        }
	}

	private boolean isControlsAllowed() {
		return true;
	}

	/**
	 * isControlsAllowed returns true, so this only ever shows controls; tap handling uses
	 * toggleControlsOnTap, which can also hide them.
	 */
	final void toggleControls() {
		if (isControlsAllowed())
		{
			showControls();
		}
	}
	
	private void toggleControlsOnTap() {
		if (mControlsShown)
		{
			hideControls();
		}
		else if (isControlsAllowed()){
			showControls();
		}
	}
	
	final void hideControlsIfNotAllowed() {
        if (!isControlsAllowed()) {
            hideControls();
        }
    }

	/**
	 * Outside film mode, taps on the right 30% go forward and taps on the left 30% go back.
	 * Example: with width 1080, x above 756 goes forward and x below 324 goes back. A handled
	 * slide or scroll returns at once. Taps that fall through to chapter navigation, taps in the
	 * middle and taps in film mode toggle the controls.
	 */
	@Override
	public void onViewTap(int x, int y) {
		if (!pagerController.isFilmMode()) {
        	int viewWidth = getWindow().getDecorView().getWidth();
        	int viewHeight = getWindow().getDecorView().getHeight();
    		if (x > viewWidth * 0.7) {
                // next
    			log.verbose("Go next " + x + " " + viewWidth);
    			if (pagerController.isSlideMode())
				{
					// slideNext returns true when it moved within the chapter. False falls through
					// to onNextPage, which loads a chapter by direction.
					if (pagerController.slideNext()) {
						return;
					}
				}
				else if (pagerController.isWebtoonMode())
				{
					// Example: for a window height of 1920, forward scrolls by -1440 px and back
					// by +1440 px.
					pagerController.scrollBy(0, -viewHeight * 3/4);
					pagerController.commitScroll();
					return;
				}
                onNextPage();
            } else if (x < getWindow().getDecorView().getWidth() * 0.3) {
                // previous
            	log.verbose("Go previous " + x + " " + getWindow().getDecorView().getWidth());
            	if (pagerController.isSlideMode())
				{
					if (pagerController.slidePrevious()) {
						return;
					}
				}
				else if (pagerController.isWebtoonMode())
				{
					pagerController.scrollBy(0, viewHeight * 3/4);
					pagerController.commitScroll();
					return;
				}
            	
            	// At the start edge, left-to-right loads the previous chapter and right-to-left
            	// loads the next one.
            	if (leftToRight)
            		requestChapterLoad(true);
            	else {
					requestNextChapter();
				}
            }
        }
		toggleControlsOnTap();
	}

	@Override
	public void requestToggleControls() {
		mHandler.sendEmptyMessage(MSG_TOGGLE_CONTROLS);
	}
	
	@Override
	public void onLockChanged(boolean b) {
		mHandler.obtainMessage(MSG_ON_FULL_SCREEN_CHANGED, b ? 1 : 0, 0).sendToTarget();
	}
	
	/**
	 * Unfreezes the GL root and drops the pending unfreeze message, so a freeze started in
	 * resumeViewer is never left behind. Hide and refresh messages are dropped too, and the
	 * presenter is paused only when one exists.
	 */
	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
		lifecycleHelper.pause();
		getGlRoot().unfreeze();
		mHandler.removeMessages(MSG_UPDATE_IMAGE_CACHE);
		if (viewerPresenter != null)
			viewerPresenter.pause();
		pagerController.pause();
		mHandler.removeMessages(MSG_HIDE_CONTROLS);
		mHandler.removeMessages(MSG_REFRESH_BOTTOM_CONTROLS);
		
		onViewReady();
	}
	
	@Override
    public void onGlPaused() {
        getGlRoot().unfreeze();
    }
    
	/**
	 * Entering film mode cancels auto-hide, and leaving it restarts the countdown.
	 */
	@Override
	public void onFilmModeChanged(boolean paramBoolean) {
		log.verbose("onFilmModeChanged " + paramBoolean);
		onViewReady();
		if (paramBoolean)
		{
			mHandler.removeMessages(MSG_HIDE_CONTROLS);
		}
		else
		{
			resetHideTimer();
		}
	}
	
	/**
	 * resumeViewer does nothing until the first chapter has loaded; reloadChapter calls it again
	 * once it has.
	 */
	@Override
	protected void onResume() {
		log.info("onResume: ");
		super.onResume();
		resumeViewer();

		RecentFlowHandler.syncViewerRecent(this);
	}
	
	/**
	 * With volume navigation on, volume key releases are consumed so they do not reach the default
	 * handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (!AppSettings.isViewerVolumeNavigation())
		{
			return super.onKeyUp(keyCode, event);
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	private long lastKeyTime;
	
	/**
	 * Handled volume presses must be at least 500 ms apart, and presses in between are consumed
	 * without moving. Example: 1000 ms is handled, 1300 ms is swallowed, and 1600 ms is handled.
	 * Volume up goes forward and volume down goes back, swapped when the reverse setting is on.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!AppSettings.isViewerVolumeNavigation())
		{
			return super.onKeyDown(keyCode, event);
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			if (System.currentTimeMillis() - lastKeyTime >= 500) {
				lastKeyTime = System.currentTimeMillis();
				if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					return navigateByKey(AppSettings.isViewerReverseVolumeButton() ? false : true);
				}
				else {
					return navigateByKey(AppSettings.isViewerReverseVolumeButton());
				}
			}
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Returns false in film mode, so onKeyDown reports the key as not consumed. In slide mode,
	 * right-to-left swaps slide directions. At a slide edge forward asks for the next chapter and
	 * back for the previous one, whatever the direction.
	 */
	public boolean navigateByKey(boolean next) {
		if (pagerController.isFilmMode())
		{
			return false;
		}
		int viewHeight = getWindow().getDecorView().getHeight();
		if (next)
		{
			if (pagerController.isSlideMode())
			{
				boolean hitBottomEdge = leftToRight ? pagerController.slideNext() : pagerController.slidePrevious();
				if (hitBottomEdge) {
					return true;
				}
			}
			else if (pagerController.isWebtoonMode())
			{
				pagerController.scrollBy(0, -viewHeight * 3/4);
				pagerController.commitScroll();
				return true;
			}
			requestNextChapter();
		}
		else {
			if (pagerController.isSlideMode())
			{
				boolean hitTopEdge = leftToRight ? pagerController.slidePrevious() : pagerController.slideNext();
				if (hitTopEdge) {
					return true;
				}
			}
			else if (pagerController.isWebtoonMode())
			{
				pagerController.scrollBy(0, viewHeight * 3/4);
				pagerController.commitScroll();
				return true;
			}
			requestChapterLoad(true);
		}
		
		return true;
	}

	/**
	 * Freezes the GL root while it swaps the content pane and resumes the presenter and renderer,
	 * and unfreezes it 250 ms later. Hidden-control state is applied again to the new content.
	 */
	private void resumeViewer() {
		if (viewerPresenter != null) {
			getGlRoot().freeze();
			resumed = true;
			setContentPane(layoutPane);

			viewerPresenter.resume();
			pagerController.resume();
			
			onViewReady();
			
			if (!mControlsShown)
			{
				actionBar.hide();
		        hideSystemBars();
		        getGlRoot().setLightsOutMode(true);
			}
			
			mHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE_CACHE, 250);
		}
	}

	/**
	 * Clears handler messages before the loader is closed and the adapter released, so no queued
	 * message reaches released objects. Each of the three listener roles is unregistered
	 * separately.
	 */
	@Override
	protected void onDestroy() {
		log.info("On Destroy " + leftToRight + " " + brightness);
		getGlRoot().setOrientationSource(null);
		if (mBottomControls != null)
			mBottomControls.detach();
		dismissProgress();
		log.info("Unregistering broadcast receiver...");
		DownloadReceiver.unregister((DownloadReceiver.ProgressListener) this);
		DownloadReceiver.unregister((DownloadReceiver.DownloadListener) this);
		DownloadReceiver.unregister((DownloadReceiver.StatusListener) this);
		mHandler.removeCallbacksAndMessages(null);
		mLoader.clearListener(this);
		mLoader.close();
		lifecycleHelper.destroy();
		mSetting.destroy();
		if (adView != null) {
			adView.destroy();
		}
		if (interstitialAd != null) {
            interstitialAd.destroy();
        }
		if (nativeAdManager != null)
		{
			nativeAdManager.destroy();
		}
		releasePageAdapter();
		super.onDestroy();
	}

	/**
	 * Nulling the adapter makes the page getters fall back to their defaults.
	 */
	private void releasePageAdapter() {
		if (pageAdapter != null)
			pageAdapter.release();
		pageAdapter = null;
	}

	@Override
	public void onStart() {
		super.onStart();
		log.info("PhotoViewer onStart()");
	}

	/**
	 * Saves the page reached in the recent chapter each time the activity stops.
	 */
	@Override
	public void onStop() {
		super.onStop();
		lifecycleHelper.stop();
		mSetting.stop();
		log.info("PhotoViewer onStop()");
		mLoader.savePageProgress(mRecentChapterId, getCurrentPageIndex());
	}
	
	/**
	 * Posts a bottom-controls refresh tagged with the current page, which UiHandler drops if the
	 * page changes before delivery.
	 */
	@Override
	public void onViewReady() {
		if (mBottomControls == null)
        	log.verbose("refreshBottomControlsWhenReady mBottomControls is null");
        else
        {
        	ViewItem currentPhoto = mCurrentPhoto;
        	if (currentPhoto != null)
        		mHandler.obtainMessage(MSG_REFRESH_BOTTOM_CONTROLS, 0, 0, currentPhoto).sendToTarget();
        	else
        		log.verbose("refreshBottomControlsWhenReady currentPhoto is null");
        }
	}

	public TaskPool getImageCache() {
		return mAppComponents.getImageCache();
	}
 
	/**
	 * Integer percent of pages downloaded; example: 7 of 20 pages gives 35. A page count of 0
	 * shows 0 instead of dividing by zero.
	 */
	private void updateDownloadProgress(int totalPage)
    {
		if (chapterPageCount > 0)
		{
			int downloadPercentage = (totalPage * 100) / chapterPageCount;
			log.info("Download percentage: " + downloadPercentage);
			setChapterProgress(downloadPercentage);
		}
		else
		{
			setChapterProgress(0);
		}
    }
	
	/**
	 * A failed status with pages shows a download-failed toast. Zero pages shows an empty-chapter
	 * toast whatever the status. Anything else shows nothing.
	 */
	private void showChapterError(int downloadStatus)
	{
		if (DownloadStatus.isFailed(downloadStatus) && chapterPageCount > 0)
    	{
    		Toast.makeText(getApplicationContext(), getString(R.string.photoviewer_download_failed), Toast.LENGTH_SHORT).show();
    	}
    	else if (chapterPageCount <= 0)
    	{
    		Toast.makeText(getApplicationContext(), getString(R.string.photoviewer_empty_chapter), Toast.LENGTH_SHORT).show();
    	}
	}
	
	/**
	 * The status is recorded for every chapter, but only the current chapter clears readerStarting
	 * and may show a toast.
	 */
	@Override
	public void onDownloadFinished(int type, int index, long chapterId2,
			int status) {
	
		if (chapterId2 == mChapterId)
		{
			readerStarting = false;
			showChapterError(status);
		}
		pendingChapterIds.remove(chapterId2);
		mChapterStatuses.put(chapterId2, status);
	}
	
	/**
	 * Clearing the old status keeps a restarted download from reporting the previous result.
	 */
	@Override
	public void onDownloadStarted(int type, int totalTodo, long chapterId2) {
		pendingChapterIds.add(chapterId2);
		mChapterStatuses.delete(chapterId2);
	}
	
	/**
	 * Partial results for the current chapter go to the adapter's failure handler.
	 */
	@Override
	public void onDownloadPartial(int type, long chapterId2, long pageId,
			String url, int partialStatus, int downloadedCount) {
		if (chapterId2 == mChapterId) {
			log.info("onRequestPartialCompleted() callback: " + url);
			if (pageAdapter != null) {
				pageAdapter.onRequestFailed(chapterId2, pageId, url, partialStatus);
			}
		}
	}
	
	/**
	 * Current-chapter results only. Success updates the adapter, reruns detection and updates
	 * progress; failure only updates the adapter. Other statuses are ignored.
	 */
	@Override
	public void onDownloadComplete(int type, long chapterId2,
			long pageId, String url, int status, int totalDownloaded) {
		if (chapterId2 == mChapterId) {
			log.info("onRequestComplete() callback: " + url);
			if (DownloadStatus.isSuccessful(status)) {
				log.info("onRequestComplete() succeed to download image: " + url);
                if (pageAdapter != null)
                {
                	pageAdapter.onRequestComplete2(chapterId2, pageId, url, status);
                	scheduleAdRefresh();
    				updateDownloadProgress(totalDownloaded);
                }
			}
			else if (DownloadStatus.isFailed(status)) {
				log.info("onRequestComplete() fail to download image: " + url);
				if (pageAdapter != null)
                {
					pageAdapter.onRequestComplete2(chapterId2, pageId, url, status);
                }
			}
		}
	}
	
	/**
	 * An online chapter of a removed manga shows the removed dialog instead of the pages, while
	 * downloaded chapters of it still open.
	 */
	@Override
	public void onChapterLoaded(ChapterData chapter) {
		
		log.debug("New chapter opened");
		if (myReaderInfo != null && myReaderInfo.getManga() != null && myReaderInfo.getManga().isRemoved() && !chapter.isDownloaded())
		{
			RemovedMangaDialogs.showRemovedDialog(this, myReaderInfo.getManga().getId());
			dismissProgress();
		}
		else {
			reloadChapter(chapter.getChapterId(), chapter.getTitle(), chapter.getUrl(), chapter.getPages(),
					chapter.getImages(), chapter.getPageCount(), chapter.getTimestamp(), chapter.getPageOffset(), chapter.getSourceId(), chapter.isDownloaded(), chapter.getReaderMode());
			dismissProgress();
		}
	}

	/**
	 * After the first load, the failed chapter's data is still applied, so navigation state moves
	 * to it; on the first load nothing is applied. The error state keeps the action bar up, hides
	 * the footer and stops the hide timer.
	 */
	@Override
	public void onChapterError(ChapterData chapter, Throwable e) {
		dismissProgress();
		readerStarting = false;
		if (!firstLoad)
			reloadChapter(chapter.getChapterId(), chapter.getTitle(), chapter.getUrl(), chapter.getPages(),
				chapter.getImages(), chapter.getPageCount(), chapter.getTimestamp(), chapter.getPageOffset(), chapter.getSourceId(), chapter.isDownloaded(), chapter.getReaderMode());
		
		if (errorView == null)
			errorView = new ErrorViewController(this);
		
		errorShown = true;
		mBottomControls.hide();
		actionBar.show();
		if (footer != null) {
			footer.setVisibility(View.GONE);
		}
		setPageTitle(chapter.getTitle());
		// An empty URL field sends the title lookup to the chapter store by the reader position on
		// first load, or by the recent chapter id later. The lookup is bound to the activity
		// lifecycle and runs through the io scheduler transformer.
		if (TextUtils.isEmpty(chapter.getUrl()))
		{
			// Chapter title is missing, fetch it from the store
			ApiClient2.getInstance().getChapterStore().getChapter(firstLoad ? myReaderInfo.getPosition() : mRecentChapterId)
					.compose(bindToLifecycle()).compose(SchedulerTransformers.ioTransformer())
					.subscribe(this::handleChapterTitle, PhotoViewer::onChapterTitleError);
		}
		else {
			setChapterTitle(chapter.getUrl());
		}
		mHandler.removeMessages(MSG_HIDE_CONTROLS);
		
		errorView.showError();
	}

	/**
	 * Position of the offset-0 item in the adapter, or 0 with no adapter.
	 */
	public int getCurrentPageIndex() {

    	return pageAdapter != null ? pageAdapter.indexOfItem(pageAdapter.getItemAtOffset(0)) : 0;

	}
	
	/**
	 * Last index set by onPageChanged or reloadChapter.
	 */
	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	public ViewItem getCurrentPhoto() {
		return pageAdapter != null ? pageAdapter.getItemAtOffset(0) : null;
	}
	
	public ViewItem getPhotoAt(int index) {
		return pageAdapter != null ? pageAdapter.getItemAtOffset(index) : null;
	}

	public int getPageCount() {
		return pageAdapter != null ? pageAdapter.getCount() : 0;
	}

	/**
	 * Ignored while a start is in progress. Otherwise it resets progress to 0 and asks the loader
	 * to reload at the current index, and the hide timer restarts either way.
	 */
	@Override
	public boolean onRefreshClicked(View v) {
		if (!readerStarting)
		{
			readerStarting = true;
			showProgress("", getString(R.string.common_Loading), true);
			updateDownloadProgress(0);
			mLoader.reloadChapter(mCurrentIndex);
		}
		resetHideTimer();
		
		return false;
	}

	/**
	 * Each click flips the orientation lock, shows a snackbar and updates the lock icon.
	 */
	@Override
	public boolean onLockClicked(View v) {
		rotationLocked = !rotationLocked;
		if (rotationLocked)
		{
			orientationLock.lock();
			showSnackbarById(R.string.viewer_Rotation_locked);
		}
		else {
			orientationLock.unlock();
			showSnackbarById(R.string.viewer_Rotation_unlocked);
		}
		resetHideTimer();
		actionBar.setLockIcon(rotationLocked);
		return true;
	}
	
	/**
	 * Posted to the gallery root's queue instead of shown inline, and skipped when that view is
	 * missing.
	 */
	private void setBackgroundDrawable(int id) {
		
		final int backgroundId = id;
		View galleryRoot = findViewById(R.id.gallery_root);
		if (galleryRoot != null) {
		    galleryRoot.post(new Runnable() {
		      @Override
		      public void run() {
		        lifecycleHelper.show(backgroundId);
		      }
		    });
		}
		
	}
	
	/**
	 * Opens or closes the settings panel; while it is open, hideControls refuses to hide.
	 */
	@Override
	public boolean onSettingClicked(View v) {
		log.verbose("onSettingButtonClicked " + mSetting.isShowing());
		if (mSetting.isShowing()) {
			mSetting.hide();
		}
		else
		{
			mSetting.show();
		}
		return true;
	}
	
	/**
	 * Restarts the hide timer and refreshes the mode icon when either flag is set.
	 */
	@Override
	public void onModeChanged(boolean section, boolean listingMode) {
		resetHideTimer();
		log.info("changedMode = %s ; changedDirection = %s", section, listingMode);
		if (section || listingMode)
		{
    		updateNotificationIcon();
    	}
	}
	
	@Override
	public void onSettingsOpened() {
		
	}
	
	/**
	 * Adds or removes the discovery page at the end of the reading order, which is index count-1
	 * left-to-right and index 0 right-to-left. Example: 21 pages left-to-right checks index 20.
	 * Turning detection off ends an auto switch, while any apply with detection on and no auto
	 * switch clears the user override and reruns detection.
	 */
	@Override
	public void onSettingsApplied() {
		
		if (pageAdapter != null)
		{
			if (myReaderInfo != null && !hasNextChapter() && NetworkChecker.getNetworkStatus(true, true) == 1) {
				boolean hasDiscoveryPage = AppSettings.isViewerDiscovery();
				int lastIndex = leftToRight ? pageAdapter.getCount() - 1 : 0;
				ViewItem lastPage = pageAdapter.getLoadedItem(lastIndex);
				if (hasDiscoveryPage) {
					if (!(lastPage instanceof MDPhotoViewerDiscoveryPage)) {
						pageAdapter.addItem(createDiscoveryPage());
					}
				}
				else if (lastPage instanceof MDPhotoViewerDiscoveryPage) {
					pageAdapter.removeItem(lastPage);
				}
			}
			if (!AppSettings.isViewerWebtoonDetection() && webtoonToastShown)
			{
				webtoonToastShown = false;
				pagerController.setWebtoonMode(false);
				// Relayout happens only if the renderer still reports webtoon mode after being
				// told to leave it.
				if (pagerController.isWebtoonMode())
				{
					pagerController.relayout();
				}
			}
			else if (AppSettings.isViewerWebtoonDetection() && !webtoonToastShown)
			{
				smartReadingOverridden = false;
				scheduleAdRefresh();
			}
			pagerController.setLockZoom(AppSettings.isViewerLockZoom());
		}
	}
	
	@Override
	public void onSettingsDismissed() {
		
	}
	
	@Override
	public void onDirectionChanged(boolean section, boolean listingMode) {
		if (section || listingMode)
    	{
    		updateNotificationIcon();
    	}
	}
	
	private void updateDirectionIcon()
	{
		if (pagerController.getMode() != ReadingMode.MODE_STREAM)
		{
			if (leftToRight) {
	    		setBackgroundDrawable(R.drawable.photoviewer_notification_ltr);
	    	}
	    	else
	    	{
	    		setBackgroundDrawable(R.drawable.photoviewer_notification_rtl);
	    	}
		}
	}
	
	/**
	 * Stream mode shows the vertical icon, and the other modes show the direction icon.
	 */
	private void updateNotificationIcon()
	{
		if (pagerController.getMode() == ReadingMode.MODE_STREAM)
		{
			setBackgroundDrawable(R.drawable.photoviewer_notification_vertical);
		}
		else
		{
	    	updateDirectionIcon();
		}
	}
	
	/**
	 * Applies the direction to the adapter and renderer. It is saved only when it was not marked
	 * as a temporary change and startup has finished; otherwise only the icon is updated.
	 */
	@Override
	public void setLeftToRight(boolean leftToRight) {
		this.leftToRight = leftToRight;
		if (pageAdapter != null) pageAdapter.setForward(this.leftToRight);
		
		pagerController.setLeftToRight(this.leftToRight);
		if (!directionChanged && !creating)
		{
			AppSettings.setViewerReadingDirection(this.leftToRight);
			savedLeftToRight = this.leftToRight;
		}
		else {
			updateNotificationIcon();
		}
		directionChanged = false;
	}
	
	/**
	 * directionChanged is set before the value goes to the panel and is read by setLeftToRight.
	 * Example: saved right-to-left with true requested marks it as temporary.
	 */
	public void setReadingDirection(boolean LtrorRtl) {
		if (mSetting != null)
		{
			if (savedLeftToRight != LtrorRtl)
			{
				directionChanged = true;
			}
			else {
				directionChanged = false;
			}
			mSetting.setLeftToRight(LtrorRtl);
		}
	}
	
	/**
	 * Marks the change as self-set before handing it to the panel, so onReadingModeSwitched does
	 * not save it or mark an override. It does nothing before the panel exists.
	 */
	public void setViewerFilmMode(boolean filmmode) {
		if (mSetting != null)
		{
			selfSetReadingMode = true;
			mSetting.setFilmMode(filmmode);
			if (pagerController.isSlideMode() == filmmode)
			{
				
			}
		}
	}
	
	/**
	 * Entering slide mode restores the saved direction and shows the selector. Entering stream
	 * mode stores the current direction as saved, forces left-to-right and hides the selector.
	 * Example: a right-to-left reader entering stream gets true marked as temporary and gets
	 * right-to-left back in slide mode.
	 */
	private void updateReadingModeVisibility(boolean value)
	{
		if (value) {
			if (leftToRight != savedLeftToRight) {
				setReadingDirection(savedLeftToRight);
			}
			log.info("checkReadingDirectionVisible " + value);
			mSetting.setDirectionVisible(true);
		}
		else {
			savedLeftToRight = leftToRight;
			if (!leftToRight)
			{
				setReadingDirection(true);
			}
			mSetting.setDirectionVisible(false);
		}
	}
	
	/**
	 * True selects slide mode and false selects stream mode. A user switch outside startup saves
	 * the mode and marks smart reading as overridden, which stops detection.
	 */
	@Override
	public void onReadingModeSwitched(boolean filmmode) {
		log.info("onSwitchReadingMode : %s - %s", filmmode, pagerController.getMode());
		updateReadingModeVisibility(filmmode);
		if (filmmode)
		{
			pagerController.setMode(ReadingMode.MODE_SLIDE);
		}
		else {
			pagerController.setMode(ReadingMode.MODE_STREAM);
		}
		log.info("onSwitchReadingMode " + this.selfSetReadingMode);
		if (!this.selfSetReadingMode && !this.creating) {
			AppSettings.setViewerReadingMode(pagerController.isSlideMode());
			smartReadingOverridden = true;
			log.info("AppSettings.setViewerReadingMode " + pagerController.isSlideMode() + " mIsSelfSetReadingMode");
		}
		else
		{
			updateNotificationIcon();
		}
		
		this.selfSetReadingMode = false;
	}

	/**
	 * Percent becomes a window fraction; example: 50 gives 0.5. It is written and saved only when
	 * it differs from the current window value.
	 */
	@Override
	public void onBrightnessChanged(int brightness) {
		log.verbose("onChangeBrightnessValue " + brightness);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		if (params.screenBrightness != ((float) brightness)/100) {
			params.screenBrightness = ((float) brightness)/100;
			this.brightness = params.screenBrightness;
			AppSettings.setViewerBrightness(this.brightness);
			getWindow().setAttributes(params);
		}
	}
	
	/**
	 * The absolute value is passed, so -30 reaches the panel as 30.
	 */
	public void setBrightnessValue(int brightness) {
		
		if (mSetting != null) mSetting.setBrightness(Math.abs(brightness));
	}

	/**
	 * Called when the renderer runs past the chapter edge. Left-to-right loads the next chapter,
	 * and right-to-left loads the previous one.
	 */
	@Override
	public void onNextPage() {
		if (leftToRight)
		{
			requestNextChapter();
		}
		else
		{
			requestChapterLoad(false);
		}
		
		resetHideTimer();
	}

	/**
	 * The mirror of onNextPage: left-to-right loads the previous chapter, and right-to-left loads
	 * the next one.
	 */
	@Override
	public void onPreviousPage() {
		if (leftToRight)
		{
			requestChapterLoad(false);
		}
		else
		{
			requestNextChapter();
		}
		
		resetHideTimer();
	}
	
	public int getRecentChapterId() {
		return mRecentChapterId;
	}
	
	/**
	 * Returns the manga id of the reader info, which must be non-null.
	 */
	public int getReaderChapterId() {
		return myReaderInfo.getMangaId();
	}
	
	private boolean readerStarting = false;
	
	/**
	 * Image count of the chapter on screen and the divisor for download percentage.
	 */
	private int chapterPageCount = 0;
	
	private int mCurrentIndex = 0;
	
	/**
	 * Back presses inside the current double-back window; MSG_EXIT_RECHECK resets it.
	 */
	int backPressCount = 0;
	
	/**
	 * Decides the mode again as onCreate does. With smart reading on and not overridden, landscape
	 * or an earlier auto switch gives stream mode, and portrait runs detection with slide mode as
	 * fallback. Layouts and icons then follow the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		log.verbose("onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		log.info("isViewerSmartReading: %s", AppSettings.isViewerSmartReading());
	    if (AppSettings.isViewerSmartReading() && !smartReadingOverridden)
    	{
	    	if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || webtoonToastShown)
	    	{
	    		log.info("setReadingMode : vertical");
	    		setViewerFilmMode(false);
	    	}
	    	else if (!tryEnableSmartReading())
	    	{
	    		log.info("setReadingMode : horizontal");
	    		setViewerFilmMode(true);
	    	}
    	}
        mBottomControls.updateLayoutForInset(newConfig.orientation);
        if (pageAdapter != null)
        {
        	pageAdapter.setOrientation(newConfig.orientation);
        }
        actionBar.adjustRightMargin(newConfig.orientation, hasNavigationBar());
        
    	updateNotificationIcon();
    	
    	resetHideTimer();
	}

	/**
	 * Saves progress and returns the recent chapter id and page index. If an interstitial is
	 * ready, finishing waits for it through the runnable; otherwise the activity finishes right
	 * away.
	 */
	public void finishWithResult() {
		mLoader.savePageProgress(mRecentChapterId, getCurrentPageIndex());
		Intent result = new Intent();
        result.putExtra(
                "recent_chapter_id",
                mRecentChapterId);
        
        result.putExtra(
                "recgmrltrltyrent_page",
                getCurrentPageIndex());
        
        log.info("onBackButtonClicked " + getCurrentPageIndex());
        setResult(RESULT_OK, result);
        Runnable r = new Runnable() {
			
			@Override
			public void run() {
				finish();
			}
		};
		if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.show(r);
        } else {
            r.run();
        }
	}
	
	@Override
	public boolean onBackClicked(View v) {
		
		finishWithResult();
		
		return true;
	}
	
	/**
	 * With double back on, a press while the count is 1 or less shows a toast and resets the count
	 * 2 seconds later. A second press inside that window closes the settings panel if open,
	 * otherwise it finishes. With the setting off, the first press already does that.
	 */
	@Override
	public void onBackPressed() {
		backPressCount++;
		if (AppSettings.isViewerDoubleBackToExit() && backPressCount <= 1)
		{
			Toast.makeText(this, getResources().getString(R.string.photoviewer_tap_more_to_exit), Toast.LENGTH_SHORT).show();
			
			mHandler.sendEmptyMessageDelayed(MSG_EXIT_RECHECK, 2000);
		}
		else if (mSetting.isShowing())
		{
			mSetting.hide();
		}
		else
		{
			finishWithResult();
		}
	}

	public void setPageTitle(String newTitle) {
		actionBar.setTitle(newTitle);
	}
	
	public void setChapterTitle(String newTitle) {
		actionBar.setChapterName(newTitle);
	}
	
	public void setChapterProgress(int percentage) {
		log.info("setChapterProgress " + percentage);
		actionBar.setProgress(percentage);
	}

	/**
	 * Forwards the bottom-controls toggle straight to the renderer.
	 */
	@Override
	public void onFilmModeToggled(boolean filmMode) {
		pagerController.setFilmMode(filmMode);
	}

	/**
	 * Cancelling a dialog this activity listens to leaves the viewer the way the back button does.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {

		onBackClicked(null);
	}
	
	/**
	 * A failed title lookup is ignored, and the title stays as set.
	 */
	public static void onChapterTitleError(Throwable throwable)
	{
	}

	/**
	 * A null chapter leaves the current title unchanged.
	 */
	public void handleChapterTitle(MangaChapter localMangaChapter)
	{
		if (localMangaChapter != null)
		{
			setChapterTitle(localMangaChapter.getTitle());
		}
	}
	
	/**
	 * Clears the renderer before the new pages go in, stores chapter state, rebuilds pages, then
	 * refreshes ads, resumes the viewer and updates titles and progress. chapterPageCount comes
	 * from the image list size. errorShown is cleared last, after the status toast.
	 */
	private void reloadChapter(int chapterCount, String chapterTitle, String chapterUrl, List<String> pages, List<String> images, int pageIndex, long chapterId, int chapterIndex, int downloadedCount, boolean downloaded, int recentChapterId) {
		pagerController.resetState();
		pagerController.clearPages();
		
		chapterPageCount = images.size();
		mCurrentIndex = pageIndex;
		log.verbose("reload " + pageIndex + " mCurrent " + mCurrentIndex);
	
		if (pages != null)
			log.verbose("reload " + pages.toString());
		
		if (images != null)
			log.verbose("reload " + images.toString());
		
		mChapterCount = chapterCount;
		mChapterId = chapterId;
		if (downloaded)
		{
			readerStarting = false;
		}
		mChapterIndex = chapterIndex;
		mRecentChapterId = recentChapterId;
		// The image list becomes the adapter's first list and the page list its second.
		reloadPages(images, pages, mCurrentIndex);
    	if (firstLoad)
    	{
    		firstLoad = false;
    		onViewReady();
    	}
    	updateAdVisibility();
    	resumeViewer();
    	setPageTitle(chapterTitle);
    	setChapterTitle(chapterUrl);
    	updateDownloadProgress(downloadedCount);
    	// The default is -1 when no finished download is recorded for this chapter.
    	showChapterError(mChapterStatuses.get(mChapterId, -1));
    	errorShown = false;
	}

	public PhotoViewerNativeAdManager getNativeAdManager() {
		return nativeAdManager;
	}

	/**
	 * Returns 0 until the action bar exists.
	 */
	public int getActionBarHeight() {
		return actionBar == null ? 0 : actionBar.getTopControlsHeight();
	}
	
	public int getAdViewHeight() {
		return adView == null ? 0 : adView.getHeight();
	}
	
	/**
	 * Posts only when none is pending, so repeated failures keep a single 30-second rotation.
	 */
	final void scheduleBannerRefresh() {
		if (!mHandler.hasMessages(MSG_REFRESH_SELF_BANNER)) {
			mHandler.sendEmptyMessageDelayed(MSG_REFRESH_SELF_BANNER, 30000);
		}
    }
	
	public void seekPage(int chapterIndex)
	{
		mLoader.openCurrentChapterAt(chapterIndex);
	}

	/**
	 * Snackbars are shown in the bottom controls' container when there is one.
	 */
	@Override
	public View getContentView() {
		if (mBottomControls != null && mBottomControls.getSnackbarContainer() != null) {
			return mBottomControls.getSnackbarContainer();
		}
		return super.getContentView();
	}

	/**
	 * Static forwarders that let callers outside this class reach the private handlers.
	 */
	public static void handleLocalAdClick(PhotoViewer viewer, View localButton) {
		viewer.onLocalAdClick(localButton);
	}

	public static void handleExitClick(PhotoViewer viewer, DialogInterface dialog, int which) {
		viewer.onExitConfirmed(dialog, which);
	}

	public static void handleSystemUiChanged(PhotoViewer viewer, int visibility) {
		viewer.onSystemUiChanged(visibility);
	}

	public static void handleSmartToggle(PhotoViewer viewer, boolean film, View v) {
		viewer.disableSmartReading(film, v);
	}

	/**
	 * Clears the error flag, then asks the loader to reload the current chapter.
	 */
	public void finishLoading() {
		errorShown = false;
		mLoader.reloadCurrentChapter();
	}

	public void setPageAndOffset(int chapterId, int chapterIndex) {
		mLoader.openChapterAt(chapterId, chapterIndex);
	}
}
