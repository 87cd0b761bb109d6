/*
 * Lists saved watch-face history and deletes entries together with their files. Every database and
 * file operation runs on one worker thread in submission order. Each change ends by queuing a
 * fresh load, whose result reaches observers through postValue. The list is first loaded when the
 * view model is created.
 */
package com.telrimex.watchface.viewmodel;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.telrimex.watchface.data.AppDatabase;
import com.telrimex.watchface.data.WatchFaceHistory;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HistoryViewModel extends AndroidViewModel {

    private final AppDatabase database;
    private final ExecutorService executor;
    /**
     * Holds the last loaded list; its value stays null until the first load finishes.
     */
    private final MutableLiveData<List<WatchFaceHistory>> allHistory;

    public HistoryViewModel(@NonNull Application application) {
        super(application);
        database = AppDatabase.getEditInstance(application);
        executor = Executors.newSingleThreadExecutor();
        allHistory = new MutableLiveData<>();
        loadAllHistory();
    }

    public LiveData<List<WatchFaceHistory>> getAllHistory() {
        return allHistory;
    }

    public void loadAllHistory() {
        executor.execute(() -> {
            List<WatchFaceHistory> histories = database.watchFaceHistoryDao().getAll();
            allHistory.postValue(histories);
        });
    }

    public void deleteHistory(WatchFaceHistory history) {
        executor.execute(() -> {
            // Files are removed before the row while their paths are still at hand; a file that
            // fails to delete is only logged and the row is removed anyway.
            deleteFile(history.getPreviewPath());
            deleteFile(history.getZipPath());
            database.watchFaceHistoryDao().delete(history);
            // Called from the worker, this only queues another load behind the current task, so
            // the refresh reads the table after the delete.
            loadAllHistory();
        });
    }

    public void clearHistory() {
        executor.execute(() -> {
            // The rows are read first to collect every file path before the table is emptied.
            List<WatchFaceHistory> histories = database.watchFaceHistoryDao().getAll();
            for (WatchFaceHistory history : histories) {
                deleteFile(history.getPreviewPath());
                deleteFile(history.getZipPath());
            }
            database.watchFaceHistoryDao().deleteAll();
            loadAllHistory();
        });
    }

    private void deleteFile(String filePath) {
        // A null path or a file that no longer exists is skipped without error.
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                if (!file.delete()) {
                    Log.e("HistoryViewModel", "Failed to delete file: " + filePath);
                }
            }
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        executor.shutdown();
    }
}
