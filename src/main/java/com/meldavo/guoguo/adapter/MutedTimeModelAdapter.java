/*
 * Lists muted time windows, each row showing its start and end times and an on/off switch whose
 * changes go to MutedTimeActivity.doUpdate. The activity comes from the constructor's context and
 * is held only through a weak reference. One ReentrantLock is created per adapter and passed along
 * on every doUpdate call.
 */
package com.meldavo.guoguo.adapter;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.model.MutedTimeModel;
import com.meldavo.guoguo.ui.devicemanage.MutedTimeActivity;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MutedTimeModelAdapter extends CommonAdapter<MutedTimeModel> {

    WeakReference<MutedTimeActivity> weak;
    Lock lock = null;

    public MutedTimeModelAdapter(Context context, List<MutedTimeModel> itemList) {
        super(context, itemList, R.layout.muted_list_item);
        // The context must be a MutedTimeActivity, or this cast throws ClassCastException.
        weak = new WeakReference<MutedTimeActivity>((MutedTimeActivity)context);
        lock = new ReentrantLock();
    }

    @Override
    public void convert(final ViewHolder holder, final MutedTimeModel mutedTimeModel) {

        holder.setText(R.id.start_time, mutedTimeModel.getStartTime());
        holder.setText(R.id.end_time, mutedTimeModel.getEndTime());
        ToggleButton toggleButton = (ToggleButton) holder.getView(R.id.btn_switch);

        String status = mutedTimeModel.getStatus();

        final ToggleButton btnSwitch = toggleButton;

        // The activity is read once per bind, and the listener below uses that captured reference.
        final MutedTimeActivity activity = weak.get();

        // The old listener is removed before setChecked, so restoring this row's state on a
        // recycled switch does not fire doUpdate for another row.
        toggleButton.setOnCheckedChangeListener(null);
        // Only status "1" shows as on; any other value, including null, shows as off.
        if ("1".equals(status)) {
            toggleButton.setChecked(true);
        } else {
            toggleButton.setChecked(false);
        }

        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch's new state picks the status sent for this row's id: "1" when on, "0"
                // when off.
                if (btnSwitch.isChecked()) {
                    activity.doUpdate(mutedTimeModel.getId(), "1", lock);
                } else {
                    activity.doUpdate(mutedTimeModel.getId(), "0",lock);
                }
            }
        });
    }


}
