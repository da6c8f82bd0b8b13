/*
 * Shows the introduction screen and gives each of its five text views an IntroductionClickListener
 * built with this fragment and its own index, 0 to 4, so one listener type serves every entry and
 * the index picks the action. onCreateView builds the binding, and onViewCreated needs it when it
 * wires the clicks.
 */
package com.evlevel.oldphoneaswebcam

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.callbacks.IntroductionClickListener
import com.evlevel.oldphoneaswebcam.databinding.FragmentIntroductionBinding
import com.tencent.mmkv.MMKV

class IntroductionFragment : Fragment(R.layout.fragment_introduction) {
    private lateinit var binding: FragmentIntroductionBinding
    private val mmkv = MMKV.defaultMMKV()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // onCreateView is overridden, so this call does the inflating, not the layout passed to
        // the constructor. Passing false for attachToRoot lets the fragment manager attach the
        // view itself.
        val view = inflater.inflate(R.layout.fragment_introduction, container, false)
        binding = FragmentIntroductionBinding.bind(view)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvAsCamera.setOnClickListener(IntroductionClickListener(this, 0));
        binding.tvAsMonitor.setOnClickListener(IntroductionClickListener(this, 1));
        binding.tvPrivacyPolicy.setOnClickListener(IntroductionClickListener(this, 2));
        binding.tvUserAgreement.setOnClickListener(IntroductionClickListener(this, 3));
        binding.tvHelp.setOnClickListener(IntroductionClickListener(this, 4));
    }
}
