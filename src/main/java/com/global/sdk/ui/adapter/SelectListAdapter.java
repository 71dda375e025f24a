package com.global.sdk.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.global.sdk.R;
import com.gm.wzsgdcz.sdk.model.User;

import java.util.List;

/**
 * 登录页下拉的已保存账号列表：每行显示昵称（昵称为空时显示 uid）和一个删除按钮
 */
public class SelectListAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    public interface OnDelBtnClickListener {
        void onDelBtnClicked(int position);
    }

    private final LayoutInflater mInflater;
    private final List<User> mUsers;
    private OnItemClickListener mOnItemClickListener;
    private OnDelBtnClickListener mOnDelBtnClickListener;

    public SelectListAdapter(Context context, List<User> users) {
        mInflater = LayoutInflater.from(context);
        mUsers = users;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnDelBtnClickListener(OnDelBtnClickListener listener) {
        mOnDelBtnClickListener = listener;
    }

    @Override
    public int getCount() {
        return mUsers == null ? 0 : mUsers.size();
    }

    @Override
    public User getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gm_dlg_select_list_item, parent, false);
            holder = new ViewHolder();
            holder.tvName = convertView.findViewById(R.id.gm_dlg_select_item_name);
            holder.tvDel = convertView.findViewById(R.id.gm_dlg_select_item_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        User user = getItem(position);
        String name = user == null ? "" : user.getNickname();
        if (TextUtils.isEmpty(name) && user != null) {
            name = user.getUid();
        }
        holder.tvName.setText(name == null ? "" : name);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(position);
                }
            }
        });
        holder.tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDelBtnClickListener != null) {
                    mOnDelBtnClickListener.onDelBtnClicked(position);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView tvName;
        TextView tvDel;
    }
}
