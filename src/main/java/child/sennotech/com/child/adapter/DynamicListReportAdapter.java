/*
 * Lists dynamic test reports as rows showing each report's creation time. The data list comes from
 * the constructor or from updateListView, which replaces the held reference and triggers a redraw.
 * A null list yields zero rows. getView inflates a row on each call and fills its date from the
 * entry at that position.
 */
package child.sennotech.com.child.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import child.sennotech.com.child.R;
import child.sennotech.com.child.model.DynamicTestListBean;
import child.sennotech.com.child.utils.TimeStampUtil;

import java.util.List;

public class DynamicListReportAdapter extends BaseAdapter {
    private Context mContext;
    private List<DynamicTestListBean.DataBean> listData;


    public DynamicListReportAdapter(Context mContext, List<DynamicTestListBean.DataBean> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    /**
     * Stores the list by reference rather than copying it, so the adapter reflects later changes
     * made to it on the next redraw.
     */
    public void updateListView(List<DynamicTestListBean.DataBean> list) {
        this.listData = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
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
            convertView = View.inflate(mContext, R.layout.item_dynamic_report, null);
            mViewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            mViewHolder.tv_reportName = (TextView) convertView.findViewById(R.id.tv_reportName);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        final DynamicTestListBean.DataBean data = listData.get(position);

        // Creation time is formatted through TimeStampUtil with the pattern "yyyy/MM/dd  HH:mm",
        // which keeps two spaces between the date and the time.
        mViewHolder.tv_date.setText(TimeStampUtil.unixTimeStamp2Datems(data.getCreationTime(), "yyyy/MM/dd  HH:mm"));

        return convertView;
    }

    class ViewHolder {
        TextView tv_date;
        TextView tv_reportName;
    }
}
