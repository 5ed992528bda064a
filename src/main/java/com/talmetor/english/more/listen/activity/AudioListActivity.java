/*
 * Shows the audio episodes of one album, picked by a subcategory or a category passed in the
 * intent. The screen also shows a rounded poster, a blurred header background, paged loading, and
 * per-item download and playing state. onCreate reads the extras, initViews wires the list,
 * adapter and refresh listeners, and loadAlbum fills the header and requests page 1. Each server
 * response goes through showAudioResult, which appends to the accumulated list, merges stored
 * download records and refreshes the adapter. The shared AudioPlayer's callback is registered in
 * onResume and cleared in onPause, and its current track decides which row is highlighted.
 */
package com.talmetor.english.more.listen.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.base.inject.OnClick;
import com.brinotia.base.inject.ViewId;
import com.brinotia.base.callback.HttpCallback;
import com.brinotia.base.util.CollectionUtils;
import com.brinotia.base.util.Logger;
import com.brinotia.base.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.ad.AdManager;
import com.talmetor.english.more.listen.download.DownloadDao;
import com.talmetor.english.more.listen.model.AudioInfo;
import com.talmetor.english.more.listen.model.AudioResultInfo;
import com.talmetor.english.more.listen.util.AudioDownloader;
import com.talmetor.english.more.model.MoreCategory;
import com.talmetor.english.more.model.MoreSubCategory;
import com.talmetor.english.more.service.AudioPlayer;
import com.talmetor.english.server.myrequst.ServerUtil;
import com.talmetor.english.store.AppConfigManager;
import com.talmetor.english.tools.BitmapBlurUtil;
import com.talmetor.english.tools.CommonUtil;
import com.talmetor.english.security.transform.RoundedBitmapTransform;

import java.io.File;
import java.util.List;

/**
 * The list shown is a single growing list built page by page, and it is shared with the player and
 * the listening screen when an item or "play all" is chosen.
 */
public class AudioListActivity extends AppBaseActivity {

    /**
     * Intent extra keys; the caller must supply at least one of the two, and the subcategory wins
     * when both are present.
     */
    public static final String KEY_CATEGORY = "key_category";
    public static final String KEY_SUBCATEGORY = "key_subcategory";

    @ViewId(R.id.list_view)
    ListView listView;
    @ViewId(R.id.iv_bg_title)
    ImageView titleBgImage;
    @ViewId(R.id.iv_subcat_post)
    ImageView postImage;
    @ViewId(R.id.tv_subcat_name)
    TextView subcatNameText;
    @ViewId(R.id.tv_audio_num)
    TextView audioNumText;
    @ViewId(R.id.tv_listen_num)
    TextView listenNumText;
    @ViewId(R.id.btn_play_all)
    Button playAllButton;

    @ViewId(R.id.smart_refresh_layout)
    SmartRefreshLayout refreshLayout;
    @ViewId(R.id.rl_ad)
    RelativeLayout adLayout;

    /**
     * Created once in initViews and reused; every data change goes through updateData rather than
     * a new adapter.
     */
    private ListAdapter adapter;
    private MoreCategory category;
    private MoreSubCategory subCategory;
    /**
     * Null until the first page arrives; after that it is the same list object as resultInfo's
     * list, so it grows as pages are appended.
     */
    private List<AudioInfo> audioList;
    /**
     * Holds the merged result of all pages loaded so far; its total page count decides whether
     * load-more can fetch again.
     */
    private AudioResultInfo resultInfo;
    /**
     * Set only when the user triggers load-more, and cleared after a successful response, so a
     * non-null value means a user-started load is pending.
     */
    private RefreshLayout refreshHelper;
    /**
     * Next page to request, starting at 1 and incremented only on a successful response, so a
     * failed page is asked for again on the next load-more.
     */
    private int page = 1;
    /**
     * Built in loadAlbum from the subcategory id or the category's album id, and reused by every
     * page request.
     */
    private String categoryId;

    private AudioPlayer playerService;
    /**
     * Item currently playing, matched by id in bindView to highlight its row; null when nothing
     * plays.
     */
    private AudioInfo playingInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras are read as Serializable; a missing one comes back null, which is why only
        // the case where both are missing ends the screen.
        category = (MoreCategory) getIntent().getSerializableExtra(KEY_CATEGORY);
        subCategory = (MoreSubCategory) getIntent().getSerializableExtra(KEY_SUBCATEGORY);
        if (category == null && subCategory == null) {
            showToastLong("参数传递异常");
            finish();
            return;
        }

        // initViews must run first. loadAlbum starts the first load, and its result goes
        // into the adapter created there.
        initViews();
        loadAlbum();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The ad container is hidden when no native ad could be shown, so it takes no space in the
        // layout.
        boolean isAdLoaded = AdManager.getInstance().showNativeExpressView(activity, adLayout);
        adLayout.setVisibility(isAdLoaded ? View.VISIBLE : View.GONE);

        // The callback is set here and removed in onPause, so player events only update rows while
        // the screen is in front.
        playerService.setCallback(playerListener);

        if (playerService.isPlaying()) {
            // Playback may have changed on another screen, so the highlight is taken from the
            // player again each time the screen returns.
            playingInfo = playerService.getCurrentAudio();
        } else {
            playingInfo = null;
        }

        // Redraws rows with the refreshed playingInfo; before the first page arrives audioList is
        // null and the adapter shows zero rows.
        adapter.updateData(audioList);

    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.getInstance().cleanNativeExpressView(activity);
        // Dropping the callback stops onPrepareStart from refreshing an adapter the user no longer
        // sees.
        playerService.setCallback(null);
    }

    private void initViews() {
        playerService = AudioPlayer.getInstance();
        // audioList is still null here, so the adapter starts empty until showAudioResult hands it
        // data.
        adapter = new ListAdapter(audioList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight into audioList because the adapter shows that same list
                // in order with no headers.
                AudioInfo audioInfo = audioList.get(position);

                Logger.debug(tag + " audioInfo=" + audioInfo);

                // The whole list is stored, not just the clicked item, so the listening screen can
                // step through it starting at KEY_INDEX.
                AppConfigManager.getInstance().setAudioInfos(audioList);
                Intent intent = new Intent(activity, AudioListeningActivity.class);
                intent.putExtra(AudioListeningActivity.KEY_OPEN_TYPE, AudioListeningActivity.OPEN_TYPE_LIST);
                intent.putExtra(AudioListeningActivity.KEY_INDEX, position);
                // Same poster source choice as loadAlbum: the subcategory's poster if present,
                // otherwise the category's.
                intent.putExtra(AudioListeningActivity.KEY_IMAGE_URL, subCategory != null ? subCategory.getPosterUrl() : category.getPosterUrl());
                startActivity(intent);
            }
        });

        //刷新,加载
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Kept so the async response in showAudioResult or onFailed can end this load-more
                // spinner.
                refreshHelper = refreshLayout;//for notify after data get
                // page already points past the last loaded page; with 3 total pages, after page 3
                // loads page is 4, and 3 < 4 stops further requests.
                if (resultInfo != null && resultInfo.getTotalPage() < page) { //没有更多信息了
                    if (refreshHelper != null) {
                        refreshHelper.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    loadAudioList();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-down never reloads; it only closes the spinner and tells the user the list
                // is current.
                refreshLayout.finishRefresh();
                ToastUtil.show(activity, "已经是最新了");
            }
        });

    }

    private void loadAlbum() {
        String postUrl = null;
        if (subCategory != null) {
            postUrl = subCategory.getPosterUrl();
            // The id is turned into a string by concatenation because the server request takes
            // categoryId as a String.
            categoryId = "" + subCategory.getId();
            subcatNameText.setText(subCategory.getName());
        } else {
            postUrl = category.getPosterUrl();
            categoryId = "" + category.getAlbumsId();
            subcatNameText.setText(category.getName());
        }

        RequestOptions options = new RequestOptions().centerCrop().transform(new RoundedBitmapTransform(12));
        Glide.with(activity)
                .load(postUrl).apply(options).into(postImage);

        //blur & show the background image
        Glide.with(activity)
                .load(postUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide handle the failure itself, so the header is
                        // left to Glide's default handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        boolean isSuccess = false;
                        if (resource != null) {
                            Bitmap cropBitmap = null;
                            // Assumes the decoded resource is a BitmapDrawable, as it is for a
                            // still image.
                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                            int blurRadius = 50;
                            // Crops the middle part before blurring: for a 500x500 poster, x and y
                            // start at 50 and the crop is 200x200, so edge detail stays out of the
                            // background.
                            cropBitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() * 10 / 100, bitmap.getHeight() * 10 / 100,
                                    bitmap.getWidth() * 40 / 100, bitmap.getHeight() * 40 / 100);
                            titleBgImage.setImageBitmap(BitmapBlurUtil.blur(cropBitmap, blurRadius, false));
                            isSuccess = true;
                        }
                        // Returning true tells Glide the listener already set the image, so the
                        // raw poster does not replace the blurred one.
                        return isSuccess;
                    }
                }).into(titleBgImage);

        // The first page request runs after the header is set up; refreshHelper is null for it, so
        // no spinner is finished and no toast appears.
        loadAudioList();
    }

    private void loadAudioList() {
        ServerUtil.getAudioResultInfo(categoryId, page, new HttpCallback() {
            @Override
            public void onSuccess(Object resultObject) {
                handleResult((AudioResultInfo) resultObject);
            }

            public void handleResult(AudioResultInfo resultInfo) {
                // Incremented before showing, so showAudioResult compares totalPage against the
                // next page number, not the one just loaded.
                page++;
                showAudioResult(resultInfo);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // Reports the server's error code and message, then ends a user-started load-more
                // as failed; page stays unchanged so the same page is retried.
                ToastUtil.showLong(activity, "数据获取异常，错误码：" + errorCode + " " + errorMessage);
                if (refreshHelper != null) {
                    refreshHelper.finishLoadMore(false);
                }
            }
        });
    }

    private void showAudioResult(AudioResultInfo resultInfo) {
        // A null result counts as a finished load with nothing to add; the list and page count
        // stay as they were.
        if (resultInfo == null) {
            if (refreshHelper != null) {
                refreshHelper.finishLoadMore(true);
            }
        } else {
            audioNumText.setText("共" + resultInfo.getCount() + "集");
            int totalPage = resultInfo.getTotalPage();
            // Uses the already incremented page: with totalPage 2, after page 1 page is 2 and more
            // is available; after page 2 page is 3 and loading stops.
            boolean isMoreAvailable = totalPage >= page;
            // Counted before the merge below, so the toast reports only this page's items, not the
            // whole accumulated list.
            int newItemCount = countNewItems(resultInfo);

            // append the new page to the items already loaded
            if (this.resultInfo != null) {
                // Appends into the list of the earlier result and then gives the new result that
                // same list, so audioList keeps one identity across pages.
                this.resultInfo.getResInfoList().addAll(resultInfo.getResInfoList());
                resultInfo.setResInfoList(this.resultInfo.getResInfoList());
            }
            this.resultInfo = resultInfo;
            audioList = resultInfo.getResInfoList();

            // Each shown item is matched against saved download records by id string, taking the
            // first match only.
            List<AudioInfo> downloadList = DownloadDao.getInstance().getAll();
            if (!CollectionUtils.isCollectionEmpty(audioList) && !CollectionUtils.isCollectionEmpty(downloadList)) {
                for (AudioInfo audioInfo : audioList) {
                    for (AudioInfo downloadInfo : downloadList) {
                        if (audioInfo.getIdString().equals(downloadInfo.getIdString())) {
                            // A record whose file is gone is deleted instead of attached, so the
                            // row shows as not downloaded and the stale entry is removed.
                            File checkFile = new File(downloadInfo.getAudioDownLoad().getDownLoadedfilePath());
                            if (checkFile.exists()) {
                                audioInfo.setAudioDownLoad(downloadInfo.getAudioDownLoad());
                            } else {
                                DownloadDao.getInstance().deleteById(downloadInfo.getIdString());
                            }
                            break;
                        }
                    }
                }
            }


            // Updates the adapter after download records are attached, so the rows show the right
            // download labels on first display.
            adapter.updateData(audioList);

            if (refreshHelper != null) {
                if (!isMoreAvailable) {
                    refreshHelper.finishLoadMoreWithNoMoreData();
                } else {
                    refreshHelper.finishLoadMore(true);
                }
                // The toast is shown only for user-triggered loads. The first load from
                // loadAlbum has no refreshHelper, so it stays silent.
                refreshHelper = null;
                if (newItemCount > 0) {
                    ToastUtil.show(activity, "更新了" + newItemCount + "条信息");
                }
            }
        }
    }

    @OnClick(value = R.id.btn_play_all)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_play_all:
                AppConfigManager.getInstance().setAudioInfos(audioList);
                playerService.setAudioList(audioList);
                playerService.playFromStart();
                break;
        }
    }

    /**
     * Binds each AudioInfo to a row using the ViewHolder cached in the view's tag, reading
     * playingInfo from the activity for the highlight.
     */
    public class ListAdapter extends BaseAdapter {

        private List<AudioInfo> data;
        RequestOptions requestOptions;

        public ListAdapter(List<AudioInfo> data) {
            this.data = data;
            // The request options are built once per adapter and reused.
            requestOptions = new RequestOptions().centerCrop().transform(new RoundedBitmapTransform(6));
        }

        /**
         * Replaces the list reference and redraws; passing the same list after changing its items
         * is enough to refresh the rows.
         */
        public void updateData(List<AudioInfo> data) {
            this.data = data;
            this.notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            // A null list gives zero rows, which covers the time before the first page arrives.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data == null ? null : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Rows are recycled, so views are looked up once when a row is inflated and then
            // reused from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(appContext).inflate(R.layout.item_audio_res, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.indexText = (TextView) convertView.findViewById(R.id.tv_index);
                viewHolder.downloadButton = (ImageView) convertView.findViewById(R.id.bt_download);
                viewHolder.downloadText = (TextView) convertView.findViewById(R.id.tv_download_text);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.durationText = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.watchNumText = (TextView) convertView.findViewById(R.id.tv_listen_num);
                viewHolder.downloadLayout = (RelativeLayout) convertView.findViewById(R.id.rl_download);
                viewHolder.playingIcon = (ImageView) convertView.findViewById(R.id.iv_playing);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            AudioInfo info = data.get(position);
            bindView(viewHolder, info, position);

            return convertView;
        }

        private void bindView(final ViewHolder viewHolder, final AudioInfo info, final int position) {
            // The listener is set again on every bind because a recycled row would otherwise keep
            // the position of the item it showed before.
            viewHolder.downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadAudio(position, viewHolder);
                }
            });
            // Positions are 0-based, so the first row shows 1.
            viewHolder.indexText.setText((position + 1) + "");
            viewHolder.nameText.setText(info.getName());
            viewHolder.durationText.setText(info.getDurationString());
            viewHolder.watchNumText.setText(CommonUtil.formatNumber(info.getWatchNumber()) + "");

            // Rows are matched by id, not by object, because playingInfo comes from the player and
            // may be a different object for the same audio.
            if (playingInfo != null && playingInfo.getId() == info.getId()) {
                viewHolder.nameText.setTextColor(Color.parseColor("#ff727f"));
                viewHolder.indexText.setVisibility(View.GONE);
                viewHolder.playingIcon.setVisibility(View.VISIBLE);
                ((AnimationDrawable) viewHolder.playingIcon.getDrawable()).start();
            } else {
                viewHolder.nameText.setTextColor(Color.parseColor("#2c343f"));
                viewHolder.indexText.setVisibility(View.VISIBLE);
                viewHolder.playingIcon.setVisibility(View.GONE);
            }

            //download button
            if (info.getAudioDownLoad() == null) {
                viewHolder.downloadText.setText("未下载");
                viewHolder.downloadText.setVisibility(View.GONE);
                viewHolder.downloadButton.setVisibility(View.VISIBLE);
            } else {
                int status = info.getAudioDownLoad().getDownloaded();
                // Animations are cleared first so a recycled row does not keep one from an earlier
                // item.
                viewHolder.downloadText.clearAnimation();
                viewHolder.downloadButton.clearAnimation();

                // Status 0 means no download started and shows the button; any other value hides
                // the button and shows a status text.
                if (status == 0) {
                    viewHolder.downloadText.setText("");
                    viewHolder.downloadText.setVisibility(View.GONE);
                    viewHolder.downloadButton.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.downloadText.setVisibility(View.VISIBLE);
                    viewHolder.downloadButton.setVisibility(View.GONE);

                    // Fixed codes map to labels: -3 download failed, 100 downloaded, -4 unzip
                    // failed, -2 paused, -1 preparing; any other value is shown as a percentage,
                    // such as 42 as "下载:42%".
                    if (status == -3) {
                        viewHolder.downloadText.setText("下载失败");
                    } else if (status == 100) {
                        viewHolder.downloadText.setText("已下载");
                    } else if (status == -4) {
                        viewHolder.downloadText.setText("解压失败");
                    } else if (status == -2) {
                        viewHolder.downloadText.setText("暂停");
                    } else if (status == -1) {
                        viewHolder.downloadText.setText("准备");
                    } else {
                        viewHolder.downloadText.setText("下载:" + status + "%");
                    }

                }
            }


        }

        class ViewHolder {
            public TextView indexText;
            public ImageView downloadButton;
            public TextView downloadText;

            public TextView nameText;
            public TextView durationText;
            public TextView watchNumText;
            public RelativeLayout downloadLayout;

            public ImageView playingIcon;
        }

    }

    /**
     * Returns 0 for a null result or an empty or null list; otherwise the number of items in this
     * page.
     */
    private int countNewItems(AudioResultInfo resultInfo) {
        return resultInfo == null || CollectionUtils.isCollectionEmpty(resultInfo.getResInfoList()) ? 0 : resultInfo.getResInfoList().size();
    }


    public void downloadAudio(final int position, ListAdapter.ViewHolder viewHolder) {
        // The item is looked up by position when the download starts; later updates find it again
        // by id, so the row can move without losing its progress.
        AudioInfo info = audioList.get(position);
        final String audioId = "" + info.getId();
        AudioDownloader.download(activity, info, new AudioDownloader.DownloadListener() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtil.showLong(activity, errorMessage);
            }

            @Override
            public void onProgress(com.liulishuo.filedownloader.BaseDownloadTask task, int sofar, int total, int progress) {
                // Progress 0 would read as "not started" in bindView and show the button again, so
                // it is reported as -1 to show the preparing label instead.
                if (progress == 0) {
                    updateDownloadState(audioId, -1);
                } else {
                    updateDownloadState(audioId, progress);
                }
            }

            @Override
            public void onPause(AudioInfo audioInfo) {
                ToastUtil.showLong(activity, "下载已暂停");
                updateDownloadState(audioId, -2);
            }

            @Override
            public void onComplete(com.liulishuo.filedownloader.BaseDownloadTask task) {
                updateDownloadState(audioId, 100);
            }

            @Override
            public void onFail(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
                updateDownloadState(audioId, -3);
            }
        });
    }

    private void updateDownloadState(String audioId, int state) {
        // Only the first item with a matching id is updated; the state is written into that item's
        // existing download record.
        for (AudioInfo info : audioList) {
            if (info.getIdString().equals(audioId)) {
                info.getAudioDownLoad().setDownloaded(state);
                break;
            }
        }

        // Each progress event redraws the whole list so the changed row shows its new label.
        adapter.updateData(audioList);
    }

    private AudioPlayer.PlayerCallback playerListener = new AudioPlayer.PlayerCallback() {
        @Override
        public void onLrcLoaded(boolean success, String lrcUrl) {
            Logger.debug(tag, "OnPlayerListener onLrcPrepared success=" + success + ", lrcUrl=" + lrcUrl);
        }

        @Override
        public void onPrepareStart() {
            // The player's current audio becomes playingInfo as soon as preparing starts, so the
            // highlight moves before playback begins.
            AudioInfo playingInfo = playerService.getCurrentAudio();
            Logger.debug("OnPlayerListener onStartLoad " + playingInfo.getId() + "  " + playingInfo.getName());
            AudioListActivity.this.playingInfo = playingInfo;
            adapter.updateData(audioList);
        }

        @Override
        public void onPrepared() {
            Logger.debug(tag, "OnPlayerListener onPrepared");
            if (!playerService.isPaused()) {
            }
        }

        @Override
        public void onError() {
            Logger.debug(tag, "OnPlayerListener onError");
        }

        @Override
        public void onTimeExpired() {
            Logger.debug(tag, "OnPlayerListener onTimeExpiredError");
        }

        @Override
        public void onLoadStart() {
            Logger.debug(tag, "OnPlayerListener onLoadStart");
        }

        @Override
        public void onLoadEnd() {
            Logger.debug(tag, "OnPlayerListener onLoadEnd");
        }

        @Override
        public void onLoadProgress(int percent) {
            Logger.debug(tag, "OnPlayerListener onLoadProgress percent=" + percent);
        }

        @Override
        public void onCompletion() {
            Logger.debug(tag, "OnPlayerListener nCompletion");
        }

        @Override
        public void onBufferingUpdate(int percent) {
            Logger.debug(tag, "OnPlayerListener onBufferingUpdate percent=" + percent);
        }

        @Override
        public void onReplaySuccess() {
            Logger.debug(tag, "OnPlayerListener onReplaySuccess");
        }

        @Override
        public void onSeekComplete() {
            Logger.debug(tag, "OnPlayerListener onSeekComplete");
        }
    };

}
