/*
 * Binds course entries to list rows that show the course name, participant count and duration. The
 * caller supplies the data list at construction or through updateListView, which swaps the held
 * reference and asks the attached list view to redraw. getCount reports zero while that reference
 * is null. getView reads each entry by position to fill a freshly inflated row.
 */
package child.sennotech.com.child.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import child.sennotech.com.child.R;
import child.sennotech.com.child.model.CorrectListBean;

import java.util.List;

public class CorrectListAdapter extends BaseAdapter {
    private Context mContext;
    private List<CorrectListBean.DataBean> listData;


    public CorrectListAdapter(Context mContext, List<CorrectListBean.DataBean> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    /**
     * Keeps the caller's list by reference rather than copying it, so later edits to it show up at
     * the next redraw; passing null empties the view.
     */
    public void updateListView(List<CorrectListBean.DataBean> list) {
        this.listData = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item object; a row's data is reachable only by position through the held
        // list.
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
            convertView = View.inflate(mContext, R.layout.item_list_correct, null);
            mViewHolder.tv_schemeName = (TextView) convertView.findViewById(R.id.tv_schemeName);
            mViewHolder.tv_joinNum = (TextView) convertView.findViewById(R.id.tv_joinNum);
            mViewHolder.tv_courseTime = (TextView) convertView.findViewById(R.id.tv_courseTime);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        final CorrectListBean.DataBean data = listData.get(position);

        mViewHolder.tv_schemeName.setText(data.getCourseName());
        // The count is concatenated between a fixed prefix and suffix, e.g. 12 gives "已有12人参与".
        mViewHolder.tv_joinNum.setText("已有"+data.getParticipatorNum()+"人参与");
        // Duration gets a fixed suffix, e.g. 30 becomes "30分钟".
        mViewHolder.tv_courseTime.setText(data.getCourseTime() + "分钟");
        return convertView;
    }


    class ViewHolder {
        TextView tv_schemeName;
        TextView tv_joinNum;
        TextView tv_courseTime;
    }
}
