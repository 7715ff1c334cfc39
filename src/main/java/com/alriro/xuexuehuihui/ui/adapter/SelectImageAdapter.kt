/*
 * Shows chosen image paths loaded with Glide, followed by one trailing add tile while fewer than
 * maxCount images are chosen. getItemCount and getItemViewType together decide the layout: the
 * last position always uses the add layout, and every earlier position uses the image layout.
 * Tapping the add tile calls selectImage, which the owner assigns. Tapping a delete icon removes
 * that path from the shared imageList and refreshes every row, so the owner must also notify the
 * adapter after adding paths to the list.
 */
package com.alriro.xuexuehuihui.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.alriro.xuexuehuihui.R
import com.alriro.xuexuehuihui.widget.SquareImageView

class SelectImageAdapter(val mContext: Context, val imageList: MutableList<String>, val maxCount: Int)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val ITEM_TYPE_ONE = 1
        const val ITEM_TYPE_TWO = 2
    }

    private var inflater: LayoutInflater = LayoutInflater.from(mContext)

    /**
     * The default does nothing, so taps on the add tile are ignored until the owner assigns a
     * callback.
     */
    var selectImage: () -> Unit = {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {
            ITEM_TYPE_ONE -> {
                val view = inflater.inflate(R.layout.item_select_image, parent, false)
                ImageHolder(view)
            }
            ITEM_TYPE_TWO -> {
                val view = inflater.inflate(R.layout.item_select_image_add, parent, false)
                AddHolder(view)
            }
            else -> {
                // getItemViewType only returns the two constants above, so this branch is reached
                // only for a view type from elsewhere.
                throw TypeCastException("null cannot be cast to non-null type androidx.recyclerview.widget.RecyclerView.ViewHolder")
            }
        }
    }

    override fun getItemCount(): Int {   // 最后一个item也是需要占一个位置的
        // With maxCount 9, three paths give 4 items (three images plus the add tile), while nine
        // paths give exactly 9 with no extra slot.
        return if (imageList.size == maxCount) imageList.size else imageList.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ImageHolder) {
            holder.deleteView?.setOnClickListener {
                // The position is captured at bind time; notifyDataSetChanged rebinds every row,
                // so each listener gets its new position after the removal.
                imageList.removeAt(position)
                notifyDataSetChanged()
            }

            Glide.with(mContext).load(imageList[position]).into(holder.sivIsiImg!!)
        } else if (holder is AddHolder) {
            if (imageList.size >= maxCount) {  // 当已经选择到maxCount张照片的时候，隐藏添加选择图片功能
                holder.addView?.visibility = View.GONE
            } else {
                holder.addView?.visibility = View.VISIBLE
            }

            holder.addView?.setOnClickListener {
                selectImage()
            }

            holder.deleteView?.setOnClickListener {
                imageList.removeAt(position)
                notifyDataSetChanged()
            }

            // Only a full list makes the last row, which uses this add layout, stand for a real
            // image. For example, 9 of 9 gives itemCount 9, so position 8 loads imageList[8] here
            // while the add button above stays hidden.
            if (imageList.size > 0 && imageList.size == itemCount)
                Glide.with(mContext).load(imageList[position]).into(holder.sivIsiImg!!)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The last position gets the add layout even when the list is full, which is why AddHolder
        // also holds an image view and a delete view.
        return if (position + 1 == itemCount) ITEM_TYPE_TWO else ITEM_TYPE_ONE
    }


    class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var sivIsiImg: SquareImageView?
        var deleteView: ImageView?

        init {
            sivIsiImg = itemView.findViewById(R.id.sivIsiImg)
            deleteView = itemView.findViewById(R.id.ivIsiDelete)
        }
    }

    class AddHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var sivIsiImg: SquareImageView?
        var addView: ImageView?
        var deleteView: ImageView?

        init {
            sivIsiImg = itemView.findViewById(R.id.sivIsiImg)
            addView = itemView.findViewById(R.id.tvIsiaBtnAdd)
            deleteView = itemView.findViewById(R.id.ivIsiDelete)
        }
    }

}
