/*
 * Lets the user find a Bluetooth watch and start a connection to it from a list. On creation it
 * asks for the Bluetooth permissions where needNewBtPermission() requires them, enables Bluetooth,
 * and asks for fine location before it scans. Each scan first lists the bonded devices, and
 * unbonded ones arrive later through EventBus as FindBluetoothDeviceEvent. Tapping a row stops the
 * scan, hands the device to the service from getBtService() and starts a one-second timer that
 * gives up after MAX_CONNECT_TIME ticks. The flags scanFinish, isConnecting and isConnected are
 * shared by the scan callbacks, the event handlers and the timer, and they decide whether a new
 * scan or connection may begin.
 */
package com.telrimex.watchmanager.ui

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galderel.bluetooth.HBluetooth
import com.galderel.bluetooth.inter.ScanCallBack
import com.telrimex.btlib.event.CloseBtEvent
import com.telrimex.btlib.event.ConnectedEvent
import com.telrimex.btlib.event.FindBluetoothDeviceEvent
import com.telrimex.btlib.event.OPenBtEvent
import com.telrimex.btlib.utils.MyLog
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivityScanDeviceBinding
import com.telrimex.watchmanager.utils.ClickEffect
import com.telrimex.watchmanager.utils.MyToast

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewScanDeviceActivity: BaseActivity() {

    private val TAG = "NewScanDevice"

    private lateinit var viewBinding: ActivityScanDeviceBinding

    /**
     * Bound to the main looper, so the delayed refresh reset and the delayed finish run on the UI
     * thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Counted in timer ticks; with the 1000 ms period set in startConnectTimer this is about 35
     * seconds.
     */
    private val MAX_CONNECT_TIME = 35

    /**
     * True once the current scan has finished or been cancelled. It starts false, so a refresh is
     * ignored until the first scan finishes, and stopScan still calls cancelScan even if no scan
     * has begun.
     */
    private var scanFinish = false

    /**
     * Set when a device is handed to the service, and cleared on success, on timeout or when the
     * service is missing. While it is true, startScan, pull-to-refresh and a second connectDevice
     * are refused.
     */
    private var isConnecting = false

    /**
     * Set by onConnectedEvent on success. Once it is true, startScan returns early and the timer
     * stops at its next tick; startConnectTimer resets it to false.
     */
    private var isConnected = false

    /**
     * Ticks elapsed in the current connection attempt, reset to 0 by startConnectTimer.
     */
    private var connectTime = 0

    private var connectTimer: Timer? = null

    /** bluetooth find device list */
    private val findDeviceList = arrayListOf<BluetoothDevice>()

    /** device list adapter */
    private var mBtDevAdapter: BtDevAdapter? = null

    /**
     * Last device handed to the service by connectDevice.
     */
    private var connectDevice: BluetoothDevice? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        viewBinding = ActivityScanDeviceBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // Does the same cleanup as onBackPressed: it stops the timer, stops the service's
        // reconnect attempts if a connection is running, cancels the scan and then closes.
        viewBinding.titleBar.back.setOnClickListener {
            stopConnectTimer()
            if(isConnecting && getBtService() != null) {
                getBtService()!!.stopReConnectTry()
            }
            stopScan()
            finish()
        }

        viewBinding.titleBar.rightBtn.visibility = View.GONE

        viewBinding.titleBar.title.text = gs(R.string.add_connect_device)
        viewBinding.titleBar.rightIcon.visibility = View.VISIBLE
        viewBinding.titleBar.rightIcon.setImageResource(R.mipmap.icon_title)
        viewBinding.deviceList.layoutManager = LinearLayoutManager(this)
        mBtDevAdapter = BtDevAdapter()
        viewBinding.deviceList.adapter = mBtDevAdapter
        ClickEffect.setClickEffectAlpha(viewBinding.titleBar.back)
        ClickEffect.setClickEffectAlpha(viewBinding.titleBar.rightIcon)

        viewBinding.titleBar.rightIcon.setOnClickListener {
            startActivity(Intent(this, ScanHelpActivity::class.java))
        }

        viewBinding.swipeRefresh.setOnRefreshListener {
            // A refresh only rescans when the last scan has finished and no connection is running.
            // The spinner is cleared after 1000 ms in that case, and at once otherwise.
            if(scanFinish && !isConnecting) {
                startScan()
                mHandler.postDelayed({
                    viewBinding.swipeRefresh.isRefreshing = false
                }, 1000)
            } else {
                viewBinding.swipeRefresh.isRefreshing = false
            }
        }

        // Where needNewBtPermission() is true, the three Bluetooth runtime permissions must be
        // granted before Bluetooth is enabled; a denial closes the screen.
        if (needNewBtPermission()) {
            showPermissionTipDialog(
                gs(R.string.bt_permission_title),
                gs(R.string.bt_permission_content),
                object : PermissionCallback {
                    override fun onPermissionGranted() {
                        Log.i(TAG, "------------ BLUETOOTH permission granted")
                        openAndScan()
                    }

                    override fun onPermissionDenied() {
                        MyToast.show(
                            this@NewScanDeviceActivity,
                            gs(R.string.bt_permission_denied)
                        )
                        finish()
                    }
                },
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE
            )
        } else {
            openAndScan()
        }

    }

    /**
     * Enables Bluetooth first, then scans only after fine location is granted; a denial closes the
     * activity, so no scan starts without that grant.
     */
    private fun openAndScan() {
        HBluetooth.getInstance().enableBluetooth()
        showPermissionTipDialog(
            gs(R.string.loc_permission_tip_title),
            gs(R.string.loc_permission_tip_content),
            object : PermissionCallback {
                override fun onPermissionGranted() {
                    Log.i(TAG, "------------ ACCESS_FINE_LOCATION permission granted")
                    startScan()
                }

                override fun onPermissionDenied() {
                    MyToast.show(this@NewScanDeviceActivity, gs(R.string.permission_denied))
                    finish()
                }
            },
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    /**
     * Refused while a connection is running or done. Each onScanStart resets the list to the
     * bonded devices, so a rescan drops unbonded devices found earlier until onFindBtDevice
     * reports them again.
     */
    private fun startScan() {

        if(isConnecting || isConnected) return
        // Scrolls to the top so the rebuilt list is seen from its start.
        viewBinding.nestedScroll.scrollTo(0,0)

        HBluetooth.getInstance().scan(1, object : ScanCallBack {
            override fun onScanStart() {
                Log.i(TAG, "------------ onScanStart")
                viewBinding.scanAnim.visibility = View.VISIBLE
                viewBinding.tips.text = ""
                (viewBinding.connectIngIcon.background as AnimationDrawable).stop()
                viewBinding.connectIngIcon.visibility = View.GONE

                scanFinish = false
                findDeviceList.clear()
                //获取配对过的蓝牙设备
                findDeviceList.addAll(HBluetooth.getInstance().bondedDevices)
                mBtDevAdapter!!.notifyDataSetChanged()

            }

            // Devices are not taken from here; unbonded ones are added by onFindBtDevice.
            override fun onScanning(
                list: MutableList<out com.galderel.bluetooth.entity.BluetoothDevice>?,
                device: com.galderel.bluetooth.entity.BluetoothDevice?
            ) {
            }

            override fun onError(errorType: Int, errorMsg: String?) {
                MyLog.e(TAG,"------------ onError ------- ${errorType},${errorMsg}")
                viewBinding.scanAnim.visibility = View.GONE
                viewBinding.tips.text = gs(R.string.scan_error)
                (viewBinding.connectIngIcon.background as AnimationDrawable).stop()
                viewBinding.connectIngIcon.visibility = View.GONE
            }

            // While a connection is running, the tips text and the connecting animation are left
            // alone so the connecting message stays visible. The scan flag and the scan animation
            // are reset in both cases.
            override fun onScanFinished(list: MutableList<com.galderel.bluetooth.entity.BluetoothDevice>?) {
                MyLog.i(TAG,"------------ onScanFinished --------- ${list!!.size}")
                if(isConnecting == false) {
                    viewBinding.tips.text = gs(R.string.found_finish)
                    (viewBinding.connectIngIcon.background as AnimationDrawable).stop()
                    viewBinding.connectIngIcon.visibility = View.GONE
                }
                scanFinish = true
                viewBinding.scanAnim.visibility = View.GONE
            }
        })
    }


    /**
     * Runs on the posting thread (default mode). When Bluetooth reports on, it repeats only the
     * Bluetooth permission check and then scans; location is not asked for again here.
     */
    @Subscribe
    fun onBtOpenEvent(event: OPenBtEvent) {
        Log.i(TAG, "------------- onBtOpenEvent")
        if (needNewBtPermission()) {
            showPermissionTipDialog(
                gs(R.string.bt_permission_title),
                gs(R.string.bt_permission_content),
                object : PermissionCallback {
                    override fun onPermissionGranted() {
                        Log.i(TAG, "------------ BLUETOOTH permission granted")
                        startScan()
                    }

                    override fun onPermissionDenied() {
                        MyToast.show(
                            this@NewScanDeviceActivity,
                            gs(R.string.bt_permission_denied)
                        )
                        finish()
                    }
                },
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE
            )
        } else {
            startScan()
        }
    }

    /**
     * Turns Bluetooth back on whenever it is reported off while this screen is registered.
     */
    @Subscribe
    fun onBtCloseEvent(event: CloseBtEvent) {
        Log.i(TAG, "------------- onBtCloseEvent")
        HBluetooth.getInstance().enableBluetooth()
    }

    /**
     * Main-thread mode keeps list and adapter changes on the UI thread. Where the new permissions
     * apply and BLUETOOTH_CONNECT is missing, the device is dropped, because reading bondState
     * needs that permission.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFindBtDevice(event: FindBluetoothDeviceEvent) {
        if (needNewBtPermission()){
            if(ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
        }

        // bonded devices are already listed when the scan starts
        if(event.device.bondState != BluetoothDevice.BOND_NONE) return
        // Appended with no duplicate check, and the whole list is redrawn.
        findDeviceList.add(event.device)
        mBtDevAdapter!!.notifyDataSetChanged()

    }

    /**
     * Only state 0 is handled; any other value changes nothing here. On state 0 the attempt ends,
     * the timer stops, the success text is shown and the activity closes after 2000 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectedEvent(event: ConnectedEvent) {
        if(event.state == 0){
            isConnecting = false
            stopConnectTimer()

            viewBinding.tips.text = gs(R.string.connect_success)
            (viewBinding.connectIngIcon.background as AnimationDrawable).stop()
            viewBinding.connectIngIcon.visibility = View.GONE

            // If the timer was not yet cancelled, its next tick sees this flag and stops itself as
            // well.
            isConnected = true
            mHandler.postDelayed({
                finish()
            },2000)
        }
    }

    @Throws(java.lang.Exception::class)
    private fun createBond(btClass: Class<*>, btDevice: BluetoothDevice): Boolean {
        val returnValue = btClass.getMethod("createBond").invoke(btDevice) as Boolean
        return returnValue
    }

    /**
     * The wave animation runs only while the screen is in the foreground; onResume restarts it.
     */
    override fun onPause() {
        super.onPause()
        viewBinding.wavView.stop()
    }

    override fun onResume() {
        super.onResume()
        viewBinding.wavView.start()
    }

    /**
     * Called from the UI thread and from the timer thread, so the lock keeps the null check, the
     * cancel and the reset together. Cancelling from inside the timer's own run is allowed by
     * java.util.Timer and stops any further ticks.
     */
    @Synchronized
    private fun stopConnectTimer() {
        if(connectTimer != null) {
            connectTimer!!.cancel()
            connectTimer = null
        }
    }

    /**
     * The first tick runs at once (delay 0), then one runs every 1000 ms on the Timer's thread.
     * For example, connectTime is 1 at 0 ms, 2 at 1000 ms, and reaches 35 at 34000 ms. At that
     * point the timeout text is posted to the UI thread and isConnecting is cleared, so a new
     * attempt or scan is allowed.
     */
    private fun startConnectTimer() {
        isConnected = false
        connectTime = 0
        // Cancels any earlier timer, so only one attempt is timed at once.
        stopConnectTimer()
        connectTimer = Timer()
        connectTimer!!.schedule(object : TimerTask() {
            override fun run() {
                if(isConnected) {
                    stopConnectTimer()
                    isConnecting = false
                    return
                }
                connectTime++
                if(connectTime >= MAX_CONNECT_TIME) {
                    // The timer runs off the main thread, so view changes go through
                    // runOnUiThread.
                    runOnUiThread {
                        viewBinding.tips.text = gs(R.string.connect_timeout)
                        (viewBinding.connectIngIcon.background as AnimationDrawable).stop()
                        viewBinding.connectIngIcon.visibility = View.GONE
                    }
                    isConnecting = false
                    stopConnectTimer()
                }
            }
        }, 0,1000)
    }

    /**
     * Mirrors the title-bar back button, so leaving by the system back does the same cleanup.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()

        stopConnectTimer()

        if(isConnecting && getBtService() != null) {
            getBtService()!!.stopReConnectTry()
        }

        stopScan()

        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Does nothing once scanFinish is true, so cancelScan is called at most once per scan. The
     * flag is set first, so a failing cancel still counts as stopped, and its exception is only
     * printed.
     */
    private fun stopScan() {
        if(scanFinish) return
        scanFinish = true
        try {
            HBluetooth.getInstance().cancelScan()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Refuses a second attempt and stops the scan so it does not run beside the connection.
     * isConnecting is set before the service is called; if there is no service, the flag is undone
     * and no timer is started.
     */
    private fun connectDevice(dev: BluetoothDevice) {

        if(isConnecting) {
            MyToast.show(this@NewScanDeviceActivity, gs(R.string.connecting))
            return
        }

        stopScan()

        isConnecting = true

        if(getBtService() != null) {
            getBtService()!!.connectDevice(dev)
        }else {
            isConnecting = false
            MyToast.show(this@NewScanDeviceActivity, gs(R.string.service_not_start))
            return
        }

        connectDevice = dev

        startConnectTimer()

        // Reading dev.name needs BLUETOOTH_CONNECT here, so without it the connecting text and
        // animation are skipped while the connection and the timer still run.
        if (needNewBtPermission()){
            if(ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
        }
        runOnUiThread {
            viewBinding.tips.text = gs(R.string.connecting_) + dev.name
            (viewBinding.connectIngIcon.background as AnimationDrawable).start()
            viewBinding.connectIngIcon.visibility = View.VISIBLE
        }

    }

    /**
     * Reads findDeviceList directly, so every change to that list must be followed by a notify
     * call on the UI thread.
     */
    inner class BtDevAdapter: RecyclerView.Adapter<BtDevAdapter.DeviceHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_device_bluetooth, parent, false)
            return DeviceHolder(v)
        }

        override fun onBindViewHolder(holder: DeviceHolder, position: Int) {

            var dev = findDeviceList[position]

            // The listener is set before the permission check, so a row stays tappable even when
            // its text is left unset.
            holder.itemView.setOnClickListener {
                connectDevice(dev)
            }

            if (needNewBtPermission()){
                if(ActivityCompat.checkSelfPermission(this@NewScanDeviceActivity, Manifest.permission.BLUETOOTH_CONNECT)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    return
                }
            }

            holder.name.text = dev.name

            // Bonded and unbonded devices get different name colors, and the address gets the
            // bonded or unbonded string as a suffix.
            if( dev.bondState != BluetoothDevice.BOND_NONE ) {
                holder.name.setTextColor(Color.parseColor("#ff9e09"))
                holder.address.text = String.format("%s (%s)", dev.address, gs(R.string.bonded))
            }else {
                holder.name.setTextColor(Color.parseColor("#ffffff"))
                holder.address.text = String.format("%s (%s)", dev.address, gs(R.string.unbonded))
            }
        }

        override fun getItemCount(): Int {
            return findDeviceList.size
        }

        inner class DeviceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val name = itemView.findViewById<TextView>(R.id.name)
            val address = itemView.findViewById<TextView>(R.id.mac)
        }
    }

}
