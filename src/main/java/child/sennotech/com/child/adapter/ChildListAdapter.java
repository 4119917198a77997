/*
 * Lists children with avatar, nickname and smart insole status, and routes taps back to the
 * hosting MemberManagerActivity. For a child with a bound insole, the bind label calls
 * unbindDevice and the row calls reNameDevice; for an unbound child the row calls bindDevice. The
 * adapter therefore works only inside that activity, which also serves as the Context for
 * inflation and resources.
 */
package child.sennotech.com.child.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import child.sennotech.com.child.R;
import child.sennotech.com.child.glide.ImageLoaderUtil;
import child.sennotech.com.child.model.Child;
import child.sennotech.com.child.ui.activity.MemberManagerActivity;

import java.util.List;

public class ChildListAdapter extends BaseAdapter
{
	private List<Child> listData;
	private MemberManagerActivity mContext;

	public ChildListAdapter(MemberManagerActivity context, List<Child> data)
	{
		this.mContext = context;
		this.listData = data;
	}

	public void updateListView(List<Child> data)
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
			convertView = View.inflate(mContext, R.layout.item_listchild, null);
			mViewHolder.ll_view = (LinearLayout) convertView.findViewById(R.id.ll_view);
			mViewHolder.iv_child_head = (ImageView) convertView.findViewById(R.id.iv_child_head);
			mViewHolder.tv_child_nickName = (TextView) convertView.findViewById(R.id.tv_child_nickName);
			mViewHolder.tv_shoeName = (TextView) convertView.findViewById(R.id.tv_shoeName);
			mViewHolder.tv_bind = (TextView) convertView.findViewById(R.id.tv_bind);
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		final Child data = listData.get(position);
		// getGender() must not be null; "male" picks the boy default image and any other value,
		// such as "female", picks the girl one.
		if (data.getGender().equals("male"))
		{
			ImageLoaderUtil.displayCicleImage(data.getKidImg(), mViewHolder.iv_child_head, R.mipmap.ic_default_boy);
		}
		else
		{
			ImageLoaderUtil.displayCicleImage(data.getKidImg(), mViewHolder.iv_child_head, R.mipmap.ic_default_gril);
		}

		// A null nickname is replaced by an empty string before display.
		mViewHolder.tv_child_nickName.setText(data.getNickname() == null ? "" : data.getNickname());

		//是否绑定设备
		if (data.isBindingState())
		{
			mViewHolder.tv_bind.setTextColor(mContext.getResources().getColor(R.color.red_font));
			// If getInsoleName() is null, string concatenation shows the word null after the
			// label.
			mViewHolder.tv_shoeName.setText("智能鞋垫：" + data.getInsoleName());
			mViewHolder.tv_bind.setOnClickListener(v -> {
				mContext.unbindDevice(data);
			});
			mViewHolder.ll_view.setOnClickListener(v -> {
				mContext.reNameDevice(data);
			});
		}
		else
		{
			mViewHolder.tv_shoeName.setText("智能鞋垫：  - -");
			mViewHolder.tv_bind.setTextColor(mContext.getResources().getColor(R.color.hintFont_color));
			// An empty listener makes taps on the label do nothing while the child has no insole
			// bound.
			mViewHolder.tv_bind.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
				}
			});
			mViewHolder.ll_view.setOnClickListener(v -> {
				mContext.bindDevice(data);
			});
		}
		return convertView;
	}

	class ViewHolder
	{
		ImageView iv_child_head;
		TextView tv_child_nickName;
		TextView tv_shoeName;
		TextView tv_bind;
		LinearLayout ll_view;
	}
}
