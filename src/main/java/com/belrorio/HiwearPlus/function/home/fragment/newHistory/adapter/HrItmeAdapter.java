/*
 * Inflates one row per heart-rate record and fills it with the time-of-day part of the record's
 * time string and the rate formatted by the hr_bpm_value string. The list passed to setList is
 * held as it is and returned by getList, so callers and the adapter share one list.
 */
package com.belrorio.HiwearPlus.function.home.fragment.newHistory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.databaseMoudle.hr.DayHrEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One row a heart-rate reading, in the order of the list it is given: its time "HH:mm" and its
 * rate.
 */
public class HrItmeAdapter extends RecyclerView.Adapter<HrItmeAdapter.ViewHolder> {

    private final Context context;
    /**
     * Starts empty, so getItemCount is 0 before setList is called.
     */
    private List<DayHrEntity> list = new ArrayList<>();

    public HrItmeAdapter(Context context) {
        this.context = context;
    }

    /** Shows this list; the adapter keeps the list itself, so a caller's later change shows on notify. */
    public void setList(List<DayHrEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<DayHrEntity> getList() {
        return list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hr_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DayHrEntity entity = list.get(position);
        // Characters 11 to 15 are the HH:mm of a time string laid out as yyyy-MM-dd HH:mm.
        holder.timeTv.setText(entity.getTime().substring(11, 16));
        holder.valueTv.setText(context.getString(R.string.hr_bpm_value, entity.getCount()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the two text views, found once at inflation, so each bind skips the lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView timeTv;
        final TextView valueTv;

        ViewHolder(View itemView) {
            super(itemView);
            timeTv = itemView.findViewById(R.id.item_hr_time_tv);
            valueTv = itemView.findViewById(R.id.item_hr_value_tv);
        }
    }
}
