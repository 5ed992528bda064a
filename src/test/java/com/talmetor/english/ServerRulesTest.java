package com.talmetor.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brinotia.base.callback.HttpCallback;
import com.brinotia.base.util.download.DownloadUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.talmetor.english.model.response.appconfig.StartResult;
import com.talmetor.english.server.myrequst.ServerUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {
    private final String[] failure = new String[2];

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void envelopeFailureCodeReachesOnFailedWithMessageAndDetail() {
        final Object[] success = new Object[1];
        ServerUtil.postFeedBack(RuntimeEnvironment.getApplication(), "qq", "  ", new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                success[0] = result;
            }

            @Override
            public void onFailed(String code, String msg) {
                failure[0] = code;
                failure[1] = msg;
            }
        });
        assertTrue(TestSupport.waitFor(() -> failure[0] != null, 10000));
        assertEquals("反馈内容为空", failure[0]);
        assertEquals("content is empty", failure[1]);
        assertNull(success[0]);
    }

    @Test
    public void startConfigIsParsedFromTheEnvelope() {
        final StartResult[] result = new StartResult[1];
        ServerUtil.getStart(org.robolectric.Robolectric.setupActivity(android.app.Activity.class), new HttpCallback<StartResult>() {
            @Override
            public void onSuccess(StartResult r) {
                result[0] = r;
            }

            @Override
            public void onFailed(String code, String msg) {
                failure[0] = code;
            }
        });
        assertTrue(TestSupport.waitFor(() -> result[0] != null || failure[0] != null, 10000));
        assertEquals(24, result[0].getExtraProperty().noADHours);
    }

    @Test
    public void fileDownloaderFetchesFromTheResourceHost() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getFilesDir(), "p.txt");
        final boolean[] done = new boolean[1];
        DownloadUtils.download("http://res.example/static/common/privacy_policy_app.txt", out.getPath(), 1, 100,
                new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFar, int total) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFar, int total) {
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        done[0] = true;
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFar, int total) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                });
        assertTrue(TestSupport.waitFor(() -> done[0], 15000));
        assertTrue(new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).startsWith("隐私政策"));
    }
}
