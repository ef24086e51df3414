/*
 * Settings screen with a dark or light choice, a background picker and a feedback dialog. The
 * radio group only sets the type field, 1 for dark and 0 for light, which is passed to
 * BackgoundActivity when the background entry is tapped; every change also calls
 * ContactsSync.showPaidAppDialog. The feedback buttons build a prefilled mailto chooser or open
 * the store page, and back always returns to MainActivity.
 */
package com.alnetro.contactdialer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

public class SettingsActivity extends SherlockActivity {
	private Context mContext;
	int type;
	static final String THEME= "THEME";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.settings_layout);
		
		  final RadioGroup mode=(RadioGroup)findViewById(R.id.mode);
		  // The default is checked before the listener is attached, so opening the screen does not
		  // trigger the dialog.
		  mode.check(R.id.dark);
		  type=1;
		  mode.setOnCheckedChangeListener(new OnCheckedChangeListener() {
              @Override
              public void onCheckedChanged(RadioGroup group, int checkedId) {
                      switch ( checkedId ) {
                      case R.id.dark:
                    	 type=1;
                    	 break;
                      case R.id.light:
                    	 type=0;
                    	 break;
                      }
                      // Called for each change, whichever button is chosen.
                      ContactsSync.showPaidAppDialog(mContext);
              }
          });
		getSupportActionBar().setTitle(getString(R.string.action_settings));
		getSupportActionBar().setHomeButtonEnabled(true);
	    getSupportActionBar().setDisplayShowHomeEnabled(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {	
			onBackPressed();
        }
		// Every item is reported handled, including ones that are not home.
		return true;
	}
	
	/**
	 * Public with a single View argument, the signature a layout's android:onClick attribute
	 * requires.
	 */
	public void onClickBackground(View v){
		Intent i= new Intent(SettingsActivity.this, BackgoundActivity.class);
		// The receiving activity must read this exact key string.
		i.putExtra("BACKGROUDS__TYPE", type);
		startActivity(i);
	}
	public void onClickFeedback(View v){
		showFeedBackDialog();
	}
	@Override
	  public void onBackPressed() {
		// Does not call super: instead of popping back, it starts MainActivity and finishes this
		// screen, so back always lands there.
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
     * Show the feedback dialog
     */
	public void showFeedBackDialog(){
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.feedback);
		dialog.setTitle(getString(R.string.feedback));
		
		Button rate_this_app = (Button)dialog.findViewById(R.id.rate_this_app);
		rate_this_app.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rateApp();
				dialog.dismiss();
			}
		});
		
		Button report_an_issue = (Button)dialog.findViewById(R.id.report_an_issue);
		report_an_issue.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
					// The subject is the problem string, the versionName, the on-android string
					// and then the SDK level; version 2.1 on SDK 19 gives the two strings around
					// 2.1, ending in 19.
					sendEmail(getString(R.string.there_is_a_problem_in_version_)+packageInfo.versionName+ getString(R.string._on_android_)+Build.VERSION.SDK_INT,"Issue details :");
					dialog.dismiss();
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}  
				
			}
		});
		
		
		
		Button help_translate_contacts_dialer = (Button)dialog.findViewById(R.id.help_translate_contacts_dialer);
		help_translate_contacts_dialer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendEmail(getString(R.string.i_want_to_help_translating_the_app),"");
				dialog.dismiss();
			}
		});
		
		Button suggest_new_idea = (Button)dialog.findViewById(R.id.suggest_new_idea);
		suggest_new_idea.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendEmail(getString(R.string.i_have_a_suggestion),"");
				dialog.dismiss();
			}
		});
		
		
		dialog.show();
	}
	public void sendEmail(String head, String Body){
		// Subject and body are URL-encoded so that spaces and symbols survive in the mailto query.
		String uriText = "mailto:feedback@devmail.example"+ 
                          "?subject=" + Uri.encode(head) + 
                          "&body=" + Uri.encode(Body);
		Uri uri = Uri.parse(uriText);
        // createChooser shows the app picker on every send, even when a default mail app is set.
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, uri), "Send email"));
	}
	private void rateApp() {
		 final String myUrl="https://play.google.com/store/apps/details?id=com.alnetro.contactdialer";
	     // Opens the app's store page with whatever app handles the web URL.
	     startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl)));
	}
	
	
}
