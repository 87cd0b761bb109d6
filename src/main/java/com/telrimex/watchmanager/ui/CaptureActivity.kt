/*
 * Hosts a camera view that takes a photo and returns its file path to the caller. The camera is
 * configured first and the listener is attached last. On capture, the path goes into the result
 * intent under "path" with RESULT_OK and the activity finishes. Recording success does nothing and
 * errors are only logged.
 */
package com.telrimex.watchmanager.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.hbzhou.open.flowcamera.listener.FlowCameraListener
import com.otaliastudios.cameraview.controls.Hdr
import com.otaliastudios.cameraview.controls.WhiteBalance
import com.telrimex.btlib.utils.MyLog
import com.telrimex.watchmanager.databinding.ActivityCaptureBinding
import java.io.File

class CaptureActivity : BaseActivity() {

    private val TAG = "CaptureActivity"
    private lateinit var viewBinding: ActivityCaptureBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityCaptureBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        viewBinding.customCamera.setActivity(this)
        viewBinding.customCamera.setBindToLifecycle(this)
        viewBinding.customCamera.setHdrEnable(Hdr.ON)
        viewBinding.customCamera.setWhiteBalance(WhiteBalance.AUTO)
        viewBinding.customCamera.setRecordVideoMaxTime(30)
        viewBinding.customCamera.setCaptureMode(0x101)
        viewBinding.customCamera.setAutoSave(true)

        //采用自定义回调接口
        viewBinding.customCamera.setFlowCameraListener(object : FlowCameraListener {
            // Only photo capture returns a result; the caller reads the file location from the
            // "path" extra.
            override fun captureSuccess(file: File) {
                MyLog.i(TAG, "----------- captureSuccess" + file.path)
                val intent = Intent()
                intent.putExtra("path", file.path)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            override fun recordSuccess(file: File) {
            }

            // An error leaves the activity open, so the user can try again or leave with the left
            // button.
            override fun onError(videoCaptureError: Int, message: String, cause: Throwable?) {
                MyLog.i(TAG, "----------- onError   $message")
            }

        })

        //左边按钮回调
        viewBinding.customCamera.setLeftClickListener {
            // Finishes without setResult, so the caller receives the default RESULT_CANCELED and
            // no path.
            finish()
        }
    }
}
