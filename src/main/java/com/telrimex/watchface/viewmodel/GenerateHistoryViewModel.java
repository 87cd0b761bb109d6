/*
 * Keeps locally stored generation tasks in sync with the server by polling every ten seconds while
 * the view model lives. A main-looper runnable fires each poll. The database read of
 * still-generating tasks runs on a single-thread executor, which splits them into image and video
 * batches and sends one comma-joined query per kind. Each successful answer goes back to the same
 * executor, which maps the server status onto each stored record and writes it. The isCleared flag
 * and the executor shutdown in onCleared stop both the polling loop and any further queued work.
 */
package com.telrimex.watchface.viewmodel;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.telrimex.watchface.data.AppDatabase;
import com.telrimex.watchface.data.GenerateHistory;
import com.telrimex.watchface.data.GenerateHistoryDao;
import com.telrimex.watchface.network.ApiService;
import com.telrimex.watchface.network.BatchQueryResponse;
import com.telrimex.watchface.network.NetworkClient;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GenerateHistoryViewModel extends AndroidViewModel {

    /**
     * Delay between polls in milliseconds as passed to postDelayed, so 10000 means ten seconds.
     */
    private static final int QUERY_INTERVAL = 10000;

    private final GenerateHistoryDao historyDao;
    private final ApiService apiService;
    /**
     * Not final because onCleared nulls it after shutdown; executeIfNotCleared checks for that
     * null before every submit.
     */
    private ExecutorService executor;
    private final Handler mainHandler;
    private final Runnable queryRunnable;
    /**
     * Set once by onCleared and read by the runnable, the submit helper and the network callbacks
     * so nothing new starts after clearing.
     */
    private boolean isCleared = false;

    public GenerateHistoryViewModel(@NonNull Application application) {
        super(application);
        AppDatabase database = AppDatabase.getGenerateInstance(application);
        historyDao = database.generateHistoryDao();
        apiService = NetworkClient.getApiService(application);
        executor = Executors.newSingleThreadExecutor();
        mainHandler = new Handler(Looper.getMainLooper());

        // 初始化周期性查询任务
        queryRunnable = new Runnable() {
            @Override
            public void run() {
                // The runnable reschedules itself only while not cleared, so the chain ends on the
                // first tick after clearing even if a post was already pending.
                if (!isCleared) {
                    queryGeneratingTasks();
                    // The next poll is scheduled as soon as the current one is handed to the
                    // executor, not when it finishes, so a slow query does not stretch the
                    // interval.
                    mainHandler.postDelayed(this, QUERY_INTERVAL);
                }
            }
        };

        // 启动周期性查询
        startPeriodicQuery();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        isCleared = true;
        // Drops the already posted next tick so no poll fires after clearing.
        mainHandler.removeCallbacks(queryRunnable);

        // 安全关闭 ExecutorService
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            executor = null;
        }
    }

    // 安全地执行任务
    private void executeIfNotCleared(Runnable task) {
        // Once cleared or shut down the task is silently dropped, so deletes or status writes
        // requested after clearing never run.
        if (!isCleared && executor != null && !executor.isShutdown()) {
            executor.execute(task);
        }
    }

    // 获取所有历史记录
    public LiveData<List<GenerateHistory>> getAllHistory() {
        return historyDao.getAllHistory();
    }

    // 清空所有历史记录
    public void clearHistory() {
        executeIfNotCleared(historyDao::deleteAll);
    }

    // 删除单条记录
    public void deleteHistory(GenerateHistory history) {
        executeIfNotCleared(() -> historyDao.delete(history));
    }

    // 启动周期性查询
    private void startPeriodicQuery() {
        if (!isCleared) {
            mainHandler.post(queryRunnable);
        }
    }

    // 查询所有生成中的任务
    private void queryGeneratingTasks() {
        executeIfNotCleared(() -> {
            // Runs on the executor thread, so this blocking DAO read stays off the main thread.
            List<GenerateHistory> generatingTasks = historyDao.getGeneratingTasks();
            // With nothing generating, no network call is made this tick.
            if (generatingTasks.isEmpty()) {
                return;
            }

            // 分离图片和视频任务
            List<GenerateHistory> imageTasks = new ArrayList<>();
            List<GenerateHistory> videoTasks = new ArrayList<>();

            for (GenerateHistory task : generatingTasks) {
                if (task.isVideo()) {
                    videoTasks.add(task);
                } else {
                    imageTasks.add(task);
                }
            }

            // 处理图片任务
            if (!imageTasks.isEmpty()) {
                // Ids are joined with commas into one batch request per kind; for example image
                // tasks A and C plus video task B give "A,C" for the image query and "B" for the
                // video query.
                String taskIds = imageTasks.stream()
                        .map(GenerateHistory::getTaskId)
                        .collect(Collectors.joining(","));
                queryTaskStatus(taskIds, false);
            }

            // 处理视频任务
            if (!videoTasks.isEmpty()) {
                String taskIds = videoTasks.stream()
                        .map(GenerateHistory::getTaskId)
                        .collect(Collectors.joining(","));
                queryTaskStatus(taskIds, true);
            }
        });
    }

    // 查询任务 status
    private void queryTaskStatus(String taskIds, boolean isVideo) {
        // Called from the executor thread; checking again here avoids enqueuing a request when
        // clearing happened between the database read and this call.
        if (isCleared) return;

        Call<BatchQueryResponse> call = isVideo ? apiService.queryVideoBatch(taskIds) : apiService.queryImageBatch(taskIds);
        call.enqueue(new Callback<BatchQueryResponse>() {
            @Override
            public void onResponse(@NonNull Call<BatchQueryResponse> call,
                                   @NonNull Response<BatchQueryResponse> response) {
                // A response arriving after clearing is ignored.
                if (isCleared) return;

                // Only an HTTP success whose body carries code 200 and a non-null data array leads
                // to updates; anything else leaves the records untouched for the next poll.
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 200) {
                    BatchQueryResponse.TaskStatus[] taskStatuses = response.body().getData();
                    if (taskStatuses != null) {
                        updateTaskStatuses(taskStatuses);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<BatchQueryResponse> call, @NonNull Throwable t) {
                // 网络请求失败时不更新状态，下次查询时会重试
            }
        });
    }

    // 更新任务 status
    private void updateTaskStatuses(BatchQueryResponse.TaskStatus[] taskStatuses) {
        // Each record is looked up again by task id on the executor, so these writes run serially
        // with the other database work of this view model.
        executeIfNotCleared(() -> {
            for (BatchQueryResponse.TaskStatus status : taskStatuses) {
                GenerateHistory history = historyDao.getByTaskId(status.getTaskId());
                // Unknown task ids and records already at local status 2, which PreviewViewModel
                // writes after saving the file locally, are skipped so a stored local path is not
                // overwritten.
                if (history == null || history.getStatus() == 2) {
                    continue;
                }

                // 更新状态和相关信息
                if (status.getStatus() != null) {
                    // Server status 1 only refreshes the estimate and leaves the local status as
                    // it is; for example an estimated completion time of 3 gives now plus three
                    // minutes.
                    if (status.getStatus() == 1) {
                        // 生成中,更新预计完成时间
                        history.setEstimatedTime(LocalDateTime.now()
                                .plusMinutes(status.getEstimatedCompletionTime()));
                    } else if (status.getStatus() == 2) {
                        // 生成完成，更新状态并设置URL
                        history.setStatus(1);
                        // The URL is read from the video field for both kinds; when it is null the
                        // status still moves to 1 and the media URL stays as before.
                        if (status.getGeneratedVideoUrl() != null) {
                            history.setMediaUrl(status.getGeneratedVideoUrl());
                        }
                    } else if (status.getStatus() == 0) {
                        // 生成失败
                        history.setStatus(4);
                    }
                } else {
                    // 生成失败
                    history.setStatus(3);
                }

                // Every record reaching this point is written back, including the server status 1
                // case where only the estimate changed.
                historyDao.update(history);
            }
        });
    }
}
