/*
 * Feeds a list of body test reports to an AdapterView, showing each report's time and name in an
 * item_body_report row. The caller supplies the list at construction and swaps it through
 * updateListView, which triggers a redraw.
 */
package child.sennotech.com.child.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import child.sennotech.com.child.R;
import child.sennotech.com.child.model.BodyTestListBean;
import child.sennotech.com.child.utils.TimeStampUtil;

import java.util.List;

public class BodyListReportAdapter extends BaseAdapter
{
	private Context mContext;
	private List<BodyTestListBean.DataBean> listData;

	public BodyListReportAdapter(Context context, List<BodyTestListBean.DataBean> data)
	{
		this.mContext = context;
		this.listData = data;
	}

	public void updateListView(List<BodyTestListBean.DataBean> data)
	{
		this.listData = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so updateListView(null) shows no rows instead of failing.
		return null == listData ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns null for every position; code needing the item must read it from its own
		// reference to the list.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder mViewHolder = null;
		if (true)
		{
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_body_report, null);
			mViewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			mViewHolder.tv_reportName = (TextView) convertView.findViewById(R.id.tv_reportName);
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		BodyTestListBean.DataBean data = listData.get(position);
		// reportTime goes to TimeStampUtil with a pattern of year/month/day, two spaces, then
		// 24-hour hours:minutes.
		mViewHolder.tv_date.setText(TimeStampUtil.unixTimeStamp2Datems(data.getReportTime(), "yyyy/MM/dd  HH:mm"));
		mViewHolder.tv_reportName.setText(data.getReportName());

		return convertView;
	}

	class ViewHolder
	{
		TextView tv_date;
		TextView tv_reportName;
	}
}
