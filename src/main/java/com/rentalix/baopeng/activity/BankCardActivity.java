/*
 * Lists the user's bank cards and, depending on the "type" extra, lets the user delete a card or
 * pick one for withdrawal. Every resume starts a fetch of the bankcard API on a worker thread;
 * MyHandler binds the returned cards to the list or shows an error. A confirmed delete posts to
 * delbankcard on another thread, and MyHandlers reloads the list when the server reports success.
 * In pick mode the tapped card's id and number go back to the caller with result code 1.
 */
package com.rentalix.baopeng.activity;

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
import android.widget.ListView;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BankCardBean;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.SureOrCancelDialog2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * 银行卡
 */

public class BankCardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Replaced by each successful load; item clicks read positions from it, so it must match what
     * the adapter shows.
     */
    public List<BankCardBean.Data.BankCard> list;
    private ListView listview;
    private MyListAdapter adapter;
    /**
     * "0" means delete mode and any other value pick mode; the extra must be present because
     * equals is called on it.
     */
    private String type;
    private View mEmptyLayout;
    /**
     * Id of the card chosen for deletion, read when the dialog is confirmed.
     */
    private String bcid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcard);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        Button add_card = (Button) findViewById(R.id.add_card);
        BackButtonListener();
        initView();
        add_card.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        isPlay();
        // Reloading on every resume also picks up a card added in AddBankCardActivity once the
        // user comes back.
        refresh();

    }

    private void initView() {
        initProgressDialog();
        listview = (ListView) findViewById(R.id.list);

        mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty, null);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                if (type.equals("0")) {
                    SureOrCancelDialog2 sureOrCancelDialog = new SureOrCancelDialog2(BankCardActivity.this, "是否删除银行卡？",
                            new SureOrCancelDialog2.SureButtonClick() {
                                @Override
                                public void onSureButtonClick() {
                                    // The card is read from list when the user confirms, not when
                                    // the row was tapped.
                                    bcid = list.get(position).getBcid();
                                    new Thread(new DelbankcardcRun(getUserID(), bcid)).start();
                                }
                            });
                    sureOrCancelDialog.show();
                } else {
                    BankCardBean.Data.BankCard item = list.get(position);
                    Intent intent = new Intent(BankCardActivity.this, WithdrawalsActivity.class);
                    intent.putExtra("id", item.getBcid());
                    intent.putExtra("name", item.getCardid());
                    // Result code 1, with "id" as the card id and "name" as the card number.
                    setResult(1, intent);
                    finish();

                }

            }
        });
    }

    private void refresh() {
        // The progress dialog is dismissed by MyHandler when a what 1 message arrives.
        progress.show();
        new Thread(run).start();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_card:
                Intent intent = new Intent(BankCardActivity.this, AddBankCardActivity.class);
                startActivity(intent);
                break;
        }
    }

    private Runnable run = new Runnable() {

        @Override
        public void run() {
            BankCardBean bankCardBean = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userid", getUserID());

                String data = HttpUtil.getData(map);
                String msg = HttpUtil.getMsg("http://app.musicstudio.example/api/user/bankcard?" + data);
                bankCardBean = JsonParse.getBankCardBean(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bankCardBean != null) {
                handler.sendMessage(handler.obtainMessage(1, bankCardBean));
            } else {
                handler.sendEmptyMessage(5);
            }
        }
    };

    /**
     * Handles delete replies; only a successful response leads to a reload, and an unsuccessful
     * response or a what 5 message leaves the list as it is with no message shown.
     */
    private static class MyHandlers extends Handler {
        private WeakReference<Context> reference;

        public MyHandlers(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            BankCardActivity activity = (BankCardActivity) reference.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 1:

                    BaseResponse response = (BaseResponse) msg.obj;
                    if (response.isSuccess()) {
                        activity.refresh();
                    }
                    break;

            }
        }


    }

    /**
     * Handles list replies; holds the activity weakly and drops messages once it is gone.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            BankCardActivity activity = (BankCardActivity) reference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // progress is referenced unqualified from a static nested class, so it is a
                    // static field visible here.
                    progress.dismiss();
                    BankCardBean response = (BankCardBean) msg.obj;
                    if (response.isSuccess()) {
                        // The new list and a new adapter replace the old ones together, keeping
                        // item clicks and displayed rows in step.
                        activity.list = response.getData().getItems();
                        activity.adapter = Objects.requireNonNull(activity).new MyListAdapter(activity, activity.list);
                        activity.listview.setAdapter(activity.adapter);

                    } else {
                        activity.showErrorToast(response.getMessage());
                    }
                    break;
                // Reached by what 5 from run after an exception left the response null.
                default:
                    activity.showErrorToast();
            }
        }
    }

    /**
     * Two handlers keep list loads and delete replies apart, since both use what 1 with different
     * response types.
     */
    private MyHandler handler = new MyHandler(this);
    private MyHandlers handlers = new MyHandlers(this);

    private class MyListAdapter extends BaseAdapter {
        private Context mContext;
        private List<BankCardBean.Data.BankCard> list;
        private LayoutInflater mInflater;

        public MyListAdapter(Context mContext, List<BankCardBean.Data.BankCard> list) {
            this.mContext = mContext;
            this.list = list;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself; rows come from list in getView.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolders holder = null;
            // Inflates only when no recycled row is given, caching the four text views in the
            // holder.
            if (view == null) {
                holder = new ViewHolders();
                view = mInflater.inflate(R.layout.listview_bankcard, null);
                holder.bankname = (TextView) view.findViewById(R.id.bankname);
                holder.cardid = (TextView) view.findViewById(R.id.cardid);
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.phone = (TextView) view.findViewById(R.id.phone);
                view.setTag(holder);
            } else {
                holder = (ViewHolders) view.getTag();
            }

            BankCardBean.Data.BankCard bankCard = list.get(i);
            holder.bankname.setText(bankCard.getBankname());
            holder.cardid.setText(bankCard.getCardid());
            holder.name.setText(bankCard.getBankUsername());
            holder.phone.setText(bankCard.getBankPhone());
            return view;
        }


        class ViewHolders {
            public TextView bankname;
            public TextView cardid;
            public TextView name;
            public TextView phone;
        }
    }

    /**
     * Captures the user id and card id when the dialog is confirmed and sends the delete request
     * off the main thread.
     */
    private class DelbankcardcRun implements Runnable {
        private String userid;
        private String bcid;

        public DelbankcardcRun(String userid, String bcid) {
            this.userid = userid;
            this.bcid = bcid;
        }

        @Override
        public void run() {
            BaseResponse baseResponse = null;
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("userid", userid);
                map.put("bcid", bcid);
                String data = HttpUtil.getData(map);
                // Deletion is sent as a POST body, unlike the list load, which uses a query
                // string.
                String msg = HttpUtil.postMsg(data, "http://app.musicstudio.example/api/user/delbankcard");
                baseResponse = JsonParse.getBaseResponse(msg);
            } catch (Exception e) {
                e.printStackTrace();


            }
            // Replies always go to handlers, never to handler, so a delete reply is not cast to
            // BankCardBean.
            if (baseResponse != null) {
                handlers.sendMessage(handlers.obtainMessage(1, baseResponse));
            } else {
                handlers.sendEmptyMessage(5);
            }
        }
    }
}
