/*
 * Shows up to 100 inbox SMS messages, newest first, in a list split by date headers, and passes
 * the body of the message the user picks to returnResult before closing. An asynchronous query
 * runs on the SMS inbox provider. When it completes, QueryHandler walks the cursor once to build
 * two maps keyed by list position and then hands the cursor to InBoxAdapter. The adapter uses
 * those maps to insert header rows and to turn list positions back into cursor rows. Tapping a
 * message reveals a button that vibrates, puts the body under the "sms_body" extra and finishes.
 */
package com.renvarex.hxsdk.activity;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvarex.hooxin.dynamiclayout.view.inboxItemView;
import com.renvarex.hooxin.dynamiclayout.view.inboxView;

import java.util.HashMap;

//---------系统信息--------
public class InBoxActivity extends SdkBaseActivity{
	
	/**
	 * The column order here must match the *_INDEX constants below, which read cursor columns by
	 * position.
	 */
	private static final String[] PROJECTION = new String[] {
        "_id","address","date",
     	   "body"
    };
	/**
	 * Maps the list position of each date header row to the date text it shows; a position present
	 * here is a header, not a message.
	 */
	private HashMap<Integer,String> mDatePositionMap = new HashMap<Integer,String>();
	/**
	 * Maps the list position of each message row to its cursor row, which is shifted by the number
	 * of headers at or before it.
	 */
	private HashMap<Integer,Integer> mPositionMap = new HashMap<Integer,Integer>();

	private static final int ID_INDEX = 0;
    private static final int ADDRESS_INDEX = 1;
    private static final int DATE_INDEX = 2;
    private static final int BODY_INDEX = 3;
	private InBoxAdapter adapter;
	private QueryHandler queryHandler;
	private int size;
    private Cursor mCursor;
	private ListView mLvInbox;
	private ImageView top_iv_ph;
	private ImageView tv_quxiao_inbox;

	@Override
	public void onDestroy() {
		// changeCursor(null) closes the adapter's current cursor, releasing the query result
		// before the activity goes away.
		if (adapter != null) {
			adapter.changeCursor(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		findView();
		setListener();
		ProcessLogic();
	}

	private void initView() {
	
		
	}
	private void findView(){
		inboxView inboxView = new inboxView(mContext);
		mLvInbox = inboxView.getmLvInbox();
		top_iv_ph = inboxView.getTop_iv_ph();
		tv_quxiao_inbox = inboxView.getTv_quxiao_inbox();
		this.setContentView(inboxView);
		mLvInbox.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		tv_quxiao_inbox.setOnClickListener(onmFanhui);
		top_iv_ph.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// CHOICE_MODE_SINGLE, set above, makes the last tapped row the checked position
				// read here.
				int position = mLvInbox.getCheckedItemPosition();
				phoneSend(position);
			}
		});
	}
	private void setListener(){
		mLvInbox.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					
					// The send button appears once any enabled row is tapped; header rows are
					// disabled through isEnabled, so they do not reach this listener.
					top_iv_ph.setVisibility(View.VISIBLE);
				
			}
		});
	}
	private void phoneSend(int position){
		activePhone() ;
		
        // getItem is overridden to map the list position through mPositionMap, so the body comes
        // from the matching cursor row and not one shifted by the headers.
        String str = ((Cursor) adapter.getItem(position) ).getString(BODY_INDEX);
        
        Intent intent = new Intent();
    	
    	intent.putExtra("sms_body", str);
    	returnResult(Activity.RESULT_OK,intent);
		
		finish();
		overridePendingTransition(0, 0); 
	}
	private void activePhone() {
	       Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
	       vibrator.vibrate(30);
	 }

	private void ProcessLogic() {
		adapter = new InBoxAdapter(mContext, null);
		mLvInbox.setAdapter(adapter);

		queryHandler = new QueryHandler(this.getContentResolver());

		
		startQuery();
		
		
		
	}
	

	/**
	 * Token 0 and a null cookie suffice because onQueryComplete ignores both; the sort string also
	 * carries the LIMIT clause.
	 */
	private void startQuery() {
		Uri uri = Uri.parse("content://sms/inbox");
        // latest 100 messages from the inbox, newest first
        queryHandler.startQuery(0, null, uri, PROJECTION, null, null, " date DESC limit 100");
	}

	private class QueryHandler extends AsyncQueryHandler {

		public QueryHandler(ContentResolver cr) {
			super(cr);}
			@Override
			protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
				super.onQueryComplete(token, cookie, cursor);
				// A null cursor leaves the previous maps and cursor in place.
				if(null == cursor) return ;
				// size counts the headers added so far. Example: three messages on day A and two
				// on day B give headers at positions 0 and 4, and messages at 1, 2, 3, 5 and 6
				// mapped to cursor rows 0 to 4.
				size = 0;
				mDatePositionMap.clear();
				mPositionMap.clear();
			//循环主要还是为了初始化mPositionMap和mDatePositionMap
			while (cursor.moveToNext()) {
				int position = cursor.getPosition();
				long date = cursor.getLong(DATE_INDEX);
		        String datetext = DateFormat.getDateFormat(getApplicationContext()).format(date);
		        
			//记录日期相同的联系人的位置map
				if (!mDatePositionMap.containsValue(datetext)) {//日期相同的取第一个联系人
					mDatePositionMap.put(size + position, datetext);
					size++;
				}
				mPositionMap.put(size + position, position);
			}
			// After the loop the cursor is past the end, and this steps it back onto the last row;
			// getView moves it to an explicit row anyway.
			cursor.move(-1);
			
			mCursor = cursor;
		adapter.changeCursor(cursor);
	}
	}
	private class InBoxAdapter extends CursorAdapter {
		private LayoutInflater inflater ;
		private ViewHolder holder;
		/**
		 * Local midnight of the day the adapter was built; bindView compares message dates against
		 * it.
		 */
		private long today;
		public InBoxAdapter(Context context, Cursor c) {
			// Passing true registers a content observer, so inbox changes reach onContentChanged.
			super(context, c, true);
			inflater = InBoxActivity.this.getLayoutInflater();
			inflater = LayoutInflater.from(mContext);
			Time time = new Time();
			time.setToNow();
			time.hour = 0;
			time.minute = 0;
			time.second = 0;
			today = time.toMillis(false);
			
		}
		@Override
		protected void onContentChanged() {
			// Run the query again so the position maps are rebuilt along with the new cursor.
			startQuery();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Header rows are untagged TextViews, which the tag check below keeps from being
			// reused as message rows.
			if (mDatePositionMap.containsKey(position)) {
				TextView tv = new TextView(mContext);
				tv.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				tv.setTextColor(Color.parseColor("#ff000000"));
				tv.setBackgroundColor(Color.parseColor("#E5E5E5"));
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(15.0f);
				tv.setText(mDatePositionMap.get(position));
				tv.setFocusable(false);
				tv.setClickable(false);
				view=tv;
			} else {
				if (!mCursor.moveToPosition(mPositionMap.get(position)))
				{
					throw new IllegalStateException("couldn't move cursor to position " + position);
				}
				
				
				if (convertView == null || convertView.getTag() == null) {
					view = newView(mContext, mCursor, parent);
				} else {
					view = convertView;
					
				}
				
				bindView(view, mContext, mCursor);
				
			}
			return view;
		}

		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			inboxItemView inbox = new inboxItemView(mContext);
			holder = new ViewHolder();
			holder.tv_name = inbox.getTv_name_inbox();
			holder.tv_body = inbox.getTv_body_inbox();
			holder.tv_date = inbox.getTv_date_inbox();
			inbox.setTag(holder);
			return inbox;
		}

		public void bindView(View view, Context context, Cursor cursor) {
			holder = (ViewHolder) view.getTag();
			String address = cursor.getString(ADDRESS_INDEX);
			String body = cursor.getString(BODY_INDEX);
			long date = cursor.getLong(DATE_INDEX);
			String name = null;
			
			 // Looks up the sender's number in the contacts provider each time a row is bound;
			 // with no match, the raw address is shown instead.
			 Uri personUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
	                    Uri.encode(address)); // address为短信发送方的电话号码
	            Cursor cur = InBoxActivity.this.getContentResolver().query(personUri,
	                    new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME },
	                    null, null, null);// 查询通讯录
	            if (cur.moveToFirst()) { 
	            	name = cur.getString(0);// 读取姓名
	            }
            cur.close();
            
            
            String datetext = null;
            // Messages dated after today's midnight and less than 24 hours past it show only a
            // time, and all others show a date. Example: a message three hours after midnight
            // shows its time, while one from yesterday shows its date.
            if((date - today > 0)&& (date - today < (24 * 60 * 60 * 1000))){
                 datetext = DateFormat.getTimeFormat(getApplicationContext()).format(date);
            } else {
                 datetext = DateFormat.getDateFormat(getApplicationContext()).format(date);
            }
            
			if (name != null) {
				holder.tv_name.setText(name);
			}else {
				holder.tv_name.setText(address);
			}
				holder.tv_date.setText(datetext);
			
			holder.tv_body.setText(body);
		}

		/**
		 * Callers pass message positions; header positions have no entry in mPositionMap.
		 */
		public Object getItem(int position) {
            return super.getItem(mPositionMap.get(position));
        }

        @Override
        public boolean isEnabled(int position) {
            return !mDatePositionMap.containsKey(position);
        }

        /**
         * Adds one row for each header to the cursor's message count.
         */
        public int getCount() {
            return super.getCount() + mDatePositionMap.size();
        }

	}

	/**通讯录控间多保存小对象**/
	private class ViewHolder {
		
		public TextView tv_body;
		public TextView tv_date;
		public TextView tv_name;

		
	}
	/**
	 * Back button that closes the picker without calling returnResult.
	 */
	View.OnClickListener onmFanhui = new View.OnClickListener() {
		public void onClick(View paramView) {
			finish();

		}
	};

}
