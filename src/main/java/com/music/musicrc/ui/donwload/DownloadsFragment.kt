/*
 * Shows the device's local tracks as a pull-to-refresh list. onCreateView sets things up in a
 * fixed order: find views, configure the list, build the adapter, then start the first load and
 * register the refresh listener. Each load calls LocalTracksTask.getData in a coroutine tied to
 * the view lifecycle, hands the result to the adapter, attaches the adapter and stops the spinner.
 * Search queries go to the adapter.
 */
package com.music.musicrc.ui.donwload

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.music.musicrc.R
import com.music.musicrc.adapters.PlayListAdapter
import com.music.musicrc.tasks.LocalTracksTask
import com.music.musicrc.ui.fragments.BaseFragment
import com.music.musicrc.utils.ads.AdMobIntersitial
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DownloadsFragment : BaseFragment() {

    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: PlayListAdapter
    lateinit var localTracksTask: LocalTracksTask

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_downloads, container, false)
        localTracksTask = LocalTracksTask()
        // This order is required because later steps read lateinit fields set by earlier ones. For
        // example, configList needs recyclerView from findViews, and loadData needs the adapter.
        findViews(view)
        configList()
        initAdapter()
        loadData()
        setActions()
        // An interstitial is requested on every view creation, and its completion callback does
        // nothing.
        val ad = AdMobIntersitial(requireActivity())
        ad.showAds {

        }
        return view
    }

    private fun setActions() {
        swipeRefreshLayout.setOnRefreshListener {
            // No isRefreshing = true is set here, because the swipe gesture itself already shows
            // the spinner.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                val datas = localTracksTask.getData()
                adapter.setDatas(datas)
                // The adapter is set again after each load. That is harmless, because the same
                // instance is reused.
                recyclerView.adapter = adapter
                swipeRefreshLayout.isRefreshing = false
            }
        }
    }

    private fun loadData() {
        // Tied to the view, so leaving the screen cancels a load still running.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // For the first load, the spinner is turned on by code because there was no swipe
            // gesture.
            swipeRefreshLayout.isRefreshing = true
            val datas = localTracksTask.getData()
            adapter.setDatas(datas)
            recyclerView.adapter = adapter
            swipeRefreshLayout.isRefreshing = false
        }
    }

    private fun initAdapter() {
        adapter = PlayListAdapter(requireContext(), requireActivity(), null)
    }

    private fun configList() {
        // This tells RecyclerView that content changes never resize the list view itself.
        recyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                activity, DividerItemDecoration.VERTICAL
            )
        )
    }

    private fun findViews(view: View) {
        recyclerView = view.findViewById<RecyclerView>(R.id.list_donwloads)
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
    }

    /**
     * Calling this before onCreateView throws, because adapter is still uninitialized.
     */
    override fun search(query: String) {
        super.search(query)
        adapter.search(query)
    }
}
