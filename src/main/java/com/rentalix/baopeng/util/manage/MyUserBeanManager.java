/*
 * Holds the signed-in user, company info and a cached list of work music entries. User JSON and
 * the user id are kept in SharedPreferences, company JSON also goes there, and the music list is
 * kept in ACache under "WORKJSON". checkUserInfo must run before the user getters return anything;
 * storeUserInfoAndNotity and clean write or wipe the user and then notify the registered
 * UserStateChangeListeners. The static mContext and aCache are set only by the constructor, so the
 * static music helpers depend on an instance having been built. Edits run on a background thread,
 * and their ModifyResponse returns through the Handler, which on success re-stores the user and
 * notifies listeners before calling the EditInfoListener.
 */
package com.rentalix.baopeng.util.manage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.rentalix.baopeng.BaoPengApplication;
import com.rentalix.baopeng.bean.Company;
import com.rentalix.baopeng.bean.CompanyInfoBean;
import com.rentalix.baopeng.bean.ListWorkMusicBean;
import com.rentalix.baopeng.bean.ModifyResponse;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.ui.my.ACache;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.JsonUtil;
import com.rentalix.baopeng.util.db.DBReq;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyUserBeanManager {

    /**
     * Static but assigned in the constructor, so each new instance replaces the context that the
     * static methods use.
     */
    private static BaoPengApplication mContext;

    private static ACache aCache;
    /**
     * In-memory copy of the cached music list. It is refreshed only by checkWorkMusicInfo, and
     * updateMisicInfo uses whatever was last loaded.
     */
    private ListWorkMusicBean workmusic;

    private CompanyInfoBean.Data.Company company;
    /**
     * Null until checkUserInfo or storeUserInfo runs, and again after clean.
     */
    private User instanceUser;

    private ArrayList<UserStateChangeListener> onUserStateChangeListenerList;

    /**
     * A single slot, not a list: each startEditInfoRun replaces it, so only the latest caller
     * hears the edit result.
     */
    private EditInfoListener onEditListener;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Code 1 is the edit result that EditInfoRun posts.
            switch (msg.what){
                case 1://修改返回数据
                ModifyResponse md = (ModifyResponse) msg.obj;
                if(md.isSuccess()){
                    md.getData();
                    // Stores the in-memory user object as it is, so a change persists only if it
                    // was already applied to that object.
                    storeUserInfo(instanceUser);
                    notityUserBeanChanged(instanceUser);

                    if(onEditListener != null){
                        onEditListener.onEditSuccess();
                    }
                }else{
                    if(onEditListener != null){
                        onEditListener.onEditFail(md.getMessage());
                    }
                }

                break;
            }
        }

    };

    public MyUserBeanManager(BaoPengApplication mApp){
        this.mContext = mApp;
        this.onUserStateChangeListenerList = new ArrayList<UserStateChangeListener>();
        this.aCache=ACache.get(mContext);
    }

    public User getInstance(){
        return instanceUser;
    }

    public String getUserId(){
        // Returns "" instead of null when no user is loaded, so callers can build request params
        // without a null check.
        return instanceUser == null ? "" : instanceUser.getUserid();
    }

    public String getMobile(){
        return instanceUser == null ? "" : instanceUser.getMobile();
    }

    //企业信息及音乐

    public void checkCompanyInfo(){
        // A missing entry reads as an empty string, which is passed to the JSON parser.
        SharedPreferences sp = mContext.getSharedPreferences("COMPANY", Context.MODE_PRIVATE);
        String compayjson=sp.getString("COMPANYJSON", "");
        company=JsonUtil.getObject(compayjson,CompanyInfoBean.Data.Company.class);
    }
    /**
     * Only delegates to storeCompanyInfo; no listener is called.
     */
    public void storeCompanyInfoAndNotity(CompanyInfoBean.Data.Company  company){
        storeCompanyInfo(company);
    }
    public void storeCompanyInfo(CompanyInfoBean.Data.Company  company) {
        SharedPreferences sp=mContext.getSharedPreferences("COMPANY",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putString("COMPANYJSON", JsonUtil.getJson(company));
        editor.commit();
    }
    /**
     * Static reader with a null default, parsed by JsonParse.getCompany into a different Company
     * type than the one storeCompanyInfo writes.
     */
    public static Company getCompanyInfo(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("COMPANY", Context.MODE_PRIVATE);
        String companyjson = sp.getString("COMPANYJSON", null);
        Company company = JsonParse.getCompany(companyjson);
        if(company==null){
            return null;
        }
        return company;
    }

    public void checkWorkMusicInfo(){
        // The cast assumes the entry was written as a ListWorkMusicBean, as storeMisicListInfo and
        // storeMisicInfo do.
        this.workmusic=(ListWorkMusicBean) aCache.getAsObject("WORKJSON");
    }
    public void storeWorkMusicInfoAndNotity(WorkShowBean music){
        storeMisicInfo(music);
    }
    /**
     * Reads through the static aCache, so an instance must already exist. Returns null when no
     * list bean is cached.
     */
    public static List<WorkShowBean> getWorkMusicInfo(Context mContext) {
        ListWorkMusicBean workMusicBean=(ListWorkMusicBean) aCache.getAsObject("WORKJSON");
        if(workMusicBean==null){
            return null;
        }else {
            return workMusicBean.getBean();
        }
    }
    /**
     * Replaces the whole cached list with a copy of musicList, and a null argument stores an empty
     * list.
     */
    public void storeMisicListInfo(List<WorkShowBean> musicList){
        checkWorkMusicInfo();
        List<WorkShowBean> list=new ArrayList<WorkShowBean>();
        ListWorkMusicBean workMusicBean=new ListWorkMusicBean();
        if(musicList!=null) {
            for (int i = 0; i < musicList.size(); i++) {
                list.add(i,musicList.get(i));
            }
        }
        workMusicBean.setBean(list);
        aCache.put("WORKJSON", workMusicBean);
    }




        /**
         * Moves an entry to the front without duplicates. Entries matching music by wid, or by sid
         * when music has no wid, are dropped, then music is inserted at index 0. Example: cached
         * [A(wid 3), B(wid 5)] plus C(wid 5) gives [C, A]. Entries whose compared id is null are
         * always kept.
         */
        public void storeMisicInfo(WorkShowBean music){
        checkWorkMusicInfo();
        List<WorkShowBean> list=new ArrayList<WorkShowBean>();
        ListWorkMusicBean workMusicBean=new ListWorkMusicBean();
        if(workmusic!=null) {
            List<WorkShowBean> workmisc=workmusic.getBean();
            if(workmisc!=null){
                for (int i = 0; i < workmisc.size(); i++) {
                    if(music.getWid()==null) {
                        if (workmisc.get(i).getSid() == null) {
                            list.add(workmisc.get(i));
                        } else {
                            if (!workmisc.get(i).getSid().equals(music.getSid())) {
                                list.add(workmisc.get(i));
                            }
                        }
                    }else{
                        if(workmisc.get(i).getWid()==null){
                            list.add(workmisc.get(i));
                        }else{
                            if(!workmisc.get(i).getWid().equals(music.getWid())){
                                list.add(workmisc.get(i));
                            }
                        }
                    }
                }
            }
            // Both branches put the new entry first, so the most recently stored item leads the
            // list.
            list.add(0,music);
        }else{
            list.add(0,music);
        }
        workMusicBean.setBean(list);
        aCache.put("WORKJSON", workMusicBean);
    }
    public static void remove(){
        aCache.remove("WORKJSON");
    }
    /**
     * Sets only iscollect on entries whose non-null wid equals music's wid. The list is changed in
     * place, so workmusic reflects the change too. Does nothing when workmusic is null.
     */
    public void updateMisicInfo(WorkShowBean music){
        if(workmusic!=null){
            ListWorkMusicBean workMusicBean=new ListWorkMusicBean();
            List<WorkShowBean> list=workmusic.getBean();
            for(int i=0;i<list.size();i++){
                if(list.get(i).getWid()!=null && list.get(i).getWid().equals(music.getWid())){
                    list.get(i).setIscollect(music.getIscollect());
                }
            }
            workMusicBean.setBean(list);
            aCache.put("WORKJSON", workMusicBean);
        }
    }

    /**
     * Also copies the user id into the separate USERID store, writing null when no user is stored.
     * Only when a user exists does it call DBReq.getInstence, whose return value is not used here.
     */
    public void checkUserInfo(){
        SharedPreferences sp = mContext.getSharedPreferences("USER", Context.MODE_PRIVATE);
        String userjson=sp.getString("USERJSON", "");
        instanceUser=JsonUtil.getObject(userjson,User.class);
        if(instanceUser==null){
            this.storeMineUserID(mContext,null);
        }else{
            this.storeMineUserID(mContext, instanceUser.getUserid());
            DBReq.getInstence(mContext);
        }
    }

    public void storeUserInfoAndNotity(User instanceUser){
        storeUserInfo(instanceUser);
        this.storeMineUserID(mContext, this.instanceUser.getUserid());
        notityUserBeanChanged(instanceUser);
    }

    /**
     * commit writes synchronously, so the JSON is on disk before listeners are notified.
     */
    public void storeUserInfo(User instanceUser) {
        this.instanceUser=instanceUser;
        SharedPreferences sp=mContext.getSharedPreferences("USER",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.putString("USERJSON",JsonUtil.getJson(instanceUser));
        editor.commit();
    }

    /**
     * Listeners run on the caller's thread, and a null user means sign-out, as sent by clean.
     */
    public void notityUserBeanChanged(User user) {

        for (UserStateChangeListener usl : onUserStateChangeListenerList){
            usl.onUserStateChanged(user);
        }
    }

    /**
     * Order: clear memory and preferences, clear the stored id, close the database, then notify
     * with null so listeners see a fully cleared state.
     */
    public void clean() {
        instanceUser = null;
        SharedPreferences sp = mContext.getSharedPreferences("USER",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.clear();
        editor.commit();
        storeMineUserID(mContext, null);
        if (DBReq.getInstence(mContext) != null){
            DBReq.getInstence(mContext).close();;
        }
        notityUserBeanChanged(null);
    }

    /**
     * Putting a null value removes the key in SharedPreferences, so getMineUserID then returns its
     * null default.
     */
    private static void storeMineUserID(Context mContext, String userId) {
        SharedPreferences sp = mContext.getSharedPreferences("USERID", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("USERID", userId);
        editor.commit();
    }
    public static String getMineUserID(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("USERID", Context.MODE_PRIVATE);
        String id=sp.getString("USERID", null);
        return id;
    }


    /**
     *
     * setComponentsName:采用反射为 User 对象的某一字段设置新的值 <br/>
     *
     * @param object 接收数据对象
     * @param fieldName 字段名称
     * @param fieldValue 字段新值
     * @return 成功或失败
     */
    private static boolean setComponentsName(Object object, String fieldName,String fieldValue){
        // The field is looked up on User only, so object must be a User. A missing field or a
        // wrong value type is logged and returns false.
        Field f;
        try {
            f = User.class.getDeclaredField(fieldName);
            //当字段被访问忽略
            f.setAccessible(true);
            //设置新的值
            f.set(object,fieldValue);
            //恢复访问检查
            f.setAccessible(false);
            return true;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 在后台线程中修改用户信息
     * @param modifyEvent 修改的字段
     * @param modifyNew 字段新值
     */
    public void startEditInfoRun(String modifyEvent, String modifyNew, final EditInfoListener onEditInfoListener){
        // The listener is set before the thread starts, so the handler reports this edit to it.
        this.onEditListener = onEditInfoListener;
        new Thread(new EditInfoRun(modifyEvent,modifyNew)).start();
    }

    public void addOnUserStateChangeListener(UserStateChangeListener listener){
        // Null and duplicate listeners are ignored.
        if(listener != null && !onUserStateChangeListenerList.contains(listener)){
            onUserStateChangeListenerList.add(listener);
        }
    }

    public void removeUserStateChangeListener(UserStateChangeListener listener){
        if(listener != null && onUserStateChangeListenerList.contains(listener)){
            onUserStateChangeListenerList.remove(listener);
        }
    }

    public EditInfoListener getOnEditListener() {
        return onEditListener;
    }

    public void setOnEditListener(EditInfoListener onEditListener) {
        this.onEditListener = onEditListener;
    }
    public interface UserStateChangeListener{
        void onUserStateChanged(User userBean);
    }

    public interface EditInfoListener{
        void onEditSuccess();
        void onEditFail(String message);
    }

    /**
     * Runs off the main thread. Its result goes back as message 1, so only the handler touches
     * instanceUser, preferences and listeners.
     */
    private class EditInfoRun implements Runnable {
        private String newContent;
        private String editEvent;

        public EditInfoRun(String modifyEvent, String modifyNew) {
            editEvent = modifyEvent;
            this.newContent = modifyNew;
        }

        @Override
        public void run() {
            try{
                HashMap<String,String> params=new HashMap<>();
                // When no user is loaded, this throws and is caught below, and the response is
                // still posted.
                params.put("userid",instanceUser.getUserid());
                params.put("event",editEvent);
                params.put("value", newContent);

            }catch(Exception e){
                e.printStackTrace();
            }

            ModifyResponse bpe = new ModifyResponse();
            bpe.setMessage("网络访问异常");
            Message msg = handler.obtainMessage(1, bpe);
            handler.sendMessage(msg);


        }
    }

}
