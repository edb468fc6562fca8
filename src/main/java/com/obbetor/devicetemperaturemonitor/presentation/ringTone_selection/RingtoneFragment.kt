/*
 * Lists the ringtone names found in the assets "ringtones" folder and previews a tapped one with a
 * MediaPlayer. The name stored in preferences is left out of the list and shown in a separate
 * highlighted row instead. Tapping that row marks it as chosen again and saves it through the
 * activity-scoped SettingsViewModel. Playback is paused in onPause and resumed in onResume, and
 * the player is released on back navigation and in onDestroyView.
 */
package com.obbetor.devicetemperaturemonitor.presentation.ringTone_selection

import app.settings.ui.SelectionAdapter
import android.annotation.SuppressLint
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.premium.BackPressCallback
import com.obbetor.devicetemperaturemonitor.R
import com.obbetor.devicetemperaturemonitor.databinding.FragmentRingtoneBinding
import app.util.logError
import androidx.core.view.isVisible
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import app.state2.PreferenceStore
import app.settings.SettingsViewModel
import java.io.IOException

class RingtoneFragment : Fragment(), RingtoneClickListener {

    val handler = Handler(Looper.getMainLooper())
    lateinit var binding: FragmentRingtoneBinding
    val viewModel: SettingsViewModel by activityViewModels()
    /**
     * Prints failures from the coroutine that saves the ringtone in showSelectedRingtone.
     */
    val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        throwable.printStackTrace()
    }
    /**
     * Adapter position of the tapped list row, with -1 meaning the highlighted row is the chosen
     * one.
     */
    var selectedIndex: Int = -1
    private lateinit var adapter: SelectionAdapter
    var selectedRingtone: String? = null
    /**
     * Set when onPause interrupts playback, or when preparation finishes while the fragment is not
     * resumed, and consumed by the next onResume.
     */
    private var resumePlayback = false
    private var mediaPlayer: MediaPlayer? = null
    private var preferences: PreferenceStore? = null
    private var backCallback: BackPressCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentRingtoneBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A failing release is logged instead of thrown, so the fields below are still cleared.
        runCatching {
            mediaPlayer?.release()
        }.onFailure {
            "tag".logError(it)
        }
        mediaPlayer = null
        preferences = null
    }

    override fun onPause() {
        super.onPause()
        // Only a player that is actually playing is flagged, so onResume does not start one that
        // was idle.
        if (mediaPlayer?.isPlaying == true) {
            resumePlayback = true
            mediaPlayer?.pause()
        }
    }

    override fun onResume() {
        super.onResume()

        if (resumePlayback) {
            resumePlayback = false
            mediaPlayer?.start()
        }

        // The old callback is removed first so repeated onResume calls do not stack callbacks, and
        // tying the new one to viewLifecycleOwner drops it with the view.
        view?.let {
            backCallback?.remove()
            backCallback = BackPressCallback({
                stopActivePlayback()
                findNavController().popBackStack()
            }, 1)
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
                backCallback!!)
        }
    }

    @SuppressLint("NotifyDataSetChanged", "UseCompatLoadingForDrawables")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            preferences = PreferenceStore(it)
        }
        with(binding) {
            with(header) {
                tvTitle1.isVisible = true
                tvTitle1.setText(R.string.ringtone_heading)
                tvTitle2.setText(R.string.ringtone_subheading)
                backIcon.setImageResource(R.drawable.img_back_icon)
            }
        }

        val ringtoneList = loadRingtoneNames()
        // Normalises the stored value to compare it with list entries, e.g. "ringtones/Bell.mp3"
        // becomes "bell".
        val savedRingtone = preferences?.getRingTone()?.substringAfterLast("/")
            ?.removeSuffix(".mp3")
            ?.removeSuffix(".wav")
            ?.trim()
            ?.lowercase()
        val updatedRingtoneList =
            ringtoneList.filter { it.trim().lowercase() != savedRingtone }.toMutableList()
        // The adapter is created only when at least one name remains, which is why later code
        // checks ::adapter.isInitialized.
        if (updatedRingtoneList.isNotEmpty()) {
            adapter = SelectionAdapter(ArrayList(updatedRingtoneList), this)
            binding.recyclerView.adapter = adapter
        }
        // The first asset name is the fallback when "ringtone_uri" has no stored value.
        val ringtone: List<String> = loadRingtoneNames()
        if (ringtone.isNotEmpty()) {
            binding.selectedText.text = preferences?.getPreference("ringtone_uri", ringtone[0])
            // This also saves the shown name through the view model each time the view is created.
            showSelectedRingtone()
        }
        with(binding) {
            container.setOnClickListener {
                showSelectedRingtone()
            }
            header.tvTitle1.setOnClickListener {
                stopActivePlayback()
                findNavController().popBackStack()
            }
            header.backIcon.setOnClickListener {
                stopActivePlayback()
                findNavController().popBackStack()
            }
        }
    }

    private fun loadRingtoneNames(): ArrayList<String> {
        return try {
            val assetManager = context?.assets
            val files = assetManager?.list("ringtones")
            // Both extensions are stripped, e.g. "chime.wav" becomes "chime", and a null listing
            // gives an empty list.
            files?.map { it.removeSuffix(".mp3").removeSuffix(".wav") }
                ?.let { ArrayList(it) } ?: arrayListOf()
        } catch (e: IOException) {
            e.printStackTrace()
            arrayListOf()
        }
    }

    private fun showSelectedRingtone() {
        binding.selectedText.setTextColor(Color.WHITE)
        binding.container.background =
            context?.let {
                ContextCompat.getDrawable(
                    it,
                    R.drawable.bg_bottom_tab_selected
                )
            }
        binding.icon.setImageResource(R.drawable.ic_selected_ring)
        val ringtone: String = binding.selectedText.text.toString()
        selectedRingtone = ringtone
        // The previously tapped row is told to redraw, and then the adapter's selection is set to
        // -1.
        if (selectedIndex != -1 && ::adapter.isInitialized) {
            adapter.notifyItemChanged(selectedIndex)
        }
        selectedIndex = -1 // Reset selected index
        if (::adapter.isInitialized) adapter.selectedPosition = selectedIndex // Clear selection
        selectedRingtone?.let {
            lifecycleScope.launch(exceptionHandler) {
                viewModel.saveRingtoneToPreferences(it)
            }
        }
    }

    /**
     * Handles a tap on a list row by marking it as chosen and starting a preview of that file.
     */
    override fun onClick(data: String, position: Int) {
        with(binding) {
            selectedText.text = data
            container.setBackgroundColor(Color.WHITE)
            with(selectedText) {
                setTextColor(Color.BLACK)
            }
            // Both the new row and the previous row are redrawn before the new index is stored.
            adapter.notifyItemChanged(position)
            if (selectedIndex != -1) adapter.notifyItemChanged(selectedIndex)
            selectedIndex = position
            adapter.selectedPosition = position
            icon.setImageResource(R.drawable.ic_tick_icon_circle)
        }
        // Any earlier preview is released before a new player is created.
        stopActivePlayback()
        try {
            mediaPlayer = MediaPlayer()
            mediaPlayer?.apply {
                context?.let {
                    // Maps the shown name back to its real file name, falling back to "<name>.mp3"
                    // when no asset matches.
                    val fileName = it.assets.list("ringtones")?.firstOrNull { name ->
                        name.removeSuffix(".mp3").removeSuffix(".wav") == data
                    } ?: "$data.mp3"
                    // The offset and length select the asset's bytes within the package, and use
                    // closes the descriptor after setDataSource.
                    it.assets.openFd("ringtones/$fileName").use { fd -> setDataSource(fd.fileDescriptor, fd.startOffset, fd.length) }
                    prepareAsync()
                    // Starts only while the fragment is resumed, otherwise the start is deferred
                    // to onResume.
                    setOnPreparedListener { if (isResumed) start() else resumePlayback = true }
                }
            }
        } catch (e: Exception) {
            // On any setup failure the half-built player is released.
            e.printStackTrace()
            stopActivePlayback()
        }
    }

    /**
     * The player is released rather than stopped, and nulling it makes the onPause and onResume
     * checks do nothing.
     */
    private fun stopActivePlayback() {
        mediaPlayer?.apply { release() }
        mediaPlayer = null
    }
}
