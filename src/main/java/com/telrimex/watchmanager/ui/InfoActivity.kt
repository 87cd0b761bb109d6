/*
 * Shows and edits the signed-in user's profile (nickname, email, sex, height, weight, birthday,
 * avatar) and offers logout, account removal and password change. The profile lives in the
 * userBean field, loaded from SPUtils in onCreate and reloaded when the watch answers message
 * 10015. Bottom popups built with XPopup each edit one field; most then call updateInfoUI(true),
 * which redraws every view, saves the bean locally and sends the body fields to the watch with
 * message 50023. Avatar changes go through onActivityResult: results under codes 1001 and 1002 are
 * cropped to 256x256, and the crop result under code 69 is shown, saved and uploaded.
 */
package com.telrimex.watchmanager.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.view.WheelView
import com.hbzhou.open.flowcamera.util.ReplaceImageByCrop
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.telrimex.btlib.BtBase
import com.telrimex.btlib.utils.MyLog
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.bean.UserBean
import com.telrimex.watchmanager.databinding.ActivityUserInfoBinding
import com.telrimex.watchmanager.login.ForgetActivity
import com.telrimex.watchmanager.login.RemoveUserActivity
import com.telrimex.watchmanager.login.net.LoginNetUtils
import com.telrimex.watchmanager.retrofit.NetUtils
import com.telrimex.watchmanager.utils.FileDownloader
import com.telrimex.watchmanager.utils.MyToast
import com.telrimex.watchmanager.utils.SPUtils
import org.json.JSONObject
import java.io.File

class InfoActivity : BaseActivity() {
    private val TAG = "InfoActivity"
    private lateinit var viewBinding: ActivityUserInfoBinding
    /**
     * Every member dereferences this with !!, so each of them relies on onCreate having filled it
     * before any dialog, callback or activity result runs.
     */
    private var userBean: UserBean? = null
    /**
     * Set to true only when updateInfoUI sends a changed profile to the watch.
     */
    private var isModifyInfo = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityUserInfoBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.titleBar.rightBtn.text = gs(R.string.save)
        viewBinding.titleBar.rightBtn.setOnClickListener { }
        // Must be loaded before updateInfoUI below, which dereferences the bean for every view it
        // fills.
        userBean = SPUtils.getUserInfo(this)
        viewBinding.titleBar.back.setOnClickListener { finish() }
        viewBinding.titleBar.title.text = gs(R.string.user_info)
        // False so that opening the screen only redraws and re-saves the stored profile, without
        // sending anything to the watch.
        updateInfoUI(false)
        viewBinding.itemSex.setOnClickListener {
            XPopup.Builder(this).asCustom(SexDialog()).show()
        }
        viewBinding.itemHeight.setOnClickListener {
            XPopup.Builder(this).asCustom(HeightDialog()).show()
        }
        viewBinding.itemWeight.setOnClickListener {
            XPopup.Builder(this).asCustom(WeightDialog()).show()
        }
        viewBinding.itemBirthday.setOnClickListener {
            XPopup.Builder(this).asCustom(BirthdayDialog()).show()
        }
        viewBinding.itemNickname.setOnClickListener {
            // An empty entry is ignored, so the old name stays. Otherwise the view, the bean,
            // local storage and the server key "userName" are updated. updateInfoUI is not called,
            // so the watch is not sent the new name here.
            XPopup.Builder(this).asCustom(InputContentDialog(userBean!!.name) {
                if (!TextUtils.isEmpty(it)) {
                    viewBinding.nickname.text = it
                    userBean!!.name = it
                    SPUtils.saveUserInfo(this, userBean!!)
                    LoginNetUtils.updateUserInfo(this, "userName", it)
                }
            }).show()
        }
        viewBinding.itemEmail.setOnClickListener {
            // Same flow as the nickname, with the server key "email"; empty input keeps the old
            // address.
            XPopup.Builder(this).asCustom(InputContentDialog(userBean!!.email) {
                if (!TextUtils.isEmpty(it)) {
                    viewBinding.email.text = it
                    userBean!!.email = it
                    SPUtils.saveUserInfo(this, userBean!!)
                    LoginNetUtils.updateUserInfo(this, "email", it)
                }
            }).show()
        }
        viewBinding.avatar.setOnClickListener {
            XPopup.Builder(this).asCustom(CaptureOrPictureDialog(this, 1)).show()
        }

        viewBinding.logoutBtn.setOnClickListener {
            // Runs only after the user confirms the tip dialog. The stored token identifies the
            // session to end.
            showTipDialog(gs(R.string.warm_title), gs(R.string.logout_tip)) {
                showLoading(R.string.logouting_tip, false)
                LoginNetUtils.logout(this, userBean!!.token, object : NetUtils.HttpCallBack<JSONObject> {
                    override fun onSuccess(response: JSONObject?) {
                        handleLogout()
                    }

                    // Posts to the UI thread before touching the loading dialog and the toast.
                    override fun onFail(error: String?) {
                        runOnUiThread {
                            cancelLoading()
                            MyToast.showShortToast(this@InfoActivity, error)
                        }
                    }
                })
            }
        }
        viewBinding.logoffBtn.setOnClickListener {
            startActivity(Intent(this, RemoveUserActivity::class.java))
        }
        viewBinding.changePsw.setOnClickListener {
            val intent = Intent(this, ForgetActivity::class.java)
            // ForgetActivity receives false under "isResetPsw" from this screen.
            intent.putExtra("isResetPsw", false)
            startActivity(intent)
        }
        // request code 10015; reload the saved user info once it answers
        sendCodeMsg(10015, object : BtBase.SendMsgCallback {
            override fun onSendSuc(msg: String?) {

            }

            override fun onSendFail(reason: String?) {
            }

            // The reply text is not parsed. The profile is reread from SPUtils, and the redraw is
            // posted to the UI thread because updateInfoUI touches views.
            override fun onResponse(msg: String?) {
                userBean = SPUtils.getUserInfo(this@InfoActivity)
                runOnUiThread {
                    updateInfoUI(false)
                }
            }

        })

    }

    /**
     * Fills every row from userBean, then saves the bean back through SPUtils on each call. Sex
     * maps 2 to male, 1 to female and any other value, such as 0, to other. The remote avatarUrl
     * is used unless it is empty or the literal text "null"; otherwise the local crop path is
     * loaded. Both paths fall back to icon_user when loading fails.
     */
    fun updateInfoUI(needUpdateToWatch: Boolean) {
        viewBinding.nickname.text = userBean!!.name
        viewBinding.sex.text = gs(if (userBean!!.sex == 2) R.string.male else if (userBean!!.sex == 1) R.string.female else R.string.other)
        viewBinding.height.text = userBean!!.height
        viewBinding.weight.text = userBean!!.weight
        viewBinding.birthday.text = userBean!!.birthday
        viewBinding.account.text = userBean!!.account
        viewBinding.email.text = userBean!!.email
        if(!TextUtils.isEmpty(userBean!!.avatarUrl) && userBean!!.avatarUrl != "null"){
            Glide.with(this).load(userBean!!.avatarUrl).error(R.mipmap.icon_user).into(viewBinding.avatar)
        } else {
            Glide.with(this).load(userBean!!.localAvatarPath).error(R.mipmap.icon_user).into(viewBinding.avatar)
        }
        SPUtils.saveUserInfo(this, userBean!!)

        // Unit suffixes are stripped before sending, so "170cm" goes out as "170" and "60kg" as
        // "60". The birthday is sent as stored, for example "1990/5".
        if(needUpdateToWatch){
            // push the changed profile to the watch
            val json = JSONObject()
            json.put("name",userBean!!.name)
            json.put("height",userBean!!.height.replace("cm",""))
            json.put("weight",userBean!!.weight.replace("kg",""))
            json.put("birthday",userBean!!.birthday)
            json.put("sex",userBean!!.sex)
            sendCodeMsg(50023,json)
            isModifyInfo = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are dropped for every request code.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            // The cropped image path comes from ReplaceImageByCrop.out_uri, not from data. An
            // empty path shows pic_error; otherwise the file is uploaded.
            69 -> {
                val replace_path = ReplaceImageByCrop.out_uri.path
                if(TextUtils.isEmpty(replace_path)){
                    MyToast.showShortToast(this, gs(R.string.pic_error))
                    return
                }else {
                    uploadImage(replace_path!!)
                }
            }
            // The picked image arrives as a Uri in data. FileDownloader turns it into a file path,
            // which is cropped to 256x256 into the avatar Uri for the current account.
            1001 -> {
                if (data == null) {
                    MyToast.showShortToast(this, gs(R.string.pic_error))
                    return
                }
                val photoPath = FileDownloader.getFileAbsolutePath(this, data.data)
                MyLog.i(TAG, "photoPath: $photoPath")
                if (TextUtils.isEmpty(photoPath)) {
                    MyToast.showShortToast(this, gs(R.string.pic_error))
                } else {
                    ReplaceImageByCrop.startCrop(this, Uri.fromFile(File(photoPath)), 256, 256, getAvatarUri(SPUtils.getUserAccount(this)))
                }
            }

            // This result carries a plain file path in the "path" extra instead of a Uri. It is
            // then cropped the same way as code 1001.
            1002 -> {
                var photoPath = data!!.getStringExtra("path")
                if(photoPath.isNullOrEmpty()){
                    MyToast.showShortToast(this, gs(R.string.pic_error))
                    return
                }
                MyLog.i(TAG, "photoPath: $photoPath")
                if (TextUtils.isEmpty(photoPath)) {
                    MyToast.showShortToast(this, gs(R.string.pic_error))
                } else {
                    ReplaceImageByCrop.startCrop(this, Uri.fromFile(File(photoPath)), 256, 256, getAvatarUri(SPUtils.getUserAccount(this)))
                }
            }

        }
    }

    /**
     * The new image is shown at once, before the upload finishes. The local path is written to
     * both the stored profile and userBean, so updateInfoUI can still show it if the remote URL
     * stays empty.
     */
    private fun uploadImage(photoPath: String) {
        Glide.with(this).load(photoPath).error(R.mipmap.icon_user).into(viewBinding.avatar)
        showLoading(R.string.uploading_avatar, false)
        // This works on a UserBean loaded separately from SPUtils, and the avatar fields are also
        // copied to the userBean field.
        val userInfo = SPUtils.getUserInfo(this)
        userInfo.localAvatarPath = photoPath
        userBean!!.localAvatarPath = photoPath
        SPUtils.saveUserInfo(this, userInfo)
        LoginNetUtils.uploadUserAvatar(this, photoPath, object : NetUtils.HttpCallBack<String> {
            override fun onSuccess(response: String?) {
                // Both callbacks return early once the activity is finishing, so a late reply
                // neither touches dialogs nor writes the profile.
                if(isFinishing) return
                runOnUiThread { cancelLoading() }
                // The response string is taken as the avatar's remote URL. It is stored locally
                // and then sent to the server under "avatarUrl".
                userInfo.avatarUrl = response!!
                userBean!!.avatarUrl = response
                SPUtils.saveUserInfo(this@InfoActivity, userInfo)
                LoginNetUtils.updateUserInfo(this@InfoActivity, "avatarUrl", response)
            }

            override fun onFail(error: String?) {
                if(isFinishing) return
                runOnUiThread {
                    cancelLoading()
                    MyToast.showShortToast(this@InfoActivity, error)
                }
            }

        })
    }


    /**
     * Pre-selects the icon that matches the current sex (1 female, 2 male, anything else other).
     * Each choice sets the bean, sends "gender" to the server, closes the popup and calls
     * updateInfoUI(true), which also sends the change to the watch.
     */
    inner class SexDialog : BottomPopupView(this@InfoActivity) {
        override fun getImplLayoutId(): Int {
            return R.layout.widget_dialog_sex
        }

        override fun initPopupContent() {
            super.initPopupContent()
            val itemMale = findViewById<View>(R.id.item_male)
            val itemFemale = findViewById<View>(R.id.item_female)
            val itemOther = findViewById<View>(R.id.item_other)
            val male = findViewById<ImageView>(R.id.male)
            val female = findViewById<ImageView>(R.id.female)
            val other = findViewById<ImageView>(R.id.other)
            if (userBean!!.sex == 1) {
                female.isSelected = true
                male.isSelected = false
                other.isSelected = false
            } else if (userBean!!.sex == 2) {
                female.isSelected = false
                male.isSelected = true
                other.isSelected = false
            } else {
                female.isSelected = false
                male.isSelected = false
                other.isSelected = true
            }
            itemMale.setOnClickListener {
                female.isSelected = false
                male.isSelected = true
                other.isSelected = false
                userBean!!.sex = 2
                LoginNetUtils.updateUserInfo(this@InfoActivity, "gender", "2")
                dismiss()
                updateInfoUI(true)
            }
            itemFemale.setOnClickListener {
                female.isSelected = true
                male.isSelected = false
                other.isSelected = false
                userBean!!.sex = 1
                dismiss()
                LoginNetUtils.updateUserInfo(this@InfoActivity, "gender", "1")
                updateInfoUI(true)
            }
            itemOther.setOnClickListener {
                female.isSelected = false
                male.isSelected = false
                other.isSelected = true
                userBean!!.sex = 0
                dismiss()
                LoginNetUtils.updateUserInfo(this@InfoActivity, "gender", "0")
                updateInfoUI(true)
            }
            findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
        }
    }

    /**
     * Two wheels pick year and month; there is no day wheel. A stored birthday that has neither
     * "-" nor "/" leaves both wheels at their default position.
     */
    inner class BirthdayDialog : BottomPopupView(this@InfoActivity) {
        override fun getImplLayoutId(): Int {
            return R.layout.widget_dialog_birthday
        }

        override fun initPopupContent() {
            super.initPopupContent()
            findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
            val year = findViewById<WheelView>(R.id.year)
            year.setTextColorCenter(resources.getColor(R.color.org))
            val years = ArrayList<String>()
            // Years 1949 to 2050, which is 102 entries. The wheel index equals year minus 1949.
            for (i in 1949 until 2051) {
                years.add(i.toString())
            }
            year.setAdapter(object : WheelAdapter<String> {
                override fun getItemsCount(): Int {
                    return years.size
                }

                override fun getItem(index: Int): String {
                    return years[index]
                }

                override fun indexOf(o: String): Int {
                    return years.indexOf(o)
                }

            })
            if (userBean!!.birthday.contains("-")) {
                // For "1990-05-12" or "1990/5" the year index is 1990 - 1949 = 41. Only the text
                // before the first separator is read.
                year.currentItem = userBean!!.birthday.split("-")[0].toInt() - 1949
            } else if (userBean!!.birthday.contains("/")) {
                year.currentItem = userBean!!.birthday.split("/")[0].toInt() - 1949
            }

            val month = findViewById<WheelView>(R.id.month)
            month.setTextColorCenter(resources.getColor(R.color.org))
            val months = ArrayList<String>()
            for (i in 1 until 13) {
                months.add(i.toString())
            }
            month.setAdapter(object : WheelAdapter<String> {
                override fun getItemsCount(): Int {
                    return months.size
                }

                override fun getItem(index: Int): String {
                    return months[index]
                }

                override fun indexOf(o: String): Int {
                    return months.indexOf(o)
                }

            })
            if (userBean!!.birthday.contains("-")) {
                // Months are stored 1-based and indexed 0-based, so month 5 selects index 4.
                month.currentItem = userBean!!.birthday.split("-")[1].toInt() - 1
            } else if (userBean!!.birthday.contains("/")) {
                month.currentItem = userBean!!.birthday.split("/")[1].toInt() - 1
            }

            findViewById<View>(R.id.confirm).setOnClickListener {
                // Writes "year/month" without a day and without zero padding, for example
                // "1990/5". It always uses "/", even if the old value used "-".
                userBean!!.birthday = years[year.currentItem] + "/" + months[month.currentItem]
                updateInfoUI(true)
                dismiss()
            }
        }
    }

    /**
     * The weight wheel covers 20 to 200 (181 entries), with index = weight - 20. For example,
     * "60kg" selects index 40. "kg" and "lbs" are stripped before parsing, so the stored value
     * must reduce to a whole number.
     */
    inner class WeightDialog : BottomPopupView(this@InfoActivity) {
        override fun getImplLayoutId(): Int {
            return R.layout.widget_dialog_weight
        }

        override fun initPopupContent() {
            super.initPopupContent()
            findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
            val wheelView = findViewById<WheelView>(R.id.data)
            wheelView.setTextColorCenter(resources.getColor(R.color.org))
            val weights = ArrayList<String>()
            for (i in 20 until 201) {
                weights.add(i.toString())
            }
            wheelView.setAdapter(object : WheelAdapter<String> {
                override fun getItemsCount(): Int {
                    return weights.size
                }

                override fun getItem(index: Int): String {
                    return weights[index]
                }

                override fun indexOf(o: String): Int {
                    return weights.indexOf(o)
                }

            })
            wheelView.currentItem = userBean!!.weight.replace("kg","").replace("lbs","").toInt() - 20
            findViewById<View>(R.id.confirm).setOnClickListener {
                // The kg suffix is always appended, whichever unit the stored value had.
                userBean!!.weight = weights[wheelView.currentItem] + "kg"
                updateInfoUI(true)
                dismiss()
            }

            // The unit wheel is non-cyclic and only displays the unit. Confirm does not read it.
            val sign = findViewById<WheelView>(R.id.sign)
            sign.setCyclic(false)
            sign.setTextColorCenter(resources.getColor(R.color.org))
            val signs = arrayListOf("kg")
            var signIndex = 0
            if(userBean!!.weight.contains("lbs")) signIndex = 1
            sign.setAdapter(object : WheelAdapter<String> {
                override fun getItemsCount(): Int {
                    return signs.size
                }

                override fun getItem(index: Int): String {
                    return signs[index]
                }

                override fun indexOf(o: String): Int {
                    return signs.indexOf(o)
                }

            })
            sign.currentItem = signIndex
        }
    }

    /**
     * The height wheel covers 50 to 220 (171 entries), with index = height - 50. For example,
     * "170cm" selects index 120. Confirm stores the picked value with "cm" appended and pushes it
     * through updateInfoUI(true).
     */
    inner class HeightDialog : BottomPopupView(this@InfoActivity) {
        override fun getImplLayoutId(): Int {
            return R.layout.widget_dialog_height
        }

        override fun initPopupContent() {
            super.initPopupContent()
            findViewById<View>(R.id.cancel).setOnClickListener { dismiss() }
            val wheelView = findViewById<WheelView>(R.id.data)
            wheelView.setTextColorCenter(resources.getColor(R.color.org))
            val heights = ArrayList<String>()
            for (i in 50 until 221) {
                heights.add(i.toString())
            }
            wheelView.setAdapter(object : WheelAdapter<String> {
                override fun getItemsCount(): Int {
                    return heights.size
                }

                override fun getItem(index: Int): String {
                    return heights[index]
                }

                override fun indexOf(o: String): Int {
                    return heights.indexOf(o)
                }

            })
            wheelView.currentItem = userBean!!.height.replace("cm","").toInt() - 50
            findViewById<View>(R.id.confirm).setOnClickListener {
                userBean!!.height = heights[wheelView.currentItem] + "cm"
                updateInfoUI(true)
                dismiss()
            }

            // A single "cm" entry, shown for display only; confirm ignores this wheel.
            val sign = findViewById<WheelView>(R.id.sign)
            sign.setCyclic(false)
            sign.setTextColorCenter(resources.getColor(R.color.org))
            val signs = arrayListOf("cm")
            sign.setAdapter(object : WheelAdapter<String> {
                override fun getItemsCount(): Int {
                    return signs.size
                }

                override fun getItem(index: Int): String {
                    return signs[index]
                }

                override fun indexOf(o: String): Int {
                    return signs.indexOf(o)
                }

            })
        }
    }

    /**
     * Pre-fills the text box with content and puts the cursor at its end. Confirm passes the raw
     * text to callback and closes the popup. Whether empty input is accepted is decided by the
     * callback, not here.
     */
    inner class InputContentDialog(val content: String, val callback: ((String) -> Unit)) : BottomPopupView(this@InfoActivity) {
        override fun getImplLayoutId(): Int {
            return R.layout.widget_dialog_input
        }

        override fun initPopupContent() {
            super.initPopupContent()
            val editText = findViewById<EditText>(R.id.input)
            editText.setText(content)
            if (!TextUtils.isEmpty(content)) editText.setSelection(content.length)
            findViewById<View>(R.id.confirm).setOnClickListener {
                callback.invoke(editText.text.toString())
                dismiss()
            }
        }
    }
}
