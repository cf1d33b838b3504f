package bluetooth.beacons;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvatro.Smartpanics.LDSeguridad3.R;

import java.util.List;

public class DeviceListAdapter extends ArrayAdapter<DiscoveredDevice> {

    private List<DiscoveredDevice> devices;
    private LayoutInflater inflater;
    private int layoutResId;

    public DeviceListAdapter(Context context, int layoutResourceId, List<DiscoveredDevice> devices) {
        super(context, layoutResourceId, devices);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutResId = layoutResourceId;
        this.devices = devices;
    }

    /**
     * Matches devices by address, so repeated scan results update one entry instead of adding
     * duplicates.
     */
    public void addOrUpdateDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Ignore devices without an address
        if(device == null || device.getAddress() == null) {
            // Without an address a device cannot be matched against existing entries.
            return;
        }

        // Try to update device
        boolean hasDeviceFound = false;
        for(int i=0; i<devices.size(); i++) {
            DiscoveredDevice d = devices.get(i);
            // The first entry with the same address is updated and the search stops there.
            if (device.getAddress().equals(d.getDevice().getAddress())) {
                d.setRssi(rssi);
                hasDeviceFound = true;
                break;
            }
        }

        // New device? add it to the list
        if(!hasDeviceFound) {
            DiscoveredDevice newDevice = new DiscoveredDevice(device, rssi);
            devices.add(newDevice);
        }

        // Called for updates too, so a changed RSSI also redraws the list.
        notifyDataSetChanged();
    }

    /*
     * This method overrides the ArrayAdapter's method and provides the layout for each device in the List.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the device
        DiscoveredDevice device = getItem(position);

        // Get the layout
        if (convertView == null) {
            // Rows are inflated only when no recycled view is offered; otherwise the old view is
            // reused.
            convertView = inflater.inflate(layoutResId, null);
        }

        // Show the device name
        TextView tv;
        tv = convertView.findViewById(R.id.device_name);
        tv.setText(device.getName());

        return convertView;
    }
}
