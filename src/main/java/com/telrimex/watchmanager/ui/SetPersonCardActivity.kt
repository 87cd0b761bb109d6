/*
 * Lets the user pick an image of a QR code for one account type, decodes it, stores and shows the
 * decoded text, and sends the person card to the connected device. onCreate loads any text saved
 * for this device and type, lets a non-empty field of the incoming card override it, and draws it
 * with createQRImage. Image results arrive in onActivityResult and are decoded on a worker thread
 * by scanningImage, which first shrinks the picture with fixBitmapSize. The result is posted to
 * mDecodePicHandler on the main thread, which runs recode, writes the field, saves it and redraws.
 * Confirm sends the card JSON and checks the connection 1.5 s later.
 */
package com.telrimex.watchmanager.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.icu.math.BigDecimal
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.ChecksumException
import com.google.zxing.FormatException
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.WriterException
import com.google.zxing.common.GlobalHistogramBinarizer
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.google.zxing.qrcode.QRCodeWriter
import com.lxj.xpopup.XPopup
import com.telrimex.btlib.bean.PersonCard
import com.telrimex.btlib.utils.MyLog
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivitySetPersonCardBinding
import com.telrimex.watchmanager.utils.FileDownloader
import com.telrimex.watchmanager.utils.MyToast
import com.telrimex.watchmanager.utils.SPUtils
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class SetPersonCardActivity : BaseActivity() {

    private val TAG = "SetPersonCard"
    private var personCard: PersonCard? = null
    private lateinit var viewBinding: ActivitySetPersonCardBinding
    /**
     * Values 0 to 5 select both the title and the PersonCard field used throughout; any other
     * value gets a generic title and never touches a card field.
     */
    private var cardType = 0
    /**
     * Current code text; it stays empty until something is restored, taken from the card or
     * decoded, and confirm refuses to send while it is empty.
     */
    private var qrContent = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivitySetPersonCardBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // A missing extra defaults to 0, the WeChat case.
        cardType = intent.getIntExtra("type", 0)
        viewBinding.titleBar.title.text = getNameByType(cardType)
        personCard = intent.getParcelableExtra("personCard")

        viewBinding.titleBar.back.setOnClickListener { finish() }

        viewBinding.help.setOnClickListener {
            val intent = Intent(this@SetPersonCardActivity, PersonCardHelpActivity::class.java)
            intent.putExtra("type", cardType)
            startActivity(intent)
        }

        viewBinding.qrCode.setOnClickListener {
            XPopup.Builder(this@SetPersonCardActivity)
                .asCustom(CaptureOrPictureDialog(this@SetPersonCardActivity, 1))
                .show()
        }

        if (btService != null) {
            // The key joins the connected device's MAC with the type, so each device and account
            // type keeps its own saved code; the decode handler writes the same key.
            val string = SPUtils.getString(
                this@SetPersonCardActivity,
                btService!!.connectDeviceMac + "_qrContent_" + cardType
            )
            if (string != null && !TextUtils.isEmpty(string)) {
                qrContent = string
                createQRImage(qrContent)
            }
        }

        // This runs after the stored value is restored, so a non-empty card field decides qrContent.
        // When that field is empty, the restored stored code is kept.
        when (cardType) {
            0 -> qrContent = personCard?.wechart?.takeIf { it.isNotEmpty() } ?: qrContent
            1 -> qrContent = personCard?.qq?.takeIf { it.isNotEmpty() } ?: qrContent
            2 -> qrContent = personCard?.facebook?.takeIf { it.isNotEmpty() } ?: qrContent
            3 -> qrContent = personCard?.whatsapp?.takeIf { it.isNotEmpty() } ?: qrContent
            4 -> qrContent = personCard?.x?.takeIf { it.isNotEmpty() } ?: qrContent
            5 -> qrContent = personCard?.instagram?.takeIf { it.isNotEmpty() } ?: qrContent
        }
        if (!TextUtils.isEmpty(qrContent)) createQRImage(qrContent)

        // Sends the whole card, whose field for this type the decode handler has already filled.
        viewBinding.confirmBtn.setOnClickListener {
            if (TextUtils.isEmpty(qrContent)) {
                MyToast.showShortToast(this@SetPersonCardActivity, gs(R.string.set_code))
                return@setOnClickListener
            }
            // The card passed in the intent must be present here, because personCard is
            // force-unwrapped.
            sendCodeMsg(50012, personCard!!.getJson())
            showLoading(R.string.sending_card)

            // After 1500 ms the activity checks the link. Only if the device is still connected
            // does it show success, hide the loading view and close; otherwise the loading view
            // stays up.
            it.postDelayed({
                if (btService != null) {
                    if (btService!!.isConnectDevice()) {
                        MyToast.showShortToast(this@SetPersonCardActivity, gs(R.string.set_success))
                        cancelLoading()
                        finish()
                    }
                }
            }, 1500)
        }
    }

    /**
     * Known types get a platform name followed by the card_unit string. Other types return the
     * plain card string early, without the suffix.
     */
    private fun getNameByType(type: Int): String {
        var string: String
        when (type) {
            0 -> string = "WeChat"
            1 -> string = "QQ"
            2 -> string = "Facebook"
            3 -> string = "WhatsApp"
            4 -> string = "Twitter"
            5 -> string = "Instagram"
            else -> {
                string = gs(R.string.card)
                return string
            }
        }
        string += gs(R.string.card_unit)
        return string
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored, so a cancelled pick changes nothing.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                1001 -> {
                    if (data == null) {
                        MyToast.showShortToast(this@SetPersonCardActivity, gs(R.string.pic_error))
                        return
                    }
                    val uri = data.data
                    // Request 1001 returns a URI, which is resolved to a file path. Request 1002
                    // below supplies the path directly in the "path" extra.
                    val photo_path = FileDownloader.getFileAbsolutePath(this@SetPersonCardActivity, uri)
                    MyLog.i(TAG, "photo_path: $photo_path")
                    // Decoding and resizing run off the main thread. The handler moves the result
                    // back to the UI thread.
                    Thread {
                        val result = scanningImage(photo_path!!)
                        if (result == null) {
                            MyToast.showShortToast(
                                this@SetPersonCardActivity,
                                gs(R.string.qr_error)
                            )
                            return@Thread
                        }
                        mDecodePicHandler.obtainMessage(MSG_DECODE_SUCCESS, result).sendToTarget()
                    }.start()
                }

                1002 -> {
                    val stringExtra = data!!.getStringExtra("path")
                    if (TextUtils.isEmpty(stringExtra)) {
                        MyToast.showShortToast(this@SetPersonCardActivity, gs(R.string.pic_error))
                        return
                    }
                    MyLog.i(TAG, "photo_path: $stringExtra")
                    Thread {
                        val result = scanningImage(stringExtra!!)
                        // A null result is still posted; the handler turns it into the qr_error
                        // toast.
                        mDecodePicHandler.obtainMessage(MSG_DECODE_SUCCESS, result).sendToTarget()
                    }.start()
                }
            }
        }
    }

    /**
     * The doubles go through their string form and are divided with half-up rounding to one
     * decimal place. For example, div(3.0, 4.0) gives 0.75, which rounds to 0.8.
     */
    private fun div(v1: Double, v2: Double): Double {
        val b1 = BigDecimal(v1.toString())
        val b2 = BigDecimal(v2.toString())
        return b1.divide(b2, 1, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    /**
     * Targets at most 800 px on the longer side while keeping the aspect ratio. For 1600x1200,
     * pWidth is 800 and pHeight is div(960000, 1600), which is 600, so both scales are 0.5.
     * Because the scales are rounded to one decimal, the output size can drift slightly from the
     * target.
     */
    private fun fixBitmapSize(bitmap: Bitmap): Bitmap {
        var pWidth: Int
        var pHeight: Int
        val changeWidth: Int
        val chageHeight: Int
        var division: Double
        val maxSize = 800f

        val picWidth = bitmap.getWidth()
        val picHeight = bitmap.getHeight()
        MyLog.i(
            "gallery_test",
            "图片原尺寸 --- " + picWidth + "," + picHeight + " ------》》》 ---" + maxSize + "," + maxSize
        )
        if (picWidth > picHeight) {
            if (picWidth < maxSize && picHeight < maxSize) {
                return bitmap
            }
            pWidth = maxSize.toInt()
            pHeight = div((pWidth * picHeight).toDouble(), picWidth.toDouble()).toInt()
            if (pHeight > maxSize) {
                pHeight = pWidth
                pWidth = div((pHeight * picWidth).toDouble(), picHeight.toDouble()).toInt()
            }
        } else {
            pHeight = maxSize.toInt()
            pWidth = div((pHeight * picWidth).toDouble(), picHeight.toDouble()).toInt()
            if (pWidth > maxSize) {
                pWidth = pHeight
                pHeight = div((pWidth * picHeight).toDouble(), picWidth.toDouble()).toInt()
            }
        }
        chageHeight = if (pHeight > 800) 800 else pHeight
        changeWidth = if (pWidth > 800) 800 else pWidth

        division = div(changeWidth.toDouble(), picWidth.toDouble())
        var division2 = div(chageHeight.toDouble(), picHeight.toDouble())
        val matrix = Matrix().apply {
            postScale(division.toFloat(), division2.toFloat())
        }
        val createBitmap = Bitmap.createBitmap(
            bitmap,
            0,
            0,
            picWidth,
            picHeight,
            matrix,
            true
        )
        // The copy is a new mutable RGB_565 bitmap, so the result differs from the input whenever
        // scaling took place.
        return createBitmap.copy(Bitmap.Config.RGB_565, true)
    }


    /**
     * 扫描二维码图片的方法
     */
    private fun scanningImage(path: String): Result? {
        if (TextUtils.isEmpty(path)) {
            return null
        }
        val handler = QRCodeReader()
        try {
            // decodeFile gives null for an unreadable file. The force-unwrap then throws
            // NullPointerException, which is caught below and turns into a null return.
            val src = BitmapFactory.decodeFile(path)
            val bitmap = fixBitmapSize(src!!)
            // small images come back unchanged and must stay usable
            if (bitmap !== src && !src.isRecycled) {
                src.recycle()
            }
            val w = bitmap.width
            val h = bitmap.height
            val data = IntArray(w * h)
            // Pixels are read row by row into one array of w*h ARGB ints, as RGBLuminanceSource
            // expects.
            bitmap.getPixels(data, 0, w, 0, 0, w, h)
            val source = RGBLuminanceSource(w, h, data)
            var result: Result? = null
            try {
                // Four attempts run in order: inverted input with the global histogram binarizer,
                // then normal input with the same binarizer, then inverted and normal input with
                // the hybrid binarizer. The inverted variants handle light codes on a dark
                // background. If the last attempt fails, its NotFoundException reaches the outer
                // catch, and the method returns null.
                result = handler.decode(BinaryBitmap(GlobalHistogramBinarizer(source.invert())))
            } catch (e: NotFoundException) {
                e.printStackTrace()
                try {
                    result = handler.decode(BinaryBitmap(GlobalHistogramBinarizer(source)))
                } catch (e1: NotFoundException) {
                    try {
                        result = handler.decode(BinaryBitmap(HybridBinarizer(source.invert())))
                    } catch (e2: NotFoundException) {
                        result = handler.decode(BinaryBitmap(HybridBinarizer(source)))
                    }
                }
            }
            if (result == null) {
                Log.e("scan_test", " 没识别到")

            }
            return result
        } catch (e: NotFoundException) {
            e.printStackTrace()
        } catch (e: ChecksumException) {
            e.printStackTrace()
        } catch (e: FormatException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * This is the only message code the handler acts on; it is sent for both found and missing
     * results.
     */
    private val MSG_DECODE_SUCCESS = 291
    /**
     * The handler is bound to the main looper, so the field writes, preference write and ImageView
     * update all happen on the UI thread.
     */
    private val mDecodePicHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(message: Message) {
            if (message.what == MSG_DECODE_SUCCESS) {
                val result = message.obj as Result?
                if (result == null) {
                    MyToast.showShortToast(this@SetPersonCardActivity, gs(R.string.qr_error))
                } else {
                    val msg = result.toString()
                    qrContent = recode(msg)
                    MyLog.i(TAG, "decode result -------- msg: $qrContent")

                    when (cardType) {
                        // The decoded text goes into the card field that matches cardType, and
                        // only when a card was passed in. The confirm button later sends this
                        // field.
                        0 -> personCard?.wechart = qrContent
                        1 -> personCard?.qq = qrContent
                        2 -> personCard?.facebook = qrContent
                        3 -> personCard?.whatsapp = qrContent
                        4 -> personCard?.x = qrContent
                        5 -> personCard?.instagram = qrContent
                    }

                    if (btService != null) {
                        // Saving under the same key that onCreate reads means reopening the screen
                        // for this device and type restores the code.
                        SPUtils.putString(
                            this@SetPersonCardActivity,
                            btService!!.connectDeviceMac + "_qrContent_" + cardType, qrContent
                        )
                    }
                    createQRImage(qrContent)
                }
            }
        }
    }

    /**
     * If every character fits in ISO-8859-1, the text is treated as GB2312 bytes that were read as
     * Latin-1 and is decoded again as GB2312. Any other text is returned unchanged. Plain ASCII
     * such as "abc" comes out identical, because GB2312 maps ASCII bytes to themselves.
     */
    private fun recode(strit: String): String {
        var formart = ""
        try {
            if (Charset.forName("ISO-8859-1").newEncoder().canEncode(strit)) {
                val iso8859 = strit.toByteArray(charset("ISO-8859-1"))
                formart = String(iso8859, charset("GB2312"))
                MyLog.i("1234      ISO8859-1", formart)
                return formart
            }

            val stringExtra = strit
            try {
                MyLog.i("1234      stringExtra", stringExtra)
                return stringExtra
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                return stringExtra
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return formart
    }

    /**
     * Callers only pass non-empty text, since QRCodeWriter rejects empty contents with
     * IllegalArgumentException, which is not caught here.
     */
    fun createQRImage(msg: String) {
        try {
            val size = 400
            // The size is 400/1.5 dp converted to pixels; at a density of 3.0 this gives 800 px on
            // each side.
            val toPixel = (size / 1.5f * resources.displayMetrics.density).toInt()
            val qrCodeWriter = QRCodeWriter()
            val bitMatrix = qrCodeWriter.encode(
                msg,
                BarcodeFormat.QR_CODE,
                toPixel,
                toPixel
            )
            val width = bitMatrix.getWidth()
            val height = bitMatrix.getHeight()
            val pixels = IntArray(width * height)
            // Each module is written at index y*width+x, black when set and white otherwise.
            for (y in 0 until height) {
                for (x in 0 until width) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = Color.BLACK
                    } else {
                        pixels[y * width + x] = Color.WHITE
                    }
                }
            }
            // Width is used for both sides because the encoder was asked for a square matrix.
            val bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, width)
            viewBinding.qrCode.setImageBitmap(bitmap)
        } catch (writerException: WriterException) {
            writerException.printStackTrace()
        }
    }
}
