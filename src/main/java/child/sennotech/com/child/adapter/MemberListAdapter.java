/*
 * Shows OtherMember entries as rows with an avatar, a nickname and a role. Data comes from the
 * constructor or updateListView, which replaces the held list and triggers a redraw. getCount
 * reports zero for a null list. getView inflates a row, picks a gender-specific default avatar and
 * fills the text fields, substituting empty strings for null values.
 */
package child.sennotech.com.child.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import child.sennotech.com.child.R;
import child.sennotech.com.child.glide.ImageLoaderUtil;
import child.sennotech.com.child.model.OtherMember;

import java.util.List;

public class MemberListAdapter extends BaseAdapter {
    private Context mContext;
    private List<OtherMember> listData;

    public MemberListAdapter(Context mContext, List<OtherMember> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    /**
     * Keeps the passed list by reference; null yields an empty view.
     */
    public void updateListView(List<OtherMember> list) {
        this.listData = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item object; member data is reachable only by position through the held list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // rows are always inflated anew, convertView is not reused
        if (true) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_listmember, null);
            mViewHolder.iv_member_head = (ImageView) convertView.findViewById(R.id.iv_member_head);
            mViewHolder.tv_member_nickName = (TextView) convertView.findViewById(R.id.tv_member_nickName);
            mViewHolder.tv_member_role = (TextView) convertView.findViewById(R.id.tv_member_role);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        final OtherMember data = listData.get(position);
        // Only the exact string "male" picks the man default; any other value, including null,
        // falls through to the woman default. Calling equals on the literal keeps a null gender
        // from throwing.
        if ("male".equals(data.getGender())) {
            ImageLoaderUtil.displayCicleImage(data.getUserImg(), mViewHolder.iv_member_head, R.mipmap.ic_default_man);
        } else {
            ImageLoaderUtil.displayCicleImage(data.getUserImg(), mViewHolder.iv_member_head, R.mipmap.ic_default_woman);
        }

        mViewHolder.tv_member_nickName.setText(data.getNickname() == null ? "" : data.getNickname());
        mViewHolder.tv_member_role.setText(data.getRole() == null ? "" : data.getRole());
        return convertView;
    }

    class ViewHolder {
        ImageView iv_member_head;
        TextView tv_member_nickName;
        TextView tv_member_role;
    }
}
