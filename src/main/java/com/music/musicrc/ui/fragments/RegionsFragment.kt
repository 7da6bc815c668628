/*
 * Fetches the regions from RegionsRepository in a lifecycle-bound coroutine and lists them, hiding
 * the loading layout once data arrives. When the result is null or empty, a toast is shown and the
 * loading layout stays visible. Null queries are ignored, as are searches made before the adapter
 * exists.
 */
package com.music.musicrc.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.music.musicrc.R
import com.music.musicrc.adapters.RegionsAdapter
import com.music.musicrc.data.repository.RegionsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RegionsFragment: BaseFragment() {
  private lateinit var listRegions: RecyclerView
  private lateinit var layoutLoading: ViewGroup
  /**
   * Nullable rather than lateinit, so a search before the fetch finishes does nothing instead of
   * throwing.
   */
  private var regionsAdapter: RegionsAdapter? = null
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val root = inflater.inflate(R.layout.fragment_regions,container,false)
    findViews(root)
    configViews()
    loadData()
    return root
  }

  override fun search(query: String?) {
    super.search(query)
    query?.let {
      regionsAdapter?.search(it)
    }
  }
  private fun findViews(root: View){
    listRegions = root.findViewById(R.id.list_regions)
    layoutLoading = root.findViewById(R.id.layout_laoding_regions)
  }

  private fun configViews(){
    listRegions.layoutManager = LinearLayoutManager(requireActivity())
  }
  private fun loadData(){
    // Runs on the main thread so the views can be updated directly; lifecycleScope cancels the
    // coroutine when the fragment is destroyed.
    lifecycleScope.launch(Dispatchers.Main){
      val repository = RegionsRepository()
      val regions = repository.fetchRegions()
      // A missing or empty result is reported as an error
      if (!regions.isNullOrEmpty()) {
        regionsAdapter = RegionsAdapter(requireActivity(), regions)
        listRegions.adapter = regionsAdapter
        layoutLoading.visibility = View.GONE
      } else {
        Toast.makeText(requireContext(), "Ocurrio un error", Toast.LENGTH_LONG).show()
      }
    }
  }
}
