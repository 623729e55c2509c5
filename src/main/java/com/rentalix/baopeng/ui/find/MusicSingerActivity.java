/*
 * Loads up to 1000 musicians once, when the activity is created, and shows them as an alphabetical
 * list with letter headers and a side bar for jumping to a letter. A background thread fetches and
 * parses the data and posts it to MyHandler. The handler tags each user with a first letter, sorts
 * the list and installs a new adapter. The adapter turns those tags into section headers, and the
 * side-bar listener scrolls using the adapter's getPositionForSection. Tapping a row opens that
 * user's personal data page.
 */
package com.rentalix.baopeng.ui.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.PersonalDataActivity;
import com.rentalix.baopeng.bean.MusicSingerResponse;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;
import com.rentalix.baopeng.view.letter.CharacterParser;
import com.rentalix.baopeng.view.letter.PinyinComparator;
import com.rentalix.baopeng.view.letter.SideBar;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicSingerActivity extends BaseActivity implements
		View.OnClickListener {

	private PullToRefreshPagedListView pullToRefreshView;
	private View mEmptyLayout;
	private PagedListView listView;
	/**
	 * Static, so it is shared by every instance of this activity and outlives any one of them. The
	 * handler reassigns it and hands the same reference to the adapter.
	 */
	private static List<User> list;
	private MyListAdapter adapter;
	private MyHandler handler = new MyHandler(this);
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private SideBar sideBar;
	private TextView dialog;

	@Override
	protected void onResume() {
		super.onResume();
		// Only the play state is refreshed here; unlike the pay tab, the list is not reloaded on
		// resume.
		isPlay();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_singer);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("音乐人列表");
		initView();
		initListener();
		BackButtonListener();
	}

	private void initView() {
		initProgressDialog();
		pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		listView = pullToRefreshView.getRefreshableView();
		mEmptyLayout = LayoutInflater.from(this).inflate(
				R.layout.listview_empty, null);
		// Called after the list view is set up, so the one automatic load happens per creation,
		// not per resume.
		refresh();
	}

	private void refresh() {
		pullToRefreshView.setRefreshing();
		new Thread(run).start();
	}

	private class MyListAdapter extends BaseAdapter implements SectionIndexer {

		class ViewHolders {

			private TextView item_name;
			private TextView item_text;
			private TextView tvLetter;
			private Button item_btn;
			private ImageView avator;
		}

		private LayoutInflater mInflater;
		private List<User> list;
		private Context mContext;
		private ImageLoader imageLoader = ImageLoader.getInstance();

		public MyListAdapter(Context context, List<User> list) {
			this.mContext = context;
			this.list = list;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolders holders;
			// Rows are inflated only when no recycled view is given; otherwise the holder is taken
			// back from the view's tag.
			if (convertView == null) {
				holders = new ViewHolders();
				convertView = mInflater.inflate(R.layout.listitem_follower,
						null);
				holders.item_name = (TextView) convertView
						.findViewById(R.id.item_name);
				holders.item_text = (TextView) convertView
						.findViewById(R.id.item_text);
				holders.tvLetter = (TextView) convertView
						.findViewById(R.id.catalog);
				holders.item_btn = (Button) convertView
						.findViewById(R.id.item_btn);
				holders.avator = (ImageView) convertView
						.findViewById(R.id.avator);
				convertView.setTag(holders);
			} else {
				holders = (ViewHolders) convertView.getTag();
			}
			final User user = list.get(position);
			// Concatenating with "" turns a null name or signature into the text "null" instead of
			// passing null to setText.
			holders.item_name.setText(user.getName() + "");
			// A header shows only on the first row of its letter. For example, with sorted tags A,
			// A, B, row 1 has section 'A' (65), getPositionForSection(65) returns 0, which is not
			// 1, so its header is hidden.
			int section = getSectionForPosition(position);
			if (position == getPositionForSection(section)) {
				holders.tvLetter.setVisibility(View.VISIBLE);
				holders.tvLetter.setText(user.getSortLetters());
			} else {
				holders.tvLetter.setVisibility(View.GONE);
			}
			holders.item_text.setText(user.getSignature() + "");
			ImageLoader.getInstance().displayImage(
					user.getAvatar().getSmall(),
					holders.avator,
					getITopicApplication().getOtherManage()
							.getCircleOptionsDisplayImageOptions());
			holders.item_btn.setVisibility(View.GONE);
			// Set again on every bind so that a recycled row opens the user it now shows, not the
			// user it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							PersonalDataActivity.class);
					intent.putExtra("uid", user.getUserid());
					startActivity(intent);
				}
			});
			return convertView;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Returns the character code of the first tag letter, for example 66 for "B". The tags
			// are already upper-case or "#", so this matches the upper-cased comparison in
			// getPositionForSection.
			return list.get(position).getSortLetters().charAt(0);
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		@Override
		public int getPositionForSection(int section) {
			// A linear scan that returns the first index carrying the letter, or -1 when no user
			// has it.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = list.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}

		@SuppressWarnings("unused")
		private String getAlpha(String str) {
			String sortStr = str.trim().substring(0, 1).toUpperCase();
			if (sortStr.matches("[A-Z]")) {
				return sortStr;
			} else {
				return "#";
			}
		}

	}

	private Runnable run = new Runnable() {

		@Override
		public void run() {
			MusicSingerResponse adpterResponse = null;
			// One request for the first page of up to 1000 musicians; pull-up loads nothing more.
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("length", "1000");
				map.put("page", "1");
				String json = HttpUtil.getMsg("http://app.musicshop.example/api2/musicdownload/musicer?"
						+ HttpUtil.getData(map));
				adpterResponse = JsonParse.getMusicSingerResponse(json);
			} catch (Exception e) {
				handler.sendEmptyMessage(5);
				return;
			}
			if (adpterResponse != null) {
				handler.sendMessage(handler.obtainMessage(1, adpterResponse));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};

	/**
	 * Holds the activity weakly, so a message that arrives after the activity is collected is
	 * ignored.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			MusicSingerActivity theActivity = (MusicSingerActivity) reference
					.get();
			if (theActivity == null) {
				return;
			}
			// Stops the refresh indicator before branching, so it stops on every outcome.
			theActivity.pullToRefreshView.onRefreshComplete();
			switch (msg.what) {
			case 1:
				MusicSingerResponse momentResponse = (MusicSingerResponse) msg.obj;
				if (momentResponse.isSuccess()) {
					list = momentResponse.getData();
					theActivity.listView.onFinishLoading(false);
					// Assign each user the upper-case first pinyin letter, or "#"
					for (int i = 0; i < list.size(); i++) {
						User sortModel = list.get(i);
						String pinyin = theActivity.characterParser
								.getSelling(sortModel.getName());
						// For example, pinyin starting "zhang" gives "Z", while a name whose
						// pinyin starts with a digit or symbol gets "#".
						String sortString = pinyin.substring(0, 1)
								.toUpperCase();
						if (sortString.matches("[A-Z]")) {
							sortModel.setSortLetters(sortString.toUpperCase());
						} else {
							sortModel.setSortLetters("#");
						}
					}
					// Sorts the shared list in place. The header logic in getView expects users
					// with the same letter to sit next to each other.
					Collections.sort(list, theActivity.pinyinComparator);
					theActivity.adapter = theActivity.new MyListAdapter(theActivity, list);
					theActivity.listView.setAdapter(theActivity.adapter);
					// The empty layout is shown only when no musicians came back; otherwise the
					// empty view is cleared.
					theActivity.pullToRefreshView
							.setEmptyView(list.isEmpty() ? theActivity.mEmptyLayout
									: null);
				} else {
					// A failed response shows the server's message and leaves any earlier list and
					// adapter in place.
					theActivity.listView.onFinishLoading(false);
					theActivity.showErrorToast(momentResponse.getMessage());
				}
				break;
			// Message 5, or any other code, shows a generic error.
			default:
				theActivity.showErrorToast();
				theActivity.listView.onFinishLoading(false);
				break;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void initListener() {
		pullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh() {
						// Reloads with the same request as refresh, without calling setRefreshing
						// first.
						new Thread(run).start();
					}

					@Override
					public void onPullUpToRefresh() {
					}
				});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// Touches before the first successful load are ignored because no adapter exists
				// yet.
				if (adapter == null) {
					return;
				}
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// When no user has the touched letter, the list keeps its current scroll position.
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
