/*
 * Home tab that shows the main feature tiles and opens a feature screen when a tile is clicked.
 * onCreateView inflates the layout, fills the @ViewId fields through ViewInjector, and then runs
 * initView and initData, which rely on those fields. initView sets each tile's background and
 * attaches one shared touch listener that scales a pressed view up and back down. Clicks reach
 * onViewClicked through the @OnClick id list, which starts the matching activity.
 */
package com.talmetor.english.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.github.florent37.viewanimator.ViewAnimator;
import com.brinotia.base.inject.OnClick;
import com.brinotia.base.inject.ViewId;
import com.brinotia.base.inject.ViewInjector;
import com.brinotia.base.util.DebugLog;
import com.brinotia.base.view.widget.CircleImageView;
import com.brinotia.base.view.widget.SimpleMarqueeTextView;
import com.talmetor.english.R;
import com.talmetor.english.activity.SceneListActivity;
import com.talmetor.english.activity.card.CardListActivity;
import com.talmetor.english.activity.hbbook.BookLevelActivity;
import com.talmetor.english.activity.yinbiao.YinBiaoFragmentActivity;
import com.talmetor.english.security.crypto.EncryptedImageLoader;

public class HomeFragment extends BaseTabFragment  {

    @ViewId(value = R.id.btn_set)
    Button btnSet;
    @ViewId(value = R.id.btn_vip)
    Button btnVip;
    @ViewId(value = R.id.tv_name)
    SimpleMarqueeTextView tvName;
    @ViewId(value = R.id.tv_gold)
    SimpleMarqueeTextView tvGold;
    @ViewId(value = R.id.rl_user_msg)
    RelativeLayout rlUserMsg;
    @ViewId(value = R.id.iv_user_head)
    CircleImageView ivUserHead;
    @ViewId(value = R.id.rl_test)
    RelativeLayout rlTest;
    @ViewId(value = R.id.rl_card)
    RelativeLayout rlCard;
    @ViewId(value = R.id.rl_picture_book)
    RelativeLayout rlPictureBook;
    @ViewId(value = R.id.rl_sence)
    RelativeLayout rlSence;
    @ViewId(value = R.id.rl_yinbiao)
    RelativeLayout rlYinbiao;
    View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        DebugLog.debug(TAG+" onAttach context   activity="+activity);
    }

    @Override
    public void onAttach(Activity acty) {
        super.onAttach(acty);
        DebugLog.debug(TAG+" onAttach context  activity="+acty);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent and is not attached, so the root element's XML
        // layout params have no container to resolve against. The fragment framework adds the
        // returned view itself.
        rootView = inflater.inflate(R.layout.frag_home,null,false);
        // Binding must come before initView, which dereferences the injected fields straight away.
        ViewInjector.bindView(this, rootView);
        initView(rootView);
        initData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected void initView(View view) {
        DebugLog.info(TAG+"  initView activity="+activity);
        // Each tile passes the same drawable for both resource arguments.
        EncryptedImageLoader.setStateBackgroundFromResources(rlCard,R.drawable.home_card,R.drawable.home_card);
        EncryptedImageLoader.setStateBackgroundFromResources(rlPictureBook,R.drawable.home_huiben,R.drawable.home_huiben);
        EncryptedImageLoader.setStateBackgroundFromResources(rlSence,R.drawable.home_scene,R.drawable.home_scene);
        EncryptedImageLoader.setStateBackgroundFromResources(rlTest,R.drawable.home_test,R.drawable.home_test);
        EncryptedImageLoader.setStateBackgroundFromResources(rlYinbiao,R.drawable.home_yinbiao,R.drawable.home_yinbiao);

        // All eight views share one listener, so the animation below is identical for every tile
        // and button.
        rlUserMsg.setOnTouchListener(onTouchListener);
        btnSet.setOnTouchListener(onTouchListener);
        btnVip.setOnTouchListener(onTouchListener);
        rlCard.setOnTouchListener(onTouchListener);
        rlTest.setOnTouchListener(onTouchListener);
        rlPictureBook.setOnTouchListener(onTouchListener);
        rlSence.setOnTouchListener(onTouchListener);
        rlYinbiao.setOnTouchListener(onTouchListener);
    }

    /**
     * On press the touched view grows to 1.1 times its size over 300 ms. On a move or a lift it
     * returns to 1.0, so any finger movement shrinks the tile back while it is still held.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ViewAnimator
                            .animate(view)
                            .duration(300)
                            .scale(1.1f)
                            .start();
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    ViewAnimator
                            .animate(view)
                            .duration(300)
                            .scale(1.0f)
                            .start();
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's normal click handling
            // still runs and onViewClicked fires on release.
            return false;
        }
    };

    public void initData() {
        DebugLog.info(TAG+"  initView activity="+activity);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    /**
     * A tile reacts only if its id is in this list, and listed ids without a case do nothing.
     */
    @OnClick(value = {R.id.btn_set, R.id.btn_vip, R.id.rl_user_msg, R.id.rl_test, R.id.rl_card, R.id.rl_picture_book, R.id.rl_sence, R.id.rl_yinbiao})
    public void onViewClicked(View v) {
        // Cases are matched on the clicked view's id.
        switch (v.getId()) {


            case R.id.rl_test:
                //开启考试
                Intent intent = new Intent(getActivity(), CardListActivity.class);
                // The test tile opens the same activity as the card tile. This boolean extra under
                // "key_istest" is the only difference between the two intents.
                intent.putExtra("key_istest",true);
                startActivity(intent);

                break;
            case R.id.rl_card:
                //卡片闪记
                startActivity(new Intent(getActivity(), CardListActivity.class));
                break;
            case R.id.rl_picture_book:
                //漫画单词
                startActivity(new Intent(getActivity(), BookLevelActivity.class));

                break;
            case R.id.rl_sence:
                //情景对话
                startActivity(new Intent(getActivity(), SceneListActivity.class));

                break;
            case R.id.rl_yinbiao:
                //国际音标
                startActivity(new Intent(getActivity(), YinBiaoFragmentActivity.class));

                break;

        }
    }
}
