/*
 * Builds body-test rows, each with an image, a description and a nested list of risk entries.
 * getView fills the row header from a GaitTestBean entry and calls createView once per position
 * bean. createView inflates a child view, sets its name and risk-level icon, and wires a click
 * that opens RiskDetailWebViewActivity_ with the entry's report id. It then appends the child to
 * the row's container. The data list is supplied through the constructor or updateListView, and a
 * null list gives zero rows.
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
import child.sennotech.com.child.model.GaitTestBean;
import child.sennotech.com.child.ui.activity.RiskDetailWebViewActivity_;

import java.util.List;

public class DynamicTestAdapter extends BaseAdapter {
    private Context mContext;
    private List<GaitTestBean.DataBean> listData;

    public DynamicTestAdapter(Context mContext, List<GaitTestBean.DataBean> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    public void updateListView(List<GaitTestBean.DataBean> list) {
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
        // rows are always inflated anew, so risk items are not appended twice
        if (true) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_body_test, null);
            mViewHolder.iv_testLogo = (ImageView) convertView.findViewById(R.id.iv_testLogo);
            mViewHolder.tv_headName = (TextView) convertView.findViewById(R.id.tv_headName);
            mViewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.ll_addView);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        final GaitTestBean.DataBean dataBean = listData.get(position);
        // Loads the position image through ImageLoaderUtil, with report_body_test_default as the
        // fallback resource.
        ImageLoaderUtil.displayImage(dataBean.getPositionImg(), mViewHolder.iv_testLogo, R.mipmap.report_body_test_default);
        mViewHolder.tv_headName.setText(dataBean.getDescription());
        List<GaitTestBean.DataBean.PositionBean> positionBeen = dataBean.getPosition();
        // One child view is appended per position bean, in list order, so a bean list of three
        // entries yields three stacked risk lines under the header.
        for (int i = 0; i < positionBeen.size(); i++) {
            GaitTestBean.DataBean.PositionBean positionBean = positionBeen.get(i);
            createView(positionBean, mViewHolder.linearLayout);
        }

        return convertView;
    }

    /**
     * Inflates with the container as parent but attachToRoot false, so the child gets the
     * container's layout params while the explicit addView at the end does the attaching.
     */
    public void createView(final GaitTestBean.DataBean.PositionBean positionBean, LinearLayout linearLayout) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.child_item_body_test, linearLayout, false);
        final LinearLayout ll_symptom = (LinearLayout) view.findViewById(R.id.ll_symptom);
        TextView riskName = (TextView) view.findViewById(R.id.tv_riskName);
        ImageView riskLevel = (ImageView) view.findViewById(R.id.iv_riskLevel);
        riskName.setText(positionBean.getName());

        ll_symptom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the tapped entry's background to the selector drawable before starting
                // the detail screen.
                ll_symptom.setBackgroundResource(R.drawable.linearlayout_selector);

                Intent intent = new Intent(mContext, RiskDetailWebViewActivity_.class);
                Bundle bundle = new Bundle();
                // The report id is turned into a string by concatenation, so an id of 42 is sent
                // as "42" under the key "id".
                bundle.putString("id", "" + positionBean.getReportId());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });


        // Maps level strings to icons: "high" to risk_degree3, "low" to risk_degree2,
        // "extreme_low" to risk_degree1, and a null level to risk_degree0; any other string leaves
        // the icon's background unset.
        if (positionBean.getLevel() != null) {
            if (positionBean.getLevel().equals("high")) {
                riskLevel.setBackgroundResource(R.mipmap.risk_degree3);
            } else if (positionBean.getLevel().equals("low")) {
                riskLevel.setBackgroundResource(R.mipmap.risk_degree2);
            } else if (positionBean.getLevel().equals("extreme_low")) {
                riskLevel.setBackgroundResource(R.mipmap.risk_degree1);
            }
        } else {
            riskLevel.setBackgroundResource(R.mipmap.risk_degree0);
        }

        linearLayout.addView(view);

    }


    class ViewHolder {
        ImageView iv_testLogo;
        TextView tv_headName;
        LinearLayout linearLayout;
    }
}
