/*
 * Drives the watch-face ApiService built by NetworkClient against FakeServer, which is started
 * once on its default port before the class and stopped after it, so both tests share one server.
 * The first test pages the style lists of each type and fetches the files their URLs name through
 * StoreServerTest.get. The second asks for a generated image, polls the batch status endpoint
 * while the task is still delayed and again once the delay has passed, then fetches the finished
 * picture.
 */
package com.telrimex.devhost.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telrimex.watchface.network.ApiService;
import com.telrimex.watchface.network.BatchQueryResponse;
import com.telrimex.watchface.network.GenerateResponse;
import com.telrimex.watchface.network.NetworkClient;
import com.telrimex.watchface.network.StyleListResponse;
import com.telrimex.watchface.network.StyleResponse;

import android.app.Application;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The watchface ApiService (retrofit + fastjson converter) against the server stand-in. */
// a plain Application: these tests need the network layer only, not MyApp's Bluetooth start-up
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchfaceApiTest {
    @BeforeClass
    public static void startServer() throws Exception {
        FakeServer.start(FakeServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        FakeServer.stop();
    }

    @Test
    public void stylesArePagedWithTheirFiles() throws Exception {
        ApiService api = NetworkClient.getApiService(RuntimeEnvironment.getApplication());
        // Type "0" with page 1 of size 6: the server holds 8 such styles, so this page is full and
        // getTotal reports all 8, while page 2 (checked below) holds the remaining 2.
        StyleListResponse hands = api.getStyles("368*448", "0", 1, 6).execute().body();
        assertEquals(200, hands.getCode());
        assertEquals(6, hands.getData().size());
        assertEquals(8, hands.getTotal());
        StyleResponse hand = hands.getData().get(0);
        assertNotNull(hand.getStyleName());
        // A hand style has no "scale" entry, so the lookup by title gives null rather than a URL.
        assertNull(hand.getCharacterMapItemUrlByTitle("scale"));
        byte[] png = StoreServerTest.get(hand.getCharacterMapItemUrlByTitle("minute"));
        // Bytes 1 to 3 of a PNG signature spell "PNG", which shows the URL served an image and not
        // some other body.
        assertTrue(png[1] == 'P' && png[2] == 'N' && png[3] == 'G');
        assertEquals(2, api.getStyles("368*448", "0", 2, 6).execute().body().getData().size());

        // Type "1" styles carry a "scale" file; it is fetched with no check on its bytes.
        StyleResponse dial = api.getStyles("368*448", "1", 1, 6).execute().body().getData().get(0);
        StoreServerTest.get(dial.getCharacterMapItemUrlByTitle("scale"));
        StyleResponse market = api.getStyles("368*448", "2", 1, 10).execute().body().getData().get(0);
        assertEquals("image", market.getCharacterMapItem().get(0).getFileType());
        StoreServerTest.get(market.getPreviewUrl());
    }

    @Test
    public void generationFinishesWithAPicture() throws Exception {
        ApiService api = NetworkClient.getApiService(RuntimeEnvironment.getApplication());
        assertTrue(api.getPromptList("1").execute().body().getData().get(0).getPrompt().length() > 0);
        // A blank prompt is answered with a code other than 200.
        assertNotEquals(200, api.generateImage(" ").execute().body().getCode());

        // The 500 ms delay keeps the task running, so the first query below sees status 1 and the
        // query after the 700 ms sleep sees status 2.
        FakeServer.get().setTaskDelayMillis(500);
        GenerateResponse generated = api.generateImage("a red fox in snow").execute().body();
        assertEquals(200, generated.getCode());
        String taskId = generated.getData().getTaskId();
        // Ids are joined with a comma and the answer holds one status per id in the same order;
        // the unknown id's entry comes back with a null status, as checked after the sleep.
        BatchQueryResponse.TaskStatus running = api.queryImageBatch(taskId + ",unknown").execute().body().getData()[0];
        assertEquals(Integer.valueOf(1), running.getStatus());
        assertTrue(running.getEstimatedCompletionTime() >= 1);
        Thread.sleep(700);
        BatchQueryResponse.TaskStatus[] statuses = api.queryImageBatch(taskId + ",unknown").execute().body().getData();
        assertEquals(Integer.valueOf(2), statuses[0].getStatus());
        assertNull(statuses[1].getStatus());
        byte[] png = StoreServerTest.get(statuses[0].getGeneratedVideoUrl());
        assertTrue(png[1] == 'P' && png[2] == 'N' && png[3] == 'G');
    }
}
