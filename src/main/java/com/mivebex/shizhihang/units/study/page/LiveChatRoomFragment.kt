/*
 * Runs the text chat of a live study room. The fragment registers itself as an IM message listener
 * when its view is set up, adds each incoming text element as a list row, and sends what the user
 * types to the room's group conversation. The room data arrives as a serializable argument from
 * newInstance. Only text elements are shown, each with its sender, and the listener is removed in
 * onDestroy.
 */
package com.mivebex.shizhihang.units.study.page

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.mivebex.shizhihang.R
import com.mivebex.shizhihang.base.BaseFragment
import com.mivebex.shizhihang.units.study.model.ChatRoomBean
import com.mivebex.shizhihang.units.study.model.StudyBaseBean
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMElemType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageListener
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.TIMValueCallBack
import kotlinx.android.synthetic.main.fragment_live_chat_room.*

/**
 * 直播聊天室：聊天室群组的消息与发送
 */
class LiveChatRoomFragment : BaseFragment(), TIMMessageListener {
    private lateinit var data: StudyBaseBean.ChatRoom.Data
    private lateinit var adapter: ChatRoomAdapter

    override fun getLayout(): Int {
        return R.layout.fragment_live_chat_room
    }

    override fun initData() {
        data = requireArguments().getSerializable("data") as StudyBaseBean.ChatRoom.Data
        adapter = ChatRoomAdapter(context)
    }

    override fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // The same object must be removed in onDestroy, or the manager would keep calling into a
        // destroyed fragment.
        TIMManager.getInstance().addMessageListener(this)
    }

    override fun initListener() {
        btn_send.setOnClickListener {
            // Empty or whitespace-only input sends nothing.
            if (et_message.text.isNullOrBlank()) return@setOnClickListener
            val elem = TIMTextElem()
            elem.text = et_message.text.toString()
            val msg = TIMMessage()
            msg.addElement(elem)
            TIMManager.getInstance().getConversation(TIMConversationType.Group, data.chatroom)
                .sendMessage(msg, object : TIMValueCallBack<TIMMessage> {
                    override fun onError(code: Int, desc: String?) {}

                    override fun onSuccess(t: TIMMessage) {
                        // The box is cleared and the message echoed only after the send succeeds;
                        // a failed send keeps the text and adds no row.
                        et_message.setText("")
                        show(t)
                    }
                })
        }
    }

    override fun onNewMessages(list: MutableList<TIMMessage>): Boolean {
        list.forEach { show(it) }
        // Returning false leaves the messages unconsumed, so other registered listeners receive
        // them as well.
        return false
    }

    /** 显示消息的文字部分 */
    private fun show(msg: TIMMessage) {
        // A message can hold several elements, and each text element becomes its own row: a
        // message with one image and two texts adds two rows.
        for (i in 0 until msg.elementCount) {
            val elem = msg.getElement(i)
            if (elem.type != TIMElemType.Text) continue
            val bean = ChatRoomBean()
            bean.type = elem.type
            bean.name = msg.sender
            bean.text = (elem as TIMTextElem).text
            adapter.add(bean)
        }
        // Scrolls to the last row so the newest message is visible.
        recyclerView.scrollToPosition(adapter.count - 1)
    }

    override fun onDestroy() {
        TIMManager.getInstance().removeMessageListener(this)
        super.onDestroy()
    }

    class ChatRoomAdapter(context: Context?) : RecyclerArrayAdapter<ChatRoomBean>(context) {
        override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
            return object : BaseViewHolder<ChatRoomBean>(parent, R.layout.item_chat_room) {
                override fun setData(data: ChatRoomBean) {
                    itemView.findViewById<TextView>(R.id.tv_name).text = data.name
                    itemView.findViewById<TextView>(R.id.tv_text).text = data.text
                }
            }
        }
    }

    companion object {
        /**
         * Use this factory: initData casts the "data" argument and would fail without it.
         */
        fun newInstance(data: StudyBaseBean.ChatRoom.Data): LiveChatRoomFragment {
            val args = Bundle()
            val fragment = LiveChatRoomFragment()
            args.putSerializable("data", data)
            fragment.arguments = args
            return fragment
        }
    }
}
