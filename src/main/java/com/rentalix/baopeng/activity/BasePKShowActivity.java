/*
 * Loads a PK show and its work list from the server in pages of 30 and shows them in a paged list
 * with a header describing the show. refresh() runs the first-page request and each load-more
 * request runs pageRun, both on new threads. Each posts its result or error code to MyHandler,
 * which updates the list, adapter, header and sign-up button on the main thread. Static fields
 * carry the current activity, button, header view and request parameters between the handler,
 * initHeadImage and the runnables. Subclasses supply listView, the button and ism before results
 * arrive.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.BaoPengApplication;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.adapter.PKWorkShowAdapter;
import com.rentalix.baopeng.bean.PKShowBean;
import com.rentalix.baopeng.bean.PKShowResponse;
import com.rentalix.baopeng.bean.StringResponse;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public abstract  class BasePKShowActivity extends BaseActivity implements View.OnClickListener{
	
	
	 /**
	  * Assigned by getButton and restyled in message case 1 only when ism is "1".
	  */
	 private static Button button;
	
	public  List<WorkShowBean> list;
	
	public  PagedListView listView;
	
	protected PKWorkShowAdapter adapter;
	
	protected static  TextView gz_btn,sq_btn;
	
	/**
	 * Next page pageRun asks for. Case 1 sets it to 2 and each successful extra page adds one, so
	 * after the first page and one load-more it is 3.
	 */
	private int pageNumber = 1;
	
	private View mEmptyLayout;
	
	private static final int TOPIC_DELECT =39;
	
	/**
	 * When "1", both runnables add pkid to the request.
	 */
	protected static   String type="0";
	
	/**
	 * Overwritten from every successful first-page response and handed to each new adapter.
	 */
	protected static  String pkid="0";
	
	/**
	 * Read with ism.equals in case 1, so it must be non-null before a first page with items
	 * arrives.
	 */
	protected static  String ism;
	
	protected static  String ismyfollow ="0";
	
	protected static String isuser="";
	
	protected  BaoPengApplication app ;
	
	static Drawable posterDrawable;
	
	private static  View pullView;
	
	static PKShowBean pkShowBean;

	private static  LinearLayout topLayout;
	
	private static ImageView poster;
	
    /**
     * Set by initView and on each message. The static initHeadImage needs it set to reach
     * listView.
     */
    private static BasePKShowActivity activity;
	
	
	 
	/**
	 * Each load-more event starts a separate thread running pageRun. listView must be assigned
	 * before this is called.
	 */
	protected void initListener(){
		listView.setOnLoadMoreListener(new  PagedListView.OnLoadMoreListener() {

			@Override
			public void onLoadMoreItems() {
				Thread t = new Thread(pageRun);
				t.start();
			}
		});
	}
	
	/**
	 * mEmptyLayout becomes the list's empty view when a first page returns no items.
	 */
	protected void initView(){
		activity=this;
		mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
		initProgressDialog();
		app = this.getITopicApplication();
	}
	
	/**
	 * Holds this activity only through a WeakReference, so queued messages do not keep it
	 * reachable.
	 */
	private MyHandler handler=new MyHandler(this);
	
	// Message codes: 1 first page loaded, 2 next page loaded, 3 poster ready, 39 work deleted, others are errors
	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}
		
		@Override
		public void handleMessage(Message msg) {
			activity=(BasePKShowActivity) reference.get();
			if (activity == null) {
				return;
			}
			// Progress is dismissed and onNetWorkFinish runs for every message code, errors
			// included, before the switch acts on it.
			activity.progress.dismiss();
			activity.onNetWorkFinish(msg);
			switch (msg.what) {
			case 1:
				PKShowResponse showResponse=(PKShowResponse) msg.obj;
				if(showResponse.isSuccess()){
				          if(showResponse.getData().getWorkshow()!=null){
				              	  
				              activity.list= showResponse.getData().getWorkshow().getItems();
				                if(activity.list!=null){
				        			if(ism.equals("1")){
				        				// An isjoin other than "0" shows the grey
				        				// already-signed-up state with no click listener set here.
				        				// "0" makes the button clickable, with this activity as
				        				// the listener.
				        				if(!showResponse.getData().getPkshow().getIsjoin().equals("0")){
				        					button.setBackgroundColor(activity.getResources().getColor(R.color.gray_textcolor));
				        					button.setTextColor(activity.getResources().getColor(R.color.black_color));
				        					button.setText("已报名");
				        				}else{
				        					button.setTextColor(activity.getResources().getColor(R.color.white_color));
				        					button.setBackgroundColor(activity.getResources().getColor(R.color.blue_dark_press_color));
				        					button.setOnClickListener(activity);
				        				}
				        			}
				                
				                initHeadImage(showResponse.getData().getPkshow());
				                activity.pkid=showResponse.getData().getPkshow().getPkid();
						        activity.listView.onFinishLoading(showResponse.getData().getWorkshow().hasMore());
						        // A new adapter replaces the old one, so a refresh drops earlier
						        // pages and paging restarts from page 2.
						        activity.adapter =new PKWorkShowAdapter(activity,activity.list,pkid);
						        activity.listView.setAdapter(activity.adapter);
						        activity.pageNumber = 2;
						        activity.onRefreshNetWorkSuccess(activity.list);
						        activity. listView.setEmptyView(activity.list.isEmpty() ? activity.mEmptyLayout : null);
				                }
				             }
				  }else{
					  // On a failed first page with data already shown, the list is cleared and
					  // loading stops. With no list yet, nothing changes.
					  if(activity.list!=null){
					        activity.list.clear();
					        activity.adapter.notifyDataSetChanged();
					        activity.listView.onFinishLoading(false);
				      } 
				  }
				break;
			case 2:
				PKShowResponse slShowResponse=(PKShowResponse) msg.obj;
				if(slShowResponse.isSuccess()){
					List<WorkShowBean> moreList=slShowResponse.getData().getWorkshow().getItems();
					activity.list.addAll(activity.list.size(),moreList);
					activity.adapter.notifyDataSetChanged();
					activity.listView.onFinishLoading(slShowResponse.getData().getWorkshow().hasMore());
					// Only a successful page advances the counter, so a failed page is requested
					// again with the same number.
					activity.pageNumber++;
					activity.onPagedNetWorkSuccess(activity.list);
				}else{
					activity.listView.onFinishLoading(false);
					activity.showErrorToast(slShowResponse.getMessage());
				}
				break;
			case 3:
				// Puts posterDrawable on the header's poster image and adds pullView to the list's
				// header.
				poster.setBackground(posterDrawable);
		        activity.listView.addHeaderView(pullView);
				break;
			case TOPIC_DELECT:
				StringResponse deleteTopicResponse = (StringResponse) msg.obj;
				if (deleteTopicResponse.isSuccess() && activity.list != null) {
					// Removes the first item whose wid matches the response tag. Returning right
					// after the removal ends the loop before it iterates again over the changed
					// list.
					for (WorkShowBean topicBean : activity.list) {
						if (deleteTopicResponse.getTag().equals(topicBean.getWid())) {
							activity.list.remove(topicBean);
							activity.adapter.notifyDataSetChanged();
							return;
						}
					}
				} else {
					activity.showErrorToast(deleteTopicResponse.getMessage());
				}
				break;
			default:
				// Code 5, sent when a request or parse yields no response, lands here along with
				// any other unknown code.
				activity.showErrorToast();
				activity.listView.onFinishLoading(false);
				break;
			}
		}
	}

	
	/**
	 * Entries returned here are merged last, so a subclass key overrides userid, page, pagesize or
	 * pkid.
	 */
	protected HashMap<String, String> getRequireHashMap(){
		return new HashMap<String, String>();
	}
	
	protected void getButton(Button tbt){
		button=tbt;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the reference makes queued messages return early. The static activity is reset
		// only if it still points at this instance.
		handler.reference.clear();
		if (activity == this) {
			activity = null;
		}
	};
	
	protected Runnable run = new Runnable() {

		@Override
		public void run() {
			// Any exception during building, posting or parsing leaves the response null, which is
			// reported as code 5.
			PKShowResponse showResponse = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("page", "1");
				map.put("pagesize", "30");
				if(type.equals("1")){
					map.put("pkid", pkid);
				}
				map.putAll(getRequireHashMap());
				String data = HttpUtil.getData(map);
				String json = HttpUtil.postMsg(data, "http://app.example/api/pkshow/getinfo");
				showResponse = JsonParse.getPKShowResponse(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (showResponse != null) {
				handler.sendMessage(handler.obtainMessage(1, showResponse));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};
	
	
	protected void refresh(){
		Thread t = new Thread(run);
		t.start();
	}
	
	protected Runnable pageRun = new Runnable() {

		@Override
		public void run() {
			PKShowResponse showResponse = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				// pageNumber is read on the worker thread while the handler updates it on the main
				// thread.
				map.put("page", "" + pageNumber);
				map.put("pagesize", "30");
				if(type.equals("1")){
					map.put("pkid", pkid);
				}
				map.putAll(getRequireHashMap());
				String data = HttpUtil.getData(map);
				String json = HttpUtil.postMsg(data, "http://app.example/api/pkshow/getinfo");
				showResponse = JsonParse.getPKShowResponse(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (showResponse != null) {
				handler.sendMessage(handler.obtainMessage(2, showResponse));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};
	
	/**
	 * Drops any previous header, inflates a new one, fills its text fields and, if a poster
	 * exists, loads the original image into it before adding the header.
	 */
	public static void initHeadImage(PKShowBean bean){
		pkShowBean=bean;
		if(pullView!=null){
			activity.listView.removeHeaderView(pullView);
		}
		pullView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.pk_headlayout, null);
		((TextView)pullView.findViewById(R.id.title)).setText(bean.getTitle());
		((TextView)pullView.findViewById(R.id.allowMembers)).setText(bean.getAllowMembers());
		((TextView)pullView.findViewById(R.id.endtime)).setText(bean.getEndtime());
		((TextView)pullView.findViewById(R.id.content)).setText(bean.getContent());
		((TextView)pullView.findViewById(R.id.joincount)).setText(bean.getJoincount());
		if (bean.getPoster()!=null) {
			poster=(ImageView) pullView.findViewById(R.id.poster);
			ImageLoader.getInstance().displayImage(bean.getPoster().getOriginal(), poster,activity.getITopicApplication().getOtherManage().getRectDisplayImageOptions());
		}
		activity.listView.addHeaderView(pullView);
    }
	
	protected String getApi(){
		return "workshow/getlist";
	}
	
	public  String getTargetMemberId(){
		return "0";
	}
	
	/**
	 * Called after each successful extra page with the whole accumulated list. Empty by default.
	 */
	public void onPagedNetWorkSuccess(List<WorkShowBean> allList){
	}
	
	/**
	 * Called after each successful first-page load with the newly set list.
	 */
	public abstract void onRefreshNetWorkSuccess(List<WorkShowBean> allList);
	
	/**
	 * Receives every handler message, including error codes, before it is processed.
	 */
	public abstract void onNetWorkFinish(Message msg);

}
