/*
 * Starts image or video generation on the server and records each accepted task locally so the
 * polling history screen can track it. generate moves the state to GENERATING and sends the
 * request. A response with code 200 and a non-empty task id makes it insert a GenerateHistory row
 * on a single-thread executor and report SUCCESS; every other outcome sets ERROR with a message.
 * loadPromptList separately fills the prompt list or the error text. State, error and loading text
 * are exposed read-only as LiveData.
 */
package com.telrimex.watchface.viewmodel;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.telrimex.watchface.data.AppDatabase;
import com.telrimex.watchface.data.GenerateHistory;
import com.telrimex.watchface.network.ApiService;
import com.telrimex.watchface.network.GenerateResponse;
import com.telrimex.watchface.network.NetworkClient;
import com.telrimex.watchface.network.PromptListResponse;

import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GenerateViewModel extends AndroidViewModel {
    /**
     * Starts at IDLE so observers see a defined state before the first generate call.
     */
    private final MutableLiveData<GenerateState> state = new MutableLiveData<>(GenerateState.IDLE);
    private final MutableLiveData<String> error = new MutableLiveData<>();
    private final MutableLiveData<String> loadingText = new MutableLiveData<>("正在生成...");
    private final MutableLiveData<List<PromptListResponse.PromptItem>> promptList = new MutableLiveData<>();
    private final AppDatabase database;

    public enum GenerateState {
        IDLE,
        GENERATING,
        ERROR,
        SUCCESS,
    }

    private final ApiService apiService;
    private final ExecutorService executor;

    public GenerateViewModel(@NonNull Application application) {
        super(application);
        apiService = NetworkClient.getApiService(application);
        database=AppDatabase.getGenerateInstance(application);
        // One worker thread, so inserts run one after another off the main thread.
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Once shut down, generate callbacks that still arrive fall back to a separate thread for
        // the insert, as the check in onResponse shows.
        executor.shutdown();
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

    public LiveData<List<PromptListResponse.PromptItem>> getPromptList() {
        return promptList;
    }

    public void loadPromptList() {
        Call<PromptListResponse> call = apiService.getPromptList("1");
        call.enqueue(new Callback<PromptListResponse>() {
            @Override
            public void onResponse(@NonNull Call<PromptListResponse> call,
                    @NonNull Response<PromptListResponse> response) {
                // Only an HTTP success with a body whose code is 200 fills the list; any other
                // outcome sets a fixed error text and the list keeps its previous value.
                if (response.isSuccessful() && response.body() != null &&
                        response.body().getCode() == 200) {
                    promptList.setValue(response.body().getData());
                } else {
                    error.setValue("获取提示语句失败");
                }
            }

            @Override
            public void onFailure(@NonNull Call<PromptListResponse> call,
                    @NonNull Throwable t) {
                error.setValue("网络请求失败：" + t.getMessage());
            }
        });
    }

    public void generate(String prompt, boolean isVideo) {
        state.setValue(GenerateState.GENERATING);
        loadingText.setValue("正在生成...");
        // Clears any earlier error so observers do not show a message left over from the previous
        // attempt.
        error.setValue(null);

        // Both kinds share the response type and handling; only the endpoint differs.
        Call<GenerateResponse> call = isVideo ? apiService.generateVideo(prompt) : apiService.generateImage(prompt);

        call.enqueue(new Callback<GenerateResponse>() {
            @Override
            public void onResponse(@NonNull Call<GenerateResponse> call,
                    @NonNull Response<GenerateResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    GenerateResponse body = response.body();
                    if (body.getCode() == 200) {
                        GenerateResponse.GenerateDate data = body.getData();
                        // Missing data or a null or empty task id counts as an empty result, since
                        // without an id the task could not be polled later.
                        if ((data != null) && data.getTaskId() != null && !data.getTaskId().isEmpty()) {
                            // The estimate is stored as a point in time; for example an estimated
                            // completion time of 5 received at 12:00 is stored as 12:05.
                            GenerateHistory generateHistory=new GenerateHistory(data.getTaskId(), LocalDateTime.now().plusMinutes(data.getEstimatedCompletionTime()),prompt,isVideo);
                            Runnable insertTask = () -> database.generateHistoryDao().insert(generateHistory);
                            if (executor.isShutdown()) {
                                // The screen is gone, but the accepted task must still be recorded.
                                new Thread(insertTask).start();
                            } else {
                                executor.execute(insertTask);
                            }
                            // SUCCESS is set as soon as the insert is scheduled, so observers can
                            // see it before the row exists.
                            state.setValue(GenerateState.SUCCESS);
                        } else {
                            state.setValue(GenerateState.ERROR);
                            error.setValue("生成的" + (isVideo? "视频" : "图片") + "为空,请重试");
                        }
                    } else {
                        state.setValue(GenerateState.ERROR);
                        // The server's own message is shown when it answered with a code other
                        // than 200.
                        error.setValue(body.getMsg());
                    }
                } else {
                    state.setValue(GenerateState.ERROR);
                    // The HTTP status code is shown when the call failed at the HTTP level or
                    // returned no body.
                    error.setValue("生成失败: " + response.code());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GenerateResponse> call,
                    @NonNull Throwable t) {
                    Log.i("=====", "onFailure: "+t.getMessage());
                state.setValue(GenerateState.ERROR);
                error.setValue("网络请求失败: " + t.getMessage());
            }
        });
    }
}
