/*
 * Shows one feed item at a time in a swipeable ViewFlow. A Gallery strip of items is forced on or
 * off by configuration, or else follows scrolling. A title bar shows the feed icon and
 * unread/total counts, and an options menu and the volume keys act on the current item. onCreate
 * matches the intent's item id against appContext.feedItems to set feedItem and currentPosition,
 * then wires the gallery, the flow adapter, the listener objects (each built with this activity)
 * and an optional ad banner. galleryShown, currentPosition and lastGalleryPosition are shared
 * state: listeners and onScrollChanged change them, and updateGalleryVisibility and
 * scrollGalleryToPosition apply them. onResume finishes the activity when no item was matched and
 * reapplies the fullscreen preference.
 */
package com.wellaren.mobile.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.mobile.adapter.FeedItemDetailAdapter;
import com.wellaren.mobile.adapter.GalleryAdapter;
import com.wellaren.mobile.base.activity.BaseActivity;
import com.wellaren.mobile.data.Feed;
import com.wellaren.mobile.data.FeedItem;
import com.wellaren.mobile.util.ErrorLogger;
import com.wellaren.mobile.view.scrollview.ObservableScrollView;
import com.wellaren.mobile.view.scrollview.OnScrollViewListener;
import com.wellaren.mobile.view.viewflow.LineFlowIndicator;
import com.wellaren.mobile.view.viewflow.ViewFlow;
import com.wellaren.mobile.view.viewflow.ViewFlow.OutOfBoundListener;
import com.wellaren.mobile.view.viewflow.ViewFlow.ViewAddListener;
import com.wellaren.mobile.view.viewflow.ViewFlow.ViewSwitchListener;
import com.wellaren.mobile.view.viewflow.ViewFlow.ViewSwitchingListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.goseven.de.technews.blog.R;

public class FeedItemDetailActivity extends BaseActivity implements OnScrollViewListener
{
    
    /**
     * Count of pending loads: showProgress adds one and hideProgress takes one away. For example,
     * two shows followed by one hide leave 1, so the progress bar stays visible.
     */
    int loadingCount = 0;
       
    private FeedItemDetailAdapter pagerAdapter;
    ViewFlow viewFlow;
    
    /**
     * Display width in pixels, read in onCreate and refreshed in onConfigurationChanged; it
     * reaches FeedItemDetailAdapter only once, through its constructor in onCreate.
     */
    int screenWidth = 0;
    /**
     * Wanted gallery state for the automatic mode; onScrollChanged and hideGallery change it, and
     * updateGalleryVisibility applies it.
     */
    boolean galleryShown = true;
    /**
     * Starts at -1, which differs from any index indexOf can return, so the first
     * scrollGalleryToPosition call always selects.
     */
    int lastGalleryPosition = -1;
    
	/**
	 * Read with getInt and compared against getFeedItemId().intValue(); it stays 0 when the intent
	 * has no extras.
	 */
	private long feedItemId;
	FeedItem feedItem;
	/**
	 * Index of the shown item in appContext.feedItems, used for volume-key stepping and gallery
	 * selection.
	 */
	int currentPosition;
	GalleryAdapter galleryAdapter;
	GestureDetector gestureDetector;
	
	/**
	 * Each listener is built with this activity at construction, so all of them exist before
	 * onCreate wires them up.
	 */
	private ViewSwitchListener viewSwitchListener = new FeedItemViewSwitchListener(this);
	private ViewSwitchingListener viewSwitchingListener = new FeedItemViewSwitchingListener(this);
	private ViewAddListener viewAddListener = new FeedItemViewAddListener(this);
	private OutOfBoundListener outOfBoundListener = new FeedItemOutOfBoundListener(this);
	View.OnClickListener enclosureClickListener = new EnclosureOpenClickListener(this);
	View.OnClickListener podcastAddClickListener = new PodcastAddClickListener(this);
	
	/**
	 * Touch listener of the title bar
	 */
	private View.OnTouchListener titleBarTouchListener = new DetailTouchListener(this);
	
	/**
	 * Click listener of the subtitle, description and time of an article
	 */
	View.OnClickListener galleryToggleListener = new FeedItemDetailToggleListener(this);
	
	/**
	 * Click listener of the title of an article
	 */
	View.OnClickListener titleClickListener = new FeedItemDetailClickListener(this);
	
	/**
	 * Opens the link of the current article in a browser
	 */
	void openInBrowser() {
		// A null link throws inside the try and is only logged; unlike the menu's open action, no
		// toast is shown.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(feedItem.getLink().toString()));
			startActivity(intent);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Shows or hides the gallery depending on the setting and the scroll state
	 */
	final void updateGalleryVisibility() {
		try {
			Gallery gallery = (Gallery)this.findViewById(R.id.feeditem_detail_gallery);
			// "HIDDEN" and "VISIBLE" force the gallery regardless of scrolling; any other value
			// falls through to the automatic mode driven by galleryShown.
			if (appContext.config.getGalleryNavigator().equals("HIDDEN")) {
				gallery.setVisibility(Gallery.GONE);
			} else if (appContext.config.getGalleryNavigator().equals("VISIBLE")) {
				gallery.setVisibility(Gallery.VISIBLE);
			} else {
				// In automatic mode, when the gallery already matches galleryShown, nothing is
				// done, which skips the re-selection and adapter refresh below.
				if ((gallery.getVisibility() == Gallery.VISIBLE && galleryShown) || (gallery.getVisibility() == Gallery.GONE && !galleryShown)) {
					return;
				}
				
				if (galleryShown) {
					gallery.setVisibility(Gallery.VISIBLE);
				} else {
					gallery.setVisibility(Gallery.GONE);
				}
			}
			// Selection and refresh run only when the gallery is wanted, so a hidden gallery is
			// not updated.
			if (galleryShown) {
				scrollGalleryToPosition();
				galleryAdapter.notifyDataSetChanged();
			}
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Hides the gallery (when shown), the same steps as a scroll away from the end of the text
	 */
	static void hideGallery(FeedItemDetailActivity activity) {
		// The guard keeps repeated calls from re-running updateGalleryVisibility once the gallery
		// is already hidden.
		if (activity.galleryShown) {
			activity.galleryShown = false;
			activity.updateGalleryVisibility();
		}
	}

	/**
	 * Sets the click listeners of the title, subtitle, description and time of an article view
	 */
	void attachClickListeners(View view) {
		// If a view is missing, the exception is logged and the listeners set before the failing
		// line stay attached.
		try {
			TextView titleText = (TextView) view.findViewById(R.id.feeditem_detail_title);
			TextView subtitleText = (TextView) view.findViewById(R.id.feeditem_detail_subtitle);
			TextView descriptionText = (TextView) view.findViewById(R.id.feeditem_detail_description_txt);
			TextView timeText = (TextView) view.findViewById(R.id.feeditem_detail_time);
			titleText.setOnClickListener(titleClickListener);
			descriptionText.setOnClickListener(galleryToggleListener);
			timeText.setOnClickListener(galleryToggleListener);
			subtitleText.setOnClickListener(galleryToggleListener);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Selects the current position in the gallery
	 */
	final void scrollGalleryToPosition() {
		try {
			Gallery gallery = (Gallery)this.findViewById(R.id.feeditem_detail_gallery);
			// Skips setSelection when the position has not changed since the last call, so
			// refreshes do not move the gallery again.
			if (lastGalleryPosition != currentPosition) {
				gallery.setSelection(currentPosition, false);
			}
			lastGalleryPosition = currentPosition;
			
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
    // Enable full screen mode
    final void enableFullscreen() {
        try {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // FLAG_FULLSCREEN is set through the attributes object; the two layout flags are added
            // separately, and disableFullscreen clears all three.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    // Disable full screen mode
    final void disableFullscreen() {
        try {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    // Shows the feed icon, the feed title and the unread/total item counts in the title bar
    void updateTitleBar() {
        try {
            ImageView iconView = (ImageView) findViewById(R.id.title_icon);
            // The feed is looked up by id in feedMap; any exception while loading its icon falls
            // back to the default rss_yellow image.
            Feed feed = appContext.feedMap.get(feedItem.getFeed().getFeedId());
            try {
                if (appContext.favIconCache != null && feed.getFavIconUrlMD5() != null
                        && appContext.favIconCache.fileExists(feed.getFavIconUrlMD5())) {
                    Drawable drawable = appContext.favIconCache.loadDrawable(feed.getFavIconUrlMD5());
                    if (drawable != null) {
                        iconView.setImageDrawable(drawable);
                    } else {
                        iconView.setImageResource(R.drawable.rss_yellow);
                    }
                } else {
                    iconView.setImageResource(R.drawable.rss_yellow);
                }
            } catch (Exception ex) {
                iconView.setImageResource(R.drawable.rss_yellow);
            }
            TextView titleText = (TextView) findViewById(R.id.title_text);
            int totalCount;
            int unreadCount;
            // The counts cover the whole appContext.feedItems list. For example, 10 items with 3
            // read give " (7/10)" after the feed title.
            if (appContext.feedItems != null) {
                totalCount = appContext.feedItems.size();
                unreadCount = 0;
                // Each item not marked read adds one to the unread count.
                for (int index = 0; index < appContext.feedItems.size(); index++) {
                    if (!appContext.feedItems.get(index).getIsRead()) {
                        unreadCount++;
                    }
                }
            } else {
                unreadCount = 0;
                totalCount = 0;
            }
            titleText.setText(feed.getTitle() + String.format(" (%d/%d)", Integer.valueOf(unreadCount), Integer.valueOf(totalCount)));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    // Hides the progress indicator once no loading is pending
    void hideProgress() {
        try {
            loadingCount--;
            // Using <= and resetting to 0 means extra hides cannot drive the count negative, so
            // the next show starts again from 1.
            if (loadingCount <= 0) {
                ((ProgressBar) findViewById(R.id.title_progress)).setVisibility(View.GONE);
                loadingCount = 0;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    // Shows the progress indicator and counts the pending loading
    void showProgress() {
        try {
            loadingCount++;
            ((ProgressBar) findViewById(R.id.title_progress)).setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    // Toggle star checked
    public final void toggleStar(FeedItem entry) {
        try {
            // Save star checked
        	new FeedItemStarTask(this, entry).execute();
        	
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Both volume keys are consumed on down and up, so the system volume never changes. Only
		// ACTION_UP moves, giving one step per press: up goes to currentPosition - 1 and down to
		// currentPosition + 1.
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			try {
				
				if (action == KeyEvent.ACTION_UP) {
					viewFlow.setSelection(currentPosition - 1);
				}
				
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			try {                
				if (action == KeyEvent.ACTION_UP) {
					viewFlow.setSelection(currentPosition + 1);
				}
                
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	// The width is refreshed before super and before viewFlow is told about the change.
    	screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        super.onConfigurationChanged(newConfig);
        viewFlow.onConfigurationChanged(newConfig);
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        // Call super
        super.onCreate(savedInstanceState);
        
        // Any exception not caught by an inner try ends here and finishes the activity.
        try
        {
        	// Set content view
            setContentView(R.layout.feeditem_detail);
            
            // Get screen width
            screenWidth = getWindowManager().getDefaultDisplay().getWidth();

            try {
            	
                // When extras exist but lack "feeditemid", finish() is requested, but the method
                // keeps running the setup below.
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    if (extras.containsKey("feeditemid")) {
                        feedItemId = extras.getInt("feeditemid");
                    } else {
                    	finish();
                    }
                }
                
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            
            // Linear search for the item with the matching id. If none matches, feedItem stays
            // null and onResume finishes the activity; a null list throws into the outer catch.
            for (FeedItem f : appContext.feedItems) {
                if (f.getFeedItemId().intValue() == feedItemId) {
                    feedItem = f;
                    currentPosition = appContext.feedItems.indexOf(f);
                    break;
                }
            }
            
            // Create the gesture detector
            gestureDetector = new GestureDetector(this, new FeedItemDetailGestureListener(this));
            
            try  {
            	// init the gallery
            	
                Gallery gallery = (Gallery)this.findViewById(R.id.feeditem_detail_gallery);
        		// The gallery adapter is built from appContext alone, so it lists items from the
        		// shared application state.
        		galleryAdapter = new GalleryAdapter(appContext);
        		gallery.setAdapter(galleryAdapter);
        		// listen to click events
        		gallery.setOnItemClickListener(new FeedItemDetailItemClickListener(this));
        		        		
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            
            // Create adapter
            pagerAdapter = new FeedItemDetailAdapter(appContext, screenWidth);
            
    	    // Set up the ViewFlow
            viewFlow = (ViewFlow) findViewById(R.id.viewflow);
            // The adapter is set before the listeners and before setSelection, so the initial
            // selection has pages to select.
            viewFlow.setAdapter(pagerAdapter);
    	    
    	    // forward listeners to ViewFlow
    	    viewFlow.setOnViewSwitchListener(viewSwitchListener);
    	    viewFlow.setOnViewSwitchingListener(viewSwitchingListener);
    	    viewFlow.setOnViewAddListener(viewAddListener);
    	    // The four ViewFlow listeners are created as fields and each holds this activity.
    	    viewFlow.setOnOutOfBoundListener(outOfBoundListener);
    	    
    	    // set current postion of viewFlow
    	    viewFlow.setSelection(currentPosition);
            
            // set flow indicator
            LineFlowIndicator flowIndicator = (LineFlowIndicator) findViewById(R.id.viewflow_indicator);
            // The indicator is attached after the selection is set.
            viewFlow.setFlowIndicator(flowIndicator);
            
            // Set title listeners
            try {
            	RelativeLayout titleBar = (RelativeLayout)this.findViewById(R.id.title_bar);
            	// The title bar reacts to touch through DetailTouchListener rather than to clicks.
            	titleBar.setOnTouchListener(titleBarTouchListener);
            	
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            
            // Set star and article mode button listeners
            try {
            	ImageView starButton = (ImageView)this.findViewById(R.id.title_button_star);
                starButton.setOnClickListener(new StarClickListener(this));

                ImageView articleButton = (ImageView)this.findViewById(R.id.title_button_article);
                // The display-mode listener also receives the button itself.
                articleButton.setOnClickListener(new DisplayModeClickListener(this, articleButton));
                
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            
            try {
                
            	// The banner is built only when the configuration enables ads, using the
            	// configured publisher id.
            	if (appContext.config.isShowAd()) {
            		
	            	// Place ads (Admob)
	            	ViewGroup adMobLayout = (ViewGroup) findViewById(R.id.feeditem_detail_admob);
	            	// Existing children are removed first, so only the new AdView is left in the
	            	// ad layout.
	            	adMobLayout.removeAllViews();
	        		
	        		// Create the adView
	        		AdView adView = new AdView(this, AdSize.BANNER, appContext.config.getAdmobPublisherId());
	        		
	        		// Add the adView to the ad layout
	        		adMobLayout.addView(adView);
	        		
	        		// Initiate a generic request to load it with an ad
	        		adView.loadAd(new AdRequest());
            	}
            	
            } catch (Exception ex) {
            	ErrorLogger.log(ex);
            }
        } catch (Exception ex){
        	// The activity is closed on any failure in setup, and the error is still logged.
        	finish();
        	ErrorLogger.log(ex);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.feeditem_detail_option_menu, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    public void onLowMemory() {
        // The shared image loader's memory cache is dropped before the platform's own low-memory
        // handling runs.
        appContext.imageLoader.clearMemoryCache();
        super.onLowMemory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        try {
            switch (item.getItemId()) {
                case R.id.feeditem_detail_option_menu_open:
                	// A null link shows the link_unavailable toast instead of starting an
                	// activity.
                	FeedItem entry = feedItem;
                    if (entry != null) {
                        try {
                        	if (entry.getLink()!=null) {
                        		Intent intent = new Intent(Intent.ACTION_VIEW);
                        		intent.setData(Uri.parse(entry.getLink().toString()));
                        		startActivity(intent);
                        	} else {
                        		Toast.makeText(this, getString(R.string.link_unavailable), Toast.LENGTH_LONG)
                                .show();
                        	}
                        } catch (Exception ex) {
                            ErrorLogger.log(ex);
                        }
                    }
                    break;
                case R.id.feeditem_detail_option_menu_togglestar:
                	// The current item is passed even when it is null; toggleStar hands it to
                	// FeedItemStarTask.
                	toggleStar(feedItem);
                    break;
                case R.id.feeditem_detail_option_menu_sharearticle:
                	try {
                		FeedItem article = feedItem;
                		Intent shareIntent = new Intent(Intent.ACTION_SEND);
                		// The description is converted from HTML to styled text and sent as
                		// "text/html" through a chooser.
                		shareIntent.setType("text/html");
                		shareIntent.putExtra(Intent.EXTRA_SUBJECT, article.getTitle());
                		shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(article.getDescription()));
                		startActivity(Intent.createChooser(shareIntent, getString(R.string.app_name)));
                	} catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                    break;
                case R.id.feeditem_detail_option_menu_sharelink:
                	try {
                		FeedItem article = feedItem;
                		Intent shareIntent = new Intent(Intent.ACTION_SEND);
                		// The link is sent as plain text; a null link throws and is logged.
                		shareIntent.setType("text/plain");
                		shareIntent.putExtra(Intent.EXTRA_SUBJECT, article.getTitle());
                		shareIntent.putExtra(Intent.EXTRA_TEXT, article.getLink().toString());
                		startActivity(Intent.createChooser(shareIntent, getString(R.string.app_name)));
                	} catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                    break;
                case R.id.feeditem_detail_option_menu_delete:
                	entry = feedItem;
                    // The flag is set before the task runs, and the guard prevents a second delete
                    // task for an item already marked deleted.
                    if (entry != null && !entry.getIsDeleted()) {
                        entry.setIsDeleted(true);
                        new RemoveFeedItemTask(this, entry).execute();
                    }
                    break;
                case R.id.feeditem_detail_option_menu_fullscreen_on:
                    enableFullscreen();
                    // The choice is saved so that onResume and onPrepareOptionsMenu follow it
                    // later.
                    appContext.preferences.setFullscreen(true);

                    // Toast
                    Toast.makeText(this, R.string.fullscreen_hint, Toast.LENGTH_LONG).show();
                    break;
                case R.id.feeditem_detail_option_menu_fullscreen_off:
                    disableFullscreen();
                    appContext.preferences.setFullscreen(false);

                    // Toast
                    Toast.makeText(this, R.string.fullscreen_hint, Toast.LENGTH_LONG).show();
                    break;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        // Returns true for every item, including ids not handled above.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Widgets are refreshed every time this screen leaves the foreground.
        appContext.widgetUpdater.updateWidgets();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	
        MenuItem gofullscreen = menu.findItem(R.id.feeditem_detail_option_menu_fullscreen_on);
        MenuItem exitfullscreen = menu.findItem(R.id.feeditem_detail_option_menu_fullscreen_off);

        // Exactly one of the two fullscreen items is visible, chosen by the saved preference.
        if (appContext.preferences.isFullscreen()) {
            gofullscreen.setVisible(false);
            exitfullscreen.setVisible(true);
        } else {
            gofullscreen.setVisible(true);
            exitfullscreen.setVisible(false);
        }
        
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        // finish() is called when no item is resolved or the list is empty, but super.onResume
        // still runs below as the lifecycle requires.
        if (feedItem == null || appContext.feedItems == null || appContext.feedItems.size() == 0) {
            finish();
        }

        if (appContext.preferences.isFullscreen()) {
            enableFullscreen();
        } else {
            disableFullscreen();
        }

        super.onResume();
    }
    
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
    	try {
    		// oldy - y < 0 means y grew, so only downward scrolls change the gallery; upward
    		// scrolls leave it as it is.
    		if (oldy - y < 0) {
            	// Zero only at the very end of the content. For example, with the last child's
            	// bottom at 2000, height 800 and scrollY 1200, the gallery shows; any other
            	// downward scroll hides it.
            	if ((scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() - (scrollView.getHeight() + scrollView.getScrollY())) == 0) {
                	if (!galleryShown) {
                		galleryShown = true;
                		updateGalleryVisibility();
                	}
            	} else {
            		if (galleryShown) {
                		galleryShown = false;
                		updateGalleryVisibility();
                	}
            	}
    		}
    	} catch (Exception ex) {
    		ErrorLogger.log(ex);
    	}
    }
}
