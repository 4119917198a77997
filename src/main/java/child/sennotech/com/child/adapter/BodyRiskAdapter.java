/*
 * Shows risk items in rows: each row gets the item's description, an image loaded through
 * ImageLoaderUtil, a background colour chosen by position and a level icon chosen from the item's
 * level string. The list is replaced as a whole through updateListView.
 */
package child.sennotech.com.child.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import child.sennotech.com.child.R;
import child.sennotech.com.child.glide.ImageLoaderUtil;
import child.sennotech.com.child.model.BodyRiskBean;

import java.util.List;

public class BodyRiskAdapter extends BaseAdapter
{
	private Context mContext;
	private List<BodyRiskBean.DataBean> listData;

	public BodyRiskAdapter(Context context, List<BodyRiskBean.DataBean> data)
	{
		this.mContext = context;
		this.listData = data;
	}

	public void updateListView(List<BodyRiskBean.DataBean> data)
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
			convertView = View.inflate(mContext, R.layout.item_develop_risk, null);
			mViewHolder.tv_riskName = (TextView) convertView.findViewById(R.id.tv_riskName);
			mViewHolder.iv_riskLevel = (ImageView) convertView.findViewById(R.id.iv_riskLevel);
			mViewHolder.iv_riskImg = (ImageView) convertView.findViewById(R.id.iv_riskImg);
			mViewHolder.ll_item_background = (LinearLayout) convertView.findViewById(R.id.ll_item_background);
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		//黄色背景
		if (position == 0 || position == 1 || position == 4 || position == 5 || position == 6 || position == 10 || position == 11 || position == 12)
		{
			mViewHolder.ll_item_background.setBackgroundResource(R.drawable.yellow_gridview_item_shap);
		}
		else
		{
			mViewHolder.ll_item_background.setBackgroundResource(R.drawable.green_gridview_item_shap);
		}

		BodyRiskBean.DataBean data = listData.get(position);
		mViewHolder.tv_riskName.setText(data.getDescription());
		// The image URL is passed to ImageLoaderUtil along with a local mipmap resource for the
		// image view.
		ImageLoaderUtil.displayImage(data.getImg(), mViewHolder.iv_riskImg, R.mipmap.report_risk_head);

		// Level words map in pairs to three icons: severe or high to degree 3, mild or low to
		// degree 2, normal or extreme_low to degree 1. The match is case-sensitive, and a null
		// level or any other word sets no icon, leaving the layout's default.
		if (null != data.getLevel())
		{
			if (data.getLevel().equals("severe") || data.getLevel().equals("high"))
			{
				mViewHolder.iv_riskLevel.setBackgroundResource(R.mipmap.risk_degree3);
			}
			else if (data.getLevel().equals("mild") || data.getLevel().equals("low"))
			{
				mViewHolder.iv_riskLevel.setBackgroundResource(R.mipmap.risk_degree2);
			}
			else if (data.getLevel().equals("normal") || data.getLevel().equals("extreme_low"))
			{
				mViewHolder.iv_riskLevel.setBackgroundResource(R.mipmap.risk_degree1);
			}
		}

		return convertView;
	}

	class ViewHolder
	{
		TextView tv_riskName;
		ImageView iv_riskLevel;
		ImageView iv_riskImg;
		LinearLayout ll_item_background;
	}
}
