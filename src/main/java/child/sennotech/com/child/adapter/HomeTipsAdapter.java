/*
 * Renders tip articles as rows with a logo, title, source and reading count. The list arrives
 * through the constructor or updateListView, which swaps the reference and notifies the view.
 * getCount treats a null list as empty. getView inflates a row on each call and fills it from the
 * entry at that position.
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
import child.sennotech.com.child.model.HomeTipsBean;

import java.util.List;

public class HomeTipsAdapter extends BaseAdapter {
    private Context mContext;
    private List<HomeTipsBean.DataBean> listData;

    public HomeTipsAdapter(Context mContext, List<HomeTipsBean.DataBean> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    /**
     * The list is held by reference, not copied; passing null shows an empty list.
     */
    public void updateListView(List<HomeTipsBean.DataBean> list) {
        this.listData = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item object; row data is reached only by position through the held list.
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
            convertView = View.inflate(mContext, R.layout.item_hometips, null);
            mViewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            mViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            mViewHolder.tv_comefrom = (TextView) convertView.findViewById(R.id.tv_comefrom);
            mViewHolder.tv_reading = (TextView) convertView.findViewById(R.id.tv_reading);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        final HomeTipsBean.DataBean dataBean = listData.get(position);
        // The logo is loaded through ImageLoaderUtil with home_item_default as the fallback
        // resource.
        ImageLoaderUtil.displayImage(dataBean.getLogo(), mViewHolder.iv_img, R.mipmap.home_item_default);
        mViewHolder.tv_title.setText(dataBean.getTitle());
        mViewHolder.tv_comefrom.setText(dataBean.getArticleSource());
        // The reading count gets a fixed suffix, e.g. 120 becomes "120阅读".
        mViewHolder.tv_reading.setText(dataBean.getReadingNum() + "阅读");

        return convertView;
    }



    class ViewHolder {
        ImageView iv_img;
        TextView tv_title;
        TextView tv_comefrom;
        TextView tv_reading;
    }
}
