/*
 * Hosts three panes on a two-sided sliding menu: the call log on the left, the contacts grid as
 * content and the SMS list on the right, with three action bar tabs kept in step with the slide.
 * Slides reach changeActionBar and tab picks reach the tab listener, and the shared mDrag flag
 * keeps a tab chosen from a slide from moving the menu again. Each side change rebuilds the
 * options menu and the spinner for that pane. The dial pad is added into a frame with an edit
 * field in the action bar, tracked by the static ContactsGridFragment.dialPadIsOpen. Grid updates
 * go out through OnRefreshGridView and spinner picks through OnNavigationSelected.
 */
package com.alnetro.contactdialer;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncStatusObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.LruCache;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsLinearLayout;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.alnetro.contactdialer.callLog.CallLogFragment;
import com.alnetro.contactdialer.contactssync.authenticator.AuthenticatorActivity;
import com.alnetro.contactdialer.contactssync.platform.ContactManager;
import com.alnetro.contactdialer.smslog.Conversation;
import com.alnetro.contactdialer.smslog.ConversationList;
import com.alnetro.contactdialer.smslog.SMSLogFragment;

import java.util.Locale;

/**
 * The SlidingFragmentActivity base supplies getSlidingMenu, setBehindContentView and the secondary
 * menu that the three panes are built on.
 */
public class MainActivity extends SlidingFragmentActivity implements
		ActionBar.OnNavigationListener, SearchView.OnQueryTextListener,
		ContactActivity.OnDeleteContact {

	/**
	 * Set to this activity in onCreate and used as the context for dialogs, spinners and adapters;
	 * being static, it refers to the most recently created instance.
	 */
	static Context mContext;
	/**
	 * Kept so that a later sync call can dismiss the dialog it showed before building a new one.
	 */
	private Dialog mAuthDialog;
	private static final String PHONE_PACKAGE = "com.android.phone";
	private static final String CALL_SETTINGS_CLASS_NAME = "com.android.phone.CallFeaturesSetting";
	/**
	 * Saved-state key holding whether either side menu was showing; onCreate reads it to choose
	 * which frame to fetch restored fragments from.
	 */
	private static final String MENU_OPEN = "MENU_OPEN";
	/**
	 * Each DTMF key tone lasts 150 ms.
	 */
	private static final int TONE_LENGTH_MS = 150;
	private static final int DIAL_TONE_STREAM_TYPE = AudioManager.STREAM_DTMF;
	/**
	 * Volume passed to ToneGenerator, on the DTMF stream above.
	 */
	private static final int TONE_RELATIVE_VOLUME = 80;
	/**
	 * Request code for the add-contact screen; onActivityResult refreshes the grid only for this
	 * code with RESULT_OK.
	 */
	private static final int NEW_CONTACT = 0;
	private static final int TONE_LENGTH_INFINITE = -1;

	private CallLogFragment mCallLogFragment;
	private ContactsGridFragment mContactsGridFragment;
	private DialpadFragment mDialpadFragment;
	private ConversationList mConversationList;
	private ToneGenerator mToneGenerator;
	/**
	 * Guards mToneGenerator, which is created in onResume, used by playTone and stopTone, and
	 * released in onPause.
	 */
	private final Object mToneGeneratorLock = new Object();
	/**
	 * Read from the system dialing-tone setting on each resume; while false, playTone and stopTone
	 * return at once.
	 */
	private boolean mDTMFToneEnabled;
	private IcsSpinner mSpinner;
	/**
	 * Read by onCreateOptionsMenu, setNavigationListMode and onNavigationItemSelected to decide
	 * which pane's menu and navigation apply.
	 */
	protected int mDirection = 0;
	private ArrayAdapter<CharSequence> mSpinnerAdapter;
	/**
	 * Built on the main thread with the activity, so every runnable posted to it runs on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Bitmap cache keyed by the image id string and sized in kilobytes; see initMemForImages.
	 */
	public LruCache<String, Bitmap> mMemoryCache;
	/**
	 * Action bar custom view that holds the spinner; hidden while the search or dial pad field
	 * takes the custom view and shown again when they close.
	 */
	public IcsLinearLayout mListNavLayout;
	/**
	 * Receives spinner positions while the left menu shows.
	 */
	public OnNavigationSelected mOnNavigationCallLogSelected;
	/**
	 * Target of every grid reload, name search, number search and size change; it must be set
	 * before any of those actions run.
	 */
	OnRefreshGridView mRefreshGridView;
	SharedPreferences preferences;

	/**
	 * Tab positions 0, 1 and 2 map to the left menu, the content and the right menu.
	 */
	ActionBar.TabListener mTabListener = new ActionBar.TabListener() {

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			// When a changeActionBar runnable selects a tab it has already raised mDrag, so the
			// menu that the slide already moved is not moved again; the flag is cleared below in
			// both cases.
			if (!mDrag) {
				mDrag = true;
				switch (tab.getPosition()) {
				case 0:
					getSlidingMenu().showMenu();
					break;
				case 1:
					getSlidingMenu().showContent();
					break;
				case 2:
					getSlidingMenu().showSecondaryMenu();
					break;
				}

			}

			mDrag = false;

		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

		}
	};
	/**
	 * True only while a tab selection and menu move are in progress.
	 */
	private boolean mDrag;
	/**
	 * Receives the contacts filter position, both from the content spinner and, after side-menu
	 * navigation, from the stored preference.
	 */
	OnNavigationSelected mOnNavigationSelected;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Preferences are loaded first because the navigation setup and the delayed runnable below
		// read from them.
		preferences = PreferenceManager
				.getDefaultSharedPreferences(MainActivity.this);
		// The theme is set before super.onCreate so the window and action bar built during it use
		// this theme.
		setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.actionbar_background));
		getSupportActionBar().setStackedBackgroundDrawable(
				getResources().getDrawable(R.drawable.tabs_background));
		super.onCreate(savedInstanceState);
		mContext = this;

		// The cache must exist before any loadBitmap call from the grid fragments.
		initMemForImages();
		ContactsSync.getInstance().setMainActivity(this);
		// The left menu holds the call frame, the content holds the contacts grid frame and the
		// secondary menu holds the SMS frame.
		setBehindContentView(R.layout.call_log_frame);
		setContentView(R.layout.content_frame);
		
		getSlidingMenu().setSecondaryMenu(R.layout.sms_log_frame);

		// On a fresh start both fragments are created here, and a dial pad flag left by an earlier
		// instance is cleared. After a restore, the fragments are fetched back from their frames,
		// using the saved MENU_OPEN flag to tell which frame the dialpad was in.
		if (savedInstanceState == null) {
			ContactsGridFragment.dialPadIsOpen = false;
			mContactsGridFragment = new ContactsGridFragment();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, mContactsGridFragment)
					.commit();

			mCallLogFragment = new CallLogFragment();
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			t.replace(R.id.call_frame, mCallLogFragment);
			t.commit();

		} else if (ContactsGridFragment.dialPadIsOpen) {
			if (savedInstanceState.getBoolean(MENU_OPEN)) {
				mDialpadFragment = (DialpadFragment) getSupportFragmentManager()
						.findFragmentById(R.id.call_frame);
			} else {
				mDialpadFragment = (DialpadFragment) getSupportFragmentManager()
						.findFragmentById(R.id.content_frame);
				// A dial pad restored into the content frame is removed right away; one restored
				// into the call frame stays open.
				closeDialPad();
			}

		} else if (savedInstanceState.getBoolean(MENU_OPEN)) {
			mContactsGridFragment = (ContactsGridFragment) getSupportFragmentManager()
					.findFragmentById(R.id.content_frame);
		} else {
			mCallLogFragment = (CallLogFragment) getSupportFragmentManager()
					.findFragmentById(R.id.call_frame);
		}
		
		getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);
		// Every create, restores included, puts a fresh SMSLogFragment in the SMS frame; only a
		// fresh start swaps in ConversationList later.
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.sms_frame, new SMSLogFragment())
		.commit();
		// Keeps the action bar fixed while the content and menus slide.
		setSlidingActionBarEnabled(false);
		
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// Called on each scroll step with the offset; changeActionBar uses only its sign and
		// whether a menu is showing.
		setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(int l) {
				boolean isOpen = getSlidingMenu().isMenuShowing();
				changeActionBar(isOpen, l);
				
			}
		});
			
		
		SlidingMenu sm = getSlidingMenu();

		// customize the SlidingMenu
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// Darkens the menu behind by a factor of 0.35 while it is covered.
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		getSupportActionBar().setDisplayShowTitleEnabled(false);

		// Add tabs, specifying the tab's icon and TabListener
		Integer[] array = { R.drawable.ic_ab_history_holo_dark,
				R.drawable.ic_groups_holo_dark, R.drawable.sms_log };
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// The loop runs from 1 to 3 and reads array[i - 1], so tabs 0 to 2 get the history, groups
		// and SMS icons in the order the tab listener expects.
		for (int i = 1; i <= 3; i++) {
			ActionBar.Tab tab = getSupportActionBar().newTab();
			tab.setIcon(array[i - 1]);
			tab.setTabListener(mTabListener);
			getSupportActionBar().addTab(tab);
		}

		// Adding the first tab selects it, which opens the left menu through the listener;
		// selecting tab 1 afterwards brings the contacts content back.
		getSupportActionBar().selectTab(
				getSupportActionBar().getTabAt(1));

		// Deferred by 800 ms, after the fragments committed above are attached. On an exception
		// the SMSLogFragment and the default call log type stay in place, and the conversation
		// list is left to be created when the SMS pane is chosen.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (savedInstanceState == null) {
					if (ContactsGridFragment.dialPadIsOpen)
						closeDialPad();

					try {
						// Applies the stored call log filter, 0 when none is saved, to the call
						// log pane.
						if (mCallLogFragment != null)
							mCallLogFragment
									.onItemSelected(preferences.getInt(
											"CALL_LOG_TYPE", 0));
						
						// On a fresh start the conversation list replaces the SMSLogFragment;
						// after a restore it is built lazily in onNavigationItemSelected instead.
						mConversationList = new ConversationList();
						getSupportFragmentManager().beginTransaction()
						.replace(R.id.sms_frame, mConversationList)
						.commit();
					} catch (Exception e) {
						mConversationList = null;
					}

				}
			}

		}, 800L);

	}

	/**
	 * Tracks which side of the sliding menu is open: mDirection is -1 for the left menu, 1 for the
	 * right one and 0 for the content. The action bar and tab are updated only when that value
	 * changes, so repeated scroll callbacks in the same direction post nothing new.
	 */
	public void changeActionBar(boolean isOpen, final int dir) {

		

		// isOpen tells whether a side menu shows and the sign of dir tells which. For dir = -120
		// with mDirection 0, tempDir is -1, the listener is detached, mDirection becomes -1 and
		// after 370 ms the menu is rebuilt and tab 0 selected; a following call with dir = -80
		// finds tempDir equal to mDirection and posts nothing.
		if (isOpen) {
			int tempDir = dir < 0 ? -1 : 1;
			
			if (tempDir != mDirection) {
				// The spinner of the pane left behind may not have reported its first selection
				// yet (a pane restored after recreation); that selection must not reach this side.
				if (mSpinner != null)
					mSpinner.setOnItemSelectedListener(null);
				// Set at once so the remaining scroll callbacks of this slide are filtered, and
				// set again inside the runnable so that when slides cross, the last runnable to
				// run decides the final value.
				mDirection = dir< 0 ? -1 : 1;
				// The delay lets the slide settle before the options menu is rebuilt;
				// onCreateOptionsMenu reads mDirection to pick the menu.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mDirection = dir < 0 ? -1 : 1;
						
						invalidateOptionsMenu();
						if (!mDrag) {
							mDrag = true;
							// An open dial pad is closed before the panes switch, so it does not
							// stay over the pane being left.
							if (ContactsGridFragment.dialPadIsOpen)
								closeDialPad();
							// Tab 0 for the left menu and tab 2 for the right; mDrag is already
							// raised, so the tab listener does not move the menu.
							getSupportActionBar().setSelectedNavigationItem(dir < 0 ? 0 : 2);
						}

						mDrag = false;

					}
				}, 370L);
			}
		}else if (mDirection != 0) {
			mDirection = 0;
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mDirection = 0;
					invalidateOptionsMenu();
					if (!mDrag) {
						mDrag = true;
						if (ContactsGridFragment.dialPadIsOpen)
							closeDialPad();
						getSupportActionBar().setSelectedNavigationItem(1);
					}

					mDrag = false;

				}
			}, 370L);
		}
	}

	public LruCache<String, Bitmap> getMemoryCache() {

		return mMemoryCache;
	}

	private void initMemForImages() {
		// Works in kilobytes to match sizeOf. With a 64 MB heap limit, maxMemory is 65536 and the
		// cache holds 8192 KB.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = maxMemory / 8;

		// sizeOf divides by 1024 with integer division: a 170 by 170 bitmap at 4 bytes per pixel
		// has 680 row bytes, 115600 bytes in all, and counts as 112.
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in kilobytes rather than
				// number of items.
				return getSizeInBytes(bitmap) / 1024;
			}
		};

	}

	public static int getSizeInBytes(Bitmap bitmap) {
		// Row stride times height, so any padding at the end of each row is counted.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// True for either side menu, so the saved flag does not record which side was open.
		outState.putBoolean(MENU_OPEN, getSlidingMenu().isMenuShowing());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// A cancelled or failed insert leaves the grid as it is.
		if (resultCode == Activity.RESULT_OK)
			switch (requestCode) {
			case NEW_CONTACT:
				onRefresh();
			}
	}

	void setNavigationListMode() {
		setNavigationListMode(true);
	}

	/**
	 * While a side menu shows with mDirection >= 0 (right side or not set yet), no spinner is built
	 * and the SMS navigation is used instead. The call log filter is used only for the left menu
	 * and the contacts filter for the content. The spinner and layout are built anew on each call,
	 * and setSelection fires the listener, which reapplies the stored item.
	 */
	void setNavigationListMode(boolean selectall) {
		// The stored index the new spinner opens on; for a CALL_LOG_TYPE of 2 the left menu
		// spinner starts on the third call log filter.
		int position = 0;
		if (getSlidingMenu().isMenuShowing()){
			// For the right menu this makes sure the conversation list exists and passes the
			// stored contacts filter on, then leaves the action bar as it is.
			if (mDirection >= 0) {
				onNavigationItemSelected(0, 0);
				return;
			}

			mSpinnerAdapter = ArrayAdapter
					.createFromResource(mContext, R.array.call_log_filter,
							R.layout.sherlock_spinner_item);
			position = preferences.getInt("CALL_LOG_TYPE", 0);
		}
		else {
			mSpinnerAdapter = ArrayAdapter.createFromResource(mContext,
					R.array.contacts_filter, R.layout.sherlock_spinner_item);
			position = preferences
					.getInt("selected_navigation_item", 0);
		}

		mSpinnerAdapter
				.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		// A new spinner and layout replace the previous ones in the action bar custom view on
		// every call.
		mSpinner = new com.actionbarsherlock.internal.widget.IcsSpinner(
				mContext, null,
				R.attr.actionDropDownStyle);

		mListNavLayout = (IcsLinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.abs__action_bar_tab_bar_view, null);
		mListNavLayout.setVisibility(View.VISIBLE);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setCustomView(mListNavLayout);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The spinner fills the action bar custom area and is pinned to the left.
		params.gravity = Gravity.LEFT;

		mSpinner.setLayoutParams(params);
		mListNavLayout.addView(mSpinner, params);

		
		if (mSpinner.getAdapter() != mSpinnerAdapter) {
			mSpinnerAdapter.notifyDataSetChanged();
			mSpinner.setAdapter(mSpinnerAdapter);
		}
		// The listener is attached before setSelection so that the stored position reaches
		// onNavigationItemSelected.
		mSpinner.setOnItemSelectedListener(mNavItemSelectedListener);
		mSpinner.setSelection(position);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	
		// Called again through invalidateOptionsMenu after each slide, so the menu and action bar
		// title follow mDirection.
		if (getSlidingMenu().isMenuShowing()) {
			if (this.mDirection < 0) {
				getSupportMenuInflater().inflate(R.menu.call_log_options, menu);
				setNavigationListMode();
			} else {
				// The right side shows a fixed SMS title instead of a spinner;
				// onNavigationItemSelected(0, 0) creates the conversation list if it is missing.
				getSupportMenuInflater().inflate(R.menu.conversation_list_menu,
						menu);
				ActionBar actionBar = getSupportActionBar();
				actionBar.setDisplayShowCustomEnabled(false);
				onNavigationItemSelected(0, 0);
				actionBar.setDisplayShowTitleEnabled(true);
				actionBar.setTitle(R.string.sms);
			}

		} else {
			// The content pane gets the main menu and the contacts filter spinner.
			getSupportMenuInflater().inflate(R.menu.main, menu);
			setNavigationListMode();

		}
		return true;
	}
	

	
public void createNewMessage()
{
	 // Opens the conversation URI built for id 0 in a new task.
	 Intent intent = new Intent(Intent.ACTION_VIEW);
     intent.setData(Conversation.getUri(0));
     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
     startActivity(intent);
}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Every handled item returns true except search, which returns false.
		boolean result = true;
		int itemId = item.getItemId();
		if (itemId == R.id.add_contact) {
			addNewContact();
		}else if (itemId == R.id.action_compose_new) {
			createNewMessage();
		}else if (itemId == R.id.disp_option) {
			openDispOptionDialog();
		} else if (itemId == R.id.sync_facebook) {
			sync();
		} else if (itemId == R.id.search) {
			// The spinner layout is hidden and the custom view is swapped for the search field
			// layout.
			mListNavLayout.setVisibility(View.GONE);
			final ActionBar actionBar = getSupportActionBar();
			actionBar.setCustomView(R.layout.title_layout);
			final EditText search = (EditText) actionBar.getCustomView()
					.findViewById(R.id.searchfield);
			search.requestFocus();
			search.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {

					// The typed text is upper-cased and given a trailing star, so typing "jo"
					// builds "JO*" and matches names starting with jo in any case; as GLOB
					// patterns, a typed *, ? or [ acts as a wildcard.
					String[] selectionArgs = new String[] { search.getText()
							.toString().toUpperCase(Locale.getDefault())
							+ "*" };

					mRefreshGridView
							.onGetNewInterface(
									"UPPER(display_name) GLOB ?", selectionArgs,
									ContactsGridFragment.mSortOrder);

				}
			});
			search.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					search.requestFocus();

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

					// From Honeycomb on the keyboard is shown for the field itself; older versions
					// toggle it instead.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						imm.showSoftInput(search,
								InputMethodManager.SHOW_IMPLICIT);
					} else {
						imm.toggleSoftInput(0, 0);
					}
				}
			});

			TextView closeSearch = (TextView) actionBar.getCustomView()
					.findViewById(R.id.closeSearch);
			closeSearch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Closing search rebuilds the spinner navigation, hides the keyboard through
					// the content fragment's window token and reloads the grid without the name
					// filter.
					ActionBar actionBar = getSupportActionBar();
					actionBar.setDisplayShowCustomEnabled(false);
					setNavigationListMode();
					search.clearFocus();
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					Fragment fragment = getSupportFragmentManager()
							.findFragmentById(R.id.content_frame);
					inputMethodManager.hideSoftInputFromWindow(fragment
							.getView().getWindowToken(), 0);
					mRefreshGridView.onGetNewInterface();

				}
			});
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				imm.showSoftInput(search, InputMethodManager.SHOW_IMPLICIT);
			} else {
				imm.toggleSoftInput(0, 0);
			}
			result = false;
		} else if (itemId == android.R.id.home) {
			// nothing to do for the home button

		} else if (itemId == R.id.dial_main) {
			// The main menu's dial item opens the pad over the contacts grid, while the call log's
			// dial item opens it in the left menu's frame.
			openDialPad(R.id.content_frame);
		} else if (itemId == R.id.dial) {
			openDialPad(R.id.call_frame);
		} else if (itemId == R.id.setting_menu) {
			startActivity(getCallSettingsIntent());
		} else if (itemId == R.id.main_settings) {
			startActivity(new Intent(MainActivity.this,
					SettingsActivity.class));
			// This instance finishes after starting the settings screen, so it is not kept behind
			// it.
			finish();
		} 
		return result;
	}

	private void addDialPad(int frame) {

		// Only one dial pad exists at a time; while one is set, further calls add nothing.
		if (mDialpadFragment == null) {
			mDialpadFragment = new DialpadFragment();
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.push_up_in, R.anim.push_down_out)
					.add(frame, mDialpadFragment).addToBackStack(null)
					.commit();

			ContactsGridFragment.dialPadIsOpen = true;
		}
	}

	public static Intent getCallSettingsIntent() {
		// Targets the call settings screen of the platform phone app by explicit package and class
		// name.
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName(PHONE_PACKAGE, CALL_SETTINGS_CLASS_NAME);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	private void openDispOptionDialog() {
		// Builds a dialog that marks the current sort order and grid size in dark gray and applies
		// a new choice as soon as a row is tapped.
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_settings);

		final LinearLayout alphaBeta = (LinearLayout) dialog
				.findViewById(R.id.alpha_beta);
		final LinearLayout last_conect = (LinearLayout) dialog
				.findViewById(R.id.last_conect);
		final LinearLayout frequency = (LinearLayout) dialog
				.findViewById(R.id.frequency);

		final LinearLayout big = (LinearLayout) dialog.findViewById(R.id.big);
		final LinearLayout med = (LinearLayout) dialog.findViewById(R.id.med);
		final LinearLayout small = (LinearLayout) dialog
				.findViewById(R.id.small);

		ImageView ok = (ImageView) dialog.findViewById(R.id.symbol_check_icon);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

			}
		});

		// The three strings must match, ignoring case, the values configOnClickSort stores; any
		// other sort order leaves no row marked.
		alphaBeta
				.setBackgroundColor(ContactsGridFragment.mSortOrder
						.equalsIgnoreCase("display_name ASC") ? Color.DKGRAY
						: Color.TRANSPARENT);

		last_conect
				.setBackgroundColor(ContactsGridFragment.mSortOrder
						.equalsIgnoreCase("last_time_contacted DESC") ? Color.DKGRAY
						: Color.TRANSPARENT);

		frequency
				.setBackgroundColor(ContactsGridFragment.mSortOrder
						.equalsIgnoreCase("times_contacted DESC") ? Color.DKGRAY
						: Color.TRANSPARENT);

		// The default marks the medium layout; the values match those saved by set_disp_big,
		// set_disp_med and set_disp_small.
		big.setBackgroundColor(ContactsGridFragment.BIG_DISP == preferences.getInt("GRID_VIEW_ID",
				ContactsGridFragment.MED_DISP) ? Color.DKGRAY : Color.TRANSPARENT);
		med.setBackgroundColor(ContactsGridFragment.MED_DISP == preferences.getInt("GRID_VIEW_ID",
				ContactsGridFragment.MED_DISP) ? Color.DKGRAY : Color.TRANSPARENT);
		small.setBackgroundColor(ContactsGridFragment.SMALL_DISP == preferences.getInt("GRID_VIEW_ID",
				ContactsGridFragment.MED_DISP) ? Color.DKGRAY : Color.TRANSPARENT);

		// Sort rows save their order and reload the grid at once; the OK icon only dismisses the
		// dialog.
		configOnClickSort(alphaBeta, last_conect, frequency);

		configOnClickDisplay(big, med, small);

		dialog.show();

	}

	private void configOnClickDisplay(final LinearLayout big,
			final LinearLayout med, final LinearLayout small) {
		// Each size row applies and saves its size, then marks only itself.
		big.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				set_disp_big();
				big.setBackgroundColor(Color.DKGRAY);
				med.setBackgroundColor(Color.TRANSPARENT);
				small.setBackgroundColor(Color.TRANSPARENT);
			}
		});

		med.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				set_disp_med();
				big.setBackgroundColor(Color.TRANSPARENT);
				med.setBackgroundColor(Color.DKGRAY);
				small.setBackgroundColor(Color.TRANSPARENT);
			}
		});

		small.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				set_disp_small();
				big.setBackgroundColor(Color.TRANSPARENT);
				med.setBackgroundColor(Color.TRANSPARENT);
				small.setBackgroundColor(Color.DKGRAY);
			}
		});
	}

	private void configOnClickSort(final LinearLayout alphaBeta,
			final LinearLayout last_conect, final LinearLayout frequency) {
		// One editor is shared by the three sort listeners; each click stores SORT_ORDER, commits,
		// reloads the grid and then re-marks the rows from the new order.
		final SharedPreferences.Editor editor = preferences.edit();
		alphaBeta.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				ContactsGridFragment.mSortOrder = "display_name ASC";
				editor.putString("SORT_ORDER",
						ContactsGridFragment.mSortOrder);
				editor.commit();
				mRefreshGridView.onGetNewInterface();

				alphaBeta
						.setBackgroundColor(ContactsGridFragment.mSortOrder
								.equalsIgnoreCase("display_name ASC") ? Color.DKGRAY
								: Color.TRANSPARENT);

				last_conect
						.setBackgroundColor(ContactsGridFragment.mSortOrder
								.equalsIgnoreCase("last_time_contacted DESC") ? Color.DKGRAY
								: Color.TRANSPARENT);

				frequency
						.setBackgroundColor(ContactsGridFragment.mSortOrder
								.equalsIgnoreCase("times_contacted DESC") ? Color.DKGRAY
								: Color.TRANSPARENT);

			}

		});
		last_conect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				ContactsGridFragment.mSortOrder = "last_time_contacted DESC";
				editor.putString("SORT_ORDER",
						ContactsGridFragment.mSortOrder);
				editor.commit();
				mRefreshGridView.onGetNewInterface();
				alphaBeta
						.setBackgroundColor(ContactsGridFragment.mSortOrder
								.equalsIgnoreCase("display_name ASC") ? Color.DKGRAY
								: Color.TRANSPARENT);

				last_conect
						.setBackgroundColor(ContactsGridFragment.mSortOrder
								.equalsIgnoreCase("last_time_contacted DESC") ? Color.DKGRAY
								: Color.TRANSPARENT);

				frequency
						.setBackgroundColor(ContactsGridFragment.mSortOrder
								.equalsIgnoreCase("times_contacted DESC") ? Color.DKGRAY
								: Color.TRANSPARENT);

			}

		});
		frequency.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ContactsGridFragment.mSortOrder = "times_contacted DESC";
				editor.putString("SORT_ORDER",
						ContactsGridFragment.mSortOrder);
				editor.commit();

				mRefreshGridView.onGetNewInterface();
				alphaBeta
						.setBackgroundColor(ContactsGridFragment.mSortOrder
								.equalsIgnoreCase("display_name ASC") ? Color.DKGRAY
								: Color.TRANSPARENT);

				last_conect
						.setBackgroundColor(ContactsGridFragment.mSortOrder
								.equalsIgnoreCase("last_time_contacted DESC") ? Color.DKGRAY
								: Color.TRANSPARENT);

				frequency
						.setBackgroundColor(ContactsGridFragment.mSortOrder
								.equalsIgnoreCase("times_contacted DESC") ? Color.DKGRAY
								: Color.TRANSPARENT);

			}
		});
	}

	private void openDialPad(final int frame

	) {
		// The spinner layout is hidden and the dial pad edit field becomes the custom view; the
		// pad fragment is added before the field is looked up.
		mListNavLayout.setVisibility(View.GONE);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setCustomView(R.layout.dialpad_edit_text);
		actionBar.setDisplayShowCustomEnabled(true);
		addDialPad(frame);
		final EditText dialpad = (EditText) actionBar.getCustomView()
				.findViewById(R.id.dial);
	
		dialpad.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// event is null when triggered by an IME action
				if ((event != null && event.getAction() == KeyEvent.ACTION_DOWN)
						|| (actionId == EditorInfo.IME_ACTION_NEXT)
						|| (actionId == EditorInfo.IME_ACTION_GO)) {
					// With empty text no call is placed, but in both cases the custom view and
					// spinner layout are shown again and the dial pad listener is told whether the
					// pad is open.
					if (v != null && v.getText().toString() != null
							&& !v.getText().toString().equalsIgnoreCase("")) {
						Intent intent = new Intent(Intent.ACTION_CALL);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Uri.fromParts keeps the typed digits as the tel number; ACTION_CALL
						// dials without a confirmation screen.
						intent.setData(Uri.fromParts("tel", v.getText().toString(), null));
						startActivity(intent);
						final ActionBar actionBar = getSupportActionBar();
						actionBar.setDisplayShowCustomEnabled(false);
						mRefreshGridView.onGetNewInterface();
					}

					final ActionBar actionBar = getSupportActionBar();
					actionBar.setDisplayShowCustomEnabled(true);
					mListNavLayout.setVisibility(View.VISIBLE);
					if (DialpadFragment.mTouchedOutSideListener != null)
						DialpadFragment.mTouchedOutSideListener
								.onTouchedOutSide(ContactsGridFragment.dialPadIsOpen);
					return true;
				}
				return false;

			}
		});

		dialpad.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, android.view.KeyEvent key) {
				// Each key press acts on its key down only. Every key except Back gives a tone and a
				// 7 ms vibration. playSound ignores keys other than digits, * and #.
				if (key.getAction() != KeyEvent.ACTION_DOWN)
					return false;
				if (keyCode != KeyEvent.KEYCODE_BACK) {
					playSound(keyCode);
					Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					v.vibrate(7);
				}
				// The down key opens the insert-or-edit contact screen with the typed digits as
				// the phone number.
				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					String digits = dialpad.getText().toString();
					insertOrEditContact(digits == null ? "" : digits);
					if (DialpadFragment.mTouchedOutSideListener != null)
						DialpadFragment.mTouchedOutSideListener
								.onTouchedOutSide(ContactsGridFragment.dialPadIsOpen);
				}
				return false;
			};
		});
		dialpad.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches on the field set the window to keep the soft keyboard hidden, and
				// returning true consumes the touch so the field's own touch handling does not
				// run.
				hideDefaultKeyboard();
				return true;
			}
		});
		dialpad.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit sends the whole current text to the grid's number search.
				mRefreshGridView
						.onSearchByNumber(dialpad.getText().toString());
			}
		});

		TextView closedialpad = (TextView) actionBar.getCustomView()
				.findViewById(R.id.closedialpad);
		closedialpad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With the pad shown it is closed and the spinner rebuilt; otherwise only the
				// navigation is rebuilt.
				if (ContactsGridFragment.dialPadIsOpen)
					closeDialPad(true);
				else
					setNavigationListMode();

			}
		});
	}

	private void playSound(int keyCode) {

		// Only digits, star and pound have DTMF tones; any other key code plays nothing.
		switch (keyCode) {

		case KeyEvent.KEYCODE_1: {
			playTone(ToneGenerator.TONE_DTMF_1, TONE_LENGTH_MS);
			break;
		}

		case KeyEvent.KEYCODE_2: {
			playTone(ToneGenerator.TONE_DTMF_2, TONE_LENGTH_MS);
			break;
		}
		case KeyEvent.KEYCODE_3: {
			playTone(ToneGenerator.TONE_DTMF_3, TONE_LENGTH_MS);
			break;
		}
		case KeyEvent.KEYCODE_4: {
			playTone(ToneGenerator.TONE_DTMF_4, TONE_LENGTH_MS);
			break;
		}
		case KeyEvent.KEYCODE_5: {
			playTone(ToneGenerator.TONE_DTMF_5, TONE_LENGTH_MS);
			break;
		}
		case KeyEvent.KEYCODE_6: {
			playTone(ToneGenerator.TONE_DTMF_6, TONE_LENGTH_MS);
			break;
		}
		case KeyEvent.KEYCODE_7: {
			playTone(ToneGenerator.TONE_DTMF_7, TONE_LENGTH_MS);
			break;
		}
		case KeyEvent.KEYCODE_8: {
			playTone(ToneGenerator.TONE_DTMF_8, TONE_LENGTH_MS);
			break;
		}
		case KeyEvent.KEYCODE_9: {
			playTone(ToneGenerator.TONE_DTMF_9, TONE_LENGTH_MS);
			break;
		}
		case KeyEvent.KEYCODE_0: {
			playTone(ToneGenerator.TONE_DTMF_0, TONE_LENGTH_MS);
			break;
		}
		// TONE_DTMF_P is the pound tone and TONE_DTMF_S the star tone.
		case KeyEvent.KEYCODE_POUND: {
			playTone(ToneGenerator.TONE_DTMF_P, TONE_LENGTH_MS);
			break;
		}
		case KeyEvent.KEYCODE_STAR: {
			playTone(ToneGenerator.TONE_DTMF_S, TONE_LENGTH_MS);
			break;
		}

		}

	}

	@Override
	protected void onResume() {

		// A missing setting defaults to 1, so tones are on unless the system setting turns them
		// off.
		mDTMFToneEnabled = Settings.System.getInt(getContentResolver(),
				Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
		synchronized (mToneGeneratorLock) {
			if (mToneGenerator == null) {
				// If the ToneGenerator constructor throws, the field stays null and playTone and
				// stopTone return silently until the next resume.
				try {
					mToneGenerator = new ToneGenerator(DIAL_TONE_STREAM_TYPE,
							TONE_RELATIVE_VOLUME);
				} catch (RuntimeException e) {

					mToneGenerator = null;
				}
			}
		}
		super.onResume();
	}

	private void playTone(int tone, int durationMs) {

		if (!mDTMFToneEnabled) {
			return;
		}

		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		int ringerMode = audioManager.getRingerMode();
		// In silent or vibrate ringer mode no tone plays, while the key listener still vibrates.
		if ((ringerMode == AudioManager.RINGER_MODE_SILENT)
				|| (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
			return;
		}

		synchronized (mToneGeneratorLock) {
			if (mToneGenerator == null) {

				return;
			}

			mToneGenerator.startTone(tone, durationMs);
		}
	}

	private void insertOrEditContact(String digits) {
		try {
			// Tries the raw_contact item type first; if starting it throws, for example when no
			// activity handles it, it retries with the older person type, and a second failure is
			// only logged.
			Intent editIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
			editIntent.putExtra(Contacts.Intents.Insert.PHONE, digits);
			editIntent
					.setType("vnd.android.cursor.item/raw_contact");
			startActivity(editIntent);

		} catch (Exception e) {
			e.printStackTrace();
			try {
				Intent editIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
				editIntent.putExtra(Contacts.Intents.Insert.PHONE, digits);
				editIntent.setType("vnd.android.cursor.item/person");
				startActivity(editIntent);

			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	private void addNewContact() {
		try {

			// Same fallback as insertOrEditContact, with both attempts using NEW_CONTACT so a
			// saved contact refreshes the grid.
			Intent intent = new Intent(Intent.ACTION_INSERT,
					ContactsContract.RawContacts.CONTENT_URI);
			intent.setType("vnd.android.cursor.dir/raw_contact");

			startActivityForResult(intent, NEW_CONTACT);
		} catch (Exception e) {
			Intent intent = new Intent(Intent.ACTION_INSERT,
					Contacts.People.CONTENT_URI);
			intent.setType("vnd.android.cursor.dir/person");

			startActivityForResult(intent, NEW_CONTACT);
		}
	}

	private void hideDefaultKeyboard() {
		// Sets the window's soft input state, which stays in effect until something changes it.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public void hideSoftKeyboard() {

		// Acts only when the focused view is an EditText; the content fragment's view gives a
		// window token for this same window.
		if (getCurrentFocus() != null
				&& getCurrentFocus() instanceof EditText) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

			Fragment fragment = getSupportFragmentManager().findFragmentById(
					R.id.content_frame);
			inputMethodManager.hideSoftInputFromWindow(fragment.getView()
					.getWindowToken(), 0);
		}
	}

	private void rateApp() {
		String myUrl = "https://play.google.com/store/apps/details?id=com.alnetro.contactdialer";
		// Opens the store listing through a view intent.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl)));
	}

	private void set_disp_big() {
		// Big uses 2 columns in mNumColumnsVertical, 3 in mNumColumnsHorizontal and 250 for
		// imageSize; medium uses 3, 5 and 170; small uses 5, 8 and 100.
		ContactsGridFragment.grid_view_layout_id = R.layout.gridview_big;
		ContactsGridFragment.mNumColumnsVertical = 2;
		ContactsGridFragment.mNumColumnsHorizontal = 3;
		ContactsGridFragment.imageSize = 250;
		// Clears the cache so bitmaps decoded at the old size are not reused at the new one.
		mMemoryCache.evictAll();
		saveSettings(ContactsGridFragment.BIG_DISP);
	}

	private void set_disp_med() {
		ContactsGridFragment.grid_view_layout_id = R.layout.gridview_med;
		ContactsGridFragment.mNumColumnsVertical = 3;
		ContactsGridFragment.mNumColumnsHorizontal = 5;
		ContactsGridFragment.imageSize = 170;
		mMemoryCache.evictAll();
		saveSettings(ContactsGridFragment.MED_DISP);

	}

	private void set_disp_small() {
		ContactsGridFragment.grid_view_layout_id = R.layout.gridview_small;
		ContactsGridFragment.mNumColumnsVertical = 5;
		ContactsGridFragment.mNumColumnsHorizontal = 8;
		ContactsGridFragment.imageSize = 100;
		mMemoryCache.evictAll();
		saveSettings(ContactsGridFragment.SMALL_DISP);
	}

	public int getImageSize() {
		return ContactsGridFragment.imageSize;
	}

	/**
	 * Forwards spinner selections into onNavigationItemSelected; no selection does nothing.
	 */
	private final IcsAdapterView.OnItemSelectedListener mNavItemSelectedListener = new IcsAdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(IcsAdapterView<?> parent, View view,
				int position, long id) {
			onNavigationItemSelected(position, id);
		}

		@Override
		public void onNothingSelected(
				IcsAdapterView<?> arg0) {

		}
	};

	/**
	 * Stores the grid id (BIG_DISP, MED_DISP or SMALL_DISP) with the matching column counts and image
	 * size, then asks the grid to relayout. The key spellings must match wherever they are read
	 * back.
	 */
	public void saveSettings(int grid_view_id) {

		// commit writes synchronously, so the values are stored before the grid is asked to
		// relayout.
		SharedPreferences.Editor e = preferences.edit();
		e.putInt("GRID_VIEW_ID", grid_view_id);
		e.putInt("NUM_COLUMNS_VETRICL",
				ContactsGridFragment.mNumColumnsVertical);
		e.putInt("NUM_COLUMNS_HORIZOLTAL",
				ContactsGridFragment.mNumColumnsHorizontal);
		e.putInt("IMAGE_SIZE",
				ContactsGridFragment.imageSize);
		e.commit();
		mRefreshGridView.onGetNewInterfaceSize();
	}

	public void sync() {
		ContactsSync mContactsSync = ContactsSync.getInstance();
		// Clear all notifications of this app
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
		Account account = ContactsSync.getInstance().getAccount();
		// Without an account the dialog offers adding one through AuthenticatorActivity or
		// leaving; cancelling it also dismisses it.
		if (account == null) {
			if (mAuthDialog != null) {
				mAuthDialog.dismiss();
			}
			mAuthDialog = new Dialog(this);
			mAuthDialog.setContentView(R.layout.not_account_actions);
			mAuthDialog.setTitle(getString(R.string.select_option));
			Button mButton = (Button) mAuthDialog
					.findViewById(R.id.add_account_button);
			mButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mAuthDialog.dismiss();
					Intent intent = new Intent(MainActivity.this,
							AuthenticatorActivity.class);
					startActivity(intent);
				}
			});
			mButton = (Button) mAuthDialog.findViewById(R.id.exit_button);
			mButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mAuthDialog.dismiss();
				}
			});

			mAuthDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mAuthDialog.dismiss();
				}
			});
			mAuthDialog.show();
		} else {
			if (mAuthDialog != null) {
				mAuthDialog.dismiss();
			}

			// With automatic sync on and no stored frequency, 24 hours is stored and a periodic
			// sync added every 86400 seconds, 24 times 3600; a stored nonzero frequency is left as
			// it is.
			if (ContentResolver.getSyncAutomatically(account,
					ContactsContract.AUTHORITY)) {
				int period = mContactsSync.getSyncFrequency();
				if (period == 0) {
					mContactsSync.setSyncFrequency(24);
					mContactsSync.savePreferences();
					// sync once every 24 hours
					ContentResolver.addPeriodicSync(
							account,
							ContactsContract.AUTHORITY,
							new Bundle(),
							86400L);
				}
			} else {
				// With automatic sync off, a stored frequency is reset to 0 so it matches the
				// disabled state.
				int period = mContactsSync.getSyncFrequency();
				if (period > 0) {
					mContactsSync.setSyncFrequency(0);
					mContactsSync.savePreferences();
				}
			}

			updateStatusMessage(account, 0);

			// The handle of an earlier call is removed first, so one listener stays registered
			// and onPause removes it.
			if (mSyncObserverHandler != null)
				ContentResolver.removeStatusChangeListener(mSyncObserverHandler);
			mSyncObserverHandler = ContentResolver.addStatusChangeListener(
					ContentResolver.SYNC_OBSERVER_TYPE_PENDING
							| ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE,
					mSyncObserver);
		}
	}

	protected void updateStatusMessage(Account mAccount, int mSyncStatus) {
		// Checks pending before active, so a sync that is both reports as pending; when idle it
		// logs the count of contacts for the account.
		if (ContentResolver.isSyncPending(mAccount,
				ContactsContract.AUTHORITY)) {
			Log.d("-----", "Sync pending");
		} else if (ContentResolver.isSyncActive(mAccount,
				ContactsContract.AUTHORITY)) {
			Log.d("----", "Syncing ..");
		} else {
			int count = ContactManager.getLocalContactsCount(this,
					mAccount);
			Log.d("----", "Sync idle.------- " + count
					+ " contacts imported.");
		}
	}

	private SyncStatusObserver mSyncObserver = new SyncStatusObserver() {

		@Override
		public void onStatusChanged(final int which) {
			// runOnUiThread moves the status update onto the main thread; an account removed in
			// the meantime means nothing is logged.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Account account = ContactsSync.getInstance()
							.getAccount();
					if (account != null) {
						updateStatusMessage(account, which);
					}
				}
			});
		}

	};
	/**
	 * Handle from addStatusChangeListener, needed to remove the listener.
	 */
	private Object mSyncObserverHandler = null;

	private void stopTone() {
		if (!mDTMFToneEnabled) {
			return;
		}
		synchronized (mToneGeneratorLock) {
			if (mToneGenerator == null) {

				return;
			}
			mToneGenerator.stopTone();

		}
	}

	@Override
	public void onPause() {

		stopTone();
		// The generator is released on every pause and onResume creates a new one, so it holds no
		// audio resources while the activity is in the background.
		synchronized (mToneGeneratorLock) {
			if (mToneGenerator != null) {
				mToneGenerator.release();
				mToneGenerator = null;
			}
		}
		GridView gridView = (GridView) findViewById(R.id.gridView1);
		int childCount = gridView.getCount();
		for (int i = 0; i < childCount; i++) {
			gridView.getChildAt(i);

		}

		super.onPause();

		// Removes the sync status listener that sync registered.
		if (mSyncObserverHandler != null) {
			ContentResolver.removeStatusChangeListener(mSyncObserverHandler);
		}
	}

	/**
	 * onGetNewInterface reloads the grid with current settings; the three-argument form adds a
	 * name selection; onGetNewInterfaceSize follows display size changes; onSearchByNumber filters
	 * by the dial pad text.
	 */
	public interface OnRefreshGridView {
		public void onGetNewInterface();

		public void onGetNewInterface(String selection, String[] selectionArgs,
				String sortOrder);

		public void onGetNewInterfaceSize();

		public void onSearchByNumber(String number);
	}

	/**
	 * Receives a spinner position for the pane it serves.
	 */
	public interface OnNavigationSelected {
		public void onItemSelected(int position);
	}

	public void closeDialPad() {
		closeDialPad(false);
	}

	public void closeDialPad(boolean selectAll) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		// Passing true, or having no spinner layout yet, rebuilds the navigation; otherwise the
		// existing spinner layout is shown again.
		if (selectAll || mListNavLayout == null)
			setNavigationListMode(selectAll);
		else
			mListNavLayout.setVisibility(View.VISIBLE);
		// Expects mDialpadFragment to be set; the reference is dropped afterwards so addDialPad
		// can create a new pad.
		getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.push_down_out, R.anim.push_down_out)
				.remove(mDialpadFragment).commit();
		ContactsGridFragment.dialPadIsOpen = false;
		mDialpadFragment = null;
	}

	@Override
	public void onBackPressed() {

		// Back closes an open dial pad first, then an open side menu, and finishes the activity
		// only from the plain content view.
		if (ContactsGridFragment.dialPadIsOpen)
			closeDialPad(true);
		else if (getSlidingMenu().isMenuShowing()) {
			showContent();

		} else
			finish();
	};

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {

		// On the left menu the position goes to the call log; on the right the conversation list
		// is created once if missing. On either side the contacts callback then gets the stored
		// filter, so with a stored 1 it receives 1 whatever was picked.
		if (getSlidingMenu().isMenuShowing()) {
			if (mDirection < 0) {

				mOnNavigationCallLogSelected.onItemSelected(itemPosition);
			} else {
				if (mConversationList == null) {
					mConversationList = new ConversationList();
					getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.sms_frame, mConversationList)
							.commit();
				}
			}
			mOnNavigationSelected.onItemSelected(preferences.getInt(
					"selected_navigation_item", 0));
			
		} else
			mOnNavigationSelected.onItemSelected(itemPosition);
	
		return true;
	}

	public void loadBitmap(String resId, final ImageView imageView) {
		// String.valueOf gives "null" for a null id, so that key is looked up in the cache too.
		final String imageKey = String.valueOf(resId);
		if (resId == null || resId.length() == 0)
			imageView.setImageResource(R.drawable.contacts_silver_icon2);
		final Bitmap bitmap = getBitmapFromMemCache(imageKey);
		// A cached bitmap is shown directly; otherwise the placeholder shows while a
		// BitmapWorkerTask, kept in the view's tag, loads the image.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.contacts_silver_icon2);
			if (resId != null) {
				final BitmapWorkerTask task = new BitmapWorkerTask(imageView,this);
				imageView.setTag(task);
				// From Honeycomb on the thread pool executor lets several loads run in parallel;
				// older versions use execute.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							resId);
				else
					task.execute(resId);
			}
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {

		return mMemoryCache.get(key);

	}

	public void showFeedBackDialog() {
		// Builds a dialog with four actions: rate, report an issue, help translate and suggest an
		// idea; each closes the dialog after starting its action.
		final Dialog dialog = new Dialog(mContext);
		dialog.setContentView(R.layout.feedback);
		dialog.setTitle(getString(R.string.feedback));

		Button rate_this_app = (Button) dialog.findViewById(R.id.rate_this_app);
		rate_this_app.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rateApp();
				dialog.dismiss();
			}
		});

		Button report_an_issue = (Button) dialog
				.findViewById(R.id.report_an_issue);
		report_an_issue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// The issue subject includes the app's versionName and the SDK level; if the
					// package cannot be found, the error is logged and the dialog stays open.
					PackageInfo pInfo = getPackageManager().getPackageInfo(
							getPackageName(), 0);
					String version = pInfo.versionName;
					sendEmail(getString(R.string.there_is_a_problem_in_version_)
							+ version
							+ getString(R.string._on_android_)
							+ Build.VERSION.SDK_INT, "Issue details :");
					dialog.dismiss();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
		Button help_translate_contacts_dialer = (Button) dialog
				.findViewById(R.id.help_translate_contacts_dialer);
		help_translate_contacts_dialer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						sendEmail(
								getString(R.string.i_want_to_help_translating_the_app),
								"");

						dialog.dismiss();
					}
				});

		Button suggest_new_idea = (Button) dialog
				.findViewById(R.id.suggest_new_idea);
		suggest_new_idea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				sendEmail(getString(R.string.i_have_a_suggestion), "");

				dialog.dismiss();
			}
		});
		
		dialog.show();

	}
	
	/**
	 * Subject and body are URI-encoded so spaces and & cannot break the mailto query.
	 */
	public void sendEmail(String head, String Body) {
		String uriText = "mailto:feedback@mail.example?subject="
				+ Uri.encode(head) + "&body="
				+ Uri.encode(Body);

		Uri uri = Uri.parse(uriText);
		// ACTION_SENDTO with a mailto URI limits the chooser to mail handlers.
		startActivity(Intent.createChooser(
				new Intent(Intent.ACTION_SENDTO, uri), "Send email"));

	}

	@Override
	public boolean onQueryTextSubmit(String query) {

		// Returning false leaves the query to the SearchView's default handling.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {

		return false;
	}
	
	@Override
	public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
		// This is the entry point for the action mode.
		return super.onWindowStartingActionMode(callback);
	}

	@Override
	public void onRefresh() {
		// Reloads the grid with its current filter and sort order.
		mRefreshGridView.onGetNewInterface();

	}
}
