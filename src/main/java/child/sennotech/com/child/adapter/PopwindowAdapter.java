package child.sennotech.com.child.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import child.sennotech.com.child.R;
import child.sennotech.com.child.model.Child;

import java.util.List;

/**
 * Rows of the child dropdown on the main screen: one nickname per child. It keeps the list it is
 * given, so the caller changes that list and calls notifyDataSetChanged.
 */
public class PopwindowAdapter extends BaseAdapter {
    private Context mContext;
    private List<Child> listData;

    public PopwindowAdapter(Context mContext, List<Child> listData) {
        this.mContext = mContext;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_poplistview, null);
        }
        String nickname = listData.get(position).getNickname();
        ((TextView) convertView.findViewById(R.id.tv_popNickName)).setText(nickname == null ? "" : nickname);
        return convertView;
    }
}
