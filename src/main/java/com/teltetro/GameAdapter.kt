/*
 * Binds a list of GameData to RecyclerView rows built from item_game. Each holder looks up its
 * nine TextViews once, when it is created. Binding then copies the game's nine strings into those
 * views by index. The adapter only reads the list, so the row count is whatever size the list had
 * when asked.
 */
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
        /**
         * This order must match the value order in onBindViewHolder, because the two are paired by
         * index: index 0 is the game name and index 8 the market status.
         */
        val fields: List<TextView> = listOf(R.id.tvGameName, R.id.tvOpenTime, R.id.tvCloseTime, R.id.tvOpenDigit,
            R.id.tvCloseDigit, R.id.tvOpenPana, R.id.tvClosePana, R.id.tvGameStatus, R.id.tvMarketStatus)
            .map { view.findViewById(it) }
    }

    /**
     * Inflates with the adapter's own context; attachToRoot is false because RecyclerView adds the
     * row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_game, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val game = list[position]
        // A null field from GameData gives the TextView empty text, since setText treats null as
        // empty.
        listOf(game.gameName, game.openTime, game.closeTime, game.openDigit, game.closeDigit, game.openPana,
            game.closePana, game.gameStatus, game.marketStatus)
            .forEachIndexed { i, text -> holder.fields[i].text = text }
    }

    override fun getItemCount(): Int = list.size
}
