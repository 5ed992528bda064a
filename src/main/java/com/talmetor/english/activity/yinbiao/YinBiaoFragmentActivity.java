/*
 * Hosts one YinBiaoYingFragment: the activity uses the act_fragment_contain layout, and onCreate
 * builds the fragment with a title and icon and places it in rl_fragment_container.
 */
package com.talmetor.english.activity.yinbiao;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.brinotia.base.inject.ViewId;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.activity.fragment.YinBiaoYingFragment;

public class YinBiaoFragmentActivity extends AppBaseActivity {

    @ViewId(value = R.id.rl_fragment_container)
    RelativeLayout fragmentContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.act_fragment_contain;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        YinBiaoYingFragment yinBiaoYingFragment = new YinBiaoYingFragment();
        yinBiaoYingFragment.setTitle("音标");
        yinBiaoYingFragment.setIconId(R.drawable.selector_maintab_reading);

        // replace rather than add, so when the activity is recreated the new fragment takes the
        // container's place instead of stacking over one the manager restored.
        getFragmentManager().beginTransaction().replace(R.id.rl_fragment_container, yinBiaoYingFragment).commit();
    }

}
