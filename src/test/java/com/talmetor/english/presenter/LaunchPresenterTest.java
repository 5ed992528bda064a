/*
 * Checks when LaunchPresenter calls startToMain on its attached view. In these tests that happens
 * once the update, database and ad waits are all marked done, and netReqTimeOut can close the
 * update wait. The other tests check how requestStart uses a fresh cached start config versus a
 * server reply that it then stores in preferences.
 */
package com.talmetor.english.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talmetor.english.TestSupport;
import com.talmetor.english.presenter.interfaces.ILaunchView;
import com.talmetor.english.store.PrefKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchPresenterTest {
    /**
     * Counts startToMain calls from the anonymous view, so a test can tell both whether and how
     * often main was started.
     */
    private int mainStarts;
    private LaunchPresenter presenter;
    private Activity activity;

    @Before
    public void setUp() {
        TestSupport.setUp();
        activity = Robolectric.setupActivity(Activity.class);
        presenter = new LaunchPresenter(activity);
        presenter.attachView(new ILaunchView() {
            @Override
            public void startToMain() {
                mainStarts++;
            }
        });
    }

    @Test
    public void mainStartsOnceUpdateDatabaseAndAdStepsAreAllDone() {
        presenter.checkToMain(LaunchPresenter.WAIT_CHECK_UPDATE);
        presenter.checkToMain(LaunchPresenter.WAIT_AD_CLOSE);
        assertEquals(0, mainStarts);
        // Only this third distinct wait triggers the start, and exactly once.
        presenter.checkToMain(LaunchPresenter.WAIT_CHECK_INITDB);
        assertEquals(1, mainStarts);
    }

    @Test
    public void theNetworkTimeoutStandsInForAnUnansweredStartRequest() {
        presenter.checkToMain(LaunchPresenter.WAIT_CHECK_INITDB);
        presenter.checkToMain(LaunchPresenter.WAIT_AD_CLOSE);
        // The update wait is still open here; the timeout completes it and main starts once.
        presenter.netReqTimeOut();
        assertEquals(1, mainStarts);
    }

    @Test
    public void aFreshCachedStartConfigIsUsedWithoutWaitingForTheServer() {
        String cached = "{\"adInfo\":{\"showAd\":false},\"extraProperty\":{\"startReLoadHours\":5,\"noADHours\":24},"
                + "\"updateInfo\":{\"version\":0,\"url\":\"\"}}";
        // A last-fetch time of now keeps the cached content fresh, so requestStart uses it at once
        // and isUpdateOK is already true when it returns.
        PrefKeys.putPref(activity, "file_startdata", "key_last_getupdate_time", "" + System.currentTimeMillis());
        PrefKeys.putPref(activity, "file_startdata", "key_last_getupdate_content", cached);
        presenter.requestStart();
        assertTrue(presenter.isUpdateOK);
        // The value 5 can only come from the cached JSON, showing it was parsed instead of
        // fetched.
        assertEquals(5, presenter.getCurUpdateResult().getExtraProperty().startReLoadHours);
    }

    @Test
    public void withoutACacheTheStartConfigComesFromTheServerAndIsCached() {
        presenter.requestStart();
        // With no cached entry the request is asynchronous, so isUpdateOK is still false right
        // after the call. The test polls with a limit of 10000 and then checks that the reply was
        // written to the cache preference.
        assertFalse(presenter.isUpdateOK);
        assertTrue(TestSupport.waitFor(() -> presenter.isUpdateOK, 10000));
        assertTrue(PrefKeys.getPref(activity, "file_startdata", "key_last_getupdate_content", String.class, "").contains("noADHours"));
    }
}
