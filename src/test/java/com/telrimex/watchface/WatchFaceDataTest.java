/*
 * Exercises the watch-face module's Room databases and two of its utilities under Robolectric.
 * Room calls go through onIo to one single-thread executor and are awaited there, while LiveData
 * results arrive on the main looper, which awaitValue idles until the observed list reaches the
 * wanted size. The tests cover the newest-first order of both histories, an update reaching an
 * observer, the two separate database files, VideoEncode ending bad jobs in onError, and
 * PathShareManager failing when no host callback is set.
 */
package com.telrimex.watchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import org.robolectric.RuntimeEnvironment;

import com.telrimex.watchface.data.AppDatabase;
import com.telrimex.watchface.data.GenerateHistory;
import com.telrimex.watchface.data.GenerateHistoryDao;
import com.telrimex.watchface.data.WatchFaceHistory;
import com.telrimex.watchface.data.WatchFaceHistoryDao;
import com.telrimex.watchface.utils.PathShareCallback;
import com.telrimex.watchface.utils.PathShareManager;
import com.telrimex.watchface.utils.video.VideoEncode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The watch-face module's own jobs: the two Room databases (history order, LiveData refresh, the
 * generating-task query the poller uses) and VideoEncode reporting failures through onError.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchFaceDataTest {
    /**
     * One worker thread serves every onIo call of an instance, so the DAO calls of a test run one
     * after another in the order they are submitted.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    private <T> T onIo(Callable<T> job) throws Exception {
        // Waits up to 10 seconds; a timeout, or an exception thrown by the job, comes out of get
        // and fails the test.
        return io.submit(job).get(10, TimeUnit.SECONDS);
    }

    private static GenerateHistory history(String taskId, LocalDateTime created, int status) {
        // The estimated time is set 3 minutes after the creation time, which is why the "mid"
        // row's estimate below is its 30-minute offset plus 3, that is 33 minutes past t0.
        GenerateHistory h = new GenerateHistory(taskId, created.plusMinutes(3), "prompt " + taskId, false);
        h.setCreateTime(created);
        h.setStatus(status);
        return h;
    }

    @Test
    public void generateHistory_newestFirst_refreshesLiveData_andFindsGeneratingTasks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppDatabase db = AppDatabase.getGenerateInstance(app);
        // The generate and edit databases are distinct instances.
        assertNotSame(db, AppDatabase.getEditInstance(app));
        GenerateHistoryDao dao = db.generateHistoryDao();
        LocalDateTime t0 = LocalDateTime.of(2025, 1, 1, 10, 0);
        // Rows are inserted out of time order (old, new, mid), so the newest-first order read back
        // must come from the query and not from insertion order.
        onIo(() -> dao.insert(history("old", t0, 0)));
        onIo(() -> dao.insert(history("new", t0.plusHours(1), 1)));
        onIo(() -> dao.insert(history("mid", t0.plusMinutes(30), 0)));

        LiveData<List<GenerateHistory>> live = dao.getAllHistory();
        AtomicReference<List<GenerateHistory>> seen = new AtomicReference<>();
        Observer<List<GenerateHistory>> observer = seen::set;
        // observeForever needs no lifecycle owner, so the observer has to be removed by hand,
        // which happens after deleteAll.
        live.observeForever(observer);
        awaitValue(seen, 3);
        assertEquals("new", seen.get().get(0).getTaskId());
        assertEquals("mid", seen.get().get(1).getTaskId());
        assertEquals("old", seen.get().get(2).getTaskId());

        // Two rows were saved with status 0 and one with status 1, and the query returns the two.
        List<GenerateHistory> generating = onIo(dao::getGeneratingTasks);
        assertEquals(2, generating.size());
        GenerateHistory mid = onIo(() -> dao.getByTaskId("mid"));
        assertNotNull(mid);
        assertEquals(t0.plusMinutes(33), mid.getEstimatedTime());
        // An unknown task id yields null rather than an exception.
        assertNull(onIo(() -> dao.getByTaskId("none")));

        // an update (the poller marking a task ready) reaches the observer without a new query
        mid.setStatus(1);
        mid.setMediaUrl("http://api.watch-service.example:8080/media/mid.png");
        onIo(() -> { dao.update(mid); return null; });
        // Polls for up to 10 seconds, idling the main looper each round so Room's invalidation
        // reaches the observer; index 1 is "mid" in newest-first order.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && seen.get().get(1).getStatus() != 1) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, seen.get().get(1).getStatus());
        // With "mid" now at status 1, only "old" is still counted as generating.
        assertEquals(1, onIo(dao::getGeneratingTasks).size());
        assertEquals(mid.getMediaUrl(), onIo(() -> dao.getById(mid.getId())).getMediaUrl());

        onIo(() -> { dao.deleteAll(); return null; });
        // Clearing the table pushes an empty list to the observer.
        awaitValue(seen, 0);
        live.removeObserver(observer);
    }

    /**
     * Loops until the observed list has the wanted size or 10 seconds pass, idling the main looper
     * between checks because LiveData delivers there; a null value counts as not yet delivered,
     * and the assertions after the loop fail the test on a timeout.
     */
    private void awaitValue(AtomicReference<List<GenerateHistory>> seen, int size) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && (seen.get() == null || seen.get().size() != size)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(seen.get());
        assertEquals(size, seen.get().size());
    }

    @Test
    public void watchFaceHistory_newestFirst_deleteAndClear() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WatchFaceHistoryDao dao = AppDatabase.getEditInstance(app).watchFaceHistoryDao();
        LocalDateTime t0 = LocalDateTime.of(2025, 2, 1, 8, 0);
        // Creation times are one minute apart with face_0 oldest, so getAll's newest-first order
        // puts face_2 first and face_0 last.
        for (int i = 0; i < 3; i++) {
            WatchFaceHistory h = new WatchFaceHistory("face_" + i, "/p" + i + ".png", "/z" + i + ".zip");
            h.setCreateTime(t0.plusMinutes(i));
            // Each iteration declares its own h, which lets the lambda capture it.
            onIo(() -> dao.insert(h));
        }
        List<WatchFaceHistory> all = onIo(dao::getAll);
        assertEquals("face_2", all.get(0).getName());
        assertEquals("face_0", all.get(2).getName());
        assertEquals(t0, all.get(2).getCreateTime());
        // all was read before this delete, so index 1 is face_1 by the order asserted above.
        onIo(() -> { dao.delete(all.get(1)); return null; });
        List<WatchFaceHistory> left = onIo(dao::getAll);
        assertEquals(2, left.size());
        assertTrue(left.stream().noneMatch(h -> h.getName().equals("face_1")));
        onIo(() -> { dao.deleteAll(); return null; });
        assertTrue(onIo(dao::getAll).isEmpty());
        // the edit database is its own file, apart from the generate one
        assertEquals("wf_edit.db", AppDatabase.getEditInstance(app).getOpenHelper().getDatabaseName());
        assertEquals("wf_generate.db", AppDatabase.getGenerateInstance(app).getOpenHelper().getDatabaseName());
    }

    @Test
    public void videoEncode_reportsBadParamsAndUnreadableSource() throws Exception {
        AtomicReference<String> error = new AtomicReference<>();
        // The latch sits in a reference so a fresh one can replace it before the second run; both
        // onStop and onError count it down.
        AtomicReference<CountDownLatch> done = new AtomicReference<>(new CountDownLatch(1));
        VideoEncode encode = new VideoEncode();
        encode.setEncoderListener(new VideoEncode.OnEncoderListener() {
            @Override public void onStart() { }
            @Override public void onStop() { done.get().countDown(); }
            @Override public void onProgress(int progress) { }
            @Override public void onError(String msg) { error.set(msg); done.get().countDown(); }
        });
        // crop rectangle outside the 100x100 video
        encode.init("/nowhere.mp4", "/tmp/out.mp4", new int[]{50, 50, 80, 80, 100, 100, 1000});
        // Checked right after init with no wait, so the bad crop must be reported before init
        // returns.
        assertNotNull(error.get());
        error.set(null);
        done.set(new CountDownLatch(1));

        Application app = RuntimeEnvironment.getApplication();
        File src = new File(app.getCacheDir(), "missing.mp4");
        // This crop fits the 100x100 frame, so any failure can only come from the missing source
        // file; the test waits on the latch for either callback and then requires that onError set
        // a message.
        encode.init(src.getPath(), new File(app.getCacheDir(), "out.mp4").getPath(), new int[]{0, 0, 40, 40, 100, 100, 1000});
        assertTrue(done.get().await(10, TimeUnit.SECONDS));
        assertNotNull("a source that cannot be read must end in onError, not onStop", error.get());
        encode.release();
    }

    @Test
    public void pathShare_handsPathAndNameToTheHost_orFailsWithoutOne() {
        AtomicReference<String> got = new AtomicReference<>();
        // A one-element array, so the anonymous callback can count failures.
        int[] fails = {0};
        PathShareCallback.SendCallback cb = new PathShareCallback.SendCallback() {
            @Override public void onSendProgress(String path, int progress) { }
            @Override public void onSendFail() { fails[0]++; }
            @Override public void onSuccess() { }
        };
        // PathShareManager is a singleton: the host callback is cleared first so one left by
        // another test cannot answer, and it is cleared again at the end.
        PathShareManager.getInstance().setCallback(null);
        // With no host callback set, sharePath reports one onSendFail.
        PathShareManager.getInstance().sharePath("face_1", "/files/watchfaces/face_1.zip", null, cb);
        assertEquals(1, fails[0]);
        // The host callback receives the path and then the name; the test joins them with a bar to
        // check both and their order.
        PathShareManager.getInstance().setCallback((path, name, sendCallback) -> {
            got.set(path + "|" + name);
            sendCallback.onSuccess();
        });
        PathShareManager.getInstance().sharePath("face_1", "/files/watchfaces/face_1.zip", null, cb);
        assertEquals("/files/watchfaces/face_1.zip|face_1", got.get());
        PathShareManager.getInstance().setCallback(null);
    }
}
