/*
 * Lets the user pick one of four delay-interval options and edit a list of up to ten reply
 * messages, keeping both in the shared preference file through PreUtils. The chosen delay is
 * stored as the option's index, 0 to 3, in btnDelayArray. Replies live in listReplyItems while the
 * screen is open and are written to numbered preference slots by saveReplyMessages.
 * reloadReplyMessages then reads those slots back, which removes any gaps from the list. The inner
 * adapter edits and deletes list rows in place, then runs that save-then-reload pair.
 */
package com.evralix.qianghongbao.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evralix.qianghongbao.R;
import com.evralix.qianghongbao.util.PreUtils;
import com.evralix.qianghongbao.util.TheContants;

import java.util.ArrayList;

public class FangTiActivity extends Activity {
	
	private static final String TAG = "[LM-AntiKickActivity]";
	
	
	private RadioGroup btnDelayGroup;
	private RadioButton btnDelay1;
	private RadioButton btnDelay2;
	private RadioButton btnDelay3;
	private RadioButton btnDelay4;
	
	private ImageButton btnAddReply;
	
	/**
	 * Holds the four options in on-screen order, so a list index is the same number as the stored
	 * delay value.
	 */
	private ArrayList<RadioButton> btnDelayArray = new ArrayList<RadioButton>(4);
	
	/**
	 * In-memory reply list shown by the adapter; new rows are inserted at the front as empty
	 * strings and are not stored until they are edited and confirmed.
	 */
	private ArrayList<String> listReplyItems = new ArrayList<String>();
	
	private ReplyMessageAdapter listReplyAdapter;
	
	private ListView listviewReply;
	
	private PreUtils preferenceUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fangti);
		
		btnDelayGroup = (RadioGroup) findViewById(R.id.btn_delay_group);
		btnDelay1 = (RadioButton) findViewById(R.id.btn_delay_interval_1);
		btnDelay2 = (RadioButton)findViewById(R.id.btn_delay_interval_2);
		btnDelay3 = (RadioButton)findViewById(R.id.btn_delay_interval_3);
		btnDelay4 = (RadioButton)findViewById(R.id.btn_delay_interval_4);
		
		btnDelayArray.add(0, btnDelay1);
		btnDelayArray.add(1, btnDelay2);
		btnDelayArray.add(2, btnDelay3);
		btnDelayArray.add(3, btnDelay4);
		
		btnAddReply = (ImageButton) findViewById(R.id.btn_add_reply);
		
		preferenceUtils= PreUtils.getPreUtils(this, TheContants.PREFERENCE_FILE);
		
		// A stored -1 is treated as "never set": the first option, index 0, is written back and
		// selected.
		int currentDelayIndex = preferenceUtils.getIntValue(TheContants.LUCKY_MONEY_DELAY_INTERVAL);
		if (-1 == currentDelayIndex){
			preferenceUtils.savePre(TheContants.LUCKY_MONEY_DELAY_INTERVAL, 0);
			currentDelayIndex = 0;
		}
		// The stored value is used directly as a list index, so it must be 0 to 3.
		RadioButton btnTmp = btnDelayArray.get(currentDelayIndex);
		setBtnDelayChecked(btnTmp);

		btnDelayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Every option is first reset to the unselected colour, so only the newly checked
				// option is shown in white.
				resetBtnDelayGroup();
				setBtnDelayChecked((RadioButton) findViewById(checkedId));
				Log.i(TAG, "Set delay time to:"
						+ ((RadioButton) findViewById(checkedId)).getText());
				// indexOf gives the option's position in btnDelayArray, for example 2 for the
				// third option, and that index is what gets stored.
				int index  = btnDelayArray.indexOf(findViewById(checkedId));
				
				preferenceUtils.savePre(TheContants.LUCKY_MONEY_DELAY_INTERVAL, index);
			}
		});
		
		// The adapter does not exist yet, so the list is loaded without a refresh;
		// reloadReplyMessages(true) here would dereference a null adapter.
		reloadReplyMessages(false);
		listReplyAdapter = new ReplyMessageAdapter(this);
		
		listviewReply = (ListView)findViewById(R.id.list_reply);
		listviewReply.setAdapter(listReplyAdapter);
		
		// The button is disabled only here, when the stored replies already fill every slot; later
		// clicks are capped by the size check in onClick.
		if (listReplyItems.size() >= TheContants.LUCKY_MONEY_REPLY_MAX) {
			btnAddReply.setEnabled(false);
		}
		
		btnAddReply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listReplyItems.size() >= TheContants.LUCKY_MONEY_REPLY_MAX) {
					Toast.makeText(FangTiActivity.this, "已经达到十条", Toast.LENGTH_SHORT).show();
				} else {
					// The blank row goes at position 0 and lives only in memory until its text is
					// confirmed from the keyboard.
					listReplyItems.add(0, "");
					Log.i(TAG, "Current reply count:" + listReplyItems.size());
					listReplyAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	private void resetBtnDelayGroup() {
		btnDelay1.setTextColor(getResources().getColor(R.color.ltblue));
		btnDelay2.setTextColor(getResources().getColor(R.color.ltblue));
		btnDelay3.setTextColor(getResources().getColor(R.color.ltblue));
		btnDelay4.setTextColor(getResources().getColor(R.color.ltblue));
	}

	private void setBtnDelayChecked(RadioButton rb) {
		if (rb != null) {
			rb.setChecked(true);
			rb.setTextColor(getResources().getColor(R.color.white));
		}
	}
	
	/**
	 * Rebuilds listReplyItems from slots 0 to LUCKY_MONEY_REPLY_MAX-1 in order and skips empty
	 * slots, so the result holds no blanks and no gaps. Only pass true once listReplyAdapter
	 * exists.
	 */
	private void reloadReplyMessages(boolean update) {
		
		listReplyItems.clear();
		String strKey, strValue;
		
		for (int i = 0; i < TheContants.LUCKY_MONEY_REPLY_MAX; i++) {
			strKey = TheContants.LUCKY_MONEY_REPLY_ITEM_PREFIX + i;

			strValue = preferenceUtils.getStringValue(strKey, "");
			
			if (!strValue.equals("")) {
				listReplyItems.add(strValue);
			}
		}
		
		if (update) {
			listReplyAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Writes the list to slots 0 to 9 by list position, and writes "" to slots past the end of the
	 * list and for null or empty entries. Example: ["a", "", "b"] is saved as slot0 "a", slot1 "",
	 * slot2 "b", with slots 3 to 9 set to "". Reloading then gives ["a", "b"].
	 */
	private void saveReplyMessages() {
		String strKey;
		
		for (int i = 0; i < TheContants.LUCKY_MONEY_REPLY_MAX; i++) {
			if (i < listReplyItems.size() && null != listReplyItems.get(i) && !listReplyItems.get(i).equals("")) {
				strKey = TheContants.LUCKY_MONEY_REPLY_ITEM_PREFIX + i;
				preferenceUtils.savePre(strKey, listReplyItems.get(i));
			} else {
				strKey = TheContants.LUCKY_MONEY_REPLY_ITEM_PREFIX + i;
				preferenceUtils.savePre(strKey, "");
			}
		}
	}

	private class ReplyMessageAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		
		public ReplyMessageAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return listReplyItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the reply text; nothing shown here reads it.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			
			// Reuses a recycled row view when one is given, so the text and both listeners are set
			// again on every call to match the current position.
			if(convertView == null) {
				view = inflater.inflate(R.layout.layout_item_reply, null);
			} else {
				view = convertView;
			}
			
			
			final EditText editText = (EditText) view.findViewById(R.id.item_text);
			editText.setText(listReplyItems.get(position));
			editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				// Commit the edited reply when the keyboard's "next" or "done" action is pressed
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					if ((actionId == EditorInfo.IME_ACTION_NEXT
							|| actionId == EditorInfo.IME_ACTION_DONE) && listReplyItems.size() > 0) {
						Log.i(TAG, "New string:" + editText.getText().toString());
						listReplyItems.set(position, editText.getText().toString());
						Log.i(TAG, "Item index:" + position + " updated to:" + listReplyItems.get(position));	
						// An empty result stays only in memory. Saving and reloading a non-empty
						// one compacts the list, which also drops other blank rows that were never
						// confirmed.
						if (!listReplyItems.get(position).equals("")) {
							saveReplyMessages();
							reloadReplyMessages(true);
						}
					}
					// Returning true consumes the action for every actionId.
					return true;
				}
			});
			
			ImageButton btnDel = (ImageButton) view.findViewById(R.id.btn_del_item);
			btnDel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i(TAG, "Reply message index:" + position + " Deleting ....");
					// position is the value captured when this row was bound, and the reload that
					// follows rebinds every row with fresh positions.
					listReplyItems.remove(position);
					saveReplyMessages();

					reloadReplyMessages(true);
					// A deletion always leaves fewer than the maximum number of replies, so adding
					// is re-enabled.
					btnAddReply.setEnabled(true);
				}
			});
			
			return view;
		}

	}
}
