/*
 * Posts feedback whose content is only spaces through ServerUtil.postFeedBack and checks that the
 * server's refusal reaches onFailed with its code and message, while onSuccess is never called.
 */
package com.talmetor.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brinotia.base.callback.HttpCallback;
import com.talmetor.english.server.myrequst.ServerUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {
    /**
     * Filled by onFailed: slot 0 holds the code and slot 1 the message, both set in the same
     * callback.
     */
    private final String[] failure = new String[2];

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void envelopeFailureCodeReachesOnFailedWithItsMessage() {
        final Object[] success = new Object[1];
        // The content is two spaces; the expected code 400 and the empty-feedback message show
        // that blank content counts as empty.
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
        // waitFor runs the main looper, where the callback is delivered, for up to 10 s; false
        // means no failure arrived in that time.
        assertTrue(TestSupport.waitFor(() -> failure[0] != null, 10000));
        assertEquals("400", failure[0]);
        assertEquals("反馈内容为空", failure[1]);
        assertNull(success[0]);
    }
}
