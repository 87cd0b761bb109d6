/*
 * Copies a finished generated image or video into app-private storage and marks its history record
 * as saved. downloadAndSaveHistory loads the record by id on a single worker thread and hands its
 * media URL to FileUtils. When FileUtils returns a URI, status 2 and that local URI are written
 * back to the record before the URI and SUCCESS are published. A null URI or any exception
 * publishes an error message and ERROR. Every LiveData update here uses postValue because it comes
 * from the worker thread.
 */
package com.telrimex.watchface.viewmodel;

import android.app.Application;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.telrimex.watchface.data.AppDatabase;
import com.telrimex.watchface.data.GenerateHistory;
import com.telrimex.watchface.network.ApiService;
import com.telrimex.watchface.network.NetworkClient;
import com.telrimex.watchface.utils.FileUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PreviewViewModel extends AndroidViewModel {
    private final MutableLiveData<String> mediaUrl = new MutableLiveData<>();
    /**
     * Starts at DOWNLOADING, so a screen that observes before the first call already shows the
     * loading state.
     */
    private final MutableLiveData<GenerateState> state = new MutableLiveData<>(GenerateState.DOWNLOADING);
    private final MutableLiveData<String> error = new MutableLiveData<>();
    private final MutableLiveData<String> loadingText = new MutableLiveData<>("正在下载...");

    private final ApiService apiService;
    private final ExecutorService executor;
    private final AppDatabase database;

    public enum GenerateState {
        DOWNLOADING,
        ERROR,
        SUCCESS
    }

    public PreviewViewModel(@NonNull Application application) {
        super(application);
        apiService = NetworkClient.getApiService(application);
        database = AppDatabase.getGenerateInstance(application);
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        executor.shutdown();
    }
    public LiveData<String> getMediaUrl() {
        return mediaUrl;
    }

    public LiveData<GenerateState> getState() {
        return state;
    }

    public LiveData<String> getError() {
        return error;
    }

    public LiveData<String> getLoadingText() {
        return loadingText;
    }
    public void downloadAndSaveHistory(int id) {
        // postValue lets this be called from any thread; the state change is queued rather than
        // applied at once.
        state.postValue(GenerateState.DOWNLOADING);

        executor.execute(() -> {
            try {
                // If no record has this id, the null result fails on the dereference that follows
                // and ends in the catch below with an error.
                GenerateHistory history = database.generateHistoryDao().getById(id); // 使用历史数据的 ID
                Uri privateFileUri = FileUtils.saveMediaToPrivateDir(getApplication(), history.getMediaUrl(), history.isVideo());
                if (privateFileUri != null) {
                    // 下载成功后更新历史记录状态为成功
                    history.setStatus(2);
                    // Status 2 is the value the history poller skips, so this private-copy URI is
                    // not replaced by a server URL later.
                    history.setMediaUrl(privateFileUri.toString());

                    database.generateHistoryDao().update(history);

                    // 更新 LiveData
                    mediaUrl.postValue(privateFileUri.toString());
                    state.postValue(GenerateState.SUCCESS);
                } else {
                    error.postValue("保存文件失败");
                    state.postValue(GenerateState.ERROR);
                }
            } catch (Exception e) {
                // Any exception, including a failed save or database write, turns into an error
                // text built from its message plus the ERROR state.
                error.postValue("保存失败: "+e.getMessage());
                state.postValue(GenerateState.ERROR);
            }
        });
    }
}
