/*
 * Shows and edits notification forwarding settings: one switch for SMS, one for notifications in
 * general, and a list of apps that each have their own switch. On create it loads the saved switch
 * states and the saved package list through SPUtils. It then marks each app from NotifyAppUtils as
 * on when its package is in that list, and only after that binds the adapter. Every toggle,
 * whether made by tapping a row or the switch itself, is written back through SPUtils at once, and
 * the in-memory package list is kept in step. A help link opens the system notification listener
 * settings, and on return the activity reports and applies whether the listener service is
 * enabled.
 */
package com.telrimex.watchmanager.ui

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telrimex.btlib.bean.NotifyApp
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivityNotificationSettingBinding
import com.telrimex.watchmanager.utils.MyToast
import com.telrimex.watchmanager.utils.NotificationUtils
import com.telrimex.watchmanager.utils.NotifyAppUtils
import com.telrimex.watchmanager.utils.SPUtils
import com.telrimex.watchmanager.widget.ShSwitchView

class NotificationSettingActivity : BaseActivity() {

    private lateinit var viewBinding: ActivityNotificationSettingBinding
    /**
     * Mirror of the saved SMS switch, updated on every toggle together with the SPUtils write.
     */
    private var isSmsOn = false
    /**
     * Mirror of the saved notification switch; it also decides at start-up whether the app list is
     * shown.
     */
    private var isNotifyOn = false

    /**
     * Apps shown in the list; each entry's isOn is derived from notifyAppPkgList in initNotifyApp
     * and then changed by the adapter.
     */
    private val notifyAppList = arrayListOf<NotifyApp>()
    /**
     * Package names of the apps switched on; loaded from SPUtils before initNotifyApp runs, and
     * kept free of duplicates by the contains check before each add.
     */
    private val notifyAppPkgList = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityNotificationSettingBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        viewBinding.titleBar.title.text = gs(R.string.notify_title)
        viewBinding.titleBar.back.setOnClickListener {
            finish()
        }

        val title: String = gs(R.string.notify_help)
        val key: String = gs(R.string.notify_help_tip)
        val sb = SpannableString(title)
        // Finds the tappable phrase inside the help sentence; the result is -1 when the localized
        // strings don't contain it, which selects the fallback branch below.
        val start = title.indexOf(key)
        if (start >= 0) {
            sb.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Request code 152 is the one onActivityResult checks before re-reading
                        // the listener service state.
                        startActivityForResult(
                            Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS),
                            152
                        )
                    }
                },
                start, start + key.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Colors the same range as the click span, so only the key phrase (characters start up
            // to start + key.length) looks and acts like a link.
            sb.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.org)),
                start, start + key.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            // Fallback when there is no phrase to mark: the whole help text opens the listener
            // settings instead.
            viewBinding.notifyHelp.setOnClickListener {
                startActivityForResult(
                    Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS),
                    152
                )
            }
        }


        viewBinding.notifyHelp.text = sb
        // A transparent highlight stops the span from flashing a colored background when it is
        // tapped.
        viewBinding.notifyHelp.highlightColor = resources.getColor(android.R.color.transparent)
        viewBinding.notifyHelp.movementMethod = LinkMovementMethod.getInstance()//开始响应点击事件

        showPermissionTipDialog(gs(R.string.notify_permission_tip), gs(R.string.notify_permission),
            object : PermissionCallback {
                override fun onPermissionGranted() {
                }

                override fun onPermissionDenied() {
                    MyToast.show(this@NotificationSettingActivity, gs(R.string.no_notify_permission))
                }

            }, Manifest.permission.READ_PHONE_STATE
        )


        // Uses request code 0, which stays separate from the 152 used for the listener settings
        // screen.
        requestPermissions(arrayOf("android.permission.ACCESS_NOTIFICATION_POLICY"), 0)

        isSmsOn = SPUtils.getSendSms(this)
        isNotifyOn = SPUtils.getAllowNotification(this)

        viewBinding.smsSwitch.setOn(isSmsOn, false, false)
        viewBinding.notifySwitch.setOn(isNotifyOn, false, false)


        // At start-up, the list's visibility follows the saved notification switch.
        if (isNotifyOn) {
            viewBinding.notifyAppList.visibility = View.VISIBLE
        } else {
            viewBinding.notifyAppList.visibility = View.GONE
        }


        // Tapping anywhere on the row flips the switch and saves the flipped value, so the row and
        // the switch act alike.
        viewBinding.itemSmsState.setOnClickListener {
            viewBinding.smsSwitch.setOn(!viewBinding.smsSwitch.isOn, false, false)
            isSmsOn = viewBinding.smsSwitch.isOn
            SPUtils.setSendSms(this@NotificationSettingActivity, isSmsOn)
        }

        viewBinding.itemNotifyState.setOnClickListener {
            viewBinding.notifySwitch.setOn(!viewBinding.notifySwitch.isOn, false, false)
            isNotifyOn = viewBinding.notifySwitch.isOn
            SPUtils.setAllowNotification(this, isNotifyOn)
        }

        // Shows the app list only while notifications are allowed, then saves the new state.
        viewBinding.notifySwitch.setOnSwitchStateChangeListener {
            if (it) {
                viewBinding.notifyAppList.visibility = View.VISIBLE
            } else {
                viewBinding.notifyAppList.visibility = View.GONE
            }

            isNotifyOn = it
            SPUtils.setAllowNotification(this, it)
        }

        viewBinding.smsSwitch.setOnSwitchStateChangeListener {
            isSmsOn = it
            SPUtils.setSendSms(this, it)
        }


        // Must run before initNotifyApp, which reads this list to set each app's isOn.
        notifyAppPkgList.addAll(SPUtils.getNotifyAppList(this))

        initNotifyApp()

        viewBinding.notifyAppList.layoutManager = LinearLayoutManager(this)
        // The adapter reads notifyAppList directly, so it is attached only after that list has
        // been filled.
        viewBinding.notifyAppList.adapter = AppAdapter()

    }

    /**
     * Appends every app from NotifyAppUtils and marks it on exactly when its pkyName was saved.
     * For example, a saved list of x, with apps x and y, turns x on and leaves y off.
     */
    private fun initNotifyApp() {
        notifyAppList.addAll(NotifyAppUtils.getNotifyAppList())
        val adapterIterator: MutableIterator<NotifyApp> = notifyAppList.iterator()
        while (adapterIterator.hasNext()) {
            val app = adapterIterator.next()
            app.isOn = notifyAppPkgList.contains(app.pkyName)
        }
    }

    /**
     * Runs on return from the listener settings opened by the help link. The service is toggled to
     * match whatever the user left enabled, and a toast reports which it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 152) {
            if (NotificationUtils.isNLServiceEnabled(this)) {
                MyToast.show(this, gs(R.string.notify_service_open))
                NotificationUtils.toggleNotificationListenerService(this, true)
            } else {
                MyToast.show(this, gs(R.string.notify_service_close))
                NotificationUtils.toggleNotificationListenerService(this, false)
            }
        }
    }


    /**
     * Binds notifyAppList rows and writes each per-app toggle to both notifyAppPkgList and
     * SPUtils.
     */
    inner class AppAdapter : RecyclerView.Adapter<AppAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(layoutInflater.inflate(R.layout.item_notify_app, parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val adapter = this
            // A row tap flips the switch and records the result the same way as the switch
            // listener below.
            holder.itemView.setOnClickListener {
                holder.switchView.setOn(!holder.switchView.isOn, false, false)
                notifyAppList[position].isOn = holder.switchView.isOn
                // Rebinding the row redraws it from the updated isOn value.
                adapter.notifyItemChanged(position)
                if (holder.switchView.isOn) {
                    // The contains check keeps the package list free of duplicates when an app is
                    // switched on more than once.
                    if (!notifyAppPkgList.contains(notifyAppList[position].pkyName)) {
                        notifyAppPkgList.add(notifyAppList[position].pkyName)
                    }
                    SPUtils.addNotifyApp(
                        this@NotificationSettingActivity,
                        notifyAppList[position].pkyName
                    )
                } else {
                    notifyAppPkgList.remove(notifyAppList[position].pkyName)
                    SPUtils.removeNotifyApp(
                        this@NotificationSettingActivity,
                        notifyAppList[position].pkyName
                    )
                }
            }

            holder.icon.setImageResource(notifyAppList[position].icon)
            holder.name.text = notifyAppList[position].name
            // Sets the recycled switch from this row's model before the listener for this position
            // is attached.
            holder.switchView.setOn(notifyAppList[position].isOn, false, false)

            holder.switchView.setOnSwitchStateChangeListener {
                notifyAppList[position].isOn = it
                adapter.notifyItemChanged(position)

                if (it) {
                    if (!notifyAppPkgList.contains(notifyAppList[position].pkyName)) {
                        notifyAppPkgList.add(notifyAppList[position].pkyName)
                    }
                    SPUtils.addNotifyApp(
                        this@NotificationSettingActivity,
                        notifyAppList[position].pkyName
                    )
                } else {
                    notifyAppPkgList.remove(notifyAppList[position].pkyName)
                    SPUtils.removeNotifyApp(
                        this@NotificationSettingActivity,
                        notifyAppList[position].pkyName
                    )
                }
            }
        }

        override fun getItemCount(): Int = notifyAppList.size

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val icon: ImageView = itemView.findViewById(R.id.icon)
            val name: TextView = itemView.findViewById(R.id.name)
            val switchView: ShSwitchView = itemView.findViewById(R.id.notify_switch)
        }
    }
}
