/*
 * Shows the person card screen: it registers with EventBus, shows a loading indicator and requests
 * the card, then waits for a PersonCardUpdateEvent to cancel loading and store the card. Six
 * buttons each open SetPersonCardActivity with a fixed type index and whatever card is held at tap
 * time. The card is requested again in onRestart, and the EventBus subscription lasts from
 * onCreate to onDestroy.
 */
package com.telrimex.watchmanager.ui

import android.content.Intent
import android.os.Bundle
import com.telrimex.btlib.bean.PersonCard
import com.telrimex.btlib.event.PersonCardUpdateEvent
import com.telrimex.watchmanager.R
import com.telrimex.watchmanager.databinding.ActivityPersonCardBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PersonCardActivity : BaseActivity() {

    // 名片
    private  var personCard: PersonCard? = null

    private lateinit var viewBinding: ActivityPersonCardBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration comes before the sendCodeMsg request below, so a reply that is posted
        // quickly still reaches onPersonCardUpdate.
        EventBus.getDefault().register(this);
        viewBinding = ActivityPersonCardBinding.inflate(layoutInflater)
        showLoading();

        setContentView(viewBinding.root)

        viewBinding.titleBar.back.setOnClickListener { finish() }
        viewBinding.titleBar.title.setText(gs(R.string.card));

        // The six listeners differ only in the type value. Each reads personCard when tapped, not
        // when the listener is set, so it passes the latest card received.
        viewBinding.wx.setOnClickListener {
            val intent = Intent(this, SetPersonCardActivity::class.java)
            // type 0 微信,1 qq,2 facebook,3 whatsapp,4 twiiter,5 insagram
            intent.putExtra("type", 0)
            intent.putExtra("personCard", personCard)
            startActivity(intent)
        }

        viewBinding.qq.setOnClickListener {
            val intent = Intent(this, SetPersonCardActivity::class.java)
            // type 0 微信,1 qq,2 facebook,3 whatsapp,4 twiiter,5 insagram
            intent.putExtra("type", 1)
            intent.putExtra("personCard", personCard)
            startActivity(intent)
        }

        viewBinding.facebook.setOnClickListener {
            val intent = Intent(this, SetPersonCardActivity::class.java)
            // type 0 微信,1 qq,2 facebook,3 whatsapp,4 twiiter,5 insagram
            intent.putExtra("type", 2)
            intent.putExtra("personCard", personCard)
            startActivity(intent)
        }

        viewBinding.whatsapp.setOnClickListener {
            val intent = Intent(this, SetPersonCardActivity::class.java)
            // type 0 微信,1 qq,2 facebook,3 whatsapp,4 twiiter,5 insagram
            intent.putExtra("type", 3)
            intent.putExtra("personCard", personCard)
            startActivity(intent)
        }

        viewBinding.twwiter.setOnClickListener {
            val intent = Intent(this, SetPersonCardActivity::class.java)
            // type 0 微信,1 qq,2 facebook,3 whatsapp,4 twiiter,5 insagram
            intent.putExtra("type", 4)
            intent.putExtra("personCard", personCard)
            startActivity(intent)
        }

        viewBinding.instagram.setOnClickListener {
            val intent = Intent(this, SetPersonCardActivity::class.java)
            // type 0 微信,1 qq,2 facebook,3 whatsapp,4 twiiter,5 insagram
            intent.putExtra("type", 5)
            intent.putExtra("personCard", personCard)
            startActivity(intent)
        }

        // 请求名片数据,结果通过 PersonCardUpdateEvent 返回
        sendCodeMsg(10012)

    }

    override fun onRestart() {
        super.onRestart()
        // onRestart runs when the activity comes back from being stopped, for example after
        // SetPersonCardActivity closes. The card is requested again to pick up changes, without
        // showing the loading indicator this time.
        sendCodeMsg(10012)
    }

    /**
     * With no threadMode given, EventBus delivers on the thread that posted the event, so
     * cancelLoading and the field write run there.
     */
    @Subscribe
    fun onPersonCardUpdate(event: PersonCardUpdateEvent){
        cancelLoading()
        personCard = event.personCard;
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops events from reaching this activity after it is destroyed. Without
        // it, EventBus would keep a reference to it.
        EventBus.getDefault().unregister(this)
    }
}
