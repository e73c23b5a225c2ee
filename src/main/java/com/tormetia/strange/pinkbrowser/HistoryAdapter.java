/*
 * Shows history entries as a text-only list. Each row is inflated from layout_history and displays
 * the URL of the Datum at its position. The list is kept by reference, not copied, and the item
 * count is read from its current size.
 */
package com.tormetia.strange.pinkbrowser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {
    Context context;
    List<Datum> datum;

    public HistoryAdapter(Histroy_Acitivity histroy_acitivity, List<Datum> datum) {
        this.context = histroy_acitivity;
        this.datum = datum;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // parent without being added to it, since RecyclerView attaches rows itself.
        View view = layoutInflater.inflate(R.layout.layout_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        Datum data = datum.get(position);
        holder.history_tv.setText(data.getUrl());
    }

    @Override
    public int getItemCount() {
        return datum.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView history_tv;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            history_tv = itemView.findViewById(R.id.history_tv);
        }
    }
}
