/*
 * Shows one row per Device with its address and a bind button, and hands the tapped device to a
 * BindDeviceCallback supplied by the caller. The device list and the callback are both fixed at
 * construction, with no method to replace them. Item ids are simply row positions.
 */
package child.sennotech.com.child.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import child.sennotech.com.child.R;
import child.sennotech.com.child.model.Device;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context context;
    private List<Device> devices;
    private BindDeviceCallback bindDeviceCallback;

    public DeviceAdapter(Context context, List<Device> devices, BindDeviceCallback bindDeviceCallback) {
        this.context = context;
        this.devices = devices;
        this.bindDeviceCallback = bindDeviceCallback;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // rows are always inflated anew, convertView is not reused
        if (true) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_scan_list, null);
            mViewHolder.btnBind = (Button) convertView.findViewById(R.id.btn_bind);
            mViewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        mViewHolder.tv_address.setText(devices.get(position).getAddress());

        // The listener captures the row position and reads devices at click time, so it reports
        // whatever device sits at that index when tapped; a null callback makes the tap do
        // nothing.
        mViewHolder.btnBind.setOnClickListener(v -> {
            if (bindDeviceCallback != null) {
                bindDeviceCallback.bindDevice(devices.get(position));
            }
        });
        return convertView;
    }

    /**
     * Receives the Device whose bind button was tapped, taken from the adapter's list at the
     * tapped position.
     */
    public interface BindDeviceCallback {
        void bindDevice(Device device);
    }

    class ViewHolder {
        TextView tv_address;
        Button btnBind;
    }
}
