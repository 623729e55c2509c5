/*
 * Shows a music player screen for the list of works the user has saved. It loads the list, picks
 * one work and fills three swipeable pages with its cover, lyrics and credits. It drives
 * PlayerService through intents to play, pause, continue, skip or change repeat mode. Progress
 * comes back two ways: HomeReceiver, registered in onCreate, takes the service's broadcasts, and a
 * Timer started after each pay check posts a tick every second to the main-thread handler, which
 * reads PlayerService's static position and duration. Network calls run on plain threads and
 * report to one handler keyed by arg1 and another keyed by what.
 */
package com.rentalix.baopeng.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.BaoPengApplication;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.adapter.ItemListAdapter;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.CheckPayRspBean;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.layout.SelectPicPopupWindow;
import com.rentalix.baopeng.playmusic.Player;
import com.rentalix.baopeng.playmusic.PlayerService;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.FlowAlertDialog;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.ShareUtil;
import com.rentalix.baopeng.util.manage.MyUserBeanManager;
import com.rentalix.baopeng.util.morewindow.MoreWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音乐播放界面
 */
public class PlayMusicActivity extends BaseActivity implements OnClickListener {

    /**
     * Sent by repeat_one, repeat_all and repeat_none with a "control" extra of 1, 2 or 3. This
     * activity never registers for it.
     */
    public static final String CTL_ACTION = "com.baopeng.action.CTL_ACTION";
    /**
     * UPDATE_ACTION, MUSIC_CURRENT and MUSIC_DURATION are the actions HomeReceiver acts on;
     * initFilter also registers the repeat and shuffle actions.
     */
    public static final String UPDATE_ACTION = "com.baopeng.action.UPDATE_ACTION";
    public static final String MUSIC_CURRENT = "com.baopeng.action.MUSIC_CURRENT";
    public static final String MUSIC_DURATION = "com.baopeng.action.MUSIC_DURATION";
    public static final String REPEAT_ACTION = "com.baopeng.action.REPEAT_ACTION";
    public static final String SHUFFLE_ACTION = "com.baopeng.action.SHUFFLE_ACTION";

    private ImageView playBtn;// 播放
    private SeekBar musicProgress;// 播放进度条
    private ImageView previous_music, next_music;// 上一首，下一首
    private ImageView music_list, play_state, music_head;// 列表，播放顺序,头像
    private TextView song, singer, lyric, maker, composer, harmony, recordroom, mixing, lyricser,
            arrangement, mixer, play, creattime, texting, mDownCountTv;// 歌名，歌手，歌词的显示,音乐详细数据
    private TextView name, text_duration;// 歌手，时长
    private ImageView mImgAlbum, comentcount, forwardcount;// 专辑图片，评论，转发
    private List<View> pageViews;// 滑动界面数据的分别是三个界面的view
    private ViewGroup group;
    private ImageView imageView;
    private ImageView[] imageViews;
    private ViewPager viewPager;
    /**
     * Parsed from the "msg" extra. 0 marks a fresh start (isPlay becomes 1), 10 reopens the work
     * kept in BaoPengApplication.workshowbean, and handler case 4 forwards the value to
     * PlayerService as "MSG".
     */
    private int msgs;
    private RelativeLayout mDownRl;
    private Animation anim;

    private LayoutInflater inflater;
    private ViewGroup main;
    private View item1, item2, item3;

    /**
     * isPlaying and isPause mirror the play button icon; initView seeds them from
     * BaoPengApplication.isPlay and the music_play click flips them.
     */
    private boolean isPlaying;
    private boolean isPause;
    private boolean isFirstTime = true;
    /**
     * Repeat modes cycle None(3) to Current(1) to All(2) and back to None; the values match both
     * the "control" extras and the literal cases in onClick.
     */
    private final int isCurrentRepeat = 1;
    private final int isAllRepeat = 2;
    private final int isNoneRepeat = 3;
    private int repeatState;
    /**
     * Created lazily by ChechkPayRun and cancelled and nulled by onBackPressed and onDestroy, all
     * while holding the activity's monitor.
     */
    private Timer timer;

    /**
     * currentTime and duration are written only by HomeReceiver, and are -1 when the broadcast
     * lacks the extra.
     */
    private int currentTime; // 当前播放进度
    private int duration;  // Music总时长

    private HomeReceiver homeReceiver;  // 自定义系统广播匹配器


    private List<WorkShowBean> worklist;  // 获取Music列表
    private WorkShowBean work;
    private int position;  // 列表中第几首
    private static final int FAILURE = -1;
    /**
     * PROCESSING is the what code PraiseTopicRun uses to hand a parsed response to MyHandlers.
     */
    private static final int PROCESSING = 1;
    /**
     * File URL of the current work, refreshed by initDataView; every start command sends it to
     * PlayerService as "url", so it must be set before play, previous, next or handler case 4 run.
     */
    private String path = "";  // 播放地址
    private boolean isNoneShuffle = true;
    private boolean isShuffle = false;
    private boolean isFirst = true;
    /**
     * Loop and scheduling gate: LooperThread spins while it is true, and ChechkPayRun only
     * schedules the timer while it is true; exit paths clear it under the same lock.
     */
    private boolean isTrue = true;
    /**
     * Index into worklist for the current work, moved by previous, next, the list popup and
     * UPDATE_ACTION broadcasts.
     */
    private int listPosition = 0;  // 播放第几首(列表中第几首)

    /**
     * Static so the static IsCollect can reach them. iscollect holds the value to send on the next
     * like tap, which is always the opposite of the shown state.
     */
    private static String iscollect;  // 收藏
    private static ImageView islike;  // 喜欢
    /**
     * Requested with request code 1 before a download; permissionSuccess continues the flow.
     */
    private static final String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private Button btn_cancel;
    private View mMenuView;
    private MoreWindow mMoreWindow;
    /**
     * sid and wid are set by initDataView, and onResume uses them for the pay check; fileUrl and
     * isPay come back from that check.
     */
    private String sid;// 歌曲ID，逻辑中需要用到
    private String fileUrl, wid;
    private String isPay;
    private String price;
    private String type;
    /**
     * Background image: initPage puts the poster in it, and handler case 3 can replace it with a
     * blurred bitmap.
     */
    private ImageView linear_music;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        String msg = i.getStringExtra("msg");
        // The caller must pass a numeric "msg" extra; a missing or non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        msgs = Integer.parseInt(msg);

        if (msgs == 0) {
            BaoPengApplication.isPlay = 1;
        }

        inflater = getLayoutInflater();
        // The root is inflated by hand so views can be found before initView calls setContentView
        // on it.
        main = (ViewGroup) inflater.inflate(R.layout.activity_music, null);

        worklist = MyUserBeanManager.getWorkMusicInfo(PlayMusicActivity.this);// 获取用户保存的音乐list

        // Looked up before initView, which loads a placeholder into linear_music.
        linear_music = (ImageView) main.findViewById(R.id.linear_music);

        // initView also inflates item1 to item3, so it must run before the credit fields below are
        // read from item3.
        initView();
        // Endless album rotation; the linear interpolator keeps the speed even and fillAfter keeps
        // the last transform.
        anim = AnimationUtils.loadAnimation(this, R.anim.my_anim);
        anim.setFillAfter(true);
        LinearInterpolator lir = new LinearInterpolator();
        anim.setInterpolator(lir);
        mImgAlbum.startAnimation(anim);
        repeatState = isNoneRepeat;
        // Registers HomeReceiver; onDestroy unregisters it.
        initFilter();
        ImageView back = (ImageView) main.findViewById(R.id.back);
        back.setOnClickListener(this);
        text_duration = (TextView) main.findViewById(R.id.text_duration);
        texting = (TextView) main.findViewById(R.id.texting);
        music_head = (ImageView) main.findViewById(R.id.music_head);
        mDownRl = (RelativeLayout) main.findViewById(R.id.down_rl);
        mDownCountTv = (TextView) main.findViewById(R.id.pay_down_count);
        name = (TextView) main.findViewById(R.id.name);// 歌手名字
        islike = (ImageView) main.findViewById(R.id.islike);
        forwardcount = (ImageView) main.findViewById(R.id.forwardcount);
        comentcount = (ImageView) main.findViewById(R.id.comentcount);
        islike.setOnClickListener(this);
        comentcount.setOnClickListener(this);
        forwardcount.setOnClickListener(this);
        music_head.setOnClickListener(this);
        mDownRl.setOnClickListener(this);

        maker = (TextView) item3.findViewById(R.id.maker);
        composer = (TextView) item3.findViewById(R.id.composer);
        harmony = (TextView) item3.findViewById(R.id.harmony);
        recordroom = (TextView) item3.findViewById(R.id.recordroom);// 录音室
        mixing = (TextView) item3.findViewById(R.id.mixing);
        lyricser = (TextView) item3.findViewById(R.id.lyricser);
        arrangement = (TextView) item3.findViewById(R.id.arrangement);
        mixer = (TextView) item3.findViewById(R.id.mixer);// 混音工程师
        play = (TextView) item3.findViewById(R.id.play);
        creattime = (TextView) item3.findViewById(R.id.creattime);// 制作时间

        if (worklist != null) {
            // Defaults to the first saved work, so a non-null list is expected to hold at least
            // one entry.
            work = worklist.get(0);
            // With msg 10 and a work still stored in the application, the work that was playing is
            // shown instead of the first one.
            if (msgs == 10 && BaoPengApplication.workshowbean != null) {
                work = BaoPengApplication.workshowbean;
            }
            initDataView(work);
        }
    }

    /**
     * 根据bean对象更新界面数据
     */
    public void initDataView(WorkShowBean work) {
        // Stored application-wide so a later open with msg 10 shows this same work.
        BaoPengApplication.workshowbean = work; // 正在播放的作品, msg 10 重新打开时显示
        path = work.getFileurl();
        // The thread only posts arg1 4; the handler then starts PlayerService on the main thread
        // using the path set just above.
        MusicThread mc = new MusicThread();
        mc.start();

        String msg = work.getIscollect();
        // Sets the like icon and prepares iscollect for the next toggle.
        IsCollect(msg);

        // 用户头像用户名字
        if (work.getUser() != null && !work.getUser().equals("")) {
            // The avatar is loaded only when the user has one; the name is set whenever a user is
            // present.
            if (work.getUser().getAvatar() != null) {
                ImageLoader.getInstance().displayImage(work.getUser().getAvatar().getSmall(),
                        music_head,
                        getITopicApplication().getOtherManage().getCircleOptionsDisplayImageOptions());
            }
            name.setText(work.getUser().getName());// 设置名字
        }
        initPage(work);// 初始化页面数据
        // sid and wid are read by onResume for the pay check, so next, previous, the list popup
        // and HomeReceiver call onResume right after this method.
        price = work.getPrice();// 歌曲价格
        sid = work.getSid();    // 歌曲Id
        wid = work.getWid();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks download and pay status only when there is a song or work id. A new thread starts
        // each time, so every track change starts another check.
        if (!TextUtils.isEmpty(sid) || !TextUtils.isEmpty(wid)) {
            new Thread(new ChechkPayRun(sid, wid)).start();// 检验是否下载，下载附件数量
        }
    }

    /**
     * Static so MyHandlers can call it. Null counts as "0". Example: "1" shows player_logo1hl and
     * sets iscollect to "0", so the next tap un-collects; any other value shows player_logo1 and
     * sets iscollect to "1".
     */
    public static void IsCollect(String msg) {
        if (msg == null) {
            msg = "0";
        }
        if (msg.equals("1")) {
            if (islike != null) {
                islike.setImageResource(R.drawable.player_logo1hl);
            }
            iscollect = "0";
        } else {
            if (islike != null) {
                islike.setImageResource(R.drawable.player_logo1);
            }
            iscollect = "1";
        }
    }

    /*
      初始化页面数据
     */
    public void initPage(WorkShowBean work) {
        // The same small poster URL fills both the circular album view and the rectangular
        // background, each with its own display options.
        if (work.getPoster() != null) {  // 音乐图片
            ImageLoader.getInstance().displayImage(work.getPoster().findSmallUrl(),
                    mImgAlbum,
                    getITopicApplication().getOtherManage().getCircleOptionsDisplayImageOptions());
            ImageLoader.getInstance().displayImage(work.getPoster().findSmallUrl(),
                    linear_music,
                    getITopicApplication().getOtherManage().getRectDisplayImageOptions());
        } else {
            // With no poster, both views get the fixed drawable URI that initView also uses as a
            // placeholder.
            ImageLoader.getInstance().displayImage("drawable://2131165404",
                    mImgAlbum,
                    getITopicApplication().getOtherManage().getCircleOptionsDisplayImageOptions());
            ImageLoader.getInstance().displayImage("drawable://2131165404",
                    linear_music,
                    getITopicApplication().getOtherManage().getRectDisplayImageOptions());
        }

        // Title and singer fall back to "无" when null or empty; the remaining credit fields are
        // set as they come.
        if (work.getSong() != null && !work.getSong().equals("")) {
            song.setText(work.getSong());
        } else {
            song.setText("无");
        }

        if (work.getSinger() != null && !work.getSinger().equals("")) {
            singer.setText(work.getSinger());
        } else {
            singer.setText("无");
        }

        lyric.setText(work.getLyric());
        arrangement.setText(work.getArrangement());
        maker.setText(work.getMaker());
        composer.setText(work.getComposer());
        harmony.setText(work.getHarmony());
        recordroom.setText(work.getRecordroom());
        mixing.setText(work.getMixing());
        lyricser.setText(work.getLyricser());
        mixer.setText(work.getMixer());
        play.setText(work.getPlay());
        creattime.setText(work.getCreattime());
    }

    /**
     * 自定义广播的intentfilter。用来更新
     */
    public void initFilter() {
        homeReceiver = new HomeReceiver();
        IntentFilter filter = new IntentFilter();
        // Action strings here are matched in HomeReceiver.onReceive by equals.
        filter.addAction(UPDATE_ACTION); // 更新UI
        filter.addAction(MUSIC_CURRENT); // 当前时间
        filter.addAction(MUSIC_DURATION);// 时长
        filter.addAction(REPEAT_ACTION); // 重复播放
        filter.addAction(SHUFFLE_ACTION); // 随机播放
        this.registerReceiver(homeReceiver, filter);
    }

    /**
     * 三个显示界面的初始化
     */
    public void initView() {
        // Page order is cover and singer (item1), lyrics (item2), credits (item3); the indicator
        // dots use the same indices.
        pageViews = new ArrayList<View>();
        item1 = inflater.inflate(R.layout.music_item1, null);
        item2 = inflater.inflate(R.layout.music_item2, null);
        item3 = inflater.inflate(R.layout.music_item3, null);
        pageViews.add(item1);
        pageViews.add(item2);
        pageViews.add(item3);

        mImgAlbum = (ImageView) item1.findViewById(R.id.album_img);// 专辑图片
        // The title view lives in the main layout, not on a page, so it stays visible on every
        // page.
        song = (TextView) main.findViewById(R.id.text_title);// 歌名
        singer = (TextView) item1.findViewById(R.id.singer);// 歌手
        lyric = (TextView) item2.findViewById(R.id.lyric);// 歌词

        playBtn = (ImageView) main.findViewById(R.id.music_play);
        music_list = (ImageView) main.findViewById(R.id.music_list);

        // isPlay 1 means playing and shows the stop icon; 2 means paused and shows the play icon;
        // any other value is treated as a new start and also shows the stop icon.
        if (BaoPengApplication.isPlay == 1) {// 播放
            isFirstTime = false;
            isPlaying = true;
            isPause = false;
            playBtn.setImageResource(R.drawable.player_stop);// 设置按钮
        } else if (BaoPengApplication.isPlay == 2) {
            playBtn.setImageResource(R.drawable.player_play);
            isFirstTime = false;
            isPause = true;
            isPlaying = false;
        } else {// 第一次播放
            isFirstTime = false;
            isPlaying = true;
            isPause = false;
            playBtn.setImageResource(R.drawable.player_stop);
        }

        previous_music = (ImageView) main.findViewById(R.id.previous_music);// 上一首
        next_music = (ImageView) main.findViewById(R.id.next_music);// 下一首
        play_state = (ImageView) main.findViewById(R.id.play_state);// 播放状态

        previous_music.setOnClickListener(this);
        next_music.setOnClickListener(this);
        previous_music.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        music_list.setOnClickListener(this);
        play_state.setOnClickListener(this);

        musicProgress = (SeekBar) main.findViewById(R.id.seekBar1);
        musicProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());

        // The content view is set here, so views looked up from main later in onCreate are already
        // on screen.
        setContentView(main);
        imageViews = new ImageView[pageViews.size()];
        group = (ViewGroup) main.findViewById(R.id.viewGroup);
        viewPager = (ViewPager) main.findViewById(R.id.guidePages);

        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(PlayMusicActivity.this);
            // Each dot is 15×15 pixels; only the middle dot (i == 1) gets 20-pixel side margins,
            // which spaces the three dots.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);

            if (i == 1) {
                layoutParams.setMargins(20, 0, 20, 0);
            }

            imageView.setLayoutParams(layoutParams);
            imageViews[i] = imageView;
            // The first dot starts selected to match the pager's initial page 0.
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.player_choose);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.player_notchoose);
            }
            group.addView(imageViews[i]);
        }

        viewPager.setAdapter(new GuidePageAdapter());
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());

        // Placeholders shown until initPage loads the work's poster.
        ImageLoader.getInstance().displayImage("drawable://2131165404", mImgAlbum,
                getITopicApplication().getOtherManage().getCircleOptionsDisplayImageOptions());
        ImageLoader.getInstance().displayImage("drawable://2131165404", linear_music,
                getITopicApplication().getOtherManage().getRectDisplayImageOptions());
    }

    /*
        返回
     */
    public void onBackPressed() {
        super.onBackPressed();
        // Locks the activity like ChechkPayRun does, so a check finishing now cannot schedule a
        // tick after the timer is cancelled.
        synchronized (this) {
            isTrue = false;

            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        finish();
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by all cases; each branch sets its own target and extras.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                PlayMusicActivity.this.finish();
                break;
            case R.id.islike:  // 喜欢
                // Liking needs a work with a wid and a logged-in user; the request then runs off
                // the main thread.
                if (work != null && work.getWid() != null) {
                    if (checkLogined()) {//检测是否登录
                        PraiseTopicRun ptr = new PraiseTopicRun();
                        new Thread(ptr).start();// 提交喜欢
                    }
                }
                break;
            case R.id.comentcount:// 评论
                if (work != null && work.getWid() != null) {
                    if (checkLogined()) {//检测是否登录
                        intent.setClass(PlayMusicActivity.this, WorkShowDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("workshow", work);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.down_rl: // 下载
                // A paid song ("1" from the pay check) only shows a toast; otherwise a network
                // connection and login are required.
                if (!TextUtils.isEmpty(isPay) && TextUtils.equals("1", isPay)) {
                    showErrorToast("您已购买！");
                    return;
                }
                if (!HttpUtil.isNetworkConnected(PlayMusicActivity.this)) {
                    showErrorToast("无法连接到网络，请稍后再试");
                    return;
                }
                Log.e("getUserID()", getUserID() + "***+++---");
                if (checkLogined()) {//检测是否登录
                    // Without Wi-Fi, FlowAlertDialog asks before using mobile data; either path
                    // ends in the permission request with code 1.
                    if (!HttpUtil.hasWifiConnection(PlayMusicActivity.this)) {// 非wifi下先提示流量
                        new FlowAlertDialog(PlayMusicActivity.this, new FlowAlertDialog.ContinueButtonClick() {
                            @Override
                            public void onSureButtonClick() {
                                requestPermission(permissions, 1);
                            }
                        }).show();
                    } else {
                        requestPermission(permissions, 1);
                    }
                }
                break;
            case R.id.forwardcount: // 转发
                if (work != null && work.getWid() != null) {
                    showMoreWindow(forwardcount, work);
                }
                break;
            case R.id.music_play: // 播放
                if (isFirstTime) {// 第一次播放
                    play(0);
                    isFirstTime = false;
                    isPlaying = true;
                    isPause = false;
                } else {
                    // Pause and continue send the current listPosition with the command and swap
                    // the button icon before the service is told.
                    if (isPlaying) {// 暂停
                        playBtn.setImageResource(R.drawable.player_play);
                        intent.setClass(PlayMusicActivity.this, PlayerService.class);
                        intent.putExtra("MSG", BaoPengApplication.PAUSE_MSG);
                        intent.putExtra("listPosition", listPosition);
                        startService(intent);
                        isPlaying = false;
                        isPause = true;
                    } else if (isPause) { // 开始
                        playBtn.setImageResource(R.drawable.player_stop);
                        intent.setClass(PlayMusicActivity.this, PlayerService.class);
                        intent.putExtra("MSG", BaoPengApplication.CONTINUE_MSG);
                        intent.putExtra("listPosition", listPosition);
                        startService(intent);
                        isPause = false;
                        isPlaying = true;
                    }
                }
                break;
            case R.id.previous_music: // 上一首
                // Previous and next first set the button to the playing state, then call previous
                // or next, which may refuse with a toast at either end of the list.
                if (work != null && work.getWid() != null) {
                    playBtn.setImageResource(R.drawable.player_stop);
                    isFirstTime = false;
                    isPlaying = true;
                    isPause = false;
                    previous();
                }
                break;
            case R.id.next_music:  // 下一首
                if (work != null && work.getWid() != null) {
                    playBtn.setImageResource(R.drawable.player_stop);
                    isFirstTime = false;
                    isPlaying = true;
                    isPause = false;
                    next();
                }
                break;
            case R.id.play_state: // 播放状态
                if (work != null && work.getWid() != null) {
                    // Example: from None (3), repeat_one broadcasts control 1 and the state
                    // becomes 1, so the switch below shows the play_danqu icon and the "单曲循环"
                    // toast.
                    if (repeatState == isNoneRepeat) {
                        repeat_one();
                        repeatState = isCurrentRepeat;
                    } else if (repeatState == isCurrentRepeat) {
                        repeat_all();
                        repeatState = isAllRepeat;
                    } else if (repeatState == isAllRepeat) {
                        repeat_none();
                        repeatState = isNoneRepeat;
                    }

                    // The literal cases 1, 2 and 3 equal isCurrentRepeat, isAllRepeat and
                    // isNoneRepeat.
                    switch (repeatState) {
                        case 1:
                            play_state.setImageResource(R.drawable.play_danqu);
                            Toast.makeText(PlayMusicActivity.this, "单曲循环", Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            play_state.setImageResource(R.drawable.player_xhbf);
                            Toast.makeText(PlayMusicActivity.this, "列表循环", Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                            play_state.setImageResource(R.drawable.player_sxbf);
                            Toast.makeText(PlayMusicActivity.this, "顺序播放", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                break;
            case R.id.music_head: // 头像
                if (work != null && work.getWid() != null) {
                    intent.setClass(PlayMusicActivity.this, PersonalDataActivity.class);
                    // Opens the poster's profile, keyed by the work's user id.
                    intent.putExtra("uid", work.getUser().getUserid());
                    startActivity(intent);
                }
                break;
            case R.id.music_list: // 音乐列表
                // Enters when there is no list, only to show the "暂无歌曲" toast, or when the current
                // work has a wid.
                if (worklist == null || work.getWid() != null) {
                    if (worklist == null) {
                        Toast.makeText(PlayMusicActivity.this, "暂无歌曲", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    mMenuView = inflater.inflate(R.layout.music_alert_dialog, null);
                    final ListView listView = (ListView) mMenuView.findViewById(R.id.listview);
                    TextView remove = (TextView) mMenuView.findViewById(R.id.remove);
                    listView.setAdapter(new ItemListAdapter(PlayMusicActivity.this, worklist));
                    final SelectPicPopupWindow menuWindow = new SelectPicPopupWindow(PlayMusicActivity.this, mMenuView);
                    listView.setOnItemClickListener(new OnItemClickListener() {
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                                int position, long arg3) {
                            // Picking an item repoints listPosition, redraws the screen and path,
                            // reruns the pay check, then asks the service to play that index.
                            listPosition = position;
                            initDataView(worklist.get(position));
                            onResume();
                            playBtn.setImageResource(R.drawable.player_stop);// 设置暂停状态
                            play(position);
                            menuWindow.dismiss();
                        }
                    });
                    //取消按钮
                    btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
                    btn_cancel.setOnClickListener(new OnClickListener() {

                        public void onClick(View v) {
                            //销毁弹出框
                            menuWindow.dismiss();
                        }
                    });
                    //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
                    mMenuView.setOnTouchListener(new OnTouchListener() {

                        public boolean onTouch(View v, MotionEvent event) {

                            // An ACTION_UP above pop_layout's top edge counts as a tap outside the
                            // list and closes the popup; returning true consumes every touch.
                            int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                            int y = (int) event.getY();
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (y < height) {
                                    menuWindow.dismiss();
                                }
                            }
                            return true;
                        }
                    });
                    //显示窗口
                    menuWindow.showAtLocation(PlayMusicActivity.this.findViewById(R.id.linear_music),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置布局底部居中显示
                }
                break;
        }
    }

    @Override
    public void permissionSuccess(int request) {
        // Only request code 1, the download flow, is handled here. It passes sid, the fileUrl from
        // the last pay check, and the shown title to MusicPayActivity.
        if (request == 1) {
            Intent downloadIntent = new Intent(this, MusicPayActivity.class);
            downloadIntent.putExtra("sid", sid);
            downloadIntent.putExtra("downUrl", fileUrl);
            downloadIntent.putExtra("downName", song.getText().toString());
            startActivity(downloadIntent);
        }
        super.permissionSuccess(request);
    }

    /**
     * 分享
     *
     * @param view 弹窗的锚点
     */
    private void showMoreWindow(View view, final WorkShowBean bean) {

        // Built and initialised once, then reused on later taps.
        if (mMoreWindow == null) {
            mMoreWindow = new MoreWindow(this);
            mMoreWindow.init();
        }

        Log.e("showMoreWindow", bean.getShareurl() + "***");

        RelativeLayout content = (RelativeLayout)
                LayoutInflater.from(this).inflate(R.layout.forward_pup_, null);

        ImageView close = (ImageView) content
                .findViewById(R.id.center_music_window_close);
        TextView local = (TextView) content
                .findViewById(R.id.more_window_local);
        TextView delete = (TextView) content
                .findViewById(R.id.more_window_delete);
        TextView online = (TextView) content
                .findViewById(R.id.more_window_online);
        TextView qqkj = (TextView) content.findViewById(R.id.qqkj_btn);// qq空间
        TextView wb = (TextView) content.findViewById(R.id.wb_btn);// 微博

        // Shows the inflated panel anchored to the tapped view, with content's close icon passed
        // to MoreWindow.
        mMoreWindow.showMoreWindow(view, 100, content, close);

        // 转发工程
        local.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkLogined()) {
                    Intent intent = new Intent(PlayMusicActivity.this, WorkShowForwardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("workshow", bean);
                    intent.putExtras(bundle);
                    intent.putExtra("type", "2");
                    startActivity(intent);
                }

            }
        });

        // 分享微信朋友圈
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each share button passes the bean's singer, song, poster, share URL, the tag
                // "workshow" and the wid to a ShareUtil method. Argument order differs per method,
                // and only wxMusicShare also gets the playing path.
                ShareUtil.wxCircleShare(PlayMusicActivity.this,
                        bean.getSinger(), bean.getShareurl(), bean.getSong(),
                        bean.getPoster(), "workshow", bean.getWid());
            }
        });

        // 分享微信音乐
        online.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.wxMusicShare(PlayMusicActivity.this, bean.getSinger(), bean.getShareurl(),
                        bean.getSong(), bean.getPoster(), "workshow", bean.getWid(), PlayMusicActivity.this.path);
            }
        });

        // 分享QQ空间好友
        qqkj.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareUtil.qqQzoneShare(PlayMusicActivity.this, bean.getSinger(), bean.getSong(), bean.getPoster(),
                        bean.getShareurl(), "workshow", bean.getWid());

            }
        });

        // 分享微博好友
        wb.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareUtil.sharePicture(PlayMusicActivity.this, bean.getSinger(), bean.getSong(),
                        bean.getPoster(), bean.getShareurl(), "workshow", bean.getWid());

            }
        });

    }

    /**
     * 反复单段播放播放
     */
    public void repeat_one() {
        // Broadcasts only; the mode itself is applied by whatever receives CTL_ACTION. repeat_all
        // and repeat_none differ only in control values 2 and 3.
        Intent intent = new Intent(CTL_ACTION);
        intent.putExtra("control", 1);
        sendBroadcast(intent);
    }

    /**
     * 反复播放全部
     */
    public void repeat_all() {
        Intent intent = new Intent(CTL_ACTION);
        intent.putExtra("control", 2);
        sendBroadcast(intent);
    }

    /**
     * 取消反复播放
     */
    public void repeat_none() {
        Intent intent = new Intent(CTL_ACTION);
        intent.putExtra("control", 3);
        sendBroadcast(intent);
    }

    /**
     * 获取music列表中的所有歌名
     *
     * @return 返回歌名
     */
    public List<String> initMusicList() {
        // Returns song titles in list order, or an empty list when no works are saved.
        List<String> list = new ArrayList<String>();
        if (worklist == null) {
            return list;
        }

        for (int i = 0; i < worklist.size(); i++) {
            list.add(worklist.get(i).getSong());
        }

        return list;
    }

    /**
     * 上一首
     */
    public void previous() {
        // Decrements first, then checks. Example: at index 0 it drops to -1, is restored to 0 and
        // shows "没有上一首了", and the service is not contacted.
        listPosition--;// 减一
        if (listPosition >= 0) {
            WorkShowBean work = worklist.get(listPosition);
            path = work.getFileurl();
            initDataView(work);

            // Reruns the pay check for the new work, then sends PRIVIOUS_MSG with the new index
            // and URL.
            onResume();
            Intent intent = new Intent();
            intent.setClass(PlayMusicActivity.this, PlayerService.class);
            intent.putExtra("listPosition", listPosition);
            intent.putExtra("url", path);
            intent.putExtra("MSG", BaoPengApplication.PRIVIOUS_MSG);
            startService(intent);
        } else {
            listPosition++;
            Toast.makeText(PlayMusicActivity.this, "没有上一首了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 下一首
     */
    public void next() {
        // With no list it only shows the toast.
        if (worklist != null) {
            listPosition++;
            // Example with three works: at index 2 it becomes 3, which is over size - 1 = 2, so it
            // is restored to 2 and shows "没有下一首了".
            if (listPosition <= worklist.size() - 1) {
                WorkShowBean work = worklist.get(listPosition);
                path = work.getFileurl();
                initDataView(work);

                onResume();

                Intent intent = new Intent();
                intent.setClass(PlayMusicActivity.this, PlayerService.class);
                intent.putExtra("listPosition", listPosition);
                intent.putExtra("url", path);
                intent.putExtra("MSG", BaoPengApplication.NEXT_MSG);
                startService(intent);
            } else {
                listPosition--;
                Toast.makeText(PlayMusicActivity.this, "没有下一首了", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(PlayMusicActivity.this, "没有下一首了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends PLAY_MSG with the given index and the current path, so path must already point to that
     * work.
     */
    public void play(int position) {
        Intent intent = new Intent();
        intent.setClass(PlayMusicActivity.this, PlayerService.class);
        intent.putExtra("listPosition", position);
        intent.putExtra("url", path);
        intent.putExtra("MSG", BaoPengApplication.PLAY_MSG);
        startService(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the loop flag and cancels the timer under the same lock as onBackPressed and
        // ChechkPayRun.
        synchronized (this) {
            isTrue = false;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        // Clears the static like view only if it belongs to this instance. A newer screen's view
        // is kept, and the static does not hold a destroyed activity.
        if (islike != null && islike.getContext() == this) {
            islike = null;
        }
        if (homeReceiver != null) {
            unregisterReceiver(homeReceiver);
        }
    }
    
    /**
     * progress keeps the last computed target in milliseconds and is used when the finger lifts.
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        int progress;
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Maps bar units to milliseconds. Example: max 100, bar at 50 and a 200000 ms track
            // give 100000. This also runs when the handler moves the bar.
            this.progress = progress * PlayerService.getDuration() / seekBar.getMax();
            int currentPosition = PlayerService.getCurrentPosition();
            int duration = PlayerService.getDuration();
            // Refreshes both time labels from the service's live values, not from the bar.
            text_duration.setText(Player.formatTime(duration));
            Intent intent = getIntent();
            String action = intent.getAction();
            texting.setText(Player.formatTime(currentPosition));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks once on release rather than on every change.
            PlayerService.mediaPlayer.seekTo(progress);
        }

    }

    /**
     * 创建指示器 滑动界面切换时指示器的更换
     */
    class GuidePageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int selected) {
            // Marks the selected dot and resets every other dot to unselected.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[selected].setBackgroundResource(R.drawable.player_choose);

                if (selected != i) {
                    imageViews[i].setBackgroundResource(R.drawable.player_notchoose);
                }
            }
        }

    }

    /**
     * 填充屏幕适配器，（滑动）
     */
    class GuidePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Always the three pages built in initView; they are reused, never re-inflated.
            return pageViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            // The page view itself is the key object, which isViewFromObject checks by identity.
            return pageViews.get(position);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Saves no state, so the pager starts on page 0 after re-creation.
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }
    }

    /**
     * Runs on the main thread and dispatches on arg1, not what. Sources: 0 from timer ticks, 4
     * from MusicThread, 5 and 1000 from ChechkPayRun.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 0:
                    int duration = PlayerService.getDuration();
                    int playPosition = PlayerService.getCurrentPosition();
                    // Updates only tracks shorter than 30 minutes (1,800,000 ms).
                    if (duration < (30 * 60 * 1000)) {
                        String time = Player.formatTime((long) playPosition);
                        texting.setText(time);
                        // Skipping zero avoids dividing by zero. The long cast keeps playPosition
                        // * 100 from overflowing. Example: 45000 of 180000 ms gives 25.
                        if (playPosition != 0 && duration != 0) {
                            long pos = ((long) playPosition * 100) / duration;
                            int progress = new Long(pos).intValue();
                            musicProgress.setProgress(progress);
                        }
                    }
                    break;
                case 1:
                    // musicStart 3 shows the stop icon and sets PlayerService.isPause to true; any
                    // other value shows the play icon and clears it.
                    if (BaoPengApplication.musicStart == 3) {
                        playBtn.setImageResource(R.drawable.player_stop);// 按钮
                        PlayerService.isPause = true;
                    } else {
                        playBtn.setImageResource(R.drawable.player_play);
                        PlayerService.isPause = false;
                    }
                    break;

                case 3:
                    // Blurs the application-wide bitmap with radius 90 and uses it as the
                    // background.
                    Bitmap bitmap = HttpUtil.fastblur(BaoPengApplication.bitmap, 90);
                    linear_music.setImageBitmap(bitmap);
                    break;
                case 4:
                    // Starts the service with the current path and the msg code this screen was
                    // opened with.
                    Intent intent = new Intent(PlayMusicActivity.this, PlayerService.class);
                    intent.putExtra("url", path);
                    intent.putExtra("MSG", msgs);
                    intent.putExtra("listPosition", "0");
                    startService(intent);
                    break;
                case 5:
                    // Pay-check result: status "1" shows the download row; any other status or a
                    // failed response hides it.
                    CheckPayRspBean rspBean = (CheckPayRspBean) msg.obj;
                    if (rspBean.isSuccess()) {
                        CheckPayRspBean.CheckBean bean = rspBean.getData();
                        if (!TextUtils.isEmpty(bean.getStatus())
                                && TextUtils.equals("1", bean.getStatus())) {
                            mDownRl.setVisibility(View.VISIBLE);
                            String countStr = bean.getSales();
                            try {
                                // Example: sales "1500" shows "999+" and "12" shows "12". Zero or
                                // negative leaves the old text, and a non-numeric value is shown
                                // raw.
                                int downCount = Integer.parseInt(countStr);
                                if (downCount > 999) {
                                    mDownCountTv.setText("999+");
                                } else if (downCount > 0) {
                                    mDownCountTv.setText(String.valueOf(downCount));
                                }
                            } catch (Exception e) {
                                mDownCountTv.setText(countStr);
                            }
                            // Stored for the download click: isPay blocks repeat purchases, and
                            // fileUrl goes to MusicPayActivity.
                            isPay = bean.getIsPay();
                            fileUrl = bean.getFileurl();
                        } else {
                            mDownRl.setVisibility(View.GONE);
                        }
                    } else {
                        mDownRl.setVisibility(View.GONE);
                        showErrorToast(rspBean.getMessage());
                    }
                    break;
                // arg1 1000 from a failed pay check lands here, hiding the download row and
                // showing a generic error.
                default:
                    mDownRl.setVisibility(View.GONE);
                    showErrorToast();
                    break;
            }
        }
    };

    class LooperThread extends Thread {
        @Override
        public void run() {
            // Posts a tick every second until isTrue is cleared; an interrupt is only logged and
            // the loop goes on.
            while (isTrue) {
                try {
                    Message msg = Message.obtain();
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 广播接收器
     */
    public class HomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Current time and duration are only stored in fields; the handler reads the service's
            // statics for display.
            if (action.equals(MUSIC_CURRENT)) {
                currentTime = intent.getIntExtra("currentTime", -1);
            } else if (action.equals(MUSIC_DURATION)) {
                duration = intent.getIntExtra("duration", -1);
            } else if (action.equals(UPDATE_ACTION)) {
                // The service's current index, or -1 when the extra is missing.
                listPosition = intent.getIntExtra("current", -1);

                // In sequential mode, an index of 0 is ignored and the screen stays as it is.
                if ((repeatState == isNoneRepeat) && listPosition == 0) {
                    return;
                }

                // Loads the reported work, redraws the screen and path, and reruns the pay check.
                WorkShowBean work = worklist.get(listPosition);
                path = work.getFileurl();
                initDataView(work);
                onResume();
            }
        }

    }

    class MusicThread extends Thread {
        /**
         * Only posts arg1 4, so the service start runs on the main thread through the handler.
         */
        public void run() {
            Message msg = Message.obtain();
            msg.arg1 = 4;
            handler.sendMessage(msg);
        }
    }

    /**
     * 喜欢线程
     */
    private class PraiseTopicRun implements Runnable {
        public PraiseTopicRun() {
        }

        public void run() {
            BaseResponse response = null;
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                // Sends the user id, the wid and the toggled iscollect value.
                params.put("userid", PlayMusicActivity.this.getUserID());
                params.put("wid", work.getWid());
                params.put("iscollect", iscollect);
                String result = HttpUtil.postMsg(HttpUtil.getData(params), "http://api.music-app.example/api/workshow/collect");
                response = JsonParse.getBaseResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A parsed response goes to MyHandlers as PROCESSING. When the call or parsing fails,
            // what 5 reaches its default branch and shows a generic error.
            if (response != null) {
                Message msg = handlers.obtainMessage(PROCESSING, response);
                handlers.sendMessage(msg);
            } else {
                handlers.sendEmptyMessage(5);
            }
        }
    }

    /**
     * Holds the activity weakly, so a late reply does not keep a destroyed screen alive.
     */
    private MyHandlers handlers = new MyHandlers(this);

    private static class MyHandlers extends Handler {
        private WeakReference<Context> reference;

        public MyHandlers(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the message if the activity has been collected.
            PlayMusicActivity activity = (PlayMusicActivity) reference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case PROCESSING:
                    BaseResponse to = (BaseResponse) msg.obj;
                    // On success the sent value becomes the work's state and is saved through the
                    // user bean manager. Example: sending "1" stores "1", then IsCollect("1")
                    // highlights the icon and sets iscollect to "0".
                    if (to.isSuccess()) {
                        activity.work.setIscollect(iscollect);
                        activity.getITopicApplication().getMyUserBeanManager().updateMisicInfo(activity.work);
                        IsCollect(iscollect);
                    }
                    break;
                default:
                    activity.showErrorToast();
                    break;
            }
        }
    }

    /**
     * 检查是否下载线程
     */
    private class ChechkPayRun implements Runnable {
        /**
         * The ids are copied at construction, so a track change while this runs does not alter the
         * request.
         */
        private String sid;
        private String wid;

        public ChechkPayRun(String sid, String wid) {
            this.sid = sid;
            this.wid = wid;
        }

        public void run() {
            CheckPayRspBean response = null;
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("userid", PlayMusicActivity.this.getUserID());
                // Only non-empty ids are added to the query.
                if (!TextUtils.isEmpty(sid)) {
                    params.put("sid", sid);
                }
                if (!TextUtils.isEmpty(wid)) {
                    params.put("wid", wid);
                }
                String result = HttpUtil.getMsg("http://api.music-app.example/api2/musicdownload/checkmusic?" + HttpUtil.getData(params));
                response = JsonParse.getCheckPayResponse(result);
                Log.e("response", response.toString() + "**");
            } catch (Exception e) {
                // A network or parse failure posts arg1 1000, the handler's error branch.
                Message msg = Message.obtain();
                msg.arg1 = 1000;
                handler.sendMessage(msg);
            }
            // Locks the activity like onBackPressed and onDestroy, so no tick is scheduled after
            // they clear isTrue.
            synchronized (PlayMusicActivity.this) {
                if (isTrue) {
                    if (timer == null) {
                        timer = new Timer();   // 定时执行
                    }
                    // 任务调度
                    TimerTask timer = new TimerTask() {
                        @Override
                        public void run() {
                            Message m = Message.obtain();
                            m.arg1 = 0;
                            handler.sendMessage(m);
                        }
                    };
                    PlayMusicActivity.this.timer.schedule(timer, 0, 1000);
                }
            }

            // A parsed result goes to handler case 5; a null one goes to the error branch.
            if (response != null) {
                Message msg = new Message();
                msg.obj = response;
                msg.arg1 = 5;
                handler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                msg.arg1 = 1000;
                handler.sendMessage(msg);
            }
        }
    }

}
