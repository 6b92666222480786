/*
 * Posts a chat question through the SSEManager singleton against TestBackend, after registering an
 * account with an e-mail-form name. The test joins the "content" field of every event and waits
 * for the stream to close. The full text must equal the answer the test backend gives for this
 * question.
 */
package com.belrorio.HiwearPlus.network.sse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrorio.HiwearPlus.network.TestBackend;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SSEManagerTest {

    @Test
    public void theChatAnswerArrivesAsContentEventsThenCloses() throws Exception {
        TestBackend.start();
        TestBackend.loginNewAccount(TestBackend.newName(true), "secret1");
        StringBuilder answer = new StringBuilder();
        // The count is 1 because closing and failing both end the wait.
        CountDownLatch closed = new CountDownLatch(1);
        SSEManager.getInstance().postChatContent("what time is it", new SseCallback() {
            @Override
            public void onOpen() {
            }

            @Override
            public void onEvent(String data) {
                answer.append(JsonParser.parseString(data).getAsJsonObject().get("content").getAsString());
            }

            @Override
            public void onClosed() {
                closed.countDown();
            }

            @Override
            public void onFailure(String msg) {
                // Failure text is added to the answer, so a failed stream fails the equality check
                // with the message visible instead of timing out.
                answer.append("failure ").append(msg);
                closed.countDown();
            }
        });
        assertTrue(closed.await(5, TimeUnit.SECONDS));
        assertEquals("You asked: \"what time is it\". That is 4 words, and read backwards it starts with \"it\".", answer.toString());
    }
}
