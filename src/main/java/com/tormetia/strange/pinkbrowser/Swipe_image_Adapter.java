/*
 * Feeds a list of image URLs into a RecyclerView, one ImageView per item, loaded with Picasso.
 * Homepage_Activity supplies the URLs. The list is kept by reference, and its size is the item
 * count.
 */
package com.tormetia.strange.pinkbrowser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Swipe_image_Adapter extends RecyclerView.Adapter<Swipe_image_Adapter.MyViewHolder> {
    Context context;
    ArrayList<String> newsArray;

    public Swipe_image_Adapter(Homepage_Activity homepage_activity,ArrayList<String> newsArray) {
        this.context = homepage_activity;
        this.newsArray = newsArray;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Passing parent with attachToRoot false applies the parent's layout params without
        // attaching the row, which RecyclerView does itself.
        View view = layoutInflater.inflate(R.layout.layout_news_images, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String newsImage = newsArray.get(position);
        // Picasso loads asynchronously and shows placeholder_image until the image arrives. When a
        // recycled holder is bound again, the new load into the same ImageView replaces any
        // request still pending for it.
        Picasso.get()
                .load(newsImage)
                .placeholder(R.drawable.placeholder_image)
                .into(holder.imageView);


    }

    @Override
    public int getItemCount() {
        return newsArray.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}
