/*
 * Lists downloadable watch-face styles in a two-column grid, fetching them page by page from the
 * API, and opens a chosen style in the editor once its file is downloaded. loadStyles asks for
 * page currentPage of PAGE_SIZE items for the configured resolution and appends the results to the
 * styles list the adapter displays. It advances the page while the server's total is larger than
 * what is held, and the isLoading flag keeps scrolling and pull-to-refresh from issuing
 * overlapping requests. Tapping a style downloads the file of its first character-map item on a
 * single background thread into the cache directory, then starts EditWatchFaceActivity with the
 * file's URI on the main thread.
 */
package com.telrimex.watchface.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telrimex.watchface.R;
import com.telrimex.watchface.adapter.StyleMarketAdapter;
import com.telrimex.watchface.network.CharacterMapItem;
import com.telrimex.watchface.network.NetworkClient;
import com.telrimex.watchface.network.StyleListResponse;
import com.telrimex.watchface.network.StyleResponse;
import com.telrimex.watchface.utils.WatchFaceConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StyleMarketActivity extends AppCompatActivity {

    private RecyclerView styleGrid;
    private StyleMarketAdapter styleAdapter;
    /**
     * The same list instance is handed to the adapter, so every change here is followed by
     * notifyDataSetChanged.
     */
    private List<StyleResponse> styles = new ArrayList<>();

    private SwipeRefreshLayout styleRefreshLayout;
    private static final int PAGE_SIZE = 10;
    /**
     * One-based number of the next page to request; it only advances after a page that is not the
     * last.
     */
    private int currentPage = 1;
    /**
     * Set while a list request is in flight; loadStyles returns at once while it is true.
     */
    private boolean isLoading = false;
    /**
     * Kept so pull-to-refresh can cancel a request that is still pending.
     */
    private Call<StyleListResponse> styleCall;
    /**
     * Once false, scrolling no longer triggers loads until a refresh resets it.
     */
    private boolean hasMoreData = true;

    private View loadingOverlay;
    private TextView loadingText;
    /**
     * A single thread runs downloads one at a time in tap order.
     */
    private ExecutorService executorService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar transparency
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_style_market);

        // Created before any tap can queue a download, and shut down in onDestroy.
        executorService = Executors.newSingleThreadExecutor();

        // Back button
        View backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(v -> finish());

        // Initialize style grid with pull to refresh
        styleGrid = findViewById(R.id.styleGrid);
        styleRefreshLayout = findViewById(R.id.styleRefreshLayout);
        loadingOverlay = findViewById(R.id.loadingOverlay);
        loadingText = findViewById(R.id.loadingText);
        
        // Set up pull to refresh
        styleRefreshLayout.setOnRefreshListener(() -> {
            if (styleCall != null) {
                // A cancelled call's onFailure returns early without clearing isLoading, so it is
                // reset here by hand, or the loadStyles below would return immediately.
                styleCall.cancel();
            }
            isLoading = false;
            // The old items are cleared and shown as gone before paging restarts at page 1.
            styles.clear();
            styleAdapter.notifyDataSetChanged();
            currentPage = 1;
            hasMoreData = true;
            loadStyles();
        });
        
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        styleGrid.setLayoutManager(layoutManager);
        styleAdapter = new StyleMarketAdapter(styles, (style, pos) -> {
            // Navigate to edit with the style
            loadAndOpenStyle(style);
        });
        styleGrid.setAdapter(styleAdapter);

        // Add scroll listener for load more
        styleGrid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                
                // Loads the next page when the last item is on screen, e.g. 10 items with the
                // first visible at 6 and 4 children gives 6 + 4 = 10 >= 10; firstVisibleItem >= 0
                // excludes the -1 reported when nothing is laid out.
                if (!isLoading && hasMoreData) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    
                    if ((visibleItemCount + firstVisibleItem) >= totalItemCount 
                            && firstVisibleItem >= 0) {
                        loadStyles();
                    }
                }
            }
        });

        // Load styles from server
        loadStyles();
    }

    private void loadStyles() {
        // Guard against a second request while one is pending.
        if (isLoading) return;
        
        isLoading = true;

        // Create the API service
        styleCall = NetworkClient.getApiService(this).getStyles(WatchFaceConfig.resolution, "2", currentPage, PAGE_SIZE);
        styleCall.enqueue(new Callback<StyleListResponse>() {
            @Override
            public void onResponse(Call<StyleListResponse> call, Response<StyleListResponse> response) {
                // Loading and the refresh spinner end on every response; unsuccessful or non-200
                // responses leave the list and the page unchanged and show no message.
                isLoading = false;
                styleRefreshLayout.setRefreshing(false);
                
                if (response.isSuccessful() && response.body() != null) {
                    StyleListResponse responseBody = response.body();
                    if (responseBody.getCode() == 200) {
                        List<StyleResponse> newStyles = responseBody.getData();
                        if (newStyles != null && !newStyles.isEmpty()) {
                            styles.addAll(newStyles);
                            styleAdapter.notifyDataSetChanged();
                            
                            // Update pagination state
                            hasMoreData = styles.size() < responseBody.getTotal();
                            if (hasMoreData) {
                                currentPage++;
                            }
                        } else {
                            // An empty page ends paging even if the total said more.
                            hasMoreData = false;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<StyleListResponse> call, Throwable t) {
                // A cancellation comes from the refresh handler, which has already reset the
                // paging state.
                if (call.isCanceled()) return;
                isLoading = false;
                styleRefreshLayout.setRefreshing(false);
                Toast.makeText(StyleMarketActivity.this, "加载失败,稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Downloads the file of the style's first character-map item and opens it in the editor.
     */
    private void loadAndOpenStyle(StyleResponse style) {
        // Get the first item from characterMapItem list if it exists
        String fileUrl = null;
        if (style.getCharacterMapItem() != null && !style.getCharacterMapItem().isEmpty()) {
            fileUrl = style.getCharacterMapItem().get(0).getUrl();
        }
        
        // A style without a usable URL gets a message and no download.
        if (fileUrl == null || fileUrl.isEmpty()) {
            Toast.makeText(this, "加载失败，无效表盘", Toast.LENGTH_SHORT).show();
            return;
        }

        // Show loading overlay
        showLoadingOverlay("正在加载文件...");

        // Download file in background
        final String finalFileUrl = fileUrl;
        // The network and file work stays off the main thread.
        executorService.execute(() -> {
            try {
                // Cache directory for downloaded files
                File cacheDir = new File(getCacheDir(), "watchface");
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                
                // Get file name from URL
                String fileName = finalFileUrl.substring(finalFileUrl.lastIndexOf("/") + 1);
                File outputFile = new File(cacheDir, fileName);
                
                // Download file
                URL url = new URL(finalFileUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();

                // On a non-200 status the overlay is hidden and the code is shown; getResponseCode
                // declares IOException, hence the try inside the UI callback, and the connection
                // is closed afterwards.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    runOnUiThread(() -> {
                        hideLoadingOverlay();
                        try {
                            Toast.makeText(StyleMarketActivity.this, 
                                    "加载失败: " + connection.getResponseCode(), 
                                    Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        } finally {
                            connection.disconnect();
                        }
                    });
                    return;
                }

                // Get file size
                int fileLength = connection.getContentLength();
                
                // Download file
                try (FileOutputStream output = new FileOutputStream(outputFile);
                     InputStream input = connection.getInputStream()) {
                
                    // Copies the body in 4096-byte chunks until read returns -1 at end of stream.
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                
                    while ((bytesRead = input.read(buffer)) != -1) {
                        output.write(buffer, 0, bytesRead);
                    }
                } finally {
                    // The connection is closed whether the copy succeeds or throws.
                    connection.disconnect();
                }
                
                // File download complete
                runOnUiThread(() -> {
                    // On the main thread, the media kind comes from the first item's file type:
                    // only exactly "video" opens as video, and anything else, including null,
                    // opens as an image.
                    hideLoadingOverlay();
                    
                    // Get the Uri for the downloaded file
                    Uri fileUri = Uri.fromFile(outputFile);
                    
                    // Determine if it's a video or image based on style info
                    boolean isVideo = "video".equals(style.getCharacterMapItem().get(0).getFileType());
                    
                    // Open the EditWatchFaceActivity with the downloaded file
                    startActivity(
                            EditWatchFaceActivity.createIntent(
                                    StyleMarketActivity.this,
                                    fileUri.toString(),
                                    isVideo
                            )
                    );
                });
                
            } catch (IOException e) {
                // Any I/O failure hides the overlay and shows the exception message.
                e.printStackTrace();
                runOnUiThread(() -> {
                    hideLoadingOverlay();
                    Toast.makeText(StyleMarketActivity.this, 
                            "加载失败: " + e.getMessage(), 
                            Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    /**
     * Posted to the UI thread so it can be called from any thread; fades the overlay in from
     * transparent over 300 ms.
     */
    private void showLoadingOverlay(String message) {
        runOnUiThread(() -> {
            loadingText.setText(message);
            loadingOverlay.setVisibility(View.VISIBLE);
            loadingOverlay.setAlpha(0f);
            loadingOverlay.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .start();
        });
    }

    /**
     * Fades out over 300 ms, then sets the overlay to GONE so the transparent view no longer takes
     * part in layout or touch handling.
     */
    private void hideLoadingOverlay() {
        runOnUiThread(() -> {
            loadingOverlay.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .withEndAction(() -> loadingOverlay.setVisibility(View.GONE))
                    .start();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (executorService != null) {
            // Shutdown refuses new downloads but lets a queued or running one finish.
            executorService.shutdown();
        }
    }
}
