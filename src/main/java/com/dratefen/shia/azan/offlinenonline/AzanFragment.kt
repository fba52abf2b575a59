/*
 * Shows the entries from Constant.getFragmentOneData in a three-column grid and opens
 * AzanAudioPlayer for a tapped entry. onCreateView builds the list, hands that same list to
 * AzanAdapter and registers this fragment as its click listener, so the position a click reports
 * indexes the list kept here.
 */
package com.dratefen.shia.azan.offlinenonline

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class AzanFragment : Fragment(), AzanAdapter.OnItemClickListener {
    private var recyclerView: RecyclerView? = null
    private var adapter: AzanAdapter? = null
    internal var list: List<AzanDetails>? = null

    override fun OnItemClick(view: View, postion: Int) {

        // The list is set in onCreateView before the adapter exists, so any click finds it
        // non-null.
        val url = list!![postion].url
        val i = Intent(activity, AzanAudioPlayer::class.java)
        // The player gets the entry's URL under the extra key "temp".
        i.putExtra("temp", url)
        startActivity(i)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view: View = inflater.inflate(R.layout.fragment, container, false)
        recyclerView = view.findViewById(R.id.recycler_view)

        this.list = Constant.getFragmentOneData()
        adapter = AzanAdapter(this.list)
        recyclerView!!.layoutManager = GridLayoutManager(this.activity, 3)
        recyclerView!!.itemAnimator = DefaultItemAnimator()
        recyclerView!!.adapter = adapter
        adapter!!.setOnItemClickListener(this)

        return view
    }
}
