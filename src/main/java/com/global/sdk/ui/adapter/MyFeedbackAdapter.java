/*
 * Shows feedback records as rows in an Android AdapterView. setDataList copies the given records
 * into the adapter's own list and triggers a redraw, and getView binds one record to each row.
 * Recycled rows are reused through a ViewHolder stored as the view's tag. Row button clicks go to
 * one optional listener, and the reply click passes along the record's id.
 */
package com.global.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.global.sdk.R;
import com.global.sdk.model.FeedbackListInfo;

import java.util.ArrayList;
import java.util.List;

public class MyFeedbackAdapter extends BaseAdapter {

    private Context context;
    LayoutInflater inflater;

    public MyFeedbackAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    private List<FeedbackListInfo.RecordBean> dataList;

    /**
     * The argument must be non-null, or addAll throws. Elements are copied into the adapter's own
     * list, so later edits to the caller's list do not show until this is called again.
     */
    public void setDataList(List<FeedbackListInfo.RecordBean> dataList) {
        if (this.dataList == null) {
            this.dataList = new ArrayList<FeedbackListInfo.RecordBean>();
        } else {
            this.dataList.clear();
        }
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports zero rows before the first setDataList, so getItem and getView are never asked
        // to read the null list.
        if (dataList != null && !dataList.isEmpty()) {
            return dataList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        View targetView;
        // A null convertView means there is no recycled row, so one is inflated and its child
        // views are looked up once and cached in the holder.
        if (convertView == null) {
            vh = new ViewHolder();
            targetView = inflater.inflate(R.layout.item_my_feedback, null);
            vh.tvTitle = (TextView) targetView.findViewById(R.id.item_my_feedback_tv_title);
            vh.tvId = (TextView) targetView.findViewById(R.id.item_my_feedback_tv_id);
            vh.tvTime = (TextView) targetView.findViewById(R.id.item_my_feedback_tv_time);
            vh.tvbtnRT = (TextView) targetView.findViewById(R.id.item_my_feedback_tvbtn_rt);
            vh.tvbtnReply = (TextView) targetView.findViewById(R.id.item_my_feedback_tvbtn_reply);
            vh.ivNew = (ImageView) targetView.findViewById(R.id.item_my_feedback_iv_new);
            targetView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
            targetView = convertView;
        }
        // Declared final so the reply listener below can capture this row's record.
        final FeedbackListInfo.RecordBean infoData = dataList.get(position);
        vh.tvTitle.setText(infoData.getTitle());
        vh.tvId.setText("#"+infoData.getId());
        vh.tvTime.setText(infoData.getUp_time());
        // Status 1 shows the new badge and any other value hides it. Both branches are needed
        // because a recycled row may still show the badge from an earlier record.
        if (infoData.getStatus() == 1) {
            vh.ivNew.setVisibility(View.VISIBLE);
        } else {
            vh.ivNew.setVisibility(View.GONE);
        }
        if (infoData.getRt() == 1) {
            vh.tvbtnRT.setVisibility(View.VISIBLE);
        } else {
            vh.tvbtnRT.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind, so a recycled row reports the record it currently
        // shows.
        vh.tvbtnRT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAdapterBtnClickListener != null) {
                    onAdapterBtnClickListener.onRtBtnClick();
                }
            }
        });
        vh.tvbtnReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAdapterBtnClickListener != null) {
                    onAdapterBtnClickListener.onReplyClick(infoData.getId());
                }
            }
        });
        return targetView;
    }


    private class ViewHolder {
        TextView tvTitle, tvId, tvTime, tvbtnRT, tvbtnReply;
        ImageView ivNew;
    }


    /**
     * May be null. Clicks are then ignored.
     */
    private OnAdapterBtnClickListener onAdapterBtnClickListener;

    public void setOnAdapterBtnClickListener(OnAdapterBtnClickListener onAdapterBtnClickListener) {
        this.onAdapterBtnClickListener = onAdapterBtnClickListener;
    }

    public interface OnAdapterBtnClickListener {

        void onRtBtnClick();

        /**
         * idStr gets the record's getId(), the same value shown after "#" in the id text.
         */
        void onReplyClick(String idStr);
    }

}
