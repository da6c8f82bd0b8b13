/*
 * Launch screen. It keeps the display on, goes fullscreen and fades in, then routes by stored
 * state. When mmkv.b() returns false, it shows the agreement dialog. Otherwise it reads ROLE: 1000
 * and 1001 start RotationActivity with an openFragment extra of broadcast or surveillance, and
 * 1002 places IntroductionFragment in the content container.
 */
package com.evlevel.oldphoneaswebcam

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.agreement.AppHelper
import com.evlevel.oldphoneaswebcam.common.df_agreement
import com.evlevel.oldphoneaswebcam.databinding.ActivityMainBinding
import com.evlevel.oldphoneaswebcam.rotation.RotationActivity
import com.tencent.mmkv.MMKV

class activity_main() : AppCompatActivity() {

    private val mmkv = MMKV.defaultMMKV()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The flag keeps the display awake for as long as this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        AppHelper.setFullscreen(this)
        // API 34 and above use overrideActivityTransition. Older releases fall back to the deprecated fade
        // transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.fade_in, R.anim.fade_out)
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }

        if (!mmkv.b()) {
            val agreement = df_agreement()
            agreement.show(supportFragmentManager, "df_agreement");
        } else {
            // Saved role: 1000 opens the broadcast screen, 1001 the surveillance screen, 1002 the introduction
            val preferredRole = mmkv.getInt("ROLE", 1002);

            // A stored role other than 1000, 1001 or 1002 matches no branch, and the content
            // container stays empty.
            if(preferredRole == 1000) {
                val intent = Intent(this@activity_main, RotationActivity::class.java)
                val bundle = Bundle()
                bundle.putString("openFragment", "broadcast")
                intent.putExtras(bundle)
                // This activity is not finished, so it stays beneath RotationActivity on the back
                // stack.
                startActivity(intent)
            } else if(preferredRole == 1001) {
                val intent = Intent(this@activity_main, RotationActivity::class.java)
                val bundle = Bundle()
                bundle.putString("openFragment", "surveillance")
                intent.putExtras(bundle)
                startActivity(intent)
            } else if(preferredRole == 1002) {
                val fragment = IntroductionFragment()
                // replace swaps out any fragment already in the container, so running onCreate
                // again does not stack copies.
                supportFragmentManager.beginTransaction().replace(binding.contentMainActivity.id, fragment).commit()
            }
        }
    }
    override fun onStart() {
        super.onStart()
        // This runs on every start, not only at creation, so the system bars are hidden again each
        // time the activity returns.
        AppHelper.hideSystemBars(window)
    }
}
