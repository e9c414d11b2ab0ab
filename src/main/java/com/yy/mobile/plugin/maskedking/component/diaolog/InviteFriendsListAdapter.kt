/*
 * Shows a list of friends, each with an avatar, a nickname and an invite control that follows the
 * friend's InviteStatus. Callers append rows with addData and change one friend's status by uid;
 * every change redraws the whole list. One shared click listener reads the FriendInfo that
 * onBindViewHolder stores in the button's tag and passes it to the constructor callback. clearData
 * does not notify the RecyclerView; the next addData or status update does.
 */
package com.yy.mobile.plugin.maskedking.component.diaolog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.yy.mobile.plugin.maskedking.R
import com.yy.mobile.plugin.maskedking.data.FriendInfo
import com.yy.mobile.plugin.maskedking.data.InviteCountDownStatus
import com.yy.mobile.plugin.maskedking.data.InviteStatus

class InviteFriendsListAdapter(private val onInviteClickListener: (friend: FriendInfo) -> Unit) :
    RecyclerView.Adapter<InviteFriendsListAdapter.ViewHolder>() {

    private var dataList: MutableList<FriendInfo> = ArrayList()

    /**
     * One listener serves every row. The tag is read with a safe cast, so a button with no
     * FriendInfo tag does nothing when clicked.
     */
    private var inviteClickListener: View.OnClickListener? = View.OnClickListener {
        val friend = it.tag as? FriendInfo
        friend?.let {
            onInviteClickListener.invoke(friend)
        }
    }


    /**
     * Empties the list without notifying; the notify in the next addData redraws the rows.
     */
    fun clearData() {
        dataList.clear()
    }

    /**
     * Appends to the current rows and does not skip duplicates, so clear first to replace the
     * list.
     */
    fun addData(data: List<FriendInfo>) {
        dataList.addAll(data)
        notifyDataSetChanged()
    }


    /**
     * Changes only the first friend with this uid. When no friend matches, nothing changes and the
     * list is not redrawn.
     */
    fun setInviteStatus(uid: Long, status: InviteStatus) {
        val friend = dataList.firstOrNull {
            uid == it.uid
        }
        friend?.let {
            it.status = status
            notifyDataSetChanged()
        }
    }

    /**
     * Friends who have joined keep their status, so an inviting friend goes back to CanBeInvited
     * but a joined one stays Joined.
     */
    fun setInviteStatusToCanBeInvitedIfNotJoined(uid: Long) {
        val friend = dataList.firstOrNull {
            uid == it.uid && it.status != InviteStatus.Joined
        }
        friend?.let {
            it.status = InviteStatus.CanBeInvited
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.msk_invite_friend_item, parent, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList[position]
        holder.avatar?.let {
            Glide.with(holder.itemView.context)
                .load(item.logoUrl)
                .into(it)
        }
        holder.nickname?.text = item.nick
        // Holders are recycled, so the tag and listener are set again on every bind. This keeps a
        // click tied to the row's current friend.
        holder.inviteBtn?.tag = item
        holder.inviteBtn?.setOnClickListener(inviteClickListener)
        when (item.status) {
            InviteStatus.CanBeInvited -> {
                holder.countdown?.visibility = View.INVISIBLE
                holder.inviteBtn?.visibility = View.VISIBLE
                holder.status?.visibility = View.INVISIBLE
            }

            InviteStatus.BeInviting -> {
                // The countdown changes only when the row is bound again; if remainSeconds returns
                // 12, the label shows "12s".
                holder.countdown?.text = "${InviteCountDownStatus.remainSeconds(item.uid)}s"
                holder.countdown?.visibility = View.VISIBLE
                holder.inviteBtn?.visibility = View.INVISIBLE
                holder.status?.visibility = View.VISIBLE
                holder.status?.text = "邀请中"
            }

            InviteStatus.Joined -> {
                holder.countdown?.visibility = View.INVISIBLE
                holder.inviteBtn?.visibility = View.INVISIBLE
                holder.status?.visibility = View.VISIBLE
                holder.status?.text = "已组队"
            }

            else -> {

            }
        }
    }

    /**
     * Views are looked up once per holder. Each is nullable, so a layout without an id skips that
     * view through the safe calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var avatar: ImageView? = itemView.findViewById(R.id.iv_avatar)
        var nickname: TextView? = itemView.findViewById(R.id.tv_nickname)
        var inviteBtn: TextView? = itemView.findViewById(R.id.tv_invite)
        var status: TextView? = itemView.findViewById(R.id.tv_status)
        var countdown: TextView? = itemView.findViewById(R.id.tv_countdown_seconds)
    }
}
