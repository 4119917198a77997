/*
 * Lists body test areas, each row showing an area image and description followed by one sub-row
 * per position inside it. getView inflates the row, then createView inflates a
 * child_item_body_test view for each position, sets its name and risk icon, wires a click that
 * opens RiskDetailWebViewActivity_ with the position's report id, and appends it to the row's
 * ll_addView container.
 */
package child.sennotech.com.child.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import child.sennotech.com.child.R;
import child.sennotech.com.child.glide.ImageLoaderUtil;
import child.sennotech.com.child.model.BodyTestBean;
import child.sennotech.com.child.ui.activity.RiskDetailWebViewActivity_;

import java.util.List;

public class BodyTestAdapter extends BaseAdapter
{
	private Context mContext;
	private List<BodyTestBean.DataBean> listData;

	public BodyTestAdapter(Context context, List<BodyTestBean.DataBean> data)
	{
		this.mContext = context;
		this.listData = data;
	}

	public void updateListView(List<BodyTestBean.DataBean> data)
	{
		this.listData = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return null == listData ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position)
	{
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
			convertView = View.inflate(mContext, R.layout.item_body_test, null);
			mViewHolder.iv_testLogo = (ImageView) convertView.findViewById(R.id.iv_testLogo);
			mViewHolder.tv_headName = (TextView) convertView.findViewById(R.id.tv_headName);
			mViewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.ll_addView);
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		//动态添加View
		BodyTestBean.DataBean dataBean = listData.get(position);
		ImageLoaderUtil.displayImage(dataBean.getPositionImg(), mViewHolder.iv_testLogo, R.mipmap.report_body_test_default);
		mViewHolder.tv_headName.setText(dataBean.getDescription());
		// getPosition() must return a list, not null; an empty list leaves the container with no
		// sub-rows. The row is inflated fresh on this call, so the container starts empty and
		// sub-rows do not pile up across redraws.
		List<BodyTestBean.DataBean.PositionBean> positionBeen = dataBean.getPosition();
		for (int i = 0; i < positionBeen.size(); i++)
		{
			BodyTestBean.DataBean.PositionBean positionBean = positionBeen.get(i);
			createView(positionBean, mViewHolder.linearLayout);
		}
		return convertView;
	}

	public void createView(final BodyTestBean.DataBean.PositionBean positionBean, final LinearLayout linearLayout)
	{
		// Inflating against the container with attachToRoot false gives the view the container's
		// layout params; the view is attached later by addView, after its listener and icon are
		// set.
		final View view = LayoutInflater.from(mContext).inflate(R.layout.child_item_body_test, linearLayout, false);
		final LinearLayout ll_symptom = (LinearLayout) view.findViewById(R.id.ll_symptom);
		TextView riskName = (TextView) view.findViewById(R.id.tv_riskName);
		ImageView riskLevel = (ImageView) view.findViewById(R.id.iv_riskLevel);

		riskName.setText(positionBean.getName());

		ll_symptom.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The selector background is applied on tap, just before the detail screen opens.
				ll_symptom.setBackgroundResource(R.drawable.linearlayout_selector);
				Intent intent = new Intent(mContext, RiskDetailWebViewActivity_.class);
				Bundle bundle = new Bundle();
				// Appending an empty string turns the report id into text, e.g. 42 becomes "42",
				// stored under the key "id".
				bundle.putString("id", positionBean.getReportId() + "");
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		// Only the exact words severe, mild and normal map to icons 3, 2 and 1; any other word
		// sets none, and a missing level shows degree 0.
		if (positionBean.getLevel() != null)
		{
			if (positionBean.getLevel().equals("severe"))
			{
				riskLevel.setBackgroundResource(R.mipmap.risk_degree3);
			}
			else if (positionBean.getLevel().equals("mild"))
			{
				riskLevel.setBackgroundResource(R.mipmap.risk_degree2);
			}
			else if (positionBean.getLevel().equals("normal"))
			{
				riskLevel.setBackgroundResource(R.mipmap.risk_degree1);
			}
		}
		else
		{
			riskLevel.setBackgroundResource(R.mipmap.risk_degree0);
		}
		linearLayout.addView(view);
	}

	class ViewHolder
	{
		ImageView iv_testLogo;
		TextView tv_headName;
		LinearLayout linearLayout;
	}
}
