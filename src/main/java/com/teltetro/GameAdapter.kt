package com.teltetro

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Shows Home's games, each field as the server sent it. */
class GameAdapter(private val list: List<GameData>, private val context: Context) :
    RecyclerView.Adapter<GameAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvGameName: TextView = view.findViewById(R.id.tvGameName)
        val tvOpenTime: TextView = view.findViewById(R.id.tvOpenTime)
        val tvCloseTime: TextView = view.findViewById(R.id.tvCloseTime)
        val tvOpenDigit: TextView = view.findViewById(R.id.tvOpenDigit)
        val tvCloseDigit: TextView = view.findViewById(R.id.tvCloseDigit)
        val tvOpenPana: TextView = view.findViewById(R.id.tvOpenPana)
        val tvClosePana: TextView = view.findViewById(R.id.tvClosePana)
        val tvGameStatus: TextView = view.findViewById(R.id.tvGameStatus)
        val tvMarketStatus: TextView = view.findViewById(R.id.tvMarketStatus)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_game, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val game = list[position]
        holder.tvGameName.text = game.gameName
        holder.tvOpenTime.text = game.openTime
        holder.tvCloseTime.text = game.closeTime
        holder.tvOpenDigit.text = game.openDigit
        holder.tvCloseDigit.text = game.closeDigit
        holder.tvOpenPana.text = game.openPana
        holder.tvClosePana.text = game.closePana
        holder.tvGameStatus.text = game.gameStatus
        holder.tvMarketStatus.text = game.marketStatus
    }

    override fun getItemCount(): Int = list.size
}
