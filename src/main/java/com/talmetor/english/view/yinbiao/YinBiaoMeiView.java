/*
 * A RelativeLayout that shows the American phonetic symbols in five grids (long vowels, short
 * vowels, diphthongs, voiceless and voiced consonants) under a two-item menu, and opens a detail
 * screen for a tapped symbol. A tap maps the grid and row to a list of spelling patterns. It then
 * either opens the detail screen from a locally stored zip, unzipping it first if needed, or
 * checks the remote zip's length on a background thread. That length is posted to DownloadHandler
 * on the view's thread, which shows a confirm dialog. Confirming starts a download whose callbacks
 * drive the singleton DownloadDialog through showDownloadStatus, and completion refreshes every
 * grid.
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
 * Must be constructed on a thread with a Looper, because the DownloadHandler field is created with
 * the no-argument Handler constructor and binds to the constructing thread's looper.
 */
public class YinBiaoMeiView extends RelativeLayout {
	
	private static final String TAG = YinBiaoMeiView.class.getSimpleName();
	
	/**
	 * Status codes passed to showDownloadStatus and DownloadDialog.update. Values 1 to 99 are
	 * download percentages. The negative codes and 0 are states, and 100 is both a full percentage
	 * and the completion state.
	 */
	private static final int PROGRESS_COMPLETE = 100;
	private static final int PROGRESS_PREPARING = -1;
	private static final int PROGRESS_PAUSED = -2;
	private static final int PROGRESS_ERROR = -3;
	private static final int PROGRESS_NOT_STARTED = 0;
	
	/**
	 * Message codes that DownloadHandler switches on.
	 */
	private static final int MSG_SHOW_DOWNLOAD_DIALOG = 257;
	private static final int MSG_DISMISS_DIALOG = 258;
	
	private AppBaseActivity activity;
	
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
	 * The order matters: the menu listener's switch uses index 0 for the first title and 1 for the
	 * second.
	 */
	private String[] titleNames = { "基础知识", "字母发音" };
	// 美式音标
	private String[] longVowelSymbols = {  "i", "ɝ", "ɑ", "ɔ", "u" };
	/**
	 * Each id array is parallel to the symbol array above it and is handed to the same adapter.
	 * The data string a click reports is used as the resource name for the local zip, the unzipped
	 * folder and the download URL.
	 */
	private String[] longVowelIds = {  "101", "102", "103", "104", "105" };
	private String[] shortVowelSymbols = {  "ɪ", "ɛ", "æ", "ə", "ʌ", "ɑ", "ʊ" };
	private String[] shortVowelIds = {  "106", "107", "108", "109", "110", "111", "112" };
	private String[] diphthongSymbols = { "e","aɪ", "ɔɪ","oʊ", "aʊ", "ɪr", "ɛr", "ʊr"};
	private String[] diphthongIds = { "113", "114", "115", "116", "117", "118", "119", "120" };
	// 美式辅音
	private String[] voicelessConsonantSymbols = {  "p", "t", "k", "f", "s", "ʃ", "θ", "h","tʃ","ts","tr"};
	private String[] voicelessConsonantIds = {  "121", "122", "123", "124", "125", "126", "127", "128", "129", "130", "131" };
	private String[] voicedConsonantSymbols = { "b", "d", "g", "v", "z", "ʒ", "ð", "r","dʒ","dz","dr","m", "n", "ŋ", "l", "w",  "j"};
	private String[] voicedConsonantIds = { "132", "133", "134", "135", "136","137",  "138", "139", "140", "141","142", "143", "144", "145", "146","147","148"  };
	
	private YinBiaoAdapter longVowelAdapter;
	private YinBiaoAdapter shortVowelAdapter;
	private YinBiaoAdapter diphthongAdapter;
	private YinBiaoAdapter voicelessConsonantAdapter;
	private YinBiaoAdapter voicedConsonantAdapter;
	
	private TitleMenuAdapter titleMenuAdapter;
	
	/**
	 * Spelling-pattern lists for all vowel symbols and all consonant symbols, each stored flat.
	 * The grids are laid end to end, so a row in a later grid is offset by the sizes of the grids
	 * before it.
	 */
	private String[][] vowelGroups;
	private String[][] consonantGroups;
	/**
	 * Symbol counts per grid, used as those offsets. They must equal the lengths of the symbol
	 * arrays, in the same order (5, 7, 8 and 11, 17), and add up to the group counts 20 and 28.
	 */
	private int[] vowelGroupSizes;
	private int[] consonantGroupSizes;
	/**
	 * The tasks that have finished in the current download. It is recreated by startDownload and
	 * read by updateDownloadProgress to add up the bytes already received.
	 */
	private List<BaseDownloadTask> downloadTasks;
	
	/**
	 * Carries work from the background length check and the delayed dismissal back onto the view's
	 * thread.
	 */
	private DownloadHandler downloadHandler = new DownloadHandler();
	
	private YinBiaoAdapter.YinBiaoClickListener itemClickListener = new YinBiaoAdapter.YinBiaoClickListener() {
		@Override
		public void onItemClick(int columnIndex, int rowIndex, String symbol, String data) {
			onYinBiaoItemClick(columnIndex, rowIndex, symbol, data);
		};
	};
	
	/**
	 * Menu index 0 opens the unit-explanation screen with a bundle naming its unit list and first
	 * raw resource, and index 1 opens the letter-group screen. Any other index does nothing.
	 */
	private TitleMenuAdapter.OnMenuItemClickListener titleMenuClickListener = new TitleMenuAdapter.OnMenuItemClickListener() {
		@Override
		public void onMenuClick(int menuIndex, String menuName) {
			Intent intent = null;
			
			switch (menuIndex) {
			case 0:
				// These keys and values are what ExamExplainUnitActivity receives as extras.
				final Bundle bundle = new Bundle();
				bundle.putInt("term_index", 0);
				bundle.putInt("term_add_value", 1500);
				bundle.putStringArray("unit_name_array", getResources().getStringArray(R.array.unitNameArray_yinbiao_jichu_mei));
				bundle.putInt("first_raw_id", R.raw.yinbiao_jichu_mei00);
				intent = new Intent(activity, ExamExplainUnitActivity.class);
				intent.putExtras(bundle);
				activity.startActivity(intent);
				break;
			case 1:
				activity.startActivity(new Intent(activity, GroupZiMuActivity.class));
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * bindViews must run before initData, because initData sets adapters on the grids that the
	 * injector fills in.
	 */
	public YinBiaoMeiView(AppBaseActivity activity) {
		super(activity);
		this.activity = activity;
		bindViews();
		initData();
	}
	
	private void bindViews() {
		// The layout is inflated straight into this view (attach is true), so the returned view is
		// this layout, and the injector searches it for the @ViewId fields.
		View view = LayoutInflater.from(activity).inflate(R.layout.act_yinbiao_mei, this, true);
		ViewInjector.bindView(this, view);
	}
	
	private void initData() {
		// 美式便捷音标的 20组元音字母
		vowelGroups = new String[20][];
		// Each row is the list passed to the detail screen as "wordzu" for one vowel symbol, in
		// grid order.
		vowelGroups[0] = new String[] { "e", "ee", "ea", "ei", "ie", "i" };
		vowelGroups[1] = new String[] { "er", "ear", "ir", "ur", "or", "our" };
		vowelGroups[2] = new String[] { "a", "al", "bianti", "ar", "ear", "er" };
		vowelGroups[3] = new String[] { "al", "au", "aw", "a", "ou", "o", "bianti", "or", "ar" };
		vowelGroups[4] = new String[] { "o", "oo", "ou" };
		vowelGroups[5] = new String[] { "i", "e", "o", "u", "y", "ui" };
		vowelGroups[6] = new String[] { "e", "ea", "a" };
		vowelGroups[7] = new String[] { "a" };
		vowelGroups[8] = new String[] { "a", "o", "bianti", "er", "ar", "or", "ure" };
		vowelGroups[9] = new String[] { "u", "o", "oo", "ou" };
		vowelGroups[10] = new String[] { "o", "a", "ow" };
		vowelGroups[11] = new String[] { "oo", "o", "oul", "u" };
		vowelGroups[12] = new String[] { "a", "ai", "ay", "ea", "ei", "ey" };
		vowelGroups[13] = new String[] { "i", "y", "uy" };
		vowelGroups[14] = new String[] { "oi", "oy" };
		vowelGroups[15] = new String[] { "o", "oa", "ou", "ow" };
		vowelGroups[16] = new String[] { "ou", "ow" };
		vowelGroups[17] = new String[] { "ear", "eer", "ere", "ier", "bianti", "ea" };
		vowelGroups[18] = new String[] { "are", "air", "ear", "eir", "ere" };
		vowelGroups[19] = new String[] { "oor", "our", "ure", "ur" };
		// 美式便捷音标的28组辅音字母
		consonantGroups = new String[28][];
		// Consonant rows follow the same order: the 11 voiceless symbols first, then the 17 voiced
		// ones.
		consonantGroups[0] = new String[] { "p-", "-p", "-p-" };
		consonantGroups[1] = new String[] { "t-", "-t", "-t-", "-ed" };
		consonantGroups[2] = new String[] { "k-", "-k", "c", "ch", "ck", "qu" };
		consonantGroups[3] = new String[] { "f-", "-f", "ff", "ph", "gh" };
		consonantGroups[4] = new String[] { "s-", "-s", "ss", "-s-", "c-" };
		consonantGroups[5] = new String[] { "sh", "s", "-ss-", "-sc-", "-t-", "-c-", "ch" };
		consonantGroups[6] = new String[] { "th-", "-th", "-th-" };
		consonantGroups[7] = new String[] { "h-", "wh", "-h-" };
		consonantGroups[8] = new String[] { "ch", "tch", "-t-" };
		consonantGroups[9] = new String[] { "-ts" };
		consonantGroups[10] = new String[] { "tr" };
		consonantGroups[11] = new String[] { "b-", "-b", "-b-" };
		consonantGroups[12] = new String[] { "d-", "-d", "-d-", "-ed" };
		consonantGroups[13] = new String[] { "g-", "-g", "-g-" };
		consonantGroups[14] = new String[] { "v-", "-v", "f" };
		consonantGroups[15] = new String[] { "z", "s", "-s", "-ss-" };
		consonantGroups[16] = new String[] { "-s-", "-si-", "g" };
		consonantGroups[17] = new String[] { "th-", "-th", "-th-" };
		consonantGroups[18] = new String[] { "r", "-rr-", "rh-", "wr-" };
		consonantGroups[19] = new String[] { "j", "g", "dg", "d" };
		consonantGroups[20] = new String[] { "-ds" };
		consonantGroups[21] = new String[] { "dr" };
		consonantGroups[22] = new String[] { "m-", "-m", "-m-" };
		consonantGroups[23] = new String[] { "n-", "-n", "-n-", "kn-" };
		consonantGroups[24] = new String[] { "-ng", "n" };
		consonantGroups[25] = new String[] { "l-", "-l", "-l-" };
		consonantGroups[26] = new String[] { "w", "wh", "-u-" };
		consonantGroups[27] = new String[] { "y-", "i" };
		//元音： 5  7  8
		vowelGroupSizes = new int[] { 5, 7, 8 };
		//辅音： 11 17
		consonantGroupSizes = new int[] { 11, 17 };
		
		// The transparent selector removes the grid's default highlight on a touch.
		titleMenuAdapter = new TitleMenuAdapter(activity, titleNames);
		titleMenuAdapter.setListener(titleMenuClickListener);
		topMenuGrid.setAdapter(titleMenuAdapter);
		topMenuGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		// The last argument is the grid's column index, 0 to 4. onYinBiaoItemClick treats indices
		// below 3 as vowels and 3 and above as consonants, so the adapters must keep this
		// numbering.
		longVowelAdapter = new YinBiaoAdapter(activity, longVowelSymbols, longVowelIds, 0);
		longVowelAdapter.setListener(itemClickListener);
		longVowelGrid.setAdapter(longVowelAdapter);
		longVowelGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		shortVowelAdapter = new YinBiaoAdapter(activity, shortVowelSymbols, shortVowelIds, 1);
		shortVowelAdapter.setListener(itemClickListener);
		shortVowelGrid.setAdapter(shortVowelAdapter);
		shortVowelGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		diphthongAdapter = new YinBiaoAdapter(activity, diphthongSymbols, diphthongIds, 2);
		diphthongAdapter.setListener(itemClickListener);
		diphthongGrid.setAdapter(diphthongAdapter);
		diphthongGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		voicelessConsonantAdapter = new YinBiaoAdapter(activity, voicelessConsonantSymbols, voicelessConsonantIds, 3);
		voicelessConsonantAdapter.setListener(itemClickListener);
		voicelessConsonantGrid.setAdapter(voicelessConsonantAdapter);
		voicelessConsonantGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		voicedConsonantAdapter = new YinBiaoAdapter(activity, voicedConsonantSymbols, voicedConsonantIds, 4);
		voicedConsonantAdapter.setListener(itemClickListener);
		voicedConsonantGrid.setAdapter(voicedConsonantAdapter);
		voicedConsonantGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}
	
	private void onYinBiaoItemClick(int indexColumn, int indexRow, String yinbiaoShow, String yinbiaoData) {
		// 根据不同的音标所属分组，来构造荧光字母
		String[] letters = null;
		// The offset is the sum of the earlier vowel grid sizes. For example, column 1, row 2 (the
		// symbol "æ") gives 5 + 2 = 7, which selects vowelGroups[7].
		if (indexColumn < 3) {// 点击的是元音，需计算出正确的二维数组映射下标
			int i = 0;
			for (int j = 0; j < indexColumn; j++)
				i += vowelGroupSizes[j];
			letters = vowelGroups[i + indexRow];
		} else {// 点击的是辅音，需计算出正确的二维数组映射下标
			int i = 0;
			// The consonant columns start at 3, so the loop counts from there. For example, column
			// 4, row 0 (the symbol "b") gives 11 + 0 = 11, which selects consonantGroups[11].
			for (int j = 0; j < indexColumn - 3; j++)
				i += consonantGroupSizes[j];
			letters = consonantGroups[i + indexRow];
		}
		// Only a present zip takes this path. Otherwise the download flow below runs, and the
		// detail screen is not opened on this tap.
		if (LocalFileChecks.hasYingZip(yinbiaoData)) {
			// 已经下载到本地，直接解压下载包
			String srcPath = StoragePaths.getYingZipPath(MyApplication.getAppContext(), yinbiaoData);
			File unzipFile = new File(StoragePaths.getYinBiaoPath(activity), yinbiaoData);
			// An existing folder named after the data id counts as already unzipped, so the
			// archive is not extracted again.
			if (!unzipFile.exists()) {
				// On an unzip failure the zip and the partial folder are deleted, so the next tap
				// downloads again, and the detail screen is not opened.
				try {
					ZipUtils.unzip(srcPath, StoragePaths.getYinBiaoPath(activity), false);
				} catch (Exception e) {
					e.printStackTrace();
					FileUtils.deleteFile(srcPath);
					FileUtils.deleteFile(unzipFile.getAbsolutePath());
					notifyAdapters();
					return;
				}
			}
			// The detail screen receives the spelling patterns, the displayed symbol and the data
			// id.
			Bundle bundle = new Bundle();
			bundle.putStringArray("wordzu", letters);
			bundle.putString("yinbiao_show", yinbiaoShow);
			bundle.putString("yinbiao_data", yinbiaoData);
			Intent intent = new Intent(activity, YinBiaoDetailActivity.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		} else {
			// 未下载到本地，则请求服务器，资源下载至本地读取
			activity.showLoadingDialog();
			// The length check is a network call, so it runs off the view's thread. The loading
			// dialog shown above stays up until the handler takes the result.
			BackgroundExecutor.execute(new Runnable() {
				@Override
				public void run() {
					YinBiaoDownloadInfo yinBiaoDownloadInfo = new YinBiaoDownloadInfo(yinbiaoData);
					// The zip URL is the resource directory followed by the data id, for example
					// the id "108" gives "108.zip" under MEI_RESOURCE_DIR.
					String resUrl = ApiUrls.MEI_RESOURCE_DIR + yinbiaoData + ".zip";
					yinBiaoDownloadInfo.setDownloadUrl(resUrl);
					// If no connection is returned, the length stays 0.
					// HttpURLConnection.getContentLength gives -1 when the server sends no length.
					// Either value makes the later checks for "> 0" skip the size.
					HttpURLConnection connection = ConnectionProbe.openConnectionWithTimeout(resUrl, 1000);
					int resLength = 0;
					if (connection != null) {
						resLength = connection.getContentLength();
						yinBiaoDownloadInfo.setResLength(resLength);
					}
					Logger.debug(TAG + " doOnYinBiaoItemClick yinBiaoDownloadInfo=" + yinBiaoDownloadInfo);
					// Sent whether or not a length was found, so the confirm dialog always appears
					// and the loading dialog is always closed.
					Message msgDialog = downloadHandler.obtainMessage(MSG_SHOW_DOWNLOAD_DIALOG);
					msgDialog.obj = yinBiaoDownloadInfo;
					downloadHandler.sendMessage(msgDialog);
					// The connection is only used to read the length. It is disconnected after the
					// message is queued.
					if (connection != null)
						connection.disconnect();
				}
			});
		}
	}
	
	private void showDownloadConfirmDialog(YinBiaoDownloadInfo yinBiaoDownloadInfo) {
		// Bytes are converted to megabytes. For example, 2,621,440 bytes gives 2.5, and a length
		// of 0 or -1 leaves the size line out.
		float length = yinBiaoDownloadInfo.getResLength() / 1024.0f / 1024.0f;
		String sizeTip = "";
		if (length > 0) {
			sizeTip = "音标课件大小为：" + NumberUtils.formatTwoDecimals(length) + "MB。\n";
		}
		// 继续判断网络环境是否wifi
		boolean isWifi = NetworkUtils.isWifi(activity);
		String footTip;
		if (isWifi) {
			footTip = "当前为wifi网络，可放心下载。";
		} else {
			footTip = "请留意手机流量";
		}
		sizeTip = sizeTip + footTip;
		//显示下载提示确认对话框
		DownloadDialog downDialog = DownloadDialog.getInstance();
		// DownloadDialog is a singleton, so an instance still showing from an earlier tap is
		// closed before it is shown again.
		if (null!=downDialog.dialog && downDialog.dialog.isShowing())
			downDialog.dismiss();
		downDialog.show(activity, new DownloadDialog.DownloadActionListener() {
			@Override
			public void onCancel(DialogHolder holder) {
				if (null!=holder && null!=holder.dialog)
					holder.dialog.dismiss();
			}
			// Submitting does not dismiss the dialog here. Later status goes to the same singleton
			// through update calls from showDownloadStatus.
			@Override
			public void onSubmit(DialogHolder holder) {
				// 继续开启后台下载
				startDownload(yinBiaoDownloadInfo);
			}
		});
		//更新下载信息
		DownloadDialog.getInstance().update(-100, sizeTip, "下载", "返回");
	}
	
	/**
	 * Downloads one zip for the given data id to the same path that LocalFileChecks and the tap
	 * handler read. Listener callbacks update the dialog, and the last completed task refreshes
	 * the grids.
	 */
	public void startDownload(final YinBiaoDownloadInfo yinBiaoDownloadInfo) {
		String zipPath = StoragePaths.getYingZipPath(activity, yinBiaoDownloadInfo.getData());
		File zipFile = new File(zipPath);
		// The parent directory is created before the download so the target path can be written.
		if (!zipFile.getParentFile().exists()) {
			zipFile.getParentFile().mkdirs();
		}
		
		final List<String> uris = new ArrayList<>();
		uris.add(yinBiaoDownloadInfo.getDownloadUrl());
		List<String> filePaths = new ArrayList<>();
		filePaths.add(zipPath);
		// This is the length found before the download, possibly 0 or -1. The progress callback
		// falls back to the library's total when it is not positive.
		final long totalBytes = yinBiaoDownloadInfo.getResLength();
		// A new list per download, so the count and byte sum in the callbacks only cover this
		// request.
		downloadTasks = new ArrayList<>();
		DownloadUtils.download(uris, filePaths, true, 3, true, new FileDownloadListener() {
			@Override
			protected void warn(BaseDownloadTask task) {
				Logger.debug(TAG + " startDownLoadApp warn task=" + task);
			}
			@Override
			protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytesx) {
				Logger.debug(TAG + " startDownLoadApp progress1 taskid=" + task.getId() + "  soFarBytes=" + soFarBytes
						+ " totalBytes=" + totalBytesx);
				// This passes the length probed in the click handler, or the callback's total when
				// the probe found no length.
				updateDownloadProgress(task, soFarBytes, totalBytes > 0 ? totalBytes : totalBytesx);
			}
			@Override
			protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
				Logger.debug(TAG + " startDownLoadApp paused soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes
						+ " task=" + task.getUrl());
			}
			@Override
			protected void completed(BaseDownloadTask task) {
				Logger.debug(TAG + " startDownLoadApp completed task=" + task);
				// With one URL, the first completion reaches the total, shows the completed state
				// and redraws the grids. A later tap then finds the zip locally.
				downloadTasks.add(task);
				if (downloadTasks.size() >= uris.size()) {
					showDownloadStatus(PROGRESS_COMPLETE);
					notifyAdapters();
				}
			}
			@Override
			protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
				Logger.debug(TAG + " startDownLoadApp pending soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes);
			}
			@Override
			protected void error(BaseDownloadTask task, Throwable e) {
				Logger.debug(TAG + " startDownLoadApp error task=" + task + " e=" + e);
				// 删除可能的残缺文件
				FileUtils.deleteFile(task.getTargetFilePath());
				// The partial file is deleted before the error state is shown, so the zip check
				// does not treat a broken file as present. The URL list and stack trace are then
				// sent to ErrorReporter.
				showDownloadStatus(PROGRESS_ERROR);
				String errorTitle = "下载异常";
				String errorMsg = "地址：" + uris + " \n  异常："
						+ ApiRequester.getStackTraceString(e);
				ErrorReporter.report(errorTitle, errorMsg);
			}
		});
	}
	
	private void updateDownloadProgress(BaseDownloadTask task, int soFarBytes, long totalBytes) {
		// The bytes from finished tasks are added to the current task's bytes. With a single URL,
		// this is only the current task's count until completion.
		int size = 0;
		for (BaseDownloadTask finishedTask : downloadTasks) {
			size += finishedTask.getSmallFileSoFarBytes();
		}
		size += soFarBytes;
		// The finished tasks' bytes plus the current task's bytes, over the length probed before
		// the download (or the callback's total when none was probed). For example, 1,572,864 of
		// 3,145,728 bytes gives 50. The count is an int, so byte totals are limited to int range.
		int percent = totalBytes > 0 ? (int) (size * 1.0f / (totalBytes * 1.0f) * 100) : PROGRESS_PREPARING;
		Logger.debug(TAG + " startDownLoadApp progress2 progress=" + percent + "  soFarBytes=" + size
				+ " totalBytes=" + totalBytes);
		// The percentage is limited to 0 to 100. Values at or below 0 become PROGRESS_PREPARING,
		// and a full 100 reaches the completion branch of showDownloadStatus.
		if (percent >= 100) {
			percent = 100;
		}
		if (percent <= 0) {
			percent = PROGRESS_PREPARING;
		}
		showDownloadStatus(percent);
	}
	
	/**
	 * Chooses the dialog title and button labels for a status code or percentage. For the
	 * preparing state and any other value (an in-progress percentage), both labels are left null.
	 */
	public void showDownloadStatus(int progress) {
		String title = "";
		String lblOK = null;
		String lblCancel = null;
		
		if (progress == PROGRESS_COMPLETE) {
			//下载完成
			title = "资源已下载";
			lblOK = "确定";
			// Completion queues a dismissal of the dialog one second later through the handler.
			downloadHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 1 * 1000);
			lblCancel = "返回";
		} else if (progress == PROGRESS_ERROR) {
			//下载异常
			boolean usingWifi = NetworkUtils.isConnected(activity) && NetworkUtils.isWifi(activity);
			if (usingWifi) {
				title = "资源下载异常，请关闭WiFi使用流量尝试，若多次失败可联系客服";
			} else {
				title = "资源下载异常，请检查网络重试或多次失败可联系客服";
			}
			lblOK = "重试";
			lblCancel = "返回";
		} else if (progress == PROGRESS_PAUSED) {
			//暂停
			title = "已暂停下载";
			lblOK = "下载";
			lblCancel = "返回";
		} else if (progress == PROGRESS_NOT_STARTED) {
			//未开始
			title = "资源未下载";
			lblOK = "下载";
			lblCancel = "返回";
		} else if (progress == PROGRESS_PREPARING) {
			//准备中
			title = "下载准备中";
		} else {
			//下载中
			title = "下载进行中，当前已下载：" + progress + "%";
		}
		// The status code is passed along with the text, so the dialog receives both.
		DownloadDialog.getInstance().update(progress, title, lblOK, lblCancel);
	}
	
	/**
	 * Redraws all five grids so each adapter rebuilds its items after a download completes or a
	 * local zip is removed.
	 */
	private void notifyAdapters() {
		longVowelAdapter.notifyDataSetChanged();
		shortVowelAdapter.notifyDataSetChanged();
		diphthongAdapter.notifyDataSetChanged();
		voicelessConsonantAdapter.notifyDataSetChanged();
		voicedConsonantAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Runs on the looper the view was built on, so dialog calls from background or delayed work
	 * happen there.
	 */
	class DownloadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_DISMISS_DIALOG:
					DownloadDialog.getInstance().dismiss();
					break;
				case MSG_SHOW_DOWNLOAD_DIALOG:
					YinBiaoDownloadInfo yinBiaoDownloadInfo = (YinBiaoDownloadInfo) msg.obj;
					showDownloadConfirmDialog(yinBiaoDownloadInfo);
					// The confirm dialog is shown first, then the loading dialog opened by the tap
					// handler is closed.
					activity.dismissDialog();
					break;
			}
		}
	}
}
