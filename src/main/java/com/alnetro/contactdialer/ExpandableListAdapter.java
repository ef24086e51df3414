/*
 * Shows a contact's phone numbers and email addresses as an expandable list whose rows start
 * calls, texts and emails and, on long press, offer to make an entry the contact's default. Group
 * data comes from the mParent list, and each child is a string map whose TYPE entry picks the
 * phone or email row layout. The adapter never calls expandGroup or collapseGroup. Instead,
 * tapping a group's indicator flips a per-kind flag in groupStatus, empties mParent, passes both
 * flags to ContactActivity's getPhoneNumbers and getEmails, and then calls notifyDataSetChanged.
 * The default-setting paths repeat that clear, call and notify order after writing to the contacts
 * provider.
 */
package com.alnetro.contactdialer;

import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * Activity whose getPhoneNumbers, getEmails, getPhoneArray and getEmailArray calls are used
	 * here; row listeners call it as well as getGroupView.
	 */
	ContactActivity mContact;
	/**
	 * Groups in display order; the same list object is cleared in place before each round of
	 * getPhoneNumbers and getEmails calls.
	 */
	private ArrayList<Parent> mParent;
    private LayoutInflater inflater;
    private boolean[]groupStatus;
    private ExpandableListView mExpandableListView ; 
    Context mContext;
    /**
     * Contact id from the constructor; both default-setting paths look up the contact's raw
     * contact rows with it.
     */
    int mId;

    
    public ExpandableListAdapter(Context context,ArrayList<Parent> parent,ExpandableListView expandableListView, int id, ContactActivity contact){
         mContact= contact;
    	 mContext=context;	
    	 mParent = parent;
	     inflater = LayoutInflater.from(context);
	     // Holds one expanded flag per kind of group: index 0 is the phone state and index 1 the
	     // email state, whatever position the group has, so only two groups are supported.
	     groupStatus= new boolean[2];  
	     mExpandableListView=expandableListView; 
	     // The row layout draws its own arrow image, so the built-in group indicator is removed; a
	     // zero cache color hint keeps custom row backgrounds from being painted over with a solid
	     // color while scrolling.
	     mExpandableListView.setGroupIndicator(null);
	     mExpandableListView.setCacheColorHint(0);
	     mId =id;
 	}
	
	@Override
	public HashMap<String, String> getChild(int groupPosition, int childPosition) {
		// Each child is a string map with keys such as TYPE, DETAIL_TITLE, DETAIL_TYPE and
		// PHONE_DATA_ID or EMAIL_DATA_ID, which the row builders below read.
		return mParent.get(groupPosition).getArrayChildren().get(childPosition);
	}
	 
	class ChildEmailHolder {
		TextView detail_title;
		TextView detail_type;
		LinearLayout callContainer;
	}
	class ChildHolder {
		TextView detail_title;
		TextView detail_type;
		LinearLayout callContainer;
		ImageView sms;
	}
	class GroupHolder {
		TextView title;
		TextView text_indicator;
		ImageView img;
		RelativeLayout relativeLayout;
		LinearLayout indicatorContainer;
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions within the group.
		return childPosition;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View view, ViewGroup parent) {
			final HashMap<String,String> child= getChild(groupPosition, childPosition);
		   // The TYPE entry must be present. PHONE and EMAIL get their own layouts, and any other
		   // value returns the passed-in view unchanged.
		   if(child.get("TYPE").toString().equals("PHONE")) {
			   view= viewForPhone(groupPosition,childPosition ,isLastChild ,view, parent);
		   }else  if(child.get("TYPE").toString().equals("EMAIL")){
			   view= viewForEmail( groupPosition, childPosition, isLastChild,
						view, parent);
		   }
		  return view;
	}
	
	/**
	 * Long-press handler for a phone row that asks for confirmation and then marks that number's
	 * data row as the contact's super-primary number.
	 */
	public class longClickPhone implements OnLongClickListener{
		Context mcustomOnClickContext;
	    final String mPhoneNumber;
	    final String mdataId;

	    public  longClickPhone(Context context, String phoneNumber, String dataId ) {
	        mcustomOnClickContext = context;
	        mPhoneNumber = phoneNumber;
	        mdataId = dataId;
	    }
	    
		/**
		 * Runs on the long press; nothing is written unless the dialog's OK button is tapped.
		 */
		public void ShowPhoneDialog() {
			Dialog dialog = new Dialog(mcustomOnClickContext);
			dialog.setContentView(R.layout.dialog_define_primary);
			dialog.setTitle(mPhoneNumber);
			Button ok = (Button) dialog.findViewById(R.id.ok);
			// if button is clicked, set the number as default and close the dialog
			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setPhoneAsdefault();
					dialog.dismiss();
				}
			});
			dialog.show();
		}

		private void setPhoneAsdefault() {
			// Finds the raw contacts joined to contact mId and keeps the first row's id; the
			// cursor is closed in finally even if reading it throws.
			Cursor c = mcustomOnClickContext.getContentResolver().query(RawContacts.CONTENT_URI,  
			        new String[]{RawContacts._ID}, RawContacts.CONTACT_ID + "=?",  
			        new String[]{String.valueOf(mId)}, null);  
			long rawContactid=-1;
			try {  
			    if(c.moveToNext()) {  
			        rawContactid = c.getLong(0);  
			        Log.d("(rawContactid",String.valueOf(rawContactid));
			    }  
			} finally {  
			    c.close();  
			}  
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			// One update on the Data row whose _id is the stored data id, writing its raw contact,
			// mime type and number and setting IS_SUPER_PRIMARY, which makes it the default number
			// for the whole aggregated contact.
			ops.add( ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
					.withSelection(ContactsContract.CommonDataKinds.Phone._ID + " = ?", new String[]{mdataId})
					.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactid)
			        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
			        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,mPhoneNumber)
			        .withValue(ContactsContract.Data.IS_SUPER_PRIMARY, 1).build() );
			try 
        	{
        	    // If applyBatch throws, the lines after it are skipped, so mParent is neither
        	    // cleared nor asked for again and the list stays as it was.
        	    mcustomOnClickContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        		mParent.clear();
				mContact.getPhoneNumbers();
        	    mContact.getPhoneNumbers(groupStatus[0]);
				mContact.getEmails(groupStatus[1]);
				notifyDataSetChanged();
        	}catch (RemoteException e) 
        	{
        	} catch (OperationApplicationException e) 
        	{
        		Log.d("onLongClick", "faile");
        	}
		}
		@Override
		public boolean onLongClick(View v) {
			// Returning true marks the long press as handled, so releasing the finger does not
			// also fire the row's click listener and start a call.
			ShowPhoneDialog();
			return true;
		}

	}
	
	/**
	 * Places the call at once with ACTION_CALL instead of opening the dialer, which needs the
	 * CALL_PHONE permission. Uri.fromParts encodes the number, so a character such as # is not
	 * read as a fragment.
	 */
	public class Call implements OnClickListener {
		Context mcustomOnClickContext;
	    final String mPhoneNumber;

	    public  Call(Context context, String phoneNumber) {
	        mcustomOnClickContext = context;
	        mPhoneNumber = phoneNumber;
	    }
		@Override
		public void onClick(View v) {
			if(mPhoneNumber!=null){
		        Intent intent = new Intent(Intent.ACTION_CALL);
		        intent.setData(Uri.fromParts("tel", mPhoneNumber, null));
		        mcustomOnClickContext.startActivity(intent);
			}
		}
	}
	 
	 /**
	  * Builds a new phone row on each call, binds the number and its type label, and wires three
	  * listeners: a tap to call, a long press to make the number the default, and the sms icon to
	  * text the same number.
	  */
	 public View  viewForPhone(int groupPosition,int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		// Custom Child
		   ChildHolder childHolder;
		   View  rowView = inflater.inflate(R.layout.child_phone, parent, false);
		   childHolder = new ChildHolder(); 
		   childHolder.detail_title= (TextView) rowView.findViewById(R.id.detail_title);
		   childHolder.detail_type= (TextView) rowView.findViewById(R.id.detail_type);
		   childHolder.callContainer =(LinearLayout)rowView.findViewById(R.id.phone_container);
		   childHolder.sms =(ImageView)rowView.findViewById(R.id.sms);
		   rowView.setTag(childHolder);
			
		   HashMap<String,String> child= getChild(groupPosition, childPosition);
		    
		   String phoneNumber=child.get("DETAIL_TITLE").toString();
		   // PHONE_DATA_ID must be present; it is the Data row id that the long-press update
		   // targets.
		   String dataId=child.get("PHONE_DATA_ID").toString();
			
		   childHolder.detail_title.setText(phoneNumber);
		   childHolder.detail_type.setText( child.get("DETAIL_TYPE").toString());
		   childHolder.callContainer.setOnClickListener(new Call(mContext, phoneNumber));
		   childHolder.callContainer.setOnLongClickListener(new longClickPhone(mContext,phoneNumber,dataId));
		   childHolder.sms.setOnClickListener(new SMS(mContext, phoneNumber));
	       return rowView;
	}
	 /*
	  * Send Email 
	  */
	 public class Email implements OnClickListener {
			Context mcustomOnClickContext;
		    final String mEmail;

		    public  Email(Context context, String email) {
		        mcustomOnClickContext = context;
		        mEmail = email;
		    }
			@Override
			public void onClick(View v) {
				if(mEmail!=null){
					    // ACTION_SENDTO with a mailto URI limits the choice to apps that handle
					    // email addresses.
					    Intent intent = new Intent(Intent.ACTION_SENDTO);
	                    intent.setType("text/plain");
	                    intent.setData(Uri.parse("mailto:" + mEmail));
	                    // The new-task flag lets the start succeed when the stored context is not
	                    // an Activity.
	                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    mcustomOnClickContext.startActivity(intent);
				}
			}
	}
	 
	 public class SMS implements OnClickListener {
			Context mcustomOnClickContext;
		    final String mPhoneNumber;

		    public  SMS(Context context, String phoneNumber) {
		        mcustomOnClickContext = context;
		        mPhoneNumber = phoneNumber;
		    }
			@Override
			public void onClick(View v) {
				if(mPhoneNumber!=null){
					// Builds an "sms:<number>" URI.
					Intent intent= new Intent(Intent.ACTION_VIEW,Uri.fromParts("sms",mPhoneNumber,null));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		    mcustomOnClickContext.startActivity(intent);
				}
			}
		}
	 
	 /*
	  * Define this email as default
	  */
	 public class LongClickEmail implements OnLongClickListener{
			Context mcustomOnLongClickContext;
		    final String mEmail;
		    final String mdataId;

		    public  LongClickEmail(Context context, String email, String dataId ) {
		    	mcustomOnLongClickContext = context;
		    	mEmail = email;
		        mdataId = dataId;
		    }
		    
			/**
			 * Same confirmation flow as the phone handler: the email is written only after OK is
			 * tapped.
			 */
			public void showEmailDialog() {
				final Dialog dialog = new Dialog(mcustomOnLongClickContext);
				dialog.setContentView(R.layout.dialog_define_primary);
				dialog.setTitle( mEmail);
				Button ok = (Button) dialog.findViewById(R.id.ok);
				ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setEmailAsDefault();
						dialog.dismiss();
					}
				});
				dialog.show();
			}

			private void setEmailAsDefault() {
				Cursor c = mcustomOnLongClickContext.getContentResolver().query(RawContacts.CONTENT_URI,  
				        new String[]{RawContacts._ID}, RawContacts.CONTACT_ID + "=?",  
				        new String[]{String.valueOf(mId)}, null);  
				long rawContactid=-1;
				try {  
				    if(c.moveToNext()) {  
				        rawContactid = c.getLong(0);  
				        Log.d("(rawContactid",String.valueOf(rawContactid));
				    }  
				} finally {  
				    c.close();  
				}  
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				// Same update shape as for phones, but with the email mime type and ADDRESS
				// column. Phone._ID is the shared Data _id column, so the selection matches the
				// email's data row too.
				ops.add( ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
						.withSelection(ContactsContract.CommonDataKinds.Phone._ID + " = ?", new String[]{mdataId})
						.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactid)
				        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
				        .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS,mEmail)
				        .withValue(ContactsContract.Data.IS_SUPER_PRIMARY, 1).build() );
				try 
	        	{
	        	    mcustomOnLongClickContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
					mParent.clear();
					mContact.getEmails();
					mContact.getPhoneNumbers(groupStatus[0]);
					mContact.getEmails(groupStatus[1]);
					notifyDataSetChanged();
	        	}catch (RemoteException e) 
	        	{
	        	} catch (OperationApplicationException e) 
	        	{
	        		Log.d("onLongClick", "faile");
	        	}
			}
			@Override
			public boolean onLongClick(View v) {
				showEmailDialog();
				return true;
			}

		}
	
	/**
	 * Builds a new email row. When the address is empty the row still shows its text, but it gets
	 * no tap or long-press handlers, so it opens no mail app and cannot be made the default.
	 */
	public  View  viewForEmail(int groupPosition,int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		// Custom Child
		   ChildEmailHolder childHolder;
		   View  rowView = inflater.inflate(R.layout.child_email, parent, false);
		   childHolder = new ChildEmailHolder(); 
		   childHolder.detail_title= (TextView) rowView.findViewById(R.id.detail_title);
		   childHolder.detail_type= (TextView) rowView.findViewById(R.id.detail_type);
		   childHolder.callContainer =(LinearLayout)rowView.findViewById(R.id.email_container);
		   rowView.setTag(childHolder);
			
		   HashMap<String, String> child= getChild(groupPosition, childPosition);
		   if(child!=null){
			   String email=child.get("DETAIL_TITLE").toString();
			   String dataId=child.get("EMAIL_DATA_ID").toString();
			   if(email!=null && !email.equalsIgnoreCase("")){
				   childHolder.callContainer.setOnClickListener(new Email(mContext, email));
				   childHolder.callContainer.setOnLongClickListener(new LongClickEmail(mContext,email,dataId));
			   }
				childHolder.detail_title.setText(email);
				childHolder.detail_type.setText(child.get("DETAIL_TYPE").toString());
		   }
		  return rowView;
	}
	
	
	@Override
	public int getChildrenCount(int groupPosition) {
		 // The count is whatever the group's list holds, since the adapter never hides children
		 // itself.
		 return mParent.get(groupPosition).getArrayChildren().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mParent.get(groupPosition).getTitle();
	}

	@Override
	public int getGroupCount() {
		return mParent.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Builds the header row: a title, an arrow chosen from the child count, and an indicator that
	 * reads close or N more and toggles the group's flag when tapped.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View view, ViewGroup viewGroup) {
			// Custom view
		   GroupHolder groupHolder;
		   View rowView = inflater.inflate(R.layout.list_item_parent, viewGroup, false);
		   groupHolder = new GroupHolder(); 
		   groupHolder.img=(ImageView)rowView.findViewById(R.id.tag_img);
		   groupHolder.title= (TextView) rowView.findViewById(R.id.list_item_text_view);
		   groupHolder.text_indicator=(TextView)rowView.findViewById(R.id.text_indicator);
		   groupHolder.indicatorContainer=(LinearLayout)rowView.findViewById(R.id.inicator_container);
		   groupHolder.relativeLayout=(RelativeLayout)rowView.findViewById(R.id.parent);
		   rowView.setTag(groupHolder);
		   String title= getGroup(groupPosition).toString();
		   // An email-only contact has its Email group at position 0, so the flag goes by title.
		   final int status = title.equalsIgnoreCase(mContext.getString(R.string.email)) ? 1 : 0;
		   groupHolder.title.setText(title);
		   
		   // A group holding exactly one child shows the down arrow; any other count shows the up
		   // arrow.
		   if(mParent.get(groupPosition).getArrayChildren().size()==1 ){ 
			   groupHolder.img.setImageResource(R.drawable.br_down);
		   }else{
			   groupHolder.img.setImageResource(R.drawable.br_up); 
		   }
		  
		  if(title.equalsIgnoreCase(mContext.getString(R.string.phone))){
			  // The count comes from mContact's phone array rather than this group's children.
			  int phoneArraySize= mContact.getPhoneArray().size();
			  if(groupStatus[status]){
				  groupHolder.text_indicator.setText(mContext.getString(R.string.close));
			  }
			  else{
				  // With 3 phone numbers and the phone flag false, the text is 2 followed by the
				  // more string.
				  groupHolder.text_indicator.setText(( phoneArraySize-1)+ " "+ mContext.getString(R.string.more));
			  }
			  // With a single number the indicator is hidden, so there is nothing to toggle.
			  if(phoneArraySize==1){
				  groupHolder.indicatorContainer.setVisibility(View.GONE);
			  }
		  }else if(title.equalsIgnoreCase(mContext.getString(R.string.email))){
			  int emailArraySize= mContact.getEmailArray().size();
			  if(groupStatus[status]){
				  groupHolder.text_indicator.setText(mContext.getString(R.string.close));
			  }else{
				  groupHolder.text_indicator.setText((emailArraySize-1)+ " "+ mContext.getString(R.string.more));
			  }
			  if(emailArraySize==1){
				  groupHolder.indicatorContainer.setVisibility(View.GONE);
			  }
		  }
		  groupHolder.indicatorContainer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The toggle goes by the current child count: one child sets the flag and flips
				// the arrow up, and any other count clears the flag.
				if(mParent.get(groupPosition).getArrayChildren().size()==1 ){ 
					groupHolder.img.setImageResource(R.drawable.br_up);
					groupStatus[status]=true;
				}else{
					groupHolder.img.setImageResource(R.drawable.br_down);
					groupStatus[status]=false;
				}
				mParent.clear();
				// Both flags are passed on every tap, so toggling one group keeps the other
				// group's state.
				mContact.getPhoneNumbers(groupStatus[0]);
				mContact.getEmails(groupStatus[1]);
				notifyDataSetChanged();
			}
		});
		   return rowView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		 return true;
	}
}
