/*
 * Holds the launch screen until three steps have finished: the start and update check, a
 * background database step and the ad closing. initData starts the update check, from a cached
 * StartResult or a ServerUtil request, together with the database thread. Each path ends in
 * checkToMain with its own code, which sets one flag, and the view's startToMain runs once all
 * three flags are true. Only outside calls to checkToMain with WAIT_AD_CLOSE set the ad flag, and
 * netReqTimeOut lets the caller end a slow start request.
 */
package com.talmetor.english.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brinotia.base.callback.HttpCallback;
import com.brinotia.base.listener.UpdateListener;
import com.brinotia.base.config.AppConfig;
import com.brinotia.base.update.UpdateManager;
import com.brinotia.base.util.FileUtils;
import com.brinotia.base.util.TimeUtils;
import com.brinotia.base.util.download.DownloadUtils;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.FileDownloader;
import com.talmetor.english.MyApplication;
import com.talmetor.english.storage.CacheMsgManager;
import com.talmetor.english.store.AppConfigManager;
import com.talmetor.english.store.PrefKeys;
import com.talmetor.english.model.response.appconfig.StartResult;
import com.talmetor.english.model.response.appconfig.UpdateInfo;
import com.talmetor.english.presenter.base.BasePresenter;
import com.talmetor.english.presenter.interfaces.ILaunchView;
import com.talmetor.english.server.myrequst.ServerUtil;
import com.talmetor.english.server.json.GsonUtil;
import com.talmetor.english.tools.CommonUtil;

import retrofit2.Call;

public class LaunchPresenter extends BasePresenter<ILaunchView> {

    public static final int WAIT_CHECK_UPDATE = 101;//等待检查更新
    public static final int WAIT_CHECK_INITDB = 102;//等待初始化数据库
    public static final int WAIT_AD_CLOSE = 104;//等待广告关闭

    /**
     * Flags are set but never cleared, so any checkToMain call made after all three are true calls
     * startToMain again.
     */
    public boolean isUpdateOK = false;
    public boolean isInitDbOk = false;
    public boolean isAdClose = false;
    public Activity activity;
    /**
     * Set once a cached, fetched or failed start result reaches readyUpdate; netReqTimeOut checks
     * it so that a late timeout does not mark the update step again.
     */
    private boolean isUpdateRequestOver = false;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the presenter; it handles only WAIT_CHECK_INITDB, which carries the database
     * thread's result back to that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WAIT_CHECK_INITDB:
                    checkToMain(msg.what);
                    break;
            }
        }
    };

    public LaunchPresenter(Activity activity) {
        this.activity = activity;
    }

    public void initData(Activity activity) {
        requestStart();
        initDbFile();
        // The first-use time is kept both in preferences and in CacheMsgManager and is written to
        // both only when neither holds a positive value, so a value that survives in one store is
        // kept.
        Long firstUseTime = PrefKeys.getPref(MyApplication.getAppContext(), "key_firstuse_time", Long.class, 0l);
        Long cacheFirstUseTime = CacheMsgManager.getInstance(MyApplication.getAppContext()).getLong("key_firstuse_time", 0l);
        if (firstUseTime <= 0 && cacheFirstUseTime <= 0) {//保存首次使用时间
            Long newFirstUseTime = System.currentTimeMillis();
            PrefKeys.putPref(MyApplication.getAppContext(), "key_firstuse_time", newFirstUseTime);
            CacheMsgManager.getInstance(MyApplication.getAppContext()).saveLong("key_firstuse_time", newFirstUseTime);
        }
    }

    public void checkToMain(int what) {
        if (what == WAIT_CHECK_UPDATE)
            isUpdateOK = true;
        else if (what == WAIT_CHECK_INITDB)
            isInitDbOk = true;
        else if (what == WAIT_AD_CLOSE)
            isAdClose = true;
        if (isUpdateOK && isInitDbOk && isAdClose) {
            if (getmView() != null) {
                getmView().startToMain();
            }
        }
    }

    /**
     * Marks the update step done only if readyUpdate has not run yet, then cancels the start call;
     * callStart stays null when a cached result was reused.
     */
    public void netReqTimeOut() {
        if (!isUpdateRequestOver)
            checkToMain(WAIT_CHECK_UPDATE);
        if (callStart != null)
            callStart.cancel();
    }

    public void initDbFile() {
        new Thread() {
            public void run() {
                checkAndMoveDbFile();
                // Sent after checkAndMoveDbFile returns, so the database flag is set on the
                // handler's thread rather than on this worker thread.
                handler.sendEmptyMessage(WAIT_CHECK_INITDB);
            }
        }.start();
    }

    private void checkAndMoveDbFile() {

    }

    private Call callStart;

    public void requestStart() {
        try {
            // With negative hours, the cached result is reused when TimeUtils.isValidToday is true
            // and the content is non-empty. With positive hours, it is reused until
            // CommonUtil.isTimeOut reports that the hours have passed. Zero always requests. A
            // parse failure falls through to the request.
            long lastReqTime = Long.valueOf(PrefKeys.getPref(activity, "file_startdata", "key_last_getupdate_time", String.class, "0"));
            String lastReqContent = PrefKeys.getPref(activity, "file_startdata", "key_last_getupdate_content", String.class, "");
            StartResult startResult = GsonUtil.fromJson(lastReqContent, new TypeToken<StartResult>() {
            }.getType());
            if (startResult != null) {
                AppConfigManager.getInstance().setStartResult(startResult);
                // Kept so that onFailed can fall back to this cached result when the network
                // request fails.
                curUpdateResult = startResult;
                int hours = startResult.getExtraProperty().startReLoadHours;
                if (hours < 0) {//未配置时长
                    if (TimeUtils.isValidToday(lastReqTime) && !TextUtils.isEmpty(lastReqContent)) {
                        readyUpdate(startResult);
                        return;
                    }
                } else if (hours > 0) {//有要求，按照要求来
                    if (!CommonUtil.isTimeOut(lastReqTime, hours)) {
                        readyUpdate(startResult);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callStart = ServerUtil.getStart(activity, new HttpCallback<StartResult>() {
            @Override
            public void onSuccess(StartResult result) {
                if (result != null) {
                    // Only a non-null result is cached along with its time; a null result still
                    // reaches readyUpdate, which then marks the update step done.
                    PrefKeys.putPref(activity, "file_startdata", "key_last_getupdate_time", "" + System.currentTimeMillis());
                    PrefKeys.putPref(activity, "file_startdata", "key_last_getupdate_content", GsonUtil.toJson(result));
                }
                readyUpdate(result);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // The update step is marked done first, and the cached result, if there is one,
                // still goes to readyUpdate, which may offer an update from it.
                checkToMain(WAIT_CHECK_UPDATE);
                readyUpdate(curUpdateResult);
            }
        });
    }

    private StartResult curUpdateResult;

    public StartResult getCurUpdateResult() {
        return curUpdateResult;
    }

    private void readyUpdate(StartResult result) {
        // Setting this first stops netReqTimeOut from marking the update step a second time.
        isUpdateRequestOver = true;
        this.curUpdateResult = result;
        AppConfigManager.getInstance().setStartResult(result);
        if (result == null) {
            checkToMain(WAIT_CHECK_UPDATE);
        } else {
            beginUpdate(activity, result.getUpdateInfo());
        }
    }

    private void beginUpdate(Activity activity, final UpdateInfo updateInfo) {
        DownloadUtils.init();
        // When an update is offered, the flag is set only when the update ends or a non-forced
        // update is cancelled; cancelling a forced update finishes the activity, so that path
        // never reaches startToMain.
        if (updateInfo != null && updateInfo.isUpdate()) {
            UpdateManager.getInstance().checkUpdate(activity, updateInfo.version, updateInfo.force, updateInfo.url, updateInfo.content, new UpdateListener() {
                @Override
                public void updateOver() {
                    checkToMain(WAIT_CHECK_UPDATE);
                }

                @Override
                public void updateCancel(boolean isForceUpdate) {
                    if (updateInfo.force) {
                        activity.finish();
                    } else {
                        checkToMain(WAIT_CHECK_UPDATE);
                    }
                }
            });
        } else {
            // With no update to install, leftover FileDownloader task data and the AppConfig cache
            // directory are cleared before the update step is marked done.
            FileDownloader.getImpl().clearAllTaskData();
            FileUtils.clearDirectory(AppConfig.cacheDir);
            checkToMain(WAIT_CHECK_UPDATE);
        }
    }

}
