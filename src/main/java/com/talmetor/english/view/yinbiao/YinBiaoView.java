/*
 * Builds the phonetic-symbol home screen: a four-entry top menu and five grids for long, short and
 * double vowels and voiceless and voiced consonants, each fed by a parallel pair of symbol and
 * two-digit ID arrays. A tap on a symbol finds its spelling list from the group number and the
 * position within the group. If the symbol's zip is already on disk, it unzips the zip when needed
 * and opens the detail screen. Otherwise a background thread probes the zip's size and posts to a
 * handler, which shows a download confirmation. Accepting starts a download whose progress and
 * outcome are written into the DownloadDialog through updateDownloadState, and the menu entries
 * open other lesson screens with fixed extras.
 */
package com.talmetor.english.view.yinbiao;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.brinotia.base.inject.ViewId;
import com.brinotia.base.inject.ViewInjector;
import com.brinotia.base.util.ErrorReporter;
import com.brinotia.base.util.FileUtils;
import com.brinotia.base.util.Logger;
import com.brinotia.base.util.NumberUtils;
import com.brinotia.base.util.download.DownloadUtils;
import com.brinotia.base.util.net.NetworkUtils;
import com.brinotia.base.util.zip.ZipUtils;
import com.brinotia.base.view.dialog.DialogHolder;
import com.geek.thread.BackgroundExecutor;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.talmetor.english.MyApplication;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.activity.yinbiao.ExamExplainUnitActivity;
import com.talmetor.english.activity.yinbiao.GroupZiMuActivity;
import com.talmetor.english.activity.yinbiao.UnitDuiBiActivity;
import com.talmetor.english.activity.yinbiao.UnitVideoActivity;
import com.talmetor.english.activity.yinbiao.YinBiaoDetailActivity;
import com.talmetor.english.adapter.yinbiao.TitleMenuAdapter;
import com.talmetor.english.adapter.yinbiao.YinBiaoAdapter;
import com.talmetor.english.model.yinbiao.YinBiaoDownloadInfo;
import com.talmetor.english.server.ApiRequester;
import com.talmetor.english.server.ApiUrls;
import com.talmetor.english.server.ConnectionProbe;
import com.talmetor.english.tools.LocalFileChecks;
import com.talmetor.english.tools.StoragePaths;
import com.talmetor.english.view.dialog.DownloadDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 音标主页面
 */
public class YinBiaoView extends RelativeLayout {
    /**
     * Prefixes every debug log line written by this view, including those from the download
     * callbacks.
     */
    private static final String TAG = YinBiaoView.class.getSimpleName();
    /**显示下载确认**/
    private static final int MSG_SHOW_DOWNLOAD = 0x101;
    /**隐藏对话框**/
    private static final int MSG_DISMISS_DIALOG = 0x102;
    /**下载状态：准备下载*/
    private static final int STATE_PREPARING = -1;
    /**下载状态：暂停*/
    private static final int STATE_PAUSED = -2;
    /**下载状态：下载异常*/
    private static final int STATE_ERROR = -3;
    /**下载状态：未下载*/
    private static final int STATE_NOT_DOWNLOADED = 0;
    /**下载状态：下载完成*/
    private static final int PROGRESS_COMPLETE = 100;

    /**
     * Each grid field is filled by ViewInjector.bindView from the id in its annotation, so all six
     * are null until inflateLayout has run.
     */
    @ViewId(id = R.id.main_grid_view_top_menu)
    GridView topMenuGrid;
    @ViewId(id = R.id.main_grid_view_yuanyin_chang)
    GridView longVowelGrid;
    @ViewId(id = R.id.main_grid_view_yuanyin_duan)
    GridView shortVowelGrid;
    @ViewId(id = R.id.main_grid_view_yuanyin_shuang)
    GridView diphthongGrid;
    @ViewId(id = R.id.main_grid_view_fuyin_qing)
    GridView voicelessConsonantGrid;
    @ViewId(id = R.id.main_grid_view_fuyin_zhuo)
    GridView voicedConsonantGrid;

    /**
     * The hosting activity, used as the context for inflation, adapters, intents and network
     * checks, and as the owner of the loading dialog.
     */
    private AppBaseActivity activity;
    /**
     * Labels handed to the top menu adapter; the menu listener switches on the position alone, and
     * its cases 0 to 3 are written in this order.
     */
    private String[] menuTitles = new String[]{
            "基础知识", "字母发音", "音标对比", "精品课程"
    };

    /** 长元音音标的显示，例如“iː” **/
    private String[] longVowelSymbols = new String[]{
            "i\u02d0", "\u025c\u02d0", "\u0251\u02d0", "\u0254\u02d0",
            "u\u02d0"
    };
    /** 长元音音标的ID **/
    private String[] longVowelIds = new String[]{
            "01", "02", "03", "04",
            "05"
    };
    /** 短元音音标的显示，例如“ɪ” **/
    private String[] shortVowelSymbols = new String[]{
            "\u026a", "e", "\u00e6",
            "\u0259", "\u028c", "\u0252", "\u028a"
    };
    /** 短元音音标的ID **/
    private String[] shortVowelIds = new String[]{
            "06", "07", "08",
            "09", "10", "11", "12"
    };
    /** 双元音音标的显示，例如“eɪ” **/
    private String[] diphthongSymbols = new String[]{
            "e\u026a", "a\u026a", "\u0254\u026a", "\u0259\u028a",
            "a\u028a", "\u026a\u0259", "e\u0259", "\u028a\u0259"
    };
    /** 双元音音标的ID **/
    private String[] diphthongIds = new String[]{
            "13", "14", "15", "16",
            "17", "18", "19", "20"
    };
    /** 清辅音音标的显示，例如“p” **/
    private String[] voicelessConsonantSymbols = new String[]{
            "p", "t", "k", "f", "s",
            "\u0283", "\u03b8", "h", "t\u0283", "ts", "tr"
    };
    /** 清辅音音标的ID **/
    private String[] voicelessConsonantIds = new String[]{
            "21", "22", "23", "24", "25",
            "26", "27", "28", "29", "30", "31"
    };
    /** 浊辅音音标的显示，例如“b” **/
    private String[] voicedConsonantSymbols = new String[]{
            "b", "d", "\u0261", "v", "z", "\u0292",
            "\u00f0", "r", "d\u0292", "dz", "dr", "m",
            "n", "\u014b", "l", "w", "j"
    };
    /** 浊辅音音标的ID **/
    private String[] voicedConsonantIds = new String[]{
            "32", "33", "34", "35", "36",
            "37", "38", "39", "40", "41",
            "42", "43", "44", "45", "46",
            "47", "48"
    };
    // ------------------------------元音音标拼写------------------------------
    /**元音各分组的音标数量**/
    private int[] vowelGroupSizes = new int[]{5, 7, 8};
    /**元音拼写数据**/
    private String[][] vowelSpellings = new String[20][];{
    /** 长元音： e、ee、ea、ei、ie、i、eo**/
        vowelSpellings[0] = new String[]{"e", "ee", "ea", "ei", "ie", "i", "eo"};

    /** 长元音：er,ear,ir,ur.or **/
        vowelSpellings[1] = new String[]{"er", "ear", "ir", "ur", "or"};

    /** 长元音：a,ar,au,ear,er,al **/
        vowelSpellings[2] = new String[]{"a", "ar", "au", "ear", "er", "al"};

    /** 长元音：a,al,ar,aw,au,or,ough,our,ore **/
        vowelSpellings[3] = new String[]{"a", "al", "ar", "aw", "au", "or", "ough", "our", "ore"};

    /** 长元音：o,oo,ou,u,oe,ui,ew **/
        vowelSpellings[4] = new String[]{"o", "oo", "ou", "u", "oe", "ui", "ew"};

    /** 短元音：i,a,u,e,y,ui **/
        vowelSpellings[5] = new String[]{"i", "a", "u", "e", "y", "ui"};

    /** 短元音：e,ea,a **/
        vowelSpellings[6] = new String[]{"e", "ea", "a"};

    /** 短元音：a **/
        vowelSpellings[7] = new String[]{"a"};

    /** 短元音：a,o,u,ar.er,or,ur, ou **/
        vowelSpellings[8] = new String[]{"a", "o", "u", "ar", "er", "or", "ur", "ou"};

    /** 短元音：o,u,ou,oo **/
        vowelSpellings[9] = new String[]{"o", "u", "ou", "oo"};

    /** 短元音：o,a,ow **/
        vowelSpellings[10] = new String[]{"o", "a", "ow"};

    /** 短元音：o,oo,oul,u **/
        vowelSpellings[11] = new String[]{"o", "oo", "oul", "u"};

    /** 双元音：a,ai,ay,ei,ey **/
        vowelSpellings[12] = new String[]{"a", "ai", "ay", "ei", "ey"};

    /** 双元音：i,y,uy **/
        vowelSpellings[13] = new String[]{"i", "y", "uy"};

    /** 双元音：oi,oy **/
        vowelSpellings[14] = new String[]{"oi", "oy"};

    /** 双元音：o,oa, oe, ow, ou **/
        vowelSpellings[15] = new String[]{"o", "oa", "oe", "ow", "ou"};

    /** 双元音：ou, ow **/
        vowelSpellings[16] = new String[]{"ou", "ow"};

    /** 双元音：ea,ear,eer,ere **/
        vowelSpellings[17] = new String[]{"ea", "ear", "eer", "ere"};

    /** 双元音：air, are, ear,ere,eir **/
        vowelSpellings[18] = new String[]{"air", "are", "ear", "ere", "eir"};

    /** 双元音：oor, our, ure **/
        vowelSpellings[19] = new String[]{"oor", "our", "ure"};
    }

    // ---------------------------辅音音标拼写------------------------------------
    /** 辅音各分组的音标数量 **/
    private int[] consonantGroupSizes = new int[]{11, 17};
    /** 辅音拼写数据 **/
    private String[][] consonantSpellings = new String[28][];{
    /** 清辅音：p- , -p, -p- **/
        consonantSpellings[0] = new String[]{"p-", "-p", "-p-"};

    /** 清辅音:  t- , -t, -t–, -ed **/
        consonantSpellings[1] = new String[]{"t-", "-t", "-t-", "-ed"};

    /** 清辅音: k–, -k, c–, ch, ck, qu **/
        consonantSpellings[2] = new String[]{"k-", "-k", "c-", "ch", "ck", "qu"};

    /** 清辅音：f- ,-f, ff, ph, gh **/
        consonantSpellings[3] = new String[]{"f-", "-f", "ff", "ph", "gh"};

    /** 清辅音： s–, -ss, -s, -s–, c  **/
        consonantSpellings[4] = new String[]{"s-", "-ss", "-s", "-s-", "c"};

    /** 清辅音：sh, s , -ss– ,-sc-,-c-,-t-,sch-, ch **/
        consonantSpellings[5] = new String[]{"sh", "s", "-ss-", "-sc-", "-c-", "-t-", "sch-", "ch"};

    /** 清辅音： th–, -th, -th– **/
        consonantSpellings[6] = new String[]{"th-", "-th", "-th-"};

    /** 清辅音：  h–,wh–,-h– **/
        consonantSpellings[7] = new String[]{"h-", "wh-", "-h-"};

    /** 清辅音：  ch–, -ch, tch, -t–   **/
        consonantSpellings[8] = new String[]{"ch-", "-ch", "tch", "-t-"};

    /** 清辅音：  -ts  **/
        consonantSpellings[9] = new String[]{"-ts"};

    /** 清辅音：  tr  **/
        consonantSpellings[10] = new String[]{"tr"};

    /** 浊辅音： b— , -b, -b– **/
        consonantSpellings[11] = new String[]{"b-", "-b", "-b-"};

    /** 浊辅音： d–,-d,-d– , -ed **/
        consonantSpellings[12] = new String[]{"d-", "-d", "-d-", "-ed"};

    /** 浊辅音：   g–,-g,-g– **/
        consonantSpellings[13] = new String[]{"g-", "-g", "-g-"};

    /** 浊辅音： v–,-v,f **/
        consonantSpellings[14] = new String[]{"v-", "-v", "f"};

    /** 浊辅音： z,s,-s , -ss– **/
        consonantSpellings[15] = new String[]{"z", "s", "-s", "-ss-"};

    /** 浊辅音： - s–,-z– , -si–,g **/
        consonantSpellings[16] = new String[]{"-s-", "-z-", "-si-", "g"};

    /** 浊辅音： th–,-th,-th– **/
        consonantSpellings[17] = new String[]{"th-", "-th", "-th-"};

    /** 浊辅音： r, -rr–, rh–, wr– **/
        consonantSpellings[18] = new String[]{"r", "-rr-", "rh-", "wr-"};

    /** 浊辅音：j,g,dg,d  **/
        consonantSpellings[19] = new String[]{"j", "g", "dg", "d"};

    /** 浊辅音：  -ds  **/
        consonantSpellings[20] = new String[]{"-ds"};

    /** 浊辅音：  dr  **/
        consonantSpellings[21] = new String[]{"dr"};

    /** 浊辅音： m–, -m, -m– **/
        consonantSpellings[22] = new String[]{"m-", "-m", "-m-"};

    /** 浊辅音： n–,-n,-n– **/
        consonantSpellings[23] = new String[]{"n-", "-n", "-n-"};

    /** 浊辅音： -ng, n **/
        consonantSpellings[24] = new String[]{"-ng", "n"};

    /** 浊辅音： l–, -l, -l– **/
        consonantSpellings[25] = new String[]{"l-", "-l", "-l-"};

    /** 浊辅音： w, wh, -u– **/
        consonantSpellings[26] = new String[]{"w", "wh", "-u-"};

    /** 浊辅音： y–, i **/
        consonantSpellings[27] = new String[]{"y-", "i"};
    }

    // -------------------------- 音标对比 ------------------------
    /** 对比音标的显示 **/
    private String[] minimalPairWords = new String[]{
            "i\u02d0_\u026a", "\u026a_e", "e_\u00e6", "\u00e6_\u0251\u02d0", "\u0252_\u0254\u02d0",
            "\u028a_u\u02d0", "\u00e6_\u028c", "\u0251\u02d0_\u028c", "\u025c\u02d0_\u0259", "e_e\u026a", "\u0251\u02d0_a\u026a",
            "\u0259\u028a_a\u028a", "\u0259\u028a_\u0254\u02d0", "p_b", "t_d", "k_g",
            "f_v", "s_z", "\u03b8_\u00f0", "s_\u03b8",
            "m_n", "n_\u014b", "l_n", "l_r", "w_v"
    };
    /** 对比音标对应的ID **/
    private String[] minimalPairData = new String[]{
            "01_06", "06_07", "07_08", "08_03", "11_04",
            "12_05", "08_10", "03_10", "02_09", "07_13", "03_14",
            "16_17", "16_04",
            "21_32", "22_33", "23_34", "24_35", "25_36", "27_38", "25_27",
            "43_44", "44_45", "46_44", "46_39", "47_35"
    };
    /** 顶部菜单适配器 **/
    private TitleMenuAdapter titleMenuAdapter;
    /** 长元音适配器 **/
    private YinBiaoAdapter longVowelAdapter;
    /** 短元音适配器 **/
    private YinBiaoAdapter shortVowelAdapter;
    /** 双元音适配器 **/
    private YinBiaoAdapter diphthongAdapter;
    /** 清辅音适配器 **/
    private YinBiaoAdapter voicelessConsonantAdapter;
    /** 浊辅音适配器 **/
    private YinBiaoAdapter voicedConsonantAdapter;
    /** 处理异步任务 **/
    private MessageHandler messageHandler = new MessageHandler();
    /**下载任务**/
    private List<BaseDownloadTask> downloadTasks;

    /**
     * Takes an AppBaseActivity rather than a plain Context because the view later calls that
     * class's showLoadingDialog and dismissDialog.
     */
    public YinBiaoView(AppBaseActivity context) {
        super(context);
        this.activity = context;
        // Inflation has to come first, because it binds the grid fields that initAdapters
        // dereferences.
        inflateLayout();
        initAdapters();
    }

    private void inflateLayout() {
        // 绑定控件
        View view = LayoutInflater.from(activity).inflate(R.layout.act_yinbiao_ying, this, true);
        // With attachToRoot true, the layout is added as this view's child and the returned view
        // is this view, so the bindings are looked up in this view's own tree.
        ViewInjector.bindView(this, view);
    }

    /**
     * Wires one adapter to each grid; every symbol adapter shares itemClickListener and is given a
     * group number from 0 to 4, matching onItemClick, which treats numbers below 3 as vowels and
     * the rest as consonants.
     */
    private void initAdapters() {
        // 基础知识、字母发音、音标对比、精品课程导航菜单
        titleMenuAdapter = new TitleMenuAdapter(activity, menuTitles);
        // Menu taps go to menuClickListener, which launches the lesson screens.
        titleMenuAdapter.setListener(menuClickListener);
        topMenuGrid.setAdapter(titleMenuAdapter);
        // 去掉点击效果
        topMenuGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Symbols and IDs are parallel arrays: entry i of the symbol array is shown for entry i of
        // the ID array, so both must keep the same length and order, and the ID is what names the
        // zip and its extracted folder.
        longVowelAdapter = new YinBiaoAdapter(activity, longVowelSymbols, longVowelIds, 0);
        longVowelAdapter.setListener(itemClickListener);
        // 长元音Grid
        longVowelGrid.setAdapter(longVowelAdapter);
        // 去掉点击效果
        longVowelGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Short vowels are group 1; their 7 entries come after the 5 long ones in the spelling
        // table, which is why vowelGroupSizes begins {5, 7}.
        shortVowelAdapter = new YinBiaoAdapter(activity, shortVowelSymbols, shortVowelIds, 1);
        shortVowelAdapter.setListener(itemClickListener);
        // 短元音Grid
        shortVowelGrid.setAdapter(shortVowelAdapter);
        // 去掉点击效果
        shortVowelGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        diphthongAdapter = new YinBiaoAdapter(activity, diphthongSymbols, diphthongIds, 2);
        diphthongAdapter.setListener(itemClickListener);
        // 双元音Grid
        diphthongGrid.setAdapter(diphthongAdapter);
        // 去掉点击效果
        diphthongGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        voicelessConsonantAdapter = new YinBiaoAdapter(activity, voicelessConsonantSymbols, voicelessConsonantIds, 3);
        voicelessConsonantAdapter.setListener(itemClickListener);
        // 清辅音Grid
        voicelessConsonantGrid.setAdapter(voicelessConsonantAdapter);
        // 去掉点击效果
        voicelessConsonantGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The voiced group's 17 entries follow the 11 voiceless ones, giving the 28 consonant
        // spelling rows; consonantGroupSizes {11, 17} must track these array lengths.
        voicedConsonantAdapter = new YinBiaoAdapter(activity, voicedConsonantSymbols, voicedConsonantIds, 4);
        voicedConsonantAdapter.setListener(itemClickListener);
        // 浊辅音Grid
        voicedConsonantGrid.setAdapter(voicedConsonantAdapter);
        // 去掉点击效果
        voicedConsonantGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 音标GridView的item点击事件.
     *
     * @param position 音标分组（元音、辅音的二级分组）
     * @param subPosition 分组内的位置
     * @param show 显示的音标
     * @param data 音标ID
     */
    private void onItemClick(int position, int subPosition, String show, String data) {
        /**
         * 各自的位置分组，其中元音 ：position <=2，辅音：position>2
         */
        // 单词组
        String[] wordGroup;
        // 元音的查找下标
        if (position < 3) {
            // 元音分组下标起点
            int index = 0;
            // Adds the sizes of the earlier vowel groups to find where this group starts in the
            // flat 20-row spelling table. Example: group 1, subPosition 2 gives 5 + 2 = 7, the row
            // {"a"} for æ, ID 08.
            for (int i = 0; i < position; i++) {
                // 索引到第几组的下标起点
                index += vowelGroupSizes[i];
            }
            // 根据位置从分组中取拼写
            wordGroup = vowelSpellings[index + subPosition];
        } else {// 辅音的查找下标
            // 辅音分组下标起点
            int index = 0;
            // Does the same offset walk over consonantGroupSizes after skipping the three vowel
            // groups. Example: group 4, subPosition 0 skips the 11 voiceless rows and reads row
            // 11, {"b-", "-b", "-b-"}, for b, ID 32.
            for (int i = 0; i < position - 3; i++) {
                // 索引到第几组的下标起点
                index += consonantGroupSizes[i];
            }
            // 根据位置从二级分组中取拼写
            wordGroup = consonantSpellings[index + subPosition];
        }
        // 先判断zip资源是否存在，存在则直接跳转，否则提示下载
        if (LocalFileChecks.hasYingZip(data)) {
            // filePath is the downloaded zip, and datafile is the folder named by the ID inside
            // the phonetics directory; that folder's presence is what tells this code that the zip
            // has already been unpacked.
            String filePath = StoragePaths.getYingZipPath(MyApplication.getAppContext(), data);
            File datafile = new File(StoragePaths.getYinBiaoPath(activity), data);
            // Unzips only when the extracted folder for this ID is missing. A failed unzip deletes
            // the zip and the partial folder, so the next tap downloads again, and the detail
            // screen is not opened.
            if (!datafile.exists()) {
                try {
                    // Extracts into the phonetics directory itself, so the existence check above
                    // only holds when the archive contains a top-level folder named by the ID.
                    ZipUtils.unzip(filePath, StoragePaths.getYinBiaoPath(activity), false);
                } catch (Exception e) {
                    e.printStackTrace();
                    FileUtils.deleteFile(filePath);
                    FileUtils.deleteFile(datafile.getAbsolutePath());
                    // Redraws all five grids after the zip and folder are removed, then returns
                    // without opening the detail screen.
                    notifyAdapters();
                    return;
                }
            }
            // These three keys carry the spelling list, the displayed symbol and the ID to the
            // detail screen.
            Bundle b = new Bundle();
            b.putStringArray("wordzu", wordGroup);
            b.putString("yinbiao_show", show);
            b.putString("yinbiao_data", data);
            Intent intent = new Intent(activity, YinBiaoDetailActivity.class);
            intent.putExtras(b);
            activity.startActivity(intent);
        } else {
            // The loading dialog stays up while the size probe runs; the handler dismisses it
            // right after the confirmation is shown.
            activity.showLoadingDialog();
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on a background thread because it opens a network connection. The URL
                    // is the resource directory, then the ID, then .zip, so ID 08 gives a URL
                    // ending in 08.zip.
                    YinBiaoDownloadInfo yinBiaoDownloadInfo = new YinBiaoDownloadInfo(data);
                    final String downloadUrl = ApiUrls.YING_RESOURCE_DIR + data + ".zip";
                    yinBiaoDownloadInfo.setDownloadUrl(downloadUrl);
                    // 获取下载文件大小
                    final HttpURLConnection conn = ConnectionProbe.openConnectionWithTimeout(downloadUrl, 1000);
                    if (conn != null) {
                        yinBiaoDownloadInfo.setResLength(conn.getContentLength());
                    }
                    Logger.debug(TAG + " doOnYinBiaoItemClick yinBiaoDownloadInfo=" + yinBiaoDownloadInfo);
                    // The confirmation has to be shown on the handler's thread, so the info object
                    // travels as msg.obj rather than being used here.
                    final Message msg = messageHandler.obtainMessage(MSG_SHOW_DOWNLOAD);
                    msg.obj = yinBiaoDownloadInfo;
                    messageHandler.sendMessage(msg);
                    // Disconnects only after the message is posted, so a slow disconnect does not
                    // delay the confirmation.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            });
        }
    }

    /**
     * 资源下载提醒
     */
    private void showDownloadConfirm(final YinBiaoDownloadInfo info) {
        // The size in MB is bytes / 1024 / 1024; for example 3,145,728 bytes gives 3.0 before
        // two-decimal formatting, while -1 or 0 leaves sizeTip empty.
        String sizeTip = "";
        // Mb 资源大小
        float resLength = (float) info.getResLength() / 1024 / 1024;
        if (resLength > 0) {
            sizeTip = "音标课件大小为：" + NumberUtils.formatTwoDecimals(resLength) + "MB。\n";
        }
        String netTip;
        // The Wi-Fi state is read once, when the dialog is built, and is not checked again when
        // the download starts.
        if (NetworkUtils.isWifi(activity)) {
            netTip = "当前为wifi网络，可放心下载。";
        } else {
            netTip = "请留意手机流量";
        }
        netTip = sizeTip + netTip;
        // DownloadDialog is obtained through getInstance, so a dialog that is still showing from
        // an earlier tap is dismissed before being shown again.
        final DownloadDialog dialog = DownloadDialog.getInstance();
        if (dialog.dialog != null && dialog.dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show(activity, new DownloadDialog.DownloadActionListener() {
            @Override
            public void onSubmit(DialogHolder holder) {
                // Accepting starts the download, and from then on its progress and outcome arrive
                // through updateDownloadState.
                startDownload(info);
            }

            @Override
            public void onCancel(DialogHolder holder) {
                // Cancel only closes the dialog and starts nothing; a null holder or a null inner
                // dialog is ignored.
                if (holder == null || holder.dialog == null) {
                    return;
                }
                holder.dialog.dismiss();
            }
        });
        // Sets the message and the two button labels after show. The first argument, -100, lies
        // outside both the 0 to 100 range and the negative state codes used by
        // updateDownloadState.
        DownloadDialog.getInstance().update(-100, netTip, "下载", "返回");
    }

    /**
     * 开始下载
     *
     * @param info 下载音标信息，包含了具体的下载地址等
     */
    public void startDownload(final YinBiaoDownloadInfo info) {
        // 下载参数
        String desPath = StoragePaths.getYingZipPath(activity, info.getData());
        // 创建目录
        File path = new File(desPath);
        // Creates the zip's parent directory first so the downloader has a place to write; the
        // result of mkdirs is not checked.
        if (!path.getParentFile().exists()) {
            //noinspection ResultOfMethodCallIgnored
            path.getParentFile().mkdirs();
        }
        // The downloader takes parallel lists of URLs and destination paths. Here each list holds
        // one entry, so completion is reached after a single finished task.
        final List<String> urlList = new ArrayList<>();
        urlList.add(info.getDownloadUrl());
        final List<String> desPathList = new ArrayList<>();
        desPathList.add(desPath);
        // The probed length is kept for progress; the task's own total is used only when this
        // value is not positive.
        final long resLength = info.getResLength();
        // Reset for each download, this list collects only finished tasks; onDownloadProgress adds
        // their bytes to those of the task still running.
        downloadTasks = new ArrayList<>();
        DownloadUtils.download(urlList, desPathList, true, 3, true, new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logger.debug(TAG + " startDownLoadApp pending soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logger.debug(TAG + " startDownLoadApp progress1 taskid=" + task.getId() + "  soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes);
                // Passes the probed length rather than the callback's totalBytes;
                // onDownloadProgress falls back to the task's own total only when the probe gave
                // nothing.
                YinBiaoView.this.onDownloadProgress(task, soFarBytes, resLength);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logger.debug(TAG + " startDownLoadApp paused soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes + " task=" + task.getUrl());
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                Logger.debug(TAG + " startDownLoadApp completed task=" + task);
                // Counts finished tasks. Once their number reaches the URL count, here one, the
                // dialog shows completion and the grids are redrawn.
                downloadTasks.add(task);
                if (downloadTasks.size() >= urlList.size()) {
                    updateDownloadState(PROGRESS_COMPLETE);
                    notifyAdapters();
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Logger.debug(TAG + " startDownLoadApp error task=" + task + " e=" + e);
                // Deletes whatever was written to the target path, shows the error state with a
                // retry label, and reports the URL list with the stack trace.
                FileUtils.deleteFile(task.getTargetFilePath());
                updateDownloadState(STATE_ERROR);
                ErrorReporter.report("下载异常", "地址：" + urlList + " \n  异常：" + ApiRequester.getStackTraceString(e));
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                Logger.debug(TAG + " startDownLoadApp warn task=" + task);
            }
        });
    }

    /**
     * 更新音标资源的下载进度
     *
     * @param task task
     * @param soFarBytes soFarBytes
     * @param totalBytes totalBytes
     */
    private void onDownloadProgress(BaseDownloadTask task, int soFarBytes, long totalBytes) {
        // Bytes from completed tasks plus the running task's soFarBytes make the overall count.
        // With one URL the list is empty during progress, so the count is just soFarBytes.
        int soFarBytesOld = 0;
        for (BaseDownloadTask t : downloadTasks) {
            soFarBytesOld += t.getSmallFileSoFarBytes();
        }
        soFarBytesOld = soFarBytesOld + soFarBytes;
        if (totalBytes <= 0) {
            totalBytes = task.getSmallFileTotalBytes();
        }
        // The total is the length read by the connection probe, or the task's own total when the
        // probe gave none. For example, 500,000 of 2,000,000 bytes gives 25. A length of -1 gives a
        // negative result, 0/0 gives NaN, which casts to 0, and n/0 gives Infinity, which casts to
        // Integer.MAX_VALUE before the clamp.
        int progress = (int) (soFarBytesOld * 1.0f / (totalBytes * 1.0f) * 100);
        Logger.debug(TAG + " startDownLoadApp progress2 progress=" + progress + "  soFarBytes=" + soFarBytesOld + " totalBytes=" + totalBytes);
        // A value clamped to 100 takes the completion branch of updateDownloadState, which also
        // schedules the dialog's dismissal.
        if (progress >= 100) {
            progress = 100;
        }
        // Zero or negative results, including NaN cast to 0, show the preparing text. Passing 0 on
        // would show the not-downloaded text instead.
        if (progress <= 0) {
            updateDownloadState(STATE_PREPARING);
        } else {
            updateDownloadState(progress);
        }
    }

    /**
     * 更新下载状态
     *
     * @param progress 进度
     */
    public void updateDownloadState(int progress) {
        // The one int doubles as a percentage from 1 to 99, 100 for completion, 0 for not
        // downloaded, and -1, -2 and -3 for preparing, paused and error, so the negative codes
        // never clash with a percentage.
        String currStateTip = null;
        String yesStr = null;
        String noStr = null;
        if (progress == PROGRESS_COMPLETE) {// 下载完成
            currStateTip = "资源已下载";
            yesStr = "确定";
            // 触发提示对话框消失
            messageHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 1000);
            noStr = "返回";
        } else if (progress == STATE_ERROR) {// 下载异常
            // 提示wifi
            if (NetworkUtils.isNetworkAvailable(activity) && NetworkUtils.isWifi(activity)) {
                currStateTip = "资源下载异常，请关闭WiFi使用流量尝试，若多次失败可联系客服";
            } else {
                currStateTip = "资源下载异常，请检查网络重试或多次失败可联系客服";
            }
            yesStr = "重试";
            noStr = "返回";
        } else if (progress == STATE_PAUSED) {// 暂停下载
            currStateTip = "已暂停下载";
            yesStr = "下载";
            noStr = "返回";
        } else if (progress == STATE_NOT_DOWNLOADED) {// 未下载
            currStateTip = "资源未下载";
            yesStr = "下载";
            noStr = "返回";
        } else if (progress == STATE_PREPARING) {// 准备下载
            // Preparing and in-progress states leave both button labels null, and update receives
            // them as they are.
            currStateTip = "下载准备中";
        } else {// 下载中
            currStateTip = "下载进行中，当前已下载：" + progress + "%";
        }
        DownloadDialog.getInstance().update(progress, currStateTip, yesStr, noStr);
    }

    /**
     * Refreshes all five symbol grids. It is called after a failed unzip and after a finished
     * download, the two points where files on disk change.
     */
    private void notifyAdapters() {
        longVowelAdapter.notifyDataSetChanged();
        shortVowelAdapter.notifyDataSetChanged();
        diphthongAdapter.notifyDataSetChanged();
        voicelessConsonantAdapter.notifyDataSetChanged();
        voicedConsonantAdapter.notifyDataSetChanged();
    }

    /**
     * Handler的类型
     */
    class MessageHandler extends Handler {

        /**
         * Built with the no-argument constructor, the handler runs on the looper of the thread
         * that created the view; this is how the background size probe reaches the dialogs.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_DOWNLOAD:// 显示提醒下载
                    YinBiaoDownloadInfo yinBiaoDownloadInfo = (YinBiaoDownloadInfo) msg.obj;
                    // The confirmation is shown before the loading dialog is dismissed, so the
                    // screen is not left without a dialog in between.
                    showDownloadConfirm(yinBiaoDownloadInfo);
                    activity.dismissDialog();
                    break;
                case MSG_DISMISS_DIALOG:// 关闭提示对话框
                    // Closes the download dialog one second after completion, as scheduled in
                    // updateDownloadState.
                    DownloadDialog.getInstance().dismiss();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 音标GridView的点击监听.
     */
    private YinBiaoAdapter.YinBiaoClickListener itemClickListener = new YinBiaoAdapter.YinBiaoClickListener() {

        @Override
        public void onItemClick(int position, int subPosition, String show, String data) {
            // The explicit YinBiaoView.this is needed because this listener method has the same
            // name and parameters as the outer one; without it, the call would recurse into
            // itself.
            YinBiaoView.this.onItemClick(position, subPosition, show, data);
        }
    };

    /**
     * 点击导航栏点击的监听
     */
    private TitleMenuAdapter.OnMenuItemClickListener menuClickListener = new TitleMenuAdapter.OnMenuItemClickListener() {
        @Override
        public void onMenuClick(int position, String title) {
            // b and intent are declared in case 0, but their scope is the whole switch, so the
            // later cases reuse the names and must assign them before use.
            switch (position) {
                case 0:// 基础知识
                    Bundle b = new Bundle();
                    b.putInt("term_index", 0);
                    // This integer extra, like the ones in case 3, is passed on as given; only the
                    // receiving screen reads its meaning.
                    b.putInt("term_add_value", 1100);
                    b.putStringArray("unit_name_array", getResources()
                            .getStringArray(R.array.unitNameArray_yinbiao_jichu));
                    // Hands over the first unit's raw resource together with the unit-name array
                    // from resources.
                    b.putInt("first_raw_id", R.raw.yinbiao_jichu00);
                    Intent intent = new Intent(activity, ExamExplainUnitActivity.class);
                    intent.putExtras(b);
                    activity.startActivity(intent);
                    break;
                case 1:// 字母发音
                    // The letter-pronunciation screen is opened with no extras.
                    intent = new Intent(activity, GroupZiMuActivity.class);
                    activity.startActivity(intent);
                    break;
                case 2:// 音标对比
                    b = new Bundle();
                    b.putString("url_path_term", "/duibi/");
                    // The comparison screen gets the 25 pairs as two parallel arrays. Each entry
                    // joins two symbols or two IDs with an underscore, such as iː_ɪ with 01_06, so
                    // both arrays must keep the same length and order.
                    b.putStringArray("duibi_list_show", minimalPairWords);
                    b.putStringArray("duibi_list_data", minimalPairData);
                    intent = new Intent(activity, UnitDuiBiActivity.class);
                    intent.putExtras(b);
                    activity.startActivity(intent);
                    break;
                case 3:// 精品课程
                    b = new Bundle();
                    b.putInt("term_index", 0);
                    b.putInt("term_add_value", 2000);
                    b.putString("term_name", "精品课程");
                    // The course screen reads its per-term counts and unit names from resource
                    // arrays and is given its first raw resource.
                    b.putIntArray("term_count_array", getResources()
                            .getIntArray(R.array.termCountArray_video_ying));
                    b.putStringArray("unit_name_array", getResources()
                            .getStringArray(R.array.unitNameArray_yinbiao_video_ying));
                    b.putInt("first_word_raw_id", R.raw.unit_video_ying_srt00_00);
                    intent = new Intent(activity, UnitVideoActivity.class);
                    intent.putExtras(b);
                    activity.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };
}
