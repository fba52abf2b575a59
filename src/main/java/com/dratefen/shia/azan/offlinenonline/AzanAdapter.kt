/*
 * Feeds a RecyclerView from a list of AzanDetails: each row shows the entry's name and an image
 * that Picasso loads from the entry's id, sized to fit the view. Each holder registers itself as
 * its row's click handler and passes clicks on to whatever listener was set through
 * setOnItemClickListener. A null list shows no rows, because getItemCount then reports zero.
 */
package com.dratefen.shia.azan.offlinenonline

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

class AzanAdapter(private val list: List<AzanDetails>?) : RecyclerView.Adapter<AzanAdapter.MyViewHolder>() {

    internal var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun OnItemClick(view: View, postion: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The non-null assertion holds because rows are bound only when getItemCount is above
        // zero, which needs a non-null list.
        holder.textView.text = this.list!![position].name
        Picasso.with(holder.image.context)
                .load(list[position].id)
                .fit()
                .into(holder.image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AzanAdapter.MyViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.azan_single_row, parent, false)
        return MyViewHolder(v)
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        internal var textView: TextView
        internal var image: ImageView

        init {
            image = itemView.findViewById(R.id.image)
            textView = itemView.findViewById(R.id.textview)
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            if (onItemClickListener != null) {
                // Reports the holder's adapter position at the time of the click, which the
                // listener uses as an index into its own list.
                onItemClickListener!!.OnItemClick(view, adapterPosition)
            }
        }
    }
}
