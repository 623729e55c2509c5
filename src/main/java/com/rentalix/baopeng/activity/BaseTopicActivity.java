/*
 * Loads a paged list of topics from the server on background threads, shows it in a PagedListView
 * and handles deleting topics. Subclasses call initView, assign listView, call initListener and
 * then refresh. A refresh fetches page 1 and rebuilds the adapter, and each load-more request
 * fetches the page held in pageNumber and appends it. Every worker thread reports back through
 * MyHandler, which runs on the thread that created the activity, so list, adapter and pageNumber
 * are updated there. Subclasses get each result through onNetWorkFinish and then through
 * onRefreshNetWorkSuccess or onPagedNetWorkSuccess.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.rentalix.baopeng.BaoPengApplication;
import com.rentalix.baopeng.adapter.TopicAdapter;
import com.rentalix.baopeng.bean.PraiseResponse;
import com.rentalix.baopeng.bean.StringResponse;
import com.rentalix.baopeng.bean.TopicBean;
import com.rentalix.baopeng.bean.TopicListResponse;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.manage.HomeManager;
import com.rentalix.baopeng.view.PagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public abstract class BaseTopicActivity extends BasePhotoActivity implements
		HomeManager.TopicPraiseCountChangeListener, View.OnClickListener {

	protected BaoPengApplication app;

	protected static TextView gz_btn, sq_btn;
	/**
	 * These flags are static, so every instance of every subclass shares them, and both runnables
	 * send them with each list request.
	 */
	protected static String ismyfollow = "0", isuser = "";

	protected List<TopicBean> list;
	public PagedListView listView;
	protected TopicAdapter adapter;

	/**
	 * Next page to request: a successful refresh sets it to 2 and each successful page load adds
	 * one, so after a refresh and two page loads it is 4.
	 */
	private int pageNumber = 1;
	private static final int TOPIC_DELECT = 39;

	private static BaseTopicActivity activity;
	private MyHandler handler = new MyHandler(this);

	/**
	 * Holds the activity through a WeakReference so queued messages do not keep it alive, and
	 * messages that arrive after it is collected are dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			final BaseTopicActivity activity = (BaseTopicActivity) reference.get();
			if (activity == null)
				return;
			// Every message, success or failure, closes the wait dialog and goes to
			// onNetWorkFinish before its own branch runs.
			progress.dismiss();
			activity.onNetWorkFinish(msg);
			switch (msg.what) {
			case 1:
				TopicListResponse response = (TopicListResponse) msg.obj;
				if (response.isSuccess()) {
					// A refresh replaces the list and builds a new adapter rather than updating
					// the old one, so the delete listener has to be attached again here.
					activity.list = response.getData().getLifeshow().getItems();
					activity.listView.onFinishLoading(response.getData()
							.getLifeshow().hasMore());
					activity.adapter = new TopicAdapter(activity, activity.list);

					activity.adapter
							.setOnTopicBeanDeleteListener(new TopicAdapter.TopicBeanDeleteListener() {

								@Override
								public void onTopicBeanDeleteClick(
										TopicBean bean) {
									progress.show();
									activity.deleteTopic(bean.getLid(),
											activity.getUserID());
								}
							});
					activity.listView.setAdapter(activity.adapter);
					activity.pageNumber = 2;
					activity.onRefreshNetWorkSuccess(activity.list);
				} else {
					// On a failed refresh, entries already shown are cleared; list and adapter are
					// still null if no refresh has succeeded yet.
					if (activity.list != null && activity.adapter != null) {
						activity.list.clear();
						activity.adapter.notifyDataSetChanged();
					}
					activity.listView.onFinishLoading(false);
					activity.showErrorToast(response.getMessage());
				}
				break;
			case 2:
				TopicListResponse response2 = (TopicListResponse) msg.obj;
				if (response2.isSuccess()) {
					List<TopicBean> arrayList = response2.getData()
							.getLifeshow().getItems();
					activity.list.addAll(arrayList);
					activity.adapter.notifyDataSetChanged();
					// Appends to the list that the refresh created, so a page load needs a
					// successful refresh first; the delete listener is attached only when the
					// adapter has none.
					if (activity.adapter.getOnTopicBeanDeleteListener() == null) {
						activity.adapter
								.setOnTopicBeanDeleteListener(new TopicAdapter.TopicBeanDeleteListener() {

									@Override
									public void onTopicBeanDeleteClick(
											TopicBean bean) {
										progress.show();
										activity.deleteTopic(bean.getLid(),
												activity.getUserID());
									}
								});
					}
					activity.listView.onFinishLoading(response2.getData()
							.getLifeshow().hasMore());
					activity.pageNumber++;
					activity.onPagedNetWorkSuccess(activity.list);
				} else {
					activity.listView.onFinishLoading(false);
					activity.showErrorToast(response2.getMessage());
				}
				break;
			case TOPIC_DELECT:
				StringResponse topicDelete = (StringResponse) msg.obj;
				if (topicDelete.isSuccess()
						&& activity.list != null) {
					for (TopicBean bean : activity.list) {
						// The tag set by DeleteTopicRun carries the deleted topic id; only the
						// first item with that lid is removed, and the loop stops right after
						// removing it.
						if (topicDelete.getTag().equals(bean.getLid())) {
							activity.list.remove(bean);
							activity.adapter.notifyDataSetChanged();
							break;
						}
					}
				} else {
					activity.showErrorToast(topicDelete.getMessage());
				}
				break;
			// Code 5 from either list runnable lands here, meaning the request or the parse failed
			// and no response was built.
			default:
				activity.showErrorToast();
				activity.listView.onFinishLoading(false);
				break;
			}
		}
	}

	public String getTargetMemberId() {
		return "0";
	}

	/**
	 * listView must be assigned before this is called; each load-more callback starts a new thread
	 * that runs pageRun.
	 */
	protected void initListener() {
		listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {

			@Override
			public void onLoadMoreItems() {
				new Thread(pageRun).start();
			}
		});
	}

	protected void initView() {
		initProgressDialog();
		// The listener added here is removed in onDestroy, which therefore needs initView to have
		// run so that app is set.
		app = getITopicApplication();
		getITopicApplication().getHomeManager().addOnTopicPraiseCountChangeListener(
				this);
	}

	protected HashMap<String, String> getRequireHashMap() {
		return new HashMap<String, String>();
	}

	protected Runnable run = new Runnable() {

		@Override
		public void run() {
			TopicListResponse response = null;
			try {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("userid", getUserID());
				params.put("page", "1");
				params.put("pagesize", "30");
				params.put("isuser", isuser);
				params.put("ismyfollow", ismyfollow);
				// Subclass entries are added last, so they override the default userid, page,
				// pagesize, isuser and ismyfollow values.
				params.putAll(getRequireHashMap());
				String data = HttpUtil.getData(params);
				String json = HttpUtil.postMsg(data, "http://app.topicshow.example/api/lifeshow/getlist");
				response = JsonParse.getTopicListResponse(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null response means the post or the JSON parse threw, and message 5 then goes to
			// the handler's default branch.
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(1, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}

	};
	protected Runnable pageRun = new Runnable() {

		@Override
		public void run() {
			TopicListResponse response = null;
			try {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("userid", getUserID());
				// Reads pageNumber, which the handler advances only after a page succeeds, so a
				// failed load asks for the same page again next time.
				params.put("page", "" + pageNumber);
				params.put("pagesize", "30");
				params.put("isuser", isuser);
				params.put("ismyfollow", ismyfollow);
				params.putAll(getRequireHashMap());
				String data = HttpUtil.getData(params);
				String json = HttpUtil.postMsg(data, "http://app.topicshow.example/api/lifeshow/getlist");
				response = JsonParse.getTopicListResponse(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(2, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};

	protected String getApi() {
		return "lifeshow/getlist";
	}

	@Override
	protected void onDestroy() {
		app.getHomeManager().removeOnTopicPraiseCountChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onTopicPraiseCountChanged(PraiseResponse response) {
	}

	/**
	 * Called after a refresh succeeds, once the new list is already set on a fresh adapter.
	 */
	public abstract void onRefreshNetWorkSuccess(List<TopicBean> list);

	public void onPagedNetWorkSuccess(List<TopicBean> list) {
	}

	public abstract void onNetWorkFinish(Message msg);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void refresh() {
		new Thread(run).start();
	}

	private void deleteTopic(String topicID, String uid) {
		new Thread(new DeleteTopicRun(topicID, uid)).start();
	}

	private class DeleteTopicRun implements Runnable {
		private String topicID, uid;

		public DeleteTopicRun(String topicID, String uid) {
			this.topicID = topicID;
			this.uid = uid;
		}

		@Override
		public void run() {
			StringResponse response = null;
			try {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("userid", uid);
				params.put("topicid", topicID);
				String data = HttpUtil.getData(params);
				String json = HttpUtil.postMsg(data,
						"http://app.topicshow.example/api/topic/delete");
				response = JsonParse.getStringResponse(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed call still reports back with a failure message, so the handler gets a
			// result for every deletion it started.
			if (response == null) {
				response = new StringResponse();
				response.setMessage("网络访问失败");
			}
			// Tagging the response with the id lets the handler find which list entry to remove.
			response.setTag(topicID);
			handler.sendMessage(handler.obtainMessage(TOPIC_DELECT, response));
		}

	}

}
